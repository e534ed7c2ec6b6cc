/*
 * Builds the main screen once in onCreate. It stores the shared views and buttons in static fields
 * for the pages to re-wire, starts fetching the background photo list, fills the drawer from two
 * resource tables and shows the first continent page. Drawer picks go through
 * onNavigationDrawerItemSelected, which either swaps a page fragment into the container or starts
 * another screen or the feedback form. The feedback form posts through AsyncHttpPost, and a dialog
 * reports the server's answer. Back first closes an open drawer and only then asks before leaving.
 */
package com.velterex.globalweather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen: a top bar, the fragment container, a bottom bar with the buttons the pages re-wire,
 * and the navigation drawer. The views the pages share are kept in static fields.
 */
public class MyFragmentActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	/** Where the list of background photos is fetched first; DownloadImageListAsyncTask knows the mirrors. */
	static final String PHOTO_LIST_URL = "http://imglist.example/weather/imglist.json";

	/** Drawer rows: the string of each child, per group. */
	private static final int[] DRAWER_GROUPS = { R.string.drawer_weather, R.string.drawer_more };
	/**
	 * Each row lines up with the DRAWER_GROUPS entry of the same index, and
	 * onNavigationDrawerItemSelected reads an item as DRAWER_ITEMS[position][childPosition], so
	 * reordering a row changes what that drawer row opens.
	 */
	private static final int[][] DRAWER_ITEMS = { { R.string.drawer_add, R.string.drawer_cities, R.string.drawer_map, R.string.drawer_quakes },
			{ R.string.drawer_settings, R.string.drawer_feedback, R.string.drawer_about, R.string.drawer_observe } };

	static Context context;
	/** Counts the pages shown, handed to each fragment's newInstance. */
	static int page = 0;
	/** Parity of the bottom bar: odd shows the page's buttons, even the ticker. */
	static int btmI = 1;
	static boolean isBtmRelaCollapse = false;
	static boolean isTemperFragment = false;
	static ViewGroup mainViewGroup, btmViewGroup;
	static Button btnAdd, btnMinus, btnGps, btnRefresh, btnConti, btnLineChart, btn3hLineChart;
	static View topMap;
	/** The background photos of the detail page, and the fixed backgrounds of the grid and charts. */
	static TransitionDrawable transDrawable;
	static Drawable bgResource_1, bgResource_2;
	static DownloadImageListAsyncTask dwnImgList;

	NavigationDrawerFragment drawerFragment;
	/** The feedback form, and the position of its checked type, sent as the feedback's type. */
	PopupWindow feedbackPopup;
	int spareInt = 0;
	private int expandedGroup = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		mainViewGroup = (ViewGroup) findViewById(R.id.container);
		btmViewGroup = (ViewGroup) findViewById(R.id.btmViewGroup);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnMinus = (Button) findViewById(R.id.btnMinus);
		btnGps = (Button) findViewById(R.id.btnGps);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnConti = (Button) findViewById(R.id.btnConti);
		btnLineChart = (Button) findViewById(R.id.btnLineChart);
		btn3hLineChart = (Button) findViewById(R.id.btn3hLineChart);
		topMap = findViewById(R.id.topMap);
		findViewById(R.id.btn_history).setOnClickListener(new BottomBarToggleListener());
		// Five layers, all starting as the bg0 asset, and five empty JsonPixabay entries are made
		// in the same loop, so PIXABAY_IMG_LIST_COPY has one slot per layer of transDrawable.
		Drawable[] layers = new Drawable[5];
		MyFunc.PIXABAY_IMG_LIST_COPY = new ArrayList<JsonPixabay>();
		for (int i = 0; i < layers.length; i++) {
			layers[i] = MyFunc.getAssetImage(this, "bg0");
			MyFunc.PIXABAY_IMG_LIST_COPY.add(new JsonPixabay());
		}
		transDrawable = new TransitionDrawable(layers);
		for (int i = 0; i < layers.length; i++)
			transDrawable.setId(i, i);
		dwnImgList = new DownloadImageListAsyncTask(this, transDrawable);
		dwnImgList.execute(PHOTO_LIST_URL);
		bgResource_1 = MyFunc.getAssetImage(this, "bg1");
		bgResource_2 = MyFunc.getAssetImage(this, "bg2");

		// groups holds one title per DRAWER_GROUPS entry and children holds one list of item
		// titles per group, in the same order, which is the shape setData receives.
		ArrayList<String> groups = new ArrayList<String>();
		ArrayList<Object> children = new ArrayList<Object>();
		for (int g = 0; g < DRAWER_GROUPS.length; g++) {
			groups.add(getString(DRAWER_GROUPS[g]));
			ArrayList<String> items = new ArrayList<String>();
			for (int item : DRAWER_ITEMS[g])
				items.add(getString(item));
			children.add(items);
		}
		drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		drawerFragment.setData(groups, children);
		drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		btnAdd.setOnClickListener(new AddCityClickListener(this));
		topMap.setOnClickListener(new OpenMapClickListener(this));
		// The first page is shown only on a fresh start; after a recreation the fragment manager
		// brings back the page that was there. The pre-increment makes the first page number 1,
		// and the code comes from the intent's sContiCode extra, null when absent.
		if (savedInstanceState == null)
			show(ContinentFragment.newInstance(++page, getIntent().getStringExtra("sContiCode")));
	}

	/** Starts the activity cls with one text extra. */
	static void startActivity(Context context, Class<?> cls, String key, String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	/** Puts fragment in the page container. */
	void show(Fragment fragment) {
		// Every page replaces the previous one in realtabcontent, with no back stack entry.
		// commitAllowingStateLoss does not throw once the activity's state is saved, though such a
		// change can be lost when the activity is restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commitAllowingStateLoss();
	}

	/** Shows the feedback form over the main screen. */
	void showFeedback() {
		View form = getLayoutInflater().inflate(R.layout.feedback_popup, null);
		((RadioGroup) form.findViewById(R.id.feedback_type)).setOnCheckedChangeListener(new FeedbackTypeListener(this, form));
		form.findViewById(R.id.feedback_submit).setOnClickListener(new FeedbackSubmitListener(this, (EditText) form.findViewById(R.id.feedback_title),
				(EditText) form.findViewById(R.id.feedback_content), (EditText) form.findViewById(R.id.feedback_email)));
		form.setOnKeyListener(new BackKeyListener(this));
		// Reset for each new form, so a type checked on an earlier form is not carried over.
		spareInt = 0;
		// The popup fills the screen and is focusable, which lets its content receive the back key
		// handled by BackKeyListener.
		feedbackPopup = new PopupWindow(form, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		feedbackPopup.showAtLocation(findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);
	}

	/** Posts a form to the maker's server, then tells how it went: its reply's result tag is SUCCESS when it is stored. */
	static class AsyncHttpPost extends AsyncTask<String, Void, String> {
		private final MyFragmentActivity activity;
		private final HashMap<String, String> form;

		AsyncHttpPost(MyFragmentActivity activity, HashMap<String, String> form) {
			this.activity = activity;
			this.form = form;
		}

		@Override
		protected String doInBackground(String... urls) {
			// Runs off the UI thread and posts form to the first URL given to execute; any further
			// URLs are ignored.
			return HttpSystem.HttpPost(urls[0], form);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply counts as no connection. Otherwise the reply's result tag decides:
			// for "<result>SUCCESS</result>" parseTag gives SUCCESS and the sent message is shown,
			// while any other value, or no tag at all, shows the server error.
			int message = result.isEmpty() ? R.string.internet_error
					: "SUCCESS".equals(MyFunc.parseTag(result, "result")) ? R.string.feedback_sent : R.string.our_server_error;
			new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, new DismissDialogListener(activity)).show();
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the back press and is closed; the exit question only comes once it
		// is already closed.
		if (drawerFragment.isDrawerOpen()) {
			((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(R.string.Exit_Now)
				.setPositiveButton(R.string.btn_yes, new FinishActivityListener(this))
				.setNegativeButton(R.string.btn_no, new DismissDialogListener(this))
				.show();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position, int groupPosition, int childPosition, Context context) {
		// position picks the DRAWER_ITEMS row and childPosition the item in it; for example, 1 and
		// 0 give drawer_settings and start setActivity. Items are matched by string id in this
		// chain, so an id must not appear twice in the table.
		int item = DRAWER_ITEMS[position][childPosition];
		if (item == R.string.drawer_add)
			show(GlobalFragment.newInstance(++page));
		else if (item == R.string.drawer_cities)
			show(ContinentFragment.newInstance(++page, MyFunc.FRAGMENT_CONTINENT_CODE));
		else if (item == R.string.drawer_map)
			startActivity(new Intent(this, MapActivity.class));
		else if (item == R.string.drawer_quakes)
			startActivity(new Intent(this, USGSActivity.class));
		else if (item == R.string.drawer_settings)
			startActivity(new Intent(this, setActivity.class));
		else if (item == R.string.drawer_feedback)
			showFeedback();
		else if (item == R.string.drawer_about)
			startActivity(new Intent(this, aboutActivity.class));
		else if (item == R.string.drawer_observe)
			startActivity(new Intent(this, ObserveActivity.class));
	}

	@Override
	public void onExpandableListClicked(View view, ExpandableListView listView, int groupPosition, int childPosition) {
		// The group last expanded, not only the one clicked, is passed as the second argument.
		drawerFragment.selectItem(groupPosition, expandedGroup, childPosition);
	}

	@Override
	public void onExpandableGroupExpanded(int groupPosition, ExpandableListView listView) {
		// Remembers the expanded group for onExpandableListClicked; it stays 0 until a group is
		// expanded.
		expandedGroup = groupPosition;
	}

	@Override
	public void onNavigationDrawerClosed() {
	}

	@Override
	public void onNavigationDrawerCloseSlide(View navDrawer, float slideOffset) {
	}

	@Override
	public void onNavigationDrawerOpenSlide(View navDrawer, float slideOffset) {
	}
}
