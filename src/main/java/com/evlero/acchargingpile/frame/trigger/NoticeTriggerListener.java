/*
 * Callback type for NoticeTrigger_MGR; every registered listener receives every trigger, whatever
 * its ID.
 */
package com.evlero.acchargingpile.frame.trigger;

/**
 * 需要得到消息的对象，需要实现接口NoticeTriggerListener，并完成注册
 * NoticeTrigger_MGR.Instance().registerTopicObserver(this);
 * 当消息到来时在主线程中调用函数onTopicTrigger(NoticeTrigger trigger)
 * 他的参数就是消息
 * 如果要不再接收消息，
 * NoticeTrigger_MGR.Instance().removeTopicObserver(this);
 */

public interface NoticeTriggerListener {
	/**
	 * Runs on the main thread after notifyTopicObserver queues it, so a slow body delays
	 * everything else on that thread's queue.
	 */
	public void onTopicTrigger(NoticeTrigger trigger);
	

}
