// 差し替え：広告SDK（com.google.android.gms.ads）の代わりの簡易版。動画は流さず、最後まで見たものとして扱う。
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * 動画広告：loadAd で読み込み完了を知らせ、show で最後まで見たときのイベントを順に送る（メインスレッド）
 */
public class RewardedVideoAd {

	/** メインスレッドのハンドラ */
	private final Handler s_handler = new Handler(Looper.getMainLooper());
	/** イベントの通知先 */
	private RewardedVideoAdListener s_listener = null;
	/** 読み込み済みフラグ */
	private boolean s_loaded = false;

	public void setRewardedVideoAdListener(RewardedVideoAdListener a_listener) {
		s_listener = a_listener;
	}

	public void loadAd(String a_adUnitId, AdRequest a_request) {
		// Ignores the unit ID and request and never fails. Loading is always reported on the next
		// main-loop pass.
		s_handler.post(() -> {
			s_loaded = true;
			s_listener.onRewardedVideoAdLoaded();
		});
	}

	public boolean isLoaded() {
		return s_loaded;
	}

	public void show() {
		s_loaded = false;
		// Every event of a full viewing arrives in one main-loop task, with the reward before the
		// close.
		s_handler.post(() -> {
			s_listener.onRewardedVideoAdOpened();
			s_listener.onRewardedVideoStarted();
			s_listener.onRewardedVideoCompleted();
			s_listener.onRewarded(new RewardItem() {});
			s_listener.onRewardedVideoAdClosed();
		});
	}
}
