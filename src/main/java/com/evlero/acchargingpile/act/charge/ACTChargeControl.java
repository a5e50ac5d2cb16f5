/*
 * Confirmation screen opened after a QR scan. It reads the "scanResult" extra, stores the pile id
 * in preferences for the charge screen, and lets the user choose a car type or go on to ACTCharge.
 * An empty extra shows an error toast and finishes before the layout is set. A car type chosen in
 * ACTSelectCarMode comes back in the "carType" extra, is saved in AppGlobal and is shown in
 * carModeTv.
 */
package com.evlero.acchargingpile.act.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.carmode.ACTSelectCarMode;
import com.evlero.acchargingpile.act.charge.qrcode.mode.MScanRespone;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.Constant;
import com.evlero.acchargingpile.frame.utils.TextUtil;

/**
 * @描述 充电控制
 */
public class ACTChargeControl extends BaseOTA {
    private ImageView  backIv,cancleIv, okIv, selectCarModeIv;
    private TextView carModeTv;//车辆模式
    /**
     * Request code for ACTSelectCarMode, checked again in onActivityResult.
     */
    private final int SELECT_CAR_TYPE=1;//选择车型
    /**
     * Holds the parsed scan fields; in this class only the pile id is used afterwards, by
     * persisting it.
     */
    private MScanRespone scanRespone = new MScanRespone();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanResultStr = getIntent().getStringExtra("scanResult");
        if (TextUtil.isEmpty(scanResultStr)) {
            ToastTool.showToastMsg(context, "扫描结果出错！");
            finish();
        } else {
            // Lines are read as id, address, name; for example "P01\nRoad 5\nPile A" gives id P01,
            // address Road 5 and name Pile A. Any other line count sets no field.
            String[] scanResults = scanResultStr.split("\\n");
            if (scanResults.length == 3) {
                scanRespone.setPileName(scanResults[2]);
                scanRespone.setAddess(scanResults[1]);
                scanRespone.setPileId(scanResults[0]);
            } else if (scanResults.length == 2) {
                scanRespone.setAddess(scanResults[1]);
                scanRespone.setPileId(scanResults[0]);
            } else if (scanResults.length == 1) {
                scanRespone.setPileId(scanResults[0]);
            }
            // ACTCharge reads this key for its start request and for the charging view, so it must
            // be written before that screen opens.
            PreferenceMGR.Instance().setString(Constant.PILEID, scanRespone.getPileId());
            setContentField(R.layout.act_charge_control);
            hideTitleBar();
        }
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        backIv=v.findViewById(R.id.act_charge_control_back_iv_id);
        carModeTv=v.findViewById(R.id.act_charge_control_car_mode_tv_id);
        cancleIv=v.findViewById(R.id.act_charge_control_cancle_iv_id);
        okIv=v.findViewById(R.id.act_charge_control_ok_iv);
        selectCarModeIv=v.findViewById(R.id.act_charge_control_select_car_mode_iv_id);
        backIv.setOnClickListener(onClickListener);
        cancleIv.setOnClickListener(onClickListener);
        okIv.setOnClickListener(onClickListener);
        selectCarModeIv.setOnClickListener(onClickListener);
        // Shows the car type already held in AppGlobal, so an earlier choice survives reopening
        // this screen.
        carModeTv.setText(AppGlobal.getCarType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_CAR_TYPE && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without data leaves both the label and the global car type unchanged.
            if (data != null) {
                String carType = data.getStringExtra("carType");
                carModeTv.setText(carType);
                AppGlobal.setCarType(carType);
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.act_charge_control_back_iv_id://返回
                // Back and cancel fall through to the same pop.
                case R.id.act_charge_control_cancle_iv_id://取消
                    app_.getActManager().popActivity();
                    break;
                case R.id.act_charge_control_ok_iv://确定
                    Intent intent = new Intent(context, ACTCharge.class);
                    startActivity(intent);
                    // Finishing means leaving ACTCharge does not return to this confirmation
                    // screen.
                    finish();
                    break;
                case R.id.act_charge_control_select_car_mode_iv_id://选择车型
                    startActivityForResult(new Intent(context, ACTSelectCarMode.class),SELECT_CAR_TYPE);
                    break;
            }
        }
    };
}
