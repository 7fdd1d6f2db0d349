// 差し替え：広告SDK（com.google.android.gms.ads）の代わりの簡易版。広告は取りに行かない。
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * バナー広告の代わり：読み込むと灰色の帯に「広告」と表示する
 */
public class AdView extends TextView {

	public AdView(Context a_context, AttributeSet a_attrs) {
		super(a_context, a_attrs);
	}

	/**
	 * 広告を読み込む
	 * @param a_request 広告リクエスト
	 */
	public void loadAd(AdRequest a_request) {
		// The SDK's AdView is a ViewGroup filled later. This stub sets its label at once.
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("広告");
	}
}
