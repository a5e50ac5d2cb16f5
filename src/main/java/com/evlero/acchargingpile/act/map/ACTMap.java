/*
 * Shows service points as pins on a map together with the device's own location, and opens a
 * distance and navigation popup when a pin is tapped. findView adds either the single "pile_info"
 * point from the intent or every point from the server, then starts a location client whose fixes
 * keep ownLatLng current. Each pin carries its MSearchServe in a Bundle under "pile_info", and a
 * tap is only answered with the popup once a first location fix has arrived.
 */
package com.evlero.acchargingpile.act.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServe;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServes;
import com.evlero.acchargingpile.act.map.view.CVPinPopupWindow;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.evlero.acchargingpile.net.HttpUrls;

/**
 * 地图：带 "pile_info" 时只显示这一个服务点，否则显示服务器上全部服务点；
 * 同时显示自己的位置，点图钉弹出距离和导航窗口
 */
public class ACTMap extends BaseOTA implements BDLocationListener, MapView.OnMarkerClickListener {

    private MapView mMapView;
    private LocationClient mLocClient;
    /**
     * Written by the location listener and read on marker taps.
     */
    private LatLng ownLatLng;//自己的位置，未定位时为空

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(getLayoutInflater().inflate(R.layout.page_map, null));
        super.setTopBarAndAction("地图", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_.getActManager().popActivity();
            }
        }, null);
    }

    @Override
    protected void findView(View view) {
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mMapView.setOnMarkerClickListener(this);

        MSearchServe info = (MSearchServe) getIntent().getSerializableExtra("pile_info");
        // The single passed point replaces the server request; no network call is made in that
        // case.
        if (info != null) {
            addPin(info);
        } else {
            getServiceData();
        }

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Coordinates in the map's bd09ll system, matching the LatLng pins; 1000 ms between
        // location requests.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic fixes started in findView so no location arrives after the screen is
        // gone.
        mLocClient.stop();
    }

    private void getServiceData() {
        new BaseNet<MSearchServes>().postRequest(HttpUrls.getUrlForSearchService(), MSearchServes.class, System.currentTimeMillis(), new OnNetCallBackListener<MSearchServes>() {
            @Override
            public void onCallBack(MSearchServes mSearchServes, long requestCode) {
                super.onCallBack(mSearchServes, requestCode);
                // A null response or an empty list adds no pins and shows nothing.
                if (mSearchServes != null && !TextUtil.isEmpty(mSearchServes.getSearchService())) {
                    for (MSearchServe info : mSearchServes.getSearchService()) {
                        addPin(info);
                    }
                }
            }

            @Override
            public void onFail(String exceptionMsg, long requestCode) {
                super.onFail(exceptionMsg, requestCode);
                ToastTool.showToastMsg(context, exceptionMsg);
            }
        });
    }

    // 图钉带着服务点信息，位置 "lat,lng" 在第一个逗号处分开
    private void addPin(MSearchServe info) {
        // Example: "31.23,121.47" gives lat "31.23" and lng "121.47"; everything after the first
        // comma is the longitude.
        String pos = info.getPos();
        String lat = pos.substring(0, pos.indexOf(","));
        String lng = pos.substring(pos.indexOf(",") + 1);
        Bundle extraInfo = new Bundle();
        // Stored under the same "pile_info" key the intent uses, so the popup can read the point
        // back from the marker.
        extraInfo.putSerializable("pile_info", info);
        mMapView.addMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lng)), extraInfo);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Each fix replaces the previous one, so the popup always measures from the latest
        // position.
        ownLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        mMapView.setMyLocation(ownLatLng);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (ownLatLng == null) {
            ToastTool.showToastMsg(context, "正在定位，请稍候");
        } else {
            new CVPinPopupWindow(context, ownLatLng, marker).show(mMapView);
        }
        // True marks the tap as handled, even when only the waiting toast is shown.
        return true;
    }
}
