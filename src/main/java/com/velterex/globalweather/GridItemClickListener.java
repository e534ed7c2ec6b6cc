/*
 * Item handler for a menu dialog about one city cell: row id 0 opens a delete confirmation, and
 * any other id opens a rename dialog. Both follow-up dialogs use the fragment's context and cannot
 * be cancelled, so the user must press a button. To prefill the rename field, it uses a stored
 * custom name if there is one. Otherwise it uses a localized city or state name from SQL_SYS
 * chosen by the prefix of state_city_id, or the raw city column. The confirm listeners get this
 * object and reach the fragment through its listener field.
 */
package com.velterex.globalweather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

	class GridItemClickListener implements AdapterView.OnItemClickListener{
		/**
		 * gridIdx of the chosen city, used as the database key by both dialogs.
		 */
		private final String cityId;
		private final int index;
		private final GridView gridView;
		final ContinentFragment$contiGridViewOnLongClickListener listener;
		/**
		 * The menu dialog that produced this click. It is dismissed before either follow-up dialog
		 * opens.
		 */
		private final Dialog dialog;
		
		GridItemClickListener(ContinentFragment$contiGridViewOnLongClickListener listener, Dialog dialog, String cityId, int index, GridView gridView){
			this.listener = listener;
			this.dialog = dialog;
			this.cityId = cityId;
			this.index = index;
			this.gridView = gridView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
            // Only row id 0 means delete. Every other id, not just 1, goes to rename.
            if(id == 0){
				dialog.dismiss();				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(listener.fragment.context);								
				alertDialog.setTitle(listener.fragment.context.getString(R.string.continent_dialog_title_delete_city_from_list));							
				alertDialog.setCancelable(false);
				
				alertDialog.setPositiveButton(listener.fragment.context.getString(R.string.continent_dialog_btnOK), new DeleteCityConfirmListener(this, this.cityId, index, this.gridView));				
                alertDialog.setNegativeButton(listener.fragment.context.getString(R.string.continent_dialog_btnCancel), new CancelDeleteCityListener(this));					
				alertDialog.create().show();
            }else{
                dialog.dismiss();
                LayoutInflater factory;
                View textEntryView;
                EditText cityInput;
                Cursor rec;              
                factory = LayoutInflater.from(listener.fragment.context);
                textEntryView = factory.inflate(R.layout.continent_rename_city_layout, null);
                cityInput = (EditText) textEntryView.findViewById(R.id.continent_rename_city);
                // Reads the city's row. If no row is found, the input stays empty and the dialog
                // still opens.
                rec = SQL_REC.getSignleton(listener.fragment.context).slt_MyWeaByIdx(this.cityId);
                String city = null;
                String cityID = null;
                if (rec.moveToFirst()) {
                    city = rec.getString(rec.getColumnIndex("custom_cityName"));
                    // A non-null custom_cityName is used first; otherwise the name comes from
                    // state_city_id.
                    if(city == null){
                        cityID = rec.getString(rec.getColumnIndex("state_city_id"));
                        if(cityID != null){
                            // An id without an underscore carries no type, so the stored city
                            // column is used as it is.
                            if(cityID.indexOf("_") == -1){
                                city = rec.getString(rec.getColumnIndex("city"));
                            }else{
                                // The id is split at the underscore into a type and a key; e.g.
                                // "city_12" gives type "city" and idx "12".
                                String type = cityID.split("_")[0];
                                String idx = cityID.split("_")[1];
                                SQL_SYS my = new SQL_SYS(listener.fragment.context);
                                Cursor rec2 = null;    
                                // contains, not equals, is used, and city is checked before state,
                                // so a type containing both words takes this branch.
                                if(type.contains("city")){
                                    rec2 = my.slt_city_lang(idx);
                                    if(rec2.moveToFirst()){
                                        // The column is chosen by the fragment's lang; e.g. lang
                                        // "en" reads city_en. If no row matches, city stays null.
                                        city = rec2.getString(rec2.getColumnIndex("city_" + listener.fragment.lang));
                                    }    
                                }else if(type.contains("state")){
                                    rec2 = my.slt_state_lang(idx);
                                    if(rec2.moveToFirst()){
                                        city = rec2.getString(rec2.getColumnIndex("state_" + listener.fragment.lang));
                                    }
                                }else{
                                    // Other types fall back to the stored city column. rec2 stays
                                    // null on this path, which is why it is checked before
                                    // closing.
                                    city = rec.getString(rec.getColumnIndex("city"));
                                }
                                if(rec2 != null){
                                    rec2.close();
                                }
                                my.close();
                            }
                        }                  
                    }else{                        
                        city = rec.getString(rec.getColumnIndex("custom_cityName"));
                    }   
                    cityInput.setText(city);
                    if(city != null){
                        // Puts the cursor after the prefilled name so typing adds to its end.
                        cityInput.setSelection(city.length());
                    }
                }
                rec.close();
                // The SQL_REC database is closed before the rename dialog is shown.
                SQL_REC.getSignleton(listener.fragment.context).closeDB();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(listener.fragment.context);
                alertDialog.setTitle(listener.fragment.context.getString(R.string.continent_dialog_title_rename_city));
                alertDialog.setCancelable(false);
                alertDialog.setView(textEntryView);
                // The EditText is handed to the confirm listener, which reads its text only when
                // OK is pressed.
                alertDialog.setPositiveButton(listener.fragment.context.getString(R.string.ok), new RenameCityConfirmListener(this, index, cityInput, this.cityId, this.gridView));			   
				alertDialog.setNegativeButton(listener.fragment.context.getString(R.string.btn_cancel), new CancelRenameCityListener(this));
                alertDialog.create().show();   			
            }
		}		
	}
