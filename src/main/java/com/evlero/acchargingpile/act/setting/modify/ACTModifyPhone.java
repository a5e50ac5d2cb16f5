/*
 * Changes the account phone number, which also serves as the login username. The stored username
 * identifies the account, and the typed password and new number are posted to the modify-phone
 * URL. On success "j_username" is overwritten, so FMSetting shows the new number and ACTSplash
 * auto-logs in with it. Neither field is checked locally, so empty text is sent as is.
 */
package com.evlero.acchargingpile.act.setting.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.net.model.MResponeError;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号
 */

public class ACTModifyPhone extends BaseOTA {
    private EditText etPhone;
    private EditText etPassword;
    private Button btnModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(getLayoutInflater().inflate(R.layout.page_modify_phone, null));
        setTopBarAndAction("修改手机号", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                app_.getActManager().popActivity();
            }
        }, null);

    }

    @Override
    protected void findView(View owner) {
        super.findView(owner);
        etPhone = (EditText) owner.findViewById(R.id.et_phone);
        etPassword = (EditText) owner.findViewById(R.id.et_password);
        btnModify = (Button) owner.findViewById(R.id.btn_modify);
    }

    @Override
    protected void setOnClickEvent() {
        super.setOnClickEvent();

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read from the fields at click time.
                modify(etPhone.getText().toString(), etPassword.getText().toString());
            }
        });
    }

    /**
     * userName holds the new phone number. It is final so the success callback can store it.
     */
    private void modify(final String userName, String password) {
        DialogTools.Instance().showProgressDialog();
        Map<String, String> params = new HashMap<>();
        // The old username goes under "j_username" and the new number under "phone".
        params.put("j_username", PreferenceMGR.Instance().getString("j_username"));
        // The typed password is sent but never saved.
        params.put("j_password", password);
        params.put("phone", userName);

        BaseNet<MResponeError> net = new BaseNet<>();
        net.postRequest(HttpUrls.getUrlForModifyPhone(), MResponeError.class, params, Calendar.getInstance().getTimeInMillis(), new OnNetCallBackListener<MResponeError>() {
            @Override
            public void onCallBack(MResponeError result, long requestCode) {
                DialogTools.Instance().hideProgressDialog();
                // Preferences change only after the server replies. On failure the old username
                // stays stored.
                PreferenceMGR.Instance().setString("j_username", userName);
                ToastTool.showToastMsg(ACTModifyPhone.this, "手机号修改成功");
                app_.getActManager().popActivity();
            }

            @Override
            public void onFail(String error, long requestCode) {
                DialogTools.Instance().hideProgressDialog();
                // The error is shown and the screen stays open, so the user can retry.
                ToastTool.showToastMsg(ACTModifyPhone.this, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
