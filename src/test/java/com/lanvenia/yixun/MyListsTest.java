/*
 * Checks the list screens reached from the me tab against the rows the test server holds for a
 * user. logInAs stores a user id and token through DataHelper in place of the login screen, and
 * the screens read them from there. open() clicks an entry, follows the started screen, then
 * repeatedly lays out its list at a large fixed size so every row becomes a child view, collecting
 * one text per row until the expected count appears.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My reviews, my scores (with the total), my gifts, my movie comments, latest activities. */
public class MyListsTest extends AppTestBase {

	private MainActivity main() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		return main;
	}

	private static void logInAs(String userId, String token) {
		// Only the id and token are set; the list screens need nothing else from the stored user.
		UserInfo user = new UserInfo();
		user.setUser_id(userId);
		user.setToken(token);
		DataHelper.saveUserInfo(context(), user);
	}

	/** Opens a me-tab entry and returns the texts of {@code textId} in its rows once loaded. */
	private static <T extends Activity> List<String> open(MainActivity main, int entry, Class<T> type, int listId,
			int textId, int count) {
		main.findViewById(entry).performClick();
		T screen = follow(main, type);
		ListView list = screen.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		// ListView makes child views only for rows that fit, so each poll measures it at
		// 1080×20000, tall enough here for 13 rows, and lays it out again because rows arrive
		// after the server answers.
		TestServer.waitFor(count + " rows", () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 20000);
			// Cleared on each poll so the result holds only the last layout pass.
			texts.clear();
			for (int i = 0; i < list.getChildCount(); i++) {
				View text = list.getChildAt(i).findViewById(textId);
				// Rows without the text view, such as a footer, are skipped.
				if (text != null) {
					texts.add(((TextView) text).getText().toString());
				}
			}
			// The count must match exactly; with a count of 0 the poll passes as soon as no row
			// carries the text.
			return texts.size() == count;
		});
		return texts;
	}

	@Test
	public void myListsShowTheUsersRowsFromTheServer() {
		logInAs("1", "token-test-1");
		MainActivity main = main();
		assertEquals(Arrays.asList("朝阳大悦影城", "星海迷航", "星海迷航"),
				open(main, R.id.me_review_frame, ReviewListActivity.class, R.id.review_list, R.id.review_item_title, 3));
		assertEquals(Arrays.asList("朝阳大悦影城", "星海迷航", "热讯"),
				open(main, R.id.me_score_frame, ScoreListActivity.class, R.id.score_list, R.id.score_item_from, 3));
		// The score screen is looked up by class name in RXApplication.activityMap to read its
		// total.
		assertEquals("总积分：35", ((TextView) RXApplication.activityMap.get(ScoreListActivity.class.getName())
				.findViewById(R.id.total_score)).getText().toString());
		assertEquals(Arrays.asList("电影兑换券", "KTV 欢唱两小时"),
				open(main, R.id.me_gift_frame, GiftListActivty.class, R.id.review_list, R.id.gift_item_title, 2));
		assertEquals(Arrays.asList("星海迷航", "星海迷航"), open(main, R.id.me_comment_frame,
				MovieCommentListActivity.class, R.id.review_list, R.id.review_item_title, 2));
		assertEquals(Arrays.asList("观影周末五折", "KTV 欢唱卡", "话剧早鸟票"), open(main, R.id.me_activity_frame,
				PromotionListActivity.class, R.id.review_list, R.id.bar_item_title, 3));
	}

	@Test
	public void theFooterLoadsTheNextPageUntilTheLast() {
		logInAs("1", "token-test-1");
		// A one-element array lets the callbacks count finished requests from inside the lambda.
		int[] done = { 0 };
		for (int i = 0; i < 10; i++) {
			// Ten more reviews for item 102 are added as user 1 before the review list opens.
			OperateController.getInstance(context()).addComment("102", "8", "第" + i + "条", (entry, fromHttp) -> done[0]++);
		}
		TestServer.waitFor("ten more reviews", () -> done[0] == 10);
		MainActivity main = main();
		// The list holds the user's three earlier reviews and the ten new ones, 13 in all.
		List<String> rows = open(main, R.id.me_review_frame, ReviewListActivity.class, R.id.review_list,
				R.id.review_item_title, 13);
		// The first row's title differs from the last one's, so the added reviews come before the
		// earlier ones.
		assertEquals("城南旧梦", rows.get(0));
		assertEquals("星海迷航", rows.get(12));
	}

	@Test
	public void emptyListsShowTheirMessage() {
		String[] user = new String[2];
		// Registers a fresh account on the server and keeps its id and token from the callback;
		// the poll waits for the token.
		OperateController.getInstance(context()).register("empty@example.com", "abcdef", "", (entry, fromHttp) -> {
			user[0] = ((UserInfo) entry).getUser_id();
			user[1] = ((UserInfo) entry).getToken();
		});
		TestServer.waitFor("a new user", () -> user[1] != null);
		logInAs(user[0], user[1]);
		MainActivity main = main();
		// Each row holds an entry view, the screen it opens, that screen's list id and the message
		// shown when the list is empty.
		Object[][] lists = { { R.id.me_review_frame, ReviewListActivity.class, R.id.review_list, R.string.no_review },
				{ R.id.me_score_frame, ScoreListActivity.class, R.id.score_list, R.string.no_score },
				{ R.id.me_gift_frame, GiftListActivty.class, R.id.review_list, R.string.no_gift },
				{ R.id.me_comment_frame, MovieCommentListActivity.class, R.id.review_list, R.string.no_movie_comment } };
		for (Object[] list : lists) {
			// Resetting toasts makes the check below see only this screen's message.
			ShadowToast.reset();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) list[1];
			assertTrue(open(main, (Integer) list[0], type, (Integer) list[2], R.id.review_item_title, 0).isEmpty());
			TestServer.waitFor("empty message", () -> ShadowToast.showedToast(main.getString((Integer) list[3])));
		}
		// The new user's score screen shows a total of 0.
		assertEquals("总积分：0", ((TextView) RXApplication.activityMap.get(ScoreListActivity.class.getName())
				.findViewById(R.id.total_score)).getText().toString());
	}
}
