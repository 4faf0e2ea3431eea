package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the people the user invited.
 */
public class InvitationLogResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        // A new empty list on each call when missing.
        return data == null ? new ArrayList<>() : data;
    }

    /**
     * One invited person: name, masked mobile, avatar and when they joined.
     */
    public static class DataBean {
        private String nickname;
        private String mobile;
        private String avatar;
        private String createtime;

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        /**
         * Kept masked, as sent.
         */
        public String getMobile() {
            return mobile == null ? "" : mobile;
        }

        public String getAvatar() {
            return avatar == null ? "" : avatar;
        }

        /**
         * Kept as the string the server sends.
         */
        public String getCreatetime() {
            return createtime == null ? "" : createtime;
        }
    }
}
