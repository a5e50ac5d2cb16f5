/*
 * Home screen fragment: a grid of tiles, sized in pixels from the screen width, that open other
 * screens, start the phone dialer or show today's date and weather. onCreate computes the tile
 * size. findView inflates the tiles into a scroll view that cannot be pulled, resizes them, fills
 * in the date and starts an asynchronous weather request. setOnClickEvent attaches one shared
 * listener that routes taps by view id, and the weather callback writes into text views found in
 * findView.
 */
package com.evlero.acchargingpile.act.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.castinfo.ACTCastInfo;
import com.evlero.acchargingpile.act.home.noticeinfo.ACTNoticeInfo;
import com.evlero.acchargingpile.act.home.searchoften.ACTSearchOften;
import com.evlero.acchargingpile.act.home.searchserve.ACTSearchServe;
import com.evlero.acchargingpile.act.home.weather.model.MWeather;
import com.evlero.acchargingpile.act.home.weather.model.MWeatherData;
import com.evlero.acchargingpile.act.map.ACTMap;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.frame.ota.BaseFM;
import com.evlero.acchargingpile.frame.tools.TimeTools;
import com.evlero.acchargingpile.frame.view.pulllist.XScrollView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Calendar;

@SuppressWarnings("static-access")
public class FMHome extends BaseFM {
	private XScrollView mScrollView;
	private RelativeLayout rlWeather;
	private RelativeLayout rlSearchOften;
	private RelativeLayout rlSearchServe;
	private RelativeLayout rlCall;
	private RelativeLayout rlMap;
	private RelativeLayout rlCastInfo;
	private RelativeLayout rlNoticeInfo;
	private TextView tvWeatherDate;
	private TextView tvWeatherWeek;
	private TextView tvWeatherWeather;
	private TextView tvWeatherTemperature;
	/**
	 * Margin between tiles and at the screen edges, in pixels.
	 */
	private int mGap;
	/**
	 * Side length of a square tile, in pixels.
	 */
	private int mBorder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGap = getResources().getDimensionPixelSize(R.dimen.act_margin);
		// Three columns need four gaps, at both outer edges and two between them; with width 1080
		// and gap 30, (1080 - 120) / 3 = 320.
		mBorder = (app_.getScreenWidth() - mGap * 4) / 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		super.setContentField(inflater.inflate(R.layout.fm_home, null));
		super.setTitleAndAction(getString(R.string.app_name), -1, null);
		init();
		return view;
	}

	private void init() {

	}

	@Override
	protected void findView(View v) {
		mScrollView = (XScrollView) v.findViewById(R.id.home_scrollview);
		mScrollView.setPullRefreshEnable(false);
		mScrollView.setPullLoadEnable(false);
		mScrollView.setRefreshTime(getTime());
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.scroll_content_home, null);
		// If inflation gave null, no tile fields are set and setOnClickEvent skips attaching
		// listeners.
		if(content!=null){
			rlWeather = (RelativeLayout) content.findViewById(R.id.rl_home_weather);
			rlSearchOften = (RelativeLayout) content.findViewById(R.id.rl_home_search_often);
			rlSearchServe = (RelativeLayout) content.findViewById(R.id.rl_home_search_serve);
			rlCall = (RelativeLayout) content.findViewById(R.id.rl_home_call);
			rlMap = (RelativeLayout) content.findViewById(R.id.rl_home_map);
			rlCastInfo = (RelativeLayout) content.findViewById(R.id.rl_home_cast_info);
			rlNoticeInfo = (RelativeLayout) content.findViewById(R.id.rl_home_notice_info);
			// Tiles are sized from the screen width: three columns separated by mGap
			remeasureView(rlWeather, mBorder, mBorder );
			remeasureView(rlSearchOften, mBorder, mBorder );
			remeasureView(rlSearchServe, mBorder, mBorder );
			// The call tile spans two columns plus the gap between them; with the numbers above,
			// 320 * 2 + 30 = 670.
			int callW = mBorder * 2 + mGap;
			// Integer arithmetic truncates: 670 * 795 / 671 = 793; multiplying first keeps
			// precision that dividing first would lose.
			remeasureView(rlCall, callW, callW * 795 / 671 );
			// With mBorder 320 this gives 320 * 279 / 315 = 283 pixels; the notice tile below gets
			// 320 * 162 / 315 = 164.
			remeasureView(rlMap, mBorder, mBorder * 279 / 315 );
			remeasureView(rlCastInfo, mBorder, mBorder * 279 / 315 );
			remeasureView(rlNoticeInfo, mBorder, mBorder * 162 / 315 );
			tvWeatherDate = (TextView) content.findViewById(R.id.tv_weather_date);
			tvWeatherWeek = (TextView) content.findViewById(R.id.tv_weather_week);
			tvWeatherWeather = (TextView) content.findViewById(R.id.tv_weather_weather);
			tvWeatherTemperature = (TextView) content.findViewById(R.id.tv_weather_temperature);
			// Date and weekday come from the device clock when the view is built and are set only
			// here.
			tvWeatherDate.setText(TimeTools.transferLongToDate("yyyy/MM/dd", Calendar.getInstance().getTimeInMillis()));
			tvWeatherWeek.setText(TimeTools.getWeekString(Calendar.getInstance().getTimeInMillis()));
		}
		mScrollView.setView(content);
		// Runs after the tiles are in place because its callback writes into the weather text
		// views.
		requestWeather();
	}

	@Override
	protected void setOnClickEvent() {
		// Tile fields are set only when findView inflated the content, and all seven are assigned
		// together, so testing one covers the rest.
		if(rlWeather!=null){
			rlWeather.setOnClickListener(onClick);
			rlSearchOften.setOnClickListener(onClick);
			rlSearchServe.setOnClickListener(onClick);
			rlCall.setOnClickListener(onClick);
			rlMap.setOnClickListener(onClick);
			rlCastInfo.setOnClickListener(onClick);
			rlNoticeInfo.setOnClickListener(onClick);
		}
	}

	private void remeasureView(View v, int width, int height) {
		// The cast requires each tile's parent to be a RelativeLayout, otherwise it throws
		// ClassCastException; setting the params again makes the new size take effect on the next
		// layout pass.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
		param.width = width;
		param.height = height;
		v.setLayoutParams(param);
	}
	
	private void requestWeather() {
		String url = "http://apistore.baidu.com/microservice/weather?citypinyin=shanghai";
		Ion.with(getActivity())
				.load(url).as(
				MWeather.class).setCallback(
				new FutureCallback<MWeather>() {
					@Override
					public void onCompleted( Exception e,
							MWeather result) {
						// Failures and empty responses are ignored, leaving the weather text views
						// as they were.
						if (e == null && result != null) {
							MWeatherData data = result.getRetData();
							tvWeatherWeather.setText(data.getWeather());
							// Shows the range as low-high, e.g. 12 and 20 give "12-20℃".
							tvWeatherTemperature.setText(data.getL_tmp() + "-" + data.getH_tmp() + "℃");
						}
					}
				});
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The weather tile has a listener but no case, so its taps fall to default like any
			// unknown id.
			switch (v.getId()) {
			case R.id.rl_home_search_often:
				ActManager.Instance().forwardActivity(getActivity(), ACTSearchOften.class);
				break;
			case R.id.rl_home_search_serve:
				ActManager.Instance().forwardActivity(getActivity(), ACTSearchServe.class);
				break;
			case R.id.rl_home_call:
				clickCallButton();
				break;
			case R.id.rl_home_map:
				ActManager.Instance().forwardActivity(getActivity(), ACTMap.class);
				break;
			case R.id.rl_home_cast_info:
				ActManager.Instance().forwardActivity(getActivity(), ACTCastInfo.class);
				break;
			case R.id.rl_home_notice_info:
				ActManager.Instance().forwardActivity(getActivity(), ACTNoticeInfo.class);
				break;
			default:
				break;
			}
		}
	};
	
	private void clickCallButton() {
		String phoneNumber = "000-55501234";
		if ("".equals(phoneNumber)) {
			ToastTool.showToastMsg(getActivity(), "客服电话不存在");
		} else {
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		}	
	}
}
