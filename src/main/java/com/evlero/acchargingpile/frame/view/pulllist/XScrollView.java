/*
 * Gives a ScrollView its single child, an inflated LinearLayout holding header and footer
 * sections, and lets callers place content between them. There is no drag handling here, so
 * refresh and load-more exist only as sections that can be shown.
 */
package com.evlero.acchargingpile.frame.view.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlero.acchargingpile.R;

/**
 * ScrollView holding a refresh header, the content given by setView and a load-more footer.
 * The flags only show or hide the header and footer.
 */
public class XScrollView extends ScrollView {
	private LinearLayout mLayout;
	private View mHeaderLayout;
	private View mFooterLayout;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.vw_xscrollview_layout, this, false);
		mHeaderLayout = mLayout.findViewById(R.id.header_layout);
		mFooterLayout = mLayout.findViewById(R.id.footer_layout);
		// ScrollView takes one direct child, so content must go through setView into mLayout
		// instead of through addView.
		addView(mLayout);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderLayout.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterLayout.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * Looks the time view up on every call; the resource text is a prefix to the given time.
	 */
	public void setRefreshTime(String time) {
		((TextView) mHeaderLayout.findViewById(R.id.header_hint_time))
				.setText(getContext().getString(R.string.header_hint_refresh_time) + time);
	}

	/**
	 * 放入头部与底部之间的内容
	 */
	public void setView(View content) {
		// Index 1 puts the content right after the layout's first child; each later call inserts
		// ahead of content added earlier.
		mLayout.addView(content, 1);
	}
}
