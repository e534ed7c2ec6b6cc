/*
 * Acts as the splash screen: on creation it shows a full-screen layout with an asset background,
 * clears local databases when the stored version name differs from the running one, copies the
 * bundled databases when they are missing, applies a UI language, starts a license check and then
 * posts a LaunchFragmentActivityRunnable after splashDelay. The language comes from the stored
 * pref_lang code or, on first run, from matching the device locale against MyFunc.langes_all; both
 * paths end in MyFunc.setLanguage. License callbacks either post the launch again or show a
 * retry/market/quit dialog, and onDestroy releases the license checker.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.Locale;

public class MainActivity extends ActionBarActivity implements GoogleLicense.GoogleLicenseCallbacks{
	
	/**
	 * Milliseconds the Handler waits before running the launch runnable; 1000 gives a one-second
	 * splash.
	 */
	private int splashDelay = 1000;
	/**
	 * License checker created in onCreate and null until then, which is why onDestroy tests it
	 * before use.
	 */
	GoogleLicense license;
	/**
	 * Set to this activity in onCreate and passed to every MyFunc helper and to the database
	 * copier.
	 */
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flags and the no-title request must come before setContentView, because
		// requestWindowFeature throws once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_cover);
	    context = this;
	
	    //----- background image
	    Drawable d =MyFunc.getAssetImage(context, "bg0");
	    RelativeLayout rl = (RelativeLayout) findViewById(R.id.relLayout);
	    // The background image is loaded by name from the app assets through MyFunc and set on the
	    // root relative layout.
	    rl.setBackgroundDrawable(d);
	         
	    //----- Check Version and Delete  Database
	    String nowVersion = MyFunc.getVersionName(context, MainActivity.class);
	    // Version bookkeeping lives in the shared WORLD_PREFERENCE file; a missing key reads as
	    // 1.00, so a fresh install is treated as coming from version 1.00.
	    SharedPreferences sp = getSharedPreferences(MyFunc.WORLD_PREFERENCE, Activity.MODE_PRIVATE);
	    String preVersion = sp.getString("pre_version_name", "1.00");
	    Log.e("nowVersion", nowVersion);
	    Log.e("preVersion", preVersion);
	    // The older database is removed only when the stored version parses as a number below
	    // 1.16: for example a stored 1.10 deletes myweather_db, while 1.20 or a non-numeric name
	    // leaves it, and parseFloat is reached only after isNumeric accepts the string.
	    if(MyFunc.isNumeric(preVersion) && Float.parseFloat(preVersion) < 1.16f) context.deleteDatabase("myweather_db");	    
	    // Any change of version name, upgrade or downgrade, deletes globalweather_db and records
	    // the new name; commit writes synchronously, so the new name is on disk before the startup
	    // continues.
	    if(!preVersion.equals(nowVersion)){  
	    	Log.e("deleteDatabase", "deleteDatabase");
	    	context.deleteDatabase("globalweather_db");
	        sp.edit().putString("pre_version_name", nowVersion).commit();       
	    } 
	    	    	    
	    //-----  Copy sqlite db from raw to apk
	    Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    // Both branches call copyDatabases, so the databases are checked and copied whatever the
	    // external storage state is.
	    if (isSDPresent) {
	        copyDatabases(context);
	    } else {
	    	copyDatabases(context);
	    }
	    
	    //-----  Get Pref Language, if not exist, default load en language
	    String nowLang = MyFunc.getFirstPrefLang(context);
	    // A null first preference means no language has been stored yet; the device locale picks
	    // one and its short code is saved as pref_lang, so later launches take the else branch.
	    if(nowLang == null){	    	
			 SharedPreferences pref = getSharedPreferences(MyFunc.WORLD_PREFERENCE, Activity.MODE_PRIVATE);
			 boolean bFound = false;			
			 // Locales are compared in their toString form, so an entry matches only on the exact
			 // string Locale.getDefault() yields, country part included, and the first matching
			 // index wins.
			 for(int i=0; i < MyFunc.langes_all.length; i++){
			    if(Locale.getDefault().toString().equals(MyFunc.langes_all[i].toString())){
		    		// Several langes_all indices share one language: for instance index 5 falls
		    		// into the 4–5 group, applies langes[1] and stores tw, and index 21 applies
		    		// langes[8] and stores pl. Each stored code is the one the else branch below
		    		// tests, so the saved value maps back to the same langes entry on the next
		    		// launch.
		    		switch(i){
		    		//en
		    		case 0: case 1: case 2: case 3:		MyFunc.setLanguage(context, MyFunc.langes[0]);	// Language
		    							    				pref.edit().putString("pref_lang", "en").commit();
		    							    				break;
		    		//tw
		    		case 4: case 5:		MyFunc.setLanguage(context, MyFunc.langes[1]);				// Language
		    							    				pref.edit().putString("pref_lang", "tw").commit();
		    							    				break;
		    		//cn
		    		case 6: case 7: case 8: case 9:		MyFunc.setLanguage(context, MyFunc.langes[2]);				// Language
		    							    				pref.edit().putString("pref_lang", "cn").commit();
		    							    				break;
		    		//jp
		    		case 10: case 11:		MyFunc.setLanguage(context, MyFunc.langes[3]);				// Language
		    							    				pref.edit().putString("pref_lang", "jp").commit();
		    							    				break;
		    		//ko
		    		case 12: case 13:		MyFunc.setLanguage(context, MyFunc.langes[4]);				// Language
		    							    				pref.edit().putString("pref_lang", "ko").commit();
		    							    				break;
		    		//de
		    		case 14: case 15:		MyFunc.setLanguage(context, MyFunc.langes[5]);				// Language
		    							    				pref.edit().putString("pref_lang", "de").commit();
		    							    				break;
		    		//fr
		    		case 16: case 17: case 18:		MyFunc.setLanguage(context, MyFunc.langes[6]);				// Language
		    							    				pref.edit().putString("pref_lang", "fr").commit();
		    							    				break;
		    		//it
		    		case 19: case 20:		MyFunc.setLanguage(context, MyFunc.langes[7]);				// Language
		    							    				pref.edit().putString("pref_lang", "it").commit();
		    							    				break;
		    		//pl
		    		case 21:	MyFunc.setLanguage(context, MyFunc.langes[8]);							// Language
		    					pref.edit().putString("pref_lang", "pl").commit();
		    					break;
		    		//gr
		    		case 22:	MyFunc.setLanguage(context, MyFunc.langes[9]);							// Language
		    					pref.edit().putString("pref_lang", "gr").commit();
		    					break;
		    		//ru
		    		case 23:	MyFunc.setLanguage(context, MyFunc.langes[10]);							// Language
		    					pref.edit().putString("pref_lang", "ru").commit();
		    					break;
		    		//ae
		    		case 24:	MyFunc.setLanguage(context, MyFunc.langes[11]);							// Language
		    					pref.edit().putString("pref_lang", "ae").commit();
		    					break;
		    		//ua
		    		case 25:	MyFunc.setLanguage(context, MyFunc.langes[12]);							// Language
		    					pref.edit().putString("pref_lang", "ua").commit();
		    					break;
		    		//ro
		    		case 26:	MyFunc.setLanguage(context, MyFunc.langes[13]);							// Language
		    					pref.edit().putString("pref_lang", "ro").commit();
		    					break;
		    		//in
		    		case 27:	MyFunc.setLanguage(context, MyFunc.langes[14]);							//Language
		    					pref.edit().putString("pref_lang", "in").commit();
		    					break;
		    		//tr
		    		case 28:	MyFunc.setLanguage(context, MyFunc.langes[15]);							//Language
		    					pref.edit().putString("pref_lang", "tr").commit();
		    					break;
		    		//nl
		    		case 29:	MyFunc.setLanguage(context, MyFunc.langes[16]);							//Language
		    					pref.edit().putString("pref_lang", "nl").commit();
		    					break;
		    					
		    		//hr
		    		case 30:	MyFunc.setLanguage(context, MyFunc.langes[17]);
		    					pref.edit().putString("pref_lang", "hr").commit();
		    					break;
		    		
		    		//es
		    		case 31:	MyFunc.setLanguage(context, MyFunc.langes[18]);
		    					pref.edit().putString("pref_lang", "es").commit();
		    					break;
		    					
		    		//cz
		    		case 32:	MyFunc.setLanguage(context, MyFunc.langes[19]);
		    					pref.edit().putString("pref_lang", "cz").commit();
		    					break;
		    					
		    		//fi
		    		case 33:	MyFunc.setLanguage(context, MyFunc.langes[20]);
		    					pref.edit().putString("pref_lang", "fi").commit();
		    					break;
		    		//bg
		    		case 34:	MyFunc.setLanguage(context, MyFunc.langes[21]);
		    					pref.edit().putString("pref_lang", "bg").commit();
		    					break;
		    		//pt
		    		case 35:	MyFunc.setLanguage(context, MyFunc.langes[22]);
		    					pref.edit().putString("pref_lang", "pt").commit();
		    					break;
		    		//se
		    		case 36:	MyFunc.setLanguage(context, MyFunc.langes[23]);
		    					pref.edit().putString("pref_lang", "se").commit();
		    					break;
		    					
		    		//vn
		    		case 37:	MyFunc.setLanguage(context, MyFunc.langes[24]);
		    					pref.edit().putString("pref_lang", "vn").commit();
		    					break;
		    					
		    		//hu
		    		case 38:	MyFunc.setLanguage(context, MyFunc.langes[25]);
		    					pref.edit().putString("pref_lang", "hu").commit();
		    					break;
		    		
		    		//sk
		    		case 39:	MyFunc.setLanguage(context, MyFunc.langes[26]);
		    					pref.edit().putString("pref_lang", "sk").commit();
		    					break;
		    					
		    		//no
		    		case 40:	MyFunc.setLanguage(context, MyFunc.langes[27]);
		    					pref.edit().putString("pref_lang", "no").commit();
		    					break;
		    		
		    		//dk
		    		case 41:	MyFunc.setLanguage(context, MyFunc.langes[28]);
		    					pref.edit().putString("pref_lang", "dk").commit();
		    					break;
		    		
		    		//rs
		    		case 42:	MyFunc.setLanguage(context, MyFunc.langes[29]);
		    					pref.edit().putString("pref_lang", "rs").commit();
		    					break;
		    		//ad
		    		case 43:	MyFunc.setLanguage(context, MyFunc.langes[30]);
		    					pref.edit().putString("pref_lang", "ad").commit();
		    					break;
		    		//lt
		    		case 44:	MyFunc.setLanguage(context, MyFunc.langes[31]);
		    					pref.edit().putString("pref_lang", "lt").commit();
		    					break;
		    		//lv
		    		case 45:	MyFunc.setLanguage(context, MyFunc.langes[32]);
		    					pref.edit().putString("pref_lang", "lv").commit();
		    					break;
		    					
		    		//ee
		    		case 46:	MyFunc.setLanguage(context, MyFunc.langes[33]);
		    					pref.edit().putString("pref_lang", "ee").commit();
		    					break;
		    					
		    		//id
		    		case 47:	MyFunc.setLanguage(context, MyFunc.langes[34]);
		    					pref.edit().putString("pref_lang", "id").commit();
		    					break;
		    		//th
		    		case 48:	MyFunc.setLanguage(context, MyFunc.langes[35]);
		    					pref.edit().putString("pref_lang", "th").commit();
		    					break;
		    		//kz
		    		case 49:	MyFunc.setLanguage(context, MyFunc.langes[36]);
		    					pref.edit().putString("pref_lang", "kz").commit();
		    					break;
		    		//is
		    		case 50:	MyFunc.setLanguage(context, MyFunc.langes[37]);
		    					pref.edit().putString("pref_lang", "is").commit();
		    					break;
		    		//pk
		    		case 51:	MyFunc.setLanguage(context, MyFunc.langes[38]);
		    					pref.edit().putString("pref_lang", "pk").commit();
		    					break;						
		    		//az
		    		case 52:	MyFunc.setLanguage(context, MyFunc.langes[39]);
		    					pref.edit().putString("pref_lang", "az").commit();
		    					break;
		    					
		    		//ge
		    		case 53:	MyFunc.setLanguage(context, MyFunc.langes[40]);
                                pref.edit().putString("pref_lang", "ge").commit();
                                break;
		    					
		    		//il
		    		case 54:	MyFunc.setLanguage(context, MyFunc.langes[41]);
		    					pref.edit().putString("pref_lang", "il").commit();
		    					break;
		    		//kh
		    		case 55:	MyFunc.setLanguage(context, MyFunc.langes[42]);
		    					pref.edit().putString("pref_lang", "kh").commit();
		    					break;					
		    					
		    		//za
		    		case 56:	MyFunc.setLanguage(context, MyFunc.langes[43]);
		    					pref.edit().putString("pref_lang", "za").commit();
		    					break;
		    		//la
		    		case 57:	MyFunc.setLanguage(context, MyFunc.langes[44]);
		    					pref.edit().putString("pref_lang", "la").commit();
		    					break;			
		    					
		    		//al
		    		case 58:	MyFunc.setLanguage(context, MyFunc.langes[45]);
		    					pref.edit().putString("pref_lang", "al").commit();
		    					break;
		    					
		    		//bd
		    		case 59:	MyFunc.setLanguage(context, MyFunc.langes[46]);
		    					pref.edit().putString("pref_lang", "bd").commit();
		    					break;
			    		
		    		}		    		
		    		// bFound becomes true for any matched index, and this break leaves the for
		    		// loop itself, not only the switch.
		    		bFound = true;
		    		break;
			    }
			 }
			 // With no locale match, English (langes[0]) is applied and en is stored, the same
			 // outcome as cases 0 to 3.
			 if(!bFound){
				MyFunc.setLanguage(context, MyFunc.langes[0]);	// Language
				pref.edit().putString("pref_lang", "en").commit();
			 }
	    }else{
	    	 // The stored code is mapped back to its langes index in the same order as the switch
	    	 // above; a code not listed here leaves the language untouched.
	    	 if(nowLang.equals("en")){	// Language
	    		 MyFunc.setLanguage(context, MyFunc.langes[0]);
	    	 }else if(nowLang.equals("tw")){
	    		 MyFunc.setLanguage(context, MyFunc.langes[1]);
	    	 }else if(nowLang.equals("cn")){
	    		 MyFunc.setLanguage(context, MyFunc.langes[2]);
	    	 }else if(nowLang.equals("jp")){
	    		 MyFunc.setLanguage(context, MyFunc.langes[3]);
	    	 }else if(nowLang.equals("ko")){
	    		 MyFunc.setLanguage(context, MyFunc.langes[4]);
	    	 }else if(nowLang.equals("de")){
	    		 MyFunc.setLanguage(context, MyFunc.langes[5]);
	    	 }else if(nowLang.equals("fr")){
	    		 MyFunc.setLanguage(context, MyFunc.langes[6]);
	    	 }else if(nowLang.equals("it")){
	    		 MyFunc.setLanguage(context, MyFunc.langes[7]);
	    	 }else if(nowLang.equals("pl")){	//pl
	    		 MyFunc.setLanguage(context, MyFunc.langes[8]);
	    	 }else if(nowLang.equals("gr")){	//gr
	    		 MyFunc.setLanguage(context, MyFunc.langes[9]);
	    	 }else if(nowLang.equals("ru")){	//ru
	    		 MyFunc.setLanguage(context, MyFunc.langes[10]);
	    	 }else if(nowLang.equals("ae")){	//ae
	    		 MyFunc.setLanguage(context, MyFunc.langes[11]);
	    	 }else if(nowLang.equals("ua")){	//ua
	    		 MyFunc.setLanguage(context, MyFunc.langes[12]);
	    	 }else if(nowLang.equals("ro")){	//ro
	    		 MyFunc.setLanguage(context, MyFunc.langes[13]);
	    	 }else if(nowLang.equals("in")){	//in
	    		 MyFunc.setLanguage(context, MyFunc.langes[14]);
	    	 }else if(nowLang.equals("tr")){	//tr
	    		 MyFunc.setLanguage(context, MyFunc.langes[15]);
	    	 }else if(nowLang.equals("nl")){	//nl
	    		 MyFunc.setLanguage(context, MyFunc.langes[16]);
	    	 }else if(nowLang.equals("hr")){	//hr
	    		 MyFunc.setLanguage(context, MyFunc.langes[17]);
	    	 }else if(nowLang.equals("es")){	//es
	    		 MyFunc.setLanguage(context, MyFunc.langes[18]);
	    	 }else if(nowLang.equals("cz")){	//cz
	    		 MyFunc.setLanguage(context, MyFunc.langes[19]);
	    	 }else if(nowLang.equals("fi")){	//fi
	    		 MyFunc.setLanguage(context, MyFunc.langes[20]);
	    	 }else if(nowLang.equals("bg")){	//bg
	    		 MyFunc.setLanguage(context, MyFunc.langes[21]);
	    	 }else if(nowLang.equals("pt")){	//pt
	    		 MyFunc.setLanguage(context, MyFunc.langes[22]);
	    	 }else if(nowLang.equals("se")){	//se
	    		 MyFunc.setLanguage(context, MyFunc.langes[23]);
	    	 }else if(nowLang.equals("vn")){	//vn
	    		 MyFunc.setLanguage(context, MyFunc.langes[24]);
	    	 }else if(nowLang.equals("hu")){	//hu
	    		 MyFunc.setLanguage(context, MyFunc.langes[25]);
	    	 }else if(nowLang.equals("sk")){	//sk
	    		 MyFunc.setLanguage(context, MyFunc.langes[26]);
	    	 }else if(nowLang.equals("no")){	//no
	    		 MyFunc.setLanguage(context, MyFunc.langes[27]);
	    	 }else if(nowLang.equals("dk")){	//dk
	    		 MyFunc.setLanguage(context, MyFunc.langes[28]);
	    	 }else if(nowLang.equals("rs")){	//rs
	    		 MyFunc.setLanguage(context, MyFunc.langes[29]);
	    	 }else if(nowLang.equals("ad")){	//ad
	    		 MyFunc.setLanguage(context, MyFunc.langes[30]);
	    	 }else if(nowLang.equals("lt")){	//lt
	    		 MyFunc.setLanguage(context, MyFunc.langes[31]);
	    	 }else if(nowLang.equals("lv")){	//lv
	    		 MyFunc.setLanguage(context, MyFunc.langes[32]);
	    	 }else if(nowLang.equals("ee")){	//ee
	    		 MyFunc.setLanguage(context, MyFunc.langes[33]);
	    	 }else if(nowLang.equals("id")){	//id
	    		 MyFunc.setLanguage(context, MyFunc.langes[34]);
	    	 }else if(nowLang.equals("th")){	//th
	    		 MyFunc.setLanguage(context, MyFunc.langes[35]);
	    	 }else if(nowLang.equals("kz")){	//kz
	    		 MyFunc.setLanguage(context, MyFunc.langes[36]);
	    	 }else if(nowLang.equals("is")){	//is
	    		 MyFunc.setLanguage(context, MyFunc.langes[37]);
	    	 }else if(nowLang.equals("pk")){	//pk
	    		 MyFunc.setLanguage(context, MyFunc.langes[38]);
	    	 }else if(nowLang.equals("az")){	//az
	    		 MyFunc.setLanguage(context, MyFunc.langes[39]);
	    	 }else if(nowLang.equals("ge")){	//ge
	    		 MyFunc.setLanguage(context, MyFunc.langes[40]);
	    	 }else if(nowLang.equals("il")){	//il
	    		 MyFunc.setLanguage(context, MyFunc.langes[41]);
	    	 }else if(nowLang.equals("kh")){	//kh
	    		 MyFunc.setLanguage(context, MyFunc.langes[42]);
	    	 }else if(nowLang.equals("za")){	//za
	    		 MyFunc.setLanguage(context, MyFunc.langes[43]);
	    	 }else if(nowLang.equals("la")){	//la
	    		 MyFunc.setLanguage(context, MyFunc.langes[44]);
	    	 }else if(nowLang.equals("al")){	//al
	    		 MyFunc.setLanguage(context, MyFunc.langes[45]);
	    	 }else if(nowLang.equals("bd")){	//bd
	    		 MyFunc.setLanguage(context, MyFunc.langes[46]);
	    	 }
	    }	
	    //----- Google License
	    license = new GoogleLicense(this);
	    // The checker was given this activity, which implements its callback interface, so results
	    // come back through onLicenseAllowed and onLicenseDontAllowed; startAPP is then called
	    // without waiting for that result.
	    license.doCheck();
	    //----- Start APP
	    startAPP();
	}
	
	/**
	 * Posts the launch runnable on a Handler bound to the calling thread's looper, to run after
	 * splashDelay milliseconds; it is invoked from onCreate and again from onLicenseAllowed, and
	 * each call posts its own runnable.
	 */
	public void startAPP(){
		new Handler().postDelayed(new LaunchFragmentActivityRunnable(MainActivity.this), splashDelay);
	}
	
		
	// Google License - called when the license check allows the app
    @Override
    public void onLicenseAllowed() {
        // Posts the launch through the same delayed path that onCreate uses.
        startAPP();
    }

    // Google License - called when the license check does not allow the app, decide if we
    // retry or quit.
    @Override
    public void onLicenseDontAllowed(boolean retry) {

        // The retry flag selects both the message and the positive button: true offers the retry
        // button with the retry prompt, false offers the market button with the don't-allow text.
        // The negative button and cancelling the dialog go to listeners built with this activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.google_license_title)
                .setMessage(retry ? R.string.google_license_retry_prompt
                        : R.string.google_license_dont_allow_dialog_main_2)

                .setPositiveButton(
                        retry ? R.string.google_license_retry_button
                                : R.string.google_license_market_button,
                        new RetryOrMarketClickListener(this, retry))

                .setNegativeButton(R.string.google_license_quit_button,
                        new QuitClickListener(this))

                .setOnCancelListener(
                        new FinishOnCancelListener(this))

                .create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the checker only if onCreate got far enough to create it.
        if (license != null) {
            license.onDestroy();
        }
    }
	
    
    @Override
	public void onBackPressed() {
		// super.onBackPressed is skipped, so the back key does not finish this activity while the
		// launch is pending.
		; //disable back-key
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cover, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();		
		// The settings item is consumed with no action; any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Each database is checked by name and copied with copyDB_rename only when checkDB returns
	 * false, so an existing database is left as it is; the SYS database is handled before the REC
	 * one.
	 */
	private void copyDatabases(Context context){
	   //-----  check sys database exist
	   copyRawDBtoAPK sys_dbapk = new copyRawDBtoAPK(context, copyRawDBtoAPK.dbName_SYS);
	   if(!sys_dbapk.checkDB(copyRawDBtoAPK.dbName_SYS)){
		  sys_dbapk.copyDB_rename(copyRawDBtoAPK.dbName_SYS); 	
	   }
	   
	   //-----  check rec database exist	   
	   copyRawDBtoAPK rec_dbapk = new copyRawDBtoAPK(context, copyRawDBtoAPK.dbName_REC);
	   if(!rec_dbapk.checkDB(copyRawDBtoAPK.dbName_REC)){
		  rec_dbapk.copyDB_rename(copyRawDBtoAPK.dbName_REC);
	   }
	   
	}

}
