/*
 * Settings screen that shows the installed version name, links to the store page, lets the user
 * post a new riddle, and flips a banner preference after ten taps on the author text. Posting
 * works in four steps. goPostForm inflates the form into s_dialog and keeps its EditText fields.
 * btnPostSubmit checks that a question and an answer are filled in and asks for confirmation.
 * Confirming shows a spinner and runs runnablePostNazonazo on a worker thread, which posts through
 * s_api and sends a status code to handlerEnd. handlerEnd then closes the form and the spinner and
 * reports the result.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.ComConst;
import common.CommonUtil;
import common.api;

/**
 * 設定画面
 */
public class SettingActivity extends Activity {

	/** 自信の画面のコンテキスト */
	private final Context s_context = this;

	/** 共通処理クラス */
	private CommonUtil s_com = null;

	/** 共通API処理クラス */
	private api s_api = null;

	/** 作者テキストをタップした回数 */
	private int s_authorClickCount = 0;

	/** スレッド起動フラグ格納用 */
	private boolean s_threadFlg = false;

	/** テキスト項目：問題 */
	private EditText txt_question = null;
	/** テキスト項目：ヒント */
	private EditText txt_hint = null;
	/** テキスト項目：答え */
	private EditText txt_answer = null;
	/** テキスト項目：ニックネーム */
	private EditText txt_nickname = null;

	/** ダイアログ */
	private AlertDialog s_dialog = null;
	/** プログレスダイアログ */
	private ProgressDialog s_progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 共通処理クラスの初期化
		this.s_com = new CommonUtil(this.getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));
		this.s_api = new api(this.getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));

		setContentView(R.layout.setting);

		// アプリのバージョン名を表示
		TextView txt_app_version = (TextView)findViewById(R.id.txt_app_version);
		try {
			PackageManager pm = getPackageManager();
			// If the package info cannot be read, the label falls back to "不明" instead of leaving
			// the field empty.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			txt_app_version.setText(pi.versionName);
		} catch (final Exception e) {
			// Fail to get version name.
			txt_app_version.setText("不明");
		}

	}// onCreate（）おわり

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

	/**
	 * 謎かけ投稿フォーム表示
	 * @param v Ｖｉｅw
	 */
	public void goPostForm(View v) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(s_context);
		LayoutInflater layoutInflater = LayoutInflater.from(s_context);
		View view = layoutInflater.inflate(R.layout.postform, null);

		this.txt_question = (EditText)view.findViewById(R.id.txt_question);
		this.txt_hint = (EditText)view.findViewById(R.id.txt_hint);
		this.txt_answer = (EditText)view.findViewById(R.id.txt_answer);
		this.txt_nickname = (EditText)view.findViewById(R.id.txt_nickname);

		dialogBuilder.setView(view);
		// Because the form is not cancelable, it closes only through btnCancel, which handlerEnd
		// also calls after a post.
		dialogBuilder.setCancelable(false);
		s_dialog = dialogBuilder.create();
		s_dialog.show();

	}// goPostForm（）おわり

	/**
	 * 投稿ダイアログキャンセルボタン
	 * @param v Ｖｉｅw
	 */
	public void btnCancel(View v) {

		// Exceptions are swallowed, so calling this when no form is open (s_dialog is null) does
		// nothing.
		try {
			// ダイアログを閉じる
			this.s_dialog.dismiss();
			this.s_dialog = null;
		}catch(Exception e) {
			// 例外は無視する
		}

	}

	/**
	 * 投稿ダイアログ投稿ボタン
	 * @param v Ｖｉｅｗ
	 */
	public void btnPostSubmit(View v) {

		// アラームダイアログ生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_context);
		alertDialogBuilder.setTitle(ComConst.DIALOG_CONFIRM_MESSAGE);

		// 必須項目入力チェック
		if(this.txt_question.getText().toString().length() <= 0 || this.txt_answer.getText().toString().length() <= 0) {
			// 必須項目が入力されていない
			alertDialogBuilder.setMessage(ComConst.DIALOG_POST_FORM_ERROR);
		}else {
			alertDialogBuilder.setMessage(ComConst.DIALOG_POST_FORM_CONFIRM);
			alertDialogBuilder.setPositiveButton("投稿する", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// s_threadFlg is false at this point, so progressDialogStart adds no "中止"
						// button to the spinner.
						progressDialogStart(ComConst.DIALOG_POSTING_MESSAGE, false);
					}catch(Exception e) {
						// 例外は無視する
					}
					// サブスレッドを生成
					Thread thread = new Thread(runnablePostNazonazo);
					// サブスレッド実行
					thread.start();
				}
			});
		}
		alertDialogBuilder.setNegativeButton("書き直す", null);
		alertDialogBuilder.show();

	}// btnPostSubmit（）おわり

	/**
	 * 評価する
	 * @param v Ｖｉｅｗ
	 */
	public void goReview(View v) {

		// アラームダイアログ生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_context);
		alertDialogBuilder.setMessage(ComConst.DIALOG_GOTO_STORE);
		alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("market://details?id=itotsuka.nazonazo");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));

			}
		});
		alertDialogBuilder.setNegativeButton("いいえ", null);
		alertDialogBuilder.show();


	}// goReview（）おわり

	/**
	 *作者をタップした際の処理（隠し機能でバナー広告を設定できる）
	 * @param v Ｖｉｅｗ
	 */
	public void pressAuthor(View v) {

		// The count must reach exactly 10 and is then reset to 0, so every tenth tap flips the
		// setting.
		this.s_authorClickCount += 1;

		if(this.s_authorClickCount == 10) {

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(s_context);
			SharedPreferences.Editor edit = preferences.edit();

			// A missing preference counts as 1, so the first flip writes 0 and shows "バナーOFF".
			int bannerFlg = preferences.getInt(ComConst.SP_BANNER_FLG, 1);

			if(1 == bannerFlg) {
				edit.putInt(ComConst.SP_BANNER_FLG, 0);
				Toast.makeText(s_context, "バナーOFF", Toast.LENGTH_SHORT).show();
			}else {
				edit.putInt(ComConst.SP_BANNER_FLG, 1);
				Toast.makeText(s_context, "バナーON", Toast.LENGTH_SHORT).show();
			}

			// commit writes the preference synchronously before onResume re-runs below.
			edit.commit();

			this.s_authorClickCount = 0;

			// Calling onResume directly makes it check isFree and isDspBanner again and show or
			// hide the banner at once.
			onResume();
		}

	}// pressAuthor（）おわり

	/** プログレスダイアログ設定 */
	public void progressDialogStart(String mess, boolean determinate) {
		this.s_progressDialog = new ProgressDialog(s_context);
		this.s_progressDialog.setMessage( mess );

		// determinateが「ON」の場合、バーの長さが表示される
		if( determinate == true ) {
			// In horizontal mode the bar is determinate, starting with a primary progress of 0 and
			// a secondary progress of 1.
			this.s_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.s_progressDialog.setIndeterminate(false);
			this.s_progressDialog.incrementProgressBy(0);
			this.s_progressDialog.incrementSecondaryProgressBy(1);

		}else {
			this.s_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		// The "中止" button is added only while s_threadFlg is true. Pressing it just sets the flag
		// back to false.
		if(this.s_threadFlg == true) {
			this.s_progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "中止", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					s_threadFlg = false;
				}
			});
		}

		this.s_progressDialog.setCancelable( false );
		this.s_progressDialog.show();

	}// progressDialogStart（）おわり

	/** プログレスダイアログ終了 */
	public void progressDialogStop() {
		try {
			this.s_progressDialog.dismiss();
			this.s_progressDialog = null;
		}catch(Exception e) {
			// 例外は無視する
		}
	}


	/** サブスレッド 処理 */
	Runnable runnablePostNazonazo = new Runnable() {
		@Override
		public void run() {

			Message msg = new Message();	// 終了時メッセージインスタンス生成

			boolean r = false;
			try {
				// 改行コードを置換
				String q = txt_question.getText().toString().replaceAll("\n", "@br@");
				String h = txt_hint.getText().toString().replaceAll("\n", "@br@");
				String a = txt_answer.getText().toString().replaceAll("\n", "@br@");
				String n = txt_nickname.getText().toString().replaceAll("\n", "@br@");

				// Status 0 means postNazonazo returned true. A false return or any exception gives
				// status 1.
				r = s_api.postNazonazo(s_context, q, h, a, n);
				if(r) {	// 戻り値がTrueの場合は正常終了
					msg.arg1 = 0;
				}else {
					msg.arg1 = 1;
				}

			} catch (Exception e) {
				msg.arg1 = 1;
			}

			handlerEnd.sendMessage(msg);

		}

	};

	/** 処理終了後のHandlerイベント */
	private final Handler handlerEnd = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The Handler was created during activity construction, so this code runs on the main
			// thread and can safely touch dialogs.
			s_threadFlg = false;

			// アラームダイアログ生成
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_context);
			String mess = "";

			// Codes 0 and 1 close the post form. Code 99 leaves the form open. Any other code
			// leaves mess empty, so no result dialog is shown.
			switch(msg.arg1) {		//【終了ステータス】
				case 0:
					btnCancel(null);
					mess = ComConst.COMPLETE_POST_OK_MESSAGE;
					break;
				case 1:
					btnCancel(null);
					mess = ComConst.COMPLETE_POST_NG_MESSAGE;
					break;
				case 99:
					mess = ComConst.COMPLETE_CANCEL_MESSAGE;
					break;
			}

			// The spinner is closed before the result dialog opens. progressDialogStop ignores a
			// spinner that is already gone.
			progressDialogStop();

			if(mess.length() > 0) {
				alertDialogBuilder.setMessage(mess);
				alertDialogBuilder.setPositiveButton("閉じる", null);
				alertDialogBuilder.show();
			}

		}
	};

}// 親クラスおわり
