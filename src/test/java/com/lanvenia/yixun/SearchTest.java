/*
 * Drives search from the main or an index screen. openSearch starts SearchActivity from a screen's
 * search button, and search types a keyword and returns the result screen it starts. texts reads
 * back the hot-keyword or history rows. The tests cover hot keywords loaded from the server, paged
 * results that open a detail, a history of the five newest keywords per category and the rejection
 * of an empty keyword. Each history check follows controller.pause().resume(), as when the user
 * comes back from a result screen.
 */
package com.lanvenia.yixun;

import static com.lanvenia.yixun.FindAndSortTest.rows;
import static com.lanvenia.yixun.FindAndSortTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.animation.Animation;
import android.widget.ListView;

import com.lanvenia.yixun.model.CatItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search with hot keywords, history per category and paged results. */
public class SearchTest extends AppTestBase {

	/**
	 * Taps the given screen's search button and builds the SearchActivity it started with setup,
	 * so the returned controller has already run create, start and resume.
	 */
	static ActivityController<SearchActivity> openSearch(Activity from) {
		from.findViewById(R.id.nav_search).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup();
	}

	/** Types the keyword, taps search and returns the result screen it starts (or null). */
	private static Intent search(SearchActivity screen, String keyword) {
		((EditText) screen.findViewById(R.id.nav_search_edit)).setText(keyword);
		screen.findViewById(R.id.nav_search).performClick();
		// getNextStartedActivity consumes the intent, so each call sees only newer starts, and a
		// tap that starts nothing gives null.
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Joins the textId text of each row in the frame, separated by spaces, so four hot keywords
	 * read "星海迷航 KTV 话剧 影城".
	 */
	private static String texts(Activity screen, int frameId, int textId) {
		ViewGroup frame = screen.findViewById(frameId);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < frame.getChildCount(); i++) {
			out.append(text(frame.getChildAt(i), textId)).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void searchShowsHotKeywordsPagedResultsAndKeepsTheKeyword() {
		MainActivity main = FindAndSortTest.startMain();
		ActivityController<SearchActivity> controller = openSearch(main);
		SearchActivity screen = controller.get();
		TestServer.waitFor("hot keywords", () -> ((ViewGroup) screen.findViewById(R.id.search_hot_frame)).getChildCount() > 0);
		assertEquals("星海迷航 KTV 话剧 影城", texts(screen, R.id.search_hot_frame, R.id.search_hot_1));
		assertEquals(View.GONE, screen.findViewById(R.id.search_history_titlebar).getVisibility());

		Intent started = search(screen, "热映");
		assertEquals("热映", started.getStringExtra(SearchResultActivity.KEYWORD));
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
		ListView list = result.findViewById(R.id.search_result_list);
		TestServer.waitFor("first page", () -> rows(list) == 10);
		// Selecting the tenth row scrolls to the end of the first page, which loads the next.
		// Eleven rows mean the second page held one item, and the hidden footer shows that no
		// further page will load.
		list.setSelection(9);
		TestServer.waitFor("second page", () -> rows(list) == 11);
		assertEquals(View.GONE, list.findViewById(R.id.list_footer_content).getVisibility());
		int shown = list.getFirstVisiblePosition();
		// Clicks the first visible row at its adapter position, which may no longer be 0 after the
		// scroll, and expects that row's CatItem id as the detail's DID.
		list.performItemClick(list.getChildAt(0), shown, 0);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((CatItem) list.getItemAtPosition(shown)).getId() + "", detail.getStringExtra(DetailActivity.DID));

		controller.pause().resume();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.search_history_titlebar).getVisibility());
		assertEquals("热映", texts(screen, R.id.search_history_frame, R.id.search_history_item_key));
	}

	@Test
	public void historyKeepsTheFiveNewestPerCategoryWithARepeatOnTop() {
		MainActivity main = FindAndSortTest.startMain();
		ActivityController<SearchActivity> controller = openSearch(main);
		// Trace: after 一 to 六, only the five newest remain, 六 五 四 三 二, and 一 is dropped. The
		// second 二 then moves to the top instead of appearing twice.
		for (String keyword : new String[] { "一", "二", "三", "四", "五", "六", "二" }) {
			search(controller.get(), keyword);
		}
		controller.pause().resume();
		assertEquals("二 六 五 四 三", texts(controller.get(), R.id.search_history_frame, R.id.search_history_item_key));
		// a hot keyword counts as a search too; the clear icon drops a keyword
		TestServer.waitFor("hot keywords", () -> ((ViewGroup) controller.get().findViewById(R.id.search_hot_frame)).getChildCount() == 4);
		((ViewGroup) controller.get().findViewById(R.id.search_hot_frame)).getChildAt(1).findViewById(R.id.search_hot_1).performClick();
		assertEquals("KTV", shadowOf(controller.get()).getNextStartedActivity().getStringExtra(SearchResultActivity.KEYWORD));
		controller.pause().resume();
		ViewGroup history = controller.get().findViewById(R.id.search_history_frame);
		history.getChildAt(1).findViewById(R.id.search_history_item_clear).performClick();
		assertEquals("KTV 六 五 四", texts(controller.get(), R.id.search_history_frame, R.id.search_history_item_key));

		// the ticket category keeps its own history and hot keywords
		Intent intent = new Intent(context(), IndexActivity.class).putExtra(IndexActivity.CID, 25);
		ActivityController<SearchActivity> tickets = openSearch(Robolectric.buildActivity(IndexActivity.class, intent).setup().get());
		assertEquals(View.GONE, tickets.get().findViewById(R.id.search_history_titlebar).getVisibility());
		TestServer.waitFor("hot keywords", () -> ((ViewGroup) tickets.get().findViewById(R.id.search_hot_frame)).getChildCount() == 3);
		search(tickets.get(), "转让");
		tickets.pause().resume();
		assertEquals("转让", texts(tickets.get(), R.id.search_history_frame, R.id.search_history_item_key));
	}

	@Test
	public void anEmptyKeywordShakesAndSendsNothingAndNoMatchSaysNoData() {
		MainActivity main = FindAndSortTest.startMain();
		ActivityController<SearchActivity> controller = openSearch(main);
		// An empty keyword starts no screen. Instead the edit field shakes, 120 ms repeated three
		// times, and nothing is added to the history.
		assertNull(search(controller.get(), ""));
		Animation shake = controller.get().findViewById(R.id.nav_search_edit).getAnimation();
		assertEquals(120, shake.getDuration());
		assertEquals(3, shake.getRepeatCount());
		controller.pause().resume();
		assertEquals(View.GONE, controller.get().findViewById(R.id.search_history_titlebar).getVisibility());

		Intent started = search(controller.get(), "无此内容");
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
		// With no match, the result screen toasts no_data, shows no rows and hides the loading
		// footer.
		TestServer.waitFor("no data", () -> context().getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
		ListView list = result.findViewById(R.id.search_result_list);
		assertEquals(0, rows(list));
		assertEquals(View.GONE, list.findViewById(R.id.list_footer_content).getVisibility());
	}
}
