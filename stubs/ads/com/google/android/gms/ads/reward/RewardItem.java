// 差し替え：広告SDK（com.google.android.gms.ads）の代わりの簡易版。
package com.google.android.gms.ads.reward;

/**
 * 動画を見終えた報酬
 */
public interface RewardItem {
}
