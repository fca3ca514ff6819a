/*
 * Drives Main_Activity through taps, drags, dialogs and menu items after a fresh launch against
 * the local server, then checks the pager page, the action bar title and dots, the list contents,
 * the dialogs and the started intents. click goes through the list's item click and settles, pull
 * sends a full drag of touch events, and dialogList reads from the latest AlertDialog.
 * Services.mItemTimeSelected is static and shared with the app, so the tests read it to check the
 * time slot.
 */
package com.lanritor.vietnam.airports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.fragments.FlightDetail_Fragment;
import com.lanritor.vietnam.airports.fragments.FlightsFrom_Fragment;
import com.lanritor.vietnam.airports.services.SQLiteDatabaseStatic;
import com.lanritor.vietnam.airports.services.Services;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The screen jobs, driven as a person uses the app. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	Main_Activity activity;

	@Before
	public void launch() {
		activity = App.launch(true);
	}

	PullToRefreshListView pullList() {
		return (PullToRefreshListView) App.fragment(activity, FlightsFrom_Fragment.class).getView()
				.findViewById(R.id.lv_flight__frag_flight_from);
	}

	static void click(ListView list, int position) {
		// The row view comes from the adapter at the same position, so on a pull-to-refresh list
		// position 0 is the header row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		App.settle();
	}

	static ListView dialogList(int id) {
		// Only the most recent AlertDialog is read, so this must run right after the dialog opens.
		return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	/** A finger drags the list down from its top (or, scrolled to its end, up) and lets go. */
	static void pull(PullToRefreshListView view, boolean fromStart) {
		ListView list = view.getRefreshableView();
		// Selecting the first or the second-to-last row puts the list at its start or its end,
		// where a pull in that direction is accepted.
		list.setSelection(fromStart ? 0 : list.getCount() - 2);
		App.settle();
		// The drag covers 80% of the view's height: from 10% to 90% for a pull from the start, and
		// the reverse for a pull from the end.
		float x = view.getWidth() / 2f, from = view.getHeight() * (fromStart ? 0.1f : 0.9f);
		float to = view.getHeight() * (fromStart ? 0.9f : 0.1f);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		// Ten moves 10 ms apart, then the lift at 110 ms, give a steady drag rather than a jump.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
		// One second of looper time lets the release finish and the refresh it starts complete.
		App.wait(1000);
	}

	/**
	 * Both lists must be non-empty, since an empty list would pass the range loops without
	 * checking anything.
	 */
	void assertBothListsLoaded(int day, String from, String to) {
		List<Flight> departures = App.flights(BackendTest.departures(activity));
		List<Flight> arrivals = App.flights(BackendTest.arrivals(activity));
		assertFalse(departures.isEmpty());
		assertFalse(arrivals.isEmpty());
		for (Flight flight : departures) {
			BackendTest.assertInSlot(flight.getDep_schd(), App.day(day), from, to);
		}
		for (Flight flight : arrivals) {
			BackendTest.assertInSlot(flight.getArr_schd(), App.day(day), from, to);
		}
	}

	@Test
	public void theTimeSlotDialogHighlightsTheSlotAndReloadsBothLists() {
		// The slot is read before the dialog opens because the row at that index should carry the
		// highlight.
		int slot = Services.mItemTimeSelected;
		activity.findViewById(R.id.tv_time_load__frag_flight_from).performClick();
		ListView slots = dialogList(R.id.lv_choose_time__layout_choose_time_load_data);
		assertEquals(8, slots.getAdapter().getCount());
		View current = slots.getAdapter().getView(slot, null, slots);
		assertEquals(0xFF1E88E5, ((ColorDrawable) current.getBackground()).getColor());

		click(slots, 0);

		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Services.times[0], App.text(App.fragment(activity, FlightsFrom_Fragment.class).getView(),
				R.id.tv_time_load__frag_flight_from));
		// At slot 0 the list can only be pulled from its end, since there is no earlier slot.
		assertEquals(Mode.PULL_FROM_END, pullList().getMode());
		// Slot 0 is the whole previous day: day -1, 00:00 to 24:00.
		assertBothListsLoaded(-1, "00:00", "24:00");
	}

	@Test
	public void pullingMovesToThePreviousOrNextSlotWithinTheEnds() {
		activity.findViewById(R.id.tv_time_load__frag_flight_from).performClick();
		// Dialog row 1 picks slot 1, so a pull from the start steps down to slot 0.
		click(dialogList(R.id.lv_choose_time__layout_choose_time_load_data), 1);

		pull(pullList(), true);
		assertEquals(0, Services.mItemTimeSelected);
		assertEquals(Mode.PULL_FROM_END, pullList().getMode());
		assertBothListsLoaded(-1, "00:00", "24:00");

		// At slot 0 a further pull from the start changes nothing.
		pull(pullList(), true);
		assertEquals(0, Services.mItemTimeSelected);
		// Leaving the departures page and coming back must not bring back the pull from the start,
		// and the pull leaves the list idle.
		App.pager(activity).setCurrentItem(4);
		App.pager(activity).setCurrentItem(2);
		App.settle();
		pull(pullList(), true);
		assertEquals(0, Services.mItemTimeSelected);
		assertFalse(pullList().isRefreshing());
		// The arrivals list follows the same slot, so at slot 0 a pull from its start starts no
		// refresh either.
		App.pager(activity).setCurrentItem(1);
		App.pager(activity).setCurrentItem(3);
		App.settle();
		PullToRefreshListView arrivals = (PullToRefreshListView) activity.findViewById(R.id.lv_flight__frag_flight_to);
		pull(arrivals, true);
		assertFalse(arrivals.isRefreshing());
		App.pager(activity).setCurrentItem(2);

		// A pull from the end steps up to slot 1, 00:00 to 04:00 of the start day, where both
		// directions are allowed.
		pull(pullList(), false);
		assertEquals(1, Services.mItemTimeSelected);
		assertEquals(Mode.BOTH, pullList().getMode());
		assertBothListsLoaded(0, "00:00", "04:00");

		activity.findViewById(R.id.tv_time_load__frag_flight_from).performClick();
		// Row 6 and then a pull from the end give slot 7, the day after, where only a pull from
		// the start remains.
		click(dialogList(R.id.lv_choose_time__layout_choose_time_load_data), 6);
		pull(pullList(), false);
		assertEquals(7, Services.mItemTimeSelected);
		assertEquals(Mode.PULL_FROM_START, pullList().getMode());
		assertBothListsLoaded(1, "00:00", "24:00");
	}

	@Test
	public void afterARotationThePagesShownStillLoadAndOpenFlights() {
		// recreate destroys the activity and builds a new one, as a rotation does, so the
		// controller's newest activity must be fetched again.
		App.controller.recreate();
		activity = App.controller.get();
		App.settle();
		// Page 1 is shown first so that the airports list is laid out before the tap.
		App.pager(activity).setCurrentItem(1);
		App.settle();

		// Row 0 is HAN, and tapping it moves to its departures.
		click((ListView) activity.findViewById(R.id.lv_airport__frag_airport), 0);

		assertEquals("Departures - " + BackendTest.NOI_BAI, App.title(activity));
		Flight flight = App.flights(BackendTest.departures(activity)).get(0);
		// Flight 0 sits at list position 1, after the header row.
		click(BackendTest.departures(activity), 1);
		assertEquals(4, App.pager(activity).getCurrentItem());
		assertEquals(flight.getAirnumber() + " - " + flight.getAirNumberEx(), App.title(activity));
		assertFalse(App.shown(App.pager(activity), R.id.tv_not_data__flight_detail));
	}

	@Test
	public void searchNarrowsTheFlightsAndOpensTheOnePicked() {
		activity.findViewById(R.id.iv_search__frag_flights_from).performClick();
		ListView results = dialogList(R.id.lv_search__layout_search_flights);
		EditText query = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_search__layout_search_flights);
		// With an empty query, the results show every departure in the list.
		int all = App.flights(BackendTest.departures(activity)).size();
		assertEquals(all, results.getAdapter().getCount());

		// ZZZ matches no flight, so the results empty.
		query.setText("ZZZ");
		App.settle();
		assertEquals(0, results.getAdapter().getCount());

		Flight wanted = App.flights(BackendTest.departures(activity)).get(0);
		// The first three letters of the destination city in upper case must still find it, and in
		// this data every result then has that exact city.
		query.setText(wanted.getTo_city().substring(0, 3).toUpperCase());
		App.settle();
		assertTrue(results.getAdapter().getCount() >= 1);
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			assertEquals(wanted.getTo_city(), ((Flight) results.getAdapter().getItem(i)).getTo_city());
		}
		// The flight number in lower case narrows the results to exactly one flight.
		query.setText(wanted.getAirnumber().toLowerCase());
		App.settle();
		assertEquals(1, results.getAdapter().getCount());

		click(results, 0);
		assertEquals(4, App.pager(activity).getCurrentItem());
		assertEquals(wanted.getAirnumber() + " - " + wanted.getAirNumberEx(), App.title(activity));
	}

	@Test
	public void tappingAFlightOpensItsDetail() {
		Flight flight = App.flights(BackendTest.departures(activity)).get(1);

		// Index 1 of the flights is list position 2 because of the header row.
		click(BackendTest.departures(activity), 2);

		assertEquals(4, App.pager(activity).getCurrentItem());
		assertEquals(flight.getAirnumber() + " - " + flight.getAirNumberEx(), App.title(activity));
		View page = App.fragment(activity, FlightDetail_Fragment.class).getView();
		assertFalse(App.shown(page, R.id.tv_not_data__flight_detail));
		assertEquals(flight.getFrom(), App.text(page, R.id.tv_from__frag_flight_detail));
		assertEquals(flight.getTo_city(), App.text(page, R.id.tv_to_city__frag_flight_detail));
		// The detail splits each scheduled time into its time field and its date field.
		assertEquals(flight.getDep_schd().substring(11, 16), App.text(page, R.id.tv_time_dep_schd__frag_flight_detail));
		assertEquals(flight.getArr_schd().substring(0, 10), App.text(page, R.id.tv_date_arr_schd__frag_flight_detail));
		assertEquals(flight.getCheckin(), App.text(page, R.id.tv_checkin__frag_flight_detail));
		assertEquals(flight.getGate_arr(), App.text(page, R.id.tv_gate_arrival__frag_flight_detail));
		assertEquals(flight.getTerminal(), App.text(page, R.id.tv_terminal_departure__frag_flight_detail));
		assertEquals(flight.getAircraft(), App.text(page, R.id.tv_aircraft__frag_flight_detail));
		Services services = new Services();
		// The shown total must equal actual arrival minus actual departure in milliseconds,
		// formatted by convertTimeToString with both flags true.
		assertEquals(services.convertTimeToString(services.convertStringToTime(flight.getArrival())
				- services.convertStringToTime(flight.getDeparture()), true, true),
				App.text(page, R.id.tv_time_total__frag_flight_detail));
	}

	/**
	 * Builds a ResolveInfo holding only a package and an activity name, enough for the shadow
	 * package manager to list it as a target.
	 */
	static ResolveInfo target(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		return info;
	}

	/**
	 * Opens the detail page, taps its share icon and returns the dialog that tap shows.
	 */
	AlertDialog shareDialog() {
		App.pager(activity).setCurrentItem(4);
		App.settle();
		activity.findViewById(R.id.iv_share__flight_detail).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void shareSavesTheScreenAndOffersOnlyFacebookTargets() {
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// At first there is only a text/plain target, and it is not one the app keeps.
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target("com.example.mail", "com.example.mail.Send"));
		Flight flight = App.flights(BackendTest.departures(activity)).get(0);

		AlertDialog dialog = shareDialog();
		assertEquals("Invite", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// With no matching image target, the dialog offers Invite, and pressing it starts no
		// activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		Intent image = new Intent(Intent.ACTION_SEND).setType("image/*");
		// Two image targets are added, and only the com.facebook.katana one must pass the filter.
		packages.addResolveInfoForIntent(image, target("com.example.mail", "com.example.mail.Send"));
		packages.addResolveInfoForIntent(image, target("com.facebook.katana", "com.facebook.composer.Share"));

		dialog = shareDialog();
		// Now the negative button carries the flight number, and pressing it saves the screen and
		// shares it.
		assertEquals(flight.getAirnumber(), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.settle();

		File screenshot = new File(Environment.getExternalStorageDirectory(), "Vietnam Airports/Vietnam Airports.jpeg");
		// The screenshot is written to external storage before the chooser starts, and the share
		// intent points at that file.
		assertTrue(screenshot.length() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals(Uri.fromFile(screenshot), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// The share is bound to com.facebook.katana, and the chooser gets no extra initial
		// intents, so the mail target is never offered.
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
	}

	/**
	 * The five dots stand for pages 1 to 5, dot i marking page i + 1 (page 4 lights dot 3), and
	 * every other dot must show the deselected drawable.
	 */
	void assertPage(int page, int dot, String title) {
		assertEquals(page, App.pager(activity).getCurrentItem());
		assertEquals(title, App.title(activity));
		int[] dots = { R.id.iv_screen_0__actionbar_layout, R.id.iv_screen_1__actionbar_layout,
				R.id.iv_screen_2__actionbar_layout, R.id.iv_screen_3__actionbar_layout, R.id.iv_screen_4__actionbar_layout };
		for (int i = 0; i < dots.length; i++) {
			ImageView image = (ImageView) activity.getSupportActionBar().getCustomView().findViewById(dots[i]);
			assertEquals(i == dot ? R.drawable.ic_screen_selected : R.drawable.ic_screen_deselected,
					shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void backHomeAndTheEdgePagesMoveBetweenPages() {
		String airport = "Sân bay quốc tế Nội Bài";
		App.pager(activity).setCurrentItem(3);
		App.settle();
		assertPage(3, 2, "Arrivals - " + airport);
		Flight flight = App.flights(BackendTest.arrivals(activity)).get(0);
		click(BackendTest.arrivals(activity), 1);
		assertPage(4, 3, flight.getAirnumber() + " - " + flight.getAirNumberEx());

		// Back from the detail returns to arrivals, the page it was opened from, and a second back
		// goes on to departures.
		activity.onBackPressed();
		assertPage(3, 2, "Arrivals - " + airport);
		activity.onBackPressed();
		assertPage(2, 1, "Departures - " + airport);
		// The home button jumps straight to the airports page.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertPage(1, 0, "Sân bay Việt Nam");

		// Page 6 moves the pager on to page 1 once 500 ms of looper time have passed, and page 0
		// likewise lands on page 5, the ad page.
		App.pager(activity).setCurrentItem(6);
		App.wait(500);
		assertPage(1, 0, "Sân bay Việt Nam");
		App.pager(activity).setCurrentItem(0);
		App.wait(500);
		assertPage(5, 4, "Quảng cáo");
		// Back from the ad page goes to the detail page.
		activity.onBackPressed();
		assertPage(4, 3, flight.getAirnumber() + " - " + flight.getAirNumberEx());

		App.pager(activity).setCurrentItem(1);
		// Back on the airports page asks before leaving, and the activity finishes only after
		// Thoát is pressed.
		activity.onBackPressed();
		App.settle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thoát", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(activity.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refreshReloadsTheShownPageOrAsksForNetwork() {
		// Emptying the airport table shows that a refresh on page 1 downloads and stores the 12
		// airports again without leaving the page.
		SQLiteDatabaseStatic.database.delete("airport", null, null);
		App.pager(activity).setCurrentItem(1);
		shadowOf(activity).clickMenuItem(R.id.refresh__menu_main);
		App.settle();
		assertEquals(12, new Services().getQuantityItemTable("airport"));
		assertEquals(1, App.pager(activity).getCurrentItem());

		// With the server down, a refresh on page 3 reloads only the arrivals, which empty, while
		// the departures keep their rows.
		App.server(false);
		App.pager(activity).setCurrentItem(3);
		shadowOf(activity).clickMenuItem(R.id.refresh__menu_main);
		App.settle();
		assertTrue(App.flights(BackendTest.arrivals(activity)).isEmpty());
		assertFalse(App.flights(BackendTest.departures(activity)).isEmpty());

		// Offline, a refresh loads nothing and shows the settings dialog at once, without any
		// settling.
		App.offline();
		shadowOf(activity).clickMenuItem(R.id.refresh__menu_main);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Cài đặt", ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void withoutNetworkTheDialogOffersWifiSettings() {
		// The network is cut while the activity is stopped, so the check made on start is what
		// shows the dialog.
		App.controller.pause().stop();
		App.offline();
		App.controller.start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Đóng", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The positive button opens the picking of a Wi-Fi network.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
	}

	/**
	 * Throws once it runs past the end, so the list must hold at least one scheduled flight.
	 */
	static int firstScheduled(ListView list) {
		int row = 0;
		while (!"scheduled".equals(App.flights(list).get(row).getStatus())) {
			row++;
		}
		return row;
	}

	/**
	 * Unwrapping the header adapter makes position a flight index, matching App.flights.
	 */
	static String label(ListView list, int position, int id) {
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return ((TextView) rows.getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void rowLabelsStepThroughTheirFourModes() {
		activity.findViewById(R.id.tv_time_load__frag_flight_from).performClick();
		// Row 7 selects the day after.
		click(dialogList(R.id.lv_choose_time__layout_choose_time_load_data), 7);
		ListView departures = BackendTest.departures(activity);
		ListView arrivals = BackendTest.arrivals(activity);
		int row = firstScheduled(departures), arrivalRow = firstScheduled(arrivals);
		String[][] labels = {
				{ "Chưa bay", "Đúng giờ", App.flights(departures).get(row).getCheckin(), "Scheduled", "Chưa bay" },
				{ "Chưa bay", "Đúng giờ", App.flights(arrivals).get(arrivalRow).getCheckout(), "Scheduled", "Chưa bay" } };

		// Checked at 0, 5, 8, 11 and 14 seconds of looper time, the labels cycle through status,
		// delay, desk or belt, English status and back to the first.
		for (int step = 0; step < 5; step++) {
			App.wait(step == 0 ? 0 : step == 1 ? 5000 : 3000);
			assertEquals(labels[0][step], label(departures, row, R.id.tv_status__item_flights_from));
			assertEquals(labels[1][step], label(arrivals, arrivalRow, R.id.tv_status__item_flights_to));
		}
		App.pager(activity).setCurrentItem(4);
		// After the activity is destroyed, the looper must have nothing left scheduled, so the
		// label timer stops along with the screen.
		App.controller.pause().stop().destroy();
		App.wait(3000);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void adsFollowThePagesAndAnalyticsReachTheTracker() {
		View banner = activity.findViewById(R.id.ads_amobi_banner__main);
		View full = activity.findViewById(R.id.ads_amobi_full_screen__main);
		// Each row holds a page, the banner's visibility and the full-screen ad's visibility: the
		// banner hides on pages 5 and 0, and the full-screen ad shows only on page 5.
		int[][] pages = { { 2, View.VISIBLE, View.GONE }, { 5, View.GONE, View.VISIBLE }, { 4, View.VISIBLE, View.GONE },
				{ 0, View.GONE, View.GONE }, { 6, View.VISIBLE, View.GONE } };
		for (int[] page : pages) {
			App.pager(activity).setCurrentItem(page[0]);
			App.settle();
			assertEquals("page " + page[0], page[1], banner.getVisibility());
			assertEquals("page " + page[0], page[2], full.getVisibility());
		}

		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		// The count of active activities is read first so that the stop can be checked as exactly
		// one fewer.
		int running = easyTracker.getActiveActivities();
		// sendScreenAnalytics goes through EasyTracker and sendScreenAnalyticsTracker through a
		// named GoogleAnalytics tracker; &cd is the screen name and &t the hit type.
		activity.sendScreenAnalytics("Airports");
		assertEquals("Airports", last(easyTracker).get("&cd"));
		assertEquals("appview", last(easyTracker).get("&t"));
		activity.sendScreenAnalyticsTracker("Flight detail");
		assertEquals("Flight detail", last(GoogleAnalytics.getInstance(activity).getTracker("UA-00000000-1")).get("&cd"));
		// Stopping the activity must be reported to EasyTracker, lowering the count by one.
		App.controller.pause().stop();
		assertEquals(running - 1, easyTracker.getActiveActivities());
	}

	/**
	 * Returns the newest hit as its parameter map, and throws if no hit was sent.
	 */
	static Map<String, String> last(Tracker tracker) {
		return tracker.getHits().get(tracker.getHits().size() - 1);
	}
}
