/*
 * Launches MainActivity under Robolectric. The tests check that the three menu buttons start the
 * right screens and that update notes show only on the first launch after the stored version code
 * falls behind. They also check that a launch sends one app-use request to a local ApiServer.
 */
package activity;

import static activity.TestSupport.click;
import static activity.TestSupport.received;
import static activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import common.ComConst;
import nazonazo.ApiServer;

/** 起動画面：メニュー・更新内容・使用回数 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity launch() {
		// Resetting lets getLatestAlertDialog return null when this launch shows no dialog.
		ShadowAlertDialog.reset();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void buttonsOpenTheThreeScreens() {
		MainActivity activity = launch();
		String[] labels = {"レベルを選んで解く", "ランダムに出題", "設定"};
		Class<?>[] screens = {SelectActivity.class, ShuffleActivity.class, SettingActivity.class};
		for (int i = 0; i < labels.length; i++) {
			click(activity, labels[i]);
			// getNextStartedActivity takes the intent off the queue, so each pass sees only its
			// own button's start.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void updateNotesShowOnlyOnceAndOnlyWhenThereAreNotes() {
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ComConst.INFO_APP_UPD_TITLE, shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("★Version 1.1.0★"));
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Fresh preferences read 0, so the first launch shows the notes and stores this build's
		// code 5 and name "1.3.1".
		assertEquals(5, preferences.getInt(ComConst.SP_VERSION_CODE, 0));
		assertEquals("1.3.1", preferences.getString(ComConst.SP_VERSION_NAME, ""));

		launch();
		// The stored 5 now equals the build's code, so no dialog shows.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// 更新内容のない古いバージョンからは表示せずに記録だけ更新する
		preferences.edit().putInt(ComConst.SP_VERSION_CODE, 2).commit();
		launch();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// The stored code is still raised from 2 to 5 even though no notes were shown.
		assertEquals(5, preferences.getInt(ComConst.SP_VERSION_CODE, 0));
	}

	@Test
	public void launchSendsOneAppUse() throws Exception {
		ApiServer.s_received.clear();
		// The server is started only here, on the port that api.domain points to.
		HttpServer server = ApiServer.start(TestSupport.PORT);
		try {
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
			launch();
			waitFor(() -> received("/common/app/use").size() == 1);
			Map<String, String> use = received("/common/app/use").get(0);
			assertEquals("nazonazo", use.get("app_id"));
			// app_ver is the build's version code sent as text.
			assertEquals("5", use.get("app_ver"));
			assertEquals("device-1", use.get("use_id"));
		} finally {
			server.stop(0);
		}
	}
}
