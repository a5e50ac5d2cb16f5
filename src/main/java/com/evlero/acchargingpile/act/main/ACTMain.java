/*
 * Runs the main screen. A radio group swaps one fragment at a time into a frame container, and a
 * separate button asks the server whether this device is charging before it opens the charge,
 * payment or QR-scan screen. onCreate registers the activity with the app's activity manager, sets
 * the layout, binds the views and then wires the listeners. Wiring checks the first radio child,
 * which fires the listener and shows the home fragment. curTabIndex is set by the listener and
 * read by isFirst and by the back-key handler, which uses it to choose between going back to tab 0
 * and the double-press exit.
 */
package com.evlero.acchargingpile.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.ACTCharge;
import com.evlero.acchargingpile.act.charge.model.MChargeObject;
import com.evlero.acchargingpile.act.charge.pay.ACTPay;
import com.evlero.acchargingpile.act.charge.qrcode.ACTQrCodeScanCapture;
import com.evlero.acchargingpile.act.help.FMHelp;
import com.evlero.acchargingpile.act.home.FMHome;
import com.evlero.acchargingpile.act.setting.FMSetting;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNetForCharge;
import com.evlero.acchargingpile.frame.net.NetStatusTools;
import com.evlero.acchargingpile.frame.net.listener.OnNetForChargeCallBackListener;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.HashMap;
import java.util.Map;

public class ACTMain extends FragmentActivity {
    public static final String IS_CHARGING = "isCharging";

    /**
     * Cast from the Application in onCreate; it supplies the activity manager and stores the
     * charge object that the status callback receives.
     */
    protected AppGlobal app_;
    private FrameLayout llTabRoot;// 摆放内容的容器（碎片）
    private RadioGroup m_radioGroup;
    private Button btnCharge;
    private int curTabIndex = 0;// 当前TAB所在的index
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press on the home tab always shows the toast.
     */
    private long firstTime = 0;
    private FragmentManager fm;
    private FragmentTransaction ft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_ = (AppGlobal) getApplication();
        // Pushed before the layout is set; onKeyDown later calls popAllActivity on this same
        // manager.
        app_.getActManager().pushActivity(this);

        setContentView(R.layout.page_main);
        findViewByID();
        // Must run after findViewByID, because it uses the radio group and button bound there.
        setOnClickEvent();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViewByID(){
        fm = getSupportFragmentManager();
        llTabRoot = (FrameLayout) findViewById(R.id.ll_tab_root);
        m_radioGroup = (RadioGroup)findViewById(R.id.main_radiogroup);
        btnCharge = (Button)findViewById(R.id.btn_charge);
    }

    protected void setOnClickEvent() {
        m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.RadioButton0:
                        curTabIndex = 0;
                        changeHome();
                        break;
                    case R.id.RadioButton2:
                        curTabIndex =2;
                        changeHelp();
                        break;
                    case R.id.RadioButton3:
                        curTabIndex = 3;
                        changeSetting();
                        break;
                }
            }
        });

        // Checked only after the listener is attached, so the check fires onCheckedChanged and
        // loads the home fragment; if the order were swapped, the container would start empty.
        RadioButton radioButton = (RadioButton) m_radioGroup
                .getChildAt(0);
        radioButton.toggle();

        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIsCharging();
            }
        });
    }

    private void changeHome() {
        // Each tab switch builds a new fragment and replaces the container's content, so no
        // fragment instance survives a switch; the tab name goes in under the key "name".
        ft = fm.beginTransaction();
        FMHome tab = new FMHome();
        Bundle bundle = new Bundle();
        bundle.putString("name", "首页");
        tab.setArguments(bundle);
        ft.replace(R.id.ll_tab_root, tab);
        ft.commit();
    }

    /**
     * Chooses by the global charging flag alone: the charge screen if it is set, otherwise the QR
     * scanner, with no network request.
     */
    private void changeCharge(){
        if(AppGlobal.isCharging()){
            startActivity(new Intent(ACTMain.this, ACTCharge.class));
        }else{
            startActivity(new Intent(ACTMain.this, ACTQrCodeScanCapture.class));
        }
    }

    private void changeHelp() {
        ft = fm.beginTransaction();
        FMHelp tab = new FMHelp();
        Bundle bundle = new Bundle();
        bundle.putString("name", "帮助");
        tab.setArguments(bundle);
        ft.replace(R.id.ll_tab_root, tab);
        ft.commit();
    }

    private void changeSetting() {
        ft = fm.beginTransaction();
        FMSetting tab = new FMSetting();
        Bundle bundle = new Bundle();
        bundle.putString("name", "设置");
        tab.setArguments(bundle);
        ft.replace(R.id.ll_tab_root, tab);
        ft.commit();
    }

    /**
     * True only while the tab at index 0 is current.
     */
    public boolean isFirst() {
        return curTabIndex == 0;
    }

    /**
     * index is a child position in the radio group, not a radio button id; toggle checks an
     * unchecked RadioButton and fires the listener, while an already checked one stays as it is.
     */
    public void gotoTabBy(int index) {
        RadioButton radioButton = (RadioButton) m_radioGroup
                .getChildAt(index);
        radioButton.toggle();
    }

    /**
     * Does nothing when index is already current; otherwise it sends message 1 to a main-looper
     * Handler, which calls gotoTabBy 300 ms later.
     */
    private void gotoTabDelayBy(final int index) {
        if (curTabIndex != index) {
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            gotoTabBy(index);
                            break;
                    }
                }
            }.sendEmptyMessageDelayed(1, 300);
        }
    }

    private void getIsCharging() {
        // With no connection it only shows a toast and never opens the progress dialog, so there
        // is nothing to hide.
        if (!NetStatusTools.isNetConnected(AppGlobal.getInstance().getContext())) {
            ToastTool.showToastMsg(AppGlobal.getInstance().getContext(),"请检查网络状态");
            return ;
        }

        DialogTools.Instance().showProgressDialog();
        // 请求参数
        Map<String, String> params = new HashMap<>();
        // The device is identified to the server by this id under the key appMac.
        params.put("appMac", AppGlobal.getInstance().getIMEIDeviceID());

        BaseNetForCharge<MChargeObject> baseForPower = new BaseNetForCharge<MChargeObject>();
        baseForPower.postRequest(HttpUrls.getUrlForIsCharging(),MChargeObject.class,
                params, new OnNetForChargeCallBackListener<MChargeObject>() {
                    @Override
                    public void onCallBack(MChargeObject result,String responseCode,String responseCodeDis) {
                        // Hidden first on both the success and the failure path, so the dialog
                        // does not stay up once the request has answered.
                        DialogTools.Instance().hideProgressDialog();

                        // The literal is on the left of each equals, so a null responseCode
                        // matches no branch and ends at the scan screen.
                        if("1".equals(responseCode)){//进入充电页面
                            AppGlobal.setIsCharging(false);
                            app_.setSavedChargeObject(result);
                            ActManager.Instance().forwardActivity(ACTMain.this,ACTCharge.class);
                        }else if("2".equals(responseCode)){//正在充电，进入充电界面
                            AppGlobal.setIsCharging(true);
                            app_.setSavedChargeObject(result);
                            ActManager.Instance().forwardActivity(ACTMain.this,ACTCharge.class);
                        }else if("3".equals(responseCode) || "4".equals(responseCode) || "5".equals(responseCode)){//进入支付页面
                            AppGlobal.setIsCharging(false);
                            app_.setSavedChargeObject(result);
                            Intent intent = new Intent(ACTMain.this, ACTPay.class);
                            // Besides saving the object on the application, passes it to the
                            // payment screen as the charge_info extra.
                            intent.putExtra("charge_info", result);
                            startActivity(intent);
                        }else {//跳转到扫码界面
                            AppGlobal.setIsCharging(false);
                            ActManager.Instance().forwardActivity(ACTMain.this,ACTQrCodeScanCapture.class);
                        }
                    }

                    @Override
                    public void onFail(String exceptionCode, String error) {
                        DialogTools.Instance().hideProgressDialog();
                        // A null error shows no toast; the user only sees the dialog close.
                        if (error != null) {
                            ToastTool.showToastMsg(ACTMain.this,error);
                        }
                    }
                });
    }

    // 首页按两次返回键退出，其他TAB返回首页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Example: presses at 10000 ms and 11000 ms are 1000 ms apart, inside 1500, so the second
        // one calls popAllActivity; a gap over 1500 shows the toast again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (curTabIndex == 0) {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 1500) {
                    Toast.makeText(this, getString(R.string.STR_COMMON_11),
                            Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    // Returning true consumes this first press, so the default back handling does
                    // not close the activity.
                    result = true;
                } else {
                    // result stays false here, so after the pop the event is reported as not
                    // handled.
                    app_.getActManager().popAllActivity();
                }
            } else {
                // On any other tab the press only selects child 0, and result stays false.
                gotoTabBy(0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
