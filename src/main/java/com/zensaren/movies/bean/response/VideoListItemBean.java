/*
 * Describes one item in a video list: a flat set of text and int fields, plus a nested YearBean
 * that holds an id and a name. Text getters return "" for null, and ints read 0 until set. getYear
 * returns a new empty YearBean when none was set, so a call such as getYear().getName() yields ""
 * instead of throwing.
 */
package com.zensaren.movies.bean.response;

public class VideoListItemBean {

    private String name;
    private int is_vip;
    private String vod_remarks;
    private int type_id;
    private String type_name;
    /**
     * id and vo_id are separate int fields; each reads 0 when unset, and nothing here ties one to
     * the other.
     */
    private int id;
    /**
     * Stays null until setYear is called; getYear covers that case with a substitute.
     */
    private YearBean year;
    private String vod_sub;
    private int vo_id;
    private String vod_blurb;
    private String vod_actor;
    /**
     * Text rather than a number, so a missing score reads as "".
     */
    private String vod_douban_score;
    private String vod_pic;
    private String createtime;
    /**
     * playback_times and state_id are ints that read 0 when absent.
     */
    private int playback_times;
    private int state_id;

    public String getCreatetime() {
        return createtime == null ? "" : createtime;
    }

    public int getId() {
        return id;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getPlayback_times() {
        return playback_times;
    }

    public int getState_id() {
        return state_id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name == null ? "" : type_name;
    }

    public int getVo_id() {
        return vo_id;
    }

    public String getVod_actor() {
        return vod_actor == null ? "" : vod_actor;
    }

    public String getVod_blurb() {
        return vod_blurb == null ? "" : vod_blurb;
    }

    public String getVod_douban_score() {
        return vod_douban_score == null ? "" : vod_douban_score;
    }

    public String getVod_pic() {
        return vod_pic == null ? "" : vod_pic;
    }

    public String getVod_remarks() {
        return vod_remarks == null ? "" : vod_remarks;
    }

    public String getVod_sub() {
        return vod_sub == null ? "" : vod_sub;
    }

    /**
     * The substitute YearBean is created on each call and not kept, so calling setId or setName on
     * it changes nothing here; call setYear to attach one.
     */
    public YearBean getYear() {
        return year == null ? new YearBean() : year;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayback_times(int playback_times) {
        this.playback_times = playback_times;
    }

    public void setState_id(int state_id) {
        this.state_id = state_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setVo_id(int vo_id) {
        this.vo_id = vo_id;
    }

    public void setVod_actor(String vod_actor) {
        this.vod_actor = vod_actor;
    }

    public void setVod_blurb(String vod_blurb) {
        this.vod_blurb = vod_blurb;
    }

    public void setVod_douban_score(String vod_douban_score) {
        this.vod_douban_score = vod_douban_score;
    }

    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }

    public void setVod_remarks(String vod_remarks) {
        this.vod_remarks = vod_remarks;
    }

    public void setVod_sub(String vod_sub) {
        this.vod_sub = vod_sub;
    }

    public void setYear(YearBean year) {
        this.year = year;
    }

    /**
     * An id and name pair in which the name reads as "" when null and the id reads as 0.
     */
    public static class YearBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
