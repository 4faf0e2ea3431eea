package com.zensaren.movies.bean.response;

/**
 * The invitation to share (invitation/getInvitation): a title, a text and the link.
 */
public class InvitationBean {

    private String title;
    private String content;
    private String url;

    /**
     * Unlike most beans here, these getters may return null.
     */
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
