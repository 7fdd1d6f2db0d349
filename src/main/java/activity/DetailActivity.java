/*
 * Shows one riddle's level, number and question, and reveals its hint and answer in dialogs.
 * onCreate fills the s_ fields from intent extras. toHint gates the first hint behind a rewarded
 * video ad, whose callbacks set s_hintFlg and then open the hint dialog. toAnswer shows the
 * answer, and on the first reveal, when isDspBanner returns true, it reports the view on a
 * background thread. In shuffle mode next() reads the riddle asset files, picks a random row and
 * overwrites the s_ fields. It also resets both flags, so later hint and answer dialogs use the
 * new riddle.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import common.CommonUtil;
import common.api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * 謎かけ詳細画面
 */
public class DetailActivity extends Activity {

	/** 自信の画面のコンテキスト */
	private final Context s_context = this;

	/** 共通処理クラス */
	private CommonUtil s_com = null;

	/** 共通API処理クラス */
	private api s_api = null;

	/** ヒント解放フラグ */
	private Boolean s_hintFlg = false;
	/** 回答解放フラグ */
	private Boolean s_answerFlg = false;

	/** 動作モード */
	private String s_mode = "";
	/** 遷移元クラスから渡されたレベル */
	private String s_level = "";
	/** レベル */
	private String s_levelText = "";
	/** ID */
	private String s_id = "";
	/** 問題 */
	private String s_question = "";
	/** ヒント */
	private String s_hint = "";
	/** 答え */
	private String s_answer = "";

	/** テキスト項目：レベル */
	TextView s_textview_level = null;
	/** テキスト項目：問題 */
	TextView s_textview_question = null;
	/** テキスト項目：ヒント */
	TextView s_textview_hint = null;
	/** テキスト項目：ヒントサブ */
	TextView s_textview_hint_sub = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 共通処理クラスの初期化
		this.s_com = new CommonUtil(this.getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));
		// s_api is used later by runnableWatchNazonazo on a worker thread to report that an answer
		// was viewed.
		this.s_api = new api(this.getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));

		setContentView(R.layout.detail);

		// 項目の初期化
		this.s_textview_level = (TextView)findViewById(R.id.textview_level);
		this.s_textview_question = (TextView)findViewById(R.id.textview_question);
		this.s_textview_hint = (TextView)findViewById(R.id.textview_hint);
		this.s_textview_hint_sub = (TextView)findViewById(R.id.textview_hint_sub);
		Button btn_next = (Button)findViewById(R.id.btn_next);

		Intent receiveIntent = getIntent();

		// Only the MODE value "shuffle" shows the next button. ListActivity sends "list" with an
		// empty LEVEL, so its riddles cannot be shuffled.
		this.s_mode = receiveIntent.getStringExtra("MODE");
		// LEVEL is read only by next(). "q_all" loads all five level files, and any other value is
		// used as an asset base name to which ".txt" is appended.
		this.s_level = receiveIntent.getStringExtra("LEVEL");
		this.s_levelText = receiveIntent.getStringExtra("LEVEL_TEXT");
		this.s_id= receiveIntent.getStringExtra("ID");
		this.s_question = receiveIntent.getStringExtra("QUESTION");
		this.s_hint = receiveIntent.getStringExtra("HINT");
		this.s_answer = receiveIntent.getStringExtra("ANSWER");

		this.s_textview_level.setText(this.s_levelText);
		// "@br@" is the line-break marker stored in the riddle text, and SettingActivity encodes
		// posted newlines the same way. For example, "A@br@B" is shown on two lines.
		this.s_textview_question.setText("問題No." + s_id + "\n\n" + this.s_question.replaceAll("@br@", "\n"));

		// シャッフルモードの場合次へボタンを表示
		if("shuffle".equals(s_mode)) {
			btn_next.setVisibility(View.VISIBLE);
		}else {
			btn_next.setVisibility(View.GONE);
		}

	}// onCreate（）おわり

	/**
	 * ヒントボタンクリック時処理
	 * @param v Ｖｉｅｗ
	 */
	public void toHint(View v) {

		// s_hintFlg stays false until onRewarded fires. Once it is true, later taps open the hint
		// directly with no ad, until next() resets it for a new riddle.
		if(this.s_hintFlg == false) {	// ヒント解放前の場合

			// 動画広告の表示
			final String AD_UNIT_ID = getString(R.string.admob_reward_id);
			MobileAds.initialize(s_context, AD_UNIT_ID);
			final RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(s_context);
			mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				// The ad is shown as soon as it has loaded, so a single tap runs the whole chain:
				// load, show, reward, close, then hint.
				@Override public void onRewardedVideoAdLoaded() {
				    if (mRewardedVideoAd.isLoaded()) {
				        mRewardedVideoAd.show();
				    }
				}
				@Override public void onRewardedVideoAdOpened() {}
				@Override public void onRewardedVideoStarted() {}
				// If the user closes the video before a reward, s_hintFlg is still false and no
				// hint appears. Tapping again loads a new ad.
				@Override public void onRewardedVideoAdClosed() {
					if(s_hintFlg == true) {
						dspHint();	// ヒントの表示
					}
				}

				@Override
				public void onRewarded(RewardItem rewardItem) {
					// ヒントの表示はonRewardedVideoAdClosedで行う
					s_hintFlg = true;
					// These prompt texts stay hidden after the hint is earned. next() makes them
					// visible again.
					s_textview_hint.setVisibility(View.GONE);
					s_textview_hint_sub.setVisibility(View.GONE);
				}

				@Override public void onRewardedVideoCompleted() {}
				@Override public void onRewardedVideoAdLeftApplication() {}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					// A failed load only shows a toast. The flag stays false, so the hint stays
					// locked and the button can be retried.
					Toast.makeText(s_context, "広告の再生に失敗しました", Toast.LENGTH_LONG).show();
				}
				});

				// Loading starts the listener chain above. The RewardedVideoAd instance and
				// listener are set up again on every tap made before the hint is unlocked.
				mRewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());

		}else {
			// ヒントの表示
			dspHint();
		}

	}// toHint（）おわり

	/**
	 * 答えを見るボタンクリック時処理
	 * @param v Ｖｉｅｗ
	 */
	public void toAnswer(View v) {

		// Setting s_answerFlg on the UI thread before the thread starts means a second tap does
		// not send another report for the same riddle. When isDspBanner returns false, nothing is
		// sent. The answer dialog opens on every tap in either case.
		if(s_answerFlg == false && s_com.isDspBanner(s_context) == true) {	// 回答解放前の場合
			// 貢献度更新処理を行う
			Thread thread = new Thread(runnableWatchNazonazo);
			s_answerFlg = true;
			// 実行
			thread.start();
		}

		// 答えの表示
		dspAnswer();

	}// toAnswer（）おわり

	/**
	 * ヒントを表示する
	 */
	private void dspHint() {

		// アラームダイアログ生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_context);
		alertDialogBuilder.setTitle("ヒント");
		// The hint shares the "@br@" marker with the question, and so does the answer in
		// dspAnswer.
		alertDialogBuilder.setMessage(s_hint.replaceAll("@br@", "\n"));
		alertDialogBuilder.setPositiveButton("閉じる", null);
		alertDialogBuilder.show();

	}// dspHint（）おわり

	/**
	 * 答えを表示する
	 */
	private void dspAnswer() {

		// アラームダイアログ生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_context);
		alertDialogBuilder.setTitle("こたえ");
		alertDialogBuilder.setMessage(s_answer.replaceAll("@br@", "\n"));
		alertDialogBuilder.setPositiveButton("閉じる", null);
		alertDialogBuilder.show();

	}// dspAnswer（）おわり

	/**
	 * 次の出題ボタンクリック時処理
	 * @param v Ｖｉｅｗ
	 */
	public void next(View v) {

		// 初期化
		ArrayList<String> fileList = new ArrayList<String>();
		// The five lists run in parallel: index k of each list holds the level label, id,
		// question, hint and answer of the same asset row.
		ArrayList<String> levelTextList = new ArrayList<String>();
		ArrayList<String> idList = new ArrayList<String>();
		ArrayList<String> questionList = new ArrayList<String>();
		ArrayList<String> hintList = new ArrayList<String>();
		ArrayList<String> answerList = new ArrayList<String>();

		// ファイル名一覧リストを生成
		if("q_all".equals(s_level)) {
			// 遷移元クラスからq_allが送られてきた場合
			fileList.add("q_easiest.txt");
			// With "q_all" the rows of all five files are pooled in this order, so a random pick
			// can come from any level.
			fileList.add("q_easy.txt");
			fileList.add("q_normal.txt");
			fileList.add("q_hard.txt");
			fileList.add("q_hardest.txt");
		}else {
			// 遷移元クラスからファイル名が送られてきた場合
			fileList.add(s_level + ".txt");
		}

		for(int i = 0; i < fileList.size(); i++) {
			try {
				// Each line has the form "id,question,hint,answer". Because the line is split on
				// commas, no field can contain one, and a row with fewer than four fields throws
				// into the catch.
				InputStream in = getAssets().open(fileList.get(i));
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String tmp;
				String[] tmpSplit;
				while ((tmp = reader.readLine()) != null) {
					tmpSplit = tmp.split(",");

					// The label is chosen per file, so when files are pooled each row keeps its
					// own star level. For example, a row from q_hard.txt gets four filled stars.
					if ("q_easiest.txt".equals(fileList.get(i))) {
						levelTextList.add("レベル：★☆☆☆☆");
					} else if ("q_easy.txt".equals(fileList.get(i))) {
						levelTextList.add("レベル：★★☆☆☆");
					} else if ("q_normal.txt".equals(fileList.get(i))) {
						levelTextList.add("レベル：★★★☆☆");
					} else if ("q_hard.txt".equals(fileList.get(i))) {
						levelTextList.add("レベル：★★★★☆");
					} else if ("q_hardest.txt".equals(fileList.get(i))) {
						levelTextList.add("レベル：★★★★★");
					}

					idList.add(tmpSplit[0]);
					questionList.add(tmpSplit[1]);
					hintList.add(tmpSplit[2]);
					answerList.add(tmpSplit[3]);
				}
				reader.close();
			} catch(Exception e) {
				// Any open, read or parse error shows a toast and finishes the activity.
				Toast.makeText(s_context, "予期せぬエラーが発生しました", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		//　出題する問題の絞り込み
		Random rnd = new Random();
		// The index is uniform over all loaded rows. For example, five files of 20 rows each give
		// qNum in 0..99.
		int qNum = rnd.nextInt(idList.size());

		// 選ばれた問題を取得
		s_levelText = levelTextList.get(qNum).toString();
		s_id = idList.get(qNum).toString();
		s_question = questionList.get(qNum).toString();
		s_hint = hintList.get(qNum).toString();
		s_answer = answerList.get(qNum).toString();

		// 問題等の画面表示
		s_textview_level.setText(s_levelText);
		s_textview_question.setText("問題No." + s_id + "\n\n" + s_question.replaceAll("@br@", "\n"));

		// フラグの初期化
		this.s_hintFlg = false;
		// Resetting the flags makes the new riddle's hint cost another ad and lets its answer view
		// be reported once.
		this.s_answerFlg = false;

		// TextViewの表示
		s_textview_hint.setVisibility(View.VISIBLE);
		// This restores the hint prompts that onRewarded hid for the previous riddle.
		s_textview_hint_sub.setVisibility(View.VISIBLE);

	}// next（）おわり

	@Override
	protected void onResume() {
		super.onResume();

		// 広告の初期化
		AdView adView = (AdView) this.findViewById(R.id.adView);

		// The banner loads only when isFree and isDspBanner both return true; otherwise the ad
		// view is removed from the layout. Because the check runs in onResume, it is made again
		// each time the screen returns to the foreground.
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

	/** サブスレッド 処理 */
	Runnable runnableWatchNazonazo = new Runnable() {
		@Override
		public void run() {

			Message msg = new Message();	// 終了時メッセージインスタンス生成

			String android_id = null;		// AndroidIDを取得
			// ANDROID_ID is read on the worker thread and sent to api.watchNazonazo together with
			// the current s_id.
			android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			// 貢献回数を送信する
			s_api.watchNazonazo(s_id, android_id);

			msg.arg1 = 1;
			handlerEnd.sendMessage(msg);

		}

	};

	/** 処理終了後のHandlerイベント */
	private final Handler handlerEnd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

}// 親クラスおわり
