/*
 * Charging screen that shows either a pre-charge view or a charging view, starts a charge over the
 * network and polls the charging view once a minute while a charge runs. A start click clears the
 * saved charge object and posts the pile id from preferences plus the device id. The reply then
 * does one of three things: it opens a finish dialog that leads to the pay screen, it switches to
 * the charging view and turns polling on, or it shows the reply's description as a toast. The
 * scheduler thread never touches views; it posts a message to a main-looper handler only while
 * isNeedRefreshCharge is true. The charging view turns that flag on and off through
 * chargeStatusChange.
 */
package com.evlero.acchargingpile.act.charge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.model.MChargeObject;
import com.evlero.acchargingpile.act.charge.pay.ACTPay;
import com.evlero.acchargingpile.act.charge.view.CVChargeBefore;
import com.evlero.acchargingpile.act.charge.view.CVCharging;
import com.evlero.acchargingpile.act.main.ACTMain;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNetForCharge;
import com.evlero.acchargingpile.frame.net.NetStatusTools;
import com.evlero.acchargingpile.frame.net.listener.OnNetForChargeCallBackListener;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.Constant;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * @描述 充电
 */
public class ACTCharge extends BaseOTA implements CVChargeBefore.OnCVChargeBeforeListener, CVCharging.OnCVCharingListener {
    private TextView tvTitle;
    private ImageView backIv,homeIv;
    private CVChargeBefore cvChargeBefore;
    private CVCharging cvCharging;
    /**
     * Single-thread executor created in initScheduleThread and shut down and cleared in onDestroy.
     */
    private ScheduledThreadPoolExecutor schedule;
    /**
     * Message code posted from the scheduler thread and matched in mHandler.
     */
    private final int MESSAGE_DELAY_REFRESH = 1;

    /**
     * Written on the main thread (start reply, onResume, chargeStatusChange) and read on the
     * scheduler thread, so polling starts or stops at the next 60-second tick.
     */
    private boolean isNeedRefreshCharge=false;//是否需要轮询充电详情

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.act_charge);
        hideTitleBar();
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        tvTitle = v.findViewById(R.id.act_charge_tv_title_id);
        backIv = v.findViewById(R.id.act_charge_back_iv_id);
        homeIv=v.findViewById(R.id.act_charge_home_iv_id);
        cvChargeBefore = v.findViewById(R.id.act_charge_before_view_id);
        cvCharging=v.findViewById(R.id.act_charge_charging);
        backIv.setOnClickListener(onClickListener);
        homeIv.setOnClickListener(onClickListener);
        cvChargeBefore.setOnCVChargeBeforeListener(this);
        cvCharging.setOnCVChargingListener(this);
        // The pile id was stored under Constant.PILEID by ACTChargeControl before this screen
        // opened.
        cvCharging.setCarInfo(PreferenceMGR.Instance().getString(Constant.PILEID));

        // The timer starts as soon as the views exist, but its task does nothing until
        // isNeedRefreshCharge becomes true.
        initScheduleThread();//启动定时任务
    }

    /**
     * 定时刷新
     */
    private void initScheduleThread() {
        // An existing executor is reused, but each call still adds another fixed-delay task to it.
        if (schedule == null)
            schedule = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "charge refresh every 60 seconds");
                }
            });
        // The first run comes 60 s after scheduling, and each later run 60 s after the previous
        // one ends; the run only posts a message so the view is updated on the UI thread.
        schedule.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (isNeedRefreshCharge) {
                    mHandler.sendEmptyMessage(MESSAGE_DELAY_REFRESH);
                }
            }
        }, 60, 60, TimeUnit.SECONDS);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The visible view follows the global charging flag on every resume; polling is cleared
        // only in the not-charging branch and otherwise keeps its current value.
        if (AppGlobal.isCharging()) {
            tvTitle.setText(R.string.STR_CHARGE_08);
            cvCharging.setVisibility(View.VISIBLE);
            cvChargeBefore.setVisibility(View.GONE);
        } else {
            tvTitle.setText(R.string.STR_CHARGE_02);
            cvCharging.setVisibility(View.GONE);
            cvChargeBefore.setVisibility(View.VISIBLE);
            isNeedRefreshCharge = false;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (schedule != null) {
            // shutdownNow drops the pending periodic task, and clearing the field lets a later
            // initScheduleThread build a new executor.
            schedule.shutdownNow();
            schedule = null;
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.act_charge_back_iv_id:
                    app_.getActManager().popActivity();
                    break;
                case R.id.act_charge_home_iv_id:
                    // Home clears every activity on the stack except ACTMain.
                    app_.getActManager().popAllActivityExceptOne(ACTMain.class);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the pay screen puts the charging view into its paused state.
        if (requestCode == CVCharging.REQUEST_CODE_PAY_OK && resultCode == Activity.RESULT_OK) {
            cvCharging.setPauseChargeStatus();
        }
    }

    /**
     * 点击开始充电
     */
    @Override
    public void onStartClick() {
        // Clearing first means a failed request (onFail) leaves no earlier charge object behind.
        AppGlobal.getInstance().setSavedChargeObject(null);
        startCharge();
    }

    /**
     * 开始充电
     */
    private void startCharge() {
        // When offline, no dialog is shown and no request is sent.
        if (!NetStatusTools.isNetConnected(AppGlobal.getInstance().getContext())) {
            ToastTool.showToastMsg(AppGlobal.getInstance().getContext(), "请检查网络状态");
            return;
        }
        // The progress dialog is hidden again in both onCallBack and onFail.
        DialogTools.Instance().showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("tblPileId", PreferenceMGR.Instance().getString(Constant.PILEID));
        params.put("appMac", AppGlobal.getInstance().getIMEIDeviceID());
        BaseNetForCharge<MChargeObject> baseNetForCharge = new BaseNetForCharge<>();
        String url = HttpUrls.getUrlForStartCharge();
        baseNetForCharge.postRequest(url, MChargeObject.class, params, new OnNetForChargeCallBackListener<MChargeObject>() {
            @Override
            public void onCallBack(MChargeObject result, String responseCode, String responseCodeDis) {
                DialogTools.Instance().hideProgressDialog();
                // Any callback, including finished and error-description replies, stores the
                // result; only a started charge marks charging.
                app_.setSavedChargeObject(result);
                // Response codes F0 and F8 skip the charging view and go straight to the finish
                // dialog.
                if ("F0".equals(responseCode) || "F8".equals(responseCode))//充电完成，弹出对话框
                    showchargeFinish("充电完成");
                else
                    if (responseCodeDis == null) {
                        AppGlobal.setIsCharging(true);
                        tvTitle.setText(R.string.STR_CHARGE_08);
                        cvCharging.setVisibility(View.VISIBLE);
                        cvChargeBefore.setVisibility(View.GONE);
                        isNeedRefreshCharge = true;
                    }else
                        ToastTool.showToastMsg(context, responseCodeDis);
            }

            @Override
            public void onFail(String exceptionCode, String error) {
                DialogTools.Instance().hideProgressDialog();
                // A null error closes the dialog silently.
                if (error != null)
                    ToastTool.showToastMsg(context, error);
            }
        });
    }

    /**
     * The argument becomes the dialog message, and confirming opens ACTPay.
     */
    private void showchargeFinish(String responseCodeDis) {
        CustomDialog dialogForSingleButton = DialogTools.getDialogForSingleButton(context, "温馨提示", responseCodeDis, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActManager.Instance().forwardActivity(context, ACTPay.class);
            }
        });
        dialogForSingleButton.show();
    }

    @Override
    public void chargeStatusChange(boolean isCharging) {
        // The charging view reports whether it is charging, and that value turns the 60-second
        // polling on or off.
        isNeedRefreshCharge = isCharging;
    }

    /**
     * Bound to the main looper, so messages sent from the scheduler thread are handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_DELAY_REFRESH) {
                // Each tick calls setCharingStatus(true) on the charging view.
                cvCharging.setCharingStatus(true);
            }
        }
    };
}
