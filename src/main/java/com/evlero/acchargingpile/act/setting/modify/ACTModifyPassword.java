/*
 * Screen for changing the account password. The old, new and confirmation entries are checked
 * locally. Then the stored username plus the old and new passwords are posted to the
 * modify-password URL. On success the new password replaces "j_password" in preferences, so
 * ACTSplash's auto-login sends it on the next launch, and the screen closes. A progress dialog
 * covers the request and is hidden in both callbacks.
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
 * 修改密码
 */

public class ACTModifyPassword extends BaseOTA {
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private Button btnModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(getLayoutInflater().inflate(R.layout.page_modify_password, null));
        setTopBarAndAction("修改密码", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The top-bar back action pops this activity off the ActManager stack.
                app_.getActManager().popActivity();
            }
        }, null);

    }

    @Override
    protected void findView(View owner) {
        // The base class binds its own views first.
        super.findView(owner);
        etOldPassword = (EditText) owner.findViewById(R.id.et_old_password);
        etNewPassword = (EditText) owner.findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) owner.findViewById(R.id.et_confirm_password);
        btnModify = (Button) owner.findViewById(R.id.btn_modify);//完成
    }

    @Override
    protected void setOnClickEvent() {
        super.setOnClickEvent();

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is read at click time, so the current input is always what gets
                // validated.
                modify(etOldPassword.getText().toString(), etNewPassword.getText().toString(), etConfirmPassword.getText().toString());
            }
        });
    }

    private void modify(String oldPassword, String newPassword, String confirmPassword) {
        // The checks run in order: empty old password, empty new password, then empty or
        // mismatched confirmation. The first failure shows a toast and returns before any dialog
        // or request. For example, new "b" with confirm "c" gives the mismatch toast.
        // Whitespace-only input counts as non-empty.
        if ("".equals(oldPassword)) {
            ToastTool.showToastMsg(this, "请输入旧密码");
            return;
        }

        if ("".equals(newPassword)) {
            ToastTool.showToastMsg(this, "请输入新密码");
            return;
        }
        if ("".equals(confirmPassword) || !newPassword.equals(confirmPassword)) {
            ToastTool.showToastMsg(this, "请确保两次新密码输入一致");
            return;
        }

        // Shown only after validation passes, which is why both callbacks must hide it.
        DialogTools.Instance().showProgressDialog();
        Map<String, String> params = new HashMap<>();
        // The account is identified by the stored username, not by anything typed on this screen.
        params.put("j_username", PreferenceMGR.Instance().getString("j_username"));
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);

        BaseNet<MResponeError> net = new BaseNet<>();
        // The current time in milliseconds is passed as the request code and comes back in both
        // callbacks.
        net.postRequest(HttpUrls.getUrlForModifyPassword(), MResponeError.class, params, Calendar.getInstance().getTimeInMillis(), new OnNetCallBackListener<MResponeError>() {
            @Override
            public void onCallBack(MResponeError result, long requestCode) {
                DialogTools.Instance().hideProgressDialog();
                // The stored password is updated only on this path, keeping it in step with the
                // server for later auto-login.
                PreferenceMGR.Instance().setString("j_password", newPassword);
                ToastTool.showToastMsg(ACTModifyPassword.this, "密码修改成功");
                // The result object is not inspected; reaching onCallBack is treated as success.
                app_.getActManager().popActivity();
            }

            @Override
            public void onFail(String error, long requestCode) {
                DialogTools.Instance().hideProgressDialog();
                // The error text is shown as received and the screen stays open, so the user can
                // retry.
                ToastTool.showToastMsg(ACTModifyPassword.this, error);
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
