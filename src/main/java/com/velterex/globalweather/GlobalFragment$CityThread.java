package com.velterex.globalweather;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Runs one suggestion query in the background: it waits, searches the local database, optionally
 * searches online, then posts the list to fragment.resultHandler with what = 1 under the key
 * "rst".
 */
public class GlobalFragment$CityThread extends Thread {
	public String city;
	public boolean isTerminated;
	public String lang;
	final GlobalFragment fragment;
	ArrayList<String> cities = new ArrayList<String>();

	public GlobalFragment$CityThread(GlobalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			// The five-second wait acts as a debounce. Each keystroke flags and interrupts the
			// previous thread, so only a query left untouched for five seconds actually runs.
			sleep(5 * 1000);// 等待5秒
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			interrupt();
		}

		if (isTerminated) {
			return;
		}

		// Returns null if terminated partway through; the isTerminated check that follows stops
		// that null from going any further.
		cities = queryLocalCities(lang, cities, city);
		if (isTerminated) {
			return;
		}

		// Online lookup is only attempted for queries longer than one character that match
		// MyFunc.regExpn, and only on WIFI.
		if (city.length() > 1 && city.matches(MyFunc.regExpn) && MyFunc.getNetWorkConnType(fragment.context).equals("WIFI")) {// 強制此USER使用WIFI環境才允許優先使用WORLD_CITY API
			// Every fifth qualifying lookup resets the count to 0 and stores the current time as
			// the start of a freeze.
			fragment.requestCount++;
			if (fragment.requestCount > 4) {// 超過4次，開始紀錄攻撃時間
				fragment.requestCount = 0;// 復歸為0次
				PrefSystem.setAttackTime(fragment.context, System.currentTimeMillis());// 預設攻撃紀錄系統之開始時間
			}

			long attackTime = PrefSystem.getAttackTime(fragment.context);// 取得攻撃紀錄系統之開始時間
			// Within six times MyFunc.tenMins of the stored time, the online lookup is skipped and
			// an alert is shown; local results are still posted. A stored value of 0 means no
			// freeze is recorded.
			if (attackTime != 0 && System.currentTimeMillis() - attackTime <= MyFunc.tenMins * 6) {// 若仍於攻撃紀錄之凍結期間內，則冻結WORLD_CITY服務
				fragment.getActivity().runOnUiThread(new Runnable() {// 改於主線呼叫
					@Override
					public void run() {
						MyFunc.ShowAlertDialog(fragment.context, fragment.context.getString(R.string.notify_apiAttack));
					}
				});
			} else {
				cities = queryOnlineCities(cities, city);// 執行線上版
			}
		}

		// The list is wrapped in an outer list so it fits putParcelableArrayList.
		ArrayList rs = new ArrayList();
		rs.add(cities);

		Bundle bd = new Bundle();
		bd.putParcelableArrayList("rst", rs);
		Message msg = new Message();
		msg = fragment.resultHandler.obtainMessage();
		msg.what = 1;
		msg.setData(bd);

		// Checked again after building the message, so a query cancelled during the network calls
		// posts nothing.
		if (isTerminated) {
			return;
		}

		fragment.resultHandler.sendMessage(msg);
	}

	/**
	 * 由本機資料庫取出相關資訊
	 */
	private ArrayList<String> queryLocalCities(String lang, ArrayList<String> cities, String city) {
		// Collects up to 15 city matches, then up to 15 state matches, in the chosen language's
		// columns.
		SQL_SYS sql_sys = new SQL_SYS(fragment.context);// 取出語言別且模糊搜尋city或state
		Cursor sltCursor = sql_sys.slt_city(lang, city, 15);// 最大資料筆數
		String separator = fragment.separator;
		try {
			while (sltCursor.moveToNext() && !isTerminated) {
				cities.add(sltCursor.getString(sltCursor.getColumnIndex("city_" + lang)) + separator + sltCursor.getString(sltCursor.getColumnIndex("country_" + lang)) + separator
						+ sltCursor.getString(sltCursor.getColumnIndex("lat")) + separator + sltCursor.getString(sltCursor.getColumnIndex("lon")) + separator
						+ sltCursor.getString(sltCursor.getColumnIndex("country_code")) + separator + sltCursor.getString(sltCursor.getColumnIndex("countryCode")) + separator
						+ sltCursor.getString(sltCursor.getColumnIndex("time_zone")) + separator + "city_" + sltCursor.getInt((sltCursor.getColumnIndex("idx"))));
			}
			sltCursor.close();

			if (isTerminated) {
				sql_sys.close();
				return null;
			}

			sltCursor = sql_sys.slt_state(lang, city, 15);// 最大資料筆數
			while (sltCursor.moveToNext() && !isTerminated) {
				cities.add(sltCursor.getString(sltCursor.getColumnIndex("state_" + lang)) + separator + sltCursor.getString(sltCursor.getColumnIndex("country_" + lang)) + separator
						+ sltCursor.getString(sltCursor.getColumnIndex("lat")) + separator + sltCursor.getString(sltCursor.getColumnIndex("lon")) + separator
						+ sltCursor.getString(sltCursor.getColumnIndex("country_code")) + separator + sltCursor.getString(sltCursor.getColumnIndex("countryCode")) + separator
						+ sltCursor.getString(sltCursor.getColumnIndex("time_zone")) + separator + "state_" + sltCursor.getInt((sltCursor.getColumnIndex("idx"))));
			}
			sltCursor.close();
			sql_sys.close();
			return cities;
		} catch (Exception e) {
			if (sltCursor != null && !sltCursor.isClosed()) {
				sltCursor.close();
			}

			if (sql_sys != null) {
				sql_sys.close();
			}
		}

		return cities;
	}

	/**
	 * 由線上World_City取出相關資訊
	 */
	private ArrayList<String> queryOnlineCities(ArrayList<String> cities, String city) {
		try {
			city = URLEncoder.encode(city, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 依序查詢各系統，若有資料，則中斷此清單程序
		String wall1 = MyFunc.API_1.WORLD_CITY + "keyword=" + city + "&cnt=10&debug=false";
		String wall2 = MyFunc.API_2.WORLD_CITY + "keyword=" + city + "&cnt=5&debug=false";
		String wall3 = MyFunc.API_3.WORLD_CITY + "keyword=" + city + "&cnt=10&debug=false";
		String wall4 = MyFunc.API_4.WORLD_CITY + "keyword=" + city + "&cnt=5&debug=false";
		String wall5 = MyFunc.API_5.WORLD_CITY + "keyword=" + city + "&cnt=10&debug=false";
		String wallS = MyFunc.API_CUS.WORLD_CITY + "keyword=" + city + "&cnt=5&debug=false";

		String behavior = null;
		// The current millis modulo 5 picks the order in which services are tried. Remainders 0
		// and 1 try wallS first, while the others try it last. For example, 1234 % 5 = 4 gives
		// wall5, wall1, wall2, wall3, wall4, wallS. The first non-null reply is used; if all are
		// null, cities is returned unchanged.
		long apiIdx = System.currentTimeMillis();
		if (apiIdx % 5 == 0) {// 第1輪詢，由自家優先開始
			Log.e("world_city", "1111111111");
			behavior = HttpSystem.getJsonDataNoThrow(wallS);
			if (behavior == null) {
				behavior = HttpSystem.getJsonDataNoThrow(wall1);
				if (behavior == null) {
					behavior = HttpSystem.getJsonDataNoThrow(wall2);
					if (behavior == null) {
						behavior = HttpSystem.getJsonDataNoThrow(wall3);
						if (behavior == null) {
							behavior = HttpSystem.getJsonDataNoThrow(wall4);
							if (behavior == null) {
								behavior = HttpSystem.getJsonDataNoThrow(wall5);
								if (behavior == null) {
									return cities;
								}
							}
						}
					}
				}
			}
		} else if (apiIdx % 5 == 1) {// 第2輪詢，由自家優先開始
			Log.e("world_city", "2222222222");
			behavior = HttpSystem.getJsonDataNoThrow(wallS);
			if (behavior == null) {
				behavior = HttpSystem.getJsonDataNoThrow(wall2);
				if (behavior == null) {
					behavior = HttpSystem.getJsonDataNoThrow(wall3);
					if (behavior == null) {
						behavior = HttpSystem.getJsonDataNoThrow(wall4);
						if (behavior == null) {
							behavior = HttpSystem.getJsonDataNoThrow(wall5);
							if (behavior == null) {
								behavior = HttpSystem.getJsonDataNoThrow(wall1);
								if (behavior == null) {
									return cities;
								}
							}
						}
					}
				}
			}
		} else if (apiIdx % 5 == 2) {// 第3輪詢
			Log.e("world_city", "3333333333");
			behavior = HttpSystem.getJsonDataNoThrow(wall3);
			if (behavior == null) {
				behavior = HttpSystem.getJsonDataNoThrow(wall4);
				if (behavior == null) {
					behavior = HttpSystem.getJsonDataNoThrow(wall5);
					if (behavior == null) {
						behavior = HttpSystem.getJsonDataNoThrow(wall1);
						if (behavior == null) {
							behavior = HttpSystem.getJsonDataNoThrow(wall2);
							if (behavior == null) {
								behavior = HttpSystem.getJsonDataNoThrow(wallS);
								if (behavior == null) {
									return cities;
								}
							}
						}
					}
				}
			}
		} else if (apiIdx % 5 == 3) {// 第4輪詢
			Log.e("world_city", "4444444444444");
			behavior = HttpSystem.getJsonDataNoThrow(wall4);
			if (behavior == null) {
				behavior = HttpSystem.getJsonDataNoThrow(wall5);
				if (behavior == null) {
					behavior = HttpSystem.getJsonDataNoThrow(wall1);
					if (behavior == null) {
						behavior = HttpSystem.getJsonDataNoThrow(wall2);
						if (behavior == null) {
							behavior = HttpSystem.getJsonDataNoThrow(wall3);
							if (behavior == null) {
								behavior = HttpSystem.getJsonDataNoThrow(wallS);
								if (behavior == null) {
									return cities;
								}
							}
						}
					}
				}
			}
		} else { // 第5輪詢
			Log.e("world_city", "555555555");
			behavior = HttpSystem.getJsonDataNoThrow(wall5);
			if (behavior == null) {
				behavior = HttpSystem.getJsonDataNoThrow(wall1);
				if (behavior == null) {
					behavior = HttpSystem.getJsonDataNoThrow(wall2);
					if (behavior == null) {
						behavior = HttpSystem.getJsonDataNoThrow(wall3);
						if (behavior == null) {
							behavior = HttpSystem.getJsonDataNoThrow(wall4);
							if (behavior == null) {
								behavior = HttpSystem.getJsonDataNoThrow(wallS);
								if (behavior == null) {
									return cities;
								}
							}
						}
					}
				}
			}
		}

		// A reply containing "MISMATCHED" adds nothing.
		if (behavior != null && !behavior.contains("MISMATCHED")) {// 若無任何網路資料，則不做查詢
			JsonICW_WorldCity jsonWorldCity = new JsonICW_WorldCity();
			String separator = fragment.separator;

			try {
				jsonWorldCity = JsonICWParser_worldCity.getData(behavior);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("JSONException", e.toString());
			}

			for (int x = 0; x < jsonWorldCity.list_city.size() && !isTerminated; x++) {
				// Online rows leave field 4 empty and prefix the id with "net_".
				cities.add(jsonWorldCity.getCity().get(x) + separator + jsonWorldCity.getCountry().get(x) + separator + jsonWorldCity.getLat().get(x) + separator + jsonWorldCity.getLon().get(x)
						+ separator + "" + separator + jsonWorldCity.getCountryCode().get(x) + separator + jsonWorldCity.getTime_zone().get(x) + separator + "net_" + jsonWorldCity.getIdx().get(x));
			}
		}

		return cities;
	}
}
