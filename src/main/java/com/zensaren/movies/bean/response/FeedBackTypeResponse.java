/*
 * Models one page of feedback tags, using the same paging counters as the other list responses and
 * holding FeedBackTagBean entries.
 */
package com.zensaren.movies.bean.response;

import com.zensaren.movies.bean.FeedBackTagBean;

import java.util.ArrayList;
import java.util.List;

public class FeedBackTypeResponse {

    private int current_page;
    private int last_page;
    /**
     * per_page is kept as text and read back as "" when missing, so passing that default to
     * Integer.parseInt throws NumberFormatException.
     */
    private String per_page;
    private int total;
    private List<FeedBackTagBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<FeedBackTagBean> getData() {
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

    public void setData(List<FeedBackTagBean> data) {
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
}
