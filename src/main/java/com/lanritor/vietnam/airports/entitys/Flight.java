/*
 * Carries one flight between the network, the flight table and the screens as plain get/set fields
 * with no logic. Being Serializable, it can be written by Java serialization, for example as a
 * Bundle extra. The screens and tests read its times by fixed character positions, so every time
 * string must keep the full layout.
 */
package com.lanritor.vietnam.airports.entitys;

import java.io.Serializable;

/**
 * One departure (type 1) or arrival (type 2) of an airport. Times are "yyyy-MM-dd kk:mm:ss" in
 * GMT+7.
 */
public class Flight implements Serializable {
	/**
	 * A fixed serial number means serialized copies keep loading after changes only while the
	 * field layout stays compatible with this class.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	/**
	 * Scheduled times use the fixed layout, so substring(0, 10) is the date and substring(11, 16)
	 * the hours and minutes, which is how the detail page and the slot checks split them.
	 */
	private String dep_schd;
	private String arr_schd;
	/**
	 * Actual times in the same layout; the flight's total time on the detail page is arrival minus
	 * departure, and the tests build late flights by shifting both by the same minutes.
	 */
	private String departure;
	private String arrival;
	private String eta;
	/**
	 * Flight number, shown before airNumberEx in the detail title as "airnumber - airNumberEx",
	 * and found by search whatever its case.
	 */
	private String airnumber;
	/**
	 * Airport codes of the two ends: every departure of an airport has from equal to that
	 * airport's code, such as HAN, and every arrival has to equal to it.
	 */
	private String from;
	private String to;
	/**
	 * The destination city in to_city is also a search key: the first three letters of it in upper
	 * case still find the flight.
	 */
	private String from_city;
	private String to_city;
	private String gate;
	/**
	 * Lower-case status word such as scheduled, airborne, departed, landed, delayed or canceled,
	 * from which the screens choose the label, colour and progress.
	 */
	private String status;
	/**
	 * Check-in desk for departures and, below, the baggage belt in checkout for arrivals; each
	 * appears as one of the rotating labels of its list rows.
	 */
	private String checkin;
	private String terminal;
	private String gate_arr;
	private String checkout;
	private String terminal_arr;
	/**
	 * Second flight number, shown after airnumber in the detail title.
	 */
	private String airNumberEx;
	private String aircraft;
	private String iata;

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDep_schd() {
		return dep_schd;
	}

	public void setDep_schd(String dep_schd) {
		this.dep_schd = dep_schd;
	}

	public String getArr_schd() {
		return arr_schd;
	}

	public void setArr_schd(String arr_schd) {
		this.arr_schd = arr_schd;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getArrival() {
		return arrival;
	}

	public void setArrival(String arrival) {
		this.arrival = arrival;
	}

	public String getEta() {
		return eta;
	}

	public void setEta(String eta) {
		this.eta = eta;
	}

	public String getAirnumber() {
		return airnumber;
	}

	public void setAirnumber(String airnumber) {
		this.airnumber = airnumber;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom_city() {
		return from_city;
	}

	public void setFrom_city(String from_city) {
		this.from_city = from_city;
	}

	public String getTo_city() {
		return to_city;
	}

	public void setTo_city(String to_city) {
		this.to_city = to_city;
	}

	public String getGate() {
		return gate;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCheckin() {
		return checkin;
	}

	public void setCheckin(String checkin) {
		this.checkin = checkin;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getGate_arr() {
		return gate_arr;
	}

	public void setGate_arr(String gate_arr) {
		this.gate_arr = gate_arr;
	}

	public String getCheckout() {
		return checkout;
	}

	public void setCheckout(String checkout) {
		this.checkout = checkout;
	}

	public String getTerminal_arr() {
		return terminal_arr;
	}

	public void setTerminal_arr(String terminal_arr) {
		this.terminal_arr = terminal_arr;
	}

	public String getAirNumberEx() {
		return airNumberEx;
	}

	public void setAirNumberEx(String airNumberEx) {
		this.airNumberEx = airNumberEx;
	}

	public String getAircraft() {
		return aircraft;
	}

	public void setAircraft(String aircraft) {
		this.aircraft = aircraft;
	}

	public String getIata() {
		return iata;
	}

	public void setIata(String iata) {
		this.iata = iata;
	}
}
