/*
 * Holds one airport as plain mutable fields, built either empty and then filled through setters or
 * all at once through the full constructor. No value is checked or derived, so every getter
 * returns exactly what was last set.
 */
package com.lanritor.vietnam.airports.entitys;

public class Airport {
	/**
	 * These seven values mirror the seven columns of the airport table, where id is the primary
	 * key and name sits in the airport_name column.
	 */
	private int id;
	private String iata;
	private String name;
	private String location;
	private String alias;
	private String type;
	private int code;

	public Airport() {
	}

	/**
	 * Every argument is stored as given, so a null string stays null and any int, including 0 or a
	 * negative one, is accepted.
	 */
	public Airport(int id, String iata, String name, String location,
			String alias, String type, int code) {
		this.id = id;
		this.iata = iata;
		this.name = name;
		this.location = location;
		this.alias = alias;
		this.type = type;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIata() {
		return iata;
	}

	public void setIata(String iata) {
		this.iata = iata;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
