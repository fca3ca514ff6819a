/*
 * Checks, under Robolectric, how Services reads flights from the online answer, stores them in
 * SQLite, queries them offline and removes old ones. Before each test the database is opened, and
 * the row counts asserted later expect the flight table to start empty in each test. The online
 * test overrides getJsonObjectFromURL, so no request leaves the test: it hands back a fixed JSON
 * answer and records the URL that was asked. The row helper gives times relative to the current
 * moment, so the expected statuses hold whenever the test runs; the flight helper gives fixed
 * dates for the database tests.
 */
package com.lanritor.vietnam.airports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.services.SQLiteDatabaseStatic;
import com.lanritor.vietnam.airports.services.Services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Services rules that the airports, departures and arrivals jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	static final long MINUTE = 60000L;
	final Services services = new Services();

	@Before
	public void openDatabase() {
		// Runs before each test, so SQLiteDatabaseStatic.database is open both for the Services
		// calls and for the raw query in the update test.
		SQLiteDatabaseStatic.openDatabase(RuntimeEnvironment.getApplication(), "services.db");
	}

	String at(long minutesFromNow) {
		// Shifts the current time by whole minutes and formats it in the same pattern the rows
		// use, so at(-40) is forty minutes ago and at(30) is half an hour ahead.
		return services.convertTimeToStringDate("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis() + minutesFromNow * MINUTE);
	}

	static JSONObject row(String number, String status, String dep, String arr, String departure, String arrival,
			String toCity) throws Exception {
		JSONObject row = new JSONObject();
		// Every key the assertions don't look at is set to "x", so each row carries the full set
		// of fields that the server's rows have.
		for (String key : new String[] { "Eta", "From", "To", "Gate", "Checkin", "Terminal", "Gate_arr", "Checkout",
				"Terminal_arr", "AirNumberEx", "Aircraft" }) {
			row.put(key, "x");
		}
		return row.put("Airnumber", number).put("Status", status).put("Dep_schd", dep).put("Arr_schd", arr)
				.put("Departure", departure).put("Arrival", arrival).put("From_city", "Hà Nội").put("To_city", toCity);
	}

	static Flight flight(String number, int type, String dep, String arr) {
		Flight flight = new Flight();
		flight.setAirnumber(number);
		flight.setType(type);
		flight.setIata("HAN");
		flight.setFrom("HAN");
		flight.setTo("SGN");
		flight.setDep_schd(dep);
		flight.setArr_schd(arr);
		flight.setStatus("scheduled");
		return flight;
	}

	@Test
	public void onlineFlightsGetTheirStatusByTheThirtyMinuteRuleAndNeedBothCities() throws Exception {
		// The text ApiServer sends for an actual time that is not known yet.
		final String unknown = "1970-01-01 07:00:00";
		// Expected outcomes: A has already arrived and B's arrival was 40 minutes ago, so both
		// become landed whatever status they came with. C left 40 minutes ago with no known
		// arrival, so it is airborne. D left only 10 minutes ago, within the thirty minutes, so it
		// stays departed. E is scheduled. F has an empty To_city and must be dropped.
		final JSONObject answer = new JSONObject().put("success", true).put("airinfo_list", new JSONArray()
				.put(row("A", "unknown", at(-200), at(-100), at(-200), at(-100), "Sài Gòn"))
				.put(row("B", "departed", at(-120), at(-40), at(-120), at(-40), "Sài Gòn"))
				.put(row("C", "departed", at(-40), at(60), at(-40), unknown, "Sài Gòn"))
				.put(row("D", "departed", at(-10), at(100), at(-10), unknown, "Sài Gòn"))
				.put(row("E", "scheduled", at(30), at(150), unknown, unknown, "Sài Gòn"))
				.put(row("F", "scheduled", at(30), at(150), unknown, unknown, "")));
		// A one-element array lets the anonymous subclass store the URL, because a captured local
		// variable can't be reassigned.
		final String[] asked = new String[1];
		Services server = new Services() {
			@Override
			public synchronized JSONObject getJsonObjectFromURL(String url) {
				asked[0] = url;
				return answer;
			}
		};

		List<Flight> flights = server.getFlightsOnline(2, "HAN", "2026-12-16", "08:00", "12:00", new ArrayList<Flight>());

		// The URL itself is the failure message, so a mismatch shows what was actually asked; type
		// 2 must map to direction=ARR.
		assertTrue(asked[0], asked[0].endsWith("/get-airinfo?ver=2&iata=HAN&direction=ARR&date=2026-12-16&from=08:00&to=12:00"));
		assertEquals(Arrays.asList("A", "B", "C", "D", "E"), App.numbers(flights));
		String[] statuses = { "landed", "landed", "airborne", "departed", "scheduled" };
		for (int i = 0; i < statuses.length; i++) {
			assertEquals(statuses[i], flights.get(i).getStatus());
			// Every flight takes the type passed to getFlightsOnline.
			assertEquals(2, flights.get(i).getType());
		}
		// E's actual departure is unknown, so it is expected to take the scheduled departure.
		assertEquals(flights.get(4).getDep_schd(), flights.get(4).getDeparture());
		// C is still in the air with its arrival unknown, so the scheduled arrival fills in for
		// it.
		assertEquals(flights.get(2).getArr_schd(), flights.get(2).getArrival());
	}

	@Test
	public void updateFlightsInsertsNewFlightsAndUpdatesKnownOnes() {
		Flight first = flight("VN1", 1, "2026-01-02 08:00:00", "2026-01-02 10:00:00");
		Flight second = flight("VN2", 1, "2026-01-02 09:00:00", "2026-01-02 11:00:00");
		// Both flights are new, so both are inserted and counted.
		assertEquals(2, services.updateFlights(Arrays.asList(first, second)));

		first.setStatus("landed");
		Flight third = flight("VN1", 1, "2026-01-03 08:00:00", "2026-01-03 10:00:00");
		// first matches a stored flight on airnumber and dep_schd, so it is only updated. third
		// has the same number on another day and is inserted. The result therefore counts inserts
		// only, which gives 1.
		assertEquals(1, services.updateFlights(Arrays.asList(first, third)));

		assertEquals(3, services.getQuantityItemTable("flight"));
		// Looking the row up by both airnumber and dep_schd, and finding one row whose status is
		// landed, shows the row was updated and not duplicated.
		Cursor cursor = SQLiteDatabaseStatic.database.rawQuery(
				"SELECT status FROM flight WHERE airnumber = ? AND dep_schd = ?",
				new String[] { "VN1", "2026-01-02 08:00:00" });
		assertTrue(cursor.moveToFirst());
		assertEquals("landed", cursor.getString(0));
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void offlineFlightsMatchTheDayAndTheInclusiveWindowOfTheirDirection() {
		// Departures on 2026-01-02 match by departure time within 08:00 to 12:00 inclusive, so AT8
		// and AT12 are in. LATE at 12:01, EARLY at 07:59 and NEXTDAY on another day are out.
		// ARRIVAL has type 2 and is left out of the type 1 query.
		services.updateFlights(Arrays.asList(
				flight("AT8", 1, "2026-01-02 08:00:00", "2026-01-02 13:00:00"),
				flight("AT12", 1, "2026-01-02 12:00:00", "2026-01-02 14:00:00"),
				flight("LATE", 1, "2026-01-02 12:01:00", "2026-01-02 14:00:00"),
				flight("EARLY", 1, "2026-01-02 07:59:00", "2026-01-02 09:00:00"),
				flight("NEXTDAY", 1, "2026-01-03 09:00:00", "2026-01-03 11:00:00"),
				flight("ARRIVAL", 2, "2026-01-02 05:00:00", "2026-01-02 09:00:00")));

		assertEquals(Arrays.asList("AT8", "AT12"), App.numbers(services.getFlightsOffline(1, "HAN", "2026-01-02",
				"08:00", "12:00", new ArrayList<Flight>())));
		// An arrival matches by its arrival time, 09:00, even though it departed at 05:00.
		assertEquals(Arrays.asList("ARRIVAL"), App.numbers(services.getFlightsOffline(2, "HAN", "2026-01-02",
				"08:00", "12:00", new ArrayList<Flight>())));
		// Every stored flight has iata HAN, so SGN matches nothing, even over a window that covers
		// the whole day.
		assertTrue(services.getFlightsOffline(1, "SGN", "2026-01-02", "00:00", "24:00", new ArrayList<Flight>()).isEmpty());
	}

	@Test
	public void removeOldFlightsKeepsYesterdayAndLater() {
		services.updateFlights(Arrays.asList(
				flight("OLD1", 1, "2026-01-08 06:00:00", "2026-01-08 08:00:00"),
				flight("OLD2", 1, "2026-01-08 20:00:00", "2026-01-08 22:00:00"),
				flight("YESTERDAY", 1, "2026-01-09 06:00:00", "2026-01-09 08:00:00"),
				flight("TODAY", 1, "2026-01-10 06:00:00", "2026-01-10 08:00:00")));
		// Opening time is 2026-01-10 10:00. OLD2 (01-08 20:00) is 38 hours earlier and goes, while
		// YESTERDAY (01-09 06:00), 28 hours earlier, stays. The cutoff is therefore the start of
		// the previous day, not a span of 24 hours.
		Services.timeOpenApp = services.convertStringToTime("2026-01-10 10:00:00");

		assertEquals(2, services.removeOldFlights());

		assertEquals(2, services.getQuantityItemTable("flight"));
	}
}
