// Plain stand-in for Baidu's navigation SDK (which can't be had here): reports its key check refused, starts, keeps the last route.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.model.LatLng;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    private static final BaiduNaviManager instance = new BaiduNaviManager();
    private static boolean naviInited;
    private String nativeLibraryPath;
    private LatLng lastRouteStart;
    private LatLng lastRouteEnd;
    private String lastRouteName;

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public static boolean isNaviInited() {
        return naviInited;
    }

    public void setNativeLibraryPath(String path) {
        nativeLibraryPath = path;
    }

    /** key 校验报失败（没有配置 key），引擎照常启动 */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener, Object ttsCallback) {
        // The activity, folder paths and TTS callback are ignored here.
        listener.initStart();
        listener.onAuthResult(-1, "未配置导航 key");
        naviInited = true;
        listener.initSuccess();
    }

    /** 开始导航：记下这条路线 */
    public void launchNavigator(Context context, LatLng from, LatLng to, String name) {
        // Only stores the route for the getLastRoute getters, unlike Baidu's navigator, which
        // plans a route and starts guidance.
        lastRouteStart = from;
        lastRouteEnd = to;
        lastRouteName = name;
    }

    public LatLng getLastRouteStart() {
        return lastRouteStart;
    }

    public LatLng getLastRouteEnd() {
        return lastRouteEnd;
    }

    public String getLastRouteName() {
        return lastRouteName;
    }
}
