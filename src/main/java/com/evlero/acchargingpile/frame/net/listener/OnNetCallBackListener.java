/*
 * Callback for network requests: override onCallBack for the result or onFail for the message.
 * Both receive the request code, and both do nothing unless overridden.
 */
package com.evlero.acchargingpile.frame.net.listener;

public abstract class OnNetCallBackListener<T> {
    /**
     * 请求成功回调
     *
     * @param data 回调数据
     */
    public void onCallBack(T data, long requestCode) {
    }


    /**
     * 请求失败回调
     *
     * @param msg 提示信息
     */
    public void onFail(String msg, long requestCode) {
    }
}
