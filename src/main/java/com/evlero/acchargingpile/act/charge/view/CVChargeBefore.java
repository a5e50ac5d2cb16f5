/*
 * Compound view shown before charging starts. Every constructor stores the context and then calls
 * init, which inflates the layout into this LinearLayout and wires the start image to one click
 * handler. A tap on that image is passed to the registered OnCVChargeBeforeListener, so the host
 * decides what starting a charge means. Taps are ignored until a listener is set.
 */
package com.evlero.acchargingpile.act.charge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlero.acchargingpile.R;

/**
 * 描述:充电前View
 */
public class CVChargeBefore extends LinearLayout {
    private Context context;
    private ImageView startChargeIv;

    private OnCVChargeBeforeListener onCVChargeBeforeListener;

    public void setOnCVChargeBeforeListener(OnCVChargeBeforeListener onCVChargeBeforeListener) {
        this.onCVChargeBeforeListener = onCVChargeBeforeListener;
    }

    public interface OnCVChargeBeforeListener {
        void onStartClick();
    }

    public CVChargeBefore(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public CVChargeBefore(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CVChargeBefore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    /**
     * Inflating with this as the root attaches the layout's children to this view, so the start
     * image is looked up inside it.
     */
    private void init() {
        startChargeIv = (ImageView) LayoutInflater.from(context).inflate(R.layout.act_charge_before_charge, this).findViewById(R.id
                .act_charge_before_start_iv_id);
        startChargeIv.setOnClickListener(onClickListener);
    }

    /**
     * As a field initializer this runs before each constructor body, so it is already set when
     * init attaches it.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.act_charge_before_start_iv_id://开始充电
                    if (onCVChargeBeforeListener != null) {
                        onCVChargeBeforeListener.onStartClick();
                    }
                    break;
            }
        }
    };

}
