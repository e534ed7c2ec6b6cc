/*
 * Builds an APISetting from the owning fragment's city fields (English, XML, metric,
 * location-based) and starts a DataReceiveNParse worker with it. The worker is stored in the
 * fragment's dataParser and reports back through a RefreshHandler bound to this thread.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.os.Handler;

public class TemperFragment$RefThread extends Thread {

	public boolean isTerminate;
	final TemperFragment owner;

	public TemperFragment$RefThread(TemperFragment temperFragment) {
		super();
		owner = temperFragment;
	}

	@Override
	public void run() {
		super.run();

		APISetting apiSet = new APISetting();
		apiSet.lang = "en";
		apiSet.mode = "xml";
		apiSet.units = "metric";
		apiSet.isApiLocation = true;
		apiSet.idx = owner.cityIdx;
		apiSet.city = owner.cityName;
		apiSet.lat = owner.lat;
		apiSet.lon = owner.lon;
		apiSet.woeid = owner.woeid;
		apiSet.timeZoneId = owner.timeZone;
		apiSet.view = null;

		// isTerminate is checked here and again in parseXML, so a stop request that arrives
		// between the two checks still keeps the parser from starting.
		if (!isTerminate) {
			parseXML(owner.context, apiSet);
		}
	}

	public void parseXML(Context context, APISetting apiSet) {
		if (!isTerminate) {
			owner.dataParser = new DataReceiveNParse(context, apiSet);
			owner.dataParser.mHandler = parseHandler;
			owner.dataParser.isTerminate = false;
			owner.dataParser.start();
		}
	}

	private Handler parseHandler = new RefreshHandler(TemperFragment$RefThread.this);
}
