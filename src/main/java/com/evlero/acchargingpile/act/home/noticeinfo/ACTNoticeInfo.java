/*
 * Shows the server's notice list in a pull-to-refresh list with load-more turned off. findView
 * sets up the list and adapter and schedules a refresh 200 ms later; onRefresh posts the notice
 * request, and both callbacks stop the list's refresh state through onLoad before showing data or
 * the error toast.
 */
package com.evlero.acchargingpile.act.home.noticeinfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.noticeinfo.adapter.NoticeInfoAdapter;
import com.evlero.acchargingpile.act.home.noticeinfo.model.MNoticeList;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.view.pulllist.XListView;
import com.evlero.acchargingpile.net.HttpUrls;

/**
 * 公告：服务器的公告列表，下拉刷新重新获取
 */
public class ACTNoticeInfo extends BaseOTA implements XListView.IXListViewListener {
	private XListView mListView;
	private Handler mHandler;
	private NoticeInfoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(getLayoutInflater().inflate(R.layout.page_notice_info, null));
		setTopBarAndAction("公告", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app_.getActManager().popActivity();
			}
		}, null);
		super.showTitleDivider();
	}

	@Override
	protected void findView(View v) {
		// Handler is bound to the main thread's looper because findView runs there, so the delayed
		// runnable also runs on it.
		mHandler = new Handler();
		mListView = (XListView) v.findViewById(R.id.notice_info_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		// getTime is inherited; it fills the label shown as the last refresh time.
		mListView.setRefreshTime(getTime());
		mAdapter = new NoticeInfoAdapter(this);
		mListView.setAdapter(mAdapter);

		// Posted with a delay rather than called directly, so the refresh starts after findView
		// returns and the screen is set up.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.autoRefresh();
			}
		}, 200);
	}

	/**
	 * Called in both callbacks so the list's refresh header is stopped on success and on failure
	 * alike.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The current time in milliseconds is passed as the request code and handed back to the
		// callbacks unchanged.
		new BaseNet<MNoticeList>().postRequest(
				HttpUrls.getUrlForNotice(),
				MNoticeList.class,
				System.currentTimeMillis(),
				new OnNetCallBackListener<MNoticeList>() {
					@Override
					public void onCallBack(MNoticeList result, long requestCode) {
						onLoad();
						// Replaces the adapter's whole list with the new one; nothing is appended.
						mAdapter.setData(result.getNoticeList());
					}
					@Override
					public void onFail(String msg, long requestCode) {
						onLoad();
						ToastTool.showToastMsg(ACTNoticeInfo.this, msg);
					}
				});
	}

	/**
	 * 加载更多已关闭
	 */
	@Override
	public void onLoadMore() {
	}
}
