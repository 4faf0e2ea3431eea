package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of help articles (feed_back_help/get); an article's content is fetched by its id.
 */
public class HelpListResponse {

    private int last_page;
    private List<DataBean> data;

    /**
     * The number of the last page, used to stop paging.
     */
    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        // A new empty list on each call when missing.
        return data == null ? new ArrayList<>() : data;
    }

    public static class DataBean {
        /**
         * The id used to fetch the article's content.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }
    }
}
