/*
 * Charge tab fragment with two entry points: scanning a QR code opens ACTQrCodeScanCapture for a
 * result, and choosing a car mode opens ACTSelectCarMode. The tab title comes from a string
 * resource, and the content is inflated here and handed to the base fragment's layout, whose view
 * is what onCreateView returns.
 */
package com.evlero.acchargingpile.act.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.carmode.ACTSelectCarMode;
import com.evlero.acchargingpile.act.charge.qrcode.ACTQrCodeScanCapture;
import com.evlero.acchargingpile.frame.ota.BaseFM;

/**
 * 充电
 */

public class FMCharge extends BaseFM {
    private final String TAG = FMCharge.class.getSimpleName();
    private LayoutInflater inflater;// 打气
    /**
     * Request code used when starting the scanner activity.
     */
    private static final int SCANNING_REQUEST_CODE = 1;
    private TextView scanQrCodeTv, selectCarModeTv;//扫描二维码,选择车型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent and passed to the base class, which places it in
        // its own container.
        super.setContentField(inflater.inflate(R.layout.fm_charge, null));
        super.setTitleAndAction(getString(R.string.STR_CHARGE_01), -1, null);
        super.showTitleDivider();//设置分割线

        return v;
    }

    @Override
    protected void findView(View v) {
        scanQrCodeTv = v.findViewById(R.id.fm_charge_scan_qr_code_tv_id);
        selectCarModeTv = v.findViewById(R.id.fm_charge_select_car_mode_tv_id);
    }

    @Override
    protected void setOnClickEvent() {
        scanQrCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ACTQrCodeScanCapture.class);
                // CLEAR_TOP removes activities above an existing scanner instance instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNING_REQUEST_CODE);
            }
        });
        selectCarModeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so no result returns to this fragment.
                startActivity(new Intent(context, ACTSelectCarMode.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
