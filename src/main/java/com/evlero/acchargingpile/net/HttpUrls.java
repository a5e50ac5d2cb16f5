/*
 * Builds every server endpoint by appending a fixed path to SERVER: account and app data sit under
 * app/, and the charging session under charge/. SERVER is read once, when the class initializes,
 * so the system property must be set before first use. The value must end with a slash, because
 * none of the paths starts with one. Each getter concatenates a new string and keeps no state.
 */
package com.evlero.acchargingpile.net;

/**
 * 服务端接口地址
 */
public class HttpUrls {
    /**
     * 服务器地址，取自设置 acchargingpile.server，未设置时为本机
     */
    public static final String SERVER = System.getProperty("acchargingpile.server", "http://localhost:8090/");

    public static String getURL_Login() {
        return SERVER + "app/login";
    }

    public static String getURL_Register() {
        return SERVER + "app/register";
    }

    public static String getUrlForModifyPassword() {
        return SERVER + "app/modifyPassword";
    }

    public static String getUrlForModifyPhone() {
        return SERVER + "app/modifyPhone";
    }

    public static String getUrlForVersion() {
        return SERVER + "app/version";
    }

    public static String getUrlForCarType() {
        return SERVER + "app/carType";
    }

    public static String getUrlForSearchService() {
        return SERVER + "app/searchService";
    }

    public static String getUrlForNotice() {
        return SERVER + "app/notice";
    }

    public static String getUrl_CastRecord() {
        return SERVER + "app/castRecord";
    }

    public static String getUrlForIsCharging() {
        return SERVER + "charge/isCharging";
    }

    public static String getUrlForStartCharge() {
        return SERVER + "charge/start";
    }

    public static String getUrlForPauseCharge() {
        return SERVER + "charge/pause";
    }

    public static String getUrlForContinueCharge() {
        return SERVER + "charge/continue";
    }

    public static String getUrlForGetCharge() {
        return SERVER + "charge/get";
    }

    public static String getUrlForPay() {
        return SERVER + "charge/pay";
    }
}
