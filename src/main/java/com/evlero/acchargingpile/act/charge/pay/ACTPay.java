/*
 * Shows the cost and energy of a charge, then settles it with the server when the confirm text is
 * tapped. findView fills the two amounts, and setOnClickEvent wires the button to pay(). pay()
 * posts this pile's id and the device id, keeps a progress dialog up until one of the two
 * callbacks runs, and on success clears the global charging flag and returns RESULT_OK to the
 * screen that opened it.
 */
package com.evlero.acchargingpile.act.charge.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.model.MChargeObject;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNetForCharge;
import com.evlero.acchargingpile.frame.net.NetStatusTools;
import com.evlero.acchargingpile.frame.net.listener.OnNetForChargeCallBackListener;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.Constant;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述 支付：显示本次充电的金额和电量，确认后向服务器结算
 */
public class ACTPay extends BaseOTA {
    private TextView moneyTv, qualityTv, okTv;//金额,电量,确认支付

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.act_pay);
        setTopBarAndAction("支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_.getActManager().popActivity();
            }
        }, null);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        moneyTv = v.findViewById(R.id.act_pay_money_tv_id);
        qualityTv = v.findViewById(R.id.act_pay_quality_tv_id);
        okTv = v.findViewById(R.id.act_pay_ok_tv_id);
        // 没有传入充电信息时显示保存的充电信息
        MChargeObject model = (MChargeObject) getIntent().getSerializableExtra("charge_info");
        // The intent extra wins; the saved object is only read when no extra was passed.
        if (model == null) {
            model = AppGlobal.getInstance().getSavedChargeObject();
        }
        // With neither source present, both TextViews keep whatever text the layout gives them.
        if (model != null) {
            // Example: a cost of "12.50" and usage of "8.3" display as ¥12.50 and 8.3度.
            moneyTv.setText(String.format("¥%s", model.getCostYuan()));
            qualityTv.setText(String.format("%s度", model.getUsedElectricityKw()));
        }
    }

    @Override
    protected void setOnClickEvent() {
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * 结算本桩本机的充电
     */
    private void pay() {
        // Checked before the dialog is shown, so an offline tap never leaves a progress dialog
        // open.
        if (!NetStatusTools.isNetConnected(context)) {
            ToastTool.showToastMsg(context, "请检查网络状态");
            return;
        }
        DialogTools.Instance().showProgressDialog();
        Map<String, String> params = new HashMap<>();
        // Pile id comes from preferences and may be null if it was never saved; getString returns
        // null in that case.
        params.put("tblPileId", PreferenceMGR.Instance().getString(Constant.PILEID));
        params.put("appMac", AppGlobal.getInstance().getIMEIDeviceID());
        new BaseNetForCharge<MChargeObject>().postRequest(HttpUrls.getUrlForPay(), MChargeObject.class, params, new OnNetForChargeCallBackListener<MChargeObject>() {
            @Override
            public void onCallBack(MChargeObject result, String responseCode, String responseCodeDis) {
                DialogTools.Instance().hideProgressDialog();
                // Success is decided only by a null description; result and responseCode are not
                // read.
                if (responseCodeDis == null) {//支付成功
                    AppGlobal.setIsCharging(false);
                    // Set before finish so the calling screen receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastTool.showToastMsg(context, responseCodeDis);
                }
            }

            @Override
            public void onFail(String exceptionCode, String error) {
                DialogTools.Instance().hideProgressDialog();
                // A null error hides the dialog without a toast.
                if (error != null) {
                    ToastTool.showToastMsg(context, error);
                }
            }
        });
    }
}
