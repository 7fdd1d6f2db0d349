/*
 * Level selection screen: each level view passes its tag to ListActivity as FILE. onResume loads
 * the banner only when isFree and isDspBanner both return true; otherwise it hides the banner.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.CommonUtil;

/**
 * 謎かけ選択画面
 */
public class SelectActivity extends Activity {

	/** 自信の画面のコンテキスト */
	private final Context s_context = this;

	/** 共通処理クラス */
	private CommonUtil s_com = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 共通処理クラスの初期化
		this.s_com = new CommonUtil(this.getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));

		// 画面呼び出し
		setContentView(R.layout.select);

	}// onCreate（）おわり

	/**
	 * 各レベルの一覧を表示
	 * @param v Ｖｉｅｗ
	 */
	public void goList(View v) {
		// リストクラスへインテントを飛ばす
		Intent intent = new Intent(s_context, ListActivity.class);
		// The tagged view must carry an asset base name such as "q_normal", because ListActivity
		// appends ".txt" to it. A view with no tag would throw here.
		intent.putExtra("FILE", v.getTag().toString());
		startActivityForResult(intent, 0);

	}// goList（）おわり

	@Override
	protected void onResume() {
		super.onResume();

		// 広告の初期化
		AdView adView = (AdView) this.findViewById(R.id.adView);

		if(s_com.isFree() == true && s_com.isDspBanner(s_context) == true) {
			adView.setVisibility(View.VISIBLE);
			// AdRequestオブジェクトの生成
	        AdRequest adRequest = new AdRequest.Builder().build();
	        // 広告を読み込み
	        adView.loadAd(adRequest);
		}else {
			adView.setVisibility(View.GONE);
		}

	}// onResume（）おわり

}// 親クラスおわり
