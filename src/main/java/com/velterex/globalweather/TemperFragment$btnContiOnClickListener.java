/*
 * Handles the continent button: restores the top bar to its map look, looks up the current city's
 * continent code in the local database and replaces the content area with a ContinentFragment for
 * that code.
 */
package com.velterex.globalweather;

import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class TemperFragment$btnContiOnClickListener implements View.OnClickListener {
	final TemperFragment owner;
	public TemperFragment$btnContiOnClickListener(TemperFragment temperFragment) {
		owner=temperFragment;
	}
	@Override
	public void onClick(View v) {
		TemperFragment.lin
				.setBackgroundDrawable(MyFragmentActivity.bgResource_1);
		owner.titleText.setText("");
		owner.titleText.setVisibility(View.GONE);
		MyFragmentActivity.topMap.setVisibility(View.VISIBLE);

		// contiCode stays null when the city has no row, and it is passed on as null.
		String contiCode = null;
		SQL_REC sql_REC = SQL_REC.getSignleton(owner.context);
		Cursor contiCC = sql_REC.slt_ContiCode(owner.cityIdx);
		if (contiCC.moveToFirst()) {
			contiCode = contiCC.getString(contiCC
					.getColumnIndex("all_contiCode"));
		}
		contiCC.close();
		sql_REC.getSignleton(owner.context).closeDB();
		try {
			FragmentManager fragmentManager = owner.getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ContinentFragment contiFrag = ContinentFragment.newInstance(
					MyFragmentActivity.page, contiCode);
			ft.replace(R.id.realtabcontent, contiFrag);
			// Allowing state loss lets the switch go through after the activity state is saved;
			// any exception here is swallowed and the current page stays.
			ft.commitAllowingStateLoss();

		} catch (Exception e) {

		}
	}
}
