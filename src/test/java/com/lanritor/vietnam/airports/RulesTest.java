/*
 * Checks the computed parts of the screens against flights built on the spot: at turns minutes
 * from the real clock into the app's time layout, and flight builds a VN213 flight whose actual
 * times lag its schedule by a given number of minutes. Each test feeds these flights to the detail
 * page, the row adapters or the slot loader. Because every time is relative to now, the expected
 * labels hold whenever the test runs.
 */
package com.lanritor.vietnam.airports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.adapters.FlightFrom_Adapter;
import com.lanritor.vietnam.airports.adapters.FlightTo_Adapter;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.fragments.FlightDetail_Fragment;
import com.lanritor.vietnam.airports.fragments.FlightsFrom_Fragment;
import com.lanritor.vietnam.airports.fragments.FlightsTo_Fragment;
import com.lanritor.vietnam.airports.services.Services;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screen jobs rest on: detail status and progress, delay colours, time slots. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Full ARGB values including the FF alpha, because getCurrentTextColor returns the colour with
	 * its alpha.
	 */
	static final int GREEN = 0xFF4CAF50, YELLOW = 0xFFFFC107, RED = 0xFFF44336;
	final Services services = new Services();
	Main_Activity activity;

	@Before
	public void launch() {
		activity = App.launch(true);
	}

	String at(long minutesFromNow) {
		// kk is the 1 to 24 hour field, matching the app's time layout; a negative minutesFromNow
		// gives a time already past.
		return services.convertTimeToStringDate("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis() + minutesFromNow * 60000L);
	}

	/** A flight whose actual times are its scheduled ones moved by the given minutes late. */
	Flight flight(String status, int type, long departsIn, long minutes, long late) {
		// For example, flight(status, 1, -30, 120, 20) was scheduled to leave 30 minutes ago and
		// land in 90, but actually left 10 minutes ago and lands in 110.
		Flight flight = ServicesTest.flight("VN213", type, at(departsIn), at(departsIn + minutes));
		flight.setStatus(status);
		flight.setDeparture(at(departsIn + late));
		flight.setArrival(at(departsIn + minutes + late));
		flight.setCheckin("Quầy A1");
		flight.setCheckout("Băng chuyền 2");
		flight.setFrom_city("Hà Nội");
		flight.setTo_city("Huế");
		flight.setAirNumberEx("BL6213");
		return flight;
	}

	@Test
	public void detailShowsStatusColourAndProgressByStatus() {
		// Each row holds a flight, its status text, colour and progress. The airborne flight is 60
		// minutes into 120, which gives 50. The departed one actually left 10 minutes ago (-30 +
		// 20) on a 120-minute flight, and 10 * 100 / 120 rounds down to 8. The scheduled flight
		// that is 10 minutes past its time shows a 10-minute delay in yellow, while 20 and 30
		// minutes show in red.
		Object[][] cases = {
				{ flight("scheduled", 1, 60, 120, 0), "Chưa bay - Đúng giờ", GREEN, 0 },
				{ flight("scheduled", 1, -10, 120, 0), "Chưa bay - Trễ 00:10'", YELLOW, 0 },
				{ flight("airborne", 1, -60, 120, 0), "Đang bay - Đúng giờ", GREEN, 50 },
				{ flight("departed", 1, -30, 120, 20), "Đã cất cánh - Trễ 00:20'", RED, 8 },
				{ flight("landed", 2, -200, 120, 20), "Đã hạ cánh - Trễ 00:20'", RED, 100 },
				{ flight("delayed", 1, -30, 120, 0), "Trễ 00:30'", RED, 0 },
				{ flight("canceled", 1, 60, 120, 0), "Hủy chuyến", RED, 0 } };
		// Page 4 is opened first so that the detail fragment's view is there to read.
		App.pager(activity).setCurrentItem(4);
		App.settle();
		View page = App.fragment(activity, FlightDetail_Fragment.class).getView();
		for (Object[] c : cases) {
			activity.updateFlightDetail((Flight) c[0]);
			TextView status = (TextView) page.findViewById(R.id.tv_status__frag_flight_detail);
			assertEquals(c[1], status.getText().toString());
			// The status text is also the failure message, so a failed check names its case.
			assertEquals((String) c[1], c[2], status.getCurrentTextColor());
			assertEquals((String) c[1], c[3], ((SeekBar) page.findViewById(R.id.sb_process_flight__acti_detail_flight)).getProgress());
		}
	}

	@Test
	public void anAirborneFlightMovesTheBarWhenItsPageOpens() {
		// Seen from page 3, the detail page is only the next page, and there the bar is set
		// straight to 50.
		App.pager(activity).setCurrentItem(3);
		App.settle();
		activity.updateFlightDetail(flight("airborne", 1, -60, 120, 0));
		SeekBar bar = (SeekBar) App.fragment(activity, FlightDetail_Fragment.class).getView()
				.findViewById(R.id.sb_process_flight__acti_detail_flight);
		assertEquals(50, bar.getProgress());

		// Moving onto the detail page resets the bar to 0 and animates it back up: part of the way
		// after 500 ms of looper time, and at 50 after 1500 ms.
		App.pager(activity).setCurrentItem(4);
		assertEquals(0, bar.getProgress());
		App.wait(500);
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < 50);
		App.wait(1000);
		assertEquals(50, bar.getProgress());
	}

	static String label(android.widget.ArrayAdapter<Flight> adapter, int position, int id) {
		// Each call asks for a new row with no view to reuse, so the label reflects the adapter's
		// current status mode.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	static int colour(android.widget.ArrayAdapter<Flight> adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void rowsColourTheDelayInBandsOfFiveAndFifteenMinutes() {
		// A flight 3 minutes late still counts as on time in green, 10 minutes is yellow and 20
		// minutes red, bands split at 5 and 15 minutes; the cancelled row is red whatever its
		// time.
		FlightFrom_Adapter departures = new FlightFrom_Adapter(activity, 0, new ArrayList<Flight>(Arrays.asList(
				flight("scheduled", 1, -3, 120, 0), flight("scheduled", 1, -10, 120, 0),
				flight("scheduled", 1, -20, 120, 0), flight("canceled", 1, 60, 120, 0))));
		// Mode 1 shows the delay. The later calls show that mode 2 gives the arrival belt from
		// checkout, mode 3 an English status and mode 0 the Vietnamese one.
		departures.setStatus((short) 1);
		Object[][] expected = { { "Đúng giờ", GREEN }, { "Trễ 00:10'", YELLOW }, { "Trễ 00:20'", RED } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], label(departures, i, R.id.tv_status__item_flights_from));
			assertEquals(expected[i][1], colour(departures, i, R.id.tv_status__item_flights_from));
		}
		assertEquals(RED, colour(departures, 3, R.id.tv_status__item_flights_from));

		FlightTo_Adapter arrivals = new FlightTo_Adapter(activity, 0, new ArrayList<Flight>(Arrays.asList(
				flight("landed", 2, -200, 120, 10), flight("landed", 2, -200, 120, 2))));
		arrivals.setStatus((short) 1);
		assertEquals("Trễ 00:10'", label(arrivals, 0, R.id.tv_status__item_flights_to));
		assertEquals(YELLOW, colour(arrivals, 0, R.id.tv_status__item_flights_to));
		assertEquals(GREEN, colour(arrivals, 1, R.id.tv_status__item_flights_to));
		arrivals.setStatus((short) 2);
		assertEquals("Băng chuyền 2", label(arrivals, 1, R.id.tv_status__item_flights_to));
		arrivals.setStatus((short) 3);
		assertEquals("Landed", label(arrivals, 1, R.id.tv_status__item_flights_to));
		arrivals.setStatus((short) 0);
		assertEquals("Đã hạ cánh", label(arrivals, 1, R.id.tv_status__item_flights_to));
	}

	@Test
	public void slotZeroIsYesterdayTheLastTomorrowAndTheRestFourHoursOfToday() throws Exception {
		// Counts the HAN departures in the server's flights.tsv, whose third column is the origin,
		// to compare with the whole-day slots.
		long hanDepartures = 0;
		for (String line : Files.readAllLines(Paths.get("stubs/server/flights.tsv"))) {
			hanDepartures += line.split("\t")[2].equals("HAN") ? 1 : 0;
		}
		// Slot 0 is the whole day before, slot 7 the whole day after, and slots 1 to 6 are
		// four-hour blocks of the start day; for example, slot 3 spans 08:00 to 12:00.
		for (int slot = 0; slot < 8; slot++) {
			Services.mItemTimeSelected = slot;
			App.fragment(activity, FlightsFrom_Fragment.class).refreshData();
			App.fragment(activity, FlightsTo_Fragment.class).refreshData();
			App.settle();
			int day = slot == 0 ? -1 : slot == 7 ? 1 : 0;
			String from = slot == 0 || slot == 7 ? "00:00" : String.format("%02d:00", (slot - 1) * 4);
			String to = slot == 0 || slot == 7 ? "24:00" : String.format("%02d:00", slot * 4);
			for (Flight flight : App.flights(BackendTest.departures(activity))) {
				BackendTest.assertInSlot(flight.getDep_schd(), App.day(day), from, to);
			}
			for (Flight flight : App.flights(BackendTest.arrivals(activity))) {
				BackendTest.assertInSlot(flight.getArr_schd(), App.day(day), from, to);
			}
			// On the day before and the day after, the list must hold as many flights as the file
			// has HAN departure lines; the four-hour slots are only checked for range.
			if (day != 0) {
				assertEquals(hanDepartures, App.flights(BackendTest.departures(activity)).size());
			}
		}
	}
}
