/*
 * Runs the start menu. onCreate builds the shared helpers from the app_type and app_id resources
 * and shows the layout. When the version code stored in the default preferences is lower than
 * BuildConfig.VERSION_CODE, it shows any update notes for that older version and then records the
 * current version, so the notes show once per update. It finally reports one app use on a
 * background thread. The go* methods take the tapped View and each open one screen.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import common.ComConst;
import common.CommonUtil;
import common.api;

/**
 * メニュー画面（アプリの起動画面）
 */
public class MainActivity extends Activity {

	/** 自信の画面のコンテキスト */
	private final Context s_context = this;

	/** 共通処理クラス */
	private CommonUtil s_com = null;

	/** 共通API処理クラス */
	private api s_api = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 共通処理クラスの初期化
		this.s_com = new CommonUtil(this.getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));
		// s_api must be set before the thread at the end of onCreate starts, because
		// runnableSendAppUse reads it.
		this.s_api = new api(this.getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));

		setContentView(R.layout.main);

		// アップデート後の初回起動時は更新内容を表示する
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(s_context);
		// A missing key reads as 0. A fresh install therefore counts as older than any build and
		// also goes through the update step.
		int versionCode = preferences.getInt(ComConst.SP_VERSION_CODE, 0);
		if(versionCode < BuildConfig.VERSION_CODE) {
			String message = s_com.getUpdateMessage(versionCode);
			// An empty message means there are no notes for that old version. The dialog is
			// skipped, but the version is still recorded below. For example, a stored 2 shows
			// nothing and is raised to the current code.
			if(message.length() > 0) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_context);
				alertDialogBuilder.setTitle(ComConst.INFO_APP_UPD_TITLE);
				alertDialogBuilder.setMessage(message);
				// With a null listener the button only dismisses the dialog.
				alertDialogBuilder.setPositiveButton("閉じる", null);
				alertDialogBuilder.show();
			}
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt(ComConst.SP_VERSION_CODE, BuildConfig.VERSION_CODE);
			edit.putString(ComConst.SP_VERSION_NAME, BuildConfig.VERSION_NAME);
			// commit writes at once. The next launch then reads the current code and skips this
			// block.
			edit.commit();
		}

		// アプリ使用回数を送信する
		new Thread(runnableSendAppUse).start();

	}// onCreate（）おわり

	/**
	 * レベル選択画面を表示
	 * @param v Ｖｉｅｗ
	 */
	public void goSelect(View v) {
		startActivity(new Intent(s_context, SelectActivity.class));
	}

	/**
	 * ランダム出題画面を表示
	 * @param v Ｖｉｅｗ
	 */
	public void goShuffle(View v) {
		startActivity(new Intent(s_context, ShuffleActivity.class));
	}

	/**
	 * 設定画面を表示
	 * @param v Ｖｉｅｗ
	 */
	public void goSetting(View v) {
		startActivity(new Intent(s_context, SettingActivity.class));
	}

	/** サブスレッド 処理 */
	Runnable runnableSendAppUse = new Runnable() {
		// Runs off the main thread because sending the app use reaches the server. ANDROID_ID is
		// sent as the device key.
		@Override
		public void run() {
			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			s_api.sendAppUse(BuildConfig.VERSION_CODE, android_id);
		}
	};

}// 親クラスおわり
