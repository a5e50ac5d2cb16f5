/*
 * Shows a short toast with the given text.
 */
package com.evlero.acchargingpile.frame.dialog;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {

	public static void showToastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
