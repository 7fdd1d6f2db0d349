/*
 * Checks the level-select, list and shuffle screens under Robolectric, and the banner on every
 * screen. The tests tap views by tag or by list row and read the extras of the next started
 * intent. They expect the question file name to travel as FILE and the shown question as MODE, ID,
 * QUESTION, HINT and ANSWER. The last test flips bannerFlg and rebuilds each screen.
 */
package activity;

import static activity.TestSupport.levelText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.ComConst;

/** 選択・一覧・ランダム出題の画面とバナー */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Intent listIntent(String a_file) {
		// FILE names the question set, and the list screen loads that set.
		return new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("FILE", a_file);
	}

	@Test
	public void selectOpensListOfTappedLevel() {
		SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
		// Level buttons are found by their tag, which is also the FILE value passed on.
		activity.getWindow().getDecorView().findViewWithTag("q_hard").performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("q_hard", next.getStringExtra("FILE"));
	}

	@Test
	public void listShowsLevelRowsAndOpensTappedRow() {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class, listIntent("q_normal")).setup().get();
		assertEquals("レベル：★★★☆☆", ((TextView) activity.findViewById(R.id.textview_level_title)).getText().toString());

		ListView list = activity.findViewById(R.id.additive_list);
		assertEquals(3, list.getAdapter().getCount());
		// The list row shows the question with "@br@" replaced by a space. The extra below keeps
		// the raw "@br@" form.
		assertEquals("いつも前にあるのに 追いかけてもつかまらないものなあに？", list.getAdapter().getItem(1));

		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("list", next.getStringExtra("MODE"));
		// 302 is the second row of q_normal, and its hundreds digit 3 is the level.
		assertEquals("302", next.getStringExtra("ID"));
		assertEquals("いつも前にあるのに@br@追いかけてもつかまらないものなあに？", next.getStringExtra("QUESTION"));
		assertEquals("あしたのそのまた先のことだよ", next.getStringExtra("HINT"));
		assertEquals("みらい", next.getStringExtra("ANSWER"));
	}

	@Test
	public void listWithoutAssetTellsAndCloses() {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class, listIntent("q_none")).setup().get();
		// A FILE with no matching set shows an error toast and closes the screen.
		assertEquals("予期せぬエラーが発生しました", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shuffleOpensDetailWithQuestionOfEachSet() {
		ShuffleActivity activity = Robolectric.buildActivity(ShuffleActivity.class).setup().get();
		String[] tags = {"q_all", "q_easiest", "q_easy", "q_normal", "q_hard", "q_hardest"};
		for (int i = 0; i < tags.length; i++) {
			activity.getWindow().getDecorView().findViewWithTag(tags[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("shuffle", next.getStringExtra("MODE"));
			assertEquals(tags[i], next.getStringExtra("LEVEL"));
			String id = next.getStringExtra("ID");
			assertEquals(levelText(id), next.getStringExtra("LEVEL_TEXT"));
			// q_all (i = 0) may give any level. Every other tag at index i must give an ID in the
			// hundreds of i, e.g. q_easy (1) gives 1xx.
			if (i > 0) {
				assertEquals(i, Integer.parseInt(id) / 100);
			}
		}
	}

	@Test
	public void bannerFollowsBannerFlag() {
		// With the default flag each screen loads the banner, so the stub AdView shows "広告". With
		// bannerFlg 0 it is GONE and its text stays empty, because loadAd was never called.
		assertBanners(View.VISIBLE, "広告");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(ComConst.SP_BANNER_FLG, 0).commit();
		assertBanners(View.GONE, "");
	}

	private void assertBanners(int a_visibility, String a_text) {
		List<Class<? extends Activity>> screens = List.of(SelectActivity.class, ListActivity.class,
				DetailActivity.class, ShuffleActivity.class, SettingActivity.class);
		for (Class<? extends Activity> screen : screens) {
			// 一覧・詳細画面が読む値を一つのインテントに入れる
			Intent intent = listIntent("q_easy").putExtra("MODE", "list").putExtra("ID", "1").putExtra("QUESTION", "q");
			TextView adView = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.adView);
			assertEquals(screen.getName(), a_visibility, adView.getVisibility());
			assertEquals(a_text, adView.getText().toString());
		}
	}
}
