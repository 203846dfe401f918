/*
 * Tests DetailActivity: the URL its web view loads for an item, its title bar, image blocking
 * after a failed load, and links that gain user_id and token once a user is saved. category opens
 * a category page from MainActivity and waits until a given title sits at position 1. loaded reads
 * the last URL the WebView's shadow recorded, which is null until something loads.
 */
package com.lanvenia.yixun;

import static com.lanvenia.yixun.api.UrlMaker.HOST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** An item's detail page, and web links with the logged-in user added. */
public class DetailTest extends AppTestBase {

	@Test
	public void itemOpensDetailShowingItsPage() {
		IndexActivity page = category(1, "星海迷航");
		// Position 2 is the item after the one category waited for; its reply carries did 102,
		// which appears in the URL below.
		list(page).performItemClick(null, 2, 0);
		DetailActivity detail = follow(page, DetailActivity.class);
		TestServer.waitFor("the page", () -> loaded(detail) != null);
		// uid is 0 because no user is saved yet; in the third test, after saveUserInfo, the same
		// kind of URL ends in uid=1.
		assertEquals(HOST + "/detail.php?did=102&cat_id=1&uid=0", loaded(detail));
		assertEquals("城南旧梦", title(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.nav_share).getVisibility());
	}

	@Test
	public void pageAfterAFailedOneShowsItsImages() {
		Intent intent = new Intent(context(), DetailActivity.class).putExtra(DetailActivity.DID, "101")
				.putExtra(DetailActivity.CAT_ID, "1");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		TestServer.waitFor("the page", () -> loaded(detail) != null);
		WebView web = detail.findViewById(R.id.detail_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The WebViewClient callbacks are called by hand to play a failed load of the first URL
		// followed by a good load of another; after that, network images must no longer be
		// blocked.
		client.onPageStarted(web, loaded(detail), null);
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", loaded(detail));
		client.onPageFinished(web, loaded(detail));
		client.onPageStarted(web, HOST + "/detail.php?did=102&cat_id=1", null);
		client.onPageFinished(web, HOST + "/detail.php?did=102&cat_id=1");
		assertFalse(web.getSettings().getBlockNetworkImage());
	}

	@Test
	public void webLinkOpensTheSameScreenWithTheUsersIdAndToken() {
		IndexActivity page = category(25, "星海迷航 IMAX 两张");
		page.findViewById(R.id.sendhand_title).performClick();
		DetailActivity plain = follow(page, DetailActivity.class);
		// With nobody logged in, the publish link carries no query string.
		assertEquals(HOST + "/publish.php", loaded(plain));
		assertEquals("有票发布", title(plain));
		UserInfo user = new UserInfo();
		user.setUser_id("1");
		user.setToken("token-test-1");
		// Saving the user through DataHelper is enough for the next tap to build the URL with
		// user_id=1 and token=token-test-1, without reopening the category page.
		DataHelper.saveUserInfo(context(), user);
		page.findViewById(R.id.sendhand_title).performClick();
		assertEquals(HOST + "/publish.php?user_id=1&token=token-test-1", loaded(follow(page, DetailActivity.class)));
		list(page).performItemClick(null, 1, 0);
		DetailActivity detail = follow(page, DetailActivity.class);
		TestServer.waitFor("the page", () -> loaded(detail) != null);
		// Row 1 of category 25 has did 2501, and with the saved user the detail URL ends in uid=1.
		assertEquals(HOST + "/detail.php?did=2501&cat_id=25&uid=1", loaded(detail));
	}

	@Test
	public void unknownItemLoadsNoPage() {
		Intent intent = new Intent(context(), DetailActivity.class).putExtra(DetailActivity.DID, "999")
				.putExtra(DetailActivity.CAT_ID, "1");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// The server has no item 999; once the latest dialog has closed the answer has been
		// handled, and the web view has loaded nothing and the title is still empty.
		TestServer.waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(loaded(detail));
		assertEquals("", title(detail));
	}

	private static String loaded(DetailActivity detail) {
		return shadowOf((WebView) detail.findViewById(R.id.detail_webview)).getLastLoadedUrl();
	}

	private static String title(DetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.nav_title_middle)).getText().toString();
	}

	/** Opens the category's page from the main screen and waits for its first row. */
	private IndexActivity category(int id, String firstRow) {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TestServer.waitFor("home", () -> RXApplication.home != null);
		main.gotoIndexActivity(id);
		IndexActivity page = follow(main, IndexActivity.class);
		// The list is looked up on each poll because it may not exist until the reply arrives; the
		// count check keeps positions 1 and 2 in range.
		TestServer.waitFor(firstRow, () -> list(page) != null && list(page).getCount() > 2
				&& firstRow.equals(((CatItem) list(page).getItemAtPosition(1)).getTitle()));
		return page;
	}

	private static ListView list(IndexActivity page) {
		return page.findViewById(R.id.cat_index_list);
	}
}
