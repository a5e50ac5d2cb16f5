/*
 * Compound view for a running charge session: it shows duration, energy and cost from the charge
 * object kept in AppGlobal, and lets the user refresh, pause or resume. Each of the three actions
 * checks connectivity and posts the pile id and device id to its endpoint. It hides the progress
 * dialog in both callbacks and stores the returned object back into AppGlobal. Codes F0 and F8 end
 * the session through a dialog that opens the pay screen. Otherwise a null responseCodeDis counts
 * as success, and a non-null one is shown as a toast. setCarInfo must be called before refresh or
 * pause, and the context must be an Activity for the pay screen to open.
 */
package com.evlero.acchargingpile.act.charge.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.model.MChargeObject;
import com.evlero.acchargingpile.act.charge.pay.ACTPay;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNetForCharge;
import com.evlero.acchargingpile.frame.net.NetStatusTools;
import com.evlero.acchargingpile.frame.net.listener.OnNetForChargeCallBackListener;
import com.evlero.acchargingpile.frame.utils.Constant;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:充电中View
 */
public class CVCharging extends LinearLayout {
    private Context context;
    private TextView timeTv, qualityTv, moneyTv, refreshTv;
    private ImageView stopIv, continueChargeIv;
    private OnCVCharingListener onCVChargingListener;//充电中状态回调，用于修改图标图
    /**
     * 充电桩流水号
     */
    private String plieId;

    public void setOnCVChargingListener(OnCVCharingListener onCVChargingListener) {
        this.onCVChargingListener = onCVChargingListener;
    }

    /**
     * Called with true after a successful resume and false after a successful pause.
     */
    public interface OnCVCharingListener {
        void chargeStatusChange(boolean isContinueCharge);
    }

    public CVCharging(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public CVCharging(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CVCharging(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    /**
     * Inflating with this as the root makes contentView this view, so each lookup searches the
     * inflated layout. One click handler serves refresh, stop and continue.
     */
    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.act_charge_charging, this);
        timeTv = (TextView) contentView.findViewById(R.id.act_charge_charging_time_tv_id);
        qualityTv = (TextView) contentView.findViewById(R.id.act_charge_charging_quality_tv_id);
        moneyTv = (TextView) contentView.findViewById(R.id.act_charge_charging_money_tv_id);
        refreshTv = (TextView) contentView.findViewById(R.id.act_charge_charging_refresh_tv_id);

        stopIv = (ImageView) contentView.findViewById(R.id.act_charge_charging_stop_iv_id);
        continueChargeIv = (ImageView) contentView.findViewById(R.id.act_charge_charging_continue_iv_id);
        stopIv.setOnClickListener(onClickListener);
        refreshTv.setOnClickListener(onClickListener);
        continueChargeIv.setOnClickListener(onClickListener);
    }

    /**
     * As a field initializer this runs before each constructor body, so it is non-null when init
     * attaches it to the three controls.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.act_charge_charging_refresh_tv_id://刷新

                    doRefreshCharge();
                    break;

                case R.id.act_charge_charging_stop_iv_id://停止

                    pauseCharging();
                    break;

                case R.id.act_charge_charging_continue_iv_id://继续充电

                    continueCharing();
                    break;
            }
        }
    };

    /**
     * 设置充电该商信息
     */
    public void setChargeValue() {
        // Reads the shared session object rather than a parameter, so callers store the latest
        // response in AppGlobal first. When it is null the three texts keep their previous values.
        MChargeObject model = AppGlobal.getInstance().getSavedChargeObject();
        if (model != null) {
            timeTv.setText(model.getDurationDis());
            // Values are inserted with %s unformatted, so an energy value of 12.5 shows as 12.5度
            // and a cost of 8.4 as ¥8.4, with no rounding.
            qualityTv.setText(String.format("%s度", model.getUsedElectricityKw()));
            moneyTv.setText(String.format("¥%s", model.getCostYuan()));
        }
    }

    /**
     * 暂停充电
     */
    public void pauseCharging() {
        // This toast uses the application context from AppGlobal, while the later toasts use this
        // view's context.
        if (!NetStatusTools.isNetConnected(AppGlobal.getInstance().getContext())) {
            ToastTool.showToastMsg(AppGlobal.getInstance().getContext(), "请检查网络状态");
        } else {
            // With no id from setCarInfo, no request is sent and no progress dialog is shown.
            if (TextUtil.isEmpty(plieId)) {
                ToastTool.showToastMsg(context, "充电桩ID出错～");
            } else {
                DialogTools.Instance().showProgressDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put("tblPileId", plieId);
                params.put("appMac", AppGlobal.getInstance().getIMEIDeviceID());
                BaseNetForCharge baseNet = new BaseNetForCharge<MChargeObject>();
                baseNet.postRequest(HttpUrls.getUrlForPauseCharge(), MChargeObject.class, params, new OnNetForChargeCallBackListener<MChargeObject>() {
                    @Override
                    public void onCallBack(MChargeObject vo, String responseCode, String responseCodeDis) {
                        DialogTools.Instance().hideProgressDialog();
                        // The response is stored and displayed before its code is checked, so the
                        // totals update even when the session has ended or a message comes back.
                        AppGlobal.getInstance().setSavedChargeObject(vo);
                        setChargeValue();
                        // Either code takes the finish path instead of the pause path, so the
                        // buttons are not switched to the paused layout.
                        if ("F0".equals(responseCode) || "F8".equals(responseCode)) {//充电完毕
                            showchargeFinish("充电完成");
                        } else {//暂停充电
                            // A null description is the only success signal. The view then
                            // switches to paused and opens the pay screen with request code
                            // REQUEST_CODE_PAY_OK.
                            if (responseCodeDis == null) {
                                setPauseChargeStatus();
                                //跳转到支付页面
                                Intent intent = new Intent(context, ACTPay.class);
                                // The returned object goes to the pay screen under the key
                                // charge_info.
                                intent.putExtra("charge_info", vo);
                                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAY_OK);

                            } else {
                                ToastTool.showToastMsg(context, responseCodeDis);
                            }

                        }
                    }

                    @Override
                    public void onFail(String exceptionCode, String error) {
                        DialogTools.Instance().hideProgressDialog();
                        if (error != null) {
                            ToastTool.showToastMsg(context, error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Request code for both routes to ACTPay; the Activity hosting this view receives it in
     * onActivityResult.
     */
    public final static int REQUEST_CODE_PAY_OK = 1;

    /**
     * 继续充电
     */
    public void continueCharing() {
        if (!NetStatusTools.isNetConnected(AppGlobal.getInstance().getContext())) {
            ToastTool.showToastMsg(AppGlobal.getInstance().getContext(), "请检查网络状态");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Unlike pause and refresh, the pile id comes from preferences, not from setCarInfo,
            // and is sent without an emptiness check.
            params.put("tblPileId", PreferenceMGR.Instance().getString(Constant.PILEID));
            params.put("appMac", AppGlobal.getInstance().getIMEIDeviceID());
            DialogTools.Instance().showProgressDialog();
            BaseNetForCharge baseNet = new BaseNetForCharge<MChargeObject>();
            baseNet.postRequest(HttpUrls.getUrlForContinueCharge(), MChargeObject.class, params, new OnNetForChargeCallBackListener<MChargeObject>() {
                @Override
                public void onCallBack(MChargeObject vo, String responseCode, String responseCodeDis) {
                    DialogTools.Instance().hideProgressDialog();
                    // Unlike pause, the texts are redrawn only through setContinueChargeStatus on
                    // success. On finish or a message, the stored object changes but the display
                    // does not.
                    AppGlobal.getInstance().setSavedChargeObject(vo);
                    if ("F0".equals(responseCode) || "F8".equals(responseCode)) {//充电完毕
                        showchargeFinish("充电完成");
                    } else {
                        if (responseCodeDis == null) {
                            // Hides continue, shows stop and refresh, redraws the totals and
                            // reports true to the listener.
                            setContinueChargeStatus();
                        } else {
                            ToastTool.showToastMsg(context, responseCodeDis);
                        }

                    }
                }

                @Override
                public void onFail(String exceptionCode, String error) {
                    DialogTools.Instance().hideProgressDialog();
                    if (error != null) {
                        ToastTool.showToastMsg(context, error);
                    }
                }
            });


        }
    }

    /**
     * 刷新
     */
    public void doRefreshCharge() {
        if (!NetStatusTools.isNetConnected(AppGlobal.getInstance().getContext())) {
            ToastTool.showToastMsg(AppGlobal.getInstance().getContext(), "请检查网络状态");
        } else {
            if (TextUtil.isEmpty(plieId)) {
                ToastTool.showToastMsg(context, "充电桩ID出错～");
            } else {

                DialogTools.Instance().showProgressDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put("tblPileId", plieId);
                params.put("appMac", AppGlobal.getInstance().getIMEIDeviceID());
                BaseNetForCharge baseNet = new BaseNetForCharge<MChargeObject>();
                baseNet.postRequest(HttpUrls.getUrlForGetCharge(), MChargeObject.class, params, new OnNetForChargeCallBackListener<MChargeObject>() {
                    @Override
                    public void onCallBack(MChargeObject vo, String responseCode, String responseCodeDis) {
                        DialogTools.Instance().hideProgressDialog();
                        // On success only the texts are redrawn, and button visibility is left as
                        // it was.
                        AppGlobal.getInstance().setSavedChargeObject(vo);
                        if ("F0".equals(responseCode) || "F8".equals(responseCode)) {//充电完毕
                            showchargeFinish("充电完成");
                        } else {
                            if (responseCodeDis == null) {
                                setChargeValue();
                            } else {
                                ToastTool.showToastMsg(context, responseCodeDis);
                            }

                        }
                    }

                    @Override
                    public void onFail(String exceptionCode, String error) {
                        DialogTools.Instance().hideProgressDialog();
                        if (error != null) {
                            ToastTool.showToastMsg(context, error);
                        }
                    }
                });

            }
        }
    }

    /**
     * The parameter is the dialog message, and every caller passes the same fixed text. Confirming
     * opens the pay screen without a charge_info extra, unlike the pause path, so ACTPay gets no
     * charge object in this Intent.
     */
    private void showchargeFinish(String responseCodeDis) {
        CustomDialog dialog = DialogTools.getDialogForSingleButton(context, "温馨提示", responseCodeDis, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, ACTPay.class);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAY_OK);

            }
        });
        dialog.show();
    }

    /**
     * 设置充电状态
     */
    public void setCharingStatus(boolean isCharing) {
        // Only true has an effect, starting a refresh request. False leaves the view unchanged, so
        // the paused layout is set through setPauseChargeStatus.
        if (isCharing) {
            doRefreshCharge();
        }
    }

    /**
     * 设置继续充电状态
     */
    public void setContinueChargeStatus() {
        continueChargeIv.setVisibility(View.GONE);
        stopIv.setVisibility(View.VISIBLE);
        refreshTv.setVisibility(View.VISIBLE);
        setChargeValue();
        if (onCVChargingListener != null) {
            onCVChargingListener.chargeStatusChange(true);
        }
    }

    /**
     * 设置暂停充电状态
     */
    public void setPauseChargeStatus() {
        // Mirror of setContinueChargeStatus, leaving only continue visible. The totals are not
        // redrawn here because pauseCharging already did so before calling it.
        stopIv.setVisibility(View.GONE);
        continueChargeIv.setVisibility(View.VISIBLE);
        refreshTv.setVisibility(View.GONE);
        if (onCVChargingListener != null) {
            onCVChargingListener.chargeStatusChange(false);
        }
    }

    /**
     * 把充电 流水号给赋值
     */
    public void setCarInfo(String info) {
        // Stores the id used by refresh and pause. Resume reads its id from preferences instead,
        // so the two sources can differ.
        plieId = info;

    }
}
