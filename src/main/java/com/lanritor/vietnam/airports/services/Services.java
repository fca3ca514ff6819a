/*
 * Fetches airport and flight data from a remote JSON API and caches it in a local SQLite database
 * reached through the static SQLiteDatabaseStatic.database handle. Network calls go through
 * getStringDataFromUrlWithTimeOut, which signs each GET with a timestamp header and a SHA-256
 * header; getJsonObjectFromURL parses the reply, and the online getters turn it into Airport and
 * Flight objects. updateAirports and updateFlights write those objects to the tables, and the
 * offline getters read them back with date and time filters. Every method is synchronized on the
 * instance, so one Services object runs one network or database call at a time; instances still
 * share the static database handle and the static fields. Time strings are read and written in
 * GMT+7.
 */
package com.lanritor.vietnam.airports.services;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanritor.vietnam.airports.entitys.Airport;
import com.lanritor.vietnam.airports.entitys.Flight;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the SimpleDateFormat objects built below with the device's default
 * locale rather than an explicit one.
 */
@SuppressLint("SimpleDateFormat")
public class Services {
	
	/**
	 * Read by removeOldFlights as the reference instant for "yesterday", so it must be set before
	 * that call; a stale value shifts which flights count as old.
	 */
	public static long timeOpenApp;
	
	public static int mItemTimeSelected;
	public static String[] times;
	
	// get time milliseconds of a string (yyyy-MM-dd kk:mm:ss) UTC +7
	public synchronized long convertStringToTime(String strTime){
		// Stays -1 when parsing fails, so callers get -1 rather than an exception for a malformed
		// or null string.
		long result = -1;
		
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared; kk is
		// the 1-24 hour field.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
		
		try {				
			result = formatter.parse(strTime).getTime();		
		} catch (Exception e) {
			e.printStackTrace();
		}		
	
		return result;
	}
	
	/**
	 * Formats milliseconds as an elapsed duration, not a clock time, and ignores time zones. For
	 * example, 5,430,000 ms is 5,430 s, hour 1 and minute 30, giving "01:30'", or "01h:30m" when
	 * full is true. For 90,000,000 ms the hour is 25, giving "01:00'", or "25:00'" when fullTime
	 * keeps hours past 24.
	 */
	public synchronized String convertTimeToString(long milliseconds, boolean full, boolean fullTime){
		StringBuffer strBuffer = new StringBuffer();
		long valueSecond = milliseconds / 1000;
		long hour = valueSecond / 3600;
		long minute = (valueSecond - hour * 3600) / 60;
		// Hours are computed before this wrap, so the minutes come out the same whether or not the
		// hour is reduced modulo 24.
		hour = fullTime ? hour : (hour % 24);
		if(hour < 10){
			strBuffer.append(0);
		}
		strBuffer.append(hour);
		if(full){
			strBuffer.append("h");
		}
		strBuffer.append(":");
		if(minute < 10){
			strBuffer.append(0);
		}
		strBuffer.append(minute);
		if(full){
			strBuffer.append("m");
		} else {
			strBuffer.append("'");
		}
		
		return strBuffer.toString();
	}

	// format milliseconds with the given pattern (GMT+7)
	public synchronized String convertTimeToStringDate(String strFormat, long milliseconds){
		DateFormat formatter = new SimpleDateFormat(strFormat);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));		
		return formatter.format(new Date(milliseconds));
	}
	
	// convert stream to string
	public synchronized String convertInputStreamToString(InputStream is){
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		try {			
			String line = "";
			while ((line = reader.readLine()) != null) {
				// Every line gets a trailing newline, including the last one, so the result ends
				// with "\n" unless the stream is empty.
				strBuffer.append(line + "\n");
			}
		} catch (Exception e) {
			// If a read fails, the text read so far is still returned, because the buffer is
			// returned after the catch.
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed in finally, so it is released even when reading fails.
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strBuffer.toString();
	}
	
	// get all airport on servers
	public synchronized List<Airport> getAirportsOnline(List<Airport> airports){
		// Returns null on a network or JSON failure, in which case the caller's list comes back
		// unchanged.
		JSONObject jsonObject = getJsonObjectFromURL("http://apiairline.example/api-v2/get-airport");
		if(jsonObject != null){
			try {				
				if(jsonObject.getBoolean("success")){
					JSONArray airportArray = new JSONArray(jsonObject.getString("airport_list"));
					Airport airport = null;
					for (int i = 0; i < airportArray.length(); i++) {
						// The outer jsonObject variable is reused for each array element; the
						// success flag was already read, so overwriting it is harmless.
						jsonObject = airportArray.getJSONObject(i);
						
						airport = new Airport(jsonObject.getInt("id"), jsonObject.getString("iata"),
								jsonObject.getString("airport_name"), jsonObject.getString("location"),
								jsonObject.getString("alias"), jsonObject.getString("type"),
								jsonObject.getInt("code"));
						
						// Results are appended to the caller's list, and the same list is
						// returned. If a later element is missing a key, the exception stops the
						// loop but the airports added before it stay in the list.
						airports.add(airport);	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		return airports;
	}
	
	// get all airport on database
	public synchronized List<Airport> getAirportsOffline(List<Airport> airports){
		try {
			String strQuery = "SELECT id, iata,airport_name,location,alias,type,code FROM airport";
			// Any query error, such as a missing table, is caught below, and the list is returned
			// with whatever was added before the failure.
			Cursor cursor = SQLiteDatabaseStatic.database.rawQuery(strQuery, null);
			if(cursor != null){
				Airport airport = null;
				if (cursor.moveToFirst()) {
					do {
						airport = new Airport();
						airport.setId(cursor.getInt(0));
						airport.setIata(cursor.getString(1));
						airport.setName(cursor.getString(2));
						airport.setLocation(cursor.getString(3));
						airport.setAlias(cursor.getString(4));
						airport.setType(cursor.getString(5));
						airport.setCode(cursor.getInt(6));

						airports.add(airport);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return airports;
	}
	
	
	// get airport for location with airport code
	public synchronized Airport getAirportForLocation(int code){
		Airport airport = null;
		try {
			// Only the first matching row is used; the method returns null when no airport has
			// this code or the query fails.
			String strQuery = "SELECT id, iata,airport_name,location,alias,type,code FROM airport WHERE code = '" + code + "'";
			Cursor cursor = SQLiteDatabaseStatic.database.rawQuery(strQuery, null);
			if(cursor != null){
				if (cursor.moveToFirst()) {
					airport = new Airport();
					airport.setId(cursor.getInt(0));
					airport.setIata(cursor.getString(1));
					airport.setName(cursor.getString(2));
					airport.setLocation(cursor.getString(3));
					airport.setAlias(cursor.getString(4));
					airport.setType(cursor.getString(5));
					airport.setCode(cursor.getInt(6));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return airport;
	}
	
	// get all flights on servers
	public synchronized List<Flight> getFlightsOnline(int typeFlight,
			String iata, String date, String timeFrom, String timeTo,
			List<Flight> flights) {
		StringBuffer bufferUrl = new StringBuffer();
		// Each parameter is appended with a leading "&", so Datas.URL_GET_FLIGHTS supplies the
		// start of the query string. The parameter values are appended as given, without encoding.
		bufferUrl.append("http://apiairline.example/api-v2").append(Datas.URL_GET_FLIGHTS);
		bufferUrl.append("&iata=").append(iata);
		// Type 0 asks for both directions, 1 for departures and 2 for arrivals; any other value
		// sends no direction parameter.
		switch (typeFlight) {
		case 0:
			bufferUrl.append("&direction=").append("ALL");
			break;
		case 1:
			bufferUrl.append("&direction=").append("DEP");
			break;
		case 2:
			bufferUrl.append("&direction=").append("ARR");
			break;
		}
		bufferUrl.append("&date=").append(date);
		bufferUrl.append("&from=").append(timeFrom);
		bufferUrl.append("&to=").append(timeTo);
		JSONObject jsonObject = getJsonObjectFromURL(bufferUrl.toString());
		if (jsonObject != null) {
			try {
				if (jsonObject.getBoolean("success")) {
					JSONArray flightArray = new JSONArray(jsonObject.getString("airinfo_list"));
					JSONObject flightObject = null;
					Flight flight = null;
					for (int i = 0; i < flightArray.length(); i++) {
						flightObject = flightArray.getJSONObject(i);
						
						flight = new Flight();
						
						String dep_schd = flightObject.getString("Dep_schd");
						String arr_schd = flightObject.getString("Arr_schd");
						String departure = flightObject.getString("Departure");
						String arrival = flightObject.getString("Arrival");
						
						// When the actual time equals the Datas.DATE_DEFAULT placeholder, the
						// scheduled time is used instead. This keeps the status checks below
						// working on a real time value.
						if(departure.equalsIgnoreCase(Datas.DATE_DEFAULT)){
							departure = dep_schd;
						}
						if(arrival.equalsIgnoreCase(Datas.DATE_DEFAULT)){
							arrival = arr_schd;
						}
						
						flight.setDep_schd(dep_schd);
						flight.setArr_schd(arr_schd);
						flight.setDeparture(departure);
						flight.setArrival(arrival);
						
						flight.setEta(flightObject.getString("Eta"));
						flight.setAirnumber(flightObject.getString("Airnumber"));
						flight.setFrom(flightObject.getString("From"));
						flight.setTo(flightObject.getString("To"));
						flight.setFrom_city(flightObject.getString("From_city"));
						flight.setTo_city(flightObject.getString("To_city"));
						flight.setGate(flightObject.getString("Gate"));
						
						String status = flightObject.getString("Status");
						// An unknown status is shown as landed. A departed flight becomes landed
						// once 30 minutes (1,800,000 ms) have passed since its arrival time.
						// Otherwise it becomes airborne once 30 minutes have passed since
						// departure, and before that it stays departed.
						if(Datas.STATUS_FLIGHT_UNKNOWN.equalsIgnoreCase(status)){
							status = Datas.STATUS_FLIGHT_LANDED;
						} else if(Datas.STATUS_FLIGHT_DEPARTED.equalsIgnoreCase(status)){
							long timeCurrent = System.currentTimeMillis();
							if((timeCurrent - convertStringToTime(arrival)) >= 1800000){
								status = Datas.STATUS_FLIGHT_LANDED;
							} else if((timeCurrent - convertStringToTime(departure)) >= 1800000){
								status = Datas.STATUS_FLIGHT_AIRBORNE;
							}
						}
						
						flight.setStatus(status);
						flight.setCheckin(flightObject.getString("Checkin"));
						flight.setTerminal(flightObject.getString("Terminal"));
						flight.setGate_arr(flightObject.getString("Gate_arr"));
						flight.setCheckout(flightObject.getString("Checkout"));
						flight.setTerminal_arr(flightObject.getString("Terminal_arr"));
						flight.setAirNumberEx(flightObject.getString("AirNumberEx"));
						flight.setAircraft(flightObject.getString("Aircraft"));
						// Type and iata come from the request arguments, not the response, so
						// stored flights can later be matched by getFlightsOffline on the same
						// values.
						flight.setType(typeFlight);
						flight.setIata(iata);
						
						// check flight is valid
						if (!("".equalsIgnoreCase(flight.getFrom_city())) && !("".equalsIgnoreCase(flight.getTo_city()))){
							// Flights with an empty origin or destination city are left out. Every
							// other flight is appended to the caller's list.
							flights.add(flight);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flights;
	}
	
	// get all flight on database
	public synchronized List<Flight> getFlightsOffline(int flightType, String iata, String date, String timeFrom, String timeTo, List<Flight> flights){
		String strQuery = null;	
		// Only types 1 and 2 build a query. Departures filter on the scheduled departure date and
		// arrivals on the scheduled arrival date; the type itself is placed directly into the SQL
		// text.
		switch (flightType) {
			case 1:{				
				strQuery = "SELECT "
						+ "id, dep_schd, arr_schd, departure, arrival, eta, airnumber,"
						+ " from_, to_, from_city, to_city, gate, status, type, checkin,"
						+ " terminal, gate_arr, checkout, terminal_arr, air_number_ex,"
						+ " aircraft, iata"
						+ " FROM flight"
						+ " WHERE iata = ?"
						+ " AND type = '" + flightType + "'"
						+ " AND dep_schd LIKE ?";	
				break;
			}				
			case 2:{				
				strQuery = "SELECT "
						+ "id, dep_schd, arr_schd, departure, arrival, eta, airnumber,"
						+ " from_, to_, from_city, to_city, gate, status, type, checkin,"
						+ " terminal, gate_arr, checkout, terminal_arr, air_number_ex,"
						+ " aircraft, iata"
						+ " FROM flight"
						+ " WHERE iata = ?"
						+ " AND type = '" + flightType + "'"
						+ " AND arr_schd LIKE ?";	
				break;
			}
			default:
				break;
		}
		
		try {
			Cursor cursor = SQLiteDatabaseStatic.database.rawQuery(strQuery,
					new String[] { String.valueOf(iata), "%" + date + "%" });
			if(cursor != null){
				Flight flight = null;
				String strTime = null;
				if(cursor.moveToFirst()){
					do {
						strTime = null;
						switch (flightType) {
							case 1:{
								// Characters 11 to 15 of a value shaped like "yyyy-MM-dd 08:45:00"
								// are "08:45", the hour and minute. A stored value shorter than 16
								// characters throws, which ends the loop in the catch below.
								strTime = cursor.getString(1).substring(11, 16);
								break;
							}								
							case 2:{
								strTime = cursor.getString(2).substring(11, 16);
								break;
							}
							default:
								break;
						}
						
						// Both bounds are inclusive and compared as text, so timeFrom and timeTo
						// must be zero-padded "HH:mm" strings. For example, "08:45" lies between
						// "08:00" and "09:00".
						if((strTime != null) && (strTime.compareToIgnoreCase(timeFrom) >= 0) && (strTime.compareToIgnoreCase(timeTo) <= 0)){
							flight = new Flight();
							flight.setId(cursor.getInt(0));
							flight.setDep_schd(cursor.getString(1));
							flight.setArr_schd(cursor.getString(2));
							flight.setDeparture(cursor.getString(3));
							flight.setArrival(cursor.getString(4));
							flight.setEta(cursor.getString(5));
							flight.setAirnumber(cursor.getString(6));
							flight.setFrom(cursor.getString(7));
							flight.setTo(cursor.getString(8));
							flight.setFrom_city(cursor.getString(9));
							flight.setTo_city(cursor.getString(10));
							flight.setGate(cursor.getString(11));
							flight.setStatus(cursor.getString(12));
							flight.setType(cursor.getInt(13));
							flight.setCheckin(cursor.getString(14));
							flight.setTerminal(cursor.getString(15));
							flight.setGate_arr(cursor.getString(16));
							flight.setCheckout(cursor.getString(17));
							flight.setTerminal_arr(cursor.getString(18));
							flight.setAirNumberEx(cursor.getString(19));
							flight.setAircraft(cursor.getString(20));
							flight.setIata(cursor.getString(21));						
						
							flights.add(flight);
						}							
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return flights;
	}
	
	
	// get string response from server with url
	public synchronized String getStringDataFromUrl(String strURL){
		HttpClient httpClient = new DefaultHttpClient();		
		HttpGet getRequest = new HttpGet(strURL);
		// Headers are added before the request runs, because the hash signs this exact URL
		// together with the timestamp sent with it.
		addHeagerResquest(getRequest, strURL);
		String result = null;		
		try {
			HttpResponse response = httpClient.execute(getRequest);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();			
			result = convertInputStreamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null when the request or the read fails. Unlike the variant below, no connection
		// timeout is configured here.
		return result;
	}
	
	/**
	 * Only the time allowed to establish a connection is set from milTimeOut; waiting for the
	 * response itself uses the client's default settings.
	 */
	public synchronized String getStringDataFromUrlWithTimeOut(String strURL, int milTimeOut){
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, milTimeOut);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet getRequest = new HttpGet(strURL);
		addHeagerResquest(getRequest, strURL);
		String result = null;		
		try {
			HttpResponse response = httpClient.execute(getRequest);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();			
			result = convertInputStreamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public synchronized JSONObject getJsonObjectFromURL(String strURL) {
		JSONObject jsonObject = null;
		
		// Uses a 15-second connection timeout. The result is null when the request fails or the
		// body is not a JSON object.
		String strData = getStringDataFromUrlWithTimeOut(strURL, 15000);		
		if(strData != null) {
			try {
				jsonObject = new JSONObject(strData);					
			} catch (Exception e) {
				e.printStackTrace();		
			}			
		}
		
		return jsonObject;		
	}
	
	public synchronized int getLocation(){
		int code = -1;		
		// The reply is treated as '|'-separated text whose third field is an integer code; for
		// example, "a|b| 12 " becomes 12.
		String strData = getStringDataFromUrlWithTimeOut("http://apicity.example/index/detect-area", 15000);
		if(strData != null){			
			// The raw reply and the parsed code are written to the log at error level.
			Log.e("AVN: LOCATION DATA", strData);
			String[] arrayStr = strData.split("\\|");
			if(arrayStr.length >= 3){
				strData = arrayStr[2];
				if(strData != null){
					strData = strData.trim();
					Log.e("AVN: LOCATION CODE", strData);
					try{
						code = Integer.parseInt(strData);
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
			}								
		}		
		// Stays -1 if the request fails, the reply has fewer than three fields, or the third field
		// is not an integer.
		return code;
	}
	
	// quantity item of table
	public synchronized int getQuantityItemTable(String tableName){
		// Stays 0 when the table is missing or the query fails, so a failed count looks the same
		// as an empty table.
		int quantity = 0;
		String strQuery = "SELECT count(id) FROM " + tableName;
		try {
			Cursor cursor = SQLiteDatabaseStatic.database.rawQuery(strQuery, null);
			if(cursor != null){
				if (cursor.moveToFirst()) {
					// count() is read as a string and then parsed; it always yields a single row.
					quantity = Integer.parseInt(cursor.getString(0));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return quantity;
	}
	
	// boolean database new version
	public synchronized boolean isNewDatabase(Context context) {
		// Defaults to true, so a missing version table, an empty table or any error all report the
		// database as new.
		boolean isNewVersion = true;
		try {
			String strQuery = "SELECT version"
					+ " FROM version";
			Cursor cursor = SQLiteDatabaseStatic.database
					.rawQuery(strQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Compares the installed app's versionCode with the first stored version. For
					// example, app 5 against stored 4 gives true, and app 5 against stored 5 gives
					// false.
					if (context.getPackageManager().getPackageInfo(context.getPackageName(),
							0).versionCode <= cursor.getInt(0)) {
						isNewVersion = false;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNewVersion;
	}
	
	// remove all airport
	public synchronized int removeAllAriport(){
		// Returns the number of airport rows deleted.
		return removeAllRowOfTable(Datas.TAB_AIRPORT_DB);
	}
	
	// remove old flights
	public synchronized int removeOldFlights(){
		int count = 0;	
		String query = "SELECT arr_schd FROM flight";
		try {
			Cursor c = SQLiteDatabaseStatic.database.rawQuery(query, null);
			if(c != null){
				// "Yesterday" is one day before timeOpenApp, formatted in GMT+7 as yyyy-MM-dd.
				// Flights dated yesterday or later are kept.
				String yesterday = convertTimeToStringDate("yyyy-MM-dd", (timeOpenApp - (24 * 3600000)));
				List<String> arr_schds = new ArrayList<String>();
				String dt;
				int i;
				if(c.moveToFirst()){					
					do {						
						// The date part is everything before the first space in arr_schd.
						// Zero-padded yyyy-MM-dd dates sort correctly as text, which is what makes
						// the comparison below work.
						dt = c.getString(0).split(" ")[0];
						if(dt.compareToIgnoreCase(yesterday) < 0){
							// add each old date only once
							boolean isAdded = false;
							for(i = 0; i < arr_schds.size(); i++){
								if(dt.equalsIgnoreCase(arr_schds.get(i))){
									isAdded = true;
									break;
								}
							}
							if(!isAdded){
								arr_schds.add(dt);
							}
						}						
					} while (c.moveToNext());
				}
				c.close();
				
				query = "";
				// Builds one OR clause per distinct old date. For example, two dates give
				// "arr_schd LIKE ? OR arr_schd LIKE ?" with arguments "date1%" and "date2%".
				String[] whereArgs = new String[arr_schds.size()];
				for(i = 0; i < arr_schds.size(); i++){
					// arr_schd holds date and time, so match by date prefix
					query += "arr_schd LIKE ?";
					whereArgs[i] = arr_schds.get(i) + "%";
					if(i < (arr_schds.size() - 1)){
						query += " OR ";
					}
				}				
				// When there are no old dates, the query stays empty and nothing is deleted, so
				// the count stays 0.
				if(!"".equalsIgnoreCase(query)){
					count = SQLiteDatabaseStatic.database.delete(Datas.TAB_FLIGHT_DB, query, whereArgs);
				}					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	// update airports
	public synchronized void updateAirports(List<Airport> airports){		
		// A single ContentValues object is cleared and refilled for each airport. Rows are
		// inserted without checking for existing ids, and the result of insert is ignored.
		ContentValues values = new ContentValues();
		for (Airport airport : airports) {
			values.clear();
			values.put("id", airport.getId());
			values.put("iata", airport.getIata());
			values.put("airport_name", airport.getName());
			values.put("location", airport.getLocation());
			values.put("alias", airport.getAlias());
			values.put("type", airport.getType());
			values.put("code", airport.getCode());
			
			SQLiteDatabaseStatic.database.insert(Datas.TAB_AIRPORT_DB,
					null, values);
		}		
	}
		
	// update flights
	public synchronized int updateFlights(List<Flight> flights){
		// Counts only newly inserted flights; rows that are updated are not counted.
		int count = 0;	
		ContentValues values = new ContentValues();
		for(Flight flight: flights){
			String query = "SELECT dep_schd, arr_schd, airnumber, iata, from_, to_"
				+ " FROM flight"
				+ " WHERE airnumber = ?"
				+ " AND iata = ?"
				+ " AND dep_schd = ?"
				+ " AND arr_schd = ?"
				+ " AND from_ = ?"
				+ " AND to_ = ?";
			// The six values form the key that identifies a flight. String.valueOf turns a null
			// field into the text "null", which is then matched literally. The same array is
			// passed to both the lookup and the update so that both use the same key.
			String[] whereArgs = new String[] { String.valueOf(flight.getAirnumber()),
					String.valueOf(flight.getIata()), String.valueOf(flight.getDep_schd()),
					String.valueOf(flight.getArr_schd()), String.valueOf(flight.getFrom()),
					String.valueOf(flight.getTo()) };
			try {
				Cursor cursor = SQLiteDatabaseStatic.database.rawQuery(query, whereArgs);
				if(cursor != null){					
					// value
					values.clear();
					
					values.put("dep_schd", flight.getDep_schd());
					values.put("arr_schd", flight.getArr_schd());
					values.put("departure", flight.getDeparture());
					values.put("arrival", flight.getArrival());
					values.put("eta", flight.getEta());
					values.put("airnumber", flight.getAirnumber());
					values.put("from_", flight.getFrom());
					values.put("to_", flight.getTo());
					values.put("from_city", flight.getFrom_city());
					values.put("to_city", flight.getTo_city());
					values.put("gate", flight.getGate());
					values.put("status", flight.getStatus());
					values.put("type", flight.getType());
					values.put("checkin", flight.getCheckin());
					values.put("terminal", flight.getTerminal());
					values.put("gate_arr", flight.getGate_arr());
					values.put("checkout", flight.getCheckout());
					values.put("terminal_arr", flight.getTerminal_arr());
					values.put("air_number_ex", flight.getAirNumberEx());
					values.put("aircraft", flight.getAircraft());
					values.put("iata", flight.getIata());										
					
					// An empty lookup result means the flight is new and gets inserted. Otherwise
					// every row with the same key is overwritten with the new values.
					if(cursor.getCount() == 0){						
						// insert
						SQLiteDatabaseStatic.database.insert(Datas.TAB_FLIGHT_DB,
								null, values);
						
						count++;		
					} else {
						// update
						// where
						String strWhere = "airnumber = ?"
							+ " AND iata = ?"
							+ " AND dep_schd = ?"
							+ " AND arr_schd = ?"
							+ " AND from_ = ?"
							+ " AND to_ = ?";
						
						SQLiteDatabaseStatic.database.update(Datas.TAB_FLIGHT_DB,
								values, strWhere, whereArgs);
					}
					
					// The cursor is closed only on the normal path; if insert or update throws,
					// the catch skips this close.
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	
	// add header to send server
	private synchronized void addHeagerResquest(HttpGet request, String url){		
		// Signs a request with a timestamp header and a hash header. The same timeCurrent is sent
		// as a header and included in the hash, so the receiver can rebuild the hash from the URL,
		// the timestamp and the fixed salt string.
		String hash = null;
		// add header
		long timeCurrent = System.currentTimeMillis();
		request.addHeader(Datas.TIMESTAMP, String.valueOf(timeCurrent));
		// create hash from url, timestamp and shared salt
		hash = url + timeCurrent + "HASH_SALT_PLACEHOLDER";
		// create hash sha256
		hash = sha256(hash);
		request.addHeader(Datas.HASH, hash);
	}
	
	// remove all row of table
	private synchronized int removeAllRowOfTable(String tableName){
		// A null where clause deletes every row; the number of rows removed is returned.
		return SQLiteDatabaseStatic.database.delete(tableName, null, null);
	}
	
	// hash sha256
	private synchronized String sha256(String data){
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] bytes = md.digest(data.getBytes("UTF-8"));
			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(0xFF & bytes[i]);
				// Bytes below 0x10 give a single hex digit and are padded with a zero (0x0a
				// becomes "0a"), so each byte is always two characters.
				if (hex.length() == 1)
					hexString.append('0');
				hexString.append(hex);
			}
			return hexString.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}		
	}
}
