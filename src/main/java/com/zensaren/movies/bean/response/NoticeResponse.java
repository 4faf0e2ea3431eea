/*
 * Holds the launch notice and has setters on every field, so a notice can also be built or changed
 * in code, not only parsed. The text getters turn null into "", so title, synopsis and content can
 * go straight into views.
 */
package com.zensaren.movies.bean.response;

/**
 * The launch notice: shown when status is 1. updatetime is in seconds; type 2 means the content
 * is HTML.
 */
public class NoticeResponse {

    private int id;
    private int status;
    private int type;
    private String title;
    private String synopsis;
    private String content;
    /**
     * Seconds, so multiply by 1000 before handing it to Date or any millisecond clock, e.g. 1000
     * seconds gives 1000000 ms.
     */
    private long updatetime;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getSynopsis() {
        return synopsis == null ? "" : synopsis;
    }

    public String getContent() {
        // Which way to show this text depends on type, so check type before choosing a plain or an
        // HTML view.
        return content == null ? "" : content;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
