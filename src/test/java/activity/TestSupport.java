/*
 * Shared helpers for the Robolectric tests. They provide the server port taken from the api.domain
 * property, main-looper stepping and polling waits for work done on other threads, and tapping a
 * view by its exact label. They also provide access to what the local ApiServer received and the
 * level label an ID implies.
 */
package activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nazonazo.ApiServer;

/** テスト用の共通処理 */
final class TestSupport {

	/** api.domain（surefire で設定）のポート */
	static final int PORT = URI.create(System.getProperty("api.domain")).getPort();

	private TestSupport() {
	}

	/** メインスレッドに溜まった処理を進める */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 条件が満たされるまでメインスレッドを進めながら待つ */
	static void waitFor(BooleanSupplier a_condition) throws InterruptedException {
		// Waits at most 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs queued main-thread work, so dialogs that background threads post to
			// the main thread can appear before the check.
			idle();
			if (a_condition.getAsBoolean()) {
				return;
			}
			// The test fails with "時間切れ" once the deadline passes.
			assertTrue("時間切れ", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** 表示文字列でボタン等を探してタップする */
	static void click(View a_root, String a_text) {
		ArrayList<View> views = new ArrayList<View>();
		a_root.findViewsWithText(views, a_text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText also matches parts of labels without regard to case, so only exact
		// labels are kept. Exactly one must remain, or the test fails with the label as message.
		views.removeIf(v -> !a_text.equals(((TextView) v).getText().toString()));
		assertTrue(a_text, views.size() == 1);
		views.get(0).performClick();
	}

	static void click(Activity a_activity, String a_text) {
		click(a_activity.getWindow().getDecorView(), a_text);
	}

	/** 差し替えサーバーがそのパスで受け取った内容 */
	static List<Map<String, String>> received(String a_path) {
		// A path that got no requests yields an empty list, not null.
		return ApiServer.s_received.getOrDefault(a_path, List.of());
	}

	/** 問題IDの百の位がレベル（1〜5）：そのレベルの表示 */
	static String levelText(String a_id) {
		int stars = Integer.parseInt(a_id) / 100;
		// For example, "302" gives 3 stars: "レベル：★★★☆☆".
		return "レベル：" + "★".repeat(stars) + "☆".repeat(5 - stars);
	}
}
