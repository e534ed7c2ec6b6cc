/*
 * Lets the user pick a place either by typing a city or state name or by entering latitude and
 * longitude, then opens a continent page for it. Each edit of the city field stops the previous
 * CityThread and starts a new one. That thread waits, searches the local system database and, on
 * Wi-Fi, online city services, then posts '@'-joined records to resultHandler; the shared results
 * list feeds bsAdapter and item clicks. A coordinate search or a list selection fills the shared
 * apiSetting and calls procCity, which shows a stored place at once or starts a DataReceiveNParse
 * thread. onAsyncTimeReceived saves the delivered data before calling show, and onPause stops
 * running threads and the GPS service.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;

public class GlobalFragment extends Fragment implements Async_ServerTime.AsyncServerTimeCallbacks {

	/**
	 * Static, so newInstance overwrites it for every instance; the last created page wins.
	 */
	public static int FragmentPage;
	/**
	 * The one request description shared by the search click, the list click, procCity, saveData
	 * and the show call in onAsyncTimeReceived; each search overwrites its fields.
	 */
	APISetting apiSetting = new APISetting();
	EditText latEdit, lonEdit, cityEdit;
	Button searchButton, clearButton;
	private Button changeButton, gpsButton;

	public static View btmView;
	private View rootView;

	GlobalFragment self;

	RelativeLayout loadingLayout;
	public LayoutInflater inflater;
	ListView resultList;
	ProgressDialog progressDialog;
	/**
	 * Kept after a coordinate search so saveData can store the typed coordinates when
	 * apiSetting.isCurrentLocation is true.
	 */
	String searchLat = null, searchLon = null;
	DataReceiveNParse dataReceiver;
	/**
	 * Record fields in order: name, country, lat, lon, country_code, countryCode, time_zone,
	 * source tag; for example "A@B@1@2@c@d@z@city_7". Readers split with String.split, which takes
	 * a regular expression; a literal '@' inside a field would shift every later column.
	 */
	String separator = "@";
	/**
	 * Shared by all CityThreads; it counts online lookups, and on the fifth it resets to 0 and
	 * stamps the attack time in PrefSystem.
	 */
	int requestCount = 0; // 線上城市查詢的請求次數
	/**
	 * Replaced on each text change with a new TextChangeHandler; CityThread reads it only when it
	 * is about to post, so it posts to the newest one.
	 */
	Handler resultHandler = null;
	/**
	 * Read live by bsAdapter and addLvOnItemClickListener, so list positions index straight into
	 * this list.
	 */
	ArrayList<String> results;
	int pendingCount = 0;
	ArrayList<String> cachedResults = new ArrayList<String>();

	public GpsService gps;
	public GpsOnClickListener gpsListener;

	/**
	 * Given to each DataReceiveNParse thread as its reply handler.
	 */
	public Handler mHandler;
	public Runnable callback;
	/**
	 * Together with callback, used by stopProgDialog to run GlobalFragmentStopRunnable on the
	 * thread that built this fragment.
	 */
	public Handler handler;// 在此採用Runnable的概念
	/**
	 * False while a fetch thread started by parseXML runs; set true by stopThread.
	 */
	public boolean saveIsTerminate;

	public Context context;

	/**
	 * Stores the page both in the static FragmentPage and in the "index" argument of the new
	 * instance.
	 */
	public static GlobalFragment newInstance(int page) {
		FragmentPage = page;
		GlobalFragment fragFifth = new GlobalFragment();
		Bundle args = new Bundle();
		args.putInt("index", page);
		fragFifth.setArguments(args);
		return fragFifth;
	}

	/**
	 * new Handler() binds to the Looper of the constructing thread, so the fragment has to be
	 * created on a thread that has one, normally the main thread.
	 */
	public GlobalFragment() {
		handler = new Handler();
		callback = new GlobalFragmentStopRunnable(this);
		mHandler = new GlobalFragmentHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		self = this;
		// 預設當前的Fragment為全球天氣
		MyFunc.FRAGMENT_TRANSACTION = getFragmentManager().beginTransaction();
		MyFunc.FRAGMENT_CURRENT = MyFunc.FRAGMENT_GLOBAL;

		this.inflater = inflater;

		rootView = inflater.inflate(R.layout.fragment_global, container, false);

		// Fixed request settings: English, xml mode, metric units. isCurrentLocation stays false
		// until a coordinate search sets it.
		apiSetting.lang = "en";
		apiSetting.mode = "xml";
		apiSetting.units = "metric";
		apiSetting.isCurrentLocation = false;

		searchButton = (Button) rootView.findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(new SearchOnClickListener(this));

		RelativeLayout changeLayout = (RelativeLayout) rootView.findViewById(R.id.flipBoard);
		changeLayout.setOnClickListener(new changeOnClickListener(this));
		changeButton = (Button) rootView.findViewById(R.id.btnChange);
		changeButton.setOnClickListener(new changeOnClickListener(this));
		clearButton = (Button) rootView.findViewById(R.id.btnClear);
		clearButton.setOnClickListener(new clearOnClickListener(this));

		// This transaction is handed to gpsListener and is not committed here.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		gps = new GpsService(context);

		gpsListener = new GpsOnClickListener();
		// The static setup call is made before the listener is attached to the button.
		GpsOnClickListener.btm(context, gps);
		gpsListener.transaction = transaction;

		// The GPS button belongs to the activity's bottom bar, reached through the static
		// MyFragmentActivity.btmViewGroup, so that view must already exist.
		gpsButton = (Button) MyFragmentActivity.btmViewGroup.findViewById(R.id.btnGps);
		gpsButton.setOnClickListener(gpsListener);

		// 此為顯示城市或國家搜尋結果的ListView且設定AdapterOnItemClickListener
		resultList = (ListView) rootView.findViewById(R.id.resultList);
		// The adapter reads fragment.results, which is still null here; getCount returns 0 until
		// the list is created below.
		resultList.setAdapter(new bsAdapter(this, context));
		resultList.setOnItemClickListener(new addLvOnItemClickListener(this));

		// 將之後的results列表存於ArrayList
		results = new ArrayList<String>();

		// 取出使用地點的所有文字欄位
		cityEdit = (EditText) rootView.findViewById(R.id.editCity);
		latEdit = (EditText) rootView.findViewById(R.id.editLat);
		lonEdit = (EditText) rootView.findViewById(R.id.editLon);
		cityEdit.addTextChangedListener(new onTextChangeListener(this));
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.resultLayout);

		// Runs after inflation so each view already has layout params to resize.
		adjustDisplay(context, "ediCity", cityEdit);
		adjustDisplay(context, "ediLat", latEdit);
		adjustDisplay(context, "ediLon", lonEdit);

		return rootView;
	}

	/**
	 * Sizes a field by screen width in pixels: city field 240/270/300 dp and coordinate fields
	 * 115/130/150 dp for widths 241-719, 720-1023 and 1024 and up. For example, 1080 px gives 300
	 * dp and 150 dp. At 240 px or less, or with an unknown viewType, the width is left unchanged.
	 * context must be an Activity.
	 */
	public void adjustDisplay(Context context, String viewType, Object view) {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 依Px值來設定View的寬度
		if (viewType.equals("ediCity")) {
			if (dm.widthPixels > 240 && dm.widthPixels < 720) {
				((View) view).getLayoutParams().width = DisplayConvert.DP2PX(context, 240);
			}

			if (dm.widthPixels >= 720 && dm.widthPixels < 1024) {
				((View) view).getLayoutParams().width = DisplayConvert.DP2PX(context, 270);
			}

			if (dm.widthPixels >= 1024) {
				((View) view).getLayoutParams().width = DisplayConvert.DP2PX(context, 300);
			}
		}

		// The non-short-circuit | gives the same result as || here, since both sides are plain
		// comparisons.
		if (viewType.equals("ediLat") | viewType.equals("ediLon")) {
			if (dm.widthPixels > 240 && dm.widthPixels < 720) {
				((View) view).getLayoutParams().width = DisplayConvert.DP2PX(context, 115);
			}

			if (dm.widthPixels >= 720 && dm.widthPixels < 1024) {
				((View) view).getLayoutParams().width = DisplayConvert.DP2PX(context, 130);
			}

			if (dm.widthPixels >= 1024) {
				((View) view).getLayoutParams().width = DisplayConvert.DP2PX(context, 150);
			}
		}

	}

	// 自results這個ArrayList變數讀入Adapter並顯示於ListView上
	public void AppendList(ArrayList<String> items) {
		// The items argument is not read; the list is redrawn by attaching a fresh bsAdapter,
		// which reads fragment.results directly.
		resultList.setAdapter(new bsAdapter(this, context));
	}

	/**
	 * Checks the local weather database by escaped city, country code and coordinates. If a row
	 * exists it shows a toast and navigates without fetching. If not, a fetch starts only when
	 * both lat and lon are non-empty; otherwise nothing happens.
	 */
	public void procCity(APISetting apiSetting) {
		SQL_REC sql_Rec = SQL_REC.getSignleton(context);
		boolean isExists = false;

		// 由本機資料庫搜尋相關信息
		Cursor sltCursor = sql_Rec.slt_MyWeaByCityNCountry(MyFunc.replaceCite(apiSetting.city), MyFunc.replaceCite(apiSetting.countryCode), apiSetting.lat, apiSetting.lon);
		if (sltCursor.moveToFirst()) {
			isExists = true;
		}
		// The cursor and database are closed before branching, because show opens the same
		// singleton database again.
		sltCursor.close();
		sql_Rec.closeDB();

		if (isExists) {// 若本機資料庫已存在，則顯示給使用者一個提示，且不需進行parseXML
			Toast.makeText(context, context.getString(R.string.notify_usedPrompt), Toast.LENGTH_LONG).show();
			show(apiSetting);
		} else if (apiSetting.lat != null && apiSetting.lon != null && !apiSetting.lat.equals("") && !apiSetting.lon.equals("")) {// 若經緯度有值，開始進行解析
			parseXML(context, apiSetting);
		}
	}

	/**
	 * Starts a background fetch that reports through mHandler; the thread's reference is kept so
	 * stopThread can end it.
	 */
	public void parseXML(Context context, APISetting apiSetting) {
		dataReceiver = new DataReceiveNParse(context, apiSetting);
		dataReceiver.mHandler = mHandler;
		dataReceiver.start();
		saveIsTerminate = false;
	}

	/**
	 * Runs on the main thread. It looks up the continent code for the place; if no row matches or
	 * the fragment is detached, null is passed on. It then dismisses the dialog, stops any fetch,
	 * and replaces the tab content with a ContinentFragment for the next global page. Any
	 * exception in these steps is caught and ignored, and then no navigation happens.
	 */
	public void show(APISetting apiSetting) { // 於主线进行，新增一Fragment
		try {

			SQL_REC sql_Rec = SQL_REC.getSignleton(context);
			String continent_code = null;
			Cursor sltCursor = sql_Rec.slt_showToConti(MyFunc.replaceCite(apiSetting.city), MyFunc.replaceCite(apiSetting.country), apiSetting.lat, apiSetting.lon);
			if (sltCursor.moveToFirst() && isAdded()) {
				continent_code = sltCursor.getString(sltCursor.getColumnIndex("all_contiCode"));
			}
			sltCursor.close();
			sql_Rec.closeDB();
			// progressDialog is created by the click listeners before they call procCity.
			progressDialog.dismiss();

			stopThread();
			// 插入下一页Fragment
			getFragmentManager().beginTransaction().replace(R.id.realtabcontent, ContinentFragment.newInstance(++MyFragmentActivity.page, continent_code)).commitAllowingStateLoss();

		} catch (Exception e) {
		}
	}

	@Override
	public void onAsyncTimeReceived(ArrayList<Map<String, Object>> currentMapData, ArrayList<Map<String, Object>> weekMapData, ArrayList<Map<String, Object>> hourMapData, String time_zone) {

		// Saving before show makes sure the new weather data is stored before the page changes.
		saveData(currentMapData, weekMapData, hourMapData, time_zone);
		show(apiSetting);
	}

	/**
	 * The parent row comes from insertMyWeaFromGeoSearch (with the typed coordinates) for
	 * coordinate searches, or from insertMyWea otherwise. Its row id, as a string, links the
	 * cache, daily forecast and hourly forecast rows.
	 */
	public void saveData(ArrayList<Map<String, Object>> currentMapData, ArrayList<Map<String, Object>> weekMapData, ArrayList<Map<String, Object>> hourMapData, String time_zone) {

		SQL_REC sql_Rec = SQL_REC.getSignleton(context);
		long rowId = -1;

		if (apiSetting.isCurrentLocation) {
			rowId = sql_Rec.insertMyWeaFromGeoSearch(context, searchLat, searchLon, currentMapData, time_zone);
		} else {
			rowId = sql_Rec.insertMyWea(context, currentMapData, time_zone);
		}
		sql_Rec.insertMyWeaCache(currentMapData, String.valueOf(rowId));
		sql_Rec.insertMyWeaForecastDay(weekMapData, String.valueOf(rowId));
		sql_Rec.insertMyWeaForecastHour(hourMapData, String.valueOf(rowId));
		SQL_REC.getSignleton(context).closeDB();
	}

	/**
	 * Sets the thread's flag and interrupts it so it can leave its work early. The reference is
	 * dropped only when the thread was not already interrupted, and saveIsTerminate is set true in
	 * every case.
	 */
	public void stopThread() {
		if (dataReceiver != null) {
			if (!dataReceiver.isInterrupted()) {
				dataReceiver.isTerminate = true;
				dataReceiver.interrupt();
				dataReceiver = null;
			}
		}

		saveIsTerminate = true;
	}

	// 以Runnable的概念，於主線執行callback
	public void stopProgDialog() {
		if (handler != null) {
			handler.post(callback);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the weather fetch, the GPS listener's thread and the GPS service when the fragment
		// leaves the foreground.
		stopThread();

		if (gpsListener != null) {
			gpsListener.stopThread();
		}

		if (gps != null) {
			gps.onPause();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs one name search off the main thread. The five-second sleep acts as a debounce: each
	 * keystroke sets isTerminated on the previous thread and interrupts it, so only the text left
	 * unchanged for 5 s reaches the database and network. isTerminated is checked between steps so
	 * a stale search never posts results.
	 */
	public static class CityThread extends Thread {
		public String city;
		public boolean isTerminated;
		public String lang;
		final GlobalFragment fragment;
		ArrayList<String> cities = new ArrayList<String>();

		public CityThread(GlobalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			try {
				sleep(5 * 1000);// 等待5秒
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				// Restores the interrupt flag that catching the exception cleared.
				interrupt();
			}

			if (isTerminated) {
				return;
			}

			cities = queryLocalCities(lang, cities, city);
			if (isTerminated) {
				return;
			}

			// The online lookup runs only for queries longer than one character that match
			// MyFunc.regExpn, and only on a WIFI connection.
			if (city.length() > 1 && city.matches(MyFunc.regExpn) && MyFunc.getNetWorkConnType(fragment.context).equals("WIFI")) {// 強制此USER使用WIFI環境才允許優先使用WORLD_CITY API
				fragment.requestCount++;
				// Trace: lookups 1 to 4 only count; on the 5th the count returns to 0 and the time
				// is stamped, so that lookup is already blocked (the difference is about 0).
				// Lookups then stay blocked until MyFunc.tenMins * 6 has passed since the stamp.
				if (fragment.requestCount > 4) {// 超過4次，開始紀錄攻撃時間
					fragment.requestCount = 0;// 復歸為0次
					PrefSystem.setAttackTime(fragment.context, System.currentTimeMillis());// 預設攻撃紀錄系統之開始時間
				}

				long attackTime = PrefSystem.getAttackTime(fragment.context);// 取得攻撃紀錄系統之開始時間
				if (attackTime != 0 && System.currentTimeMillis() - attackTime <= MyFunc.tenMins * 6) {// 若仍於攻撃紀錄之凍結期間內，則冻結WORLD_CITY服務
					// The alert has to be shown on the main thread, so it is posted through the
					// activity.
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

			// The whole result list travels as the single element of a parcelable list under the
			// key "rst", in a message with what = 1.
			ArrayList rs = new ArrayList();
			rs.add(cities);

			Bundle bd = new Bundle();
			bd.putParcelableArrayList("rst", rs);
			Message msg = new Message();
			msg = fragment.resultHandler.obtainMessage();
			msg.what = 1;
			msg.setData(bd);

			// Checked again just before posting, so a thread replaced during its queries delivers
			// nothing.
			if (isTerminated) {
				return;
			}

			fragment.resultHandler.sendMessage(msg);
		}

		/**
		 * 由本機資料庫取出相關資訊
		 */
		private ArrayList<String> queryLocalCities(String lang, ArrayList<String> cities, String city) {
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
				// UTF-8 support is required of every Java platform, so the catch is not reached in
				// practice.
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

			// A body containing "MISMATCHED" is treated like no data. Online records leave field 4
			// empty and carry the tag "net_" plus the service's idx.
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
					cities.add(jsonWorldCity.getCity().get(x) + separator + jsonWorldCity.getCountry().get(x) + separator + jsonWorldCity.getLat().get(x) + separator + jsonWorldCity.getLon().get(x)
							+ separator + "" + separator + jsonWorldCity.getCountryCode().get(x) + separator + jsonWorldCity.getTime_zone().get(x) + separator + "net_" + jsonWorldCity.getIdx().get(x));
				}
			}

			return cities;
		}
	}

	/**
	 * Searches by coordinates. Both trimmed fields must be non-empty; city, country and country
	 * code are cleared so procCity matches on lat and lon only, and isCurrentLocation makes
	 * saveData use the geo-search insert.
	 */
	public static class SearchOnClickListener implements View.OnClickListener {
		final GlobalFragment fragment;

		public SearchOnClickListener(GlobalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.searchLat = fragment.latEdit.getText().toString().trim();
			fragment.searchLon = fragment.lonEdit.getText().toString().trim();

			if (!fragment.searchLat.equals("") && !fragment.searchLon.equals("")) {
				// 显示进度调处理
				fragment.progressDialog = new ProgressDialog(fragment.context);
				fragment.progressDialog.show();
				fragment.progressDialog.setContentView(R.layout.progress);
				fragment.progressDialog.setCancelable(true);
				fragment.progressDialog.setOnCancelListener(new SearchCancelListener(this));

				fragment.apiSetting.isCurrentLocation = true;
				fragment.apiSetting.city = null;
				fragment.apiSetting.country = null;
				fragment.apiSetting.countryCode = null;
				fragment.apiSetting.lat = fragment.searchLat;
				fragment.apiSetting.lon = fragment.searchLon;
				fragment.procCity(fragment.apiSetting);
			} else {
				// isAdded is checked because getString needs the fragment to be attached.
				if (fragment.isAdded()) {
					MyFunc.ShowAlertDialog(fragment.context, fragment.getString(R.string.notify_editNull));
				}
			}
		}
	}

	// 城市或國家名稱搜尋結果的AdapterOnItemClickListener
	public static class addLvOnItemClickListener implements AdapterView.OnItemClickListener {
		final GlobalFragment fragment;

		public addLvOnItemClickListener(GlobalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (fragment.results != null) {// 当有资料时
				String datas[] = fragment.results.get(position).split(fragment.separator);
				String city = datas[0];
				String country = datas[1];
				String lat = datas[2];
				String lon = datas[3];
				String countryCode = datas[5];
				String time_zone = datas[6];
				String isWorldCity = datas[7];

				fragment.progressDialog = new ProgressDialog(fragment.context);
				fragment.progressDialog.show();
				fragment.progressDialog.setContentView(R.layout.progress);
				fragment.progressDialog.setCancelable(true);
				fragment.progressDialog.setOnCancelListener(new AddLvCancelListener(this));

				fragment.apiSetting.city = city;
				fragment.apiSetting.country = country;
				fragment.apiSetting.countryCode = countryCode;
				fragment.apiSetting.lat = lat;
				fragment.apiSetting.lon = lon;
				fragment.apiSetting.stateCityId = isWorldCity;
				fragment.apiSetting.timeZoneId = time_zone;
				Log.e("api.timeZoneId", fragment.apiSetting.timeZoneId + "");
				fragment.apiSetting.isCurrentLocation = false;
				fragment.procCity(fragment.apiSetting);
			}
		}
	}

	// 將results的內容顯示於ListView的Adapter
	public static class bsAdapter extends BaseAdapter {
		final GlobalFragment fragment;
		Context context;

		public bsAdapter(GlobalFragment fragment, Context context) {
			super();
			this.fragment = fragment;
			this.context = context;
		}

		@Override
		public int getCount() {
			return fragment.results == null ? 0 : fragment.results.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.results == null ? null : fragment.results.get(position);
		}

		@Override
		public long getItemId(int id) {
			return fragment.results == null ? 0 : fragment.results.size();
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			String bsData;
			View convertView = null;
			// A row is inflated only when index lies inside results; the recycled view passed in
			// is not reused.
			if (fragment.results != null && fragment.results.size() != 0 && fragment.results.size() > index) {
				convertView = fragment.inflater.inflate(R.layout.search_item, null);
				bsData = fragment.results.get(index);
				String bssData = bsData;
				if (bssData.indexOf(fragment.separator) != -1) {
					// Only name and country stay visible; the other fields are written into hidden
					// views.
					String rs_data[] = fragment.results.get(index).split(fragment.separator);
					((TextView) convertView.findViewById(R.id.txvWcity)).setText(rs_data[0]);
					((TextView) convertView.findViewById(R.id.txvWcountry)).setText(rs_data[1]);

					((TextView) convertView.findViewById(R.id.txvLat)).setText(rs_data[2]);
					((TextView) convertView.findViewById(R.id.txvLat)).setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.txvLon)).setText(rs_data[3]);
					((TextView) convertView.findViewById(R.id.txvLon)).setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.txvWcountryCode)).setText(rs_data[4]);
					((TextView) convertView.findViewById(R.id.txvWcountryCode)).setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.txvCountrySmCode)).setText(rs_data[5]);
					((TextView) convertView.findViewById(R.id.txvCountrySmCode)).setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.txvTimeZone)).setText(rs_data[6]);
					((TextView) convertView.findViewById(R.id.txvTimeZone)).setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.txvWcityIdx)).setText(rs_data[7]);
					((TextView) convertView.findViewById(R.id.txvWcityIdx)).setVisibility(View.GONE);
				}
			}
			return convertView;

		}
	}

	/**
	 * Switches between name search and coordinate search. Leaving name mode clears the list and
	 * the city text; leaving coordinate mode clears both coordinate fields.
	 */
	public static class changeOnClickListener implements View.OnClickListener {
		final GlobalFragment fragment;

		public changeOnClickListener(GlobalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.cityEdit.getVisibility() == View.VISIBLE) {
				fragment.cityEdit.setVisibility(View.GONE);
				fragment.clearButton.setVisibility(View.GONE);
				fragment.resultList.setAdapter(null);
				// This setText fires onTextChanged, which clears results and stops any running
				// CityThread; the empty text then returns early.
				fragment.cityEdit.setText("");
				fragment.latEdit.setVisibility(View.VISIBLE);
				fragment.lonEdit.setVisibility(View.VISIBLE);
				fragment.searchButton.setVisibility(View.VISIBLE);
				fragment.latEdit.requestFocus();
			} else {
				fragment.cityEdit.setVisibility(View.VISIBLE);
				fragment.clearButton.setVisibility(View.VISIBLE);
				fragment.latEdit.setVisibility(View.GONE);
				fragment.lonEdit.setVisibility(View.GONE);
				fragment.searchButton.setVisibility(View.GONE);
				fragment.latEdit.setText("");
				fragment.lonEdit.setText("");
				fragment.cityEdit.requestFocus();
			}
		}
	}

	/**
	 * Acts only in name-search mode, emptying the list and the city field.
	 */
	public static class clearOnClickListener implements View.OnClickListener {
		final GlobalFragment fragment;

		public clearOnClickListener(GlobalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.cityEdit.getVisibility() == View.VISIBLE) {
				fragment.resultList.setAdapter(null);
				fragment.cityEdit.setText("");
			}
		}
	}

	/**
	 * Handles each edit of the city field: it clears the old results, stops the previous thread,
	 * checks the new text, then starts a fresh CityThread and installs a new result handler.
	 */
	public static class onTextChangeListener implements TextWatcher {
		CityThread cityThread;
		final GlobalFragment fragment;

		public onTextChangeListener(GlobalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (fragment.results != null) {
				fragment.results.clear();
				fragment.AppendList(fragment.results);
			}

			// 強制停止上一個thread
			if (cityThread != null) {
				if (!cityThread.isInterrupted()) {
					cityThread.isTerminated = true;
					cityThread.interrupt();
					cityThread = null;

					if (fragment.loadingLayout != null) {
						fragment.loadingLayout.setVisibility(View.GONE);
					}
				}
			}

			String city = s.toString().toLowerCase().trim();
			// Empty text, and text rejected by MyFunc.isInteger or MyFunc.isContainCountInt,
			// starts no search; the list has already been cleared.
			if (city.length() == 0 || MyFunc.isInteger(city, 10) || MyFunc.isContainCountInt(city, 10, 2)) {
				return;
			}

			String lang = MyFunc.getPrefLang(fragment.context);

			// Example: a 30-character query is allowed for "ge" but rejected for any other
			// language.
			Boolean chkDEFR = lang.equals("ge") && city.length() > 40;
			chkDEFR |= !lang.equals("ge") && city.length() > 25;

			if (chkDEFR) {// "ge"語系限制查詢字元為40個，其餘語系為25個
				return;
			}

			// Any other code falls back to "en" so the language-specific column names exist. "ge"
			// is not in this list, so after its length check it also searches in "en".
			if (!lang.equals("en") && !lang.equals("tw") && !lang.equals("cn") && !lang.equals("jp") && !lang.equals("ko") && !lang.equals("de") && !lang.equals("fr")) {
				lang = "en";
			}

			cityThread = new CityThread(fragment);
			cityThread.city = MyFunc.replaceCite(city);// 做跳脱字元之动作
			cityThread.lang = lang;
			cityThread.isTerminated = false;
			cityThread.start();

			if (fragment.loadingLayout != null) {
				fragment.loadingLayout.setVisibility(View.VISIBLE);
			}
			// Set after start, which is early enough because the thread reads
			// fragment.resultHandler only after its five-second wait.
			fragment.resultHandler = new TextChangeHandler(this, s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
