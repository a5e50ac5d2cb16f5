/*
 * Shows the sub-models of the brand picked on the previous screen as a plain list and hands the
 * tapped one back as this activity's result. The list comes from the static slot in
 * CarModelConstant, which ACTSelectCarMode fills just before it starts this screen. findView gives
 * that list to the adapter. A tap puts the item's display value under "carType" and its key under
 * "key", sets RESULT_OK and finishes.
 */
package com.evlero.acchargingpile.act.charge.carmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.carmode.adapter.CarSubAdapter;
import com.evlero.acchargingpile.act.charge.model.MCarSubType;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.view.pulllist.XListView;

import java.util.ArrayList;
import java.util.List;

public class ACTCarSub extends BaseOTA implements XListView.IXListViewListener {
	private XListView mListView;
	private CarSubAdapter mAdapter;
	private List<MCarSubType> dataList = new ArrayList<MCarSubType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataList = CarModelConstant.getSavedCarsSub();
		setContentField(getLayoutInflater().inflate(R.layout.page_notice_info,
				null));
		setTopBarAndAction("选择车型", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app_.getActManager().popActivity();
			}
		}, null);
		super.showTitleDivider();
	}

	@Override
	protected void findView(View v) {
		mListView = (XListView) v.findViewById(R.id.notice_info_list);
		// Pull-to-refresh and load-more are both turned off, so the list only shows what
		// CarModelConstant held when the screen opened.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());

		mAdapter = new CarSubAdapter(this);
		mAdapter.setData(dataList);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header
				if (position > 0) {
					// The header takes position 0, so list position n maps to dataList index n -
					// 1; a tap at position 1 returns the first sub-model.
					String carType = dataList.get(position - 1).getValue()
							.getDataDictValue();
					String key = dataList.get(position - 1).getKey();
					Intent intent = new Intent();
					intent.putExtra("carType", carType);
					intent.putExtra("key", key);
					// These extra names match the keys that ACTSelectCarMode.onActivityResult
					// reads for the REQUEST_CODE_CAR reply.
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		});
	}

	/**
	 * Both callbacks stay empty because findView disables refresh and load-more.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
