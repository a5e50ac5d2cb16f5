/*
 * Serializable holder for app version data: a minimum version, a current version and a download
 * address. Each is a plain string that is set and read through matching getters and setters, with
 * no checks or conversion.
 */
package com.evlero.acchargingpile.act.splash.model;

import java.io.Serializable;

/**
 * 版本信息 
 */
public class MVersion implements Serializable
{
    /**
     * 最小版本
     */
    private String versionMin;
    /**
     * 当前版本
     */
    private String versionCur;
    /**
     * 下载地址
     */
    private String downloadUrl;

    public String getVersionMin()
    {
        return versionMin;
    }

    public void setVersionMin(String versionMin)
    {
        this.versionMin = versionMin;
    }

    public String getVersionCur()
    {
        return versionCur;
    }

    public void setVersionCur(String versionCur)
    {
        this.versionCur = versionCur;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

}
