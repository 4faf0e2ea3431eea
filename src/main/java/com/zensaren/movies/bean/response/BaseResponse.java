/*
 * Wraps a reply with a message, a numeric code, an optional url and a nested data object holding a
 * single response string.
 */
package com.zensaren.movies.bean.response;

public class BaseResponse {

    private String msg;
    private int code;
    private DataBean data;
    private String url;

    public int getCode() {
        return code;
    }

    /**
     * Unlike msg and url, data is returned as stored and may be null, so check it before calling
     * getResponse.
     */
    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class DataBean {

        private String response;

        /**
         * A missing response string reads as "".
         */
        public String getResponse() {
            return response == null ? "" : response;
        }

        public void setResponse(String response) {
            this.response = response;
        }
    }
}
