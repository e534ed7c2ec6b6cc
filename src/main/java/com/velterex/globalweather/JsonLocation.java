/*
 * A plain serializable holder for one address, filled by JsonMapParser.getLocation from a JSON
 * reply. Every field starts null and stays null when the parser finds no matching key, so readers
 * must check each one.
 */
package com.velterex.globalweather;

import java.io.Serializable;

public class JsonLocation implements Serializable {
	private String suburb;
	private String town;
	private String city_district;
	private String city;
	private String county;
	private String state_district;
	private String state;
	private String country;
	private String country_code;
	private String display_name;
	
	public String getSuburb() {
		return suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getState_district() {
		return state_district;
	}

	public void setState_district(String state_district) {
		this.state_district = state_district;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * The accessor pair is named CountryCode, while the field and the JSON key use country_code.
	 * Code that maps values by name must use these method names.
	 */
	public String getCountryCode() {
		return country_code;
	}

	public void setCountryCode(String country_code) {
		this.country_code = country_code;
	}
	
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getCity_district() {
		return city_district;
	}

	public void setCity_district(String city_district) {
		this.city_district = city_district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	/**
	 * Only display_name comes from the top level of the reply; every other field comes from its
	 * nested address object.
	 */
	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
}
