/*
 * Plain holder for one banner. The String getters return "" instead of null, so callers can set
 * text or load images without null checks, while the int fields keep Java's default of 0 when they
 * are never set. Which of x_id, web_url and special_pic is meaningful depends on type.
 */
package com.zensaren.movies.bean.response;

/**
 * A banner of a home category: type 1 opens the video x_id, type 2 the page web_url, type 3 the
 * topic x_id (special_pic is its picture).
 */
public class HomeBannerBean {

    private int id;
    private String name;
    private String image;
    private int type;
    /**
     * Holds a video id or a topic id depending on type; it is 0 when never set.
     */
    private int x_id;
    private String web_url;
    private String special_pic;

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public int getType() {
        return type;
    }

    public int getX_id() {
        return x_id;
    }

    public String getWeb_url() {
        return web_url == null ? "" : web_url;
    }

    public String getSpecial_pic() {
        return special_pic == null ? "" : special_pic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setX_id(int x_id) {
        this.x_id = x_id;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public void setSpecial_pic(String special_pic) {
        this.special_pic = special_pic;
    }
}
