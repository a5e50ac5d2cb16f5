/*
 * Holds one service point as delivered by the server; Serializable so it can ride in Intent extras
 * and Bundles, as ACTMap does with "pile_info".
 */
package com.evlero.acchargingpile.act.home.searchserve.model;

import java.io.Serializable;

/**
 * 服务点
 */
public class MSearchServe implements Serializable {

    private int id;
    private String name;
    private String introduction;
    private String address;
    private String photoUrl;
    /**
     * 位置 "lat,lng"
     */
    private String pos;
    /**
     * The only field with a setter; the shown code never sets it from the server, so it carries
     * local display state.
     */
    private boolean isExpand;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getAddress() {
        return address;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPos() {
        return pos;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }
}
