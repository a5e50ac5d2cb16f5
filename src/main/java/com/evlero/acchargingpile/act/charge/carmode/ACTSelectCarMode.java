/*
 * Lets the user pick a car brand from a list fetched from the server, then a sub-model on
 * ACTCarSub, and passes that choice back to its own caller. findView attaches the adapter and
 * starts the request. The callback sorts the brands, groups them by first initial through sort,
 * and expands every group. The side letter index jumps to the group for the touched letter and
 * shows that letter in a popup. Choosing a brand stores its sub list in CarModelConstant before
 * ACTCarSub starts, and onActivityResult forwards the returned carType and key.
 */
package com.evlero.acchargingpile.act.charge.carmode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.carmode.adapter.SelectCarModePinnedExpandabelAdapter;
import com.evlero.acchargingpile.act.charge.model.MCarType;
import com.evlero.acchargingpile.act.charge.model.MCarTypeGroupPinyinSortable;
import com.evlero.acchargingpile.act.charge.model.MCarTypes;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.evlero.acchargingpile.frame.utils.collection.LanguageComparator_CN_Object;
import com.evlero.acchargingpile.frame.utils.string.StringUtils;
import com.evlero.acchargingpile.frame.view.assortview.AssortView;
import com.evlero.acchargingpile.frame.view.expandlistview.PinnedExpandableListView;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ACTSelectCarMode extends BaseOTA implements
		SelectCarModePinnedExpandabelAdapter.OnSelectCarModePinnedExpandable {
	/**
	 * These result keys have the same values as the extras ACTCarSub writes, so the reply can be
	 * passed on unchanged.
	 */
	public static final String CAR_TYPE = "carType";
	public static final String CAR_TYPE_KEY = "key";

	private PinnedExpandableListView carModePinnedExLv;
	private AssortView assortView;

	private List<MCarTypeGroupPinyinSortable> mCarTypeGroupPinyinSortables = new ArrayList<MCarTypeGroupPinyinSortable>();
	private List<MCarType> carModeNames = new ArrayList<MCarType>();
	private SelectCarModePinnedExpandabelAdapter selectCarModePinnedExpandabelAdapter;

	/**
	 * Marks the ACTCarSub launch, so onActivityResult only forwards replies to that request.
	 */
	private final int REQUEST_CODE_CAR = 10;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.act_select_car_mode);
		setTopBarAndAction("选择品牌", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app_.getActManager().popActivity();
			}
		}, null);

	}
	

	@Override
	protected void findView(View v) {
		super.findView(v);
		carModePinnedExLv = (PinnedExpandableListView) v
				.findViewById(R.id.act_select_car_mode_expand_id);
		assortView = (AssortView) v
				.findViewById(R.id.act_select_car_mode_assortview_id);
		assortView.setOnTouchAssortListener(getOnTouch());

		selectCarModePinnedExpandabelAdapter = new SelectCarModePinnedExpandabelAdapter(
				context, carModePinnedExLv, ACTSelectCarMode.this);
		carModePinnedExLv.setAdapter(selectCarModePinnedExpandabelAdapter);
		// The request starts only after the adapter is attached, because the success callback
		// pushes its groups straight into that adapter.
		requestCarTypeData();
	}

	/**
	 * 获取车型类别数据
	 */
	private void requestCarTypeData() {
		DialogTools.Instance().showProgressDialog();
		BaseNet<MCarTypes> net = new BaseNet<MCarTypes>();
		net.postRequest(HttpUrls.getUrlForCarType(), MCarTypes.class,
				System.currentTimeMillis(),
				new OnNetCallBackListener<MCarTypes>() {

					@Override
					public void onCallBack(MCarTypes result, long requestCode) {
						super.onCallBack(result, requestCode);
						DialogTools.Instance().hideProgressDialog();
						// If the result is null or has no entries, the dialog is still hidden but
						// the list stays empty and the screen stays open.
						if (result != null
								&& !TextUtil.isEmpty(result.getDatadict())) {
							carModeNames.clear();
							carModeNames.addAll(result.getDatadict());
							// The grouped result is appended to mCarTypeGroupPinyinSortables. That
							// same list later resolves click positions in onCarModeSelect and
							// letter lookups in the index listener.
							mCarTypeGroupPinyinSortables
									.addAll(sort(carModeNames));
							selectCarModePinnedExpandabelAdapter
									.setData(mCarTypeGroupPinyinSortables);
							// Every group is expanded, so all brands are visible under their
							// letters and no group needs a tap to open.
							for (int i = 0; i < mCarTypeGroupPinyinSortables
									.size(); i++) {
								carModePinnedExLv.expandGroup(i);
							}
						}
					}

					@Override
					public void onFail(String error, long requestCode) {
						super.onFail(error, requestCode);
						DialogTools.Instance().hideProgressDialog();
						ToastTool.showToastMsg(context, error);
						// After a failed request the error is toasted and the screen closes
						// without setting a result.
						finish();
					}
				});
	}

	/**
	 * 获取AssortView的按下监听
	 */
	public AssortView.OnTouchAssortListener getOnTouch() {
		// One listener instance keeps the inflated popup layout and a single PopupWindow. The
		// popup is created on the first letter touched, relabelled while the finger moves, and
		// dismissed and dropped on release.
		return new AssortView.OnTouchAssortListener() {
			View layoutView = LayoutInflater.from(context).inflate(
					R.layout.contact_alert_dialog_menu, null);
			TextView text = (TextView) layoutView
					.findViewById(R.id.contact_alert_dialog_menu_content_tv);
			PopupWindow popupWindow;

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}

			@Override
			public void onTouchAssortListener(String str) {
				if (TextUtil.isEmpty(mCarTypeGroupPinyinSortables)) {
					return;
				}
				int index = -1;
				// This is a linear match of the touched letter against each group's key name. A
				// letter with no brands leaves index at -1, so the list does not move, but the
				// popup still shows that letter.
				for (int i = 0; i < mCarTypeGroupPinyinSortables.size(); i++) {
					if (str.equals(mCarTypeGroupPinyinSortables.get(i)
							.getKeyName())) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					carModePinnedExLv.setSelectedGroup(index);
				}
				if (popupWindow != null) {
					text.setText(str);
				} else {
					// The popup is an 80dp square, not focusable, and centered on the window's
					// decor view. This relies on context being the Activity.
					popupWindow = new PopupWindow(layoutView,
							TextUtil.dip2px(context, 80),
							TextUtil.dip2px(context, 80), false);
					popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}
		};
	}

	/**
	 * 按照ABCD顺序对车型进行拼音分组
	 */
	public List<MCarTypeGroupPinyinSortable> sort(List<MCarType> carModeList) {
		// Sorts carModeList in place with the Chinese-aware comparator, then makes one group per
		// distinct first character of each item's initial. Groups keep the order in which those
		// characters first appear. Example: sorted initials A, B, B, C give groups A(1), B(2),
		// C(1).
		List<MCarTypeGroupPinyinSortable> sortCarModeGroupPinyinSortables = new ArrayList<MCarTypeGroupPinyinSortable>();
		LanguageComparator_CN_Object<MCarType> cnObjSort = new LanguageComparator_CN_Object<MCarType>();
		Collections.sort(carModeList, cnObjSort);
		List<String> keyNames = new ArrayList<String>();
		for (int i = 0; i < carModeList.size(); i++) {
			String firstChar = StringUtils.getFirstChar(carModeList.get(i)
					.getValue().getInitial());
			// An item whose character already has a group was collected when that group was built,
			// so it is skipped here.
			if (keyNames.contains(firstChar)) {
				continue;
			}
			keyNames.add(firstChar);
			List<MCarType> carModeNames = new ArrayList<MCarType>();
			carModeNames.clear();
			// The scan starts at i because earlier items all have other first characters. It goes
			// to the end of the list, so matching items are gathered even if they are not next to
			// each other.
			for (int j = i; j < carModeList.size(); j++) {
				if (firstChar.equals(StringUtils.getFirstChar(carModeList
						.get(j).getValue().getInitial()))) {
					carModeNames.add(carModeList.get(j));
				}
			}
			MCarTypeGroupPinyinSortable mCarTypeGroupPinyinSortable = new MCarTypeGroupPinyinSortable();
			mCarTypeGroupPinyinSortable.setKeyName(firstChar);
			mCarTypeGroupPinyinSortable.setCarTypes(new MCarTypes(carModeNames));
			sortCarModeGroupPinyinSortables.add(mCarTypeGroupPinyinSortable);
		}
		return sortCarModeGroupPinyinSortables;
	}

	@Override
	public void onCarModeSelect(int groupPosition, int childPosition) {

		Intent intent = new Intent(ACTSelectCarMode.this,ACTCarSub.class);
		// The positions come from the adapter's copy of this same list, so they index correctly
		// while mCarTypeGroupPinyinSortables is unchanged.
		MCarType sub = mCarTypeGroupPinyinSortables.get(groupPosition)
				.getCarTypes().getDatadict().get(childPosition);
        // The sub list goes through a static holder rather than the Intent; ACTCarSub reads it in
        // onCreate.
        CarModelConstant.setSavedCarsSub(sub.getSub());
		startActivityForResult(intent,REQUEST_CODE_CAR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or unrelated results are ignored and the screen stays open, so the user can
		// pick another brand.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAR && data != null) {
				String carType = data.getStringExtra("carType");
				String key = data.getStringExtra("key");
				Intent intent = new Intent();
				intent.putExtra(CAR_TYPE, carType);
				intent.putExtra(CAR_TYPE_KEY, key);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
}
