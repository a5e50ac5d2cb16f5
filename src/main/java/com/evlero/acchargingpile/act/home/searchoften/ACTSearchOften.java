/*
 * Shows the user's saved, frequently used service points and can plan a route to one of them.
 * findView builds the pull-to-refresh list, starts a location client and triggers the first
 * refresh, and each refresh reloads the list from MSGPileOften after a short delay. Location fixes
 * arrive in onReceiveLocation and are cached there. A navigation request made before any fix is
 * parked in prepareNavi and naviItem and runs on the next fix. Each navigation that starts also
 * moves that point to the front of the saved list.
 */
package com.evlero.acchargingpile.act.home.searchoften;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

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
import com.evlero.acchargingpile.act.map.ACTMap;
import com.evlero.acchargingpile.act.map.control.GuideManager;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.evlero.acchargingpile.frame.view.pulllist.XListView;

import java.util.ArrayList;

public class ACTSearchOften extends BaseOTA implements XListView.IXListViewListener,BDLocationListener, SearchServeAdapter.OnSearchServeAdapterListener {

    private XListView mListView;
    private ArrayList<MSearchServe> dataList = new ArrayList<>();
    private Handler mHandler;
    private SearchServeAdapter mAdapter;

    private LocationClient mLocClient;
    private BDLocation currentLocation;
    private boolean prepareNavi = false; // 是否等待定位后导航
    /**
     * -1 means no navigation is waiting; any other value is a position in dataList, read when the
     * fix arrives.
     */
    private int naviItem = -1; // 等待导航操作的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(this.getLayoutInflater().inflate(R.layout.page_search_often, null));
        super.setTopBarAndAction("常用服务点", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_.getActManager().popActivity();
            }
        }, null);
        super.showTitleDivider();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic location requests started in findView.
        mLocClient.stop();
    }

    @Override
    public void onRefresh() {
        // 刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getServiceData();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private void getServiceData() {
        // Ends the refresh and load-more indicators first, whatever the reload finds.
        onLoad();
        MSearchServes serveList = MSGPileOften.getSearchOften();
        // When nothing is stored or the stored list is empty, the rows already shown are kept.
        if( serveList != null && !TextUtil.isEmpty(serveList.getSearchService())) {
            dataList.clear();
            dataList.addAll(serveList.getSearchService());
            // The same dataList object is passed each time, so the adapter and onGotoMapClick
            // index the same rows.
            mAdapter.setData(dataList);
        }
    }

    @Override
    protected void findView(View contentRootView) {
        mHandler = new Handler();
        // 列表相关
        mListView = (XListView) contentRootView.findViewById(R.id.home_search_often_list);
        mListView.setPullRefreshEnable(true);
        // Loading more is turned off, which matches the empty onLoadMore.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);            // 打开gps
        option.setCoorType("bd09ll");       // 设置坐标类型
        // Asks for a fresh fix about every 1000 ms, so onReceiveLocation keeps firing while the
        // client runs.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // This Handler belongs to the current thread, so the posted refresh can only run after
        // findView returns, by which time mAdapter below is set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.autoRefresh();
            }
        }, 200);
        mAdapter = new SearchServeAdapter(context, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        this.currentLocation = bdLocation;
        // Both conditions must hold, and startNavi clears them, so a pending request runs on one
        // fix only.
        if (prepareNavi && naviItem != -1) {
            startNavi(naviItem);
        }
    }

    @Override
    public void onGotoMapClick(int postion) {
        // 到地图上显示位置
        MSearchServe info = dataList.get(postion);
        Intent intent = new Intent(context, ACTMap.class);
        intent.putExtra("pile_info", info);
        context.startActivity(intent);
    }

    @Override
    public void onGotoNavi(int postion) {
        prepareNavi = true;
        naviItem = postion;
        // Without a fix, the route waits for onReceiveLocation, which uses the stored position
        // then.
        if (currentLocation == null) {
            // 开始定位
            mLocClient.start();
        } else {
            startNavi(postion);
        }
    }

    private void startNavi(int postion) {
        // The flags are reset before anything else, so a later fix does not start a second
        // navigation, even when navigation is not initialised and nothing else happens.
        prepareNavi = false;
        naviItem = -1;
        // 导航到
        MSearchServe info = dataList.get(postion);

        if(BaiduNaviManager.isNaviInited()){
            // 直接导航，不用输入起始点，目的地
            GuideManager manager = new GuideManager(context);
            String pos = info.getPos();
            // pos is read as latitude, comma, longitude: for "31.2,121.5" the first substring is
            // 31.2 and the second is 121.5.
            String lat = pos.substring(0,pos.indexOf(","));
            String lng = pos.substring(pos.indexOf(",") + 1);
            manager.routeplanToNavi( new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    new LatLng(Double.valueOf(lat), Double.valueOf(lng)),
                    info.getName());

            // 加入到常用服务点
            MSGPileOften.addPile(info);
        }
    }
}
