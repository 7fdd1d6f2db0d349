// 差し替え：広告SDK（com.google.android.gms.ads）の代わりの簡易版。
package com.google.android.gms.ads.reward;

/**
 * 動画広告のイベント
 */
public interface RewardedVideoAdListener {
	void onRewardedVideoAdLoaded();
	void onRewardedVideoAdOpened();
	void onRewardedVideoStarted();
	void onRewardedVideoAdClosed();
	/**
	 * This stub's RewardItem declares no methods, unlike the SDK's RewardItem, which gives the
	 * reward's type and amount.
	 */
	void onRewarded(RewardItem a_reward);
	void onRewardedVideoCompleted();
	void onRewardedVideoAdLeftApplication();
	void onRewardedVideoAdFailedToLoad(int a_errorCode);
}
