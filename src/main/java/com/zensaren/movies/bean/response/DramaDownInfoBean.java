/*
 * Combines an episode's fields with what a download needs to show and resume: the line name, a
 * picture-quality code, the parent video name, a remark, a picture, an episode total and a
 * DownloadTask handle. It applies the same display-name rule as DramaBean but has no
 * edit-selection flag. Text getters fall back to "", while numbers default to zero.
 */
package com.zensaren.movies.bean.response;

import video.DownloadTask;

public class DramaDownInfoBean {

    private int id;
    private int vod_id;
    private int vod_line_id;
    private String drama_name;
    private String vod_drama_url;
    private String createtime;
    private String updatetime;
    private boolean isEncry = false; //是否是加密的
    private String vod_line_name;  // 下载的电影线路name
    private int is_end;
    /**
     * definition is an int code with no mapping here; setDefinition stores whatever value it is
     * given.
     */
    private int definition;  //画质

    /**
     * vod_timed is an int that reads as zero until set; this code neither states nor converts its
     * unit.
     */
    private int vod_timed;  // 时长

    private String vodName;  // 电影名称
    private String remark;
    private String pic;

    /**
     * getTaskItem returns this as stored, so it is null until setTaskItem is called, and callers
     * must check it first.
     */
    private DownloadTask taskItem;   // 下载任务信息
    /**
     * vodTotal is set independently of vod_id and is_end, and nothing here keeps them consistent.
     */
    private int vodTotal;  // 总集数

    public String getCreatetime() {
        return createtime == null ? "" : createtime;
    }

    public int getDefinition() {
        return definition;
    }

    /**
     * Same rule as in DramaBean: every "第" and "集" is removed, so "第3集" displays as "3", and a
     * null name yields "".
     */
    public String getDramaNameForDisplay() {
        if (drama_name != null) {
            return drama_name.replaceAll("第", "").replaceAll("集", "");
        }
        return "";
    }

    public String getDrama_name() {
        return drama_name == null ? "" : drama_name;
    }

    public int getId() {
        return id;
    }

    public int getIs_end() {
        return is_end;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public DownloadTask getTaskItem() {
        return taskItem;
    }

    public String getUpdatetime() {
        return updatetime == null ? "" : updatetime;
    }

    public String getVodName() {
        return vodName == null ? "" : vodName;
    }

    public int getVodTotal() {
        return vodTotal;
    }

    public String getVod_drama_url() {
        return vod_drama_url == null ? "" : vod_drama_url;
    }

    public int getVod_id() {
        return vod_id;
    }

    public int getVod_line_id() {
        return vod_line_id;
    }

    public String getVod_line_name() {
        return vod_line_name == null ? "" : vod_line_name;
    }

    public int getVod_timed() {
        return vod_timed;
    }

    public boolean isEncry() {
        return isEncry;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setDrama_name(String drama_name) {
        this.drama_name = drama_name;
    }

    public void setEncry(boolean encry) {
        isEncry = encry;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_end(int is_end) {
        this.is_end = is_end;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTaskItem(DownloadTask taskItem) {
        this.taskItem = taskItem;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public void setVodTotal(int vodTotal) {
        this.vodTotal = vodTotal;
    }

    public void setVod_drama_url(String vod_drama_url) {
        this.vod_drama_url = vod_drama_url;
    }

    public void setVod_id(int vod_id) {
        this.vod_id = vod_id;
    }

    public void setVod_line_id(int vod_line_id) {
        this.vod_line_id = vod_line_id;
    }

    public void setVod_line_name(String vod_line_name) {
        this.vod_line_name = vod_line_name;
    }

    public void setVod_timed(int vod_timed) {
        this.vod_timed = vod_timed;
    }
}
