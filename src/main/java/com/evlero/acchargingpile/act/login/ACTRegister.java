/*
 * Registration screen that takes a phone number, a password, a code copied from a picture and a
 * car type chosen on ACTSelectCarMode. A random picture is shown on creation, and tapping it
 * cycles through the set. The register button checks each input in turn and only then posts the
 * username, password and car type key. Success shows a toast and closes the screen, and a failure
 * shows the server's error as a toast.
 */
package com.evlero.acchargingpile.act.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.carmode.ACTSelectCarMode;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.net.model.MResponeError;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.evlero.acchargingpile.frame.utils.RegexpUtil;
import com.evlero.acchargingpile.net.HttpUrls;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 注册
 */
public class ACTRegister extends BaseOTA {

    private Button btnTitleBack;
    private EditText etUsername, etPassword, etAuth;
    private ImageView ivAuth;
    private Button btnCarType, btnRegister;

    /**
     * Shared index into authResources and authValues, kept between 0 and 7 so the shown picture
     * and the expected code stay paired.
     */
    private int curAuthIndex;
    /**
     * Parallel to authValues: picture i must go with authValues[i]. Both arrays must change
     * together and keep eight entries, matching the bound of 8 used in findView and in the tap
     * handler.
     */
    private int[] authResources = new int[]{
            R.drawable.auth_0242,
            R.drawable.auth_0465,
            R.drawable.auth_0536,
            R.drawable.auth_2447,
            R.drawable.auth_0629,
            R.drawable.auth_3461,
            R.drawable.auth_5363,
            R.drawable.auth_8422
    };
    private String[] authValues = new String[]{
            "0242", "0465", "0536", "2447", "0629", "3461", "5363", "8422"
    };

    /**
     * Request code for the car type picker, matched again in onActivityResult.
     */
    private final int SELECT_CAR_TYPE = 1;
    /**
     * Key of the chosen car type, set only in onActivityResult; until a choice comes back it stays
     * null and registration is refused.
     */
    private String carTypeKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(getLayoutInflater().inflate(R.layout.page_login_register, null));
        hideTitleBar();
    }

    @Override
    protected void findView(View v) {
        btnTitleBack = (Button) v.findViewById(R.id.btn_title_back);
        etUsername = (EditText) v.findViewById(R.id.editText_username);
        etPassword = (EditText) v.findViewById(R.id.editText_password);
        etAuth = (EditText) v.findViewById(R.id.editText_auth);
        ivAuth = (ImageView) v.findViewById(R.id.iv_auth);
        btnCarType = (Button) v.findViewById(R.id.btn_select_car_type);
        btnRegister = (Button) v.findViewById(R.id.button_register);

        // nextInt(8) yields 0 to 7, one for each entry, and a new picture is picked each time
        // findView runs.
        curAuthIndex = new Random().nextInt(8);
        ivAuth.setImageResource(authResources[curAuthIndex]);
    }

    @Override
    protected void setOnClickEvent() {
        btnTitleBack.setOnClickListener(onClick);
        ivAuth.setOnClickListener(onClick);
        btnCarType.setOnClickListener(onClick);
        btnRegister.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title_back:
                    app_.getActManager().popActivity();
                    break;
                case R.id.iv_auth:
                    // Wraps around, so a tap on picture 7 shows picture 0 next.
                    curAuthIndex++;
                    if (curAuthIndex >= 8)
                        curAuthIndex = 0;

                    ivAuth.setImageResource(authResources[curAuthIndex]);
                    break;
                case R.id.btn_select_car_type:
                    startActivityForResult(new Intent(context, ACTSelectCarMode.class), SELECT_CAR_TYPE);
                    break;
                case R.id.button_register:
                    // Checks run in a fixed order and only the first failure is reported: phone
                    // format, then non-empty password, then the code, then the car type.
                    if (!isPhoneNumValid()) {
                        ToastTool.showToastMsg(context, "请填写正确的手机号");
                    } else {
                        if ("".equals(etPassword.getText().toString())) {
                            ToastTool.showToastMsg(ACTRegister.this, "请填写密码");
                        } else {
                            // The code is compared with equals against the untrimmed input, so
                            // surrounding spaces make it fail.
                            if (!authValues[curAuthIndex].equals(etAuth.getText().toString())) {
                                ToastTool.showToastMsg(ACTRegister.this, "验证码不对");
                            } else {
                                if (carTypeKey == null || "".equals(carTypeKey))
                                    ToastTool.showToastMsg(ACTRegister.this, "请选择车型");
                                else
                                    register(etUsername.getText().toString().trim(), etPassword.getText().toString(), etAuth.getText().toString());
                            }
                        }
                    }
                    break;
            }
        }
    };

    //检测手机号格式是否正确
    private boolean isPhoneNumValid() {
        String phoneNumStr = etUsername.getText().toString().trim();
        return RegexpUtil.isMobile(phoneNumStr);
    }

    /**
     * Sends the trimmed phone number as username, the password as typed and carTypeKey, which the
     * click handler has already checked to be non-empty.
     */
    private void register(String userName, String password, String auth) {
        DialogTools.Instance().showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        params.put("carType", carTypeKey);

        BaseNet net = new BaseNet();
        net.postRequest(HttpUrls.getURL_Register(), MResponeError.class, params, Calendar.getInstance().getTimeInMillis(), new OnNetCallBackListener<MResponeError>() {
            @Override
            public void onCallBack(MResponeError result, long requestCode) {
                DialogTools.Instance().hideProgressDialog();
                ToastTool.showToastMsg(ACTRegister.this, "注册成功");
                // Closes the screen through the ActManager singleton once registration succeeds.
                ActManager.Instance().popActivity();
            }

            @Override
            public void onFail(String error, long requestCode) {
                DialogTools.Instance().hideProgressDialog();
                ToastTool.showToastMsg(ACTRegister.this, error);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data is ignored and any earlier choice is kept; otherwise
        // the "key" extra becomes carTypeKey and the "carType" extra is shown on the button.
        if (requestCode == SELECT_CAR_TYPE && resultCode == RESULT_OK && data != null) {
            carTypeKey = data.getStringExtra("key");
            btnCarType.setText(data.getStringExtra("carType"));
        }
    }
}
