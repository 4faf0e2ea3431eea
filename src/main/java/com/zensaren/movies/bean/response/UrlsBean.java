/*
 * Wraps a single text value whose getter returns "" instead of null.
 */
package com.zensaren.movies.bean.response;

public class UrlsBean {

    private String value;

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
