/*
 * Opens a small dialog without a title when a city cell is long-pressed, offering a delete choice
 * and a rename choice. The pressed city's gridIdx is read from the current page's grid list at the
 * pressed position. That index, the position, the dialog and the page's GridView then go to
 * GridItemClickListener, which handles the chosen item.
 */
package com.velterex.globalweather;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.Map;

public class ContinentFragment$contiGridViewOnLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
	final ContinentFragment fragment;
	
	public ContinentFragment$contiGridViewOnLongClickListener(ContinentFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, long id)
	{
		// With no pages built there is no grid list to index, so the press is ignored; returning
		// false leaves the event unconsumed.
		if(fragment.pageViews == null || fragment.pageViews.length == 0)
		  return false;
		
		// The page comes from refrPagePos, the page the fragment marks as current, not from the
		// pressed parent, so the position is read against that page's list.
		final GridView gridView = (GridView)fragment.pageViews[fragment.refrPagePos].findViewById(R.id.pageViewGridView);
		// Each row is a map built by addListItem, and gridIdx holds the city's record index as a
		// string.
		final String gridIdx = (String)((Map) fragment.gridLists[fragment.refrPagePos].get(position)).get("gridIdx");
		final View gridview_menu = fragment.inflater.inflate(R.layout.grid_item_menu, null);
		final ListView listView = (ListView) gridview_menu.findViewById(R.id.grid_item_listview);
		// 配置物件並註冊列表
		ArrayAdapter<String> dialog_items_adapter = new ArrayAdapter<String>(fragment.context, android.R.layout.simple_list_item_1);	
		dialog_items_adapter.add(fragment.getString(R.string.title_choose_delete));
		dialog_items_adapter.add(fragment.getString(R.string.continent_dialog_title_rename_city));
		final Dialog dialog = new Dialog(fragment.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(gridview_menu);
		dialog.show();
		listView.setAdapter(dialog_items_adapter);
		listView.setOnItemClickListener(new GridItemClickListener(this, dialog, gridIdx, position, gridView));
		// As in the early exit, false leaves the long press unconsumed after the dialog has
		// opened.
		return false;
	}
}
