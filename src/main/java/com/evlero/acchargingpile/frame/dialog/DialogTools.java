/*
 * Builds the app's CustomDialog instances and owns one shared progress dialog. Each static factory
 * creates a new dialog that ignores touches outside it. Where the caller passes null, or 0/-1 for
 * a resource id, the factory fills in a resource default for the title and button labels. The
 * two-button factories leave null listeners as they are. Every factory except createTextDialog
 * makes the back key cancel the dialog, and the caller must still call show(). The progress dialog
 * is the only instance state; it is reached through the lazily created singleton and driven by
 * showProgressDialog and hideProgressDialog.
 */
package com.evlero.acchargingpile.frame.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.frame.app.AppGlobal;

public class DialogTools {
	/**
	 * volatile lets the double-checked locking in Instance() hand other threads a fully built
	 * object.
	 */
	private volatile static DialogTools instance;// 单例

	private DialogTools() {
	}

	public static DialogTools Instance() {
		if (instance == null) {
			synchronized (DialogTools.class) {
				if (instance == null) {
					instance = new DialogTools();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns a new do-nothing click listener on each call, for callers that need a non-null
	 * listener.
	 */
	public static DialogInterface.OnClickListener getDefaultListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}

	// 获取单按钮对话框
	public static CustomDialog getDialogForSingleButton(Context context, String title, String msg,
			String btnTxt, DialogInterface.OnClickListener onClickListener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		if (title != null) {
			dialog.setTitle(title);
		} else {
			dialog.setTitle(R.string.STR_COMMON_01);
		}

		dialog.setMessage(msg);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
					return true;
				} else
					return false;
			}
		});

		// A null listener is replaced by an empty one, so the single button is always given a
		// listener.
		if (onClickListener == null) {
			onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
		}
		if (btnTxt == null) {
			dialog.setNegativeButton(R.string.STR_COMMON_03, onClickListener);
		} else {
			dialog.setNegativeButton(btnTxt, onClickListener);
		}
		return dialog;
	}

	// 获取双按钮对话框
	public static CustomDialog getDialogForTwoButtons(Context context, int titleId, int msgId, int txtCancelId,
			DialogInterface.OnClickListener onClickCancel, int txtOKId, DialogInterface.OnClickListener onClickOK) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		// Both 0 and -1 count as "no resource id", so either selects the default title; the button
		// ids below follow the same rule.
		if (titleId != -1 && titleId != 0) {
			dialog.setTitle(titleId);
		} else {
			dialog.setTitle(R.string.STR_COMMON_01);
		}

		dialog.setMessage(msgId);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
					return true;
				} else
					return false;
			}
		});

		// The listeners are passed through unchanged, so a null listener reaches the button
		// setters as null.
		if (txtCancelId != -1 && txtCancelId != 0) {
			dialog.setNegativeButton(txtCancelId, onClickCancel);
		} else {
			dialog.setNegativeButton(R.string.STR_COMMON_04, onClickCancel);
		}

		if (txtOKId != -1 && txtOKId != 0) {
			dialog.setPositiveButton(txtOKId, onClickOK);
		} else {
			dialog.setPositiveButton(R.string.STR_COMMON_03, onClickOK);
		}

		return dialog;
	}

	public static CustomDialog getDialogForTwoButtons(Context context, String title, String msg, String txtCancel,
			DialogInterface.OnClickListener onClickCancel, String txtOK, DialogInterface.OnClickListener onClickOK) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		if (title != null) {
			dialog.setTitle(title);
		} else {
			dialog.setTitle(R.string.STR_COMMON_01);
		}

		dialog.setMessage(msg);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
					return true;
				} else
					return false;
			}
		});

		if (txtCancel == null) {
			dialog.setNegativeButton(R.string.STR_COMMON_04, onClickCancel);
		} else {
			dialog.setNegativeButton(txtCancel, onClickCancel);
		}
		if (txtOK == null) {
			dialog.setPositiveButton(R.string.STR_COMMON_03, onClickOK);
		} else {
			dialog.setPositiveButton(txtOK, onClickOK);
		}
		return dialog;
	}

	/**
	 * Builds a message-only dialog: no title, buttons or back-key handler are set, so the caller
	 * decides how it is closed.
	 */
	public static CustomDialog createTextDialog(Context context, String Msg) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(Msg);
		return dialog;
	}

	private DialogProgress dp;

	/**
	 * Creates the progress dialog on first use, bound to whichever activity is current at that
	 * moment. It is shown only when it is not already showing, so repeated calls leave one dialog
	 * on screen.
	 */
	public void showProgressDialog() {
		if (dp == null) {
			dp = new DialogProgress(AppGlobal.getInstance().getActManager().currentActivity(),
					R.style.ProgressDialog);
		}
		if (!dp.isShowing()) {
			dp.setCanceledOnTouchOutside(false);
			dp.show();
		}
	}

	/**
	 * Dismisses and drops the progress dialog; clearing dp makes the next showProgressDialog build
	 * a new one for the activity current then. With no dialog this does nothing.
	 */
	public void hideProgressDialog() {
		if (dp != null) {
			dp.dismiss();
			dp = null;
		}
	}
}
