/*
 * Checks how MainActivity handles push payloads given in the "com.parse.Data" extra, both when the
 * app starts from one and when one arrives through onNewIntent while it runs.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A push whose data holds a link opens that link when the app is opened from it. */
public class PushTest extends AppTestBase {

	private static Intent push(String data) {
		// The payload is passed as raw text, which need not be valid JSON.
		return new Intent(context(), MainActivity.class).putExtra("com.parse.Data", data);
	}

	@Test
	public void pushLinkOpensItsDetailWhenTheAppIsOpenedFromIt() {
		// A payload whose uri is getdetail/101-1 opens DetailActivity for that item, whose title
		// then comes from the server.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, push("{\"alert\":\"新片上映\",\"uri\":\"getdetail/101-1\"}")).setup().get();
		DetailActivity detail = follow(main, DetailActivity.class);
		TextView title = detail.findViewById(R.id.nav_title_middle);
		TestServer.waitFor("the detail", () -> title.getText().length() > 0);
		assertEquals("星海迷航", title.getText().toString());
	}

	@Test
	public void runningAppOpensAWebLinkAndNothingForPushesWithoutOne() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH")).setup();
		MainActivity main = controller.get();
		// A payload without a uri and one that is not JSON both start nothing.
		for (String data : new String[] { "{\"alert\":\"只是通知\"}", "不是JSON" }) {
			controller.newIntent(push(data));
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		String link = "http://127.0.0.1:" + TestServer.PORT + "/about.php";
		// An http link in the payload opens DetailActivity with that link under KEY_URL.
		controller.newIntent(push("{\"uri\":\"" + link + "\"}"));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(link, started.getStringExtra(DetailActivity.KEY_URL));
	}
}
