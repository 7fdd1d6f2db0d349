// 差し替え：広告SDK（com.google.android.gms.ads）の代わりの簡易版。
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * 広告SDKの入口
 */
public class MobileAds {

	/** 初期化（差し替えでは何もしない） */
	public static void initialize(Context a_context, String a_appId) {
	}

	/** 動画広告を返す */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context a_context) {
		// Returns a new object on each call, whereas the SDK returns one shared instance.
		return new RewardedVideoAd();
	}
}
