/*
 * Holds city entries as ten public lists, one list per attribute such as name, state, country,
 * coordinates and time zone. Each getter hands back the live list, and each setter swaps in the
 * caller's list without copying it, so edits made through either side change this object. Nothing
 * here keeps the lists the same length. Code that reads them row by row with a shared index must
 * keep them aligned itself.
 */
package com.velterex.globalweather;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonICW_WorldCity implements Serializable {
	/**
	 * These fields are public, so callers can also bypass the accessors and use them directly.
	 * Every list starts empty rather than null.
	 */
	public ArrayList<String> list_idx = new ArrayList<String>();
	public ArrayList<String> list_lang_code= new ArrayList<String>();
	public ArrayList<String> list_lang_script = new ArrayList<String>();
	public ArrayList<String> list_city= new ArrayList<String>();
	public ArrayList<String> list_state= new ArrayList<String>();
	public ArrayList<String> list_country= new ArrayList<String>();
	/**
	 * Boxed Float lists can hold null entries, and unboxing such an entry to float throws
	 * NullPointerException.
	 */
	public ArrayList<Float> list_lat= new ArrayList<Float>();
	public ArrayList<Float> list_lon= new ArrayList<Float>();
	public ArrayList<String> list_countryCode= new ArrayList<String>();
	public ArrayList<String> list_time_zone= new ArrayList<String>();
	
	public ArrayList<String> getIdx() {
		return list_idx;
	}
	public void setIdx(ArrayList<String> idx) {
		this.list_idx = idx;
	}
	public ArrayList<String> getLang_code() {
		return list_lang_code;
	}
	public void setLang_code(ArrayList<String> lang) {
		this.list_lang_code = lang;
	}	
	public ArrayList<String> getLang_script() {
		return list_lang_script;
	}
	public void setLang_script(ArrayList<String> server) {
		this.list_lang_script = server;
	}
	public ArrayList<String> getCity() {
		return list_city;
	}
	public void setCity(ArrayList<String> city) {
		this.list_city = city;
	}
	public ArrayList<String> getState() {
		return list_state;
	}
	public void setState(ArrayList<String> state) {
		this.list_state = state;
	}
	public ArrayList<String> getCountry() {
		return list_country;
	}
	public void setCountry(ArrayList<String> country) {
		this.list_country = country;
	}
	public ArrayList<Float> getLat() {
		return list_lat;
	}
	public void setLat(ArrayList<Float> lat) {
		this.list_lat = lat;
	}
	public ArrayList<Float> getLon() {
		return list_lon;
	}
	public void setLon(ArrayList<Float> lon) {
		this.list_lon = lon;
	}
	public ArrayList<String> getCountryCode() {
		return list_countryCode;
	}
	public void setCountryCode(ArrayList<String> countryCode) {
		this.list_countryCode = countryCode;
	}
	public ArrayList<String> getTime_zone() {
		return list_time_zone;
	}
	public void setTime_zone(ArrayList<String> time_zone) {
		this.list_time_zone = time_zone;
	}
	
}
