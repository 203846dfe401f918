/*
 * Starts the app from SplashActivity and checks which city RXApplication.cityItem holds once main
 * opens. A saved city wins and a located city comes next. Beijing, id 52, is used when there is no
 * location, when the located city is unknown or when the server is down.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;

import com.lanvenia.yixun.unit.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash takes the saved city, else the located one, else Beijing, then opens main. */
public class StartTest extends AppTestBase {

	private MainActivity startApp() {
		// A fresh CityItem clears the city a previous start chose, so each start decides it again.
		RXApplication.cityItem = new com.lanvenia.yixun.model.CityList.CityItem();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = follow(splash, MainActivity.class);
		TestServer.waitFor("home page", () -> RXApplication.home != null);
		return main;
	}

	@Test
	public void locatedCityIsTakenAndMainScreenShowsItsHome() {
		System.setProperty("amap.city", "上海市");
		startApp();
		// The located 上海市 resolves to id 321 and is saved as the current city.
		assertEquals(321, RXApplication.cityItem.getCity_id());
		assertEquals("上海市", DataHelper.getCity(context()));
	}

	@Test
	public void savedCityWinsOverLocation() {
		System.setProperty("amap.city", "上海市");
		DataHelper.setCurrSelectCity(context(), "北京");
		startApp();
		assertEquals(52, RXApplication.cityItem.getCity_id());
	}

	@Test
	public void withoutLocationOrUnknownCityTheDefaultIsBeijing() {
		startApp();
		assertEquals(52, RXApplication.cityItem.getCity_id());
		assertEquals("北京", RXApplication.cityItem.getCity_name());
		// This second start runs with a location set to 广州市, which matches no known city, so the
		// default still applies.
		System.setProperty("amap.city", "广州市");
		startApp();
		assertEquals(52, RXApplication.cityItem.getCity_id());
	}

	@Test
	public void withServerDownTheDefaultCityIsUsed() throws Exception {
		TestServer.stop();
		System.setProperty("amap.city", "上海市");
		RXApplication.cityItem = new com.lanvenia.yixun.model.CityList.CityItem();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		follow(splash, MainActivity.class);
		assertEquals(52, RXApplication.cityItem.getCity_id());
	}
}
