/* Stand-in for the Lelink cast SDK (com.hpplay.sdk.source), which no registry serves: only the members the app calls. */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** One media sent to a TV: a network address or a local file, where to start (seconds) and on which TV. */
public class LelinkPlayerInfo {
    /** setType: video. */
    public static final int TYPE_VIDEO = 102;

    private String url;
    private String localPath;
    private int type;
    private int startPosition;
    private MediaAssetBean mediaAsset;
    private LelinkServiceInfo lelinkServiceInfo;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setMediaAsset(MediaAssetBean mediaAsset) {
        this.mediaAsset = mediaAsset;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
    }

    String getUrl() {
        return url;
    }

    String getLocalPath() {
        return localPath;
    }

    int getType() {
        return type;
    }

    int getStartPosition() {
        return startPosition;
    }

    MediaAssetBean getMediaAsset() {
        return mediaAsset;
    }

    LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }
}
