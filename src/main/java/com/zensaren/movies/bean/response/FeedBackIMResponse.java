/*
 * Models one page of feedback messages: paging counters plus a list of message entries. Each entry
 * holds several ids, an is_admin value kept as an int, sender and receiver user ids, optional text
 * and a picture. Text getters and the list getter return empty values for null, so rendering code
 * can read them directly.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

public class FeedBackIMResponse {

    private int current_page;
    private int last_page;
    private String per_page;
    private int total;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<DataBean> getData() {
        // When no list is stored, each call returns a new empty list, so appending to the result
        // does not change this page; call setData instead.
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

    public static class DataBean {

        private String content;
        private String createtime;
        private int data_id;
        private int feed_id;
        private int id;
        /**
         * is_admin is an int rather than a boolean, and nothing here restricts it to 0 or 1, so
         * compare against the exact value expected.
         */
        private int is_admin;
        private String pic;
        private int to_user_id;
        private int user_id;

        /**
         * Null content becomes "", so a message with only a picture still yields a non-null text
         * value.
         */
        public String getContent() {
            return content == null ? "" : content;
        }

        public String getCreatetime() {
            return createtime == null ? "" : createtime;
        }

        public int getData_id() {
            return data_id;
        }

        public int getFeed_id() {
            return feed_id;
        }

        public int getId() {
            return id;
        }

        public int getIs_admin() {
            return is_admin;
        }

        public String getPic() {
            return pic == null ? "" : pic;
        }

        public int getTo_user_id() {
            return to_user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setData_id(int data_id) {
            this.data_id = data_id;
        }

        public void setFeed_id(int feed_id) {
            this.feed_id = feed_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_admin(int is_admin) {
            this.is_admin = is_admin;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTo_user_id(int to_user_id) {
            this.to_user_id = to_user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
