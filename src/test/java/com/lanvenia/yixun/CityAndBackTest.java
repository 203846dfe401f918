/*
 * Drives MainActivity through the city picker and the back key. The city tests open
 * CityListActivity from the top-bar city and wait for its two rows. They then either tap another
 * city and hand the list's result back to MainActivity by hand, or tap the current city and check
 * that nothing changes. The back tests check that a second press within three seconds finishes
 * MainActivity and SplashActivity, and that a press after a three-second sleep only shows the
 * toast again.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.model.Home;
import com.lanvenia.yixun.unit.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** City switch from the top bar, and back twice leaves the app. */
public class CityAndBackTest extends AppTestBase {

	@Test
	public void choosingACityReloadsTheMainScreenWithItsData() {
		// A location in 北京市 is set before main starts, so the top bar shows 北京 and the list marks
		// row 0 as the current city.
		RXApplication.curLocation = new AMapLocation(39.9, 116.4, "北京市", "");
		MainActivity main = main();
		TextView city = main.findViewById(R.id.nav_city);
		assertEquals("北京", city.getText().toString());
		city.performClick();
		// The intent is peeked before follow takes it off the queue, because receiveResult needs
		// the very intent the picker was started with.
		Intent request = shadowOf(main).peekNextStartedActivity();
		CityListActivity list = follow(main, CityListActivity.class);
		ListView cities = list.findViewById(R.id.city_list);
		TestServer.waitFor("the cities", () -> cities.getChildCount() == 2);
		assertEquals("北京", ((TextView) list.findViewById(R.id.curr_city)).getText().toString());
		assertEquals(View.VISIBLE, cities.getChildAt(0).findViewById(R.id.city_list_item_check).getVisibility());
		View shanghai = cities.getChildAt(1);
		assertEquals("上海", ((TextView) shanghai.findViewById(R.id.city_list_item_name)).getText().toString());
		shanghai.performClick();
		assertTrue(list.isFinishing());
		// The picker's result code and intent are delivered to main through its shadow, which is
		// what makes main reload for 上海; the next wait then polls RXApplication.home.
		shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		TestServer.waitFor("上海's home", () -> RXApplication.home != null);
		assertEquals("上海", city.getText().toString());
		assertEquals("上海", DataHelper.getCurrSelectCity(main));
		// With 上海's home data the banner has no dots under it, unlike the three the default city
		// gets in HomeAndCategoryTest.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.main_head_dot)).getChildCount());
		((ViewGroup) main.findViewById(R.id.main_head_pager)).getChildAt(0).performClick();
		IndexActivity movies = follow(main, IndexActivity.class);
		assertEquals(1, movies.getIntent().getIntExtra(IndexActivity.CID, 0));
		TestServer.waitFor("上海's movies", () -> movies.findViewById(R.id.cat_index_list) != null
				&& ((ListView) movies.findViewById(R.id.cat_index_list)).getCount() == 5);
		ListView rows = movies.findViewById(R.id.cat_index_list);
		assertEquals("外滩往事", ((CatItem) rows.getItemAtPosition(2)).getTitle());
	}

	@Test
	public void choosingTheCurrentCityKeepsTheMainScreen() {
		MainActivity main = main();
		Home home = RXApplication.home;
		main.findViewById(R.id.nav_city).performClick();
		CityListActivity list = follow(main, CityListActivity.class);
		ListView cities = list.findViewById(R.id.city_list);
		TestServer.waitFor("the cities", () -> cities.getChildCount() == 2);
		cities.getChildAt(0).performClick();
		assertTrue(list.isFinishing());
		// Tapping the city that is already current finishes the list with RESULT_CANCELED, so main
		// keeps the same Home object and no city is saved, leaving getCurrSelectCity empty.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		assertSame(home, RXApplication.home);
		assertEquals("", DataHelper.getCurrSelectCity(main));
	}

	@Test
	public void backTwiceWithinThreeSecondsLeavesTheApp() {
		// The test starts from SplashActivity so it can check that the second back finishes the
		// splash as well.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = follow(splash, MainActivity.class);
		back(main);
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backPressesThreeSecondsApartOnlyWarn() throws Exception {
		MainActivity main = main();
		back(main);
		// The sleep of 3000 ms puts the second press outside the window; ShadowToast.reset clears
		// the first toast, so the assertion must see a new one.
		Thread.sleep(3000);
		ShadowToast.reset();
		back(main);
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	private static void back(Activity activity) {
		// A whole press is dispatched, down then up, as a real key press would arrive.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private MainActivity main() {
		// Like the other test classes' helpers, main is started with FROM set to FROM_SPLASH and
		// returned only after RXApplication.home is set.
		Intent intent = new Intent(context(), MainActivity.class).putExtra("FROM", "FROM_SPLASH");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TestServer.waitFor("home", () -> RXApplication.home != null);
		return main;
	}
}
