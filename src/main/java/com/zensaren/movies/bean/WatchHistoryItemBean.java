package com.zensaren.movies.bean;

import com.zensaren.movies.bean.response.PersonalCenterResponse;

/**
 * One row of the watch history: a play record, whether it opens a time group (showTitle) and
 * whether it is ticked in edit mode.
 */
public class WatchHistoryItemBean {

    /**
     * Both are fixed at construction.
     */
    private final int itemType;
    private final int spanSize;
    private PersonalCenterResponse.LogBean.DataBean log;
    /**
     * True on the first record of a time group, which draws the group's heading above it.
     */
    private boolean showTitle;
    /**
     * Starts false and matters only in edit mode.
     */
    private boolean checked;

    public WatchHistoryItemBean(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public PersonalCenterResponse.LogBean.DataBean getLog() {
        return log;
    }

    public void setLog(PersonalCenterResponse.LogBean.DataBean log) {
        this.log = log;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
