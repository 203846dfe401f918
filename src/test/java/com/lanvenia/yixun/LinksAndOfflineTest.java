/*
 * Tests RXUriParse.parseUri, which turns a link into a started activity, and how the app behaves
 * with the server stopped. open checks parseUri's return value and then takes the next intent the
 * activity started, so each case is checked both for what it reports and for what it opens. The
 * offline tests show that lists loaded once are shown again, that other requests raise the
 * net_error toast, and that a failed page load or a failed confirm works on a retry once the
 * server is back.
 */
package com.lanvenia.yixun;

import static com.lanvenia.yixun.FindAndSortTest.startMain;
import static com.lanvenia.yixun.FindAndSortTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanvenia.yixun.api.UrlMaker;
import com.lanvenia.yixun.map.gaode.GaoDeMapActivity;
import com.lanvenia.yixun.unit.RXUriParse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Links, and the server being down. */
public class LinksAndOfflineTest extends AppTestBase {

	/** Follows the link from the screen and returns what it started (null when nothing). */
	private static Intent open(Activity from, String uri, boolean handled) {
		// The return value and the started intent are checked separately, because a link can
		// report true and start nothing, or report false and still start a screen.
		assertEquals(handled, RXUriParse.parseUri(from, uri, "标题"));
		return shadowOf(from).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static DetailActivity detail(String did) {
		Intent intent = new Intent(context(), DetailActivity.class).putExtra(DetailActivity.DID, did).putExtra(DetailActivity.CAT_ID, "1");
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	@Test
	public void everyKindOfLinkOpensItsScreen() {
		MainActivity main = startMain();
		String page = UrlMaker.HOST + "/about.php";
		for (String uri : new String[] { page, "uri://web/" + page }) {
			Intent web = open(main, uri, true);
			assertEquals(DetailActivity.class.getName(), target(web));
			assertEquals(page, web.getStringExtra(DetailActivity.KEY_URL));
			assertEquals("标题", web.getStringExtra(DetailActivity.KEY_NAME));
		}
		Intent browser = open(main, "uri://browser/" + page, true);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(page, browser.getDataString());

		View map = Robolectric.buildActivity(GaoDeMapActivity.class, open(main, "uri://map/116.4,39.9", true)).setup().get().getWindow().getDecorView();
		assertEquals("标题", text(map, R.id.map_place_title));
		assertEquals(context().getString(R.string.map_position, "116.4", "39.9"), text(map, R.id.map_place_position));

		VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, open(main, "uri://videos/" + UrlMaker.HOST + "/v.mp4", true)).setup().get();
		assertEquals(UrlMaker.HOST + "/v.mp4", shadowOf((VideoView) video.findViewById(R.id.video_player_view)).getVideoURIString());

		Intent dial = open(main, "tel://4000000000", true);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// an agreement link opens its screen but reports the link as not handled
		assertEquals(AgreementActivity.class.getName(), target(open(main, "uri://agreement/", false)));
		// getindex/3 opens IndexActivity with CID 3, and getdetail/101-1-7 is split on '-' into
		// did, cat_id and movie_id.
		Intent index = open(main, "getindex/3", true);
		assertEquals(IndexActivity.class.getName(), target(index));
		assertEquals(3, index.getIntExtra(IndexActivity.CID, 0));
		Intent item = open(main, "getdetail/101-1-7", true);
		assertEquals("101 1 7", item.getStringExtra("did") + " " + item.getStringExtra("cat_id") + " " + item.getStringExtra("movie_id"));

		// the review link of a detail page, tapped in its web view
		DetailActivity detail = detail("101");
		// The review link needs the detail page's data, so the test waits until the title bar has
		// text; the started intent then carries the item's did and title.
		TestServer.waitFor("detail", () -> ((TextView) detail.findViewById(R.id.nav_title_middle)).length() > 0);
		WebView web = detail.findViewById(R.id.detail_webview);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "uri://review/"));
		Intent reviews = shadowOf(detail).getNextStartedActivity();
		assertEquals(DetailReviewListActivity.class.getName(), target(reviews));
		assertEquals("101", reviews.getStringExtra(DetailReviewListActivity.DID));
		assertEquals("星海迷航", reviews.getStringExtra(DetailReviewListActivity.TITLE));
	}

	@Test
	public void malformedOrMisplacedLinksOpenNothing() {
		MainActivity main = startMain();
		// Each of these reports false and starts nothing: null, empty, an unknown scheme, a map
		// link with one coordinate, and web and video links with no target.
		for (String uri : new String[] { null, "", "ftp://example", "uri://map/116.4", "uri://web/", "uri://videos/" }) {
			assertNull(uri, open(main, uri, false));
		}
		// handled, yet a detail link without its category and a review link off a detail page open nothing
		assertNull(open(main, "getdetail/101", true));
		assertNull(open(main, "uri://review/", true));
		// A getindex link is reported handled on a detail page too, yet it starts nothing there.
		assertNull(open(detail("101"), "getindex/3", true));
		// without a dialer the user is told
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(open(main, "tel://4000000000", true));
		assertEquals(context().getString(R.string.dial_error), ShadowToast.getTextOfLatestToast());
	}

	private static ListView findList(MainActivity main, int rows) {
		main.findViewById(R.id.tab_find).performClick();
		ViewPager pager = main.findViewById(R.id.find_list_pager);
		// The child-count check comes first because shownList throws when no page is shown.
		TestServer.waitFor("find list", () -> pager.getChildCount() > 0 && FindAndSortTest.rows(FindAndSortTest.shownList(pager)) == rows);
		return FindAndSortTest.shownList(pager);
	}

	private static void waitForNetError() {
		TestServer.waitFor("network error", () -> context().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so a later waitForNetError must see a new toast, not this one.
		ShadowToast.reset();
	}

	@Test
	public void withTheServerDownSavedListsShowAndOthersReportTheNetworkError() throws Exception {
		// The find list is loaded once while the server is up; then the server stops and home is
		// cleared, so the next main must show what was saved.
		findList(startMain(), 10);
		TestServer.stop();
		RXApplication.home = null;
		MainActivity main = startMain();
		assertEquals("电影 影院 酒吧 KTV 话剧 票券", FindAndSortTest.homeTitles(main));
		assertEquals("老北京炸酱面馆", FindAndSortTest.title(findList(main, 10), 0));
		SearchActivity search = SearchTest.openSearch(main).get();
		waitForNetError();
		// The search request fails, so the hot-search frame gets no children.
		assertEquals(0, ((ViewGroup) search.findViewById(R.id.search_hot_frame)).getChildCount());
	}

	@Test
	public void aFailedPageOrConfirmStaysForARetry() throws Exception {
		MainActivity main = startMain();
		ListView list = findList(main, 10);
		TestServer.stop();
		// Selecting row 9 asks for page 2 while the server is down; the footer then shows
		// footer_load_error, and tapping it after the restart loads the list to 13 rows.
		list.setSelection(9);
		waitForNetError();
		View footer = list.findViewById(R.id.list_footer_content);
		assertEquals(context().getString(R.string.footer_load_error), text(footer, R.id.list_footer_text));
		TestServer.restart();
		footer.performClick();
		TestServer.waitFor("second page", () -> FindAndSortTest.rows(list) == 13);

		main.findViewById(R.id.tab_all).performClick();
		TestServer.stop();
		// Confirming with the server down reports the error and keeps the all-categories panel
		// open; after the restart a second confirm closes it.
		main.findViewById(R.id.drag_sure).performClick();
		waitForNetError();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_all_cat).getVisibility());
		TestServer.restart();
		main.findViewById(R.id.drag_sure).performClick();
		TestServer.waitFor("home tab", () -> main.findViewById(R.id.main_all_cat).getVisibility() == View.GONE);
	}
}
