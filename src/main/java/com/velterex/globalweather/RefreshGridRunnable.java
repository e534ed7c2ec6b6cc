/*
 * Runnable that copies refresh results from refreshedMaps into the current page's city list and
 * rebinds its grid. It does nothing once the refresh is stopped or when the fragment has no
 * receiver. Each result replaces, in place, the list entry with the same gridIdx, so the cell
 * order is kept. A new GridAdapter is set only if some cities were requested, and
 * receiver.gridShown is reset whenever pages exist.
 */
package com.velterex.globalweather;

import android.widget.GridView;

import java.util.Map;

	class RefreshGridRunnable implements Runnable
	{
		final ContinentFragment$refreshOnClickListener listener;
		
		RefreshGridRunnable(ContinentFragment$refreshOnClickListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void run()
		{
			boolean stopped = listener.stopped;
			if (listener.fragment.receiver == null || stopped)
			{
				return;
			}
			else
			{
				listener.updatEndColor(listener.refreshedMaps);
				if (listener.fragment.pageViews.length != 0)
				{
					GridView gridView = (GridView) listener.fragment.pageViews[listener.fragment.refrPagePos].findViewById(R.id.pageViewGridView);
					// Each result goes to the row of the city it carries.
					for(int k = 0; k < listener.refreshedMaps.size(); k++)
					{
						for(int m = 0; m < listener.fragment.gridLists[listener.fragment.refrPagePos].size(); m++)
						{
							if(((Map<String, String>)listener.refreshedMaps.get(k)).get("gridIdx").equals(((Map<String, String>)listener.fragment.gridLists[listener.fragment.refrPagePos].get(m)).get("gridIdx")))
							{
								// Removing and then adding at m keeps the position; e.g. a result
								// for gridIdx 7 found at m 3 sits at index 3 again.
								listener.fragment.gridLists[listener.fragment.refrPagePos].remove(m);
								listener.fragment.gridLists[listener.fragment.refrPagePos].add(m, (Map<String, String>)listener.refreshedMaps.get(k));
							}
						}
					}
					// An empty refreshingIdxs means nothing was requested, so the grid keeps its
					// current adapter.
					if(listener.refreshingIdxs.size() > 0)
					{
						// The receiver gets the same list object, not a copy, so later edits to
						// the page list show there too.
						listener.fragment.receiver.gridData = listener.fragment.gridLists[listener.fragment.refrPagePos];
						GridAdapter adapter = new GridAdapter(listener.fragment.context, listener.fragment.gridLists[listener.fragment.refrPagePos], R.layout.grid_item, new String[] { "gridIdx", "gridCity", "gridCountry", "gridTemp", "gridWeaValue", "gridHumi", "gridWind", "gridImg", "gridTime", "gridTimeZone", "gridFullTime" }, new int[] { R.id.gridIdx, R.id.gridCity, R.id.gridCountry, R.id.gridTemp, R.id.gridWeaValue, R.id.gridHumi, R.id.gridWind, R.id.gridImg, R.id.gridTime, R.id.gridTimeZone, R.id.gridFullTime});
						adapter.notifyDataSetChanged();

						gridView.invalidateViews();
						gridView.setAdapter(adapter);
					}
					listener.fragment.receiver.gridShown = false;
					return;	
				}				
			}
		}

	}
