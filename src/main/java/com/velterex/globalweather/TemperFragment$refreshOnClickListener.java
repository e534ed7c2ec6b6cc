/*
 * Refresh-button handler. After two network checks it reads the city's last update time. When that
 * time is unknown or more than ten minutes old, it spins the button and asks Async_ServerTime for
 * the server time. Its callback then starts a TemperFragment$RefThread to fetch fresh data.
 */
package com.velterex.globalweather;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

public class TemperFragment$refreshOnClickListener implements View.OnClickListener,
		Async_ServerTime.AsyncServerTime {
	final TemperFragment owner;
	public TemperFragment$refreshOnClickListener(TemperFragment temperFragment) {
		owner=temperFragment;
		cachedList=null;
	}

	private TemperFragment$refreshOnClickListener self = null;
	private ArrayList<Map<String, Object>> cachedList = null;

	@Override
	public void onClick(View v) {
		self = TemperFragment$refreshOnClickListener.this;
		if (!MyFunc.isNetWorkConn(owner.context)) {
			if (owner.isAdded()) {
				Toast.makeText(owner.context, owner.context.getString(R.string.net_work_error),
						Toast.LENGTH_LONG).show();
			}
		} else if (!MyFunc.isNetworkAvailable(owner.context)) {
			if (owner.isAdded()) {
				Toast.makeText(owner.context, owner.context.getString(R.string.net_work_error),
						Toast.LENGTH_LONG).show();
			}
		} else {
			// The button is detached so repeated taps cannot start a second fetch. The too-recent
			// branch below reattaches a new listener, and TemperFragment.refreshView also installs
			// one.
			MyFragmentActivity.btnRefresh.setOnClickListener(null);
			String lstTime = null;
			SQL_REC sql_REC = SQL_REC.getSignleton(owner.context);
			// lstTime is compared as epoch milliseconds, so a stored value must parse as a long.
			Cursor myWeaLstUpdatec = sql_REC.slt_myWeaLstUpdate(owner.cityIdx);
			if (myWeaLstUpdatec.moveToFirst()) {
				lstTime = myWeaLstUpdatec.getString(myWeaLstUpdatec
						.getColumnIndex("lstTime"));
			}
			myWeaLstUpdatec.close();
			sql_REC.getSignleton(owner.context).closeDB();

			// refresh only when the last update is unknown or older than ten minutes
			if (lstTime == null || (System.currentTimeMillis() - Long.parseLong(lstTime)) > MyFunc.tenMins) {
				Animation rotateAnimation = AnimationUtils
						.loadAnimation(owner.context, R.anim.rotate);
				MyFragmentActivity.btnRefresh.startAnimation(rotateAnimation);

				Async_ServerTime asyncServerTime = new Async_ServerTime(
						owner.context, self);
				// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
				// keeps this request from waiting behind other AsyncTasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					asyncServerTime.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, null);
				} else {
					asyncServerTime.execute();
				}

			} else {
				// The data is recent, so the other animation plays and the listener is reattached
				// at once without fetching anything.
				Animation anim = AnimationUtils.loadAnimation(
						owner.context, R.anim.rotate_praser);
				MyFragmentActivity.btnRefresh.startAnimation(anim);
				MyFragmentActivity.btnRefresh
						.setOnClickListener(new TemperFragment$refreshOnClickListener(owner));
			}
		}
	}

	@Override
	public void onAsyncTimeReceived(String result) {
		// The server time result is not used. The thread is kept in owner.refThread so that
		// stopReferThread can stop it.
		owner.refThread = new TemperFragment$RefThread(owner);
		owner.refThread.isTerminate = false;
		owner.refThread.start();
	}
}
