/*
 * Wraps one TopicResponse page with an int status; getList returns a new, unstored empty
 * TopicResponse when none was set.
 */
package com.zensaren.movies.bean.response;

public class TopicDetailsResponse {

    private TopicResponse list;
    private int sp_status;

    public TopicResponse getList() {
        return list==null?new TopicResponse():list;
    }

    public int getSp_status() {
        return sp_status;
    }

    public void setList(TopicResponse list) {
        this.list = list;
    }

    public void setSp_status(int sp_status) {
        this.sp_status = sp_status;
    }
}
