/*
 * Shows an OpenStreetMap view with a touch overlay, the user's location and a scale bar. It opens
 * at (-5, 9) with zoom 1, or on a quake's position with zoom 8 when the activity's intent carries
 * a quake id. onCreateView picks a tile source by screen class and keeps the returned MapTile,
 * which then sets the attribution text. It also hands this fragment to MapChangeListener and
 * MapTapListener. onPause stops the threads held in dataReceiver and worker and turns off location
 * updates, and onResume turns only location back on.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class MapFragment extends Fragment {
    
	private View rootView;
	
	MyMapView mapView;
	Context context;
	DataReceiveNParse dataReceiver;
	
	protected MapTile current_tile = null;

	boolean stopped;
	
	// Asks for location updates only while the map is shown.
	private MyLocationNewOverlay myLocOverlay;
	
	// ***********************************************************************
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            
    	// The context comes from the container, so this needs a non-null container.
    	context = container.getContext();
    	
    	rootView = inflater.inflate(R.layout.map_fragment, container, false);
    	
    	//Get the map from the resources (declared in the fragment layout file)
    	mapView = (MyMapView)rootView.findViewById(R.id.mapview); 
    	MapTile tile_provider = setTileSource(context, mapView, 0);
    	current_tile = tile_provider;
    	
    	//Custom Routines
    	MyOverlay myOverlay = new MyOverlay(context, mapView);
    	mapView.getOverlays().add(myOverlay);
    	
    	//enable the zoom controls and multi-touch
    	mapView.setBuiltInZoomControls(true);
    	mapView.setMultiTouchControls(true);
    	
    	//set the min and max zoom levels
    	mapView.setMinZoomLevel(1);
    	mapView.setMaxZoomLevel(18);
    	mapView.setOnChangeListener(new MapChangeListener(this));
    	myOverlay.setOnTapListener(new MapTapListener(this));
        
    	setMapCopyRight(tile_provider);
    	
    	// center to the default location 
    	GeoPoint centerGeoPoint = new GeoPoint(-5, 9);
    	final IMapController mapController = mapView.getController();
    	mapController.setZoom(1);
    	// Opened from a quake's arrow, the map centres on the quake, near enough to see the place.
    	String quakeUid = getActivity().getIntent().getStringExtra("current_type");
    	if (quakeUid != null) {
    		Cursor quake = SQL_REC.getSignleton(context).slt_usgsPoint(quakeUid);
    		// The row's first column holds "lat lon" separated by one space, or "N/A" when the
    		// quake has no position. For example, "35.5 139.2" centres on (35.5, 139.2) at zoom 8.
    		// An empty cursor or "N/A" keeps the default (-5, 9) at zoom 1.
    		if (quake.moveToFirst() && !quake.getString(0).equals("N/A")) {
    			String[] latLon = quake.getString(0).split(" ");
    			centerGeoPoint = new GeoPoint(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
    			mapController.setZoom(8);
    		}
    		// The cursor and the database are closed whether or not a row matched.
    		quake.close();
    		SQL_REC.getSignleton(context).closeDB();
    	}
        
        //Location overlay on top of it
    	myLocOverlay = new MyLocationNewOverlay(context, mapView);
    	mapView.getOverlays().add(myLocOverlay);
    	myLocOverlay.enableFollowLocation();
    	myLocOverlay.enableMyLocation();
        
    	//Scale bar overlay
    	ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(context);
    	mapView.getOverlays().add(scaleBarOverlay);
    	
    	
    	//auto center when changed the screen width or height
    	mapView.getViewTreeObserver().addOnGlobalLayoutListener(new MapCenterLayoutListener(this, mapController, centerGeoPoint));

    	return rootView;
    }
    
    // ***********************************************************************
    
    public MapTile setTileSource(Context context, MyMapView mapView, int type) {
    	// Only the loop pass whose index equals type does anything, and only index 0 has a case.
    	// QVGA and WVGA screens get tile factor 1 (256-pixel tiles), and WXGA and 720p screens get
    	// factor 2 (512-pixel tiles).
    	int[] tile_menu = context.getResources().getIntArray(R.array.map_tile_providers);
    	int index_tile;

    	for(index_tile=0; index_tile<tile_menu.length; index_tile++) {
    		if(index_tile != type)
    			continue;
    		
    		switch(index_tile) {
    		case 0:
    			switch(MyFunc.getDisplay(context)) {
    			case DISPLAY_QVGA:
    			case DISPLAY_WVGA:
	    			mapView.setTileSource(new MapTileSource_OSM(1));
			    	return MapTile.OPEN_STREET_MAP_ZOOM_1;
    			case DISPLAY_WXGA:
    			case DISPLAY_720P:
	    			mapView.setTileSource(new MapTileSource_OSM(2));
			    	return MapTile.OPEN_STREET_MAP_ZOOM_2;
    			default:
    				// continue moves on to indexes that can't equal type, so the loop ends and the
    				// final return gives OPEN_STREET_MAP_ZOOM_2 without setting a source. The same
    				// happens for any type other than 0, or when map_tile_providers is too short
    				// to reach type.
    				continue;
    			}
    		}
    	}
		
    	return MapTile.OPEN_STREET_MAP_ZOOM_2;
    }
    
    // ***********************************************************************
    
    public void setMapCopyRight(MapTile tile) {
    	// Needs rootView, so it runs only after onCreateView has inflated the layout. Only the two
    	// OpenStreetMap values set text and a click target; any other MapTile leaves the view as
    	// the layout defines it.
    	TextView copy_right = (TextView)rootView.findViewById(R.id.osm_information);
    	
    	switch(tile) {
    	case OPEN_STREET_MAP_ZOOM_1:
    	case OPEN_STREET_MAP_ZOOM_2:
    		copy_right.setText(getString(R.string.copy_right_openstreet));
        	copy_right.setOnClickListener(new copyRightOnClick(this, context, "OSM"));
    		break;
    	default:
    		break;
    	}
    }
    
    // ***********************************************************************

    final String queryTimeZone(String lat, String lng, String ctz) {
    	// Returns the time_zone column of the first row that slt_near_tz gives for lat, lng and
    	// ctz, or null when there is no row. The cursor and the database are closed before
    	// returning.
    	SQL_SYS db_near_tz = new SQL_SYS(context);
		Cursor c = db_near_tz.slt_near_tz(lat, lng, ctz);
		String str_tz = null;
    	if (c.moveToFirst()) {
    		str_tz = c.getString(c.getColumnIndex("time_zone"));
    	}
    	c.close();
    	db_near_tz.close();
    	return str_tz;
    }
    
    // **********************************************************************
    
    public void stopThread() {
    	
        // Each thread is interrupted only if it is present and not already interrupted. Its
        // reference is then dropped, so a second call leaves it alone. dataReceiver gets both its
        // isTerminate flag and an interrupt. stopped is set on every call.
        if(dataReceiver != null && !dataReceiver.isInterrupted()) {
        	dataReceiver.isTerminate = true;
        	dataReceiver.interrupt();
        	dataReceiver = null;
        }

    	stopped = true;
		if(worker != null && !worker.isInterrupted()) {
			worker.interrupt();
			worker = null;
		}
    }

    
    private Thread worker = null;
  
    @Override
    public void onResume() {
    	super.onResume();
    	// myLocOverlay is created in onCreateView, which runs before the first onResume, so it is
    	// not null here.
    	myLocOverlay.enableMyLocation();
    }

    /**
     * Threads are stopped on every pause, and onResume does not restart them. Location updates stop
     * too, and onResume asks for them again.
     */
    @Override
    public void onPause() {
    	super.onPause();
    	stopThread();
    	myLocOverlay.disableMyLocation();
    }

	/**
	 * Each constant carries its index, 0 to 7, as value. setTileSource only ever returns the two
	 * OPEN_STREET_MAP constants.
	 */
	public enum MapTile {
		OPEN_STREET_MAP_ZOOM_1(0),
		OPEN_STREET_MAP_ZOOM_2(1),
		OPEN_CYCLE_MAP_ZOOM_1(2),
		OPEN_CYCLE_MAP_ZOOM_2(3),
		MAPQUEST_SAT_ZOOM_1(4),
		MAPQUEST_SAT_ZOOM_2(5),
		GOOLE_MAP_ZOOM_1(6),
		GOOLE_MAP_ZOOM_2(7);

		private int value;  
	    private MapTile(int value) {
	            this.value = value;  
	    }

	    public int getValue() {
	            return value;  
	    }  
	};

	public static class copyRightOnClick implements View.OnClickListener {
		/* This Class is One of Contents In MapFragment */

		private Context context;
		private String provider;
		final MapFragment fragment;

		public copyRightOnClick(MapFragment f, Context c, String p) {
			fragment = f;
			context = c;
			provider = p;
		}

	    @Override
	    public void onClick(View v) {
	    	Intent i = new Intent();
	    	i.setAction(Intent.ACTION_VIEW);
	        Uri uri;

	        uri = Uri.parse("http://www.openstreetmap.org/copyright");
	        if(provider.equals("OSM"))
				uri = Uri.parse("http://www.openstreetmap.org/copyright");
	        else if(provider.equals("OCM"))
	        	uri = Uri.parse("http://www.thunderforest.com");
			i.setData(uri);
			Intent.createChooser(i, "Warning");
			context.startActivity(i);
	    }		
	}
}
