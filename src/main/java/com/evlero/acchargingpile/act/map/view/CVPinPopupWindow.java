/*
 * Shows a full-screen popup anchored to the bottom for a map marker the user tapped. All content
 * is filled in while the popup is built: it reads the charging-point record from the marker's
 * extra bundle and shows its name, address and introduction, plus the straight-line distance from
 * the given start point. Tapping the guide button plans a route to the marker with GuideManager
 * and records the point with MSGPileOften. Tapping the blank area dismisses the popup. Call show
 * with a parent view after construction.
 */
package com.evlero.acchargingpile.act.map.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.searchoften.data.MSGPileOften;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServe;
import com.evlero.acchargingpile.act.map.control.GuideManager;

/**
 * 地图上面，点击图钉弹出的窗口
 */

public class CVPinPopupWindow extends PopupWindow {
    private View rootView;
    private TextView tvDistance;
    private Button btnGuide;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvDetail;
    private RelativeLayout rlBlankRect;

    private Marker mMarker;//用户点击的图钉
    private LatLng mStartLatLng;//起点的经纬度
    private Context context;
    /**
     * Read once in init and reused by the guide click, so the route label and the saved entry
     * match what the popup shows.
     */
    private MSearchServe destPileInfo;//图钉中的充电点信息。

    public CVPinPopupWindow(Context context, LatLng mStartLatLng, Marker marker) {
        super(context);
        this.context = context;
        this.mStartLatLng = mStartLatLng;
        mMarker = marker;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.cv_pin_popup_window, null);
        rootView = view.findViewById(R.id.cv_service_select_popup_window_rootview_id);
        tvDistance = (TextView) view.findViewById(R.id.tv_pin_distance);
        btnGuide = (Button) view.findViewById(R.id.btn_pin_guide);
        tvName = (TextView) view.findViewById(R.id.tv_pin_name);
        tvAddress = (TextView) view.findViewById(R.id.tv_pin_address);
        tvDetail = (TextView) view.findViewById(R.id.tv_pin_detail);
        rlBlankRect = (RelativeLayout) view.findViewById(R.id.rl_blank_rect);
        // Both clickable views share one listener that dispatches on view id.
        btnGuide.setOnClickListener(onClickListener);
        rlBlankRect.setOnClickListener(onClickListener);
        setContentView(view);

        //充电桩的距离
        double distance = DistanceUtil.getDistance(mStartLatLng, mMarker.getPosition());
        // DistanceUtil gives metres. Below 1000 the value is printed in metres, otherwise it is
        // divided by 1000 and printed in km, always with two decimals. For example, 850.456 prints
        // as "850.46m" and 2345.0 prints as "2.35km".
        tvDistance.setText(String.format("充点电  %.2f%s", distance < 1000 ? distance : distance / 1000, distance < 1000 ? "m" : "km"));

        //充电桩具体信息
        destPileInfo = (MSearchServe) mMarker.getExtraInfo().getSerializable("pile_info");
        tvName.setText(destPileInfo.getName());
        tvAddress.setText(destPileInfo.getAddress());
        tvDetail.setText(destPileInfo.getIntroduction());

        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // There is no background and outside touches are off, so the blank rectangle's click
        // listener is how this popup closes itself.
        this.setBackgroundDrawable(null);
        this.setOutsideTouchable(false);
        // Applies the layout mode and touch settings changed above to the window.
        this.update();
    }

    public void show(View perentView) {
        CVPinPopupWindow.this.showAtLocation(perentView, Gravity.BOTTOM, 0, 0);
    }

    public void closePopupWindow() {
        if (CVPinPopupWindow.this != null && CVPinPopupWindow.this.isShowing()) {
            CVPinPopupWindow.this.dismiss();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pin_guide:
                    // If the navigation engine was never initialised, the click does nothing and
                    // the point is not recorded.
                    if (BaiduNaviManager.isNaviInited()) {
                        GuideManager guideManager = new GuideManager(context);
                        // Routes from a copy of the start coordinates to the marker's position,
                        // labelled with the point's name.
                        guideManager.routeplanToNavi(new LatLng(mStartLatLng.latitude, mStartLatLng.longitude), mMarker.getPosition(), destPileInfo.getName());
                        MSGPileOften.addPile(destPileInfo);
                    }

                    break;
                case R.id.rl_blank_rect:
                    closePopupWindow();
                    break;
            }
        }
    };

}
