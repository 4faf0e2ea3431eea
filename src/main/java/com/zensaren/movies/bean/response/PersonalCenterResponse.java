/*
 * Holds one user's profile fields together with a paged list of records, nested as LogBean whose
 * items are DataBean. Every String getter in the three classes returns "" for a null field, the
 * object and list getters return new empty values, and int fields read 0 until set, so readers of
 * this class never receive null. Those substitutes are built on each call and never stored back,
 * so changes made to them are lost. A stored LogBean or list is returned by reference, so changes
 * to it do reach this object.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterResponse {

    private String avatar;
    /**
     * An int, so a missing value reads as 0, and 0 cannot be told apart from a value that was
     * never set; gender below behaves the same way.
     */
    private int is_vip;
    private String mobile;
    private String nickname;
    /**
     * Held as text, not a number, so getVip_day yields "" rather than 0 when it is absent.
     */
    private String vip_day;
    private int gender;
    private String birthday;
    private String vip_right;
    /**
     * Stays null until setLog is called; until then getLog hands out a throwaway empty page
     * instead.
     */
    private LogBean log;

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getIs_vip() {
        return is_vip;
    }

    /**
     * When log is null, each call builds a new LogBean and does not keep it, so calling setters on
     * the result leaves this object unchanged; attach a page with setLog first. The substitute
     * reports 0 for every paging number and an empty list from getData.
     */
    public LogBean getLog() {
        return log == null ? new LogBean() : log;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public String getVip_day() {
        return vip_day == null ? "" : vip_day;
    }

    public String getVip_right() {
        return vip_right == null ? "" : vip_right;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setLog(LogBean log) {
        this.log = log;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVip_day(String vip_day) {
        this.vip_day = vip_day;
    }

    public void setVip_right(String vip_right) {
        this.vip_right = vip_right;
    }

    /**
     * Page wrapper: the four paging numbers are plain ints that default to 0, and the items are
     * reached only through getData.
     */
    public static class LogBean {

        private int current_page;
        private int last_page;
        /**
         * Held as an int here, whereas TopicResponse and VideoListResponse hold per_page as a
         * String.
         */
        private int per_page;
        private int total;
        private List<DataBean> data;

        public int getCurrent_page() {
            return current_page;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to it changes this page. When data
         * is null it returns a new empty ArrayList on each call, and items added to that list are
         * lost.
         */
        public List<DataBean> getData() {
            return data == null ? new ArrayList<>() : data;
        }

        public int getLast_page() {
            return last_page;
        }

        public int getPer_page() {
            return per_page;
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

        public void setPer_page(int per_page) {
            this.per_page = per_page;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One record of the page; the text fields read "" and the int fields read 0 when absent.
         */
        public static class DataBean {

            private int id;
            private int vod_id;
            /**
             * The only identifier here held as text, so a missing drama_id reads as "" while
             * vod_id and vod_line_id read as 0.
             */
            private String drama_id;
            private int vod_line_id;
            private int vod_time;
            private int vod_timed;
            private String vod_remarks;
            private int proportion;
            private String video_name;
            private String video_pic;
            private int is_end;
            /**
             * Named in camelCase, unlike its neighbours, so its getter and setter are getTimeTag
             * and setTimeTag.
             */
            private String timeTag;
            private String createtime;
            private String updatetime;

            public int getId() {
                return id;
            }

            public int getVod_id() {
                return vod_id;
            }

            public int getVod_time() {
                return vod_time;
            }

            public int getVod_timed() {
                return vod_timed;
            }

            public String getDrama_id() {
                return drama_id == null ? "" : drama_id;
            }

            public int getVod_line_id() {
                return vod_line_id;
            }

            public String getVod_remarks() {
                return vod_remarks == null ? "" : vod_remarks;
            }

            public int getProportion() {
                return proportion;
            }

            public String getVideo_name() {
                return video_name == null ? "" : video_name;
            }

            public String getVideo_pic() {
                return video_pic == null ? "" : video_pic;
            }

            public int getIs_end() {
                return is_end;
            }

            public String getTimeTag() {
                return timeTag == null ? "" : timeTag;
            }

            public String getCreatetime() {
                return createtime == null ? "" : createtime;
            }

            public String getUpdatetime() {
                return updatetime == null ? "" : updatetime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIs_end(int is_end) {
                this.is_end = is_end;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setDrama_id(String drama_id) {
                this.drama_id = drama_id;
            }

            public void setProportion(int proportion) {
                this.proportion = proportion;
            }

            public void setTimeTag(String timeTag) {
                this.timeTag = timeTag;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public void setVideo_name(String video_name) {
                this.video_name = video_name;
            }

            public void setVideo_pic(String video_pic) {
                this.video_pic = video_pic;
            }

            public void setVod_id(int vod_id) {
                this.vod_id = vod_id;
            }

            public void setVod_line_id(int vod_line_id) {
                this.vod_line_id = vod_line_id;
            }

            public void setVod_remarks(String vod_remarks) {
                this.vod_remarks = vod_remarks;
            }

            public void setVod_time(int vod_time) {
                this.vod_time = vod_time;
            }

            public void setVod_timed(int vod_timed) {
                this.vod_timed = vod_timed;
            }
        }
    }
}
