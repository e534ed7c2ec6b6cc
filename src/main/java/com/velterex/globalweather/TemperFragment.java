/*
 * Shows the stored weather of the saved cities as swipeable pages in a MyViewFlipper, opening on
 * the city whose idx arrives in the arguments. createPageView inflates one of three layouts chosen
 * by showMode and starts a WeatherDataLoader for the page. getNextView and getPreviousView move
 * currentPage around a ring of pageCount pages. ShowDayWhichItem and ShowHourWhichItem swap the
 * page's charts one at a time, destroying the previously shown chart before showing the next. Much
 * state is shared through MyFragmentActivity's and MyFunc's static fields; onResume adds edge
 * arrows that onPause removes, and onDestroy stops services, receivers and threads.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class TemperFragment extends Fragment implements
		MyViewFlipper.OnViewFlipperListener {

	public Context context;
	private View rootView;
	/**
	 * newInstance stores each new instance here and in MyFunc.FRAGMENT_TEMPER_CLASS, so these
	 * statics point at the most recently created fragment.
	 */
	public static TemperFragment Fragment;
	LayoutInflater layoutInflater;
	private ViewGroup container;
	MyViewFlipper viewFlipper;
	static ScrollingTextView btmScrollText;
	/**
	 * City idx from the arguments, as text. When it stays empty, no row is matched and cityIdx
	 * stays null.
	 */
	private String sIdx = "";
	/**
	 * Page number from the latest newInstance call; it is static, so every instance shares it.
	 */
	public static int FragmentPage;
	TemperView temperView;
	/**
	 * Set in onCreateView to the matched row's idx and published as MyFunc.FRAGMENT_TEMPER_ID.
	 */
	String cityIdx = null;
	private WindowManager windowManager = null;
	/**
	 * Window params shared by both edge arrows, rebuilt on each onResume.
	 */
	private WindowManager.LayoutParams overlayParams = null;
	View topBarView;
	LineChartView lineChart;
	LineChartView_MinMax lineChartMinMax;
	LineChartView_ThreeTimes lineChartThreeTimes;
	LineChartView_Prec lineChartPrec;
	LineChartView_Pres lineChartPres;
	LineChartView_Humi lineChartHumi;
	LineChartView_Wind lineChartWind;
	LineChartView_Cloud lineChartCloud;

	boolean isLineChartMode;
	/**
	 * True from onPause until showImageButtonView clears it.
	 */
	boolean isPaused;
	int pageCount = 0;
	/**
	 * Position of the open city among all saved cities, in the order slt_MyWeaByAll returns them.
	 */
	int currentPage = 0;
	String cityName = null;
	String dateText = null;
	String tempText = null;
	String windText = null;
	String humiText = null;
	String descText = null;
	String presText = null;
	String dewText = null;
	String feelsText = null;
	String uvText = null;
	String visText = null;
	String sunriseText = null;
	String sunsetText = null;
	String moonText = null;
	String minTempText = null;
	String maxTempText = null;
	String timeZoneText = null;
	String[] hourTimes;
	String[] temps1;
	String[] temps2;
	String[] temps3;
	String[] maxTemps;
	String[] minTemps;
	String[] precValues;
	String[] precValues2;
	String[] windSpeeds;
	String[] windDirs;
	String[] presValues;
	String[] humiValues;
	String[] cloudValues;
	String[] timeLabels;
	String cloudText = null;
	String pressureText = null;
	String rainText = null;
	String rainChanceText = null;
	String dateLabelText = null;
	String weekdayText = null;
	String updateTimeText = null;
	String latText = null;
	String apiKey = null;
	String sunText = null;
	String lonText = null;
	String countryText = null;
	String stateText = null;
	String lastUpdateText = null;
	String iconText = null;
	String iconName = null;
	String imageUrl = null;
	String bgImageUrl = null;
	String pageTitle = null;
	String lastTimeText = null;
	ArrayList<Map<String, Object>> weatherList = null;
	/** The shown city's stored weather, filled by WeatherDataLoader. */
	ArrayList dataList;
	String lat, lon, woeid, timeZone, serverTime, userTime, contiCode, stateCityId, sunRise, sunSet;
	String tempValue, tempMax, tempMin, tempUnit, humiValue, humiUnit, presValue, presUnit;
	String speedValue, speedName, direValue, direCode, dirName, cloudValue, cloudName;
	String precValue, precUnit, precMode, weaNum, weaValue, weaIcon, weaLstValue, country, countryCode, currency;
	String[] timeStamps = null;
	/**
	 * Guards startTimerService so the service is started, the receiver registered and the binding
	 * made once; unregisterTimeService clears it.
	 */
	public boolean isRegistered = false;

	TextView titleText;
	static ImageView leftArrowView = null;
	static ImageView rightArrowView = null;
	public static LinearLayout lin;
	TimerService timerService;
	private ServiceConnection timerConnection;
	public Intent timeIntent;
	public TimeTickReceiver receiver;
	PopupWindow popupWindow;
	static int arrowAlpha = 0;
	public TemperMode showMode = null;
	public static boolean isTmviewGone = false;
	/**
	 * Static so reloadImg can see whether a download started earlier is still running before it
	 * starts another.
	 */
	public static DownloadImageAsyncTask dwnImg;
	/**
	 * Reload button of the browse overlay. reloadImg animates it, so initBrowsePhotoView must have
	 * set it first.
	 */
	public static ImageView update;
	Hour_LineChartView hourLineChart;
	Hour_LineChartView_MinMax hourLineChartMinMax;
	Hour_LineChartView_Prec hourLineChartPrec;
	Hour_LineChartView_Wind hourLineChartWind;
	Hour_LineChartView_Pres hourLineChartPres;
	Hour_LineChartView_Humi hourLineChartHumi;
	Hour_LineChartView_Cloud hourLineChartCloud;
	String langKey = null;
	String prefLanguage = null;
	/**
	 * Handed to each transDrawable transition and replaced by its return value, so the background
	 * sequence continues across flips.
	 */
	private int transitionIndex = 0;
	private BroadcastReceiver screenReceiver = null;
	Calendar calendar = Calendar.getInstance();
	Handler uiHandler = new FadeHandler(this);
	/**
	 * Loader of the most recently built page. Each createPageView replaces it, and the chart
	 * buttons and onDestroy interrupt it.
	 */
	WeatherDataLoader refreshThread;
	/**
	 * Non-null while the browse overlay is up; initBrowsePhotoView and removeBrowsePhotoView test
	 * and reset it.
	 */
	public static WindowManager wmBrowsePhoto = null;

	/**
	 * The page number goes into the static FragmentPage, while sIdx travels in the arguments
	 * bundle and is read back in onCreateView.
	 */
	public static TemperFragment newInstance(int page, String sIdx) {
		Fragment = new TemperFragment();
		MyFunc.FRAGMENT_TEMPER_CLASS = Fragment;
		FragmentPage = page;
		Bundle args = new Bundle();
		args.putString("sIdx", sIdx);
		Fragment.setArguments(args);
		return Fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity serves as context for every later call, starting with the preference read
		// in onCreateView.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		prefLanguage = MyFunc.getPrefLang(context);
		// Only these seven language codes are kept. Any other preference, for example "es", falls
		// back to "en".
		if (prefLanguage.equals("en") || prefLanguage.equals("tw")
				|| prefLanguage.equals("cn") || prefLanguage.equals("jp")
				|| prefLanguage.equals("ko") || prefLanguage.equals("de")
				|| prefLanguage.equals("fr")) {
			langKey = prefLanguage;
		} else {
			langKey = "en";
		}

		layoutInflater = inflater;
		this.container = container;
		rootView = inflater.inflate(R.layout.fragment_temper_2, container,
				false);

		// showMode must exist before the first createPageView call below, which picks the page
		// layout from it.
		showMode = new TemperMode(TemperFragment.this);

		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("sIdx")) {
			sIdx = bundle.getString("sIdx");
		}

		MyFunc.FRAGMENT_TRANSACTION = getFragmentManager()
				.beginTransaction();
		MyFunc.FRAGMENT_CURRENT = MyFunc.FRAGMENT_TEMPER;

		lin = (LinearLayout) MyFragmentActivity.mainViewGroup
				.findViewById(R.id.flip_layout);
		// The shared flip area starts on the transition background, reset to its first state.
		lin.setBackgroundDrawable(MyFragmentActivity.transDrawable);
		MyFragmentActivity.transDrawable.resetTransition();

		SQL_REC sql_REC = SQL_REC.getSignleton(context);
		// Walks every saved city in order, and the matching row's position becomes currentPage.
		// For example, sIdx "12" found in the third row gives currentPage 2. A non-empty sIdx must
		// parse as an integer.
		if (!sIdx.equals("")) {
			Cursor _idx = sql_REC.slt_MyWeaByAll();
			while (_idx.moveToNext()) {
				if (_idx.getInt(_idx.getColumnIndex("idx")) == Integer
						.parseInt(sIdx)) {
					cityIdx = String.valueOf(_idx.getInt(_idx
							.getColumnIndex("idx")));
					currentPage = _idx.getPosition();
					break;
				}
			}
			_idx.close();
		}
		// The database is closed on both paths, including when no idx was given.
		sql_REC.getSignleton(context).closeDB();
		MyFunc.FRAGMENT_TEMPER_ID = cityIdx;

		viewFlipper = (MyViewFlipper) rootView
				.findViewById(R.id.temper_flip_view);
		// The flipper must be set before createPageView runs, because createPageView hands
		// viewFlipper.gestureDetector to the new page.
		viewFlipper.setOnViewFlipperListener(context, this);
		viewFlipper.addView(createPageView(currentPage));

		topBarView = MyFragmentActivity.mainViewGroup
				.findViewById(R.id.top_bar);
		titleText = (TextView) topBarView.findViewById(R.id.title_text);

		btmScrollText = (ScrollingTextView) MyFragmentActivity.btmViewGroup
				.findViewById(R.id.btm_scrollingTextView);
		MyFragmentActivity.isTemperFragment = true;

		// The continent name is the grid's ticker; this page shows its own.
		MyFragmentActivity.btmViewGroup.findViewById(R.id.btmViewBottomText).setVisibility(View.GONE);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MyFragmentActivity.btnRefresh
				.getLayoutParams();
		// Places the refresh button to the left of the history button in the shared top bar.
		params.addRule(RelativeLayout.LEFT_OF, R.id.btn_history);
		MyFragmentActivity.btnRefresh.setLayoutParams(params);

		// The parity of btmI picks the bar's state. Even shows the scrolling ticker. Odd hides it,
		// fades out the add, minus and GPS buttons, and fades in the refresh, continent and both
		// chart buttons over 400 ms.
		if (MyFragmentActivity.btmI % 2 == 0) {
			btmScrollText.setVisibility(View.VISIBLE);
		} else {
			btmScrollText.setVisibility(View.GONE);

			Animation aa1 = new AlphaAnimation(1.0f, 0.0f);
			aa1.setDuration(400);
			MyFragmentActivity.btnAdd.startAnimation(aa1);
			MyFragmentActivity.btnMinus.startAnimation(aa1);
			MyFragmentActivity.btnGps.startAnimation(aa1);
			MyFragmentActivity.btnRefresh.startAnimation(aa1);
			MyFragmentActivity.btnRefresh.setVisibility(View.GONE);
			MyFragmentActivity.btnAdd.setVisibility(View.GONE);
			MyFragmentActivity.btnMinus.setVisibility(View.GONE);
			MyFragmentActivity.btnGps.setVisibility(View.GONE);

			Animation aa2 = new AlphaAnimation(0.0f, 1.0f);
			aa2.setDuration(400);
			MyFragmentActivity.btnRefresh.startAnimation(aa2);
			MyFragmentActivity.btnConti.startAnimation(aa2);
			MyFragmentActivity.btn3hLineChart.startAnimation(aa2);
			MyFragmentActivity.btnLineChart.startAnimation(aa2);
			MyFragmentActivity.btnRefresh.setVisibility(View.VISIBLE);
			MyFragmentActivity.btnConti.setVisibility(View.VISIBLE);
			MyFragmentActivity.btn3hLineChart.setVisibility(View.VISIBLE);
			MyFragmentActivity.btnLineChart.setVisibility(View.VISIBLE);

		}

		// These are the same backgrounds the chart handlers set when they return to default mode.
		MyFragmentActivity.btn3hLineChart
				.setBackgroundResource(R.drawable.time_btn_modeoff);
		MyFragmentActivity.btnLineChart
				.setBackgroundResource(R.drawable.time_btn_modeon);

		// Each handler keeps this fragment as its owner and reads and writes its fields directly.
		MyFragmentActivity.btnRefresh
				.setOnClickListener(new TemperFragment$refreshOnClickListener(this));
		MyFragmentActivity.btnConti
				.setOnClickListener(new TemperFragment$btnContiOnClickListener(this));
		MyFragmentActivity.btn3hLineChart
				.setOnClickListener(new TemperFragment$btn3hLineChartOnClickListener(this));
		MyFragmentActivity.btnLineChart
				.setOnClickListener(new TemperFragment$btnLineChartOnClickListener(this));
		// Paired with unregisterScreenReceiver in onDestroy.
		registerScreenReceiver();
		return rootView;
	}

	public void doSomething(View v) {

	}

	/**
	 * Screen on and off broadcasts go to a ScreenStateReceiver that holds this fragment.
	 */
	private void registerScreenReceiver() {
		final IntentFilter theFilter = new IntentFilter();
		theFilter.addAction(Intent.ACTION_SCREEN_ON);
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver(this);
		context.registerReceiver(screenReceiver, theFilter);
	}

	/**
	 * From API 7, an IllegalArgumentException for a receiver that is not registered is caught and
	 * the field is cleared; a successful call there leaves the field set.
	 */
	private void unregisterScreenReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			try {
				context.unregisterReceiver(screenReceiver);
			} catch (IllegalArgumentException e) {
				screenReceiver = null;
			}
		} else {
			context.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}

	/**
	 * The isRegistered guard makes repeat calls do nothing until unregisterTimeService resets it.
	 * The service is both started and bound, and TimeTickReceiver gets the
	 * "TIMER_SERVICE_WORLDTIME" broadcasts.
	 */
	public void startTimerService() {

		if (!isRegistered) {
			timeIntent = new Intent(context, TimerService.class);
			context.startService(timeIntent);

			final IntentFilter theFilter2 = new IntentFilter(
					"TIMER_SERVICE_WORLDTIME");
			receiver = new TimeTickReceiver(TemperFragment.this);
			context.registerReceiver(receiver, theFilter2);
			timerConnection = new TemperTimerServiceConnection(TemperFragment.this);
			context.bindService(timeIntent, timerConnection,
					Context.BIND_AUTO_CREATE);
			isRegistered = true;
		}
	}

	/**
	 * Fades the bottom ticker in over 600 ms, and only while it is visible.
	 */
	public void setBtmTxtViewAnim() {
		if (btmScrollText != null
				&& btmScrollText.getVisibility() == View.VISIBLE) {
			Animation aa = new AlphaAnimation(0.0f, 1.0f);
			aa.setDuration(600);
			btmScrollText.startAnimation(aa);
		}
	}

	/**
	 * In default mode the background advances on every flip in browser mode; otherwise it advances
	 * only when the current millisecond count is divisible by 7. The running charts are stopped
	 * before the next page is built. currentPage wraps at the end; for example, with pageCount 3
	 * it goes from 2 to 0.
	 */
	@Override
	public View getNextView() {

		if (showMode.getMode() == showMode.modeDefault) {
			long now = System.currentTimeMillis();
			if (MyFunc.isBrowserMode) {
				transitionIndex = MyFragmentActivity.transDrawable
						.startTransition(transitionIndex);
			} else if (now % 7 == 0) {
				// outside browser mode the background only changes now and then
				transitionIndex = MyFragmentActivity.transDrawable
						.startTransition(transitionIndex);
			}
		}
		setBtmTxtViewAnim();
		stopTemperView();
		stopLineChartView();
		currentPage = (currentPage == pageCount - 1) ? 0 : currentPage + 1;
		return createPageView(currentPage);
	}

	/**
	 * A new background download starts only on an available Wi-Fi connection, and only when
	 * neither the list download nor an earlier image download is still running and the image list
	 * is loaded. The overlay's reload button spins while it runs.
	 */
	public void reloadImg() {
		if (MyFunc.isNetworkAvailable(context)
				&& MyFunc.getNetWorkConnType(context).equals("WIFI")
				&& (MyFragmentActivity.dwnImgList == null || MyFragmentActivity.dwnImgList
						.getStatus() == AsyncTask.Status.FINISHED)
				&& (dwnImg == null || dwnImg.getStatus() == AsyncTask.Status.FINISHED)) {

			if (MyFunc.PIXABAY_IMG_LIST != null) {
				Animation rotateAnimation = AnimationUtils
						.loadAnimation(context, R.anim.rotate);
				update.startAnimation(rotateAnimation);
				dwnImg = new DownloadImageAsyncTask(context,
						MyFunc.PIXABAY_IMG_LIST,
						MyFragmentActivity.transDrawable);
				dwnImg.execute();
			}
		}
	}

	/**
	 * Mirror of getNextView using the reverse transition. currentPage wraps at the start; for
	 * example, with pageCount 3 it goes from 0 to 2.
	 */
	@Override
	public View getPreviousView() {

		if (showMode.getMode() == showMode.modeDefault) {
			long now = System.currentTimeMillis();
			if (MyFunc.isBrowserMode) {
				transitionIndex = MyFragmentActivity.transDrawable
						.startPrevTransition(transitionIndex);
			} else if (now % 7 == 0) {
				// outside browser mode the background only changes now and then
				transitionIndex = MyFragmentActivity.transDrawable
						.startPrevTransition(transitionIndex);
			}
		}
		setBtmTxtViewAnim();
		stopTemperView();
		stopLineChartView();
		currentPage = (currentPage == 0) ? pageCount - 1 : currentPage - 1;
		return createPageView(currentPage);
	}

	public void setBtmTxtViewText(String text) {
		if (btmScrollText != null) {
			btmScrollText.setText(text);
		}
	}

	/**
	 * The newest page built; ShowDayWhichItem and ShowHourWhichItem search it for charts.
	 */
	ElasticScrollView pageView = null;
	/**
	 * TemperHandler of the newest page, holding that page's fade animation.
	 */
	Handler handler = null;
	String photoPageUrl;
	int position = 0;

	/**
	 * Every call replaces pageView, handler, position and refreshThread, so only the newest page's
	 * loader can be cancelled through refreshThread. Callers must add the returned page to the
	 * flipper themselves.
	 */
	final ElasticScrollView createPageView(int pageIndex) {

		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		this.position = pageIndex;
		if (showMode.getMode() == showMode.modeDefault) {
			pageView = (ElasticScrollView) layoutInflater.inflate(
					R.layout.temper_page_2_default, null, false);
		} else if (showMode.getMode() == showMode.modeFirst) {
			pageView = (ElasticScrollView) layoutInflater.inflate(
					R.layout.temper_page_3hlinechart, null, false);
		} else if (showMode.getMode() == showMode.modeSecond) {
			pageView = (ElasticScrollView) layoutInflater.inflate(
					R.layout.temper_page_3hlinechart2, null, false);
		}
		// The page reads its touches through the flipper's detector.
		pageView.setGestureDetector(viewFlipper.gestureDetector);

		// Each page gets its own TemperHandler with a fresh 0-to-1 fade.
		handler = new TemperHandler(TemperFragment.this, aa);

		// loads the page's data in the background
		refreshThread = new WeatherDataLoader(TemperFragment.this);
		// quiet is cleared for the new loader; the cancel paths set it to true right after
		// interrupting.
		refreshThread.quiet = false;
		refreshThread.start();
		return pageView;
	}

	/**
	 * ID picks one of eight daily charts, from 0 (base line) to 7 (cloud). With state false, the
	 * chart at lastLineIndex is destroyed first and ID is recorded; with state true, the chart is
	 * set up again in place. For example, while precipitation (3) is shown, a call with (5, false)
	 * destroys and nulls lineChartPrec, sets lastLineIndex to 5 and shows lineChartPres.
	 */
	public void ShowDayWhichItem(int ID, boolean state) {
		if (pageView != null) {
			TextView txtCityName = (TextView) pageView
					.findViewById(R.id.orderly_city_name);
			TextView digTxtCityNameShadow = (TextView) pageView
					.findViewById(R.id.dig_text_orderly_city_name_shadow);

			if (isAdded() && txtCityName != null
					&& digTxtCityNameShadow != null) {

				// The shadow title prefers the weather description and falls back to the city
				// name; when both are null it keeps its old text.
				if (descText != null) {
					digTxtCityNameShadow.setText(descText);
				} else if (cityName != null) {
					digTxtCityNameShadow.setText(cityName);
				}

				switch (ID) {
				case 0:
					if (!state) {
						destroyLineChart(lastLineIndex);
						lastLineIndex = 0;
					}
					lineChart = (LineChartView) pageView
							.findViewById(R.id.lineChártViewLayoutColorDefault);
					if (lineChart != null) {
						if (lineChart.getVisibility() == View.GONE) {
							lineChart.setVisibility(View.VISIBLE);
						}
						lineChart.SetInfo(context, hourTimes, timeStamps,
								timeLabels);
						lineChart.setOnTouchListener(lineChart);
						lineChart.requestLayout();
						txtCityName
								.setText(context.getString(R.string.chart_base_line));
					} else {
						// When the page layout lacks this chart, the method returns here and
						// leaves the title, ticker and click handlers unchanged.
						return;
					}
					break;
				case 1:
					if (!state) {
						destroyLineChart(lastLineIndex);
						lastLineIndex = 1;
					}
					lineChartMinMax = (LineChartView_MinMax) pageView
							.findViewById(R.id.lineChártView_minMax);
					if (lineChartMinMax != null) {
						if (lineChartMinMax.getVisibility() == View.GONE) {
							lineChartMinMax.setVisibility(View.VISIBLE);
						}
						lineChartMinMax.SetInfo(context, hourTimes, maxTemps,
								minTemps, timeLabels);
						lineChartMinMax.setOnTouchListener(lineChartMinMax);
						lineChartMinMax.requestLayout();
						txtCityName.setText(context.getString(R.string.chart_min_max));
					} else {
						return;
					}
					break;
				case 2:
					if (!state) {
						destroyLineChart(lastLineIndex);
						lastLineIndex = 2;
					}
					lineChartThreeTimes = (LineChartView_ThreeTimes) pageView
							.findViewById(R.id.lineChártViewCompare);
					if (lineChartThreeTimes != null) {
						if (lineChartThreeTimes.getVisibility() == View.GONE) {
							lineChartThreeTimes.setVisibility(View.VISIBLE);
						}
						lineChartThreeTimes.SetInfo(context, hourTimes, temps1,
								temps2, temps3, timeLabels);
						lineChartThreeTimes
								.setOnTouchListener(lineChartThreeTimes);
						lineChartThreeTimes.requestLayout();
						txtCityName.setText(context.getString(R.string.chart_compare));
					} else {
						return;
					}
					break;
				case 3:
					if (!state) {
						destroyLineChart(lastLineIndex);
						lastLineIndex = 3;
					}
					lineChartPrec = (LineChartView_Prec) pageView
							.findViewById(R.id.lineChártView_prec);
					if (lineChartPrec != null) {
						if (lineChartPrec.getVisibility() == View.GONE) {
							lineChartPrec.setVisibility(View.VISIBLE);
						}
						lineChartPrec.SetInfo(context, hourTimes, precValues,
								precValues2, timeLabels);
						lineChartPrec.setOnTouchListener(lineChartPrec);
						lineChartPrec.requestLayout();
						txtCityName.setText(context.getString(R.string.chart_prec));
					} else {
						return;
					}
					break;
				case 4:
					if (!state) {
						destroyLineChart(lastLineIndex);
						lastLineIndex = 4;
					}
					lineChartWind = (LineChartView_Wind) pageView
							.findViewById(R.id.lineChártView_wind);
					if (lineChartWind != null) {
						if (lineChartWind.getVisibility() == View.GONE) {
							lineChartWind.setVisibility(View.VISIBLE);
						}
						lineChartWind.SetInfo(context, hourTimes, windSpeeds,
								windDirs, timeLabels);
						lineChartWind.setOnTouchListener(lineChartWind);
						lineChartWind.requestLayout();
						txtCityName.setText(context.getString(R.string.chart_wind));
					} else {
						return;
					}
					break;
				case 5:
					if (!state) {
						destroyLineChart(lastLineIndex);
						lastLineIndex = 5;
					}
					lineChartPres = (LineChartView_Pres) pageView
							.findViewById(R.id.lineChártView_pres);
					if (lineChartPres != null) {
						if (lineChartPres.getVisibility() == View.GONE) {
							lineChartPres.setVisibility(View.VISIBLE);
						}
						lineChartPres.SetInfo(context, hourTimes, presValues,
								timeLabels);
						lineChartPres.setOnTouchListener(lineChartPres);
						lineChartPres.requestLayout();
						txtCityName.setText(context.getString(R.string.chart_pres));
					} else {
						return;
					}
					break;
				case 6:
					if (!state) {
						destroyLineChart(lastLineIndex);
						lastLineIndex = 6;
					}
					lineChartHumi = (LineChartView_Humi) pageView
							.findViewById(R.id.lineChártView_humi);
					if (lineChartHumi != null) {
						if (lineChartHumi.getVisibility() == View.GONE) {
							lineChartHumi.setVisibility(View.VISIBLE);
						}
						lineChartHumi.SetInfo(context, hourTimes, humiValues,
								timeLabels);
						lineChartHumi.setOnTouchListener(lineChartHumi);
						lineChartHumi.requestLayout();
						txtCityName.setText(context.getString(R.string.chart_humi));
					} else {
						return;
					}
					break;
				case 7:
					if (!state) {
						destroyLineChart(lastLineIndex);
						lastLineIndex = 7;
					}
					lineChartCloud = (LineChartView_Cloud) pageView
							.findViewById(R.id.lineChártView_cloud);
					if (lineChartCloud != null) {
						if (lineChartCloud.getVisibility() == View.GONE) {
							lineChartCloud.setVisibility(View.VISIBLE);
						}
						lineChartCloud.SetInfo(context, hourTimes,
								cloudValues, timeLabels);
						lineChartCloud.setOnTouchListener(lineChartCloud);
						lineChartCloud.requestLayout();
						txtCityName.setText(context.getString(R.string.chart_cloud));
					} else {
						return;
					}
					break;
				// An ID outside 0 to 7 changes no chart but still refreshes the texts below.
				default:
					break;
				}

				RelativeLayout relativeLayout = (RelativeLayout) pageView
						.findViewById(R.id.dig_city_name_title_layout);
				if (isAdded() && relativeLayout != null
						&& digTxtCityNameShadow != null) {
					digTxtCityNameShadow
							.setOnClickListener(new DayListClickListener(this));
					relativeLayout
							.setOnClickListener(new DayListClickListener(this));
				}

				// An empty description also falls back to the city name for the ticker.
				if (descText != null && !descText.equals("")) {
					setBtmTxtViewText(descText);
				} else {
					setBtmTxtViewText(cityName);
				}
				titleText.setText(dateText);
				Animation aa = new AlphaAnimation(0.0f, 1.0f);
				aa.setDuration(600);
				titleText.startAnimation(aa);
			}
		}
	}

	/**
	 * Hourly counterpart of ShowDayWhichItem with seven charts, tracked by lastHourIndex: 0 base
	 * line, 1 min/max, 2 precipitation, 3 wind, 4 pressure, 5 humidity, 6 cloud. It looks up the
	 * same view ids as the daily charts and casts them to the Hour_ types, so it needs a page
	 * layout that holds those types.
	 */
	public void ShowHourWhichItem(int ID, boolean state) {
		if (pageView != null) {
			TextView txtCityName = (TextView) pageView
					.findViewById(R.id.orderly_city_name);
			TextView digTxtCityNameShadow = (TextView) pageView
					.findViewById(R.id.dig_text_orderly_city_name_shadow);
			if (isAdded() && txtCityName != null
					&& digTxtCityNameShadow != null) {
				if (descText != null) {
					digTxtCityNameShadow.setText(descText);
				} else if (cityName != null) {
					digTxtCityNameShadow.setText(cityName);
				}

				switch (ID) {
				case 0:
					if (!state) {
						destroyHourLineChart(lastHourIndex);
						lastHourIndex = 0;
					}
					hourLineChart = (Hour_LineChartView) pageView
							.findViewById(R.id.lineChártViewLayoutColorDefault);
					if (hourLineChart != null) {
						if (hourLineChart.getVisibility() == View.GONE) {
							hourLineChart.setVisibility(View.VISIBLE);
						}
						hourLineChart.SetInfo(context, hourTimes, timeStamps,
								timeLabels);
						hourLineChart.setOnTouchListener(hourLineChart);
						hourLineChart.requestLayout();
						txtCityName.setText(context.getString(R.string.hour_chart_base_line));
					} else {
						return;
					}
					break;
				case 1:
					if (!state) {
						destroyHourLineChart(lastHourIndex);
						lastHourIndex = 1;
					}
					hourLineChartMinMax = (Hour_LineChartView_MinMax) pageView
							.findViewById(R.id.lineChártView_minMax);
					if (hourLineChartMinMax != null) {
						if (hourLineChartMinMax.getVisibility() == View.GONE) {
							hourLineChartMinMax.setVisibility(View.VISIBLE);
						}
						hourLineChartMinMax.SetInfo(context, hourTimes,
								maxTemps, minTemps, timeLabels);
						hourLineChartMinMax
								.setOnTouchListener(hourLineChartMinMax);
						hourLineChartMinMax.requestLayout();
						txtCityName.setText(context.getString(R.string.hour_chart_min_max));
					} else {
						return;
					}
					break;
				case 2:
					if (!state) {
						destroyHourLineChart(lastHourIndex);
						lastHourIndex = 2;
					}
					hourLineChartPrec = (Hour_LineChartView_Prec) pageView
							.findViewById(R.id.lineChártView_prec);
					if (hourLineChartPrec != null) {
						if (hourLineChartPrec.getVisibility() == View.GONE) {
							hourLineChartPrec.setVisibility(View.VISIBLE);
						}
						hourLineChartPrec.SetInfo(context, hourTimes,
								precValues, precValues2, timeLabels);
						hourLineChartPrec.setOnTouchListener(hourLineChartPrec);
						hourLineChartPrec.requestLayout();
						txtCityName.setText(context.getString(R.string.hour_chart_prec));
					} else {
						return;
					}
					break;
				case 3:
					if (!state) {
						destroyHourLineChart(lastHourIndex);
						lastHourIndex = 3;
					}
					hourLineChartWind = (Hour_LineChartView_Wind) pageView
							.findViewById(R.id.lineChártView_wind);
					if (hourLineChartWind != null) {
						if (hourLineChartWind.getVisibility() == View.GONE) {
							hourLineChartWind.setVisibility(View.VISIBLE);
						}
						hourLineChartWind.SetInfo(context, hourTimes,
								windSpeeds, windDirs, timeLabels);
						hourLineChartWind.setOnTouchListener(hourLineChartWind);
						hourLineChartWind.requestLayout();
						txtCityName.setText(context.getString(R.string.hour_chart_wind));
					} else {
						return;
					}
					break;
				case 4:
					if (!state) {
						destroyHourLineChart(lastHourIndex);
						lastHourIndex = 4;
					}
					hourLineChartPres = (Hour_LineChartView_Pres) pageView
							.findViewById(R.id.lineChártView_pres);
					if (hourLineChartPres != null) {
						if (hourLineChartPres.getVisibility() == View.GONE) {
							hourLineChartPres.setVisibility(View.VISIBLE);
						}
						hourLineChartPres.SetInfo(context, hourTimes,
								presValues, timeLabels);
						hourLineChartPres.setOnTouchListener(hourLineChartPres);
						hourLineChartPres.requestLayout();
						txtCityName.setText(context.getString(R.string.hour_chart_pres));
					} else {
						return;
					}
					break;
				case 5:
					if (!state) {
						destroyHourLineChart(lastHourIndex);
						lastHourIndex = 5;
					}
					hourLineChartHumi = (Hour_LineChartView_Humi) pageView
							.findViewById(R.id.lineChártView_humi);
					if (hourLineChartHumi != null) {
						if (hourLineChartHumi.getVisibility() == View.GONE) {
							hourLineChartHumi.setVisibility(View.VISIBLE);
						}
						hourLineChartHumi.SetInfo(context, hourTimes,
								humiValues, timeLabels);
						hourLineChartHumi.setOnTouchListener(hourLineChartHumi);
						hourLineChartHumi.requestLayout();
						txtCityName.setText(context.getString(R.string.hour_chart_humi));
					} else {
						return;
					}
					break;
				case 6:
					if (!state) {
						destroyHourLineChart(lastHourIndex);
						lastHourIndex = 6;
					}
					hourLineChartCloud = (Hour_LineChartView_Cloud) pageView
							.findViewById(R.id.lineChártView_cloud);
					if (hourLineChartCloud != null) {
						if (hourLineChartCloud.getVisibility() == View.GONE) {
							hourLineChartCloud.setVisibility(View.VISIBLE);
						}
						hourLineChartCloud.SetInfo(context, hourTimes,
								cloudValues, timeLabels);
						hourLineChartCloud
								.setOnTouchListener(hourLineChartCloud);
						hourLineChartCloud.requestLayout();
						txtCityName.setText(context.getString(R.string.hour_chart_cloud));
					} else {
						return;
					}
					break;
				default:
					break;
				}

				RelativeLayout relativeLayout = (RelativeLayout) pageView
						.findViewById(R.id.dig_city_name_title_layout);
				if (isAdded() && relativeLayout != null
						&& digTxtCityNameShadow != null) {
					// Title taps go to HourListClickListener here instead of the daily list.
					digTxtCityNameShadow
							.setOnClickListener(new HourListClickListener(this));
					relativeLayout
							.setOnClickListener(new HourListClickListener(this));
				}

				if (descText != null && !descText.equals("")) {
					setBtmTxtViewText(descText);
				} else {
					setBtmTxtViewText(cityName);
				}
				titleText.setText(dateText);
				Animation aa = new AlphaAnimation(0.0f, 1.0f);
				aa.setDuration(600);
				titleText.startAnimation(aa);
			}
		}
	}

	/**
	 * The field is cleared only after a showing popup is dismissed; a popup that is not showing
	 * stays referenced.
	 */
	final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Index of the chart each Show method last switched to. Both start at 0, so the first
	 * switching call destroys chart 0 if it is set.
	 */
	int lastLineIndex = 0;
	int lastHourIndex = 0;

	/**
	 * Hides, destroys and nulls one daily chart, using the same index order as ShowDayWhichItem. A
	 * null field or an unknown ID does nothing.
	 */
	private void destroyLineChart(int ID) {
		switch (ID) {
		case 0:
			if (lineChart != null) {
				if (lineChart.getVisibility() == View.VISIBLE) {
					lineChart.setVisibility(View.GONE);
				}
				lineChart.destroy();
				lineChart = null;
			}
			break;
		case 1:
			if (lineChartMinMax != null) {
				if (lineChartMinMax.getVisibility() == View.VISIBLE) {
					lineChartMinMax.setVisibility(View.GONE);
				}
				lineChartMinMax.destroy();
				lineChartMinMax = null;
			}
			break;
		case 2:
			if (lineChartThreeTimes != null) {
				if (lineChartThreeTimes.getVisibility() == View.VISIBLE) {
					lineChartThreeTimes.setVisibility(View.GONE);
				}
				lineChartThreeTimes.destroy();
				lineChartThreeTimes = null;
			}
			break;
		case 3:
			if (lineChartPrec != null) {
				if (lineChartPrec.getVisibility() == View.VISIBLE) {
					lineChartPrec.setVisibility(View.GONE);
				}
				lineChartPrec.destroy();
				lineChartPrec = null;
			}
			break;
		case 4:
			if (lineChartWind != null) {
				if (lineChartWind.getVisibility() == View.VISIBLE) {
					lineChartWind.setVisibility(View.GONE);
				}
				lineChartWind.destroy();
				lineChartWind = null;
			}
			break;
		case 5:
			if (lineChartPres != null) {
				if (lineChartPres.getVisibility() == View.VISIBLE) {
					lineChartPres.setVisibility(View.GONE);
				}
				lineChartPres.destroy();
				lineChartPres = null;
			}
			break;
		case 6:
			if (lineChartHumi != null) {
				if (lineChartHumi.getVisibility() == View.VISIBLE) {
					lineChartHumi.setVisibility(View.GONE);
				}
				lineChartHumi.destroy();
				lineChartHumi = null;
			}
			break;
		case 7:
			if (lineChartCloud != null) {
				if (lineChartCloud.getVisibility() == View.VISIBLE) {
					lineChartCloud.setVisibility(View.GONE);
				}
				lineChartCloud.destroy();
				lineChartCloud = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same as destroyLineChart for the hourly charts, in ShowHourWhichItem's order from 0 to 6.
	 */
	private void destroyHourLineChart(int ID) {
		switch (ID) {
		case 0:
			if (hourLineChart != null) {
				if (hourLineChart.getVisibility() == View.VISIBLE) {
					hourLineChart.setVisibility(View.GONE);
				}
				hourLineChart.destroy();
				hourLineChart = null;
			}
			break;
		case 1:
			if (hourLineChartMinMax != null) {
				if (hourLineChartMinMax.getVisibility() == View.VISIBLE) {
					hourLineChartMinMax.setVisibility(View.GONE);
				}
				hourLineChartMinMax.destroy();
				hourLineChartMinMax = null;
			}
			break;
		case 2:
			if (hourLineChartPrec != null) {
				if (hourLineChartPrec.getVisibility() == View.VISIBLE) {
					hourLineChartPrec.setVisibility(View.GONE);
				}
				hourLineChartPrec.destroy();
				hourLineChartPrec = null;
			}
			break;
		case 3:
			if (hourLineChartWind != null) {
				if (hourLineChartWind.getVisibility() == View.VISIBLE) {
					hourLineChartWind.setVisibility(View.GONE);
				}
				hourLineChartWind.destroy();
				hourLineChartWind = null;
			}
			break;
		case 4:
			if (hourLineChartPres != null) {
				if (hourLineChartPres.getVisibility() == View.VISIBLE) {
					hourLineChartPres.setVisibility(View.GONE);
				}
				hourLineChartPres.destroy();
				hourLineChartPres = null;
			}
			break;
		case 5:
			if (hourLineChartHumi != null) {
				if (hourLineChartHumi.getVisibility() == View.VISIBLE) {
					hourLineChartHumi.setVisibility(View.GONE);
				}
				hourLineChartHumi.destroy();
				hourLineChartHumi = null;
			}
			break;
		case 6:
			if (hourLineChartCloud != null) {
				if (hourLineChartCloud.getVisibility() == View.VISIBLE) {
					hourLineChartCloud.setVisibility(View.GONE);
				}
				hourLineChartCloud.destroy();
				hourLineChartCloud = null;
			}
			break;
		default:
			break;
		}
	}

	// overlay arrows at the left and right screen edges
	private void initOverlayViews() {
		// Both arrows share these params: a 25 dp square phone-type window that neither takes
		// focus nor blocks touches outside it, so input still reaches the app below.
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		overlayParams = new WindowManager.LayoutParams();
		overlayParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		overlayParams.format = PixelFormat.RGBA_8888;
		overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		overlayParams.x = 0;
		overlayParams.y = 0;
		overlayParams.width = DisplayConvert.DP2PX(context, 25);
		overlayParams.height = DisplayConvert.DP2PX(context, 25);
		initLeftArrow();
		initRightArrow();
	}

	private void initLeftArrow() {
		leftArrowView = new ImageView(context);
		leftArrowView
				.setImageResource(R.drawable.qr_scan_result_left_arrow_input);
		leftArrowView.setAlpha(0);
		// Gravity is changed on the shared params right before each addView: left here, right in
		// initRightArrow. Both arrows start fully transparent.
		overlayParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		windowManager.addView(leftArrowView, overlayParams);
	}

	private void initRightArrow() {
		rightArrowView = new ImageView(context);
		rightArrowView
				.setImageResource(R.drawable.qr_scan_result_right_arrow_input);
		rightArrowView.setAlpha(0);
		overlayParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		windowManager.addView(rightArrowView, overlayParams);
	}


	/**
	 * Called through the flipper listener. Message 1 goes to the FadeHandler built on this
	 * fragment.
	 */
	@Override
	public void showImageButtonView() {
		isPaused = false;
		uiHandler.sendEmptyMessage(1);
	}

	/**
	 * The hiding work runs on a DelayedStartThread rather than on this call's thread.
	 */
	@Override
	public void hideImageButtonView() {
		new DelayedStartThread(this).start();
	}

	/**
	 * Rebuilds the shown page in its slot with a new loader. It then gives the refresh button a
	 * new listener and clears its animation, undoing what the refresh click set.
	 */
	public void refreshView() {
		int idx = viewFlipper.getDisplayedChild();
		viewFlipper.removeViewAt(idx);
		View pageView = createPageView(currentPage);
		viewFlipper.addView(pageView, idx);

		// The re-added page is shown again, with push_right_in used for both the in and the out
		// animation.
		if (viewFlipper.getChildCount() != 0) {
			viewFlipper.setInAnimation(context, R.anim.push_right_in);
			viewFlipper.setOutAnimation(context, R.anim.push_right_in);
			viewFlipper.setDisplayedChild(idx);
		}

		MyFragmentActivity.btnRefresh
				.setOnClickListener(new TemperFragment$refreshOnClickListener(this));
		MyFragmentActivity.btnRefresh.setAnimation(null);
	}

	public void stopTemperView() {
		if (temperView != null) {
			temperView.destroy();
		}
	}

	/**
	 * Destroys every chart still referenced, without hiding it or clearing its field, unlike
	 * destroyLineChart and destroyHourLineChart.
	 */
	public void stopLineChartView() {
		if (lineChart != null) {
			lineChart.destroy();
		}
		if (lineChartMinMax != null) {
			lineChartMinMax.destroy();
		}
		if (lineChartThreeTimes != null) {
			lineChartThreeTimes.destroy();
		}
		if (lineChartPrec != null) {
			lineChartPrec.destroy();
		}
		if (lineChartWind != null) {
			lineChartWind.destroy();
		}
		if (lineChartPres != null) {
			lineChartPres.destroy();
		}
		if (lineChartHumi != null) {
			lineChartHumi.destroy();
		}
		if (lineChartCloud != null) {
			lineChartCloud.destroy();
		}

		if (hourLineChart != null) {
			hourLineChart.destroy();
		}
		if (hourLineChartMinMax != null) {
			hourLineChartMinMax.destroy();
		}
		if (hourLineChartPrec != null) {
			hourLineChartPrec.destroy();
		}
		if (hourLineChartWind != null) {
			hourLineChartWind.destroy();
		}
		if (hourLineChartPres != null) {
			hourLineChartPres.destroy();
		}
		if (hourLineChartHumi != null) {
			hourLineChartHumi.destroy();

		}
		if (hourLineChartCloud != null) {
			hourLineChartCloud.destroy();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The service is rebound only after startTimerService has run. The overlay arrows are
		// added on every resume and removed in onPause.
		if (isRegistered) {
			context.bindService(timeIntent, timerConnection,
					Context.BIND_AUTO_CREATE);
		}
		initOverlayViews();
	}

	/**
	 * Unbinds, unregisters the receiver and stops the service, in that order. isRegistered is
	 * cleared only in the receiver step, so the first step still sees it set.
	 */
	public void unregisterTimeService() {
		if (timerConnection != null && isRegistered) {
			context.unbindService(timerConnection);
			timerConnection = null;
		}
		if (receiver != null && isRegistered) {
			context.unregisterReceiver(receiver);
			isRegistered = false;
			receiver = null;
		}
		if (timerService != null) {
			timerService.stopSelf();
			timerService = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		if (temperView != null) {
			temperView.pause();
		}
		// Pausing stops the view and the charts and takes down the browse overlay along with the
		// edge arrows added in onResume.
		stopLineChartView();
		removeBrowsePhotoView();
		// windowManager is nulled after removal, so a second pause without a resume in between
		// removes nothing.
		if (windowManager != null) {
			windowManager.removeView(leftArrowView);
			windowManager.removeView(rightArrowView);
			windowManager = null;
		}
	}

	/**
	 * Set by the refresh listener's callback; stopReferThread stops it.
	 */
	TemperFragment$RefThread refThread = null;

	/**
	 * Created and started by TemperFragment$RefThread.parseXML.
	 */
	DataReceiveNParse dataParser;
	HtmlParser htmlParser = null;

	/**
	 * For each worker the terminate flag is set before the interrupt, so a thread woken by the
	 * interrupt already sees it; the references are then dropped.
	 */
	public void stopReferThread() {
		if (refThread != null && (!refThread.isInterrupted())) {
			refThread.isTerminate = true;
			refThread.interrupt();
			refThread = null;
		}
		if (htmlParser != null && (!htmlParser.isInterrupted())) {
			htmlParser.isTerminate = true;
			htmlParser.interrupt();
			htmlParser = null;
		}
		if (dataParser != null && (!dataParser.isInterrupted())) {
			dataParser.isTerminate = true;
			dataParser.interrupt();
			dataParser = null;
		}
	}

	@Override
	public void onDestroy() {
		// Teardown order: timer service, views and charts, worker threads, screen receiver, and
		// last the current page loader.
		super.onDestroy();
		unregisterTimeService();
		stopTemperView();
		stopLineChartView();
		stopReferThread();
		unregisterScreenReceiver();
		
		// The current page loader is interrupted and marked quiet, as the chart buttons do.
		if (refreshThread != null && (!refreshThread.isInterrupted())) {
			refreshThread.interrupt();
			refreshThread.quiet = true;
			refreshThread = null;
		}
	}

	/**
	 * Params of the browse overlay panel, rebuilt each time the panel is shown.
	 */
	private WindowManager.LayoutParams wmPhotoParams = null;

	/**
	 * Does nothing while an overlay is up. Otherwise it hides temperView, which must be set, and
	 * adds a wrap-content panel at the top right, 10 px from the edge and 10 px below the top bar;
	 * for example, a 48 px bar gives y = 58.
	 */
	public void initBrowsePhotoView() {
		if (wmBrowsePhoto == null) {

			// View.setAlpha exists only from API 11, so older versions get an instant alpha
			// animation kept in place by fillAfter.
			if (Build.VERSION.SDK_INT < 11) {
				AlphaAnimation anim = new AlphaAnimation(1, 0);
				anim.setDuration(0);
				anim.setFillAfter(true);
				temperView.startAnimation(anim);
			} else {
				temperView.setAlpha(0);
			}

			wmBrowsePhoto = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			wmPhotoParams = new WindowManager.LayoutParams();
			wmPhotoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmPhotoParams.format = PixelFormat.RGBA_8888;
			wmPhotoParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmPhotoParams.x = 10;
			wmPhotoParams.y = topBarView.getLayoutParams().height + 10;
			wmPhotoParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmPhotoParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wmPhotoParams.gravity = Gravity.RIGHT | Gravity.TOP;

			photoView = View.inflate(context, R.layout.browse_page, null);

			ImageView scanAnimView = (ImageView) photoView
					.findViewById(R.id.scan_bg_anim);
			scanAnimView.setImageResource(R.drawable.browser_mode_anim);
			// ImageView alpha runs from 0 to 255, so 200 leaves the buttons about 78% opaque.
			scanAnimView.setAlpha(200);
			AnimationDrawable animDrawable = (AnimationDrawable) scanAnimView
					.getDrawable();
			animDrawable.start();


			ImageView shareButton = (ImageView) photoView
					.findViewById(R.id.photo_msg_btn);
			shareButton.setImageResource(R.drawable.scan_cancel_cover);
			shareButton.setAlpha(200);
			shareButton.setOnClickListener(new ShareClickListener(this));

			// The reload button is kept in the static update field so reloadImg can spin it.
			update = (ImageView) photoView.findViewById(R.id.photo_update_btn);
			update.setImageResource(R.drawable.scan_refresh_cover);
			update.setAlpha(200);
			update.setOnClickListener(new ReloadClickListener(this));

			ImageView view = (ImageView) photoView
					.findViewById(R.id.photo_qr_btn);
			view.setImageResource(R.drawable.photo_qr);
			view.setAlpha(200);
			view.setOnClickListener(new ImageDetailClickListener(this));

			wmBrowsePhoto.addView(photoView, wmPhotoParams);
		}
	}

	/**
	 * A BitmapDrawable returns its own backing bitmap. Any other drawable is drawn into a new
	 * ARGB_8888 bitmap at its intrinsic size, which must be positive or createBitmap throws, for
	 * example for a drawable that reports -1.
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Bounds are set to the whole bitmap because a drawable draws within its bounds.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * The panel view added to wmBrowsePhoto; removeBrowsePhotoView removes this same view.
	 */
	private View photoView = null;
	
	/**
	 * Does nothing unless the overlay is up. It also clears browser mode and restores temperView's
	 * opacity, using the same API split as initBrowsePhotoView.
	 */
	public void removeBrowsePhotoView() {
		if (wmBrowsePhoto != null) {
			wmBrowsePhoto.removeView(photoView);
			wmBrowsePhoto = null;
			MyFunc.isBrowserMode = false;
			if (Build.VERSION.SDK_INT < 11) {
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(0);
				anim.setFillAfter(true);
				temperView.startAnimation(anim);
			} else {
				temperView.setAlpha(1);
			}
		}
	}
}
