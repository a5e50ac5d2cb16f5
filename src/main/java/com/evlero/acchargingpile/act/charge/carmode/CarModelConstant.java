/*
 * Static holder that passes the chosen brand's sub-model list from ACTSelectCarMode to ACTCarSub.
 * It returns null until it is first set and keeps only the last list set.
 */
package com.evlero.acchargingpile.act.charge.carmode;

import com.evlero.acchargingpile.act.charge.model.MCarSubType;

import java.util.List;

public class CarModelConstant {
	private static List<MCarSubType> savedCarsSub;

	public static List<MCarSubType> getSavedCarsSub() {
		return savedCarsSub;
	}

	public static void setSavedCarsSub(List<MCarSubType> savedCarsSub) {
		CarModelConstant.savedCarsSub = savedCarsSub;
	}


}
