package com.zensaren.movies.bean.response;

/**
 * One task of the task centre. type 1 is the daily sign-in, type 2 sharing; is_success 1 means done
 * today.
 */
public class TaskBean {

    private int id;
    private String title;
    private String remark;
    private String pic;
    /**
     * Compare with 1 (sign-in) or 2 (sharing). A missing type parses as 0 and matches neither.
     */
    private int type;
    private int is_success;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public int getType() {
        return type;
    }

    public int getIs_success() {
        return is_success;
    }

    /**
     * Changes only this object. Setting 1 marks the task done on screen without telling the
     * server.
     */
    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }
}
