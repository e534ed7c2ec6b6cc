/*
 * Hosts a MapFragment full screen, shows an attention dialog on each resume until the user opts
 * out, and rebuilds the main tab content when it is destroyed. The activity and its fragment are
 * published in static fields that each onCreate overwrites. The preference map_dont_show_again,
 * set through the dialog's checkbox listener, decides whether the dialog appears, and onPause
 * dismisses it. On destroy, refershMain reads MyFunc's current-fragment marker and commits a new
 * Global, Continent or Temper fragment into realtabcontent through the shared MyFunc transaction.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

public class MapActivity extends FragmentActivity{
	
	public static MapFragment mapFragment;
	public static Activity activity;	
	
	Dialog attentionDialog = null;
	private Context context;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map);
        
        activity = this;
        context = this;
        mapFragment = new MapFragment();
        // replace puts the new fragment into layoutMap, dropping any fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutMap, mapFragment).commit();        
	}
	
	@Override
	protected void onResume() {
		SharedPreferences pref = getSharedPreferences(MyFunc.WORLD_PREFERENCE, Activity.MODE_PRIVATE);
		LayoutInflater inflater = LayoutInflater.from(this);        
        View viewFunc = inflater.inflate(R.layout.alertdialog_attention, null);
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(true);
        alert.setView(viewFunc);
        alert.setTitle("Attention");
        alert.setMessage(getString(R.string.map_attention));     
        
        // The dialog is built on every resume but shown only while the preference is false; the
        // checkbox listener is attached either way, on a view that stays off screen when the
        // dialog is skipped.
        if(!pref.getBoolean("map_dont_show_again", false)){
        	attentionDialog = alert.show();	
        }

        CheckBox chkMapDont = (CheckBox) viewFunc.findViewById(R.id.checkBoxMapDont);     
        chkMapDont.setOnClickListener(new DontShowAgainClickListener(this, chkMapDont, pref));
        
		super.onResume();
	}
	
	/** The attention dialog goes with the screen; onResume shows it again. */
	@Override
	protected void onPause() {
		super.onPause();
		if (attentionDialog != null) {
			attentionDialog.dismiss();
		}
	}
	
	public void refershMain(){
		if(MyFunc.FRAGMENT_CURRENT.equals(MyFunc.FRAGMENT_GLOBAL)){			
        	MyFunc.FRAGMENT_TRANSACTION.replace(R.id.realtabcontent, GlobalFragment.newInstance(MyFragmentActivity.page)); 
	    	// commitAllowingStateLoss lets the commit go through even after the activity state has
	    	// been saved.
	    	MyFunc.FRAGMENT_TRANSACTION.commitAllowingStateLoss();	
	    	
        }
        
        if(MyFunc.FRAGMENT_CURRENT.equals(MyFunc.FRAGMENT_CONTINENT)){
        	MyFunc.FRAGMENT_TRANSACTION.replace(R.id.realtabcontent, ContinentFragment.newInstance(MyFragmentActivity.page, MyFunc.FRAGMENT_CONTINENT_CODE));
	    	MyFunc.FRAGMENT_TRANSACTION.commitAllowingStateLoss();
        }
        	
        if(MyFunc.FRAGMENT_CURRENT.equals(MyFunc.FRAGMENT_TEMPER)){
        	MyFunc.FRAGMENT_TRANSACTION.replace(R.id.realtabcontent, TemperFragment.newInstance(MyFragmentActivity.page, MyFunc.FRAGMENT_TEMPER_ID));
	    	MyFunc.FRAGMENT_TRANSACTION.commitAllowingStateLoss();       	
        }     
	}
	
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		refershMain();
	}

}
