/*
 * Activity base that loads a shared page template with a title bar and a content container. It
 * registers itself with the ActManager singleton when created and removes itself when destroyed.
 * The setTopBarAndAction overloads set the title and make a title button visible only when a
 * listener is supplied; the narrower overloads run first and the wider ones add text or images on
 * top. setContentField puts the subclass's content into the container and then runs the initData,
 * findView and setOnClickEvent hooks in that order. Every helper looks its views up with
 * findViewById, so it depends on the template set in onCreate.
 */
package com.evlero.acchargingpile.frame.ota;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.dialog.DialogTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseOTA extends Activity {
	protected AppGlobal app_;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The template must be in place before any helper calls findViewById; otherwise the
		// lookups return null.
		setContentView(R.layout.page_template);

		app_ = (AppGlobal) getApplication();
		// Each activity pushes itself here and pops itself in onDestroy, so the manager's stack
		// tracks the activities that are alive.
		app_.setActManager(ActManager.Instance());
		app_.getActManager().pushActivity(this);
	}

	/**
	 * A button is shown only when its listener is non-null; otherwise its visibility stays as the
	 * template defines it. Whatever the title view holds is replaced by the title, even when the
	 * title is null.
	 */
	protected void setTopBarAndAction(String title, View.OnClickListener leftBtnListener,
			View.OnClickListener rightBtnListener) {
		alabSetBarTitleText(title);
		if (null != leftBtnListener) {
			alabHideButtonLeft(false);
			alabGetButtonLeft().setOnClickListener(leftBtnListener);
		}
		if (null != rightBtnListener) {
			alabHideButtonRight(false);
			alabGetButtonRight().setOnClickListener(rightBtnListener);
		}
	}

	protected void setTopBarAndAction(String title, View.OnClickListener leftBtnListener,
			View.OnClickListener rightBtnListener, String rightText) {
		setTopBarAndAction(title, leftBtnListener, rightBtnListener);
		// Text replaces the button's background with the transparent drawable so the label is what
		// shows. A null text leaves the button as the three-argument overload left it.
		if (rightText != null) {
			alabGetButtonRight().setBackgroundResource(R.drawable.trans);
			alabGetButtonRight().setText(rightText);
		}
	}

	protected void setTopBarAndAction(String title, View.OnClickListener leftBtnListener,
			View.OnClickListener rightBtnListener, int rightResource) {
		setTopBarAndAction(title, leftBtnListener, rightBtnListener);
		// -1 and 0 mean "keep the current look". A real image resource also clears the text so
		// that only the image appears.
		if (rightResource != -1 && rightResource != 0) {
			alabGetButtonRight().setText("");
			alabGetButtonRight().setBackgroundResource(rightResource);
		}
	}

	/**
	 * The sub-right listener comes before the right listener in the parameters. The right button
	 * goes through the three-argument overload. The sub-right button is shown and wired only when
	 * subRightResource is a real resource, in which case its listener is set even if it is null.
	 */
	protected void setTopBarAndAction(String title, View.OnClickListener leftBtnListener,
			View.OnClickListener subRightBtnListener, int subRightResource,
			View.OnClickListener rightBtnListener, int rightResource) {
		setTopBarAndAction(title, leftBtnListener, rightBtnListener);
		if (rightResource != -1 && rightResource != 0) {
			alabGetButtonRight().setText("");
			alabGetButtonRight().setBackgroundResource(rightResource);
		}
		if (subRightResource != -1 && subRightResource != 0) {
			Button subRight = (Button) findViewById(R.id.title_sub_right);
			subRight.setVisibility(View.VISIBLE);
			subRight.setBackgroundResource(subRightResource);
			subRight.setOnClickListener(subRightBtnListener);
		}
	}

	/**
	 * The image and the listener are independent: the image changes whenever the resource is
	 * valid, but the button is made visible only when a listener is given.
	 */
	protected void setTitleRightButton(int rightResource, View.OnClickListener rightBtnListener) {
		if (rightResource != -1 && rightResource != 0) {
			alabGetButtonRight().setText("");
			alabGetButtonRight().setBackgroundResource(rightResource);
		}
		if (null != rightBtnListener) {
			alabHideButtonRight(false);
			alabGetButtonRight().setOnClickListener(rightBtnListener);
		}
	}

	protected void hideTitleBar() {
		RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.id_title_bar);
		title_bar.setVisibility(View.GONE);
	}

	protected RelativeLayout getTitleBar() {
		RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.id_title_bar);
		return title_bar;
	}

	protected void showTitleDivider() {
		ImageView divider = (ImageView) findViewById(R.id.id_title_divider);
		divider.setVisibility(View.VISIBLE);
	}

	/**
	 * initData runs first so data is ready before findView binds views and setOnClickEvent
	 * attaches listeners. Any earlier content is removed, so only one content view is ever shown.
	 */
	protected void setContentField(View v) {
		LinearLayout llContent = (LinearLayout) findViewById(R.id.llContent1);
		llContent.removeAllViews();
		llContent.addView(v);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initData();
		findView(v);
		setOnClickEvent();
	}

	protected void setContentField(int layoutResId) {
		LinearLayout llContent = (LinearLayout) findViewById(R.id.llContent1);
		llContent.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResId, null);
		llContent.addView(v);
		// Because the view was inflated with no parent, the layout params from its XML root are
		// dropped. Full-size params are therefore set here so the content fills the container.
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initData();
		findView(v);
		setOnClickEvent();
	}

	protected View getContentField() {
		LinearLayout content = (LinearLayout) findViewById(R.id.llContent1);
		return content;
	}

	protected void initData() {
	}

	protected void findView(View v) {
	}

	protected void setOnClickEvent() {
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the title bar. A
	 * missing button is silently ignored.
	 */
	private void alabHideButtonLeft(boolean bSetHide) {
		Button bt = alabGetButtonLeft();
		if (bt != null) {
			if (bSetHide)
				bt.setVisibility(View.INVISIBLE);
			else
				bt.setVisibility(View.VISIBLE);
		}
	}

	private void alabHideButtonRight(boolean bSetHide) {
		Button bt = alabGetButtonRight();
		if (bt != null) {
			if (bSetHide)
				bt.setVisibility(View.INVISIBLE);
			else
				bt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The button is looked up on every call rather than cached, so it always reflects the current
	 * content view.
	 */
	private Button alabGetButtonLeft() {
		return (Button) findViewById(R.id.title_back);
	}

	private Button alabGetButtonRight() {
		return (Button) findViewById(R.id.title_right);
	}

	/**
	 * Returns false, without failing, when the layout has no title view.
	 */
	private boolean alabSetBarTitleText(String titleText) {
		TextView tv = (TextView) findViewById(R.id.title_txt);
		if (tv != null) {
			tv.setText(titleText);
			return true;
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The activity is popped before super.onDestroy. Any progress dialog held by the DialogTools
	 * singleton is hidden so it does not remain over a destroyed activity.
	 */
	protected void onDestroy() {
		app_.getActManager().popActivity(this);
		DialogTools.Instance().hideProgressDialog();
		super.onDestroy();
	}

	protected String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		String now = sdf.format(new Date());
		return now;
	}
}
