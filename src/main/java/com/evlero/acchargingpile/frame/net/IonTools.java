/*
 * Loads remote images into ImageViews with Ion. All three methods behave the same, showing
 * R.drawable.trans while loading and on failure, and differ only in the kind of image their
 * callers pass.
 */
package com.evlero.acchargingpile.frame.net;

import android.widget.ImageView;

import com.evlero.acchargingpile.R;
import com.koushikdutta.ion.Ion;

public class IonTools {

	/**
	 * 用户头像
	 */
	public static void setHttpPortrait(ImageView iv,String url){
		Ion.with(iv).placeholder(R.drawable.trans)
				.error(R.drawable.trans)
				.load(url);
	}
	/**
	 * 照片
	 */
	public static void setHttpPhoto(ImageView iv,String url){
		Ion.with(iv).placeholder(R.drawable.trans)
				.error(R.drawable.trans)
				.load(url);
	}
	/**
	 * 广告页
	 */
	public static void setHttpAds(ImageView iv,String url){
		Ion.with(iv).placeholder(R.drawable.trans)
				.error(R.drawable.trans)
				.load(url);
	}

}
