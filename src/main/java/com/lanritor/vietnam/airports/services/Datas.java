/*
 * Holds shared constants: service URLs and endpoint paths, database table names, keys, a default
 * date string, an image name pattern and the flight status strings.
 */
package com.lanritor.vietnam.airports.services;

public class Datas
{

	/** CONSTANT DATA */
	public static final String DOMAIN = "http://airline-api.example/api-v2";

	public static final String URL_LOCATION = "http://city-api.example/index/detect-area";

	/**
	 * Endpoint paths start with a slash and hold no host. The flights path already has a query
	 * string, so any further parameter joins with "&".
	 */
	public static final String URL_GET_AIRPORTS = "/get-airport";

	public static final String URL_GET_FLIGHTS = "/get-airinfo?ver=2";

	public static final String PASSWORD = "<PASSWORD>";

	public static final String TAB_FLIGHT_DB = "flight";

	public static final String TAB_AIRPORT_DB = "airport";

	public static final String HASH = "HASH";

	public static final String TIMESTAMP = "TIMESTAMP";

	public static final String DATE_DEFAULT = "1970-01-01 07:00:00";

	public static final String IMAGE = "b<?>.png";

	/**
	 * Status values are lowercase, and equals checks are case-sensitive, so "Landed" would not
	 * match.
	 */
	public static final String STATUS_FLIGHT_DELAYED = "delayed";

	public static final String STATUS_FLIGHT_ESTIMATED = "estimated";

	public static final String STATUS_FLIGHT_LANDED = "landed";

	public static final String STATUS_FLIGHT_CANCELED = "canceled";

	public static final String STATUS_FLIGHT_AIRBORNE = "airborne";

	public static final String STATUS_FLIGHT_SCHEDULED = "scheduled";

	public static final String STATUS_FLIGHT_DEPARTED = "departed";

	public static final String STATUS_FLIGHT_UNKNOWN = "unknown";
}
