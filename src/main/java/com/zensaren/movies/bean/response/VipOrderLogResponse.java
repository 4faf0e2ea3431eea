/*
 * Represents one page of order records: int paging numbers plus a list of DataBean entries. Paging
 * fields read 0 until set, and getData returns the stored list or, when that is null, a new empty
 * list that is not stored. Each DataBean keeps amounts and times as text, so total_price, pay_time
 * and refund_time read "" when absent rather than 0 or null.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

public class VipOrderLogResponse {

    private int current_page;
    private int last_page;
    /**
     * An int here, so a missing value reads as 0, unlike the String per_page in TopicResponse and
     * VideoListResponse.
     */
    private int per_page;
    private int total;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Hands back the stored list by reference, so edits reach this page. When data is null, a
     * fresh empty list is returned on each call, and anything added to it is lost; use setData to
     * attach items.
     */
    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One order entry; its text fields read "" and its int fields read 0 when absent.
     */
    public static class DataBean {

        private int id;
        private String name;
        private String desc;
        private String order_no;
        private int user_id;
        /**
         * Stored as a single string, and this class does not split or parse it.
         */
        private String snap_items;
        /**
         * Held as text, so any arithmetic needs parsing by the caller. A missing price reads as
         * "", so check for empty before parsing.
         */
        private String total_price;
        /**
         * status and pay_type are ints that read 0 when unset, and a stored 0 cannot be told apart
         * from a missing value.
         */
        private int status;
        private int pay_type;
        /**
         * pay_time and refund_time are text and read as "" when absent; no ordering between them
         * is checked here.
         */
        private String pay_time;
        private String refund_time;
        private String createtime;

        public String getCreatetime() {
            return createtime == null ? "" : createtime;
        }

        public String getDesc() {
            return desc == null ? "" : desc;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getOrder_no() {
            return order_no == null ? "" : order_no;
        }

        public String getPay_time() {
            return pay_time == null ? "" : pay_time;
        }

        public int getPay_type() {
            return pay_type;
        }

        public String getRefund_time() {
            return refund_time == null ? "" : refund_time;
        }

        public String getSnap_items() {
            return snap_items == null ? "" : snap_items;
        }

        public int getStatus() {
            return status;
        }

        public String getTotal_price() {
            return total_price == null ? "" : total_price;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public void setRefund_time(String refund_time) {
            this.refund_time = refund_time;
        }

        public void setSnap_items(String snap_items) {
            this.snap_items = snap_items;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
