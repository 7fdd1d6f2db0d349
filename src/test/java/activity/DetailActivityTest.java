/*
 * Opens DetailActivity under Robolectric with a fixed question (ID 7, text split by "@br@") and a
 * mode and level. A local ApiServer runs for each test. The tests check that the next button
 * appears only in shuffle mode and that the hint opens after the stub video and then at once. They
 * check that showing the answer sends one watch per question, and none while bannerFlg is 0. They
 * also check that "next" draws from the level's set or from every set, and that it locks the hint
 * again.
 */
package activity;

import static activity.TestSupport.click;
import static activity.TestSupport.idle;
import static activity.TestSupport.levelText;
import static activity.TestSupport.received;
import static activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nazonazo.ApiServer;

/** 詳細画面：問題・ヒント・こたえ・次の問題・閲覧数 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	private HttpServer s_server = null;

	@Before
	public void setUp() throws Exception {
		// The received map is static, so it is cleared to keep counts from earlier tests out of
		// this one.
		ApiServer.s_received.clear();
		s_server = ApiServer.start(TestSupport.PORT);
	}

	@After
	public void tearDown() {
		// stop(0) frees the port at once, so the next test's setUp can bind it again.
		s_server.stop(0);
	}

	private DetailActivity open(String a_mode, String a_level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("MODE", a_mode).putExtra("LEVEL", a_level).putExtra("LEVEL_TEXT", "レベル：★☆☆☆☆")
				.putExtra("ID", "7").putExtra("QUESTION", "一行目@br@二行目")
				.putExtra("HINT", "ヒント@br@です").putExtra("ANSWER", "こたえです");
		// setup() runs create, start and resume, so the views are filled when this returns.
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private String text(DetailActivity a_activity, int a_id) {
		return ((TextView) a_activity.findViewById(a_id)).getText().toString();
	}

	/** 表示中の問題のID（「問題No.」の後ろ） */
	private String shownId(DetailActivity a_activity) {
		// The first line of the question view is "問題No.<id>". For example, "問題No.7\n\n一行目\n二行目"
		// gives "7".
		return text(a_activity, R.id.textview_question).split("\n")[0].replace("問題No.", "");
	}

	private AlertDialog latestDialog(String a_title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails the test when the newest dialog is closed or has another title.
		assertTrue(dialog.isShowing());
		assertEquals(a_title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void showsQuestionAndNextOnlyInShuffleMode() {
		DetailActivity activity = open("list", "");
		assertEquals("レベル：★☆☆☆☆", text(activity, R.id.textview_level));
		assertEquals("問題No.7\n\n一行目\n二行目", text(activity, R.id.textview_question));
		// In list mode the next button is GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());

		assertEquals(View.VISIBLE, open("shuffle", "q_easy").findViewById(R.id.btn_next).getVisibility());
	}

	@Test
	public void hintOpensAfterRewardedVideoThenAtOnce() {
		DetailActivity activity = open("list", "");
		click(activity, "ヒント");
		// The stub video posts its events to the main looper. Running them delivers the reward,
		// which opens the hint dialog and hides the locked-hint labels.
		idle();
		AlertDialog first = latestDialog("ヒント");
		assertEquals("ヒント\nです", shadowOf(first).getMessage().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.textview_hint).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.textview_hint_sub).getVisibility());

		first.dismiss();
		// No idle here: the dialog must appear straight from the click, which shows the hint is
		// now unlocked.
		click(activity, "ヒント");
		assertNotSame(first, latestDialog("ヒント"));
	}

	@Test
	public void answerShowsAndCountsOneViewPerQuestion() throws Exception {
		// Fixes ANDROID_ID so the "u" field of the watch request can be checked.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		DetailActivity activity = open("shuffle", "q_hard");
		click(activity, "こたえ");
		assertEquals("こたえです", shadowOf(latestDialog("こたえ")).getMessage().toString());
		// A repeat tap on the same question must send nothing. The count of 2 checked after the
		// next question confirms this.
		click(activity, "こたえ");
		waitFor(() -> received("/nazonazo/watch").size() == 1);
		assertEquals("7", received("/nazonazo/watch").get(0).get("no"));
		assertEquals("device-1", received("/nazonazo/watch").get(0).get("u"));

		// 次の問題では一回だけまた送る
		click(activity, "つぎの問題");
		click(activity, "こたえ");
		click(activity, "こたえ");
		waitFor(() -> received("/nazonazo/watch").size() == 2);
		// The second watch carries the new question's ID, not 7.
		assertEquals(shownId(activity), received("/nazonazo/watch").get(1).get("no"));

		// バナーOFFの間は送らない
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("bannerFlg", 0).commit();
		click(activity, "つぎの問題");
		click(activity, "こたえ");
		// A request that never comes cannot be waited for, so the test sleeps briefly and then
		// checks that the count did not grow.
		Thread.sleep(300);
		assertEquals(2, received("/nazonazo/watch").size());
	}

	@Test
	public void nextDrawsFromLevelOrAllFilesAndRelocksHint() {
		DetailActivity activity = open("shuffle", "q_hard");
		click(activity, "ヒント");
		idle();
		click(activity, "つぎの問題");
		String id = shownId(activity);
		// q_hard is level 4, so the ID's hundreds digit is 4. For example, 412 / 100 = 4.
		assertEquals(4, Integer.parseInt(id) / 100);
		assertEquals(levelText(id), text(activity, R.id.textview_level));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_hint).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_hint_sub).getVisibility());

		// 次のヒントはまた動画から
		ShadowAlertDialog.reset();
		click(activity, "ヒント");
		// After "next" the hint is locked again. Without idle the posted video events have not
		// run, so no dialog exists yet.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		DetailActivity all = open("shuffle", "q_all");
		Set<Integer> levels = new HashSet<Integer>();
		// Draws are random. Sixty draws from q_all are expected to hit all five levels, with each
		// shown level matching its ID.
		for (int i = 0; i < 60; i++) {
			click(all, "つぎの問題");
			id = shownId(all);
			assertEquals(levelText(id), text(all, R.id.textview_level));
			levels.add(Integer.parseInt(id) / 100);
		}
		assertEquals(5, levels.size());
	}
}
