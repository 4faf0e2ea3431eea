/*
 * Wraps one home list cell for an adapter that picks the layout from getItemType and the width
 * from getSpanSize. Both values are fixed at construction. The other fields are filled by setters
 * according to the type: a header uses name and id, a video uses video, and the ad uses ads.
 * Fields the type does not use stay null.
 */
package com.zensaren.movies.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zensaren.movies.bean.response.AdsBean;
import com.zensaren.movies.bean.response.VideoListItemBean;

/**
 * One cell of the home grid: a group header (type 1: name, id), a video (type 2) or the ad
 * (type 3), with the columns it spans.
 */
public class HomeItemBean implements MultiItemEntity {

    private final int itemType;
    private final int spanSize;
    private String name;
    private String id;
    private VideoListItemBean video;
    private AdsBean ads;

    /**
     * spanSize is the number of grid columns the cell covers; nothing here checks it against the
     * grid's column count.
     */
    public HomeItemBean(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VideoListItemBean getVideo() {
        return video;
    }

    public void setVideo(VideoListItemBean video) {
        this.video = video;
    }

    public AdsBean getAds() {
        return ads;
    }

    public void setAds(AdsBean ads) {
        this.ads = ads;
    }
}
