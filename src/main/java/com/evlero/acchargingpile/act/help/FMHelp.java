/*
 * Fragment that shows a fixed help page. onCreateView sets the help layout and a titled bar, and
 * findView fills its scroll view with static help content. Both pull gestures are turned off, so
 * the view only scrolls.
 */
package com.evlero.acchargingpile.act.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.frame.ota.BaseFM;
import com.evlero.acchargingpile.frame.view.pulllist.XScrollView;

public class FMHelp extends BaseFM {
	private XScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view from the super call is what gets returned; the help layout is handed to the
		// base class as its content area.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		super.setContentField(inflater.inflate(R.layout.fm_help, null));
		super.setTitleAndAction(getString(R.string.STR_HELP_01), -1, null);
		super.showTitleDivider();
		return view;
	}

	@Override
	protected void findView(View v) {
		mScrollView = (XScrollView) v.findViewById(R.id.help_scrollview);
		mScrollView.setPullRefreshEnable(false);
		mScrollView.setPullLoadEnable(false);
		mScrollView.setRefreshTime(getTime());
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.scroll_content_help, null);
		mScrollView.setView(content);
	}

	@Override
	protected void setOnClickEvent() {
	}

}
