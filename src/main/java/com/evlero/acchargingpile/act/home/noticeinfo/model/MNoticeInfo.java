/*
 * Holds one notice's title and release time, filled by deserialization.
 */
package com.evlero.acchargingpile.act.home.noticeinfo.model;

/**
 * 公告
 */
public class MNoticeInfo {

    private String title;
    /**
     * 发布时间（毫秒）
     */
    private long time;

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }
}
