/*
 * Exercises the me tab of MainActivity under Robolectric with native graphics, against the test
 * server that TestServer reaches. Each test builds MainActivity through main(), drives clicks,
 * reads what the shadow recorded as started, and feeds results back with callOnActivityResult in
 * place of the system. Logging in goes through a real LoginActivity built from the intent
 * MainActivity started, so the user, avatar and counters all come from the server. Server calls
 * finish asynchronously, so checks on loaded data sit behind TestServer.waitFor polls.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.FetchPhotoManager;
import com.lanvenia.yixun.unit.FileManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Avatar (camera or gallery, crop, upload), and the me tab (counters, login first, log out). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest extends AppTestBase {
	/**
	 * Kept as a field so a test can pause and resume the same activity that main() built; each
	 * main() call replaces it.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity main() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH");
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// The tab is clicked after setup() so the me tab's views exist and are shown before any
		// test clicks inside it.
		controller.get().findViewById(R.id.tab_me).performClick();
		return controller.get();
	}

	private static IntentForResult started(Activity from, int requestCode) {
		// Fails the test if nothing was started for a result or if the request code differs from
		// the one expected.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// Robolectric also records each start in the plain started-activity queue; draining that
		// entry here keeps a later follow() or getNextStartedActivity() from seeing this same
		// start again.
		shadowOf(from).getNextStartedActivity();
		return started;
	}

	/** Logs in through the login screen that {@code main} started, and hands its result back. */
	private static void logIn(MainActivity main, int requestCode) {
		// The click made before this call must have started the login screen with this request
		// code.
		IntentForResult started = started(main, requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		((EditText) login.findViewById(R.id.login_email)).setText("test@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishes only after the server accepts the credentials, so this poll
		// also waits for the reply.
		TestServer.waitFor("login", login::isFinishing);
		// The child's result is handed over by hand with no data intent, so MainActivity acts on
		// the request and result codes alone.
		shadowOf(main).callOnActivityResult(requestCode, shadowOf(login).getResultCode(), null);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int centre(ImageView view) {
		// Assumes the avatar drawable is a BitmapDrawable; any other drawable fails the cast. For
		// the 150×150 cropped picture the sampled pixel is (75, 75).
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Clicks the avatar and picks camera (0) or gallery (1) in the chooser. */
	private static IntentForResult chooseSource(MainActivity main, int which, int requestCode) {
		// Once logged in, clicking the avatar opens a chooser dialog rather than the login screen.
		main.findViewById(R.id.me_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return started(main, requestCode);
	}

	@Test
	public void cameraPhotoIsCroppedUploadedAndShown() throws Exception {
		MainActivity main = main();
		// Made while logged out, this click starts the login screen with LOGIN_REQUEST, which
		// logIn then completes.
		main.findViewById(R.id.me_avatar).performClick();
		logIn(main, MainActivity.LOGIN_REQUEST);
		ImageView avatar = main.findViewById(R.id.me_avatar);
		// The placeholder's centre pixel is recorded so the poll below can tell when the logged-in
		// user's current avatar has replaced it.
		int placeholder = centre(avatar);
		TestServer.waitFor("old avatar", () -> centre(avatar) != placeholder);
		IntentForResult camera = chooseSource(main, 0, FetchPhotoManager.TAKE_PHOTO);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(FileManager.getAvatarPath());
		// The camera is asked to write its picture to the avatar path, so the test writes the
		// photo there itself.
		assertEquals(Uri.fromFile(photo), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 300×200 JPEG stands for the camera's picture so the crop step has a file at that
			// path.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A RESULT_OK from the camera makes MainActivity start the crop screen on the same file.
		shadowOf(main).callOnActivityResult(FetchPhotoManager.TAKE_PHOTO, Activity.RESULT_OK, null);
		IntentForResult crop = started(main, FetchPhotoManager.ZOOM_PHOTO);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The crop screen's result carries the cropped bitmap in the "data" extra; an all-blue
		// bitmap makes the upload visible in the shown avatar.
		shadowOf(main).callOnActivityResult(FetchPhotoManager.ZOOM_PHOTO, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Blue above 240 and red below 15 accept a near-blue pixel rather than exactly Color.BLUE.
		TestServer.waitFor("new avatar shown", () -> Color.blue(centre(avatar)) > 240 && Color.red(centre(avatar)) < 15);
		assertTrue(ShadowToast.showedToast("头像修改成功"));
		// After the upload the stored user's avatar address points at user 1's avatar on the
		// server.
		assertTrue(DataHelper.getUserInfo(main).getAvatar().contains("/avatar/1.jpg"));
	}

	@Test
	public void galleryPictureGoesToCropAndACancelledCameraToNothing() {
		MainActivity main = main();
		main.findViewById(R.id.me_avatar).performClick();
		logIn(main, MainActivity.LOGIN_REQUEST);
		chooseSource(main, 0, FetchPhotoManager.TAKE_PHOTO);
		// A cancelled camera result must start no crop screen.
		shadowOf(main).callOnActivityResult(FetchPhotoManager.TAKE_PHOTO, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).peekNextStartedActivityForResult());
		IntentForResult gallery = chooseSource(main, 1, FetchPhotoManager.PICK_PHOTO);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// Any content URI will do; the crop screen must receive the picked URI unchanged.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).callOnActivityResult(FetchPhotoManager.PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, started(main, FetchPhotoManager.ZOOM_PHOTO).intent.getData());
	}

	@Test
	public void meTabShowsScoreGiftsAndNewActivitiesUntilSeen() {
		MainActivity main = main();
		main.findViewById(R.id.me_edit_frame).performClick();
		logIn(main, MainActivity.LOGIN_REQUEST);
		// The score text reads "35分" only after the server's counters for the logged-in user have
		// arrived.
		TestServer.waitFor("counters", () -> text(main, R.id.score_count).equals("35分"));
		assertEquals("2", text(main, R.id.gift_count));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gift_count).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_count).getVisibility());
		main.findViewById(R.id.me_activity_frame).performClick();
		// Pausing before the list screen opens lets the later resume() run MainActivity's refresh
		// of the counters.
		controller.pause();
		follow(main, PromotionListActivity.class);
		// The promotion list records a seen time once shown, replacing the stored "0".
		TestServer.waitFor("activities seen", () -> !DataHelper.getActivityTime(main).equals("0"));
		controller.resume();
		// On resume MainActivity rereads the seen time and hides the new-activities marker.
		TestServer.waitFor("marker hidden", () -> main.findViewById(R.id.activity_count).getVisibility() == View.GONE);
		assertEquals("35分", text(main, R.id.score_count));
	}

	@Test
	public void entriesAskForLoginFirstAndOpenAfterIt() {
		MainActivity main = main();
		// Each pair is an entry view and the request code it must use while logged out; every
		// entry here asks for login first, and the edit frame and avatar both use LOGIN_REQUEST.
		int[][] entries = { { R.id.me_review_frame, MainActivity.REVIEW_REQUEST },
				{ R.id.me_score_frame, MainActivity.SCORE_REQUEST }, { R.id.me_gift_frame, MainActivity.GIFT_REQUEST },
				{ R.id.me_comment_frame, MainActivity.MOVIE_COMMENT_REQUEST },
				{ R.id.me_edit_frame, MainActivity.LOGIN_REQUEST }, { R.id.me_avatar, MainActivity.LOGIN_REQUEST } };
		for (int[] entry : entries) {
			main.findViewById(entry[0]).performClick();
			started(main, entry[1]);
		}
		// The activities entry needs no login and opens its list screen directly.
		main.findViewById(R.id.me_activity_frame).performClick();
		follow(main, PromotionListActivity.class);
		main.findViewById(R.id.me_score_frame).performClick();
		// Logging in through the score entry answers SCORE_REQUEST, so the score list opens
		// straight after.
		logIn(main, MainActivity.SCORE_REQUEST);
		assertEquals("测试用户", text(main, R.id.me_name));
		follow(main, ScoreListActivity.class);
		// A cancelled result for a pending entry opens nothing.
		shadowOf(main).callOnActivityResult(MainActivity.REVIEW_REQUEST, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		// With the user now logged in, each RESULT_OK opens the screen its request code stands
		// for.
		shadowOf(main).callOnActivityResult(MainActivity.REVIEW_REQUEST, Activity.RESULT_OK, null);
		follow(main, ReviewListActivity.class);
		shadowOf(main).callOnActivityResult(MainActivity.GIFT_REQUEST, Activity.RESULT_OK, null);
		follow(main, GiftListActivty.class);
		shadowOf(main).callOnActivityResult(MainActivity.MOVIE_COMMENT_REQUEST, Activity.RESULT_OK, null);
		follow(main, MovieCommentListActivity.class);
	}

	@Test
	public void logOutClearsTheUser() {
		MainActivity main = main();
		main.findViewById(R.id.me_edit_frame).performClick();
		logIn(main, MainActivity.LOGIN_REQUEST);
		TestServer.waitFor("counters", () -> text(main, R.id.score_count).equals("35分"));
		main.findViewById(R.id.me_logout).performClick();
		// Logging out removes the stored user; the name, logout button and counters return to
		// their logged-out state.
		assertNull(DataHelper.getUserInfo(main));
		assertEquals("", text(main, R.id.me_name));
		assertEquals(View.GONE, main.findViewById(R.id.me_logout).getVisibility());
		assertEquals("0分", text(main, R.id.score_count));
		assertEquals(View.GONE, main.findViewById(R.id.gift_count).getVisibility());
		main.findViewById(R.id.me_review_frame).performClick();
		// The review entry asks for login again afterwards.
		started(main, MainActivity.REVIEW_REQUEST);
	}
}
