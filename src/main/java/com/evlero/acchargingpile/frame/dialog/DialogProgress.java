/*
 * A dialog showing the dialog_progress_layout with the theme the caller passes.
 */
package com.evlero.acchargingpile.frame.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evlero.acchargingpile.R;

/**
 * 加载中的等待框
 */
public class DialogProgress extends Dialog {

	public DialogProgress(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_progress_layout);
	}
}
