/*
 * Pairs a download count with a VIP flag; both default to zero and false until set.
 */
package com.zensaren.movies.bean.response;

public class DownCountBean {
    // 当前已下载数量
    private int count;
    // 是否是vip
    private boolean isVip;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
