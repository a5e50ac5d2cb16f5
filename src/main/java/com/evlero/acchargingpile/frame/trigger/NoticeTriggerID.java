/*
 * Identifiers a NoticeTrigger can carry; the dispatcher never reads them, so listeners must
 * compare getTriggerID themselves.
 */
package com.evlero.acchargingpile.frame.trigger;

public enum  NoticeTriggerID {
	START,
	WeiXin_Pay_SUccess,
	END
}
