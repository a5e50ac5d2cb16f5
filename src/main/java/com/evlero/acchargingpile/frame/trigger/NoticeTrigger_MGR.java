/*
 * Keeps one process-wide list of listeners and delivers each NoticeTrigger to them on the Android
 * main thread. Callers fetch the single manager through Instance, register or remove listeners,
 * and call notifyTopicObserver. Delivery happens later, when the main looper handles a posted
 * message, not inside the notify call. The listener list is a plain unsynchronized ArrayList
 * shared by the registering code and the main-thread dispatch loop.
 */
package com.evlero.acchargingpile.frame.trigger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 消息结构生成管理类
 */
public class NoticeTrigger_MGR implements NoticeObserver {

	/**
	 * volatile lets the double-checked lock in Instance publish a fully built manager to other
	 * threads; the lock is taken only while instance is still null.
	 */
	private static volatile NoticeTrigger_MGR instance;
	// 当前所有的主题消息观察者
	private ArrayList<NoticeTriggerListener> observers;

	private NoticeTrigger_MGR() {
		this.observers = new ArrayList<NoticeTriggerListener>();
		this.init();
	}

	public static NoticeTrigger_MGR Instance() {
		if (instance == null) {
			synchronized (NoticeTrigger_MGR.class) {
				if (instance == null) {
					instance = new NoticeTrigger_MGR();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	private void init() {
	}

	@Override
	public void registerTopicObserver(NoticeTriggerListener observer) {
		// 观察者是否存在,
		if (!this.observers.contains(observer)) {
			// contains compares with equals, so registering the same listener twice keeps one
			// entry and gives one callback per trigger.
			this.observers.add(observer);
		}
	}

	@Override
	public void removeTopicObserver(NoticeTriggerListener observer) {
		// 是否存在于观察列表中
		int i = this.observers.indexOf(observer);
		// 如果存在
		if (i >= 0) {
			this.observers.remove(i);
		}
	}

	@Override
	public void notifyTopicObserver(final NoticeTrigger trigger) {

		// A fresh Handler on the main looper is created per call, so notify can be called from any
		// thread while the listeners run on the main thread.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// 通知
					for (int i = 0; i < observers.size(); i++) {
						NoticeTriggerListener observer = observers.get(i);
						observer.onTopicTrigger(trigger);
					}
				}
				super.handleMessage(msg);
			}
		};
		handler.sendEmptyMessage(1);
	}

}
