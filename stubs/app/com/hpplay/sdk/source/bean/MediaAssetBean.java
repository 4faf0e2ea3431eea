/* Stand-in for the Lelink cast SDK (com.hpplay.sdk.source), which no registry serves: only the members the app calls. */
package com.hpplay.sdk.source.bean;

/** What the TV shows about the media: its name. */
public class MediaAssetBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
