/*
 * Carries one advertisement record: an image, a link, type codes and several timing values, all
 * stored and returned as given. Only pic and url are text, and both read as empty strings when
 * absent. Every other field is an int that reads as zero until set, including createtime and
 * updatetime, which are kept as numbers rather than formatted text.
 */
package com.zensaren.movies.bean.response;

public class AdsBean {

    private int id;
    private String pic;
    private int type;
    private int type_id;
    private String url;
    private int time;
    private int status;
    private int createtime;
    private int updatetime;
    /**
     * getCount_down_time returns this value unchanged, with no conversion or bounds check, so zero
     * or negative values pass through as stored.
     */
    private int count_down_time;

    public int getCount_down_time() {
        return count_down_time;
    }

    public int getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getType_id() {
        return type_id;
    }

    public int getUpdatetime() {
        return updatetime;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setCount_down_time(int count_down_time) {
        this.count_down_time = count_down_time;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
