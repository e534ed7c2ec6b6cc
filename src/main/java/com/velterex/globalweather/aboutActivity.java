package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class aboutActivity extends Activity {

	public Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag and the no-title feature are set before setContentView, because
		// requesting a window feature after content is added throws.
		super.onCreate(savedInstanceState);
		//full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//this include must after the hidden setting
		setContentView(R.layout.about);
		context = aboutActivity.this;
		//set background image
		Drawable bg = MyFunc.getAssetImage(context,"bg"+"0");
		// The background is the asset "bg0", loaded through MyFunc.
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.about_relative);
		relative.setBackgroundDrawable(bg);
		//about company title set
		TextView titleName = (TextView) findViewById(R.id.about_title);
		titleName.setText(getString(R.string.company_name) );
		//about version name set
		String versionName = MyFunc.getVersionName(context, aboutActivity.class);
		TextView version = (TextView) findViewById(R.id.about_version);
		// If the version name cannot be read, the view keeps its layout text.
		if(versionName!=null) version.setText("Version "+versionName);
		//about Named by set
		TextView nameBY = (TextView) findViewById(R.id.about_nameBY);
		nameBY.setText(getString(R.string.about_nameBY));
	}

}
