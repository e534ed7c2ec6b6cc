/*
 * Loads one city's weather from the local record database into a TemperFragment on a background
 * thread, then tells the fragment's handler the data is ready. run picks one of three display
 * modes: current conditions, daily forecast or hourly forecast. It writes city details, readings
 * and per-row forecast arrays straight into the fragment's fields, and also stores the chosen city
 * index in the static MyFunc.FRAGMENT_TEMPER_ID. Temperatures, wind speeds and pressures are
 * converted from the Celsius, m/s and hPa source constants into the units saved in the world
 * preferences. Each mode closes its cursors and the shared SQL_REC database before sending message
 * 3, 4 or 5, so the fragment should read the new fields only after that message arrives.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A one-shot worker. Each instance runs once per start(), and a new instance is needed to load
 * again.
 */
class WeatherDataLoader extends Thread {
    /**
     * Serves as both input and output: run reads context, showMode, position, cityIdx, langKey and
     * prefLanguage from it and writes every loaded value back into its fields.
     */
    final TemperFragment fragment;
    /**
     * Defaults to false. When the caller sets it before start(), run still fills the fragment's
     * fields but sends no handler message.
     */
    boolean quiet;

    WeatherDataLoader(TemperFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the worker thread. It dispatches on showMode.getMode(), and each of the three
     * branches returns after its message. If no mode matches, nothing is loaded and nothing is
     * sent.
     */
    @Override
    public void run() {

        // The thread was built without a Runnable, so Thread.run has no target to call and this
        // line does nothing.
        super.run();


        // Filled only in the hourly branch, from the sun table, and stays null if that table has
        // no row for the city.
        String startTime = null;
        String endTime   = null;

        Cursor        c    = null;
        Cursor        langCursor = null;

        // The unit preferences are read once per run and fall back to the Celsius, m/s and hPa
        // constants. Those same constants are the source units in every conversion below, so an
        // unset preference converts a unit to itself.
        SharedPreferences worldPrefs = fragment.context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
        String        cfgTemp     = worldPrefs.getString("pref_temp_unit",   MyFunc.TEMPER_SCALE_CELSIUS);
        String        cfgWind     = worldPrefs.getString("pref_wind_unit",   MyFunc.TEMPER_WIND_MPS);
        String        cfgPres     = worldPrefs.getString("pref_press_unit",   MyFunc.TEMPER_PRES_HPA);

        // 当前天气信息
        if (fragment.showMode.getMode() == fragment.showMode.modeDefault) {

            // Holds one row per saved city. Its row count becomes pageCount, and fragment.position
            // chooses the row shown.
            c = SQL_REC.getSignleton(fragment.context)
                    .slt_MyWeaByAll();
            fragment.pageCount = c.getCount();
            // A new list is built on each run and always ends up with exactly one map. That map is
            // empty when position has no row.
            fragment.dataList = new ArrayList<Map<String, String>>();

            Map<String, String> map = new HashMap<String, String>();
            // moveToPosition returns false for a position that is negative or not below the row
            // count. In that case every fragment field keeps its value from the previous load.
            if (c.moveToPosition(fragment.position)) {
                // In this mode the city index comes from the integer idx column, while the
                // forecast modes read it from myWeather_id.
                fragment.cityIdx = String.valueOf(c.getInt(c.getColumnIndex("idx")));
                MyFunc.FRAGMENT_TEMPER_ID = fragment.cityIdx;
                String cityStateId = c.getString(c.getColumnIndex("state_city_id"));
                // A null state_city_id leaves cityName untouched. A value with no underscore uses
                // the raw city column, and a value such as "city_12" or "state_7" is looked up in
                // SQL_SYS for a name in the fragment's language.
                if (cityStateId != null) {
                    if (cityStateId.indexOf("_") == -1) {
                        fragment.cityName = c.getString(c.getColumnIndex("city"));
                    } else {
                        // Only the first two underscore-separated parts are used, so "city_12_x"
                        // gives type "city" and key "12". A value that ends right after its
                        // underscore has no second part, and indexing it throws.
                        String sType = cityStateId.split("_")[0];
                        String sKey  = cityStateId.split("_")[1];
                        SQL_SYS   sql_sys = new SQL_SYS(fragment.context);
                        // The "city" test comes first, so a type containing both words resolves as
                        // a city. Any other type falls back to the raw city column.
                        if (sType.contains("city")) {
                            langCursor = sql_sys.slt_city_lang(sKey);
                            if (langCursor.moveToFirst()) {
                                // The column name is built from langKey, for example city_en when
                                // langKey is "en". If the lookup returns no row, cityName keeps
                                // its previous value.
                                fragment.cityName = langCursor.getString(langCursor.getColumnIndex("city_" + fragment.langKey));
                            }
                        } else if (sType.contains("state")) {
                            langCursor = sql_sys.slt_state_lang(sKey);
                            if (langCursor.moveToFirst()) {
                                fragment.cityName = langCursor.getString(langCursor.getColumnIndex("state_" + fragment.langKey));
                            }
                        } else {
                            fragment.cityName = c.getString(c.getColumnIndex("city"));
                        }
                        // langCursor stays null on the fall-back path, which is why it is checked
                        // before closing. The system database opened for this lookup is closed
                        // right after it.
                        if (langCursor != null) {
                            langCursor.close();
                        }
                        sql_sys.close();
                    }

                }
                fragment.lat              = c.getString(c.getColumnIndex("lat"));
                fragment.lon              = c.getString(c.getColumnIndex("lon"));
                fragment.woeid            = c.getString(c.getColumnIndex("woeid"));
                fragment.descText   = c.getString(c.getColumnIndex("custom_cityName"));
                fragment.serverTime       = PrefSystem.getServerTime(fragment.context);
                // Stored as a decimal string of the millisecond value so it fits the fragment's
                // String fields.
                fragment.userTime         = "" + PrefSystem.getUserTimeInMillis(fragment.context);
                fragment.timeZone         = c.getString(c.getColumnIndex("time_zone"));
                fragment.contiCode        = c.getString(c.getColumnIndex("contiCode"));
                fragment.stateCityId      = c.getString(c.getColumnIndex("state_city_id"));
                fragment.sunRise          = c.getString(c.getColumnIndex("sun_rise"));
                fragment.sunSet           = c.getString(c.getColumnIndex("sun_set"));
                // temperature
                fragment.tempValue        = c.getString(c.getColumnIndex("temp_value"));
                fragment.tempMax          = c.getString(c.getColumnIndex("temp_max"));
                fragment.tempMin          = c.getString(c.getColumnIndex("temp_min"));
                fragment.tempUnit         = c.getString(c.getColumnIndex("temp_unit"));
                // humidity
                fragment.humiValue        = c.getString(c.getColumnIndex("humi_value"));
                fragment.humiUnit         = c.getString(c.getColumnIndex("humi_unit"));
                // pressure
                fragment.presValue        = c.getString(c.getColumnIndex("pres_value"));
                fragment.presUnit         = c.getString(c.getColumnIndex("pres_unit"));
                // wind
                fragment.speedValue       = c.getString(c.getColumnIndex("speed_value"));
                fragment.speedName        = c.getString(c.getColumnIndex("speed_name"));
                fragment.direValue        = c.getString(c.getColumnIndex("dire_value"));
                fragment.direCode         = c.getString(c.getColumnIndex("dire_code"));
                fragment.dirName          = c.getString(c.getColumnIndex("dire_name"));
                // clouds
                fragment.cloudValue       = c.getString(c.getColumnIndex("cloud_value"));
                fragment.cloudName        = c.getString(c.getColumnIndex("cloud_name"));
                // precipitation
                fragment.precValue        = c.getString(c.getColumnIndex("prec_value"));
                fragment.precUnit         = c.getString(c.getColumnIndex("prec_unit"));
                fragment.precMode         = c.getString(c.getColumnIndex("prec_mode"));
                // weather
                fragment.weaNum           = c.getString(c.getColumnIndex("wea_num"));
                // The weather code is translated through the system table's mean_ column for
                // prefLanguage. The database is opened and closed just for this lookup.
                SQL_SYS         sql_sys   = new SQL_SYS(fragment.context);
                Cursor          c2 = sql_sys.slt_wea_num(fragment.weaNum);
                if (c2.moveToFirst()) {
                    fragment.weaValue      = c2.getString(c2.getColumnIndex("mean_" + fragment.prefLanguage));
                }
                c2.close();
                sql_sys.close();
                // The stored wea_value text is used only when no localized meaning was assigned.
                if (fragment.weaValue == null) {
                    fragment.weaValue      = c.getString(c.getColumnIndex("wea_value"));
                }
                fragment.weaIcon          = c.getString(c.getColumnIndex("wea_icon"));
                fragment.weaLstValue      = c.getString(c.getColumnIndex("wea_lstValue"));
                // others
                fragment.country          = c.getString(c.getColumnIndex("country_" + fragment.langKey));
                fragment.countryCode      = c.getString(c.getColumnIndex("countryCode"));
                fragment.currency         = c.getString(c.getColumnIndex("currency"));

                // Only Fahrenheit triggers conversion here. Each value is rounded to a whole
                // degree before converting: "21.6" becomes 22 and is then passed to converTemp.
                // Any other setting leaves the stored strings as they are, decimals included. A
                // null or non-numeric value throws and ends run before any message is sent.
                if (cfgTemp.equals(MyFunc.TEMPER_SCALE_FAHRENHEIT)) {
                    fragment.tempValue      = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(fragment.tempValue)));
                    fragment.tempMax        = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(fragment.tempMax)));
                    fragment.tempMin        = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(fragment.tempMin)));
                }

                // The map keys repeat the database column names, including the converted
                // temperatures. contiCode is kept only on the fragment and not in the map.
                map.put("idx", fragment.cityIdx);
                map.put("city", fragment.cityName);
                map.put("country", fragment.country);
                map.put("lat", fragment.lat);
                map.put("lon", fragment.lon);
                map.put("custom_cityName", fragment.descText);

                map.put("time_zone", fragment.timeZone);
                map.put("state_city_id", fragment.stateCityId);
                map.put("woeid", fragment.woeid);
                map.put("sun_rise", fragment.sunRise);
                map.put("sun_set", fragment.sunSet);

                map.put("temp_value", fragment.tempValue);
                map.put("temp_max", fragment.tempMax);
                map.put("temp_min", fragment.tempMin);
                map.put("temp_unit", fragment.tempUnit);
                map.put("humi_value", fragment.humiValue);
                map.put("humi_unit", fragment.humiUnit);
                map.put("pres_value", fragment.presValue);
                map.put("pres_unit", fragment.presUnit);
                map.put("speed_value", fragment.speedValue);
                map.put("speed_name", fragment.speedName);
                map.put("dire_value", fragment.direValue);
                map.put("dire_code", fragment.direCode);
                map.put("dire_name", fragment.dirName);
                map.put("cloud_value", fragment.cloudValue);
                map.put("cloud_name", fragment.cloudName);
                map.put("prec_value", fragment.precValue);
                map.put("prec_unit", fragment.precUnit);
                map.put("prec_mode", fragment.precMode);
                map.put("wea_num", fragment.weaNum);
                map.put("wea_value", fragment.weaValue);
                map.put("wea_icon", fragment.weaIcon);
                map.put("wea_lstValue", fragment.weaLstValue);
                map.put("countryCode", fragment.countryCode);
                map.put("currency", fragment.currency);
            }
            // The cursor and the singleton database are closed even when no row matched, and this
            // happens before the map is published.
            c.close();
            SQL_REC.getSignleton(fragment.context).closeDB();
            fragment.dataList.add(map);

            // Message 3 marks the current-conditions load as complete.
            if (!quiet) {
                fragment.handler.sendEmptyMessage(3);
            }
            return;

        // 日气温
        } else if (fragment.showMode.getMode() == fragment.showMode.modeFirst) {

            // The daily branch first settles which city to show. When showMode.active is set, the
            // city is chosen by the current cityIdx; otherwise it is chosen by fragment.position
            // in the full list.
            SQL_REC sql_rec = SQL_REC.getSignleton(fragment.context);
            if (fragment.showMode.active == true) {
                // Looks up the forecast list entry for the already-selected city and takes the
                // first matching row. This refreshes the same city's details without depending on
                // position.
                c = sql_rec.slt_forecastDayAll_1(fragment.cityIdx);
                if (c.moveToFirst()) {
                    // cityIdx is overwritten by the row's own myWeather_id, which is then
                    // published to the static field for other code to read.
                    fragment.cityIdx         = c.getString(c.getColumnIndex("myWeather_id"));
                    MyFunc.FRAGMENT_TEMPER_ID = fragment.cityIdx;
                    String cityStateId = c.getString(c.getColumnIndex("state_city_id"));
                    if (cityStateId != null) {
                        if (cityStateId.indexOf("_") == -1) {
                            fragment.cityName = c.getString(c.getColumnIndex("city"));
                        } else {
                            String sType = cityStateId.split("_")[0];
                            String sKey  = cityStateId.split("_")[1];
                            SQL_SYS   sql_sys = new SQL_SYS(fragment.context);
                            Cursor c2;
                            if (sType.contains("city")) {
                                c2 = sql_sys.slt_city_lang(sKey);
                                if (c2.moveToFirst()) {
                                    fragment.cityName = c2.getString(c2.getColumnIndex("city_" + fragment.langKey));
                                }
                            } else {
                                // Unlike the current-conditions branch, any type not containing
                                // "city" is treated as a state key here. There is no fall-back to
                                // the raw city column.
                                c2 = sql_sys.slt_state_lang(sKey);
                                if (c2.moveToFirst()) {
                                    fragment.cityName = c2.getString(c2.getColumnIndex("state_" + fragment.langKey));
                                }
                            }
                            c2.close();
                            sql_sys.close();
                        }

                    }
                    fragment.country          = c.getString(c.getColumnIndex("country_" + fragment.langKey));
                    fragment.descText   = c.getString(c.getColumnIndex("custom_cityName"));
                    fragment.lat              = c.getString(c.getColumnIndex("lat"));
                    fragment.lon              = c.getString(c.getColumnIndex("lon"));
                    fragment.woeid            = c.getString(c.getColumnIndex("woeid"));
                    fragment.timeZone         = c.getString(c.getColumnIndex("time_zone"));
                    fragment.contiCode        = c.getString(c.getColumnIndex("contiCode"));
                    fragment.stateCityId      = c.getString(c.getColumnIndex("state_city_id"));
                }
                c.close();
            }

            // This query runs in both cases, because pageCount must reflect all cities that have
            // daily forecasts.
            c = sql_rec.slt_forecastDayAll();
            fragment.pageCount = c.getCount();

            // The active test reads the flag before it is cleared below. A run that entered
            // through the cityIdx lookup therefore skips this position lookup and leaves
            // currentPage unchanged.
            if ((fragment.showMode.active == false)
                    && (c.moveToPosition(fragment.position))) {
                // currentPage is set only here, to the position that was actually reached, which
                // equals fragment.position when the move succeeds.
                fragment.currentPage     = c.getPosition();
                fragment.cityIdx         = c.getString(c.getColumnIndex("myWeather_id"));
                MyFunc.FRAGMENT_TEMPER_ID = fragment.cityIdx;
                String cityStateId = c.getString(c.getColumnIndex("state_city_id"));
                if (cityStateId != null) {
                    if (cityStateId.indexOf("_") == -1) {
                        fragment.cityName = c.getString(c.getColumnIndex("city"));
                    } else {
                        String sType = cityStateId.split("_")[0];
                        String sKey  = cityStateId.split("_")[1];
                        SQL_SYS   sql_sys = new SQL_SYS(fragment.context);
                        Cursor c2;
                        if (sType.contains("city")) {
                            c2 = sql_sys.slt_city_lang(sKey);
                            if (c2.moveToFirst()) {
                                fragment.cityName = c2.getString(c2.getColumnIndex("city_" + fragment.langKey));
                            }
                        } else {
                            c2 = sql_sys.slt_state_lang(sKey);
                            if (c2.moveToFirst()) {
                                fragment.cityName = c2.getString(c2.getColumnIndex("state_" + fragment.langKey));
                            }
                        }
                        c2.close();
                        sql_sys.close();
                    }

                }
                fragment.country          = c.getString(c.getColumnIndex("country_" + fragment.langKey));
                fragment.descText   = c.getString(c.getColumnIndex("custom_cityName"));
                fragment.lat              = c.getString(c.getColumnIndex("lat"));
                fragment.lon              = c.getString(c.getColumnIndex("lon"));
                fragment.woeid            = c.getString(c.getColumnIndex("woeid"));
                fragment.timeZone         = c.getString(c.getColumnIndex("time_zone"));
                fragment.contiCode        = c.getString(c.getColumnIndex("contiCode"));
                fragment.stateCityId      = c.getString(c.getColumnIndex("state_city_id"));
            }
            c.close();
            // Clearing the flag makes later runs select the city by position until something sets
            // active again.
            fragment.showMode.active = false;

            // 查询数据记录总数，
            // 初始化数组大小
            c = sql_rec.slt_forecastDay(fragment.cityIdx);
            // Every array is sized to the row count, so index n always stays in range. With zero
            // rows the arrays are empty and the loop body never runs.
            fragment.hourTimes = new String[c.getCount()];
            fragment.timeStamps =  new String[c.getCount()];
            fragment.maxTemps =  new String[c.getCount()];
            fragment.minTemps =  new String[c.getCount()];
            // 晨，晚与夜的温度
            fragment.temps1 =  new String[c.getCount()];
            fragment.temps2 =  new String[c.getCount()];
            fragment.temps3 =  new String[c.getCount()];
            fragment.precValues =  new String[c.getCount()];
            fragment.precValues2 =  new String[c.getCount()];
            fragment.windSpeeds =  new String[c.getCount()];
            fragment.windDirs =  new String[c.getCount()];
            fragment.presValues =  new String[c.getCount()];
            fragment.humiValues =  new String[c.getCount()];
            fragment.cloudValues =  new String[c.getCount()];
            fragment.timeLabels =  new String[c.getCount()];

            int n = 0;
            // A new cursor starts before the first row, so moveToNext visits every row once, in
            // query order.
            while(c.moveToNext()) {
                fragment.hourTimes[n] = c.getString(c.getColumnIndex("day_date"));
                // timeStamps holds the day's main temperature, and hourTimes holds the raw
                // day_date text. Each temperature is rounded and then converted from the Celsius
                // constant into cfgTemp.
                fragment.timeStamps[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_value")))));
                fragment.minTemps[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_min")))));
                fragment.maxTemps[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_max")))));

                // temps1 to temps3 are filled only in this daily branch. The hourly branch does
                // not reallocate them, so they keep whatever an earlier daily load stored.
                fragment.temps1[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_morn")))));
                fragment.temps2[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_eve")))));
                fragment.temps3[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_night")))));
                String sPrecValue = c.getString(c.getColumnIndex("prec_value"));
                // A missing or empty precipitation value is stored as "0", so every slot holds
                // text. prec_mode is copied as it is, even when null.
                if ((sPrecValue != null) && !sPrecValue.equals("")) {
                    fragment.precValues[n] = sPrecValue;
                } else {
                    fragment.precValues[n] = "0";
                }
                fragment.precValues2[n] = c.getString(c.getColumnIndex("prec_mode"));
                // Wind speed is rounded to a whole number before converting, so "3.4" becomes 3.
                fragment.windSpeeds[n] = "" + MyFunc.converWind(MyFunc.TEMPER_WIND_MPS, cfgWind, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("speed_value")))));
                fragment.windDirs[n] = c.getString(c.getColumnIndex("dire_code"));
                // Pressure is rounded the same way before converting from the hPa constant, so
                // "1013.6" becomes 1014. A null or non-numeric reading in any converted column
                // throws here, because this loop has no catch.
                fragment.presValues[n] = "" + MyFunc.converPress(MyFunc.TEMPER_PRES_HPA, cfgPres, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("pres_value")))));
                fragment.humiValues[n] = c.getString(c.getColumnIndex("humi_value"));
                fragment.cloudValues[n] = c.getString(c.getColumnIndex("cloud_value"));
                fragment.timeLabels[n] = c.getString(c.getColumnIndex("wea_icon"));
                n++;
            }
            // The cursor and the shared database are closed before the handler is told, so the
            // receiver sees finished arrays.
            c.close();
            SQL_REC.getSignleton(fragment.context).closeDB();

            // Message 4 marks the daily forecast load as complete.
            if (!quiet) {
                fragment.handler.sendEmptyMessage(4);
            }
            return;
          // 时气温
        } else if (fragment.showMode.getMode() == fragment.showMode.modeSecond) {

            // The hourly branch repeats the daily city selection against the hourly forecast
            // tables. The active flag, cityIdx and position have the same meaning as above.
            SQL_REC sql_rec = SQL_REC.getSignleton(fragment.context);
            if (fragment.showMode.active == true) {
                c = sql_rec.slt_forecastHourAll_1(fragment.cityIdx);
                if (c.moveToFirst()) {
                    fragment.cityIdx         = c.getString(c.getColumnIndex("myWeather_id"));
                    MyFunc.FRAGMENT_TEMPER_ID = fragment.cityIdx;
                    String cityStateId = c.getString(c.getColumnIndex("state_city_id"));
                    if (cityStateId != null) {
                        if (cityStateId.indexOf("_") == -1) {
                            fragment.cityName = c.getString(c.getColumnIndex("city"));
                        } else {
                            String sType = cityStateId.split("_")[0];
                            String sKey  = cityStateId.split("_")[1];
                            SQL_SYS   sql_sys = new SQL_SYS(fragment.context);
                            Cursor c2;
                            if (sType.contains("city")) {
                                c2 = sql_sys.slt_city_lang(sKey);
                                if (c2.moveToFirst()) {
                                    fragment.cityName = c2.getString(c2.getColumnIndex("city_" + fragment.langKey));
                                }
                            } else {
                                c2 = sql_sys.slt_state_lang(sKey);
                                if (c2.moveToFirst()) {
                                    fragment.cityName = c2.getString(c2.getColumnIndex("state_" + fragment.langKey));
                                }
                            }
                            c2.close();
                            sql_sys.close();
                        }

                    }
                    fragment.country          = c.getString(c.getColumnIndex("country_" + fragment.langKey));
                    fragment.descText   = c.getString(c.getColumnIndex("custom_cityName"));
                    fragment.lat              = c.getString(c.getColumnIndex("lat"));
                    fragment.lon              = c.getString(c.getColumnIndex("lon"));
                    fragment.woeid            = c.getString(c.getColumnIndex("woeid"));
                    fragment.timeZone         = c.getString(c.getColumnIndex("time_zone"));
                    fragment.contiCode        = c.getString(c.getColumnIndex("contiCode"));
                    fragment.stateCityId      = c.getString(c.getColumnIndex("state_city_id"));
                }
                c.close();
            }

            // The row count of the hourly list becomes pageCount, and fragment.position picks the
            // row only when active was false.
            c = sql_rec.slt_forecastHourAll();
            fragment.pageCount = c.getCount();

            if ((fragment.showMode.active == false)
                    && (c.moveToPosition(fragment.position))) {
                fragment.currentPage     = c.getPosition();
                fragment.cityIdx         = c.getString(c.getColumnIndex("myWeather_id"));
                MyFunc.FRAGMENT_TEMPER_ID = fragment.cityIdx;
                String cityStateId = c.getString(c.getColumnIndex("state_city_id"));
                if (cityStateId != null) {
                    if (cityStateId.indexOf("_") == -1) {
                        fragment.cityName = c.getString(c.getColumnIndex("city"));
                    } else {
                        String sType = cityStateId.split("_")[0];
                        String sKey  = cityStateId.split("_")[1];
                        SQL_SYS   sql_sys = new SQL_SYS(fragment.context);
                        Cursor c2;
                        if (sType.contains("city")) {
                            c2 = sql_sys.slt_city_lang(sKey);
                            if (c2.moveToFirst()) {
                                fragment.cityName = c2.getString(c2.getColumnIndex("city_" + fragment.langKey));
                            }
                        } else {
                            c2 = sql_sys.slt_state_lang(sKey);
                            if (c2.moveToFirst()) {
                                fragment.cityName = c2.getString(c2.getColumnIndex("state_" + fragment.langKey));
                            }
                        }
                        c2.close();
                        sql_sys.close();
                    }

                }
                fragment.country          = c.getString(c.getColumnIndex("country_" + fragment.langKey));
                fragment.descText   = c.getString(c.getColumnIndex("custom_cityName"));
                fragment.lat              = c.getString(c.getColumnIndex("lat"));
                fragment.lon              = c.getString(c.getColumnIndex("lon"));
                fragment.woeid            = c.getString(c.getColumnIndex("woeid"));
                fragment.timeZone         = c.getString(c.getColumnIndex("time_zone"));
                fragment.contiCode        = c.getString(c.getColumnIndex("contiCode"));
                fragment.stateCityId      = c.getString(c.getColumnIndex("state_city_id"));
            }
            c.close();
            // As in the daily branch, clearing active sends the next run back to position-based
            // selection.
            fragment.showMode.active = false;


            // 获取日出日落时间
            c = sql_rec.slt_sun(fragment.cityIdx);
            // Only the first sunrise and sunset row for the city is used.
            if (c.moveToFirst()) {
                startTime = c.getString(c.getColumnIndex("sun_rise"));
                endTime   = c.getString(c.getColumnIndex("sun_set"));
            }
            c.close();

            // Both times are converted into the city's time zone before the hour is taken, so the
            // comparison below uses local hours at the city.
            String sunRiseTime = MyFunc.timeZoneConvert(MyFunc.convWeaTime(startTime), fragment.timeZone, 0);
            String sunSetTime  = MyFunc.timeZoneConvert(MyFunc.convWeaTime(endTime), fragment.timeZone, 0);
            // The "HH" pattern yields 00 to 23, and parseInt turns it into a plain hour. For
            // example, a sunrise at 06:40 gives startTimeH 6, and a sunset at 19:55 gives endTimeH
            // 19.
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH", MyFunc.CONF_LOCALE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(MyFunc.strToDate(sunRiseTime));
            int startTimeH = Integer.parseInt(sdf2.format(calendar.getTime()));
            calendar.setTime(MyFunc.strToDate(sunSetTime));
            int endTimeH   = Integer.parseInt(sdf2.format(calendar.getTime()));


            // 查询数据记录总数，
            // 初始化数组大小
            c = sql_rec.slt_forecastHour(fragment.cityIdx);
            // The hourly arrays are reallocated to this city's row count. temps1 to temps3 are not
            // part of the hourly data.
            fragment.hourTimes = new String[c.getCount()];
            fragment.timeStamps =  new String[c.getCount()];
            fragment.maxTemps =  new String[c.getCount()];
            fragment.minTemps =  new String[c.getCount()];
            fragment.precValues =  new String[c.getCount()];
            fragment.precValues2 =  new String[c.getCount()];
            fragment.windSpeeds =  new String[c.getCount()];
            fragment.windDirs =  new String[c.getCount()];
            fragment.presValues =  new String[c.getCount()];
            fragment.humiValues =  new String[c.getCount()];
            fragment.cloudValues =  new String[c.getCount()];
            fragment.timeLabels =  new String[c.getCount()];

            int n = 0;

            // One Calendar is reused for every row, because each row only needs setTime and then a
            // format of its hour.
            Calendar hourCalendar = Calendar.getInstance();
            // Any exception in a row ends the loop at that index. Later slots stay null, but the
            // cursor is still closed and message 5 is still sent.
            try {
                while(c.moveToNext()) {
                    String forecastDate = c.getString(c.getColumnIndex("time_from"));
                    // Each forecast start time gets the same time-zone conversion as the sun
                    // times, so all hours are compared on the same local clock.
                    forecastDate = MyFunc.timeZoneConvert(MyFunc.convWeaTime(forecastDate), fragment.timeZone, 0);
                    hourCalendar.setTime(MyFunc.strToDate(forecastDate));
                    int hourTmp = Integer.parseInt(sdf2.format(hourCalendar.getTime()));
                    // parseInt drops the leading zero, so it is padded back: hour 7 becomes "07",
                    // while 14 stays "14".
                    fragment.hourTimes[n] = (hourTmp < 10) ? "0" + hourTmp : hourTmp + "";
                    fragment.timeStamps[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_value")))));
                    fragment.minTemps[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_min")))));
                    fragment.maxTemps[n] = "" + MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, cfgTemp, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_max")))));
                    String sPrecValue = c.getString(c.getColumnIndex("prec_value"));
                    if ((sPrecValue != null) && !sPrecValue.equals("")) {
                        fragment.precValues[n] = sPrecValue;
                    } else {
                        fragment.precValues[n] = "0";
                    }
                    fragment.precValues2[n] = c.getString(c.getColumnIndex("prec_mode"));
                    fragment.windSpeeds[n] = "" + MyFunc.converWind(MyFunc.TEMPER_WIND_MPS, cfgWind, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("speed_value")))));
                    fragment.windDirs[n] = c.getString(c.getColumnIndex("dire_code"));
                    fragment.presValues[n] = "" + MyFunc.converPress(MyFunc.TEMPER_PRES_HPA, cfgPres, Math.round(Float.parseFloat(c.getString(c.getColumnIndex("pres_value")))));
                    fragment.humiValues[n] = c.getString(c.getColumnIndex("humi_value"));
                    fragment.cloudValues[n] = c.getString(c.getColumnIndex("cloud_value"));
                    fragment.timeLabels[n] = c.getString(c.getColumnIndex("wea_icon"));

                    // 日出前或日落后置为夜间图标，否则置为日间图标
                    if ((hourTmp < startTimeH) || (hourTmp > endTimeH)) {
                        // With sunrise hour 6 and sunset hour 19, hour 5 and hour 20 count as
                        // night, while hours 6 and 19 count as day, because both bounds are
                        // inclusive. replace swaps every matching letter in the code, so an icon
                        // such as "10d" becomes "10n". A null wea_icon throws here and stops the
                        // loop.
                        if (fragment.timeLabels[n].indexOf("d") != -1) {
                            fragment.timeLabels[n] = fragment.timeLabels[n].replace("d", "n");
                        }
                    } else {
                        // In daytime hours the reverse swap applies, so "10n" becomes "10d". Codes
                        // without the letter are left as they are.
                        if (fragment.timeLabels[n].indexOf("n") != -1) {
                            fragment.timeLabels[n] = fragment.timeLabels[n].replace("n", "d");
                        }
                    }
                    n++;
                }
            }catch (Exception e) {
            }
            // This runs after the loop whether it finished or stopped on an exception, releasing
            // the cursor and the shared record database.
            c.close();
            SQL_REC.getSignleton(fragment.context).closeDB();

            // Message 5 marks the hourly forecast load as complete.
            if (!quiet) {
                fragment.handler.sendEmptyMessage(5);
            }
            return;
        }
    }
}
