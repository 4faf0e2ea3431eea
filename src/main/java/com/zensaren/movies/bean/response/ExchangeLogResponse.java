/*
 * Models one page of exchange log records: paging counters and a list of entries, each with a
 * change amount, an income flag, a type code, a remark and a creation time. Unlike the other paged
 * responses, getData and getPer_page return stored values directly, so both can be null when
 * absent.
 */
package com.zensaren.movies.bean.response;

import java.util.List;

public class ExchangeLogResponse {

    private int current_page;
    private int last_page;
    private String per_page;
    private int total;
    private List<DataDTO> data;

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Returns null if no list was set, so iterate only after a null check.
     */
    public List<DataDTO> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public String getPer_page() {
        return per_page;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setPer_page(String per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class DataDTO {

        /**
         * change and is_income are separate ints. The code does not apply a sign to change based
         * on is_income, so any display that combines them must decide that itself.
         */
        private int change;
        private String createtime;
        private int id;
        private int is_income;
        private String remark;
        private int type;
        private int user_id;

        public int getChange() {
            return change;
        }

        public String getCreatetime() {
            return createtime == null ? "" : createtime;
        }

        public int getId() {
            return id;
        }

        public int getIs_income() {
            return is_income;
        }

        /**
         * Unlike getCreatetime in this class, remark is not defaulted and may be null.
         */
        public String getRemark() {
            return remark;
        }

        public int getType() {
            return type;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setChange(int change) {
            this.change = change;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_income(int is_income) {
            this.is_income = is_income;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
