/*
 * Drop-down popup offering three service filter choices over a full-screen backdrop. The
 * constructor inflates the layout and wires every clickable view to one shared listener. That
 * listener forwards each choice to the callback given at construction, while a tap on the backdrop
 * only dismisses the window. Callers open it with show and close it with closePopupWindow, because
 * picking an option does not dismiss it by itself.
 */
package com.evlero.acchargingpile.act.home.searchserve.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlero.acchargingpile.R;

/**
 * 服务商列表筛选弹窗
 */

public class CVServiceSelectPopupWindow extends PopupWindow {

    private Context context;
    /**
     * Receives the three choice callbacks; it may be null, and then option taps do nothing while
     * backdrop taps still close the window.
     */
    private CVServiceSelectPopupwindowClickListener cvServiceSelectPopupwindowClickListener;
    private View rootView;
    private TextView allServiceTv, notSelfServiceTv, selfServiceTv;

    public CVServiceSelectPopupWindow(Context context, CVServiceSelectPopupwindowClickListener cvServiceSelectPopupwindowClickListener) {
        super(context);
        this.context = context;
        this.cvServiceSelectPopupwindowClickListener = cvServiceSelectPopupwindowClickListener;
        init();
    }

    /**
     * Runs once from the constructor, before any show call. The same listener goes on the root
     * view and the three options, so a tap that lands outside the options reaches the root case
     * and closes the window.
     */
    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv_service_select_popup_window, null);

        rootView = contentView.findViewById(R.id.cv_service_select_popup_window_rootview_id);
        allServiceTv = (TextView) contentView.findViewById(R.id.cv_service_select_popup_window_all_service_tv_id);
        notSelfServiceTv = (TextView) contentView.findViewById(R.id.cv_service_select_popup_window_not_self_service_tv_id);
        selfServiceTv = (TextView) contentView.findViewById(R.id.cv_service_select_popup_window_self_service_tv_id);



        allServiceTv.setOnClickListener(onClickListener);
        notSelfServiceTv.setOnClickListener(onClickListener);
        selfServiceTv.setOnClickListener(onClickListener);
        rootView.setOnClickListener(onClickListener);

        setContentView(contentView);
        // Match-parent in both directions makes the root view fill the area below the anchor,
        // which is what lets it serve as the closing backdrop.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 动画效果
        setAnimationStyle(R.style.animPopWindowScaleDownUp);
        // With no background drawable and outside touches turned off, closing goes through the
        // root view's click handler rather than through touches outside the window.
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        update();
    }

    public void show(View parent) {
        showAsDropDown(parent);
    }

    public void closePopupWindow() {
        if (this != null && isShowing()) {
            this.dismiss();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id; an id not listed here falls through with no
            // effect.
            switch (view.getId()) {
                case R.id.cv_service_select_popup_window_rootview_id:
                    closePopupWindow();
                    break;
                case R.id.cv_service_select_popup_window_all_service_tv_id:
                    if (cvServiceSelectPopupwindowClickListener != null)
                        cvServiceSelectPopupwindowClickListener.onAllServiceClick();
                    break;
                case R.id.cv_service_select_popup_window_not_self_service_tv_id:
                    if (cvServiceSelectPopupwindowClickListener != null)
                        cvServiceSelectPopupwindowClickListener.onNotSelfServiceClick();
                    break;
                case R.id.cv_service_select_popup_window_self_service_tv_id:
                    if (cvServiceSelectPopupwindowClickListener != null)
                        cvServiceSelectPopupwindowClickListener.onSelfServiceClick();
                    break;
            }
        }
    };

    public interface CVServiceSelectPopupwindowClickListener {
        void onAllServiceClick();

        void onNotSelfServiceClick();

        void onSelfServiceClick();
    }
}
