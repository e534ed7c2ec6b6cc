/*
 * Confirm handler for the rename dialog that saves the trimmed input as the city's custom name. It
 * writes the name into the grid entry at index and stores it in SQL_REC under cityId. It then sets
 * a new GridAdapter so the cell shows the new name. Blank or whitespace-only input changes
 * nothing.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;

import java.util.Map;

 class RenameCityConfirmListener implements DialogInterface.OnClickListener {

		private final String cityId;
		private final int index;
		private final GridView gridView;
		final GridItemClickListener parent;
		private final EditText cityInput;
		
		RenameCityConfirmListener(GridItemClickListener parent, int index, EditText cityInput, String cityId, GridView gridView){
			this.parent = parent;
			this.index = index;
			this.cityInput = cityInput;
			this.cityId = cityId;
			this.gridView = gridView;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The map is the list's own entry, so put already changes the list, and the later set
			// stores the same object again.
			Map<String,String> map = (Map<String, String>) parent.listener.fragment.gridLists[parent.listener.fragment.refrPagePos].get(this.index);
			// The input is trimmed first, so only spaces count as empty; e.g. "  Oslo " is saved
			// as "Oslo".
			if(!this.cityInput.getText().toString().trim().equals("")){
                map.put("gridCity", this.cityInput.getText().toString().trim());

                // The name is saved under cityId, and the database is closed right after the
                // write.
                SQL_REC.getSignleton(this.parent.listener.fragment.context).updateCustomCityNm(this.cityId, this.cityInput.getText().toString().trim());
                SQL_REC.getSignleton(this.parent.listener.fragment.context).closeDB();

                this.parent.listener.fragment.gridLists[this.parent.listener.fragment.refrPagePos].set(this.index, map);

                GridAdapter adapter = new GridAdapter(this.parent.listener.fragment.context, this.parent.listener.fragment.gridLists[this.parent.listener.fragment.refrPagePos], R.layout.grid_item, new String[] { "gridIdx", "gridCity", "gridCountry", "gridTemp", "gridWeaValue", "gridHumi", "gridWind", "gridImg", "gridTime", "gridTimeZone", "gridFullTime"}, new int[] { R.id.gridIdx, R.id.gridCity, R.id.gridCountry, R.id.gridTemp, R.id.gridWeaValue, R.id.gridHumi, R.id.gridWind, R.id.gridImg, R.id.gridTime, R.id.gridTimeZone, R.id.gridFullTime });
                adapter.notifyDataSetChanged();
                this.gridView.invalidateViews();
                // Setting a new adapter makes the grid rebuild its cells from the edited list.
                this.gridView.setAdapter(adapter);
            }
		}
	}
