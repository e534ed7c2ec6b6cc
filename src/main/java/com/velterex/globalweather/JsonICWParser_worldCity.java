/*
 * Turns JSON text of the form {"posts":[...]} into a JsonICW_WorldCity whose lists are filled in
 * parallel, one entry per post, so index i in every list describes the same city.
 */
package com.velterex.globalweather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON parser to get data from JSON
 */
public class JsonICWParser_worldCity {

    /**
     * A missing "posts" key or malformed text throws JSONException. A post that lacks a string
     * field adds null to that list and parsing continues. A missing or non-numeric lat or lon
     * throws instead and aborts the whole parse, so no partial result is returned.
     */
    public static JsonICW_WorldCity getData (String JSONString) throws JSONException {
        JSONObject jObject = new JSONObject(JSONString);
        JSONArray jArray = jObject.getJSONArray("posts");
        JsonICW_WorldCity jICWData = new JsonICW_WorldCity();

        for(int i=0;i<jArray.length();i++){
            jObject=jArray.getJSONObject(i);
            jICWData.list_idx.add(readString("idx", jObject));
            jICWData.list_lang_code.add(readString("lang_code", jObject));
            jICWData.list_lang_script.add(readString("lang_script", jObject));
            jICWData.list_city.add(readString("city", jObject));
            jICWData.list_state.add(readString("state", jObject));
            jICWData.list_country.add(readString("country", jObject));
            jICWData.list_lat.add(readFloat("lat", jObject));
            jICWData.list_lon.add(readFloat("lon", jObject));
            jICWData.list_countryCode.add(readString("countryCode", jObject));
            jICWData.list_time_zone.add(readString("time_zone", jObject));
        }

        return jICWData;
    }

    private static String readString(String name, JSONObject o){
        String b = null;
        try {
            b = o.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return b;
    }

    // INPUT PARAMETER  1. NAME  2. JSON OBJECT FROM JSON URL
    private static float readFloat(String name, JSONObject o) throws JSONException{
        // getDouble also accepts numeric strings such as "37.5". The cast to float keeps only
        // about seven significant digits.
        return (float) o.getDouble(name);

    }


}
