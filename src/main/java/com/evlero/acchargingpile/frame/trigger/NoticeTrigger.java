/*
 * Carries one notification. It holds an ID from NoticeTriggerID plus three long arguments and one
 * string argument, whose meaning depends on that ID, and passes them unchanged from
 * notifyTopicObserver to each listener.
 */
package com.evlero.acchargingpile.frame.trigger;

/**
 * 消息
 */
public class NoticeTrigger {
	// 消息ID
	private NoticeTriggerID triggerID;
	// 消息参数
	private long lParam1;
	private long lParam2;
	private long lParam3;
	// 消息字符串参数
	private String strParam;
	/**
	 * The accessors do no checks, so fields never set read as 0 for the longs and as null for
	 * triggerID and strParam.
	 */
	public NoticeTriggerID getTriggerID() {
		return triggerID;
	}
	public void setTriggerID(NoticeTriggerID triggerID) {
		this.triggerID = triggerID;
	}
	public long getlParam1() {
		return lParam1;
	}
	public void setlParam1(long lParam1) {
		this.lParam1 = lParam1;
	}
	public long getlParam2() {
		return lParam2;
	}
	public void setlParam2(long lParam2) {
		this.lParam2 = lParam2;
	}
	public long getlParam3() {
		return lParam3;
	}
	public void setlParam3(long lParam3) {
		this.lParam3 = lParam3;
	}
	public String getStrParam() {
		return strParam;
	}
	public void setStrParam(String strParam) {
		this.strParam = strParam;
	}

	
	
	
}
