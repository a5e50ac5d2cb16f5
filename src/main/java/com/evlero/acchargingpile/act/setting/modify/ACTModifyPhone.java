package com.evlero.acchargingpile.act.setting.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.frame.ota.BaseOTA;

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
                login(etPhone.getText().toString(), etPassword.getText().toString());
            }
        });
    }

    private void login(String userName, String password) {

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
