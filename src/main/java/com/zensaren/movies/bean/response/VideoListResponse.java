/*
 * Carries one page of VideoListItemBean items together with its paging numbers, each of which
 * reads 0 until set.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

public class VideoListResponse {

    private int current_page;
    private int last_page;
    /**
     * Text here, so getPer_page returns "" rather than 0 when it is absent.
     */
    private String per_page;
    private int total;
    private List<VideoListItemBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Returns the stored list itself, or a new empty list on each call when data is null; items
     * added to that empty list are not kept.
     */
    public List<VideoListItemBean> getData() {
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

    public void setData(List<VideoListItemBean> data) {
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
