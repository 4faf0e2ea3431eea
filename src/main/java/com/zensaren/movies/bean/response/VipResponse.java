package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP page: the price options, the member rights and the user's own VIP state.
 */
public class VipResponse {

    private List<TimeBean> time;
    private List<RightBean> right;
    private UserInfoBean userInfo;

    public List<TimeBean> getTime() {
        // The lists read as empty when missing, never null.
        return time == null ? new ArrayList<>() : time;
    }

    public List<RightBean> getRight() {
        return right == null ? new ArrayList<>() : right;
    }

    public UserInfoBean getUserInfo() {
        // A missing userInfo reads as a new empty bean, so is_vip is 0 and the user shows as a
        // non-member.
        return userInfo == null ? new UserInfoBean() : userInfo;
    }

    /**
     * One price option: name (e.g. "月卡"), title (the line under it) and count_price (what is paid).
     * selected is the screen's own pick, not sent by the server.
     */
    public static class TimeBean {
        private int id;
        private String name;
        private String title;
        /**
         * The price is text, not a number, and "" when missing. Parse it before doing any
         * arithmetic.
         */
        private String count_price;
        /**
         * Gson leaves this false unless the reply has a selected key.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getCount_price() {
            return count_price == null ? "" : count_price;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * One member right: its icon and name.
     */
    public static class RightBean {
        private String pic;
        private String name;

        public String getPic() {
            return pic == null ? "" : pic;
        }

        public String getName() {
            return name == null ? "" : name;
        }
    }

    /**
     * The user's VIP state; also the whole reply of user_info/getNewInfo. is_vip 1 is a member,
     * vip_day the date the membership ends.
     */
    public static class UserInfoBean {
        private String avatar;
        private String nickname;
        private int is_vip;
        private String vip_day;

        public String getAvatar() {
            return avatar == null ? "" : avatar;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public int getIs_vip() {
            // Only 1 means a member. A missing value parses as 0.
            return is_vip;
        }

        public String getVip_day() {
            // The end date as text, "" when missing. It is not parsed here.
            return vip_day == null ? "" : vip_day;
        }
    }
}
