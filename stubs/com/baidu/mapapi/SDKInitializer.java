// Plain stand-in for Baidu's map SDK (which can't be had here): remembers the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    /**
     * Only keeps the context; Baidu's initialize prepares the map SDK before any MapView.
     */
    public static void initialize(Context appContext) {
        context = appContext;
    }
}
