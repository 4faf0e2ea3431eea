/*
 * Carries one page of a video's comments with its paging numbers; only last_page and the entries
 * have getters, so paging decisions rest on last_page alone.
 */
package com.zensaren.movies.bean.response;

import com.zensaren.movies.bean.comment.CommentDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a video's comments (comment/get).
 */
public class MoviesCommentResponse {

    private int current_page;
    private int last_page;
    private int total;
    private List<CommentDetailBean> data;

    public int getLast_page() {
        return last_page;
    }

    public List<CommentDetailBean> getData() {
        // A missing data list reads as a new empty list, so a page with no comments shows as empty
        // instead of failing.
        return data == null ? new ArrayList<>() : data;
    }
}
