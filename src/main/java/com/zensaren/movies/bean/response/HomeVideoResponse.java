package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The video groups of a home category, each with its first videos.
 */
public class HomeVideoResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The id its "more" list opens with; may be empty.
         */
        private String id;
        private String name;
        /**
         * Only the group's first videos. The full list comes from its "more" screen.
         */
        private List<VideoListItemBean> video;

        /**
         * Returned as is. A null or empty id makes MoreVideoActivity show "guess you like".
         */
        public String getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public List<VideoListItemBean> getVideo() {
            // A new empty list on each call when missing.
            return video == null ? new ArrayList<>() : video;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVideo(List<VideoListItemBean> video) {
            this.video = video;
        }
    }
}
