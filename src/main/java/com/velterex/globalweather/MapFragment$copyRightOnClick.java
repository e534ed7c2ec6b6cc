package com.velterex.globalweather;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class MapFragment$copyRightOnClick implements View.OnClickListener {
	/* This Class is One of Contents In MapFragment */
	
	private Context context;
	private String provider;
	final MapFragment fragment;

	/**
	 * p must be non-null, since onClick calls equals on it.
	 */
	public MapFragment$copyRightOnClick(MapFragment f, Context c, String p) {
		fragment = f;
		context = c;
		provider = p;
	}
	
    @Override
    public void onClick(View v) {
    	Intent i = new Intent();
    	i.setAction(Intent.ACTION_VIEW);
        Uri uri;

        // The OSM link is the default, so any provider except "OCM" opens it.
        uri = Uri.parse("http://www.openstreetmap.org/copyright");
        if(provider.equals("OSM"))
			uri = Uri.parse("http://www.openstreetmap.org/copyright");
        else if(provider.equals("OCM"))
        	uri = Uri.parse("http://www.thunderforest.com");
		i.setData(uri);
		Intent.createChooser(i, "Warning");
		// Starts the VIEW intent directly, so the context must be able to start activities.
		context.startActivity(i);
    }		
}
