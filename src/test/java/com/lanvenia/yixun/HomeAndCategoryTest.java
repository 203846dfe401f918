/*
 * Tests the home tab and the category pages that IndexActivity opens, each in its category's row
 * layout: banner links, movie type tabs and paging up to the page count, cinemas grouped by
 * district with a picker, KTV areas, the catMap cache when tabs switch early, and row reuse in the
 * ticket adapter. The helpers walk the window's view tree. collect gathers shown views of a type,
 * optionally with a given id, and text, texts and waitText build on it, so tests find views by the
 * words they show rather than by index.
 */
package com.lanvenia.yixun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.adapter.BaseCatIndexAdapter;
import com.lanvenia.yixun.api.UrlMaker;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.widget.CatIndexViewPager;
import com.lanvenia.yixun.widget.CheckFooterListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The home tab, and a category's page (IndexActivity). */
@Config(qualifiers = "h1000dp")
public class HomeAndCategoryTest extends AppTestBase {

	@Test
	public void homeListsCategoriesAndBannerAndEachOpensItsPageInItsTemplate() {
		MainActivity main = main();
		assertEquals(asList("电影", "影院", "酒吧", "KTV", "话剧", "票券"), texts(main, R.id.main_index_item_title));
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.main_head_dot)).getChildCount());
		// Each row gives the home title to tap, the category id the page must open with, the title
		// view id its layout uses, and the first title that layout must show.
		Object[][] pages = { { "电影", 1, R.id.movie_item_title, "星海迷航" }, { "酒吧", 4, R.id.bar_item_title, "后海钟声酒吧" },
				{ "话剧", 8, R.id.default_item_title, "茶馆" }, { "票券", 25, R.id.second_hand_item_type_title, "转让 星海迷航 IMAX 两张" } };
		for (Object[] p : pages) {
			text(main, (String) p[0]).performClick();
			IndexActivity page = follow(main, IndexActivity.class);
			assertEquals(p[1], page.getIntent().getIntExtra(IndexActivity.CID, 0));
			assertEquals(p[0], ((TextView) page.findViewById(R.id.nav_title_middle)).getText().toString());
			waitText(page, (String) p[3]);
			assertEquals(p[3], texts(page, (Integer) p[2]).get(0));
			page.finish();
		}
	}

	@Test
	public void bannerOpensItsLink() {
		MainActivity main = main();
		ViewGroup pager = main.findViewById(R.id.main_head_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only the banner page at the current scroll offset is clicked, the same rule
			// FindAndSortTest.shownList uses.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		Intent detail = follow(main, DetailActivity.class).getIntent();
		assertEquals("101", detail.getStringExtra(DetailActivity.DID));
		assertEquals("1", detail.getStringExtra(DetailActivity.CAT_ID));
	}

	@Test
	public void moviePageHasTypeTabsAndLoadsPagesUntilThePageCount() {
		MainActivity main = main();
		text(main, "电影").performClick();
		IndexActivity page = follow(main, IndexActivity.class);
		waitText(page, "星海迷航");
		// Passing View.NO_ID collects only TextViews that have no id, which here are the two tab
		// labels.
		assertEquals(asList("正在热映", "即将上映"), texts(page.findViewById(R.id.cat_list_filter), View.NO_ID));
		CheckFooterListView now = lists(page).get(0);
		assertEquals(10, rows(now));
		// no banner: the header is hidden by its negative top padding, so the first row is on top
		assertEquals(0, ((View) now.findViewById(R.id.main_head_pager).getParent()).getHeight());
		View footer = now.findViewById(R.id.list_footer_content);
		footer.performClick(); // page 2 of 2: the footer goes
		TestServer.waitFor("page 2", () -> rows(now) == 11);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(asList("云端来信", "机器花园", "老街故事"), texts(lists(page).get(1), R.id.movie_item_title));
		TextView soon = text(page.findViewById(R.id.cat_list_filter), "即将上映");
		soon.performClick();
		// Tapping 即将上映 moves the pager to item 1 and colours that tab with nav_bg.
		assertEquals(1, ((android.support.v4.view.ViewPager) page.findViewById(R.id.cat_list_pager)).getCurrentItem());
		assertEquals(page.getResources().getColor(R.color.nav_bg), soon.getCurrentTextColor());
	}

	@Test
	public void cinemasAreGroupedByDistrictWithAPickerAndTheOftenVisitedFirst() {
		MainActivity main = main();
		text(main, "电影").performClick();
		IndexActivity page = follow(main, IndexActivity.class);
		waitText(page, "星海迷航");
		page.findViewById(R.id.nav_cinema).performClick();
		waitText(page, "朝阳区");
		// The cinema button switches the page to category 3, which is also recorded in
		// RXApplication.curr_cat_id.
		assertEquals("3", RXApplication.curr_cat_id);
		CheckFooterListView list = lists(page).get(0);
		list.findViewById(R.id.list_footer_content).performClick();
		TestServer.waitFor("page 2", () -> rows(list) == 12);
		text(page, "朝阳区").performClick(); // a district's bar opens the picker
		waitText(page, "东城区");
		assertEquals(asList("朝阳区", "海淀区", "东城区"), texts(page, R.id.cinema_list_item_name));
		// While the district picker shows, the list is hidden; choosing a district brings it back.
		assertEquals(View.GONE, list.getVisibility());
		((View) text(page, "东城区").getParent()).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		list.performItemClick(null, 3, 0);
		// Position 3 opens a detail whose CAT_ID is 3, the cinema category rather than the movie
		// one the page was opened with.
		assertEquals("3", follow(page, DetailActivity.class).getIntent().getStringExtra(DetailActivity.CAT_ID));
		page.finish();
		// again: the visited cinema first, page 1 anew, and each cinema once after paging
		text(main, "影院").performClick();
		IndexActivity again = follow(main, IndexActivity.class);
		waitText(again, "常去影院");
		CheckFooterListView list2 = lists(again).get(0);
		// Reopened, the page shows 11 rows, and the cinema visited before sits in the 常去影院 group
		// ahead of 朝阳区.
		assertEquals(11, rows(list2));
		assertEquals(asList("常去影院", "朝阳区"), texts(again, R.id.cinema_item_titlebar));
		assertEquals("望京时代影城", texts(again, R.id.cinema_item_title).get(0));
		list2.findViewById(R.id.list_footer_content).performClick();
		TestServer.waitFor("page 2", () -> rows(list2) == 13);
		List<String> ids = new ArrayList<String>();
		// Positions 2 to 13, twelve items, are read straight from the adapter, whose positions
		// include the headers, and they must run 301 to 312 in order.
		for (int i = 2; i < 14; i++) {
			ids.add(((com.lanvenia.yixun.model.CatItem) list2.getAdapter().getItem(i)).getId() + "");
		}
		assertEquals(asList("301", "302", "303", "304", "305", "306", "307", "308", "309", "310", "311", "312"), ids);
	}

	@Test
	public void ktvAreasOpenWithTheirKtvsAndAVisitedKtvIsOftenVisited() {
		MainActivity main = main();
		text(main, "KTV").performClick();
		IndexActivity page = follow(main, IndexActivity.class);
		waitText(page, "海淀区");
		text(page, "海淀区").performClick();
		// Tapping an area shows its KTVs and tapping it again hides them; waitTexts with no names
		// then waits until no KTV title is shown.
		waitTexts(page, R.id.ktv_item_title, "海淀唱吧KTV", "中关村纯K");
		text(page, "海淀区").performClick();
		waitTexts(page, R.id.ktv_item_title);
		text(page, "朝阳区").performClick();
		waitText(page, "望京好乐迪KTV");
		lists(page).get(0).performItemClick(null, 2, 0);
		assertEquals("5", follow(page, DetailActivity.class).getIntent().getStringExtra(DetailActivity.CAT_ID));
		page.finish();
		text(main, "KTV").performClick();
		page = follow(main, IndexActivity.class);
		// Reopened after the detail visit, the page offers 常去KTV, and it lists 朝阳钱柜KTV.
		waitText(page, "常去KTV");
		text(page, "常去KTV").performClick();
		waitTexts(page, R.id.ktv_item_title, "朝阳钱柜KTV");
	}

	@Test
	public void tabSwitchedBeforeTheReplyCachesEachCategoryUnderItsOwnId() {
		MainActivity main = main();
		text(main, "电影").performClick();
		// Only onCreate runs and the cinema tab is tapped at once, so the movie and cinema
		// requests overlap; the wait then checks that page 0 of each is stored under its own id in
		// catMap, 1 for movies and 3 for cinemas.
		IndexActivity page = Robolectric.buildActivity(IndexActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
		page.findViewById(R.id.nav_cinema).performClick(); // before the movies have come
		TestServer.waitFor("both pages cached", () -> RXApplication.catMap.containsKey(1) && RXApplication.catMap.get(1).containsKey(0)
				&& RXApplication.catMap.containsKey(3) && RXApplication.catMap.get(3).containsKey(0));
		// The first movie has cid 1 and the last cinema cid 3, so neither reply was stored under
		// the other's key.
		assertEquals(1, RXApplication.catMap.get(1).get(0).getCatItemList().get(0).getCid());
		List<CatItem> cinemas = RXApplication.catMap.get(3).get(0).getCatItemList();
		assertEquals(3, cinemas.get(cinemas.size() - 1).getCid());
	}

	@Test
	public void recycledTicketRowShowsNothingOfItsFormerItem() throws Exception {
		MainActivity main = main();
		text(main, "票券").performClick();
		IndexActivity page = follow(main, IndexActivity.class);
		TestServer.waitFor("tickets", () -> lists(page).size() > 0 && rows(lists(page).get(0)) > 0);
		CheckFooterListView list = lists(page).get(0);
		// The header and footer make the list wrap its adapter, so getWrappedAdapter is needed to
		// reach the adapter whose getView is under test.
		BaseCatIndexAdapter adapter = (BaseCatIndexAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		CatItem late = new CatItem();
		late.setAvatar(UrlMaker.HOST + "/img/ticket_late.png");
		adapter.add(late);
		adapter.add(new CatItem()); // no avatar, no show info
		// plain is the last position, the bare item; plain - 1 is the item with the late avatar.
		int plain = adapter.getCount() - 1;
		View row = adapter.getView(plain - 1, null, list);
		ImageView avatar = row.findViewById(R.id.second_hand_item_avatar);
		ImageView dateImg = row.findViewById(R.id.second_hand_item_date_img);
		// recycled before the avatar has come
		adapter.getView(plain, row, list);
		TestServer.waitForImage(late.getAvatar());
		assertEquals(48, avatar.getDrawable().getIntrinsicWidth()); // the default avatar
		// recycled once the first ticket's date image shows
		adapter.getView(0, row, list);
		TestServer.waitFor("the date image", () -> dateImg.getDrawable() != null);
		adapter.getView(plain, row, list);
		// Once the first ticket's date image has shown in the row, reusing the row for the bare
		// item must clear that drawable to null.
		assertNull(dateImg.getDrawable());
	}

	@Test
	public void swipeStartingOnTheKtvBannerIsTheBannersNotThePagers() {
		MainActivity main = main();
		text(main, "KTV").performClick();
		IndexActivity page = follow(main, IndexActivity.class);
		waitText(page, "海淀区");
		CatIndexViewPager pager = page.findViewById(R.id.cat_list_pager);
		View banner = pager.findViewById(R.id.main_head_pager);
		int[] at = new int[2];
		int[] bannerAt = new int[2];
		pager.getLocationInWindow(at);
		banner.getLocationInWindow(bannerAt);
		// x is the banner's centre and y is just below its top, both relative to the pager; a
		// 100-pixel move to the left from there must not be intercepted by the pager.
		float x = bannerAt[0] - at[0] + banner.getWidth() / 2f;
		float y = bannerAt[1] - at[1] + 2; // the banner's top edge, in the pager's coordinates
		long down = SystemClock.uptimeMillis();
		assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)));
		assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x - 100, y, 0)));
	}

	private MainActivity main() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// 票券 is the last home title, so waiting for it means all six rows are there.
		waitText(main, "票券");
		return main;
	}

	private static int rows(CheckFooterListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static List<CheckFooterListView> lists(Activity activity) {
		List<View> out = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), out, null, CheckFooterListView.class);
		List<CheckFooterListView> lists = new ArrayList<CheckFooterListView>();
		for (View v : out) {
			lists.add((CheckFooterListView) v);
		}
		return lists;
	}

	private static List<String> texts(Object root, int id) {
		List<View> out = new ArrayList<View>();
		collect(root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root, out, id, TextView.class);
		List<String> texts = new ArrayList<String>();
		for (View v : out) {
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	/** Shown views of the type (with the id unless it is null), in drawing order. */
	private static void collect(View v, List<View> out, Integer id, Class<?> type) {
		// A matching view is added and not searched further, so matches nested inside another
		// match are not collected; other groups are searched depth first in child order.
		if (type.isInstance(v) && v.isShown() && (id == null || v.getId() == id)) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out, id, type);
			}
		}
	}

	private static void waitTexts(Activity activity, int id, String... expected) {
		// The whole list is compared in order, so with no expected names it waits until no shown
		// view with that id is left.
		TestServer.waitFor(asList(expected).toString(), () -> texts(activity, id).equals(asList(expected)));
	}

	private static void waitText(Activity activity, String text) {
		TestServer.waitFor(text, () -> find(activity.getWindow().getDecorView(), text) != null);
	}

	private static TextView text(Object root, String text) {
		TextView found = find(root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root, text);
		if (found == null) {
			throw new AssertionError("nothing shows " + text);
		}
		return found;
	}

	private static TextView find(View v, String text) {
		List<View> out = new ArrayList<View>();
		collect(v, out, null, TextView.class);
		for (View t : out) {
			// contentEquals compares characters only, so styled text still matches the plain
			// string.
			if (text.contentEquals(((TextView) t).getText())) {
				return (TextView) t;
			}
		}
		return null;
	}
}
