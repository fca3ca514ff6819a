/*
 * Checks the state right after a launch with the server stopped: the starting page, the page
 * count, the title, the selected dot and the airports page's no-data text. Also checks that a
 * database file carrying an older stored version is dropped and rebuilt on launch.
 */
package com.lanritor.vietnam.airports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.ImageView;

import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.services.SQLiteDatabaseStatic;
import com.lanritor.vietnam.airports.services.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void startsOnTheAirportsPageWithItsDotAndTitle() {
		Main_Activity activity = App.launch(false);

		assertEquals(1, App.pager(activity).getCurrentItem());
		// Pages run from 0 to 6, and only 1 to 5 are places to stay: ScreensTest shows that 0
		// leads on to 5 and 6 leads on to 1.
		assertEquals(7, App.pager(activity).getAdapter().getCount());
		assertEquals("Sân bay Việt Nam", App.title(activity));
		ImageView dot = (ImageView) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.iv_screen_0__actionbar_layout);
		assertEquals(R.drawable.ic_screen_selected, shadowOf(dot.getDrawable()).getCreatedFromResId());
		assertTrue(App.shown(App.pager(activity), R.id.tv_not_data__frag_airport));
	}

	@Test
	public void anOlderStoredDatabaseIsRecreated() {
		SQLiteDatabaseStatic.openDatabase(RuntimeEnvironment.getApplication(), "vietnam_airports.db");
		// Rewriting the stored version to 0 makes the file differ from the app's versionCode, and
		// the extra airport row with id 99 shows whether the old contents survive.
		SQLiteDatabaseStatic.database.execSQL("UPDATE version SET version = 0");
		ContentValues airport = new ContentValues();
		airport.put("id", 99);
		SQLiteDatabaseStatic.database.insert("airport", null, airport);

		// launch(false) keeps the server stopped, so an airport count of 0 can only mean that the
		// old file was replaced and nothing was downloaded.
		App.launch(false);

		assertEquals(0, new Services().getQuantityItemTable("airport"));
		// Once the file has been rebuilt, isNewDatabase must return false.
		assertTrue(!new Services().isNewDatabase(RuntimeEnvironment.getApplication()));
	}
}
