/*
 * Holds a video's details as the server replies, plus three fields the details page writes itself
 * to remember the chosen line and episode. is_collection, vod_line_id, vod_line_name and drama_id
 * have setters; the other fields are only read, so changing them means a new reply.
 */
package com.zensaren.movies.bean.response;

/**
 * A video's details (video_home/getVideo with id), plus the line and episode the details page has
 * chosen (vod_line_id, vod_line_name, drama_id = the episode's name).
 */
public class MoviesDetailsBean {

    private int id;
    private String name;
    private String vod_pic;
    /**
     * The score is kept as text, so any arithmetic on it needs parsing first.
     */
    private String vod_douban_score;
    private String vod_remarks;
    private int playback_times;
    /**
     * The setter lets this flag be changed in place, so the page can show a new state without
     * fetching the details again.
     */
    private int is_collection;
    private int is_vip;
    private String type_name;
    private String vod_class;
    private String vod_director;
    private String vod_actor;
    private String vod_content;
    /**
     * Reuses the year type of the list item bean, so both beans share its reading code.
     */
    private VideoListItemBean.YearBean year;
    private int totals;
    private int vod_line_id;
    private String vod_line_name;
    private String drama_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public String getVod_douban_score() {
        return vod_douban_score;
    }

    public String getVod_remarks() {
        return vod_remarks;
    }

    public int getPlayback_times() {
        return playback_times;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getType_name() {
        return type_name;
    }

    public String getVod_class() {
        return vod_class;
    }

    public String getVod_director() {
        return vod_director;
    }

    public String getVod_actor() {
        return vod_actor;
    }

    public String getVod_content() {
        return vod_content;
    }

    public VideoListItemBean.YearBean getYear() {
        // A missing year reads as a new empty YearBean, so callers can read its fields without a
        // null check; changes made to that object are lost, since the field stays null.
        return year == null ? new VideoListItemBean.YearBean() : year;
    }

    public int getTotals() {
        return totals;
    }

    public int getVod_line_id() {
        return vod_line_id;
    }

    /**
     * These three setters are how the page records its choice after the reply is parsed.
     */
    public void setVod_line_id(int vod_line_id) {
        this.vod_line_id = vod_line_id;
    }

    public String getVod_line_name() {
        return vod_line_name;
    }

    public void setVod_line_name(String vod_line_name) {
        this.vod_line_name = vod_line_name;
    }

    public String getDrama_id() {
        return drama_id;
    }

    public void setDrama_id(String drama_id) {
        this.drama_id = drama_id;
    }
}
