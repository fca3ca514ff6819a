/*
 * Checks what the app loads from the local server and what it keeps in SQLite. Each test launches
 * through App, then reads the airport adapter, the table row counts and the departure and arrival
 * lists. Some tests stop the server or cut the network, and the @After method leaves the server
 * running again after every test.
 */
package com.lanritor.vietnam.airports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.fragments.Airports_Fragment;
import com.lanritor.vietnam.airports.fragments.FlightsFrom_Fragment;
import com.lanritor.vietnam.airports.fragments.FlightsTo_Fragment;
import com.lanritor.vietnam.airports.services.Services;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The airports, location, departures and arrivals jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	/**
	 * Name of the first airport in the list, HAN, whose departures and arrivals the app opens
	 * after launch.
	 */
	static final String NOI_BAI = "Sân bay quốc tế Nội Bài";

	@After
	public void serverBack() {
		App.server(true);
	}

	static ListView departures(Main_Activity activity) {
		// The layout holds a PullToRefreshListView; getRefreshableView returns its inner ListView,
		// whose adapter also holds the header row that App.flights drops.
		return ((PullToRefreshListView) App.fragment(activity, FlightsFrom_Fragment.class).getView()
				.findViewById(R.id.lv_flight__frag_flight_from)).getRefreshableView();
	}

	static ListView arrivals(Main_Activity activity) {
		return ((PullToRefreshListView) App.fragment(activity, FlightsTo_Fragment.class).getView()
				.findViewById(R.id.lv_flight__frag_flight_to)).getRefreshableView();
	}

	@Test
	public void airportsComeFromTheServerAndAreSaved() {
		Main_Activity activity = App.launch(true);

		// 12 airports come from the server, and the same count in the airport table shows that
		// each one was stored once.
		assertEquals(12, Main_Activity.mAirport_Adapter.getCount());
		assertEquals("HAN", Main_Activity.mAirport_Adapter.getItem(0).getIata());
		assertEquals(NOI_BAI, Main_Activity.mAirport_Adapter.getItem(0).getName());
		assertEquals(12, new Services().getQuantityItemTable("airport"));
		// Once the list has rows, the no-data text is hidden.
		assertFalse(App.shown(App.fragment(activity, Airports_Fragment.class).getView(), R.id.tv_not_data__frag_airport));
	}

	@Test
	public void theLocationAirportOpensItsDeparturesAndArrivals() {
		// Each load runs through at once, as a fast network may finish it before the main thread
		// has shown the arrivals page.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Main_Activity activity = App.launch(true);

		// Page 2 is departures, so landing there after launch shows that the airport kept in
		// preferences was opened without any tap.
		assertEquals(2, App.pager(activity).getCurrentItem());
		assertEquals("Departures - " + NOI_BAI, App.title(activity));
		// The default of -1 makes a missing city_name key fail the check instead of passing it.
		assertEquals(24, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
				.getInt("city_name", -1));
		List<Flight> departures = App.flights(departures(activity));
		List<Flight> arrivals = App.flights(arrivals(activity));
		assertFalse(departures.isEmpty());
		assertFalse(arrivals.isEmpty());
		for (Flight flight : departures) {
			assertEquals("HAN", flight.getFrom());
		}
		for (Flight flight : arrivals) {
			assertEquals("HAN", flight.getTo());
		}
	}

	@Test
	public void departuresAndArrivalsAskForTheChosenDateAndSlot() {
		Main_Activity activity = App.launch(true);
		// Slot n from 1 to 6 covers hours (n - 1) * 4 to n * 4 of the start day, so slot 4 spans
		// 12:00 to 16:00.
		Services.mItemTimeSelected = 4;
		// Each list is told to refresh after the slot changes, and settle waits for both loads.
		App.fragment(activity, FlightsFrom_Fragment.class).refreshData();
		App.fragment(activity, FlightsTo_Fragment.class).refreshData();
		App.settle();

		List<Flight> departures = App.flights(departures(activity));
		List<Flight> arrivals = App.flights(arrivals(activity));
		// 5 and 3 are the HAN departures and arrivals that the server holds for that slot.
		assertEquals(5, departures.size());
		assertEquals(3, arrivals.size());
		for (Flight flight : departures) {
			assertEquals(1, flight.getType());
			assertEquals("HAN", flight.getFrom());
			assertInSlot(flight.getDep_schd(), App.day(0), "12:00", "16:00");
		}
		for (Flight flight : arrivals) {
			assertEquals(2, flight.getType());
			assertEquals("HAN", flight.getTo());
			assertInSlot(flight.getArr_schd(), App.day(0), "12:00", "16:00");
		}
	}

	/**
	 * The date is checked by the "yyyy-MM-dd " prefix and the time by comparing substring(11, 16)
	 * as text; with fixed two-digit fields, text order is time order. Both ends count, so 16:00
	 * passes the slot 12:00 to 16:00, and a bound of 24:00 lets through every hour of the day.
	 */
	static void assertInSlot(String time, String day, String from, String to) {
		// The time string is the failure message, so a failed check shows the value that broke it.
		assertTrue(time, time.startsWith(day + " "));
		assertTrue(time, time.substring(11, 16).compareTo(from) >= 0 && time.substring(11, 16).compareTo(to) <= 0);
	}

	@Test
	public void withoutNetworkTheListsComeFromSQLite() {
		Main_Activity activity = App.launch(true);
		List<String> online = App.numbers(App.flights(departures(activity)));
		List<String> onlineArrivals = App.numbers(App.flights(arrivals(activity)));
		// With the server stopped and no active network, the refresh that follows can only show
		// what SQLite kept from the launch.
		App.server(false);
		App.offline();

		App.fragment(activity, Airports_Fragment.class).refreshData();
		App.fragment(activity, FlightsFrom_Fragment.class).refreshData();
		App.fragment(activity, FlightsTo_Fragment.class).refreshData();
		App.settle();

		assertEquals(12, Main_Activity.mAirport_Adapter.getCount());
		// The same flight numbers in the same order as online show that the stored rows come back
		// in their original order.
		assertEquals(online, App.numbers(App.flights(departures(activity))));
		assertEquals(onlineArrivals, App.numbers(App.flights(arrivals(activity))));
	}

	@Test
	public void aServerThatIsDownLeavesNoDataAndNoCrash() {
		Main_Activity activity = App.launch(true);
		// Here the network stays up, so the app tries the server, and the checks show that it then
		// shows no rows rather than the stored ones.
		App.server(false);

		App.fragment(activity, FlightsFrom_Fragment.class).refreshData();
		App.settle();

		View page = App.fragment(activity, FlightsFrom_Fragment.class).getView();
		assertTrue(App.flights(departures(activity)).isEmpty());
		assertTrue(App.shown(page, R.id.tv_not_data__frag_flight_from));
		// Page 4 is the flight detail, which shows its own no-data text while no flight has been
		// loaded.
		App.pager(activity).setCurrentItem(4);
		App.settle();
		assertTrue(App.shown(App.pager(activity), R.id.tv_not_data__flight_detail));
	}
}
