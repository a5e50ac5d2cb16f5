/*
 * Fragment base that inflates a shared template holding a title bar (title text, one left button,
 * two right buttons) and an empty content container. Subclasses pass their own view to
 * setContentField, which swaps it into the container and then calls the findView and
 * setOnClickEvent hooks in that order. onCreate ties the application to the ActManager singleton
 * and keeps the host activity as context. Every title and content helper works through layoutView
 * and the button fields set in onCreateView, so they may only be called after the view has been
 * created.
 */
package com.evlero.acchargingpile.frame.ota;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseFM extends Fragment {

	protected Context context;
	public AppGlobal app_;
	private Animation am_;
	private TextView tvTitle;
	private Button btnLeft;
	private Button btnRight1st;
	private Button btnRight2nd;

	private CustomDialog progressDialog_;
	private View layoutView;// 整个Fragment

    private int index;
	
	/**
	 * getActivity() is non-null here because the fragment is already attached. The ActManager
	 * singleton is set on the application each time a fragment is created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_ = (AppGlobal) getActivity().getApplication();
		app_.setActManager(ActManager.Instance());
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The template is inflated with no parent, so its root keeps no layout params from the
		// container; the fragment machinery adds the returned view itself.
		layoutView = inflater.inflate(R.layout.page_fm_template, null);
		tvTitle = (TextView) layoutView.findViewById(R.id.title_txt);
		btnLeft = (Button) layoutView.findViewById(R.id.title_btn_left);
		btnRight1st = (Button) layoutView.findViewById(R.id.title_btn_right_1st);
		btnRight2nd = (Button) layoutView.findViewById(R.id.title_btn_right_2nd);
		
		return layoutView;
	}

	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Replaces whatever content was shown before. findView runs before setOnClickEvent so that
	 * listeners can be attached to views the subclass has already looked up. If onCreateView has
	 * not run yet, layoutView is null and this throws.
	 */
	protected void setContentField(View v) {
		LinearLayout llContent = (LinearLayout) layoutView.findViewById(R.id.llContent1);
		llContent.removeAllViews();
		llContent.addView(v);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		findView(v);
		setOnClickEvent();
	}

	protected void findView(View v) {
	}
	
	protected void setOnClickEvent() {
	}

	protected void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * The left button is always made visible. A resource of -1 or 0 means "no image", and the
	 * transparent drawable is used instead. The listener is set even when it is null.
	 */
	protected void setTitleAndAction(String title, int leftResource, View.OnClickListener leftBtnListener) {
		setTitle(title);
		btnLeft.setVisibility(View.VISIBLE);
		if (leftResource == -1 || leftResource == 0) {
			btnLeft.setBackgroundResource(R.drawable.trans);
		} else {
			btnLeft.setBackgroundResource(leftResource);
		}
		btnLeft.setOnClickListener(leftBtnListener);
	}

	protected void setTitleAndAction(String title, int leftResource, View.OnClickListener leftBtnListener,
			int rightResource, View.OnClickListener rightBtnListener) {
		setTitleAndAction(title, leftResource, leftBtnListener);
		btnRight1st.setVisibility(View.VISIBLE);
		// With no image, the first right button shows a "?" label on a transparent background, so
		// it still has something visible to tap.
		if (rightResource == -1 || rightResource == 0) {
			btnRight1st.setBackgroundResource(R.drawable.trans);
			btnRight1st.setText("?");
		} else {
			btnRight1st.setBackgroundResource(rightResource);
		}
		btnRight1st.setOnClickListener(rightBtnListener);
	}
	

	protected void setTitleAndAction(String title, int leftResource, View.OnClickListener leftBtnListener,
			String strRight, View.OnClickListener rightBtnListener) {
		setTitleAndAction(title, leftResource, leftBtnListener);
		btnRight1st.setVisibility(View.VISIBLE);
		btnRight1st.setBackgroundResource(R.drawable.trans);
		// The right button always gets a transparent background so the text reads as a label; a
		// null text falls back to "?".
		if (strRight != null)
			btnRight1st.setText(strRight);
		else
			btnRight1st.setText("?");
		btnRight1st.setOnClickListener(rightBtnListener);
	}

	/**
	 * Builds on the five-argument overload, so the title, the left button and the first right
	 * button are configured before the second right button gets the same image-or-"?" treatment.
	 */
	protected void setTitleAndAction(String title, int leftResource, View.OnClickListener leftBtnListener,
			int right1stResource, View.OnClickListener right1stBtnListener, int right2ndResource,
			View.OnClickListener right2ndBtnListener) {
		setTitleAndAction(title, leftResource, leftBtnListener, right1stResource, right1stBtnListener);
		btnRight2nd.setVisibility(View.VISIBLE);
		if (right2ndResource == -1 || right2ndResource == 0) {
			btnRight2nd.setBackgroundResource(R.drawable.trans);
			btnRight2nd.setText("?");
		} else {
			btnRight2nd.setBackgroundResource(right2ndResource);
		}
		btnRight2nd.setOnClickListener(right2ndBtnListener);
	}

	protected void hideTitleBar() {
		RelativeLayout title_bar = (RelativeLayout) layoutView.findViewById(R.id.id_title_bar);
		title_bar.setVisibility(View.GONE);
	}

	protected void showTitleDivider() {
		ImageView divider = (ImageView) layoutView.findViewById(R.id.id_title_divider);
		divider.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Formats the current moment as two-digit month and day followed by 24-hour hour and minute,
	 * using the China locale.
	 */
	protected String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		String now = sdf.format(new Date());
		return now;
	}
}
