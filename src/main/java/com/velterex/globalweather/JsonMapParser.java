/*
 * Turns a JSON reply string into a JsonLocation. It reads display_name from the root object, then
 * reads the nine remaining fields from the nested address object.
 */
package com.velterex.globalweather;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapParser {

	public static JsonLocation getLocation(String reStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(reStr);
		
		JsonLocation location = new JsonLocation();
		
		location.setDisplay_name(getStringByName("display_name", jsonObject));
		
		// Reassigning jsonObject here is why display_name has to be read first. If address is
		// missing or is not an object, JSONException propagates out of getLocation.
		jsonObject = getJSONObjectByName("address", jsonObject);
		location.setSuburb(getStringByName("suburb", jsonObject));
		location.setTown(getStringByName("town", jsonObject));
		location.setCity_district(getStringByName("city_district", jsonObject));
		location.setCity(getStringByName("city", jsonObject));
		location.setCounty(getStringByName("county", jsonObject));
		location.setState_district(getStringByName("state_district", jsonObject));
		location.setState(getStringByName("state", jsonObject));
		location.setCountry(getStringByName("country", jsonObject));
		location.setCountryCode(getStringByName("country_code", jsonObject));
		
		return location;
	}

    private static JSONObject getJSONObjectByName(String objectName, JSONObject jsonObject) throws JSONException {
        return jsonObject.getJSONObject(objectName);
    }
    
    /**
     * A missing key is not fatal: org.json throws JSONException, which is printed and turned into
     * a null return value.
     */
    private static String getStringByName(String objectName, JSONObject jsonObject) {
    	String value = null;
    	try {
    		value = jsonObject.getString(objectName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return value;
    }
    	
}
