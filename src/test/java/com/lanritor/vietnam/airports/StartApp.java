/*
 * Starts Main_Activity, turns the pager to pages 1 to 4 without animation, and after each turn
 * prints the texts of that page's fragment view and draws the whole window into a PNG. Frame
 * timing is set up before the launch so that waiting advances the looper the way a phone would.
 * App.server(false) sits in finally, so it runs even when a page throws.
 */
package com.lanritor.vietnam.airports;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.adapters.Screen_PagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start here (README): Robolectric hosts Main_Activity through the real manifest and
 * resources while the backend stand-in answers on loopback. Prints what pages 1 to 4 hold and saves
 * a screenshot of each under target/screens. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		// With real text metrics the marquee titles ask for a frame after every frame: frames come
		// every 16 ms of looper time, as on a phone, instead of at once.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		Main_Activity activity = App.launch(true);
		try {
			System.out.println("Started on page " + App.pager(activity).getCurrentItem());
			for (int page = 1; page <= 4; page++) {
				// false switches the page at once instead of scrolling to it, so the screenshot
				// shows only the new page.
				App.pager(activity).setCurrentItem(page, false);
				App.wait(1000);
				System.out.println("\n== page " + page + ": " + App.title(activity));
				// Only the page fragment's own view is printed, while the screenshot covers the
				// whole window.
				print(((Screen_PagerAdapter) App.pager(activity).getAdapter()).getItem(page).getView(), "");
				File png = new File("target/screens/page-" + page + ".png");
				// Creates target/screens for the first page; on later pages the folder exists and
				// the call changes nothing.
				png.getParentFile().mkdirs();
				View screen = activity.getWindow().getDecorView();
				// The decor view must already be laid out, because Bitmap.createBitmap throws on a
				// zero width or height.
				Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
				screen.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(png)) {
					// PNG is lossless, so Android ignores the quality value of 100.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("   screenshot: " + png);
			}
		} finally {
			App.server(false);
		}
	}

	/** Visible texts, a list's rows one line each. */
	private static void print(View view, String row) {
		// Views that are INVISIBLE or GONE are skipped, together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A list's children are only the rows currently laid out, so rows scrolled out of view are
		// not printed.
		if (view instanceof AbsListView) {
			ViewGroup list = (ViewGroup) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder line = new StringBuilder();
				collect(list.getChildAt(i), line);
				if (line.length() > 0) {
					System.out.println("   |" + line);
				}
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}

	/**
	 * Flattens one list row: the visible cells "VN1" and "08:00" add " VN1 | 08:00 |", which print
	 * renders as "   | VN1 | 08:00 |".
	 */
	private static void collect(View view, StringBuilder line) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(' ').append(((TextView) view).getText()).append(" |");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), line);
			}
		}
	}
}
