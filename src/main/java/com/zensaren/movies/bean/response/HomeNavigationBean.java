/*
 * Holds one home category's id and name; getName returns "" when the name is missing.
 */
package com.zensaren.movies.bean.response;

/**
 * A category tab of the home screen.
 */
public class HomeNavigationBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
