/*
 * Tests the review flow around DetailReviewListActivity: reaching it from the detail page, paging
 * with its footer, writing a review after logging in, and how the adapter treats a reused row
 * whose avatar arrives late. Child screens come from follow(), and returnResult hands their
 * results back the way the system would. logIn stores user 1 with a given token through DataHelper
 * instead of going through the login screen.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvenia.yixun.adapter.DetailReviewAdapter;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.api.UrlMaker;
import com.lanvenia.yixun.model.Review;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** An item's reviews, paged; writing one (login first) puts it on top of the list. */
public class ReviewTest extends AppTestBase {

	private static int rows(ListView list) {
		// The footer counts as a list item, so it is subtracted to count reviews alone.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static Review.ReviewItem row(ListView list, int i) {
		return (Review.ReviewItem) list.getItemAtPosition(i);
	}

	/** Hands the finished child's result to the activity that started it, as the system does. */
	private static void returnResult(Activity from, Activity child) {
		// Waits until the child has finished, since its result is set only then.
		TestServer.waitFor("the end of " + child.getLocalClassName(), child::isFinishing);
		// Passing the child's own intent lets the shadow match it to the request the parent made.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void logIn(String token) {
		UserInfo user = new UserInfo();
		user.setUser_id("1");
		user.setToken(token);
		DataHelper.saveUserInfo(context(), user);
	}

	private static ListView openList(String did) {
		// Opens the review list for the item id directly, without the detail page.
		Intent intent = new Intent(context(), DetailReviewListActivity.class).putExtra(DetailReviewListActivity.DID, did);
		return Robolectric.buildActivity(DetailReviewListActivity.class, intent).setup().get().findViewById(R.id.detail_review_list);
	}

	@Test
	public void loggedOutUserLogsInWritesAReviewAndSeesIt() {
		Intent intent = new Intent(context(), DetailActivity.class).putExtra(DetailActivity.DID, "101")
				.putExtra(DetailActivity.CAT_ID, "1");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		WebView web = detail.findViewById(R.id.detail_webview);
		// The detail page must have loaded before its WebViewClient can handle the review link.
		TestServer.waitFor("the detail page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// the page's 查看点评 link
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "uri://review/");
		DetailReviewListActivity reviews = follow(detail, DetailReviewListActivity.class);
		ListView list = reviews.findViewById(R.id.detail_review_list);
		// Item 101 has two reviews on the server before this test writes one.
		TestServer.waitFor("the reviews", () -> rows(list) == 2);
		assertEquals("故事稍长，整体不错。", row(list, 0).getContent());

		// While logged out, the write button opens the login screen first.
		reviews.findViewById(R.id.nav_search).performClick();
		LoginActivity login = follow(reviews, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_email)).setText("test@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Once the login result arrives, the list screen goes on to start WriteReviewActivity.
		returnResult(reviews, login);

		WriteReviewActivity write = follow(reviews, WriteReviewActivity.class);
		write.findViewById(R.id.star4).performClick();
		((EditText) write.findViewById(R.id.write_review_edit)).setText("音效一流");
		write.findViewById(R.id.nav_search).performClick();
		// The write screen finishes after the server accepts the review, and the list reloads with
		// the new review on top, three in all.
		returnResult(reviews, write);
		TestServer.waitFor("the list again", () -> rows(list) == 3);
		assertEquals("音效一流", row(list, 0).getContent());
		assertEquals("测试用户", row(list, 0).getNickname());

		// Built without extras, ReviewListActivity shows the logged-in user's own reviews: three
		// earlier ones plus the new one.
		ListView mine = Robolectric.buildActivity(ReviewListActivity.class).setup().get().findViewById(R.id.review_list);
		TestServer.waitFor("my reviews", () -> rows(mine) == 4);
		assertEquals("音效一流", row(mine, 0).getContent());
		assertEquals("星海迷航", row(mine, 0).getFrom());
		// four stars are 8 points
		assertEquals("8", row(mine, 0).getScore());
	}

	@Test
	public void reviewsComeTenAPageAndAnItemWithoutAnySaysSo() {
		logIn("token-test-1");
		int[] added = { 0 };
		for (int i = 0; i < 10; i++) {
			// Ten more reviews bring item 101 to twelve, more than one page.
			OperateController.getInstance(context()).addComment("101", "6", "第" + i + "条", (entry, fromHttp) -> added[0]++);
		}
		TestServer.waitFor("ten more reviews", () -> added[0] == 10);
		ListView list = openList("101");
		// The first page holds ten reviews, and the footer shows that more exist.
		TestServer.waitFor("page 1", () -> rows(list) == 10);
		View footer = list.findViewById(R.id.list_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Clicking the footer loads the remaining two; as that is the last page, the footer hides.
		footer.performClick();
		TestServer.waitFor("page 2", () -> rows(list) == 12);
		assertEquals("特效震撼，值得二刷。", row(list, 11).getContent());
		assertEquals(View.GONE, footer.getVisibility());

		// Item 102 has no reviews, so the screen shows its empty message and no rows.
		ListView none = openList("102");
		TestServer.waitFor("the empty note", () -> none.getContext().getString(R.string.no_review).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(none));
	}

	@Test
	public void recycledRowGetsNoLateAvatarOfItsFormerReview() throws Exception {
		ListView list = openList("101");
		Review.ReviewItem withAvatar = new Review.ReviewItem();
		withAvatar.setAvatar(UrlMaker.HOST + "/img/avatar_late.png");
		DetailReviewAdapter adapter = new DetailReviewAdapter(list.getContext());
		adapter.setData(Arrays.asList(withAvatar, new Review.ReviewItem()));
		// The row view starts loading the first item's avatar, then the same view is reused for
		// the second item before that image arrives.
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list); // before the first avatar has come
		// Waits until the late avatar has been served, so any stale callback has had its chance to
		// run.
		TestServer.waitForImage(withAvatar.getAvatar());
		// the placeholder (96 px), not the 100 px avatar
		assertEquals(96, ((ImageView) row.findViewById(R.id.detail_review_item_avatar)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void reviewNeedsStarsAndTextAndARefusedOneKeepsThePage() {
		// The server refuses the token "expired", which makes the final send fail.
		logIn("expired");
		Intent intent = new Intent(context(), WriteReviewActivity.class).putExtra("did", "101").putExtra("title", "星海迷航");
		WriteReviewActivity write = Robolectric.buildActivity(WriteReviewActivity.class, intent).setup().get();
		View send = write.findViewById(R.id.nav_search);
		// Sending with no stars chosen is refused on the device with a toast.
		send.performClick();
		assertEquals("请打分!", ShadowToast.getTextOfLatestToast());
		// Choosing the third star selects it while the fourth stays unselected.
		write.findViewById(R.id.star3).performClick();
		assertEquals(R.drawable.star_select, shadowOf(((ImageView) write.findViewById(R.id.star3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.star, shadowOf(((ImageView) write.findViewById(R.id.star4)).getDrawable()).getCreatedFromResId());
		send.performClick();
		// With stars but no text, sending is refused with the enter-info message.
		assertEquals(write.getString(R.string.enter_info), ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.write_review_edit)).setText("还行");
		send.performClick();
		// Once the server refuses the send, the screen stays open.
		TestServer.waitFor("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(write.isFinishing());
	}
}
