/*
 * Sends charging-related HTTP requests through Ion with a 120 s timeout and reports results to an
 * OnNetForChargeCallBackListener as a code plus message. Responses go through getCallback: a body
 * carrying an error code or message is reported through onFail. Any other body is read as an
 * MChargeResp envelope whose result decides the outcome: a typed success, a notice dialog for code
 * "phs01", or null data with the server's description. A non-empty pile id in a parsed envelope is
 * saved to preferences under Constant.PILEID.
 */
package com.evlero.acchargingpile.frame.net;

import android.content.DialogInterface;

import com.google.gson.Gson;
import com.evlero.acchargingpile.act.charge.model.MChargeResp;
import com.evlero.acchargingpile.act.login.ACTLogin;
import com.evlero.acchargingpile.act.main.ACTMain;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.log.Logger;
import com.evlero.acchargingpile.frame.net.listener.OnNetForChargeCallBackListener;
import com.evlero.acchargingpile.frame.net.model.MResponeError;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.frame.utils.Constant;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class BaseNetForCharge<T> {

    /**
     * Request timeout in milliseconds: 120000 ms is 120 s, applied to every request in this class.
     */
    public static final int TIMEOUT_VALUE = 120000;
    public static String APP_VERSION = "v1.6";

    /**
     * Wraps each form value in a one-element list, the shape setBodyParameters expects; the map
     * must not be null.
     */
    private Map<String, List<String>> changeMapParams(Map<String, String> map) {
        Map<String, List<String>> mapResult = new HashMap<String, List<String>>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mapResult.put(entry.getKey(), Arrays.asList(entry.getValue()));
        }
        return mapResult;
    }

    public void postRequest(String url, Class<T> clazz, OnNetForChargeCallBackListener<T> onListener) {
        Logger.i("BaseNetForCharge", "postRequest: url = " + url);
        Ion.with(AppGlobal.getInstance().getContext())
                .load("POST", url)
                .setTimeout(TIMEOUT_VALUE)
                .asString()
                .setCallback(getCallback(clazz, onListener));
    }

    /**
     * Form POST with the long timeout; like the bare POST it sends no version headers, which only
     * getRequest sets.
     */
    public void postRequest(String url, Class<T> clazz, Map<String, String> params, OnNetForChargeCallBackListener<T> onListener) {
        Logger.i("BaseNetForCharge", "postRequest: url = " + url);
        Ion.with(AppGlobal.getInstance().getContext())
                .load("POST", url)
                .setTimeout(TIMEOUT_VALUE)
                .setBodyParameters(changeMapParams(params))
                .asString()
                .setCallback(getCallback(clazz, onListener));
    }

    public void getRequest(String url, Class<T> clazz, OnNetForChargeCallBackListener<T> onListener) {
        Logger.i("BaseNetForCharge", "getRequest: url = " + url);
        Ion.with(AppGlobal.getInstance().getContext()).load(url).setTimeout(TIMEOUT_VALUE)
                .setHeader("Accept-Version", APP_VERSION).setHeader
                ("App-Version", APP_VERSION)
                .asString()
                .setCallback(getCallback(clazz, onListener));
    }

    /**
     * Unlike BaseNet there is no requestCode: onFail gets (code, message) and onCallBack gets
     * (data, responseCode, message).
     */
    private FutureCallback<String> getCallback(final Class<T> clazz, final OnNetForChargeCallBackListener<T> onListener) {
        FutureCallback<String> listener = new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                if (onListener != null) {
                    if (e == null) {
                        if (TextUtil.isEmpty(result)) {
                            onListener.onFail(null, "服务器数据出错");
                        } else {
                            try {
                                MResponeError responeError = new Gson().fromJson(result, MResponeError.class);
                                if (responeError != null && (responeError.getExceptionCode() != null ||
                                        responeError.getException() != null)) {
                                    // The server's own code and text are passed through; code "80"
                                    // then also opens the login screen.
                                    onListener.onFail(responeError.getExceptionCode(), responeError.getException());

                                    if ("80".equals(responeError.getExceptionCode())) {
                                        ActManager.Instance().forwardActivity(ActManager.Instance()
                                                .currentActivity(), ACTLogin.class);
                                    }
                                } else if (null != clazz) {
                                    // The same body is parsed again, now as the charge envelope,
                                    // once no error fields were found.
                                    MChargeResp resp = new Gson().fromJson(result, MChargeResp.class);
                                    // A non-empty pile id is stored before the result is
                                    // checked, so it is saved even for failed results.
                                    if (resp.getTblPileId() != null && !"".endsWith(resp.getTblPileId())) {
                                        PreferenceMGR.Instance().setString(Constant.PILEID, resp.getTblPileId());
                                    }
                                    // Result "1" is success: responseData is turned back into JSON
                                    // and parsed into clazz, so T is built from the inner payload
                                    // and not from the whole envelope. The message argument is
                                    // null.
                                    if ("1".equals(resp.getResponseResult())) {
                                        Logger.i("BaseNetForCharge", "getRequest clazz : " + clazz.getSimpleName());
                                        Gson gson = new Gson();
                                        T data = new Gson().fromJson(gson.toJson(resp.getResponseData()), clazz);
                                        onListener.onCallBack(data, resp.getResponseCode(), null);
                                    } else if ("phs01".equals(resp.getResponseCode())) {
                                        showResponseDialog(resp.getResponseCodeDis());
                                        onListener.onCallBack(null, resp.getResponseCode(), null);
                                    } else {
                                        // Any other non-success result delivers null data with the
                                        // server's description as the message, through onCallBack
                                        // and not onFail.
                                        onListener.onCallBack(null, resp.getResponseCode(), resp.getResponseCodeDis());
                                    }
                                } else {
                                    // A null clazz is reported as a failure here, whereas BaseNet
                                    // would hand back the raw string.
                                    onListener.onFail(null, "解析类型不存在");
                                }
                            } catch (Exception e1) {
                                onListener.onFail(null, "返回数据格式解析异常!");
                            }
                        }
                    } else {
                        // A TimeoutException gets its own message; every other transport error
                        // shares one.
                        if (e instanceof TimeoutException) {
                            onListener.onFail(null, "通讯超时");
                        } else {
                            onListener.onFail(null, "网络异常");
                        }
                    }
                }
            }

        };
        return listener;
    }

    /**
     * Shows a one-button notice over the current activity; confirming pops every activity except
     * ACTMain. It runs from the response callback, so a current activity must exist at that time.
     */
    private void showResponseDialog(String errorMessage) {
        CustomDialog dialog = DialogTools.getDialogForSingleButton(AppGlobal.getInstance().
                        getActManager().currentActivity(), "温馨提示",
                errorMessage, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppGlobal.getInstance().getActManager().popAllActivityExceptOne(ACTMain.class);
                    }
                }
        );
        dialog.show();
    }

}
