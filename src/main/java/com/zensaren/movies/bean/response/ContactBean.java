package com.zensaren.movies.bean.response;

/**
 * One contact channel (common/callMe): type 1 is copied, type 2 opens its url.
 */
public class ContactBean {

    private String name;
    private String content;
    private int type;
    private String url;

    /**
     * A missing field is read as "" in every getter here.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    /**
     * Type 1 copies content and type 2 opens url.
     */
    public int getType() {
        return type;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
