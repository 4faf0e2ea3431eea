/*
 * Models one page of saved items: paging counters plus a list of entries, each holding two VodBean
 * slots named special and vod. Entries also carry a boolean checked flag that starts false and
 * changes only through setChecked. Getters never return null for the list, the per-page text or
 * either VodBean, and substitute empty values instead.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

public class CollectResponse {

    private int current_page;
    private int last_page;
    /**
     * per_page is kept as text while the other counters are ints, so parse it before doing
     * arithmetic with it.
     */
    private String per_page;
    private int total;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<DataBean> getData() {
        // When no list was stored, each call returns a fresh empty list, and items added to it are
        // not kept.
        return data == null ? new ArrayList<>() : data;
    }

    public int getLast_page() {
        return last_page;
    }

    public String getPer_page() {
        return per_page == null ? "" : per_page;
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

    public void setPer_page(String per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class DataBean {

        private int c_id;
        private VodBean special;
        /**
         * is_special is stored as a plain int. Nothing here links its value to which of special or
         * vod is filled, and both getters work either way.
         */
        private int is_special;
        private VodBean vod;
        private int id;
        //是否处于编辑时的被选中状态
        private boolean checked = false;

        public int getC_id() {
            return c_id;
        }

        public int getId() {
            return id;
        }

        public int getIs_special() {
            return is_special;
        }

        public VodBean getSpecial() {
            // When special is null, a new empty VodBean is built on every call, so its fields read
            // as zero and "" and setters called on it are lost. The same holds for getVod.
            return special == null ? new VodBean() : special;
        }

        public VodBean getVod() {
            return vod == null ? new VodBean() : vod;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setC_id(int c_id) {
            this.c_id = c_id;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_special(int is_special) {
            this.is_special = is_special;
        }

        public void setSpecial(VodBean special) {
            this.special = special;
        }

        public void setVod(VodBean vod) {
            this.vod = vod;
        }

        /**
         * A minimal video summary shared by the special and vod slots, holding an id, name,
         * picture, remark and content. Each String getter returns "" for null.
         */
        public static class VodBean {

            private int id;
            private String name;
            private String vod_pic;
            private String vod_remarks;
            private String content;

            public String getContent() {
                return content == null ? "" : content;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public String getVod_pic() {
                return vod_pic == null ? "" : vod_pic;
            }

            public String getVod_remarks() {
                return vod_remarks == null ? "" : vod_remarks;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setVod_pic(String vod_pic) {
                this.vod_pic = vod_pic;
            }

            public void setVod_remarks(String vod_remarks) {
                this.vod_remarks = vod_remarks;
            }
        }
    }
}
