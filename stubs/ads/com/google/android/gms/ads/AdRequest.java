// 差し替え：広告SDK（com.google.android.gms.ads）の代わりの簡易版。
package com.google.android.gms.ads;

/**
 * 広告リクエスト（中身は持たない）
 */
public class AdRequest {

	public static class Builder {
		/**
		 * Builds an empty request. The SDK's request carries the options set on its builder.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
