package com.velterex.globalweather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hosts the global-weather search page, which offers a city-name search with a suggestion list and
 * a latitude/longitude search. Both paths end in procCity, which either reuses a stored record or
 * starts a DataReceiveNParse download.
 */
public class GlobalFragment extends Fragment implements Async_ServerTime.AsyncServerTimeCallbacks {

	/**
	 * This is static, so it holds the page of the most recently created instance and is shared by
	 * every instance.
	 */
	public static int FragmentPage;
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
	String searchLat = null, searchLon = null;
	DataReceiveNParse dataReceiver;
	/**
	 * Delimiter for each result row, which has eight fields:
	 * "city@country@lat@lon@code@countryCode@timeZone@source_idx". The adapter and the item
	 * listener read these fields by position.
	 */
	String separator = "@";
	int requestCount = 0; // 線上城市查詢的請求次數
	Handler resultHandler = null;
	ArrayList<String> results;
	int pendingCount = 0;
	ArrayList<String> cachedResults = new ArrayList<String>();

	public GpsService gps;
	public GpsOnClickListener gpsListener;

	public Handler mHandler;
	public Runnable callback;
	public Handler handler;// 在此採用Runnable的概念
	public boolean saveIsTerminate;

	public Context context;

	public static GlobalFragment newInstance(int page) {
		FragmentPage = page;
		GlobalFragment fragFifth = new GlobalFragment();
		Bundle args = new Bundle();
		args.putInt("index", page);
		fragFifth.setArguments(args);
		return fragFifth;
	}

	/**
	 * The Handlers are built here, so the fragment must be constructed on a thread that has a
	 * Looper, normally the main thread.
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

		// These request settings are fixed for every search from this page. Only n is switched,
		// depending on which search path is used.
		apiSetting.lang = "en";
		apiSetting.mode = "xml";
		apiSetting.units = "metric";
		apiSetting.isCurrentLocation = false;

		searchButton = (Button) rootView.findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(new GlobalFragment$SearchOnClickListener(this));

		RelativeLayout changeLayout = (RelativeLayout) rootView.findViewById(R.id.flipBoard);
		changeLayout.setOnClickListener(new GlobalFragment$changeOnClickListener(this));
		changeButton = (Button) rootView.findViewById(R.id.btnChange);
		changeButton.setOnClickListener(new GlobalFragment$changeOnClickListener(this));
		clearButton = (Button) rootView.findViewById(R.id.btnClear);
		clearButton.setOnClickListener(new GlobalFragment$clearOnClickListener(this));

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		gps = new GpsService(context);

		gpsListener = new GpsOnClickListener();
		GpsOnClickListener.btm(context, gps);
		gpsListener.transaction = transaction;

		// The GPS button lives in the activity's shared bottom bar, not in this layout, so
		// MyFragmentActivity.btmViewGroup must already be inflated.
		gpsButton = (Button) MyFragmentActivity.btmViewGroup.findViewById(R.id.btnGps);
		gpsButton.setOnClickListener(gpsListener);

		// 此為顯示城市或國家搜尋結果的ListView且設定AdapterOnItemClickListener
		resultList = (ListView) rootView.findViewById(R.id.resultList);
		resultList.setAdapter(new GlobalFragment$bsAdapter(this, context));
		resultList.setOnItemClickListener(new GlobalFragment$addLvOnItemClickListener(this));

		// 將之後的results列表存於ArrayList
		results = new ArrayList<String>();

		// 取出使用地點的所有文字欄位
		cityEdit = (EditText) rootView.findViewById(R.id.editCity);
		latEdit = (EditText) rootView.findViewById(R.id.editLat);
		lonEdit = (EditText) rootView.findViewById(R.id.editLon);
		cityEdit.addTextChangedListener(new GlobalFragment$onTextChangeListener(this));
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.resultLayout);

		adjustDisplay(context, "ediCity", cityEdit);
		adjustDisplay(context, "ediLat", latEdit);
		adjustDisplay(context, "ediLon", lonEdit);

		return rootView;
	}

	/**
	 * Widths are chosen by screen width in px: above 240 and below 720, 720 to 1023, and 1024 or
	 * more. At 240px or less the layout width is left alone. For example, an 800px screen gives a
	 * city field of 270dp and lat/lon fields of 130dp each.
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
		resultList.setAdapter(new GlobalFragment$bsAdapter(this, context));
	}

	/**
	 * Looks up a stored record matching the name, country code and coordinates. If one exists, it
	 * is shown without downloading; otherwise a download starts.
	 */
	public void procCity(APISetting apiSetting) {
		SQL_REC sql_Rec = SQL_REC.getSignleton(context);
		boolean isExists = false;

		// 由本機資料庫搜尋相關信息
		Cursor sltCursor = sql_Rec.slt_MyWeaByCityNCountry(MyFunc.replaceCite(apiSetting.city), MyFunc.replaceCite(apiSetting.countryCode), apiSetting.lat, apiSetting.lon);
		// Only whether a row exists matters here, and the cursor and database are closed before
		// any UI work.
		if (sltCursor.moveToFirst()) {
			isExists = true;
		}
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
	 * The result comes back through mHandler, and saveIsTerminate is cleared to mark the search as
	 * running.
	 */
	public void parseXML(Context context, APISetting apiSetting) {
		dataReceiver = new DataReceiveNParse(context, apiSetting);
		dataReceiver.mHandler = mHandler;
		dataReceiver.start();
		saveIsTerminate = false;
	}

	/**
	 * Replaces the main view with a ContinentFragment for the chosen place. continent_code stays
	 * null when no row matches or the fragment is detached. MyFragmentActivity.page is incremented
	 * on every call.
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
			progressDialog.dismiss();

			// Stopped before navigating so the download thread cannot report back into a replaced
			// page.
			stopThread();
			// 插入下一页Fragment
			getFragmentManager().beginTransaction().replace(R.id.realtabcontent, ContinentFragment.newInstance(++MyFragmentActivity.page, continent_code)).commitAllowingStateLoss();

		} catch (Exception e) {
		}
	}

	/**
	 * The data is saved first so that show() finds the new row when it does its lookup.
	 */
	@Override
	public void onAsyncTimeReceived(ArrayList<Map<String, Object>> currentMapData, ArrayList<Map<String, Object>> weekMapData, ArrayList<Map<String, Object>> hourMapData, String time_zone) {

		saveData(currentMapData, weekMapData, hourMapData, time_zone);
		show(apiSetting);
	}

	/**
	 * When n is true (coordinate search) the typed coordinates are stored. The cache, daily and
	 * hourly tables are all keyed by the returned row id.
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
	 * saveIsTerminate is set even when there is no receiver to stop.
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

	/**
	 * Stops the download, the GPS listener thread and GPS updates whenever the page is left.
	 */
	@Override
	public void onPause() {
		super.onPause();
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

}
