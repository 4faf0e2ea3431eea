/*
 * Holds one submitted feedback record: a type label and type id, the related video id, network
 * text, a remark, a picture, a solved marker and a creation time. Every String getter maps null to
 * "", and the int fields read as zero until set.
 */
package com.zensaren.movies.bean.response;

public class FeedBackItemBean {

    private int id;
    /**
     * type is text while type_id is an int. They are stored separately, and nothing here keeps
     * them in step.
     */
    private String type;
    private int type_id;
    private int vod_id;
    private String network;
    private String remark;
    private String pic;
    /**
     * is_solve is a plain int that reads 0 when never set.
     */
    private int is_solve;
    private String createtime;

    public String getCreatetime() {
        return createtime == null ? "" : createtime;
    }

    public int getId() {
        return id;
    }

    public int getIs_solve() {
        return is_solve;
    }

    public String getNetwork() {
        return network == null ? "" : network;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public int getType_id() {
        return type_id;
    }

    public int getVod_id() {
        return vod_id;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_solve(int is_solve) {
        this.is_solve = is_solve;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setVod_id(int vod_id) {
        this.vod_id = vod_id;
    }
}
