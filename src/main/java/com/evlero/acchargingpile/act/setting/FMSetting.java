/*
 * Settings fragment. It shows the logged-in phone number, which is stored under "j_username", and
 * offers changing the password or logging out. onCreateView hands the inflated layout and title to
 * BaseFM. findView and setOnClickEvent bind the views and listeners, and the listener step expects
 * the views to be bound already. Logging out deletes the stored credentials, clears the activity
 * stack without exiting, then opens the login screen.
 */
package com.evlero.acchargingpile.act.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.login.ACTLogin;
import com.evlero.acchargingpile.act.setting.modify.ACTModifyPassword;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.frame.ota.BaseFM;

public class FMSetting extends BaseFM {
    private TextView tvPhoneNum;
    private LinearLayout llModifyPassword;//修改密码
    private Button btnDestroy;//注销

    private CustomDialog customDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, group, savedInstanceState);
        // The layout is inflated with no parent and passed to the base class as the page body.
        super.setContentField(inflater.inflate(R.layout.fm_setting, null));
        super.setTitleAndAction(getString(R.string.STR_SETTING_01), -1, null);
        super.showTitleDivider();
        return view;
    }

    @Override
    protected void findView(View owner) {
        tvPhoneNum = (TextView) owner.findViewById(R.id.tv_phone_num);
        llModifyPassword = (LinearLayout) owner.findViewById(R.id.ll_modify_password);
        btnDestroy = (Button) owner.findViewById(R.id.btn_destory);
        //显示手机号
        tvPhoneNum.setText(PreferenceMGR.Instance().getString("j_username"));
    }

    @Override
    protected void setOnClickEvent() {
        llModifyPassword.setOnClickListener(onClick);
        btnDestroy.setOnClickListener(onClick);
    }

    /**
     * One listener serves both the password row and the logout button, dispatching on view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_modify_password:
                    //修改密码
                    ActManager.Instance().forwardActivity(getActivity(), ACTModifyPassword.class);
                    break;
                case R.id.btn_destory:
                    showDestoryDialog();
                    break;
            }
        }
    };

    //提示是否注销账户。
    private void showDestoryDialog() {
        // The cancel handler does nothing itself, so cancelling leaves the stored credentials in
        // place.
        customDialog = DialogTools.getDialogForTwoButtons(getActivity(), "温馨提示", "您确认注销账户吗？", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, "注销", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With both keys removed, ACTSplash.goToLogIn finds no username on the next launch
                // and skips auto-login.
                PreferenceMGR.Instance().removeData("j_username");
                PreferenceMGR.Instance().removeData("j_password");

                // Credentials are cleared first, then the stack is emptied without exiting and the
                // login screen is opened from this fragment's activity.
                app_.getActManager().popAllActivityNoExit();
                app_.getActManager().forwardActivity(getActivity(), ACTLogin.class);

            }
        });
        customDialog.show();
    }

}
