/*
 * Runs the app from SplashActivity to MainActivity under Robolectric, with native graphics on a
 * 360 by 640 dp xhdpi screen. It prints the city, the title, the tab titles and every visible
 * text, then writes a PNG of the main screen. The server is restarted first and stopped in
 * finally, even when a wait times out.
 */
package com.lanvenia.yixun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app from SplashActivity under Robolectric against the stand-in
 * server, prints what the main screen shows and saves a screenshot to target/main_screen.png.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestServer.restart();
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// peekNextStartedActivity leaves the intent in place, so the next line can take it
			// once the splash has started main.
			TestServer.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
			Intent next = shadowOf(splash).getNextStartedActivity();
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
			MainActivity main = controller.get();
			// The home list arriving in RXApplication.home marks that the main screen has its data
			// to show.
			TestServer.waitFor("the home list", () -> RXApplication.home != null);
			View root = main.getWindow().getDecorView();
			// The decor view is measured and laid out at exactly RXApplication.width by
			// RXApplication.height before drawing, so every view has a size and position in the
			// bitmap.
			root.measure(View.MeasureSpec.makeMeasureSpec(RXApplication.width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(RXApplication.height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, RXApplication.width, RXApplication.height);
			System.out.println("city: " + ((TextView) main.findViewById(R.id.nav_city)).getText());
			System.out.println("title: " + ((TextView) main.findViewById(R.id.nav_title_middle)).getText());
			for (int id : new int[] { R.id.tab_main_title, R.id.tab_find_title, R.id.tab_all_title, R.id.tab_me_title, R.id.tab_more_title }) {
				System.out.println("tab: " + ((TextView) main.findViewById(id)).getText());
			}
			printTexts(main.findViewById(R.id.main_view), "");
			Bitmap bitmap = Bitmap.createBitmap(RXApplication.width, RXApplication.height, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/main_screen.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file.getAbsolutePath());
		} finally {
			TestServer.stop();
		}
	}

	private static void printTexts(View view, String indent) {
		// Only non-empty TextViews that are shown are printed. isShown also checks ancestors, so
		// text inside a hidden group is skipped even though the group is still walked. Each
		// ListView level indents its children two more spaces.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			String next = view instanceof ListView ? indent + "  " : indent;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), next);
			}
		}
	}
}
