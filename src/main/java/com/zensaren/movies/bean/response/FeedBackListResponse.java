/*
 * Models one page of feedback records: current and last page numbers, a total, per-page text and a
 * list of FeedBackItemBean entries.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

public class FeedBackListResponse {

    private int current_page;
    private int last_page;
    private String per_page;
    private int total;
    private List<FeedBackItemBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<FeedBackItemBean> getData() {
        // Each call with no stored list creates a new empty ArrayList, so an empty page and a
        // missing one look the same to callers.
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

    public void setData(List<FeedBackItemBean> data) {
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
