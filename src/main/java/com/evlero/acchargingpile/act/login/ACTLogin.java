/*
 * Login screen that prefills the phone number and password saved after an earlier attempt, checks
 * the number's format and posts both fields to the login endpoint. On a response it stores the
 * credentials and keeps the car type and session id in app-wide state. It then pops the other
 * activities and opens ACTMain. A failure shows a dialog with the server's message. A first back
 * press only warns, and a second press within 1.5 seconds closes every activity.
 */
package com.evlero.acchargingpile.act.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.login.model.MLogin;
import com.evlero.acchargingpile.act.main.ACTMain;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.RegexpUtil;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ACTLogin extends BaseOTA {
    private EditText etUsername, etPassword;
    private Button btnLogin;
    private TextView tvForgetPwd, tvRegister;
    private int curTabIndex = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit warning; starting at 0
     * means the first press always warns.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(getLayoutInflater().inflate(R.layout.page_login, null));
        hideTitleBar();
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        etUsername = (EditText) v.findViewById(R.id.editText_username);
        etPassword = (EditText) v.findViewById(R.id.editText_password);
        btnLogin = (Button) v.findViewById(R.id.button_login);
        tvForgetPwd = (TextView) v.findViewById(R.id.forget_pwd);
        tvRegister = (TextView) v.findViewById(R.id.tv_register);

        // These keys are written by saveLoginUserInfo; null or empty values leave the fields
        // blank.
        String username = PreferenceMGR.Instance().getString("j_username");
        String password = PreferenceMGR.Instance().getString("j_password");

        if (username != null && !"".equals(username)) {
            etUsername.setText(username);
        }

        if (password != null && !"".equals(password)) {
            etPassword.setText(password);
        }
    }

    @Override
    protected void setOnClickEvent() {
        super.setOnClickEvent();

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the number's format is checked here; an empty password is still sent to the
                // server.
                if (RegexpUtil.isMobile(etUsername.getText().toString()))
                    login(etUsername.getText().toString(), etPassword.getText().toString());
                else
                    ToastTool.showToastMsg(ACTLogin.this, "您输入的手机号码可能不正确");
            }
        });

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastTool.showToastMsg(ACTLogin.this, "请联系客服找回密码！");
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_.getActManager().forwardActivity(ACTLogin.this, ACTRegister.class);
            }
        });
    }

    private void login(final String userName, final String password) {
        DialogTools.Instance().showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("j_username", userName);
        params.put("j_password", password);

        BaseNet net = new BaseNet();
        // The current time is passed as the request code; the callbacks receive it back but do not
        // read it.
        net.postRequest(HttpUrls.getURL_Login(), MLogin.class, params, Calendar.getInstance().getTimeInMillis(), new OnNetCallBackListener<MLogin>() {
            @Override
            public void onCallBack(MLogin result, long requestCode) {
                DialogTools.Instance().hideProgressDialog();
                // Credentials are saved on every success callback before the result is inspected,
                // so the next visit prefills them even when result is null.
                saveLoginUserInfo(userName, password);

                if (result != null && result.getUserInfo() != null) {
                    AppGlobal.setCarType(result.getUserInfo().getCarTypeDis());
                }
                if (result != null) {
                    // The session id is stored with the "JSESSIONID=" prefix already attached.
                    app_.setJSESSIONID("JSESSIONID=" + result.get_sessionid());
                }

                // Navigation happens even when result is null, and in that case the car type and
                // session id keep their earlier values.
                gotoACTMain();
            }

            @Override
            public void onFail(String error, long requestCode) {
                DialogTools.Instance().hideProgressDialog();
                loginFailed(userName, password, error);
            }
        });
    }

    private void gotoACTMain() {
        // Asks the activity manager to pop every activity except ACTLogin before ACTMain is
        // started.
        app_.getActManager().popAllActivityExceptOne(ACTLogin.class);
        Intent intent = new Intent(context, ACTMain.class);
        startActivity(intent);
    }

    private void saveLoginUserInfo(String userName, String password) {
        PreferenceMGR.Instance().setString("j_username", userName);
        PreferenceMGR.Instance().setString("j_password", password);
    }

    /**
     * The error text is split on "#" and its first part is shown only when there are at least two
     * parts. For example, "Wrong password#101" shows "Wrong password", while text with no "#"
     * keeps the default retry prompt.
     */
    private void loginFailed(final String userName, final String password, String errMsg) {
        String errorMessage = "登录失败，是否重试？";
        if (errMsg != null && !"".equals(errorMessage)) {
            String[] errorInfo = errMsg.split("#");
            if (errorInfo.length > 1) {
                errorMessage = errorInfo[0];
            }
        }

        // The button handler is empty, so confirming starts no retry.
        CustomDialog dialog = DialogTools.getDialogForSingleButton(ACTLogin.this, "温馨提示", errorMessage, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyProcessed = false;
        // Example: presses at 10,000 ms and 11,000 ms differ by 1,000, not over 1,500, so the
        // second press pops all activities, while a press at 12,000 ms would warn again and
        // restart the window. That branch leaves isKeyProcessed false, so the event is reported as
        // not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 1500) {
                Toast.makeText(ACTLogin.this,
                        getString(R.string.STR_COMMON_11),
                        Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                isKeyProcessed = true;
            } else {
                app_.getActManager().popAllActivity();
            }
        } else {
            isKeyProcessed = super.onKeyDown(keyCode, event);
        }
        return isKeyProcessed;
    }
}
