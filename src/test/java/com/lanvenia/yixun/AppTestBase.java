/*
 * Resets the app between Robolectric tests: before each test a new TestServer is started and the
 * static state of RXApplication, DataHelper, the history database and FileManager is put back.
 * After each test the server is stopped, but only once no HttpRequestController.RequestThread is
 * alive. Subclasses use follow to move from one activity to the one it launched, and context to
 * get the application.
 */
package com.lanvenia.yixun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanvenia.yixun.api.HttpRequestController;
import com.lanvenia.yixun.model.CityList;
import com.lanvenia.yixun.unit.DataHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets a fresh stand-in server and the app's static state as at a cold start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startFresh() throws Exception {
		TestServer.restart();
		// The location system properties are cleared so a test that reads them never sees a value
		// set by an earlier test.
		for (String key : new String[] { "amap.city", "amap.latitude", "amap.longitude", "amap.street" }) {
			System.clearProperty(key);
		}
		// The fields are private, so they are set by reflection; setStatic throws
		// NoSuchFieldException if a name no longer matches a declared field.
		setStatic(DataHelper.class, "mPref", null);
		setStatic(com.lanvenia.yixun.db.HistorySearchDb.class, "instance", null);
		setStatic(com.lanvenia.yixun.unit.FileManager.class, "defaultPath", "");
		RXApplication.activityMap.clear();
		RXApplication.clearData();
		RXApplication.cityItem = new CityList.CityItem();
		RXApplication.setDefaultCity();
		// A test that sets curLocation, such as the city test, would otherwise leave it for the
		// next test, together with the loaded city list and category id.
		RXApplication.curLocation = null;
		RXApplication.cityList = null;
		RXApplication.curr_cat_id = "";
	}

	/** Lets requests still running finish before the server goes, so none fails into the next test. */
	@After
	public void stopServer() throws Exception {
		// The check scans every live thread, so it holds only once each request thread has ended,
		// whichever test started it.
		TestServer.waitFor("running requests", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread instanceof HttpRequestController.RequestThread));
		TestServer.stop();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Waits until the activity starts another one, and starts that one. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// peekNextStartedActivity leaves the intent queued, so waiting does not consume it;
		// getNextStartedActivity then takes it, and the class check fails the test with the name
		// of the class that was actually started.
		TestServer.waitFor("start of " + type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		// setup runs the whole start-up sequence up to visible, so the returned activity is
		// showing and has begun its first loads.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
