/*
 * Hands a start point, an end point and a destination name to the navigation SDK, using the
 * context given at construction.
 */
package com.evlero.acchargingpile.act.map.control;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManager;

/**
 * 导航：把起点、终点交给百度导航
 */
public class GuideManager {
    private Context context;

    public GuideManager(Context context) {
        this.context = context;
    }

    public void routeplanToNavi(LatLng from, LatLng to, String name) {
        BaiduNaviManager.getInstance().launchNavigator(context, from, to, name);
    }
}
