/*
 * Checks two app-wide rules. The often-visited id lists in DataHelper keep only the two newest
 * ids, newest first. Opening a second screen of the same activity class finishes the first and
 * leaves the newest in RXApplication.activityMap under the class name.
 */
package com.lanvenia.yixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvenia.yixun.unit.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Shared rules: the often-visited lists, and one open screen per kind. */
public class RulesTest extends AppTestBase {

	@Test
	public void oftenVisitedKeepsTwoNewestFirstAndARepeatOfTheFirstChangesNothing() {
		DataHelper.setCinemaIds(context(), "7");
		DataHelper.setCinemaIds(context(), "3");
		assertEquals("3,7", DataHelper.getCinemaIds(context()));
		DataHelper.setCinemaIds(context(), "3");
		assertEquals("3,7", DataHelper.getCinemaIds(context()));
		// A third id pushes out the oldest, so "3,7" becomes "9,3" and the list never grows past
		// two.
		DataHelper.setCinemaIds(context(), "9");
		assertEquals("9,3", DataHelper.getCinemaIds(context()));
		DataHelper.setKtvIds(context(), "521");
		// An empty id is ignored rather than stored, so the list stays "521".
		DataHelper.setKtvIds(context(), "");
		assertEquals("521", DataHelper.getKtvIds(context()));
	}

	@Test
	public void openingAScreenOfTheSameKindClosesTheOlderOne() {
		Intent intent = new Intent(context(), DetailActivity.class).putExtra(DetailActivity.KEY_URL, "http://127.0.0.1:" + TestServer.PORT + "/about.php");
		DetailActivity first = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// Both screens use the same intent, so only the class decides which earlier screen is
		// closed.
		DetailActivity second = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());
		assertEquals(second, RXApplication.activityMap.get(DetailActivity.class.getName()));
	}
}
