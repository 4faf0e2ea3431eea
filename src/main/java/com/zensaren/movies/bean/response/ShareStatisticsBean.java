/*
 * Holds a single flat record with no nested types: four text fields and three int fields. The
 * String getters return "" in place of null, and the ints read 0 until set, so a partly filled
 * record never yields null to a reader.
 */
package com.zensaren.movies.bean.response;

public class ShareStatisticsBean {

    private String avatar;
    private int countPeople;
    /**
     * Held as text, so getCountTime gives "" when it is absent, while the numeric countPeople
     * gives 0.
     */
    private String countTime;
    private String nickname;
    private int type;
    private int user_id;
    /**
     * Also text; no date parsing takes place in this class.
     */
    private String vip_time;

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public int getCountPeople() {
        return countPeople;
    }

    public String getCountTime() {
        return countTime == null ? "" : countTime;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public int getType() {
        return type;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getVip_time() {
        return vip_time == null ? "" : vip_time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountPeople(int countPeople) {
        this.countPeople = countPeople;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setVip_time(String vip_time) {
        this.vip_time = vip_time;
    }
}
