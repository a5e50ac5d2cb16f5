/*
 * Holds shared string constants read by other classes: three WEIXIN_ account settings and PILEID.
 */
package com.evlero.acchargingpile.frame.utils;

public class Constant {
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_MCH_ID = "YOUR_WEIXIN_MCH_ID";
    public static final String WEIXIN_API_KEY = "YOUR_WEIXIN_API_KEY";
    public static final String PILEID = "plieId";
}
