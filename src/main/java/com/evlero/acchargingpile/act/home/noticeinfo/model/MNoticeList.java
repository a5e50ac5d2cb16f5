/*
 * Wraps the list of notice items so it travels as a single object; the list stays null until set.
 */
package com.evlero.acchargingpile.act.home.noticeinfo.model;

import java.util.ArrayList;

/**
 * 公告数据格式
 */
public class MNoticeList {

    private ArrayList<MNoticeInfo> noticeList;

    public ArrayList<MNoticeInfo> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<MNoticeInfo> noticeList) {
        this.noticeList = noticeList;
    }
}
