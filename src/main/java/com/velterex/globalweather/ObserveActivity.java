/*
 * Shows a full-screen list of installed, launchable apps that are picked by package name. onCreate
 * binds an empty list to an ObserveListAdapter, shows the progress layout and starts a
 * SearchThread. The thread queries the PackageManager off the UI thread, sorts the apps it keeps
 * with LABEL_ORDER and posts the list to the handler as message 1 under the bundle key "rst".
 * AppendList and AppendFullList bind a fresh adapter, because an adapter keeps the list reference
 * it was built with.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObserveActivity extends Activity {
	public Context context;
	/**
	 * The list the adapter currently shows. AppendFullList replaces it with a copy of allApps
	 * rather than clearing it.
	 */
	ArrayList<Map<String, Object>> apps;
	/**
	 * Must be filled before AppendFullList runs, because the copy constructor there reads it.
	 */
	ArrayList<Map<String, Object>> allApps;
	private ListView appList;
	String searchText="";
	/**
	 * SearchThread posts its finished results through this handler.
	 */
	Handler handler = new ObserveHandler(this);
	RelativeLayout progressLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_observe);

		context = this;
		LinearLayout layout_Go_Observe = (LinearLayout) findViewById(R.id.layout_Go_Developer);
		layout_Go_Observe.setOnClickListener(new DeveloperPageClickListener(this));
		progressLayout = (RelativeLayout) findViewById(R.id.detailLayout_ikkon);
		// Starts empty, and the first adapter is bound to this same object, so the screen stays
		// blank until results arrive.
		apps = new ArrayList<Map<String, Object>>();
		ObserveListAdapter adapter = new ObserveListAdapter(context, apps,
				R.layout.list_observer, new String[] { "pkgName", "icon",
						"title" }, new int[] { R.id.listObserver_image_icon,
						R.id.listObserver_text_title });

		appList = (ListView) findViewById(R.id.listObserver_DragApps);
		appList.setAdapter(adapter);
		appList.setOnItemClickListener(new AppItemClickListener(this));
		
		// enabled=false makes run() do the search. filterByQuery=false keeps every title, so the
		// empty query is never compared.
		ObserveActivity.SearchThread search = new ObserveActivity.SearchThread(false, "", false);
		search.start();
		// The progress layout may be missing from the layout file, so it is checked before it is
		// shown.
		if (progressLayout != null)
			progressLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Hands the launch to a DelayedActivityLaunchThread instead of starting the activity on the
	 * calling thread.
	 */
	public void startActivity(Context context, Class<?> cls) {
        Thread t = new DelayedActivityLaunchThread(this, context, cls);
        t.start();
    }

	/**
	 * Rebuilds the adapter over the current apps list, so a reassigned or changed list reaches the
	 * screen.
	 */
	public void AppendList() {
		ObserveListAdapter adapter = new ObserveListAdapter(context, apps,
				R.layout.list_observer, new String[] { "pkgName", "icon",
						"title" }, new int[] { R.id.listObserver_image_icon,
						R.id.listObserver_text_title });

		appList.setAdapter(adapter);
	}

	public void AppendFullList() {
		// Copies the list, so later edits to apps leave allApps untouched.
		apps = new ArrayList<Map<String, Object>>(allApps);
		ObserveListAdapter adapter = new ObserveListAdapter(context, apps,
				R.layout.list_observer, new String[] { "pkgName", "icon",
						"title" }, new int[] { R.id.listObserver_image_icon,
						R.id.listObserver_text_title });

		appList.setAdapter(adapter);
	}

	public class SearchThread extends Thread {

		private String query;
		/**
		 * When true, run() does nothing at all.
		 */
		private boolean enabled;
		private boolean filterByQuery;

		/**
		 * search appends into this list, so its contents build on whatever it already holds.
		 */
		private ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();

		public SearchThread(boolean enabled, String query, boolean filterByQuery) {
			super();
			this.enabled = enabled;
			this.query = query;
			this.filterByQuery = filterByQuery;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void run() {
			if (!enabled) {
				results = search(results, query);
				// raw list: the result is handed to the handler in-process through the bundle
				ArrayList bundle_rst = new ArrayList();
				// The whole result list becomes the single element of the outer list, so it sits
				// at index 0.
				bundle_rst.add(results);
				Bundle bundle = new Bundle();

				bundle.putParcelableArrayList("rst", bundle_rst);
				Message msg = new Message();
				// The handler's own message replaces the one built on the line above, which ties
				// the message to this handler.
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.setData(bundle);
				if (!enabled) {
					handler.sendMessage(msg);
				}
			}
		}

		/**
		 * Keeps only apps that have a launch intent, filters them by a case-insensitive title
		 * substring when filterByQuery is set, and skips any app that acceptApp approves. Each
		 * kept app becomes a map with pkgName, icon (a resource id) and title, the key order the
		 * adapter reads.
		 */
		private ArrayList<Map<String, Object>> search(
				ArrayList<Map<String, Object>> list, String query) {
			try {
				// 리스트 작성용.시스템의 런쳐를 체크
				List<ApplicationInfo> apps_installed = getPackageManager()
						.getInstalledApplications(0); 
				Iterator<ApplicationInfo> itr_installed = apps_installed.iterator(); // 얻은 결과(m개)를 iterator로 한개씩 검사
				while (itr_installed.hasNext()) {
					ApplicationInfo info_ = itr_installed.next();
					// Apps with no launcher entry are dropped here, so getAppLabel below never
					// takes its empty-label path.
					if (getPackageManager().getLaunchIntentForPackage(info_.packageName) != null) {
						String title = getAppLabel(context, info_);
						if (!filterByQuery
								|| title.toLowerCase().contains(
										query.toLowerCase())) {
							// The empty branch discards approved apps. acceptApp approves every
							// package without its fixed substring, so only packages that contain
							// that substring reach the list.
							if (acceptApp(true, info_)) {

							} else {
								Map<String, Object> elem = new HashMap<String, Object>();
								elem.put("pkgName", info_.packageName);
								elem.put("icon", info_.icon);
								elem.put("title", title);
								list.add(elem);
							}
						}
					}
				}
				
				// Sorting runs only after the full walk. If anything above throws, the catch
				// returns whatever was collected so far, unsorted.
				Collections.sort(list, LABEL_ORDER);
				
				return list;
			} catch (Exception e) {
			}
			return list;
		}
	}

	static final Comparator<Map<String, Object>> LABEL_ORDER = new TitleComparator();

	/**
	 * Returns false whenever installedApps is false. The label loaded inside plays no part in the
	 * decision.
	 */
	final Boolean acceptApp(boolean installedApps, ApplicationInfo app) {
		if (installedApps) {
			// true for apps whose package is not one of this developer's
			String pkg_label = getAppLabel(context, app);
			if (!app.packageName.toLowerCase().contains("velterex")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns an empty string, without loading the label, when the package has no launch intent.
	 */
	public static String getAppLabel(Context context, ApplicationInfo app) {
		String label;
		PackageManager pm = context.getPackageManager();
		Intent i = pm.getLaunchIntentForPackage(app.packageName);
		if (i == null) {
			label = "";
		} else {
			label = (String) app.loadLabel(pm);
		}
		return label;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();

	}

}
