/*
 * Activity that lists records fetched for this device between two dates chosen on buttons.
 * findView sets up the pull-to-refresh list, fills the buttons with a one-month default range and
 * starts a refresh 200 ms later; the search button also starts one. onRefresh waits 2.5 s and then
 * calls requestData, whose callbacks stop the list's loading indicator and replace the adapter's
 * data. Back and the top bar's action both return to ACTMain by popping every other activity.
 */
package com.evlero.acchargingpile.act.home.castinfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.castinfo.adapter.CastInfoAdapter;
import com.evlero.acchargingpile.act.home.castinfo.model.MCastInfo;
import com.evlero.acchargingpile.act.home.castinfo.model.MCastList;
import com.evlero.acchargingpile.act.main.ACTMain;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.log.Logger;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.tools.TimeTools;
import com.evlero.acchargingpile.frame.view.pulllist.XListView;
import com.evlero.acchargingpile.net.HttpUrls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ACTCastInfo extends BaseOTA implements XListView.IXListViewListener {
	private XListView mListView;
	private Handler mHandler;
	private CastInfoAdapter mAdapter;
	/**
	 * Replaced, not appended to, by each successful request.
	 */
	private ArrayList<MCastInfo> dataList = new ArrayList<MCastInfo>();
	private Button btnTimeStart;
	private Button btnTimeEnd;
	private Button btnSearch;
	/**
	 * One pattern both parses button text for the date picker and writes the picked date back, so
	 * the button text stays parseable.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(getLayoutInflater().inflate(R.layout.page_cast_info, null));
		setTopBarAndAction("消费信息", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same effect as the back key in onKeyDown.
				app_.getActManager().popAllActivityExceptOne(ACTMain.class);
			}
		}, null);
		super.showTitleDivider();
	}

	@Override
	protected void findView(View v) {
		mHandler = new Handler();
		mListView = (XListView) v.findViewById(R.id.home_cast_info_list);
		btnTimeStart = (Button) v.findViewById(R.id.btn_time_start);
		btnTimeEnd = (Button) v.findViewById(R.id.btn_time_end);
		btnSearch = (Button) v.findViewById(R.id.btn_time_select);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mAdapter = new CastInfoAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.autoRefresh();
			}
		}, 200);
		
		// Default range: from one month ago until today
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		btnTimeEnd.setText(TimeTools.transferLongToDate("yyyy-MM-dd", calendar.getTimeInMillis()));
		// Month arithmetic clamps the day: on day 31 the start becomes the last day of a shorter
		// previous month.
		calendar.add(Calendar.MONTH, -1);
		btnTimeStart.setText(TimeTools.transferLongToDate("yyyy-MM-dd", calendar.getTimeInMillis()));
		
		btnTimeStart.setOnClickListener(onClick);
		btnTimeEnd.setOnClickListener(onClick);
		btnSearch.setOnClickListener(onClick);
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_time_start:
				createDatePickerDialog(btnTimeStart);
				break;
			case R.id.btn_time_end:
				createDatePickerDialog(btnTimeEnd);
				break;
			case R.id.btn_time_select:
				mListView.autoRefresh();
				break;
			default:
				break;
			}
		}
	};

	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appMac", app_.getIMEIDeviceID());
		// Times are appended to cover whole days: the start day from 00:00:01 and the end day
		// through 23:59:59.
		params.put("startTime", btnTimeStart.getText().toString() + " 00:00:01");
		params.put("endTime", btnTimeEnd.getText().toString() + " 23:59:59");
		
		new BaseNet<MCastList>().postRequest(
				HttpUrls.getUrl_CastRecord(),
				MCastList.class, 
				params,
				Calendar.getInstance().getTimeInMillis(),
				new OnNetCallBackListener<MCastList>() {
					@Override
					public void onCallBack(MCastList result, long requestCode) {
						// Called on success and on failure alike, so the refresh indicator never
						// stays spinning.
						onLoad();
						dataList = result.getRows();
						mAdapter.setData(dataList);
					}
					@Override
					public void onFail(String msg, long requestCode) {
						onLoad();
						ToastTool.showToastMsg(ACTCastInfo.this, msg);
					}
				});
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestData();
			}
		}, 2500);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
			}
		}, 2500);
	}
	
	private void createDatePickerDialog(final Button btnDate) {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				// The deprecated Date constructor counts years from 1900 and months from 0, and
				// DatePicker's month is also 0-based, so only the year needs shifting.
				Date date = new Date(year - 1900, month, dayOfMonth);
				btnDate.setText(format.format(date));
			}
		};
		try {
			// The dialog opens on the date currently shown; if the text cannot be parsed, the
			// error is logged and no dialog appears.
			Date date = format.parse(btnDate.getText().toString());
			calendar.setTime(date);
			Dialog dialog = new DatePickerDialog(this, dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		} catch (ParseException e) {
			Logger.e("ACTCastInfo.createDatePickerDialog()", e.getMessage());
		}
	}
	// Back returns straight to the main screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the key-down event of Back is consumed and returns true; every other key goes to
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			app_.getActManager().popAllActivityExceptOne(ACTMain.class);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
