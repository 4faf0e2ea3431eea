/*
 * Describes one episode entry of a video: its name, playback url, the video and line ids it
 * belongs to, duration and timestamps, plus two local boolean flags that start false. String
 * getters return "" for null, and getDramaNameForDisplay derives a shorter label from the stored
 * name.
 */
package com.zensaren.movies.bean.response;

public class DramaBean {

    private int id;
    private String drama_name;
    private int vod_id;
    private int vod_line_id;
    private String vod_drama_url;
    private int is_end;
    private int vod_timed;
    private String createtime;
    /**
     * createtime and updatetime are kept as text here, unlike the int timestamps in AdsBean.
     */
    private String updatetime;
    private boolean isChecked = false;  // 是否处于编辑时的被选中状态
    /**
     * viewing_rights is held as a String and returned as "" when absent, so checks against it must
     * compare text.
     */
    private String viewing_rights;
    private String hd;  // 是否是高清
    private boolean isEncry = false; //是否是加密的

    public String getCreatetime() {
        return createtime == null ? "" : createtime;
    }

    /**
     * Strips every "第" and "集" character from the name wherever it occurs, so "第12集" becomes "12".
     * A name without them is returned unchanged, and a null name gives "". replaceAll treats its
     * argument as a regular expression, which has no effect here because neither character is
     * special in regex syntax.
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

    public String getHd() {
        return hd == null ? "" : hd;
    }

    public int getId() {
        return id;
    }

    public int getIs_end() {
        return is_end;
    }

    public String getUpdatetime() {
        return updatetime == null ? "" : updatetime;
    }

    public String getViewing_rights() {
        return viewing_rights == null ? "" : viewing_rights;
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

    public int getVod_timed() {
        return vod_timed;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEncry() {
        return isEncry;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDrama_name(String drama_name) {
        this.drama_name = drama_name;
    }

    public void setEncry(boolean encry) {
        isEncry = encry;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_end(int is_end) {
        this.is_end = is_end;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setViewing_rights(String viewing_rights) {
        this.viewing_rights = viewing_rights;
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

    public void setVod_timed(int vod_timed) {
        this.vod_timed = vod_timed;
    }
}
