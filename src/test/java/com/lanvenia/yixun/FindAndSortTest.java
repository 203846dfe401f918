/*
 * Covers the find tab and the drag-to-sort category grid. Its static helpers, which
 * LinksAndOfflineTest also uses, start MainActivity and wait for home data, find the list on the
 * pager page that is on screen, and count rows without headers and footers. The find test pages a
 * list from 10 to 13 rows, opens a place on the map and switches to the second category. The sort
 * test drags grid cells, confirms, and checks that the home list keeps the new order even after
 * home is cleared and main starts again.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenia.yixun.map.gaode.GaoDeMapActivity;
import com.lanvenia.yixun.model.CatItem;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The find tab, and reordering the categories. */
public class FindAndSortTest extends AppTestBase {

	static MainActivity startMain() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TestServer.waitFor("home page", () -> RXApplication.home != null);
		return main;
	}

	/** The list on the find page the user sees. */
	static ListView shownList(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll offset;
			// for example, with pages 480 wide and scrollX 480, it is the second child.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i).findViewById(R.id.find_index_list);
			}
		}
		throw new AssertionError("no page shown");
	}

	static int rows(ListView list) {
		// A list with headers or footers returns a wrapping adapter whose count includes them, so
		// both counts are subtracted.
		return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	static String title(ListView list, int position) {
		return ((CatItem) list.getItemAtPosition(position)).getTitle();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void findTabShowsCategoriesPagesTheirEntriesAndOpensOne() {
		MainActivity main = startMain();
		main.findViewById(R.id.tab_find).performClick();
		ViewPager pager = main.findViewById(R.id.find_list_pager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.find_list_filter)).getChildAt(0);
		TestServer.waitFor("find categories", () -> tabs.getChildCount() == 3);
		assertEquals("美食", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("购物", ((TextView) tabs.getChildAt(2)).getText().toString());
		ListView list = shownList(pager);
		TestServer.waitFor("first page", () -> rows(list) == 10);
		View footer = list.findViewById(R.id.list_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(context().getString(R.string.footer_load_more), text(footer, R.id.list_footer_text));
		// Selecting row 9, the last of page 1, scrolls to the end, which loads page 2; the list
		// then has 13 rows and the footer is hidden.
		list.setSelection(9);
		TestServer.waitFor("second page", () -> rows(list) == 13);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("海鲜大排档", title(list, 12));
		// The view passed is the row on screen for position 12, found by subtracting the first
		// visible position.
		list.performItemClick(list.getChildAt(12 - list.getFirstVisiblePosition()), 12, 12);
		GaoDeMapActivity map = follow(main, GaoDeMapActivity.class);
		View place = map.getWindow().getDecorView();
		assertEquals("海鲜大排档", text(place, R.id.map_place_title));
		// The shown position is map_position formatted with 116.45 and then 39.98, the place's
		// coordinates.
		assertEquals(context().getString(R.string.map_position, "116.45", "39.98"), text(place, R.id.map_place_position));

		tabs.getChildAt(1).performClick();
		// the pager scrolls as frames are drawn
		Canvas canvas = new Canvas(Bitmap.createBitmap(RXApplication.width, RXApplication.height, Bitmap.Config.ARGB_8888));
		TestServer.waitFor("second category shown", () -> {
			main.getWindow().getDecorView().draw(canvas);
			// The wait holds once scrollX equals one page width, that is, once the second page is
			// at the left edge.
			return pager.getScrollX() == pager.getWidth();
		});
		assertEquals(3, rows(shownList(pager)));
		assertEquals("奥森公园夜跑", title(shownList(pager), 0));
	}

	@Test
	public void findReplyWithoutCategoriesShowsNoPages() {
		com.lanvenia.yixun.main.fragment.FindIndexView find = new com.lanvenia.yixun.main.fragment.FindIndexView(startMain());
		find.setData(new com.lanvenia.yixun.model.FindCat());
		// A FindCat with no categories leaves FindIndexView's pager with an adapter of zero pages.
		assertEquals(0, ((ViewPager) find.fetchView().findViewById(R.id.find_list_pager)).getAdapter().getCount());
	}

	/** Long-presses the cell at the first position, moves the finger over the others and lifts it. */
	private static void drag(MainActivity main, GridView grid, int... cells) {
		// Every event shares this down time, which marks them all as one gesture.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= cells.length; i++) {
			// The loop runs one more time than there are cells: index 0 is the down on the first
			// cell, the middle indexes move over each later cell, and the last index reuses the
			// final cell for the up. For cells 0, 1, 4 that is down on 0, moves over 1 and 4, then
			// up on 4.
			View cell = grid.getChildAt(cells[Math.min(i, cells.length - 1)]);
			int[] at = new int[2];
			cell.getLocationInWindow(at);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
					at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, 0);
			main.dispatchTouchEvent(event);
			event.recycle();
			// After the down, 700 ms of main-looper time passes so the press counts as a long
			// press; 50 ms passes after each later event.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 700 : 50));
		}
	}

	static String homeTitles(MainActivity main) {
		// The home list is the first child of the fragment tagged tag_main, and titles are read
		// from the positions after its headers.
		ListView list = (ListView) ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("tag_main").getView()).getChildAt(0);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			out.append(title(list, i + list.getHeaderViewsCount())).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void draggingCategoriesAndConfirmingReordersTheHomeListForGood() {
		MainActivity main = startMain();
		assertEquals("电影 影院 酒吧 KTV 话剧 票券", homeTitles(main));
		main.findViewById(R.id.tab_all).performClick();
		GridView grid = main.findViewById(R.id.drag_grid);
		TestServer.waitFor("all categories", () -> grid.getChildCount() == 6);
		// The two drags, from 0 over 1 to 4 and from 5 to 1, must leave the order checked below.
		drag(main, grid, 0, 1, 4);
		drag(main, grid, 5, 1);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			cells.append(text(grid.getChildAt(i), R.id.all_cat_item_name)).append(' ');
		}
		assertEquals("影院 票券 酒吧 KTV 话剧 电影", cells.toString().trim());
		main.findViewById(R.id.drag_sure).performClick();
		TestServer.waitFor("home tab", () -> main.findViewById(R.id.main_all_cat).getVisibility() == View.GONE);
		assertEquals("影院 票券 酒吧 KTV 话剧 电影", homeTitles(main));
		// Clearing RXApplication.home makes startMain load home again, so the order seen
		// afterwards has to come from what was saved on confirming.
		RXApplication.home = null;
		assertEquals("影院 票券 酒吧 KTV 话剧 电影", homeTitles(startMain()));
	}
}
