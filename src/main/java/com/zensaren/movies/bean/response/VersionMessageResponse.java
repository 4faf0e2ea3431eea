/*
 * Holds one version record: download and update settings as ints, plus several text fields. Only
 * getDownload_href replaces null with "". getDisplayMessage, getFileUrl, getUpdateTime and
 * getVersionName return the stored value as it is, so they can yield null and callers must check
 * before using them.
 */
package com.zensaren.movies.bean.response;

public class VersionMessageResponse {

    private String download_href;
    /**
     * Like update_type, this reads 0 until set, and nothing here limits which ints are accepted.
     */
    private int download_type;
    private String fileUrl;
    private int update_type;
    /**
     * The numeric version and the text versionName are set independently, and nothing in this
     * class keeps the two consistent.
     */
    private int version;
    private String versionName;
    private String displayMessage;
    private String updateTime;

    /**
     * Can return null, unlike getDownload_href.
     */
    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getDownload_href() {
        return download_href == null ? "" : download_href;
    }

    public int getDownload_type() {
        return download_type;
    }

    /**
     * Can return null when no file URL was set.
     */
    public String getFileUrl() {
        return fileUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setDownload_href(String download_href) {
        this.download_href = download_href;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
