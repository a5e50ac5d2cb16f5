/*
 * Reports network state by asking the application object, which must be an AppGlobal or the cast
 * throws ClassCastException.
 */
package com.evlero.acchargingpile.frame.net;

import android.content.Context;

import com.evlero.acchargingpile.frame.app.AppGlobal;

/**
 * 网络状态
 */
public class NetStatusTools {

	public static boolean isNetConnected(Context context) {
		return ((AppGlobal) context.getApplicationContext()).isNetworkConnected();
	}
}
