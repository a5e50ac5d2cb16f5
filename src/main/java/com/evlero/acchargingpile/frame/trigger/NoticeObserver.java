/*
 * Defines the register, remove and notify contract that NoticeTrigger_MGR implements to fan a
 * NoticeTrigger out to NoticeTriggerListener objects.
 */
package com.evlero.acchargingpile.frame.trigger;

public interface NoticeObserver {
	// 注册一个主题消息的监听器
	public void registerTopicObserver(NoticeTriggerListener listener);

	// 移除一个主题消息的监听器
	public void removeTopicObserver(NoticeTriggerListener Listener);

	// 通知外部消息变化
	public void notifyTopicObserver(NoticeTrigger trigger);

}
