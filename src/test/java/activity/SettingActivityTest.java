/*
 * Tests the settings screen under Robolectric against a local ApiServer. It checks the version
 * label and the store link behind a confirm dialog, and the banner switch after ten taps on
 * "作者について". It also checks the riddle form's path: form, confirm dialog, progress dialog, result
 * dialog. submit fills and sends the form and confirm accepts it and waits for the result, so the
 * two helpers must be called in that order.
 */
package activity;

import static activity.TestSupport.click;
import static activity.TestSupport.idle;
import static activity.TestSupport.received;
import static activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.api;
import nazonazo.ApiServer;

/** 設定画面：バージョン・評価・バナー切替・投稿 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private HttpServer s_server = null;
	private SettingActivity s_activity = null;

	@Before
	public void setUp() throws Exception {
		ApiServer.s_received.clear();
		s_server = ApiServer.start(TestSupport.PORT);
		// The activity is built after the server starts, so each test begins with a fresh screen
		// and an empty received map.
		s_activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		s_server.stop(0);
	}

	private String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 投稿フォームを開いて入力し、投稿ボタンを押す */
	private Dialog submit(String a_question, String a_answer) {
		click(s_activity, "なぞなぞを投稿する");
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.txt_question)).setText(a_question);
		((EditText) form.findViewById(R.id.txt_hint)).setText("ヒント");
		((EditText) form.findViewById(R.id.txt_answer)).setText(a_answer);
		((EditText) form.findViewById(R.id.txt_nickname)).setText("なまえ");
		// The form is its own dialog window, so its button is searched in that window's views, not
		// the activity's.
		click(form.getWindow().getDecorView(), "投稿する");
		return form;
	}

	/** 確認ダイアログで「投稿する」を押し、結果のダイアログを待つ */
	private void confirm(String a_result) throws Exception {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting starts the post. The wait ends when the newest dialog is neither the confirm
		// dialog nor the progress dialog, which means the result dialog has arrived.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(a_result, latestMessage());
		// The progress dialog is the second-to-last dialog shown, just before the result. It must
		// be closed by now.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		assertEquals("投稿中...", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void showsVersionAndReviewOpensStoreAfterYes() {
		assertEquals("1.3.1", ((TextView) s_activity.findViewById(R.id.txt_app_version)).getText().toString());
		click(s_activity, "アプリを評価する");
		assertEquals("Playストアにアクセスします。よろしいですか？", latestMessage());
		// Nothing is started before the user says yes.
		assertEquals(null, shadowOf(s_activity).getNextStartedActivity());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any queued main-thread work before the started intent is read.
		idle();
		Intent next = shadowOf(s_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("market://details?id=itotsuka.nazonazo", next.getDataString());
	}

	@Test
	public void tenAuthorTapsToggleBanner() {
		View adView = s_activity.findViewById(R.id.adView);
		for (int i = 0; i < 9; i++) {
			// Nine taps change nothing.
			click(s_activity, "作者について");
		}
		assertEquals(View.VISIBLE, adView.getVisibility());
		click(s_activity, "作者について");
		// The tenth tap stores bannerFlg 0 and hides the banner at once. Ten more taps switch it
		// back on.
		assertEquals("バナーOFF", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(s_activity).getInt("bannerFlg", 1));
		assertEquals(View.GONE, adView.getVisibility());
		for (int i = 0; i < 10; i++) {
			click(s_activity, "作者について");
		}
		assertEquals("バナーON", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void postsRiddlesWithLineBreaksAndClosesForm() throws Exception {
		// A line break in the question must reach the server as "@br@", as the first received post
		// shows.
		Dialog form = submit("一行目\n二行目", "こたえ");
		assertEquals("こちらの内容で投稿します。\nよろしいですか？", latestMessage());
		confirm("投稿が完了しました");
		// The form closes after a successful post.
		assertFalse(form.isShowing());

		submit("二問目", "こたえ2");
		confirm("投稿が完了しました");
		assertEquals(2, received("/nazonazo/post").size());
		assertEquals("一行目@br@二行目", received("/nazonazo/post").get(0).get("question"));
		assertEquals("なまえ", received("/nazonazo/post").get(0).get("nickname"));
		assertEquals("二問目", received("/nazonazo/post").get(1).get("question"));
	}

	@Test
	public void postWithoutAnswerAsksAgainAndCancelCloses() {
		// With the answer empty, an alert without a positive button appears and no request is
		// sent.
		Dialog form = submit("問題", "");
		assertEquals("必須項目が入力されていません。", latestMessage());
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertTrue(received("/nazonazo/post").isEmpty());

		click(form.getWindow().getDecorView(), "キャンセル");
		// Cancel closes the form.
		assertFalse(form.isShowing());
	}

	@Test
	public void postFailsWithoutServerOrWithErrorAnswer() throws Exception {
		// 答えが 0 以外
		assertFalse(new api("FREE", "nazonazo").postNazonazo(s_activity, "問題", "", "", ""));

		// With the server stopped the post fails and the failure message shows. The server is
		// restarted so tearDown has one to stop.
		s_server.stop(0);
		submit("問題", "こたえ");
		confirm("投稿に失敗しました");
		s_server = ApiServer.start(TestSupport.PORT);
	}

	@Test
	public void postThatThrowsLogsTheError() throws Exception {
		// 投稿への応答を返さずに切る
		s_server.createContext("/nazonazo/post", exchange -> exchange.close());
		assertFalse(new api("FREE", "nazonazo").postNazonazo(s_activity, "問題", "", "こたえ", ""));
		assertEquals(1, received("/common/app/error").size());
		assertEquals("postNazonazo", received("/common/app/error").get(0).get("process"));
		assertTrue(received("/common/app/error").get(0).get("remarks").startsWith("org.apache.http.NoHttpResponseException--"));
	}
}
