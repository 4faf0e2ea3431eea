/*
 * Represents one page of entries: paging numbers plus a list of DataBean items, each a flat record
 * of text and int fields. Getters for text and lists substitute "" or a new empty list for null,
 * and ints read 0 until set.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

public class TopicResponse {

    private int current_page;
    private int last_page;
    /**
     * Held as a String here, unlike the int per_page in LogBean and VipOrderLogResponse, so an
     * absent value comes back as "" rather than 0. Callers that need a number must parse it and
     * handle the empty case.
     */
    private String per_page;
    private int total;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Returns the stored list by reference, so edits to it affect this page. For a null field it
     * builds a new empty list on each call; adding to that list does not store it, so use setData
     * instead.
     */
    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public int getLast_page() {
        return last_page;
    }

    public String getPer_page() {
        return per_page == null ? "" : per_page;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setPer_page(String per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    /**
     * One entry of the page. It holds both a topic-level name, pic and content and a set of vod_
     * fields, and each field is read and defaulted on its own, with no link between them.
     */
    public static class DataBean {

        private int id;
        private int special_id;
        private int type_id;
        private String name;
        /**
         * pic and vod_pic are separate fields, and either can read as "" while the other is set.
         */
        private String pic;
        private String content;
        private int vod_id;
        private String title;
        /**
         * status and is_vip are ints, so each reads 0 when unset, and that 0 is indistinguishable
         * from an explicit 0.
         */
        private int status;
        private int is_vip;
        private String vod_actor;
        private String vod_class;
        private String vod_blurb;
        /**
         * An int count, 0 when absent.
         */
        private int playback_times;
        private String vod_sub;
        /**
         * Kept as text rather than a number, so a missing score reads as "" and any numeric use
         * needs parsing by the caller.
         */
        private String vod_douban_score;
        private String vod_pic;

        public String getContent() {
            return content == null ? "" : content;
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

        public String getPic() {
            return pic == null ? "" : pic;
        }

        public int getPlayback_times() {
            return playback_times;
        }

        public int getSpecial_id() {
            return special_id;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public int getType_id() {
            return type_id;
        }

        public String getVod_actor() {
            return vod_actor == null ? "" : vod_actor;
        }

        public String getVod_blurb() {
            return vod_blurb == null ? "" : vod_blurb;
        }

        public String getVod_class() {
            return vod_class == null ? "" : vod_class;
        }

        public String getVod_douban_score() {
            return vod_douban_score == null ? "" : vod_douban_score;
        }

        public int getVod_id() {
            return vod_id;
        }

        public String getVod_pic() {
            return vod_pic == null ? "" : vod_pic;
        }

        public String getVod_sub() {
            return vod_sub == null ? "" : vod_sub;
        }

        public void setContent(String content) {
            this.content = content;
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

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPlayback_times(int playback_times) {
            this.playback_times = playback_times;
        }

        public void setSpecial_id(int special_id) {
            this.special_id = special_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public void setVod_actor(String vod_actor) {
            this.vod_actor = vod_actor;
        }

        public void setVod_blurb(String vod_blurb) {
            this.vod_blurb = vod_blurb;
        }

        public void setVod_class(String vod_class) {
            this.vod_class = vod_class;
        }

        public void setVod_douban_score(String vod_douban_score) {
            this.vod_douban_score = vod_douban_score;
        }

        public void setVod_id(int vod_id) {
            this.vod_id = vod_id;
        }

        public void setVod_pic(String vod_pic) {
            this.vod_pic = vod_pic;
        }

        public void setVod_sub(String vod_sub) {
            this.vod_sub = vod_sub;
        }
    }
}
