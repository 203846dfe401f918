/*
 * Covers the more tab of MainActivity: clearing saved files, switching push off and on, the
 * version check, feedback, and the about and scan web pages. openMore builds MainActivity and
 * waits for the home page before switching tabs, so the home page's pictures start downloading to
 * external storage. One test stops TestServer and starts its own server process on the same port
 * with changed data, restoring nothing itself.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.api.UrlMaker;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;
import com.parse.PushService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The more tab: clear cache, push on/off, version check, feedback, about, scan. */
public class MoreTabTest extends AppTestBase {

	private static MainActivity openMore() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Waiting for RXApplication.home makes sure the home page, and with it the picture
		// downloads, has started before the tab is switched.
		TestServer.waitFor("the home page", () -> RXApplication.home != null);
		main.findViewById(R.id.tab_more).performClick();
		return main;
	}

	private static int icon(ImageView view) {
		// Returns the resource id the drawable was created from, which tells radio apart from
		// radio_checked.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** No picture download running, so none is saved while the cache is cleared. */
	private static boolean loaderIdle() {
		try {
			// FinalBitmap keeps its thread pool in a private field, so it is read by reflection;
			// true only when no task is running and none is queued.
			Field field = FinalBitmap.class.getDeclaredField("executor");
			field.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(RXApplication.finalBitmap);
			return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		} catch (ReflectiveOperationException e) {
			// A reflection failure becomes an AssertionError so the test fails at once.
			throw new AssertionError(e);
		}
	}

	@Test
	public void cacheIsClearedAndPushIsSwitchedOffAndOnAgain() throws Exception {
		MainActivity main = openMore();
		File saved = new File(Environment.getExternalStorageDirectory(), "rexun");
		File images = new File(saved, "imgs");
		// Waiting for saved images and an idle loader keeps a running download from writing a new
		// file after the clear.
		TestServer.waitFor("saved images", () -> images.list() != null && images.list().length > 0 && loaderIdle());
		assertTrue(new File(saved, "data/homepage.txt").exists());
		// An empty file in the app's cache directory checks that clearing reaches that directory
		// too; createNewFile returning true proves it did not exist before.
		File webCache = new File(context().getCacheDir(), "web.cache");
		assertTrue(webCache.createNewFile());
		main.findViewById(R.id.more_clear_frame).performClick();
		// Clearing ends asynchronously, and its toast marks the end.
		TestServer.waitFor("the cleared note", () -> main.getString(R.string.clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(saved.exists());
		assertFalse(webCache.exists());

		ImageView radio = main.findViewById(R.id.more_push_radio);
		// Push starts switched on and subscribed to the rexun_100 channel.
		assertEquals(R.drawable.radio_checked, icon(radio));
		assertTrue(PushService.getSubscriptions().contains("rexun_100"));
		// Switching off unsubscribes, removes the default push callback and stores false through
		// DataHelper.
		radio.performClick();
		assertEquals(R.drawable.radio, icon(radio));
		assertFalse(PushService.getSubscriptions().contains("rexun_100"));
		assertNull(PushService.getDefaultPushCallback());
		assertFalse(DataHelper.getParse(context()));
		// the setting outlives the screen
		radio = openMore().findViewById(R.id.more_push_radio);
		assertEquals(R.drawable.radio, icon(radio));
		radio.performClick();
		assertEquals(R.drawable.radio_checked, icon(radio));
		assertTrue(PushService.getSubscriptions().contains("rexun_100"));
		// Switching on again restores MainActivity as the default push callback.
		assertEquals(MainActivity.class, PushService.getDefaultPushCallback());
		assertTrue(DataHelper.getParse(context()));
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		MainActivity main = openMore();
		main.findViewById(R.id.more_version_frame).performClick();
		// The dialog appears only after the server reports a newer version.
		TestServer.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.0.1：修复若干问题，提升稳定性。", shadowOf(dialog).getMessage());
		// The positive button starts the download, and the install request follows when it ends.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor("the install request", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install request opens the downloaded file as an Android package.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file is read from the path in the install request and must end with the text the
		// test server sends for version 1.0.1.
		String apk = new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.UTF_8);
		assertTrue(apk.endsWith("stand-in package yixun-1.0.1.apk"));
	}

	@Test
	public void sameVersionSaysItIsTheNewest() throws Exception {
		// a server whose data holds the app's own version
		TestServer.stop();
		// Copies the server's data file with the Android version set to ConstData.VERSION and
		// writes the copy to a temporary file.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		data.getJSONObject("version").getJSONObject("android").put("version", ConstData.VERSION);
		File file = File.createTempFile("data", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The replacement server runs server.py with python3 on the same port as TestServer; its
		// error output is discarded.
		Process server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(TestServer.PORT),
				"--data", file.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// Blocks until the server's first output line, which must mention listening, so
			// requests do not go out before it is ready.
			assertTrue(new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine().contains("listening"));
			MainActivity main = openMore();
			main.findViewById(R.id.more_version_frame).performClick();
			TestServer.waitFor("the newest note", () -> main.getString(R.string.update_newest).equals(ShadowToast.getTextOfLatestToast()));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			server.destroy();
			// Waiting for the process to exit releases the port before the next test.
			server.waitFor();
			file.delete();
		}
	}

	@Test
	public void feedbackNeedsTextAndIsSent() {
		MainActivity main = openMore();
		main.findViewById(R.id.more_feedback_frame).performClick();
		FeedBackActivity feedback = follow(main, FeedBackActivity.class);
		// The nav_search button serves as send on this screen.
		feedback.findViewById(R.id.nav_search).performClick();
		// Sending empty text shows a toast and leaves the screen open.
		assertEquals(feedback.getString(R.string.enter_info), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加更多城市");
		feedback.findViewById(R.id.nav_search).performClick();
		// the server refuses empty feedback and thanks for what it stored
		TestServer.waitFor("the thanks", () -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// The screen finishes once the server has accepted the feedback.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutAndScanPagesLoadTheirAddresses() {
		MainActivity main = openMore();
		main.findViewById(R.id.more_about_frame).performClick();
		AboutActivity about = follow(main, AboutActivity.class);
		// Each page loads the address UrlMaker builds for it and shows its own title.
		assertEquals(UrlMaker.about(), shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl());
		assertEquals(about.getString(R.string.about_title), ((TextView) about.findViewById(R.id.nav_title_middle)).getText().toString());
		main.findViewById(R.id.more_scan_frame).performClick();
		ContactActivity scan = follow(main, ContactActivity.class);
		assertEquals(UrlMaker.scan(), shadowOf((WebView) scan.findViewById(R.id.contact_webview)).getLastLoadedUrl());
		assertEquals(scan.getString(R.string.sao), ((TextView) scan.findViewById(R.id.nav_title_middle)).getText().toString());
	}
}
