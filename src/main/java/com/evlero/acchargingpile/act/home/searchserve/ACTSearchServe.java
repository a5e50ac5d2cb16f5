/*
 * Shows a pull-to-refresh list of service points fetched from the server, and sends the user to a
 * map screen or to turn-by-turn navigation for a chosen entry. findView wires up the list, the
 * filter popup and a Baidu location client that reports about every 1000 ms. A delayed
 * auto-refresh starts the first load, and each refresh posts getServiceData. Results are written
 * into dataList, which is the same list the adapter renders, so adapter positions index it
 * directly. A navigation request made before any location fix is held in prepareNavi and naviItem,
 * and onReceiveLocation completes it once a fix arrives.
 */
package com.evlero.acchargingpile.act.home.searchserve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.searchoften.data.MSGPileOften;
import com.evlero.acchargingpile.act.home.searchserve.adapter.SearchServeAdapter;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServe;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServes;
import com.evlero.acchargingpile.act.home.searchserve.view.CVServiceSelectPopupWindow;
import com.evlero.acchargingpile.act.map.ACTMap;
import com.evlero.acchargingpile.act.map.control.GuideManager;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.evlero.acchargingpile.frame.view.pulllist.XListView;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.ArrayList;

public class ACTSearchServe extends BaseOTA implements XListView.IXListViewListener,BDLocationListener,SearchServeAdapter.OnSearchServeAdapterListener {

    /**
     * Started in findView and stopped in onDestroy; onGotoNavi starts it again when there is no
     * fix yet.
     */
    private LocationClient mLocClient;
    /**
     * Latest fix from onReceiveLocation; it stays null until the first callback, and onGotoNavi
     * checks that null to decide whether to wait.
     */
    private BDLocation currentLocation;

    private XListView mListView;
    private SearchServeAdapter mAdapter;
    private Handler mHandler;

    private TextView selectServiceTv;
    private CVServiceSelectPopupWindow serviceSelectPopupWindow;

    /**
     * Pending navigation request: prepareNavi set together with naviItem != -1 means a route
     * should be planned at the next location update. startNavi and each successful data load reset
     * both.
     */
    private boolean prepareNavi = false;
    private int naviItem = -1;
    /**
     * Shared with the adapter through setData, so it is changed in place with clear/addAll;
     * reassigning it would leave the adapter rendering the old list.
     */
    private ArrayList<MSearchServe> dataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.page_search_serve, null);
        super.setContentField(view);
        super.setTopBarAndAction("查询服务点", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                app_.getActManager().popActivity();
            }
        }, null);
        super.showTitleDivider();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocClient.stop();
    }

    @Override
    protected void findView(View view) {
        // Used for the delayed first refresh and to defer each refresh request by 500 ms.
        mHandler = new Handler();
        selectServiceTv = (TextView) view.findViewById(R.id.page_search_serve_select_service_tv_id);
        mListView = (XListView) view.findViewById(R.id.home_search_serve_list);
        mListView.setPullRefreshEnable(true);
        // Load-more is off; each refresh reloads the whole list through getServiceData.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mAdapter = new SearchServeAdapter(context,this);
        mListView.setAdapter(mAdapter);

        selectServiceTv.setOnClickListener(onViewClick);

        // Starts the first refresh 200 ms after the views are wired, without the user having to
        // pull.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.autoRefresh();
            }
        }, 200);

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A scan span of 1000 ms makes the client report repeatedly, so onReceiveLocation gets a
        // fix about once a second while the client runs.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    View.OnClickListener onViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.page_search_serve_select_service_tv_id:
                {
                    // Tapping the filter label toggles the popup, which is created once on first
                    // use and reused after that.
                    if(serviceSelectPopupWindow != null && serviceSelectPopupWindow.isShowing())
                    {
                        serviceSelectPopupWindow.dismiss();
                    }
                    else
                    {
                        if(serviceSelectPopupWindow == null)
                        {
                            serviceSelectPopupWindow = new CVServiceSelectPopupWindow(context,getCvServiceSelectPopupwindowClickListener());
                        }
                        serviceSelectPopupWindow.show(selectServiceTv);
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    private CVServiceSelectPopupWindow.CVServiceSelectPopupwindowClickListener getCvServiceSelectPopupwindowClickListener() {
        return new CVServiceSelectPopupWindow.CVServiceSelectPopupwindowClickListener() {
            @Override
            public void onAllServiceClick() {
                serviceSelectPopupWindow.closePopupWindow();
                ToastTool.showToastMsg(context,"全部服务点");
            }

            @Override
            public void onSelfServiceClick() {
                serviceSelectPopupWindow.closePopupWindow();
                ToastTool.showToastMsg(context,"自营服务点");
            }

            @Override
            public void onNotSelfServiceClick() {
                serviceSelectPopupWindow.closePopupWindow();
                ToastTool.showToastMsg(context,"非自营服务点");
            }
        };
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isreturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back first closes an open filter popup and consumes the key; the activity
                // handles back normally only when no popup is showing.
                if(serviceSelectPopupWindow != null && serviceSelectPopupWindow.isShowing())
                {
                    isreturn = true;
                    serviceSelectPopupWindow.dismiss();
                }
                else
                {
                    isreturn = super.onKeyDown(keyCode, event);

                }
                break;


            default:
                isreturn = super.onKeyDown(keyCode, event);
                break;
        }
        return isreturn;
    }

    @Override
    public void onRefresh() {
        // The request itself runs 500 ms after the refresh gesture, posted on mHandler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getServiceData();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 500);
    }

    private void getServiceData()
    {
        String url = HttpUrls.getUrlForSearchService();
        // The current time is the request code, which is handed back to both callbacks.
        new BaseNet<MSearchServes>().postRequest(url, MSearchServes.class, System.currentTimeMillis(), new OnNetCallBackListener<MSearchServes>() {
            @Override
            public void onCallBack(MSearchServes mSearchServes, long requestCode) {
                super.onCallBack(mSearchServes, requestCode);
                // onLoad runs before the result check, so the refresh header stops even when the
                // response is empty.
                onLoad();
                // A null or empty result keeps the list that is already shown.
                if(mSearchServes != null && !TextUtil.isEmpty(mSearchServes.getSearchService()))
                {
                    dataList.clear();
                    dataList.addAll(mSearchServes.getSearchService());
                    mAdapter.setData(dataList);
                    // A pending navigation index refers to the old list, so it is discarded when
                    // the list is replaced.
                    prepareNavi = false;
                    naviItem = -1;
                }
            }

            @Override
            public void onFail(String exceptionMsg, long requestCode) {
                super.onFail(exceptionMsg, requestCode);
                // A failure also stops the refresh header, then shows the error message as a
                // toast.
                onLoad();
                ToastTool.showToastMsg(context,exceptionMsg);
            }
        });
    }


    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        this.currentLocation = bdLocation;
        // Both flags are checked and startNavi resets them; otherwise every 1000 ms update would
        // plan the route again.
        if(prepareNavi && naviItem != -1)
        {
            startNavi(naviItem);
        }
    }


    @Override
    public void onGotoMapClick(int position) {
        // The position comes from the adapter, which renders this same list, so the indexes line
        // up.
        MSearchServe info = dataList.get(position);
        Intent intent = new Intent(context,ACTMap.class);
        intent.putExtra("pile_info",info);
        context.startActivity(intent);

    }

    /**
     * With no fix yet, the request is stored and the client is started. Only the index is kept, so
     * a refresh in between drops the request.
     */
    @Override
    public void onGotoNavi(int item) {
        prepareNavi = true;
        naviItem = item;
        if(currentLocation == null)
        {
            mLocClient.start();
        }
        else
        {
            startNavi(item);
        }
    }

    private void startNavi(int item)
    {
        // The flags are cleared first so the next location callback does not start navigation a
        // second time. If the navigator is not initialised, the request is dropped rather than
        // retried.
        prepareNavi = false;
        naviItem = -1;
        MSearchServe info = dataList.get(item);
        if(BaiduNaviManager.isNaviInited()){
            GuideManager guideManager = new GuideManager(context);
            // position string has the form "lat,lon"
            String tempStrPos = info.getPos();
            // The string is split at the first comma: "31.23,121.47" gives lat "31.23" and lon
            // "121.47".
            String lat = tempStrPos.substring(0,tempStrPos.indexOf(","));
            String lon = tempStrPos.substring(tempStrPos.indexOf(",") + 1);
            // Plans a route from the latest fix to the parsed destination, labelled with the
            // entry's name.
            guideManager.routeplanToNavi(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()), new LatLng(Double.valueOf(lat),Double.valueOf(lon)),info.getName());

            // Only entries that were actually routed are passed to MSGPileOften.addPile.
            MSGPileOften.addPile(info);
        }
    }



}
