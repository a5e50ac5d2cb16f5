/*
 * Callback for charging requests: onCallBack gets the data with a response code and its
 * description, and onFail gets a code and a message. Both do nothing unless overridden.
 */
package com.evlero.acchargingpile.frame.net.listener;

public abstract class OnNetForChargeCallBackListener<T> {
    /**
     * 请求成功回调
     *  @param data 回调数据
     */
    public void onCallBack(T data, String responseCode,String responseCodeDis) {
    }


    /**
     * 请求失败回调
     *  @param msg 提示信息
     */
    public void onFail(String responseCode,String msg) {
    }
}
