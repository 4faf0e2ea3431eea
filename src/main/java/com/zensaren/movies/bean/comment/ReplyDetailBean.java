/*
 * Holds one reply, with the same id, author, picture, text and time fields as a top-level comment
 * but without counts, status or nested replies. Every String getter maps null to an empty string,
 * while id and pid read as zero until set.
 */
package com.zensaren.movies.bean.comment;

public class ReplyDetailBean {

    private int id;
    private String user_id;
    private String content;
    private String pic;
    private String nickname;
    private int pid;
    private String createtime;

    /**
     * Returns "" rather than null, so the text can be shown directly.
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

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public int getPid() {
        return pid;
    }

    public String getUser_id() {
        return user_id == null ? "" : user_id;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
