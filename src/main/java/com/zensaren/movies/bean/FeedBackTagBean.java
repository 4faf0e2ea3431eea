package com.zensaren.movies.bean;

/**
 * One feedback type the user can pick (feed_back_type/get).
 */
public class FeedBackTagBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    /**
     * A missing name is read as "", so labels never show "null".
     */
    public String getName() {
        return name == null ? "" : name;
    }
}
