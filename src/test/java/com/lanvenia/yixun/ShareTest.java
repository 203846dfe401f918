/*
 * Opens a detail screen for item 101 and shares it through ShareDialog, then reads what reached
 * WXAPIFactory to check the scene, title, description, link and thumbnail. openDetail waits for
 * the detail to load or, with the server down, for its loading dialog to close. share opens the
 * dialog and taps the target whose label matches.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvenia.yixun.api.UrlMaker;
import com.lanvenia.yixun.share.ShareDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A detail is shared to WeChat, to a friend or to moments. */
public class ShareTest extends AppTestBase {

	private DetailActivity openDetail(boolean loaded) {
		Intent intent = new Intent(context(), DetailActivity.class).putExtra(DetailActivity.DID, "101")
				.putExtra(DetailActivity.CAT_ID, "1");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		TextView title = detail.findViewById(R.id.nav_title_middle);
		// The loading dialog is taken right after setup. With loaded false, the wait therefore
		// ends once that dialog closes, even though no title ever arrives.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestServer.waitFor("the detail", () -> loaded ? title.getText().length() > 0 : !loading.isShowing());
		return detail;
	}

	/** Taps share (shown as nav_share), then the target named label; returns what WeChat received. */
	private static SendMessageToWX.Req share(DetailActivity detail, int label) throws Exception {
		// Clearing lastReq first stops a request left by an earlier share from passing for this
		// one.
		setStatic(WXAPIFactory.class, "lastReq", null);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.nav_share).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		detail.findViewById(R.id.nav_search).performClick();
		// Waiting for a dialog other than the one before, and of type ShareDialog, skips the
		// loading dialog that is still the latest.
		TestServer.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() instanceof ShareDialog);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_grid);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each grid item's displayed name is compared with the label string, and the matching
			// item is clicked.
			if (detail.getString(label).equals(((ShareDialog.ShareDialogItem) grid.getItemAtPosition(i)).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		return WXAPIFactory.getLastReq();
	}

	@Test
	public void detailGoesToAFriendAndToMomentsWithItsPicture() throws Exception {
		DetailActivity detail = openDetail(true);
		int[][] targets = { { R.string.share_weixin_friend, SendMessageToWX.Req.WXSceneSession },
				{ R.string.share_weixin_friends, SendMessageToWX.Req.WXSceneTimeline } };
		for (int[] target : targets) {
			SendMessageToWX.Req req = share(detail, target[0]);
			assertEquals(target[1], req.scene);
			assertEquals("星海迷航", req.message.title);
			assertEquals("科幻 | 正在热映", req.message.description);
			// The shared link is the detail page with share=1 added after its did and cat_id.
			assertEquals(UrlMaker.HOST + "/detail.php?did=101&cat_id=1&share=1", req.message.mediaObject.webpageUrl);
			Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
			assertEquals(80, thumb.getWidth());
			assertEquals(80, thumb.getHeight());
			// the item's picture, /img/movie_101.png, which the server paints in this one colour
			assertEquals(0xffc20730, thumb.getPixel(40, 40));
		}
	}

	@Test
	public void unloadedDetailSharesNothingAndAPictureThatFailsGivesTheAppIcon() throws Exception {
		TestServer.stop();
		DetailActivity failed = openDetail(false);
		setStatic(WXAPIFactory.class, "lastReq", null);
		Dialog before = ShadowDialog.getLatestDialog();
		failed.findViewById(R.id.nav_search).performClick();
		// A condition that is already true runs exactly one 100 ms looper turn, so anything the
		// tap posted can run before the checks that no new dialog or request appeared.
		TestServer.waitFor("a turn", () -> true);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(WXAPIFactory.getLastReq());

		TestServer.restart();
		DetailActivity detail = openDetail(true);
		// Stopping the server after the detail has loaded makes the thumbnail download fail. The
		// app then sends its icon, scaled to 80 by 80 and PNG-encoded at quality 100, and the
		// bytes must match exactly.
		TestServer.stop();
		SendMessageToWX.Req req = share(detail, R.string.share_weixin_friend);
		Bitmap icon = BitmapFactory.decodeResource(detail.getResources(), R.drawable.icon);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createScaledBitmap(icon, 80, 80, true).compress(Bitmap.CompressFormat.PNG, 100, png);
		assertArrayEquals(png.toByteArray(), req.message.thumbData);
		assertEquals("星海迷航", req.message.title);
	}
}
