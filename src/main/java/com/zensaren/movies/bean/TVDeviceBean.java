package com.zensaren.movies.bean;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * One row of the cast device list: the TV's name, address and id, and the device itself to
 * connect to.
 */
public class TVDeviceBean {
    /**
     * Every field is null until set.
     */
    private String name;
    private String ip;
    private String uid;
    /**
     * The SDK device that a connection is made to. name, ip and uid are set on their own and are
     * only shown.
     */
    private LelinkServiceInfo info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public LelinkServiceInfo getInfo() {
        return info;
    }

    public void setInfo(LelinkServiceInfo info) {
        this.info = info;
    }
}
