/*
 * Sends HTTP requests through Ion and turns each string response into a callback on an
 * OnNetCallBackListener, tagged with the caller's requestCode. The request methods differ only in
 * body and headers, and all hand the response to the handler from getCallback. That handler first
 * checks for a server error object and otherwise parses the body into clazz. T is fixed per
 * BaseNet instance, so one instance serves one response type.
 */
package com.evlero.acchargingpile.frame.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evlero.acchargingpile.act.login.ACTLogin;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.log.Logger;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.net.model.MResponeError;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseNet<T> {

	public static String APP_VERSION = "v1.6";

	
	/**
	 * Ion's setBodyParameters takes a list of values per key, so each form value becomes a
	 * one-element list; the map must not be null.
	 */
	private Map<String, List<String>> changeMapParams(Map<String, String> map) {
		Map<String, List<String>> mapResult = new HashMap<String, List<String>>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			mapResult.put(entry.getKey(), Arrays.asList(entry.getValue()));
		}
		return mapResult;
	}

	public void postRequest(String url, Class<T> clazz, long requestCode, OnNetCallBackListener<T> onListener) {
		Logger.i("BaseNet", "postRequest: url = " + url);
		Ion.with(AppGlobal.getInstance().getContext()).load("POST",url).asString()
				.setCallback(getCallback(clazz, requestCode, onListener));
	}

	/**
	 * Form-encoded POST; unlike the JSON and GET variants it sends no version headers.
	 */
	public void postRequest(String url, Class<T> clazz, Map<String,String> params, long requestCode, OnNetCallBackListener<T> onListener) {
		Logger.i("BaseNet", "postRequest: url = " + url);
		Ion.with(AppGlobal.getInstance().getContext()).load("POST",url).setBodyParameters(changeMapParams(params)).asString()
				.setCallback(getCallback(clazz, requestCode, onListener));
	}


	public void postRequest(String url, Class<T> clazz, JsonObject jsonPost, long requestCode, OnNetCallBackListener<T> onListener) {
		Logger.i("BaseNet", "postRequest: url = " + url);
		Ion.with(AppGlobal.getInstance().getContext()).load("POST",url).setHeader("Accept-Version", APP_VERSION).setHeader
				("App-Version", APP_VERSION).setJsonObjectBody(jsonPost).asString()
				.setCallback(getCallback(clazz, requestCode, onListener));
	}


	/**
	 * Sends the object serialized to JSON by Ion; only the Accept-Version header is set here.
	 */
	public void postRequest(String url, Class<T> clazz, Object object, long requestCode, OnNetCallBackListener<T> onListener) {
		Logger.i("BaseNet", "postRequest: url = " + url);
		Ion.with(AppGlobal.getInstance().getContext()).load("POST",url).setHeader("Accept-Version", APP_VERSION).setJsonPojoBody(object).asString()
				.setCallback(getCallback(clazz, requestCode, onListener));
	}

	public void getRequest(String url, Class<T> clazz, long requestCode, OnNetCallBackListener<T> onListener){
		Logger.i("BaseNet", "getRequest: url = " + url);
		Ion.with(AppGlobal.getInstance().getContext()).load(url)
				.setHeader("Accept-Version", APP_VERSION).setHeader
				("App-Version", APP_VERSION)
				.asString()
				.setCallback(getCallback(clazz, requestCode, onListener));
	}

	private FutureCallback<String> getCallback(final Class<T> clazz, final long requestCode, final OnNetCallBackListener<T> onListener) {
		FutureCallback<String> listener = new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				// With no listener the response is dropped; any transport error becomes one fixed
				// network message.
				if (onListener != null) {
					if (e == null) {
						if (TextUtil.isEmpty(result)) {
							onListener.onFail("服务器数据出错", requestCode);
						} else {
							try {
								// Every body is first tried as an error object; if it carries an
								// exception code or message, that path wins over normal parsing.
								MResponeError responeError = new Gson().fromJson(result, MResponeError.class);
								if (responeError != null && (responeError.getExceptionCode() != null ||
										responeError.getException() != null)) {
									// The message passed may be null when only the code was set.
									onListener.onFail(responeError.getException(), requestCode);

									// Code "80" also sends the current activity to the login
									// screen after the failure callback.
									if ("80".equals(responeError.getExceptionCode())) {
										ActManager.Instance().forwardActivity(ActManager.Instance()
												.currentActivity(), ACTLogin.class);
									}
								} else if (null != clazz) {
									Logger.i("BaseNet", "getRequest clazz : " + clazz.getSimpleName());
									T data = new Gson().fromJson(result, clazz);
									onListener.onCallBack(data, requestCode);
								}else{
									// With no target class the raw body is handed over as T, so
									// callers passing a null clazz should declare T as String.
									onListener.onCallBack((T) result,requestCode);
								}
							} catch (Exception e1) {
								onListener.onFail("返回数据格式不对!", requestCode);
							}

						}
					} else {
						onListener.onFail("网络连接有问题!", requestCode);
					}
				}
			}

		};
		return listener;
	}

}
