package com.zensaren.movies.bean.response;

import java.util.List;

/**
 * One filter row of vod_type/getType: the query parameter it sets (name), its options, and the id
 * of the option checked on screen.
 */
public class FilterTypeBean {

    /**
     * The name of the query parameter this row sets.
     */
    private String name;
    private List<ListBean> list;
    private int checkId;

    public String getName() {
        return name;
    }

    /**
     * Returned as is; may be null.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * The checked option's id, 0 until one is set.
     */
    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }

    public static class ListBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
