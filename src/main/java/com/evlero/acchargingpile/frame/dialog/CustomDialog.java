/*
 * Builds a dialog from the dialog_view layout with a title, message and two buttons that stay
 * hidden until a setter gives them text. Each button setter routes through setButton, which shows
 * the button and on tap closes the dialog and then calls the listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE.
 */
package com.evlero.acchargingpile.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlero.acchargingpile.R;

/**
 * 自定义对话框：标题、内容和最多两个按钮（button1 确定，button2 取消）。点击按钮后对话框关闭。
 */
public class CustomDialog extends Dialog {
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_view);
		titleView = (TextView) findViewById(R.id.title_view);
		messageView = (TextView) findViewById(R.id.message_view);
		positiveButton = (Button) findViewById(R.id.button1);
		negativeButton = (Button) findViewById(R.id.button2);
		positiveButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
	}

	/**
	 * An overload for String, not an override; a non-String CharSequence goes to Dialog's own
	 * setTitle instead of this view.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessage(int messageId) {
		messageView.setText(messageId);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setPositiveButton(getContext().getString(textId), listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setNegativeButton(getContext().getString(textId), listener);
	}

	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the listener runs, so a listener that shows this dialog again
				// is not undone; a null listener only closes it.
				dismiss();
				if (listener != null) {
					listener.onClick(CustomDialog.this, which);
				}
			}
		});
	}
}
