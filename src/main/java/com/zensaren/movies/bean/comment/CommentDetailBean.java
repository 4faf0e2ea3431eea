/*
 * Holds one top-level comment entry together with its nested replies, exposed through plain
 * getters and setters. String getters turn a missing value into an empty string, and the reply
 * getter turns a missing list into an empty one, so display code can read any field without null
 * checks. Numeric fields read as zero until they are set.
 */
package com.zensaren.movies.bean.comment;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailBean {

    private int id;
    private String user_id;
    private String content;
    private String pic;
    private String nickname;
    private int pid;
    private String createtime;
    private int status;
    private int number_of_comments;
    private int is_comment;
    private int likes;
    /**
     * Replies attached under this comment stay null until setChild is called, so getChild is the
     * null-safe way to read them.
     */
    private List<ReplyDetailBean> child;

    /**
     * When no list was stored, each call returns a new empty ArrayList, so adding to that result
     * does not attach anything to this comment; use setChild to keep replies.
     */
    public List<ReplyDetailBean> getChild() {
        return child == null ? new ArrayList<>() : child;
    }

    /**
     * Null becomes "", so a comment with no text shows as blank instead of failing.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public String getCreatetime() {
        return createtime == null ? "" : createtime;
    }

    public int getId() {
        return id;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public int getLikes() {
        return likes;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public int getNumber_of_comments() {
        return number_of_comments;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public int getPid() {
        return pid;
    }

    public int getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public void setChild(List<ReplyDetailBean> child) {
        this.child = child;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNumber_of_comments(int number_of_comments) {
        this.number_of_comments = number_of_comments;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
