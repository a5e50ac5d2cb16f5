/*
 * Lists message identifiers as enum constants; in declared order their ordinals run 0, 1, 2.
 */
package com.evlero.acchargingpile.frame.trigger;

/**
 * 消息ID
 */
public enum MessageID {

	MESSAGE_START,
	MESSAGE_HOME_REFRESH_IMAGE,
	MESSAGE_END
}
