/*
 * Keeps a stack of live activities so the app can close the top screen, every screen, or all but
 * one, and can exit the process. Screens push themselves on creation and remove themselves with
 * popActivity(Activity) on destruction; the other pop methods both finish activities and take them
 * off the stack.
 */
package com.evlero.acchargingpile.frame.ota;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：每个界面创建时入栈，销毁时出栈。
 */
public class ActManager {
	private static volatile ActManager instance;// 单例
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActManager() {
	}

	public static ActManager Instance() {
		if (instance == null) {
			synchronized (ActManager.class) {
				if (instance == null) {
					instance = new ActManager();
				}
			}
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 关闭栈顶的界面
	 */
	public void popActivity() {
		// The top is the most recently pushed activity; an empty stack does nothing.
		Activity activity = currentActivity();
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 界面销毁时移出栈，已不在栈中时什么也不做
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	/**
	 * 关闭所有界面并退出程序
	 */
	public void popAllActivity() {
		popAllActivityNoExit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 关闭所有界面，程序不退出
	 */
	public void popAllActivityNoExit() {
		// Iterates over a copy, so activities leaving the stack while they finish cannot break the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Cleared here as well, so the stack is empty even if a finished activity never removes
		// itself.
		activityStack.clear();
	}

	/**
	 * 关闭除 cls 以外的所有界面
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Compares exact classes, so a subclass of cls is closed too; every instance of cls is
			// kept.
			if (!activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	public void forwardActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
