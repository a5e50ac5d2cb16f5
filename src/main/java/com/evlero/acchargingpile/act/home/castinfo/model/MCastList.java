/*
 * Holds the rows of a consumption-record list as returned by the server.
 */
package com.evlero.acchargingpile.act.home.castinfo.model;

import java.util.ArrayList;

/**
 * 消费记录列表
 */
public class MCastList {

    private ArrayList<MCastInfo> rows;

    public ArrayList<MCastInfo> getRows() {
        return rows;
    }
}
