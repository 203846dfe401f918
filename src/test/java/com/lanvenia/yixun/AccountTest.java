package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvenia.yixun.unit.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, and edit nickname / password. */
public class AccountTest extends AppTestBase {

	/**
	 * Starts MainActivity as if it came from the splash screen and switches to the Me tab, where
	 * the login and account entry points are.
	 */
	private MainActivity main() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		return main;
	}

	/** Starts the screen that {@code from} started for a result, checking the request code. */
	private static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
		// Throws if the parent started nothing for a result; the started intent is reused so the
		// child sees the same extras.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Fills the fields in order (ids and texts alternate), clicks the button. */
	private static void submit(Activity activity, int button, Object... fields) {
		// Reset so that assertRefused can tell whether this submission opened a loading dialog.
		ShadowDialog.reset();
		for (int i = 0; i < fields.length; i += 2) {
			EditText edit = activity.findViewById((Integer) fields[i]);
			edit.setText((String) fields[i + 1]);
			// Clears any shake left on this field by an earlier refused submission, so
			// assertRefused only sees animations caused by this click.
			edit.clearAnimation();
		}
		activity.findViewById(button).performClick();
	}

	private static void waitFinish(Activity activity) {
		// Polls until the activity finishes after the server reply, and the result code must then
		// be RESULT_OK.
		TestServer.waitFor("end of " + activity.getClass().getSimpleName(), activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/** Checks only {@code shaken} shakes, no request went out, and the screen stays. */
	private static void assertRefused(Activity activity, int shaken, int... others) {
		assertNotNull(activity.findViewById(shaken).getAnimation());
		for (int id : others) {
			assertNull(activity.findViewById(id).getAnimation());
		}
		// Called with a condition that is already true, so it gives queued work a turn before the
		// checks below instead of waiting for anything.
		TestServer.waitFor("a turn", () -> true);
		// A request shows the loading dialog, so no dialog means the input was refused before any
		// call went out.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private LoginActivity loginFromMeTab(MainActivity main) {
		main.findViewById(R.id.me_edit_frame).performClick();
		return next(main, LoginActivity.class, MainActivity.LOGIN_REQUEST);
	}

	private void logIn(MainActivity main, String password) {
		LoginActivity login = loginFromMeTab(main);
		submit(login, R.id.login_btn, R.id.login_email, "test@example.com", R.id.login_password, password);
		waitFinish(login);
		// The result is delivered by hand, and the Intent only names the screen that sent it.
		shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, null);
	}

	@Test
	public void registerLogsInAndMeTabShowsTheUser() {
		MainActivity main = main();
		LoginActivity login = loginFromMeTab(main);
		login.findViewById(R.id.register_text).performClick();
		// LoginActivity opens registration with request code 100.
		RegisterActivity register = next(login, RegisterActivity.class, 100);
		submit(register, R.id.register_btn, R.id.register_email, "new@example.com",
				R.id.register_password, "abcdefghij", R.id.register_confirm_password, "abcdefghij");
		waitFinish(register);
		assertTrue(ShadowToast.showedToast("注册成功"));
		// Registration's OK result makes LoginActivity finish as well, which the next waitFinish
		// checks.
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, null);
		waitFinish(login);
		shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, null);
		assertEquals("new", shown(main, R.id.me_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_logout).getVisibility());
		assertEquals("new@example.com", DataHelper.getUserInfo(main).getUser_email());
	}

	@Test
	public void registerShakesEmptyMismatchedOrWrongLengthInput() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		int email = R.id.register_email, psd = R.id.register_password, confirm = R.id.register_confirm_password;
		// Each case leaves exactly one field invalid and lists the other fields as not shaken.
		submit(register, R.id.register_btn, email, "", psd, "abcdef", confirm, "abcdef");
		assertRefused(register, email, psd, confirm);
		submit(register, R.id.register_btn, email, "a@b.c", psd, "", confirm, "abcdef");
		assertRefused(register, psd, email, confirm);
		submit(register, R.id.register_btn, email, "a@b.c", psd, "abcdef", confirm, "");
		assertRefused(register, confirm, email, psd);
		submit(register, R.id.register_btn, email, "a@b.c", psd, "abcdef", confirm, "abcdeg");
		assertRefused(register, confirm, email, psd);
		// Five and eleven characters fall outside the range that the passing 6- and 10-character
		// passwords used in these tests mark out.
		for (String bad : new String[] { "abcde", "abcdefghijk" }) {
			// Toasts are reset each round so the hint check cannot pass on the previous round's
			// toast.
			ShadowToast.reset();
			submit(register, R.id.register_btn, email, "a@b.c", psd, bad, confirm, bad);
			assertRefused(register, psd, email, confirm);
			assertTrue(ShadowToast.showedToast(register.getString(R.string.psd_hint)));
		}
	}

	@Test
	public void registerWithTakenEmailShowsServerMessage() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(register, R.id.register_btn, R.id.register_email, "test@example.com",
				R.id.register_password, "abcdef", R.id.register_confirm_password, "abcdef");
		TestServer.waitFor("server message", () -> ShadowToast.showedToast("该邮箱已被注册"));
		assertFalse(register.isFinishing());
		assertNull(DataHelper.getUserInfo(register));
	}

	@Test
	public void loginSavesUserAndMeTabShowsName() {
		MainActivity main = main();
		// 123456 is the test account's password.
		logIn(main, "123456");
		assertTrue(ShadowToast.showedToast("登录成功"));
		// The server gives this account user id 1 and a non-empty token.
		assertEquals("1", DataHelper.getUserInfo(main).getUser_id());
		assertFalse(DataHelper.getUserInfo(main).getToken().isEmpty());
		assertEquals("测试用户", shown(main, R.id.me_name));
	}

	@Test
	public void wrongLoginShowsServerMessageOrShakesAndForgottenPasswordHasANote() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A wrong password reaches the server and comes back as its message, while the empty
		// e-mail and the 5-character password below are refused before any request.
		submit(login, R.id.login_btn, R.id.login_email, "test@example.com", R.id.login_password, "654321");
		TestServer.waitFor("server message", () -> ShadowToast.showedToast("邮箱或密码错误"));
		assertFalse(login.isFinishing());
		assertNull(DataHelper.getUserInfo(login));
		submit(login, R.id.login_btn, R.id.login_email, "", R.id.login_password, "123456");
		assertRefused(login, R.id.login_email, R.id.login_password);
		submit(login, R.id.login_btn, R.id.login_email, "test@example.com", R.id.login_password, "12345");
		assertRefused(login, R.id.login_password, R.id.login_email);
		// Password recovery only shows a dialog with an explanatory note.
		login.findViewById(R.id.find_psd).performClick();
		assertEquals(login.getString(R.string.find_psd_from_pc),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void changedNicknameIsShownAndNewPasswordLogsIn() {
		MainActivity main = main();
		logIn(main, "123456");
		// Once logged in, the same frame opens account management instead of login, with
		// MODIFY_REQUEST.
		main.findViewById(R.id.me_edit_frame).performClick();
		AccountManagerActivity account = next(main, AccountManagerActivity.class, MainActivity.MODIFY_REQUEST);
		assertEquals("test@example.com", shown(account, R.id.account_email));
		assertEquals("测试用户", shown(account, R.id.account_nick_name));
		submit(account, R.id.account_btn, R.id.account_nick_name, "新昵称",
				R.id.account_password, "654321", R.id.account_confirm_password, "654321");
		waitFinish(account);
		assertTrue(ShadowToast.showedToast("修改成功"));
		shadowOf(main).receiveResult(new Intent(main, AccountManagerActivity.class), Activity.RESULT_OK, null);
		assertEquals("新昵称", shown(main, R.id.me_name));
		// Logging out and back in with the new password proves the change reached the server, and
		// the nickname still shows afterwards.
		main.findViewById(R.id.me_logout).performClick();
		logIn(main, "654321");
		assertEquals("新昵称", shown(main, R.id.me_name));
	}

	@Test
	public void accountShakesBadInputAndKeepsPasswordWhenLeftEmpty() {
		MainActivity main = main();
		logIn(main, "123456");
		// Built directly rather than from an intent of main; the login saved by logIn above is
		// still in place.
		AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		int nick = R.id.account_nick_name, psd = R.id.account_password, confirm = R.id.account_confirm_password;
		// With every field empty only the nickname shakes, which shows that empty password fields
		// are allowed on this screen.
		submit(account, R.id.account_btn, nick, "", psd, "", confirm, "");
		assertRefused(account, nick, psd, confirm);
		submit(account, R.id.account_btn, nick, "甲", psd, "654321", confirm, "654320");
		assertRefused(account, confirm, nick, psd);
		// 11 characters is over the password limit here, as it is in registration.
		submit(account, R.id.account_btn, nick, "甲", psd, "12345678901", confirm, "12345678901");
		assertRefused(account, psd, nick, confirm);
		// Empty password fields submit successfully and keep the old password, which logging in
		// again with 123456 confirms.
		submit(account, R.id.account_btn, nick, "甲", psd, "", confirm, "");
		waitFinish(account);
		main.findViewById(R.id.me_logout).performClick();
		logIn(main, "123456");
		assertEquals("甲", shown(main, R.id.me_name));
	}
}
