/*
 * Builds the continent screen: one ViewPager page per continent row in the database, each holding
 * a GridView of that continent's saved cities. An empty placeholder page sits before and after the
 * real ones, so pager position p shows continent p - 1. onCreateView reads continents and
 * localised names, fills each page's list through addListItem, installs the fixed-speed scroller
 * and starts the timer service and screen receiver. refillAry rebuilds the same arrays after pages
 * change. contiCodes, pageViews, gridViews and gridLists share one continent index, and
 * refrPagePos marks the one the refresh, minus and long-press listeners use.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ContinentFragment extends Fragment
{	
	/**
	 * Only the array matching prefLang is allocated by allocAryName; setBtmTxtContinet reads that
	 * same array.
	 */
	private String[] nameEn, nameJp, nameTw, nameDe, nameFr, nameCn, nameKo,  
	nameIt, namePl, nameBd,	nameGr, nameEs, nameSe, nameUa, nameTh, nameId, nameRs, 
	nameRu, nameTr, nameHr, nameVn, nameCz, nameNo, nameRo, nameSk, nameBg, namePt,
	nameIn, nameHu, nameAl, nameNl, nameFi,	nameAd, nameAe, nameDk, nameEe, nameIl, nameKh, 
	nameKz, nameLa, nameLt, nameLv, nameZa, nameAz, nameIs, nameGe, namePk; 
	/**
	 * Count of placeholder pages before the first continent; removeView uses it to keep off the
	 * trailing placeholder.
	 */
	int pageOffset = 1;
	int placeholderCount = 2; // pageList 只含前後兩個佔位頁時的大小
	/**
	 * Indexed by continent, not by pager position; it stays null when no continents load, and
	 * initCheck treats null as nothing to act on.
	 */
	View [] pageViews = null;
	/**
	 * One list of city maps per continent, at the same index as contiCodes.
	 */
	ArrayList[] gridLists;
	LayoutInflater inflater;
	ViewPager viewPager;
	APISetting apiSetting;
	/**
	 * Pager pages in order: leading placeholder, one page per continent, trailing placeholder, so
	 * its size is 2 when there are no continents.
	 */
	ArrayList<View> pageList;
	private GridView[] gridViews = null;
	public ContinentPagerAdapter mainViewPageAdpt = null;
	/**
	 * Static, so it refers to the ticker found by the most recently created view.
	 */
	static ScrollingTextView scrollingText;
	public Intent timeIntent;
	public boolean isRegistered = false;
	boolean isAlive;
    public int pageIndex = 0, showPageIndex = 1, refrPagePos = 0; // 第0頁為佔位頁, 第一個大洲從第1頁開始
    public Button btnGps, btnMinus;
    TimerService timerService;
    public Context context;
    public GpsService gps;
    Calendar calendar = Calendar.getInstance();
    public GpsOnClickListener gpsListener;
    DataReceiveNParse dataReceiver;
    public String sContiCode = null;
    String [] contiCodes;
    public GridTimeUpdateReceiver receiver;
    /**
     * Both statics are overwritten by each newInstance call, so they reflect only the newest
     * instance and page number.
     */
    public static ContinentFragment Fragment;
    String lang = null, prefLang = null;
    private BroadcastReceiver screenReceiver = null; 
    public static int FragmentPage;
    private View rootView;
    private ServiceConnection timerConnection = new TimerServiceConnection(this);
    /**
     * Pager position chosen by removeView and reapplied by refillAry once the new adapter is set;
     * while unset it is 0, the leading placeholder.
     */
    int pendingPage = 0;
    HtmlParser htmlParser = null;
    Thread referThread = null;
    /** Set while the page refresh waits for one city's weather; cleared by its answer or a stop. */
    volatile boolean awaitingResult;
    /** Pages loaded so far and pages in all, compared when an edge page is reached. */
    ArrayList<Integer> loadedPages = new ArrayList<Integer>();
    int totalPages;
    
    /**
     * The continent code travels in the arguments bundle under sContiCode and is read back in
     * onCreateView to pick the opening page.
     */
    public static ContinentFragment newInstance(int pageNumber, String contiCode)
    {
    	Fragment = new ContinentFragment();
    	FragmentPage = pageNumber;
    	Bundle args = new Bundle();
        args.putString("sContiCode", contiCode);
    	Fragment.setArguments(args);
    	return Fragment;
    }

    @Override
	public void onAttach(Activity activity) 
    {
		super.onAttach(activity);
    	// The activity serves as the context for database, service and receiver calls, so those
    	// calls need the fragment attached.
    	context = activity;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
		// prefLang keeps the user's language and picks the continent name column, while lang is
		// narrowed below to seven languages for the city, country and wind lookups.
		prefLang = lang = MyFunc.getPrefLang(context);
		
		// 防錯機制 or 此軟體翻譯範圍產生錯誤還不存在辭庫的的語系之防範
		if(lang.equals("en") == false && lang.equals("tw") == false && lang.equals("cn") == false &&
		   lang.equals("jp") == false && lang.equals("ko") == false && lang.equals("de") == false &&
		   lang.equals("fr") == false)
		{
			// Example: a stored language of it keeps prefLang as it, so continent names come from
			// name_it, while lang becomes en for the city and country columns.
			lang = "en";
		}
		
		this.inflater = inflater;
    	rootView = inflater.inflate(R.layout.continent_fragment, container, false);
        Bundle bundle = this.getArguments();
        if(bundle != null)
        {
        	if(bundle.containsKey("sContiCode"))
        	{
        		sContiCode = bundle.getString("sContiCode");
        	}
        }
        MyFunc.FRAGMENT_TRANSACTION = this.getFragmentManager().beginTransaction();
        MyFunc.FRAGMENT_CURRENT = MyFunc.FRAGMENT_CONTINENT;
        MyFunc.FRAGMENT_CONTINENT_CODE = sContiCode;
        // Requests are set to English, XML and metric whatever the chosen language; addListItem
        // later converts the Celsius value when Fahrenheit is chosen.
        apiSetting = new APISetting();
        apiSetting.lang = "en";
        apiSetting.mode = "xml";
        apiSetting.units = "metric";
        
        // A hidden add button means the continent controls are currently hidden; the chart and
        // refresh buttons are faded out and hidden, and the check on btmI decides whether the add,
        // minus, GPS and refresh buttons come back.
        if(MyFragmentActivity.btnAdd.getVisibility() == View.GONE)
        {
        	MyFragmentActivity.isTemperFragment = false;
        	// Runs alpha from 1 to 0 over 400 ms, so these four buttons fade out before being set
        	// GONE.
        	final Animation myFadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
        	myFadeInAnimation.setDuration(400);
        	
        	MyFragmentActivity.btnRefresh.startAnimation(myFadeInAnimation);
        	MyFragmentActivity.btnConti.startAnimation(myFadeInAnimation);
        	MyFragmentActivity.btn3hLineChart.startAnimation(myFadeInAnimation);
        	MyFragmentActivity.btnLineChart.startAnimation(myFadeInAnimation);
        	MyFragmentActivity.btnRefresh.setVisibility(View.GONE);
        	MyFragmentActivity.btnConti.setVisibility(View.GONE);
        	MyFragmentActivity.btn3hLineChart.setVisibility(View.GONE);
        	MyFragmentActivity.btnLineChart.setVisibility(View.GONE);
        	// The grid's ticker, the continent name, which the detail page hid, comes back.
        	MyFragmentActivity.btmViewGroup.findViewById(R.id.btmViewBottomText).setVisibility(View.VISIBLE);
        	// The layout params object is changed in place and set back so refresh sits left of
        	// the bottom group.
        	final RelativeLayout.LayoutParams layParms = (RelativeLayout.LayoutParams)MyFragmentActivity.btnRefresh.getLayoutParams();
        	layParms.addRule(RelativeLayout.LEFT_OF, R.id.btmViewGroup);
        	MyFragmentActivity.btnRefresh.setLayoutParams(layParms);
        	// Only an odd btmI restores the four buttons; with an even value refresh stays gone
        	// and the others keep their state.
        	if(MyFragmentActivity.btmI % 2 != 0)
        	{
        		final Animation myFadeInAnimation2 = new AlphaAnimation(0.0f, 1.0f); 
            	myFadeInAnimation2.setDuration(400);
            	MyFragmentActivity.btnAdd.startAnimation(myFadeInAnimation2);
            	MyFragmentActivity.btnMinus.startAnimation(myFadeInAnimation2);
            	MyFragmentActivity.btnGps.startAnimation(myFadeInAnimation2);
            	MyFragmentActivity.btnRefresh.startAnimation(myFadeInAnimation2);
            	MyFragmentActivity.btnRefresh.setVisibility(View.VISIBLE);
            	MyFragmentActivity.btnAdd.setVisibility(View.VISIBLE);
            	MyFragmentActivity.btnMinus.setVisibility(View.VISIBLE);
            	MyFragmentActivity.btnGps.setVisibility(View.VISIBLE);
        	}
        }
        // Even FragmentPage values reset the add button image, and odd ones keep whatever image it
        // had.
        if(FragmentPage % 2 == 0)
        	MyFragmentActivity.btnAdd.setBackgroundResource(R.drawable.image_add);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
    	scrollingText = (ScrollingTextView) MyFragmentActivity.btmViewGroup.findViewById(R.id.btmViewBottomText);
    	if(MyFragmentActivity.isBtmRelaCollapse)
    		scrollingText.setVisibility(View.VISIBLE);
    	
    	// The activity's shared buttons are rebound to listeners of this instance each time the
    	// view is created.
    	MyFragmentActivity.btnRefresh.setOnClickListener(new ContinentFragment$refreshOnClickListener(this));
        MyFragmentActivity.btnMinus.setOnClickListener(new ContinentFragment$minusOnClickListener(this));
        FragmentTransaction FragmentTransaction = this.getFragmentManager().beginTransaction();
    	// The GPS listener gets its own transaction and, through the static btm call, the context
    	// and this fragment's GpsService before it is bound to the GPS button.
    	gps = new GpsService(context);
        gpsListener = new GpsOnClickListener();
        GpsOnClickListener.btm(context, gps);
        gpsListener.transaction = FragmentTransaction;
    	btnGps = (Button) MyFragmentActivity.btmViewGroup.findViewById(R.id.btnGps);
        btnGps.setOnClickListener(gpsListener); 
    	
    	pageList = new ArrayList<View>();
        // slt_conti returns one row per continent, and its count sizes every per-continent array
        // below.
        SQL_REC db = SQL_REC.getSignleton(context);
	    Cursor cursor = db.slt_conti();
	    
	    if(cursor.getCount() == 0) // 沒有任何大洲
	    {
	    	cursor.close();
	        SQL_REC.getSignleton(context).closeDB();
	    	// With no continents the pager gets no adapter and neither the timer service nor the
	    	// screen receiver starts, so pageViews stays null.
	    	return rootView;
	    }
	    
	    // All per-continent arrays share the continent count as their length and are filled at the
	    // same index in the loop.
	    contiCodes = new String[cursor.getCount()];
	    allocAryName(cursor.getCount());
        pageViews = new View[cursor.getCount()];
        gridViews = new GridView[cursor.getCount()];
        gridLists = new ArrayList[cursor.getCount()];
        // Leading placeholder with no continent, which shifts every continent one pager position
        // to the right.
        View v = inflater.inflate(R.layout.pager_layout, null);
        pageList.add(v);
        // pageIndex is the shared write index for all per-continent arrays and advances once per
        // cursor row.
        if(contiCodes.length > pageIndex)
        {
        	while(cursor.moveToNext())
        	{
        		contiCodes[pageIndex] = cursor.getString(cursor.getColumnIndex("contiCode"));
        		// Only the name array for prefLang is filled; a language outside this chain fills
        		// none, and setBtmTxtContinet then sets no text.
        		if(prefLang.equals("en"))
        			nameEn[pageIndex] = cursor.getString(cursor.getColumnIndex("name_en"));
	            else if(prefLang.equals("tw"))
	            	nameTw[pageIndex] = cursor.getString(cursor.getColumnIndex("name_tw"));
	            else if(prefLang.equals("cn"))
					nameCn[pageIndex] = cursor.getString(cursor.getColumnIndex("name_cn"));
	            else if(prefLang.equals("jp"))
					nameJp[pageIndex] = cursor.getString(cursor.getColumnIndex("name_jp"));
	            else if(prefLang.equals("ko"))
					nameKo[pageIndex] = cursor.getString(cursor.getColumnIndex("name_ko"));
	            else if(prefLang.equals("de"))
					nameDe[pageIndex] = cursor.getString(cursor.getColumnIndex("name_de"));
	            else if(prefLang.equals("fr"))
					nameFr[pageIndex] = cursor.getString(cursor.getColumnIndex("name_fr"));
	            else if(prefLang.equals("it"))
					nameIt[pageIndex] = cursor.getString(cursor.getColumnIndex("name_it"));
	            else if(prefLang.equals("pl"))
					namePl[pageIndex] = cursor.getString(cursor.getColumnIndex("name_pl"));
	            else if(prefLang.equals("gr"))
					nameGr[pageIndex] = cursor.getString(cursor.getColumnIndex("name_gr"));
	            else if(prefLang.equals("ru"))
					nameRu[pageIndex] = cursor.getString(cursor.getColumnIndex("name_ru"));
	            else if(prefLang.equals("ae"))
					nameAe[pageIndex] = cursor.getString(cursor.getColumnIndex("name_ae"));
	            else if(prefLang.equals("ua"))
					nameUa[pageIndex] = cursor.getString(cursor.getColumnIndex("name_ua"));
	            else if(prefLang.equals("ro"))
					nameRo[pageIndex] = cursor.getString(cursor.getColumnIndex("name_ro"));
	            else if(prefLang.equals("in"))
					nameIn[pageIndex] = cursor.getString(cursor.getColumnIndex("name_in"));
	            else if(prefLang.equals("tr"))
					nameTr[pageIndex] = cursor.getString(cursor.getColumnIndex("name_tr"));
	            else if(prefLang.equals("nl"))
					nameNl[pageIndex] = cursor.getString(cursor.getColumnIndex("name_nl"));
	            else if(prefLang.equals("hr"))
					nameHr[pageIndex] = cursor.getString(cursor.getColumnIndex("name_hr"));
	            else if(prefLang.equals("es"))
					nameEs[pageIndex] = cursor.getString(cursor.getColumnIndex("name_es"));
	            else if(prefLang.equals("cz"))
					nameCz[pageIndex] = cursor.getString(cursor.getColumnIndex("name_cz"));
	            else if(prefLang.equals("fi"))
					nameFi[pageIndex] = cursor.getString(cursor.getColumnIndex("name_fi"));
	            else if(prefLang.equals("bg"))
					nameBg[pageIndex] = cursor.getString(cursor.getColumnIndex("name_bg"));
	            else if(prefLang.equals("pt"))
					namePt[pageIndex] = cursor.getString(cursor.getColumnIndex("name_pt"));
	            else if(prefLang.equals("se"))
					nameSe[pageIndex] = cursor.getString(cursor.getColumnIndex("name_se"));
	            else if(prefLang.equals("vn"))
					nameVn[pageIndex] = cursor.getString(cursor.getColumnIndex("name_vn"));
	            else if(prefLang.equals("hu"))
					nameHu[pageIndex] = cursor.getString(cursor.getColumnIndex("name_hu"));
	            else if(prefLang.equals("sk"))
					nameSk[pageIndex] = cursor.getString(cursor.getColumnIndex("name_sk"));
	            else if(prefLang.equals("no"))
					nameNo[pageIndex] = cursor.getString(cursor.getColumnIndex("name_no"));
	            else if(prefLang.equals("dk"))
					nameDk[pageIndex] = cursor.getString(cursor.getColumnIndex("name_dk"));
	            else if(prefLang.equals("rs"))
					nameRs[pageIndex] = cursor.getString(cursor.getColumnIndex("name_rs"));
	            else if(prefLang.equals("ad"))
					nameAd[pageIndex] = cursor.getString(cursor.getColumnIndex("name_ad"));
	            else if(prefLang.equals("lt"))
					nameLt[pageIndex] = cursor.getString(cursor.getColumnIndex("name_lt"));
	            else if(prefLang.equals("lv"))
					nameLv[pageIndex] = cursor.getString(cursor.getColumnIndex("name_lv"));
	            else if(prefLang.equals("ee"))
					nameEe[pageIndex] = cursor.getString(cursor.getColumnIndex("name_ee"));
	            else if(prefLang.equals("id"))
					nameId[pageIndex] = cursor.getString(cursor.getColumnIndex("name_id"));
	    	    else if(prefLang.equals("th"))
	    	    	nameTh[pageIndex] = cursor.getString(cursor.getColumnIndex("name_th"));
	    	    else if(prefLang.equals("kz"))
	    	    	nameKz[pageIndex] = cursor.getString(cursor.getColumnIndex("name_kz"));
	    	    else if(prefLang.equals("is"))
	    	    	nameIs[pageIndex] = cursor.getString(cursor.getColumnIndex("name_is"));
	    	    else if(prefLang.equals("pk"))
	    	    	namePk[pageIndex] = cursor.getString(cursor.getColumnIndex("name_pk"));
	    	    else if(prefLang.equals("az"))
	    	    	nameAz[pageIndex] = cursor.getString(cursor.getColumnIndex("name_az"));
	    	    else if(prefLang.equals("ge"))
	    	    	nameGe[pageIndex] = cursor.getString(cursor.getColumnIndex("name_ge"));
	    	    else if(prefLang.equals("il"))
	    	    	nameIl[pageIndex] = cursor.getString(cursor.getColumnIndex("name_il"));
	    	    else if(prefLang.equals("kh"))
	    	    	nameKh[pageIndex] = cursor.getString(cursor.getColumnIndex("name_kh"));
	    	    else if(prefLang.equals("za"))
	    	    	nameZa[pageIndex] = cursor.getString(cursor.getColumnIndex("name_za"));
	    	    else if(prefLang.equals("la"))
	    	    	nameLa[pageIndex] = cursor.getString(cursor.getColumnIndex("name_la"));
	    	    else if(prefLang.equals("al"))
	    	    	nameAl[pageIndex] = cursor.getString(cursor.getColumnIndex("name_al"));
	    	    else if(prefLang.equals("bd"))
	    	    	nameBd[pageIndex] = cursor.getString(cursor.getColumnIndex("name_bd"));
	    	    pageViews[pageIndex] = inflater.inflate(R.layout.pager_layout, null);
	    	    pageList.add(pageViews[pageIndex]);
	    	    // Records pager position pageIndex + 1, the slot this continent takes after the
	    	    // leading placeholder.
	    	    loadedPages.add(pageIndex + 1);

	        	gridLists[pageIndex] = new ArrayList<Map<String, Object>>();
	        	// addListItem appends to and returns the same list, so the assignment keeps the
	        	// fresh instance.
	        	gridLists[pageIndex] = addListItem(gridLists[pageIndex], contiCodes[pageIndex]);
	        	
	        	// Keys and view ids pair by position, so a new column needs a key and a view id
	        	// added at the same place in both arrays.
	        	final GridAdapter gridAdapter = new GridAdapter(context, gridLists[pageIndex], R.layout.grid_item,
	    	        	new String[] 
    					{ "gridIdx", "gridCity", "gridCountry", "gridTemp", "gridWeaValue",  "gridHumi", "gridWind", "gridImg",  "gridTime", "gridTimeZone", "gridFullTime"}, 
    					new int[] 
    					{ R.id.gridIdx, R.id.gridCity, R.id.gridCountry, R.id.gridTemp, R.id.gridWeaValue, R.id.gridHumi, R.id.gridWind, R.id.gridImg, R.id.gridTime, R.id.gridTimeZone, R.id.gridFullTime} 
					);
	        	
	        	gridViews[pageIndex] = (GridView)pageViews[pageIndex].findViewById(R.id.pageViewGridView);
	        	gridViews[pageIndex].setAdapter(gridAdapter);
	        	// Every grid gets the same two listener classes; the long-press handler finds its
	        	// page through refrPagePos, not through this loop's index.
	        	gridViews[pageIndex].setOnItemClickListener(new ContinentItemClickListener(this));
	        	gridViews[pageIndex].setOnItemLongClickListener(new ContinentFragment$contiGridViewOnLongClickListener(this)); // refresh or delete a single city
	        	// A selector with colour 0 is fully transparent, so pressed cells show no
	        	// highlight.
	        	gridViews[pageIndex].setSelector(new ColorDrawable(0));
	        	
	        	// 若發現需要操作之位置, 進行校正
	        	if(sContiCode != null && sContiCode.equals(contiCodes[pageIndex]))
	        	{
	        		if(scrollingText != null)
	        			setBtmTxtContinet(pageIndex);
	        		// Example: if the requested code matches the third continent, index 2, the
	        		// pager opens at position 3 and refresh actions use index 2.
	        		showPageIndex = pageIndex + 1;
	        		refrPagePos = pageIndex;
	        	}
	        	pageIndex++;
    		}	    	
	    // The cursor and database are closed before the pages are handed to the pager.
	    cursor.close();
	    SQL_REC.getSignleton(context).closeDB();
	    View v2 = inflater.inflate(R.layout.pager_layout, null);
	    // Trailing placeholder page, after the last continent.
	    pageList.add(v2);
	    // The placeholders hold no continent, so the pages never all load: an edge page turns back.
	    totalPages = pageList.size();
	    mainViewPageAdpt = new ContinentPagerAdapter(this);
	    viewPager.setAdapter(mainViewPageAdpt);
	    viewPager.setOnPageChangeListener(new ContinentPageChangeListener(this));
	    viewPager.setCurrentItem(showPageIndex);// 首尾各有一個佔位頁, 真正的第一頁為 1
	    
	    // Replaces the pager's private mScroller by reflection so page turns use the 50 ms fixed
	    // scroller; if the field is missing or refuses access, the default scroller stays and
	    // nothing is shown.
	    try 
        {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ContinentFragment$FixedSpeedScroller scroller = new ContinentFragment$FixedSpeedScroller(this, viewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
        } 
        catch (NoSuchFieldException e) {} 
        catch (IllegalArgumentException e) {} 
        catch (IllegalAccessException e) {}
        
        // Service and screen receiver start only when continents exist; onDestroy undoes both.
        startTimerService();
	    registerScreenReceiver();
	    MyFragmentActivity.isTemperFragment = false;
	    return rootView;
        }
        // Reached when pageIndex is not below the continent count, so the loop is skipped and the
        // pager gets no adapter.
        return rootView;
    }
	
	/**
	 * Shows continent pos's name in the bottom ticker from the array for prefLang; pos indexes the
	 * continent arrays, not pager positions, and a language outside the chain leaves the text
	 * unchanged.
	 */
	public void setBtmTxtContinet(int pos)
    {
    	if(prefLang.equals("en"))
    		scrollingText.setText(nameEn[pos]);
        else if(prefLang.equals("tw"))
        	scrollingText.setText(nameTw[pos]);
        else if(prefLang.equals("cn"))
        	scrollingText.setText(nameCn[pos]);
        else if(prefLang.equals("jp"))
        	scrollingText.setText(nameJp[pos]);
        else if(prefLang.equals("ko"))
        	scrollingText.setText(nameKo[pos]);
        else if(prefLang.equals("de"))
        	scrollingText.setText(nameDe[pos]);
        else if(prefLang.equals("fr"))
        	scrollingText.setText(nameFr[pos]);
        else if(prefLang.equals("it"))
        	scrollingText.setText(nameIt[pos]);
        else if(prefLang.equals("pl"))
        	scrollingText.setText(namePl[pos]);
        else if(prefLang.equals("gr"))
        	scrollingText.setText(nameGr[pos]);
        else if(prefLang.equals("ru"))
        	scrollingText.setText(nameRu[pos]);
        else if(prefLang.equals("ae"))
        	scrollingText.setText(nameAe[pos]);
        else if(prefLang.equals("ua"))
        	scrollingText.setText(nameUa[pos]);
        else if(prefLang.equals("ro"))
        	scrollingText.setText(nameRo[pos]);
        else if(prefLang.equals("in"))
        	scrollingText.setText(nameIn[pos]);
        else if(prefLang.equals("tr"))
        	scrollingText.setText(nameTr[pos]);
        else if(prefLang.equals("nl"))
        	scrollingText.setText(nameNl[pos]);
        else if(prefLang.equals("hr"))
        	scrollingText.setText(nameHr[pos]);
        else if(prefLang.equals("es"))
        	scrollingText.setText(nameEs[pos]);
        else if(prefLang.equals("cz"))
        	scrollingText.setText(nameCz[pos]);
        else if(prefLang.equals("fi"))
        	scrollingText.setText(nameFi[pos]);
        else if(prefLang.equals("bg"))
        	scrollingText.setText(nameBg[pos]);
        else if(prefLang.equals("pt"))
        	scrollingText.setText(namePt[pos]);
        else if(prefLang.equals("se"))
        	scrollingText.setText(nameSe[pos]);
        else if(prefLang.equals("vn"))
        	scrollingText.setText(nameVn[pos]);
        else if(prefLang.equals("hu"))
        	scrollingText.setText(nameHu[pos]);
        else if(prefLang.equals("sk"))
        	scrollingText.setText(nameSk[pos]);
        else if(prefLang.equals("no"))
        	scrollingText.setText(nameNo[pos]);
        else if(prefLang.equals("dk"))
        	scrollingText.setText(nameDk[pos]);
        else if(prefLang.equals("rs"))
        	scrollingText.setText(nameRs[pos]);
        else if(prefLang.equals("ad"))
        	scrollingText.setText(nameAd[pos]);
        else if(prefLang.equals("lt"))
        	scrollingText.setText(nameLt[pos]);
        else if(prefLang.equals("lv"))
        	scrollingText.setText(nameLv[pos]);
        else if(prefLang.equals("ee"))
        	scrollingText.setText(nameEe[pos]);
        else if(prefLang.equals("id"))
        	scrollingText.setText(nameId[pos]);
        else if(prefLang.equals("th"))
        	scrollingText.setText(nameTh[pos]);
        else if(prefLang.equals("kz"))
        	scrollingText.setText(nameKz[pos]);
        else if(prefLang.equals("is"))
        	scrollingText.setText(nameIs[pos]);
        else if(prefLang.equals("pk"))
        	scrollingText.setText(namePk[pos]);
        else if(prefLang.equals("az"))
        	scrollingText.setText(nameAz[pos]);
        else if(prefLang.equals("ge"))
        	scrollingText.setText(nameGe[pos]);
        else if(prefLang.equals("il"))
        	scrollingText.setText(nameIl[pos]);
        else if(prefLang.equals("kh"))
        	scrollingText.setText(nameKh[pos]);
        else if(prefLang.equals("za"))
        	scrollingText.setText(nameZa[pos]);
        else if(prefLang.equals("la"))
        	scrollingText.setText(nameLa[pos]);
        else if(prefLang.equals("al"))
        	scrollingText.setText(nameAl[pos]);
        else if(prefLang.equals("bd"))
        	scrollingText.setText(nameBd[pos]);
    }
	
	/**
	 * Listens for screen on and off through ScreenOnReceiver on the activity context, so it has to
	 * be unregistered before that context ends, as onDestroy does.
	 */
	private void registerScreenReceiver()
    {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenOnReceiver(this);
        context.registerReceiver(screenReceiver, filter);
    }
	
	/**
	 * On API 7 and later, unregistering a receiver that is not registered throws
	 * IllegalArgumentException, and that case only clears the field; a successful unregister keeps
	 * the reference.
	 */
	private void unregisterScreenReceiver()
    {
		if (Build.VERSION.SDK_INT >= 7) 
		{
    		try
    		{
                context.unregisterReceiver(screenReceiver);
    		}
    		catch(IllegalArgumentException e)
    		{
    			screenReceiver = null;
    		}
        } 
		else 
        {
            context.unregisterReceiver(screenReceiver); 
            screenReceiver = null;
        }
    }
	
	/**
	 * Starts TimerService, registers receiver for its TIMER_SERVICE_WORLDTIME broadcasts with
	 * gridData set to the list at refrPagePos, and binds the service; isRegistered lets onResume
	 * rebind and unregisterTimeService undo this.
	 */
	public void startTimerService()
	{
        // 啟動背景Service
        timeIntent = new Intent(context, TimerService.class);
        // 啟動Service
        context.startService(timeIntent);
        // 綁定定時執行緒
    	IntentFilter Ifl = new IntentFilter("TIMER_SERVICE_WORLDTIME");
        receiver = new GridTimeUpdateReceiver(this);
        receiver.gridShown = false;
        receiver.gridData = gridLists[refrPagePos];
        context.registerReceiver(receiver, Ifl);
    	// BIND_AUTO_CREATE creates the service if needed; since it was also started with
    	// startService, unbinding alone does not stop it.
    	context.bindService(timeIntent, timerConnection, Context.BIND_AUTO_CREATE);
    	isRegistered = true;
	}
	
	/**
	 * Appends one map per saved city of continent sconticode to data and returns data itself.
	 * Display names come from the system tables in lang when state_city_id has the form kind_id,
	 * and a custom name wins over them. The temperature is rounded Celsius, converted when
	 * Fahrenheit is chosen. Each cell's local time is the saved server time shifted to its time
	 * zone plus the time elapsed since saving.
	 */
	public ArrayList<Map<String, Object>> addListItem(ArrayList<Map<String, Object>> data, String sconticode)
	{ 
		final SharedPreferences weaPref = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Activity.MODE_PRIVATE);
		final String tempUnit = weaPref.getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);
		SQL_REC db = SQL_REC.getSignleton(context);
		Cursor cursor = db.slt_gridMyWea(sconticode); 
		// moveToFirst followed by a counted loop with moveToNext; on an empty cursor the body
		// never runs and data comes back unchanged.
		cursor.moveToFirst();
		for (int i =0; i < cursor.getCount(); i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("gridIdx", cursor.getString(cursor.getColumnIndex("idx")));
			String city = null, country = null, state_city_id = cursor.getString(cursor.getColumnIndex("state_city_id"));
			// Example: city_123 splits into kind city and id 123, so names come from slt_city_lang
			// in the city_ and country_ columns for lang; parts after the second are ignored, and
			// state is tested only if city is absent.
			if(state_city_id != null && state_city_id.indexOf("_") != -1)
			{
				String city_state = state_city_id.split("_")[0];
				String id = state_city_id.split("_")[1];
				SQL_SYS db_sys = new SQL_SYS(context);
				Cursor cursor_info = null;
				if(city_state.contains("city"))
				{
					cursor_info = db_sys.slt_city_lang(id);
					if(cursor_info.moveToFirst())
					{
						city = cursor_info.getString(cursor_info.getColumnIndex("city_" + lang));
						country = cursor_info.getString(cursor_info.getColumnIndex("country_" + lang));
					}
				}
				else if(city_state.contains("state"))
				{
					cursor_info = db_sys.slt_state_lang(id);
					if(cursor_info.moveToFirst())
					{
						city = cursor_info.getString(cursor_info.getColumnIndex("state_" + lang));
						country = cursor_info.getString(cursor_info.getColumnIndex("country_" + lang));
					}
				}
				else
				{
					// A kind that contains neither "city" nor "state" uses the raw city and
					// country columns.
					city = cursor.getString(cursor.getColumnIndex("city"));
					country = cursor.getString(cursor.getColumnIndex("country"));
				}
				// cursor_info stays null in the raw-column branch, so only a lookup cursor is
				// closed.
				if(cursor_info != null)
				{
					cursor_info.close();
				}
				db_sys.close();
			}
			// A custom city name always wins; otherwise N/A selects the raw city column, and any
			// other id uses the looked-up name, which stays null when the id has no underscore or
			// no matching row.
			if(cursor.getString(cursor.getColumnIndex("custom_cityName")) == null)
			{
				if(!state_city_id.equals("N/A"))
					item.put("gridCity", city);
				else
					item.put("gridCity", cursor.getString(cursor.getColumnIndex("city")));	
			}
			else
			{
				item.put("gridCity",cursor.getString(cursor.getColumnIndex("custom_cityName")));
			}
			

			// Same rule as the city, without a custom override.
			if(!state_city_id.equals("N/A"))
				item.put("gridCountry", country);
			else
				item.put("gridCountry", cursor.getString(cursor.getColumnIndex("country")));
			
			// Coordinates and woeid ride along in the map but are not among the adapter's keys, so
			// they are never bound to views.
			item.put("refreshLat", cursor.getString(cursor.getColumnIndex("lat")));
			item.put("refreshLon", cursor.getString(cursor.getColumnIndex("lon")));
			item.put("refreshWoeid", cursor.getString(cursor.getColumnIndex("woeid")));
			// temp_value is treated as Celsius and rounded before any conversion; example: 21.6
			// becomes 22, shown as 22 followed by the unit, or passed as 22 to converTemp for
			// Fahrenheit.
			final int csUserTemp = Math.round(cursor.getFloat(cursor.getColumnIndex("temp_value")));
			if(tempUnit.equals(MyFunc.TEMPER_SCALE_FAHRENHEIT))
				item.put("gridTemp", MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, csUserTemp) + tempUnit);
			else 
				item.put("gridTemp", csUserTemp + tempUnit); 
			item.put("gridHumi", cursor.getString(cursor.getColumnIndex("humi_value")));
			// A null speed_name leaves gridWind unset and an empty one shows N/A; otherwise the
			// lowercased name is looked up with lang and the mean column for prefLang is used,
			// falling back to the raw name.
			if(cursor.getString(cursor.getColumnIndex("speed_name")) != null)
			{
				if(cursor.getString(cursor.getColumnIndex("speed_name")).equals(""))
				{
					item.put("gridWind", "N/A");
				}
				else
				{
					final SQL_SYS db_sys = new SQL_SYS(context);
					final Cursor cursor_info = db_sys.slt_speed_name(lang, cursor.getString(cursor.getColumnIndex("speed_name")).toLowerCase());
					if(cursor_info.moveToFirst())
					{
						item.put("gridWind", cursor_info.getString(cursor_info.getColumnIndex("mean_" + prefLang)));
					}
					else
					{
						item.put("gridWind", cursor.getString(cursor.getColumnIndex("speed_name")));
					}
					cursor_info.close();
					db_sys.close();
				}
			}
			// gridWeaValue stays null when wea_num has no row in the system table.
			String wea_num_mean = null;
			SQL_SYS sys = new SQL_SYS(context);
			Cursor cursor_wea_num = sys.slt_wea_num(cursor.getString(cursor.getColumnIndex("wea_num")));
			if(cursor_wea_num.moveToFirst())
			{
				wea_num_mean = cursor_wea_num.getString(cursor_wea_num.getColumnIndex("mean_" + prefLang));
			}
			cursor_wea_num.close();
			sys.close();
			item.put("gridWeaValue", wea_num_mean);
			item.put("gridImg", cursor.getString(cursor.getColumnIndex("wea_icon")));
			// timePass is the milliseconds since the user time was saved; the int cast holds up to
			// 2,147,483,647 ms, about 24.8 days.
			final String serverTime = PrefSystem.getServerTime(context);
			final long userTime = PrefSystem.getUserTimeInMillis(context);
			final int timePass = (int) (System.currentTimeMillis() - userTime);
			final String timezone = cursor.getString(cursor.getColumnIndex("time_zone"));
			String strTZLocalTime = MyFunc.timeZoneConvert(serverTime, timezone, timePass);
			// When the conversion yields null, the shared calendar keeps the time of the previous
			// row, or of fragment creation for the first, and that time is shown.
			if(strTZLocalTime != null)
				calendar.setTime(MyFunc.strToDate(strTZLocalTime)); // Note : to show time
			// fullTime keeps date and seconds in the map, while gridTime shows hours and minutes
			// only.
			final String fullTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", MyFunc.CONF_LOCALE).format(calendar.getTime());
			final String sTime = new SimpleDateFormat("HH:mm", MyFunc.CONF_LOCALE).format(calendar.getTime());
			item.put("gridFullTime", fullTime);
			item.put("gridTime", sTime);
			item.put("gridTimeZone", timezone);
			data.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		SQL_REC.getSignleton(context).closeDB();
		return data;
	}
	
	/**
	 * Removes page v through the adapter and moves to the position it returns; if that is the
	 * trailing placeholder it steps back one, for example getCount of 4 and a return of 3 moves
	 * the pager to 2.
	 */
	public void removeView(final View v)
	{
		int count = mainViewPageAdpt.removePage(viewPager, v);
		if (count == (mainViewPageAdpt.getCount() - pageOffset)) // 最後一頁為佔位頁, 退回前一頁
			count = count - 1;
		// Kept so refillAry can set the same page on the rebuilt pager.
		pendingPage = count;
		viewPager.setCurrentItem(count);
	}
	
	/**
	 * Recomputes only gridTime and gridFullTime for each map, leaving the other keys; a row from
	 * slt_time is only checked for presence, and without one the server time stays null and
	 * timePass 0.
	 */
	public ArrayList<Map<String, Object>> changeListItem(ArrayList<Map<String, Object>> data, String sconticode)
	{
		SQL_REC db = SQL_REC.getSignleton(context);
		for (int i = 0; i < data.size(); i++)
		{
			data.get(i).remove("gridTime");
			data.get(i).remove("gridFullTime");
		    String strServerTime = null;
		    int timePass = 0;
		    Cursor cursor = db.slt_time(data.get(i).get("gridIdx").toString());
		    if(cursor.moveToFirst())
			{
				strServerTime = PrefSystem.getServerTime(context);
				long userTime = PrefSystem.getUserTimeInMillis(context);
				timePass = (int) (System.currentTimeMillis() - userTime);
			}
			cursor.close();
			
			// Each map needs gridIdx and gridTimeZone set, as addListItem does, since toString is
			// called on both.
			String time_zone = data.get(i).get("gridTimeZone").toString();
			String strTZLocalTime = MyFunc.timeZoneConvert(strServerTime, time_zone, timePass);
			if(strTZLocalTime != null)
				calendar.setTime(MyFunc.strToDate(strTZLocalTime)); // Note : to show time
			String fullTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", MyFunc.CONF_LOCALE).format(calendar.getTime());
			String sTime = new SimpleDateFormat("HH:mm", MyFunc.CONF_LOCALE).format(calendar.getTime());
			data.get(i).put("gridFullTime", fullTime);
			data.get(i).put("gridTime", sTime);
		}
		SQL_REC.getSignleton(context).closeDB();
		return data;
	}
	
	/**
	 * Allocates only the name array for prefLang with count slots; the others keep their current
	 * value.
	 */
	public void allocAryName(int count)
	{
		if(prefLang.equals("en"))
			nameEn = new String[count];
        else if(prefLang.equals("tw"))
        	nameTw = new String[count];
        else if(prefLang.equals("cn"))
        	nameCn = new String[count];
        else if(prefLang.equals("jp"))
        	nameJp = new String[count];
        else if(prefLang.equals("ko"))
        	nameKo = new String[count];
        else if(prefLang.equals("de"))
        	nameDe = new String[count];
        else if(prefLang.equals("fr"))
        	nameFr = new String[count];
        else if(prefLang.equals("it"))
        	nameIt = new String[count];
        else if(prefLang.equals("pl"))
        	namePl = new String[count];
        else if(prefLang.equals("gr"))
        	nameGr = new String[count];
        else if(prefLang.equals("ru"))
        	nameRu = new String[count];
        else if(prefLang.equals("ae"))
        	nameAe = new String[count];
        else if(prefLang.equals("ua"))
        	nameUa = new String[count];
        else if(prefLang.equals("ro"))
        	nameRo = new String[count];
        else if(prefLang.equals("in"))
        	nameIn = new String[count];
        else if(prefLang.equals("tr"))
        	nameTr = new String[count];
        else if(prefLang.equals("nl"))
        	nameNl = new String[count];
        else if(prefLang.equals("hr"))
        	nameHr = new String[count];
        else if(prefLang.equals("es"))
			nameEs = new String[count];
        else if(prefLang.equals("cz"))
			nameCz = new String[count];
        else if(prefLang.equals("fi"))
			nameFi = new String[count];
        else if(prefLang.equals("bg"))
			nameBg = new String[count];
        else if(prefLang.equals("pt"))
			namePt = new String[count];
        else if(prefLang.equals("se"))
			nameSe = new String[count];
        else if(prefLang.equals("vn"))
			nameVn = new String[count];
        else if(prefLang.equals("hu"))
			nameHu = new String[count];
        else if(prefLang.equals("sk"))
			nameSk = new String[count];
        else if(prefLang.equals("no"))
			nameNo = new String[count];
        else if(prefLang.equals("dk"))
			nameDk = new String[count];
        else if(prefLang.equals("rs"))
			nameRs = new String[count];
        else if(prefLang.equals("ad"))
			nameAd = new String[count];
        else if(prefLang.equals("lt"))
			nameLt = new String[count];
        else if(prefLang.equals("lv"))
			nameLv = new String[count];
        else if(prefLang.equals("ee"))
			nameEe = new String[count];
        else if(prefLang.equals("id"))
			nameId = new String[count];
	    else if(prefLang.equals("th"))
	    	nameTh = new String[count];
	    else if(prefLang.equals("kz"))
	    	nameKz = new String[count];
	    else if(prefLang.equals("is"))
	    	nameIs = new String[count];
	    else if(prefLang.equals("pk"))
	    	namePk = new String[count];
	    else if(prefLang.equals("az"))
	    	nameAz = new String[count];
	    else if(prefLang.equals("ge"))
	    	nameGe = new String[count];
	    else if(prefLang.equals("il"))
	    	nameIl = new String[count];
	    else if(prefLang.equals("kh"))
	    	nameKh = new String[count];
	    else if(prefLang.equals("za"))
	    	nameZa = new String[count];
	    else if(prefLang.equals("la"))
	    	nameLa = new String[count];
	    else if(prefLang.equals("al"))
	    	nameAl = new String[count];
	    else if(prefLang.equals("bd"))
	    	nameBd = new String[count];
	}
	
	/**
	 * Rebuilds every continent array, page and grid from the database, installs a new pager
	 * adapter and returns the continent count. Unlike onCreateView it builds pages even for zero
	 * continents, leaving just the two placeholders that setClickToStart detects. It writes with
	 * the local counter ct, so pageIndex is left unchanged.
	 */
	public int refillAry()
	{
		contiCodes = null;
		nameTw = null;
		nameCn = null;
		nameEn = null;
		nameJp = null;
		nameKo = null;
		nameDe = null;
		nameFr = null;
		nameIt = null;
		namePl = null;
		nameGr = null;
		nameRu =null;
		nameAe = null;
		nameUa = null;
		nameRo = null;
		nameIn = null;
		nameTr = null;
		nameNl = null;
		nameHr = null;
		nameEs = null;
		nameCz = null;
		nameFi = null;
		nameBg = null;
		namePt = null;
		nameSe = null;
		nameVn = null;
		nameHu = null;
		nameSk = null;
		nameNo = null;
		nameDk = null;
		nameRs = null;
		nameAd = null;
		nameLt = null;
		nameLv = null;
		nameEe = null;
		nameId = null;
		nameTh = null;
		pageViews = null;
		gridLists = null;
	    gridViews = null;
	    pageList = null;
	    pageList = new ArrayList<View>();
	    // Cleared so the positions recorded below match the rebuilt pages.
	    loadedPages.clear();
	    SQL_REC db = SQL_REC.getSignleton(context);
		Cursor cursor = db.slt_conti();
		// The new cursor's row count sizes every array, as in onCreateView.
		contiCodes = new String[cursor.getCount()];
		allocAryName(cursor.getCount());
        pageViews = new View[cursor.getCount()];
        gridViews = new GridView[cursor.getCount()];
        gridLists = new ArrayList[cursor.getCount()];
        View v = inflater.inflate(R.layout.pager_layout, null);
        pageList.add(v);
        int ct = 0;
        while(cursor.moveToNext())
        {
    		contiCodes[ct] = cursor.getString(cursor.getColumnIndex("contiCode"));
    		if(prefLang.equals("en"))
    			nameEn[ct] = cursor.getString(cursor.getColumnIndex("name_en"));
            else if(prefLang.equals("tw"))
            	nameTw[ct] = cursor.getString(cursor.getColumnIndex("name_tw"));
            else if(prefLang.equals("cn"))
				nameCn[ct] = cursor.getString(cursor.getColumnIndex("name_cn"));
            else if(prefLang.equals("jp"))
				nameJp[ct] = cursor.getString(cursor.getColumnIndex("name_jp"));
            else if(prefLang.equals("ko"))
				nameKo[ct] = cursor.getString(cursor.getColumnIndex("name_ko"));
            else if(prefLang.equals("de"))
				nameDe[ct] = cursor.getString(cursor.getColumnIndex("name_de"));
            else if(prefLang.equals("fr"))
				nameFr[ct] = cursor.getString(cursor.getColumnIndex("name_fr"));
            else if(prefLang.equals("it"))
				nameIt[ct] = cursor.getString(cursor.getColumnIndex("name_it"));
            else if(prefLang.equals("pl"))
				namePl[ct] = cursor.getString(cursor.getColumnIndex("name_pl"));
            else if(prefLang.equals("gr"))
				nameGr[ct] = cursor.getString(cursor.getColumnIndex("name_gr"));
            else if(prefLang.equals("ru"))
				nameRu[ct] = cursor.getString(cursor.getColumnIndex("name_ru"));
            else if(prefLang.equals("ae"))
				nameAe[ct] = cursor.getString(cursor.getColumnIndex("name_ae"));
            else if(prefLang.equals("ua"))
				nameUa[ct] = cursor.getString(cursor.getColumnIndex("name_ua"));
            else if(prefLang.equals("ro"))
				nameRo[ct] = cursor.getString(cursor.getColumnIndex("name_ro"));
            else if(prefLang.equals("in"))
				nameIn[ct] = cursor.getString(cursor.getColumnIndex("name_in"));
            else if(prefLang.equals("tr"))
				nameTr[ct] = cursor.getString(cursor.getColumnIndex("name_tr"));
            else if(prefLang.equals("nl"))
				nameNl[ct] = cursor.getString(cursor.getColumnIndex("name_nl"));
            else if(prefLang.equals("hr"))
				nameHr[ct] = cursor.getString(cursor.getColumnIndex("name_hr"));
            else if(prefLang.equals("es"))
				nameEs[ct] = cursor.getString(cursor.getColumnIndex("name_es"));
            else if(prefLang.equals("cz"))
				nameCz[ct] = cursor.getString(cursor.getColumnIndex("name_cz"));
            else if(prefLang.equals("fi"))
				nameFi[ct] = cursor.getString(cursor.getColumnIndex("name_fi"));
            else if(prefLang.equals("bg"))
				nameBg[ct] = cursor.getString(cursor.getColumnIndex("name_bg"));
            else if(prefLang.equals("pt"))
				namePt[ct] = cursor.getString(cursor.getColumnIndex("name_pt"));
            else if(prefLang.equals("se"))
				nameSe[ct] = cursor.getString(cursor.getColumnIndex("name_se"));
            else if(prefLang.equals("vn"))
				nameVn[ct] = cursor.getString(cursor.getColumnIndex("name_vn"));
            else if(prefLang.equals("hu"))
				nameHu[ct] = cursor.getString(cursor.getColumnIndex("name_hu"));
            else if(prefLang.equals("sk"))
				nameSk[ct] = cursor.getString(cursor.getColumnIndex("name_sk"));
            else if(prefLang.equals("no"))
				nameNo[ct] = cursor.getString(cursor.getColumnIndex("name_no"));
            else if(prefLang.equals("dk"))
				nameDk[ct] = cursor.getString(cursor.getColumnIndex("name_dk"));
            else if(prefLang.equals("rs"))
				nameRs[ct] = cursor.getString(cursor.getColumnIndex("name_rs"));
            else if(prefLang.equals("ad"))
				nameAd[ct] = cursor.getString(cursor.getColumnIndex("name_ad"));
            else if(prefLang.equals("lt"))
				nameLt[ct] = cursor.getString(cursor.getColumnIndex("name_lt"));
            else if(prefLang.equals("lv"))
				nameLv[ct] = cursor.getString(cursor.getColumnIndex("name_lv"));
            else if(prefLang.equals("ee"))
				nameEe[ct] = cursor.getString(cursor.getColumnIndex("name_ee"));
            else if(prefLang.equals("id"))
				nameId[ct] = cursor.getString(cursor.getColumnIndex("name_id"));
    	    else if(prefLang.equals("th"))
    	    	nameTh[ct] = cursor.getString(cursor.getColumnIndex("name_th"));
    	    else if(prefLang.equals("kz"))
    	    	nameKz[ct] = cursor.getString(cursor.getColumnIndex("name_kz"));
    	    else if(prefLang.equals("is"))
    	    	nameIs[ct] = cursor.getString(cursor.getColumnIndex("name_is"));
    	    else if(prefLang.equals("pk"))
    	    	namePk[ct] = cursor.getString(cursor.getColumnIndex("name_pk"));
    	    else if(prefLang.equals("az"))
    	    	nameAz[ct] = cursor.getString(cursor.getColumnIndex("name_az"));
    	    else if(prefLang.equals("ge"))
    	    	nameGe[ct] = cursor.getString(cursor.getColumnIndex("name_ge"));
    	    else if(prefLang.equals("il"))
    	    	nameIl[ct] = cursor.getString(cursor.getColumnIndex("name_il"));
    	    else if(prefLang.equals("kh"))
    	    	nameKh[ct] = cursor.getString(cursor.getColumnIndex("name_kh"));
    	    else if(prefLang.equals("za"))
    	    	nameZa[ct] = cursor.getString(cursor.getColumnIndex("name_za"));
    	    else if(prefLang.equals("la"))
    	    	nameLa[ct] = cursor.getString(cursor.getColumnIndex("name_la"));
    	    else if(prefLang.equals("al"))
    	    	nameAl[ct] = cursor.getString(cursor.getColumnIndex("name_al"));
    	    else if(prefLang.equals("bd"))
    	    	nameBd[ct] = cursor.getString(cursor.getColumnIndex("name_bd"));
    	    pageViews[ct] = inflater.inflate(R.layout.pager_layout, null);
    	    pageList.add(pageViews[ct]);
    	    // Same mapping as in onCreateView: continent ct sits at pager position ct + 1.
    	    loadedPages.add(ct + 1);
        	gridLists[ct] = new ArrayList<Map<String, Object>>();
        	gridLists[ct] = addListItem(gridLists[ct], contiCodes[ct]);
        	final GridAdapter gridAdapter = new GridAdapter(context, gridLists[ct], R.layout.grid_item, 
	    			new String[] 
					{ "gridIdx", "gridCity", "gridCountry", "gridTemp", "gridWeaValue",  "gridHumi", "gridWind", "gridImg",  "gridTime", "gridTimeZone", "gridFullTime" }, 
					new int[] 
					{ R.id.gridIdx, R.id.gridCity, R.id.gridCountry, R.id.gridTemp,  R.id.gridWeaValue, R.id.gridHumi, R.id.gridWind, R.id.gridImg, R.id.gridTime, R.id.gridTimeZone, R.id.gridFullTime } 
					);
        	gridViews[ct] = (GridView)pageViews[ct].findViewById(R.id.pageViewGridView);
        	gridViews[ct].setAdapter(gridAdapter);
        	gridViews[ct].setOnItemClickListener(new ContinentItemClickListener(this));
        	gridViews[ct].setOnItemLongClickListener(new ContinentFragment$contiGridViewOnLongClickListener(this)); // refresh or delete a single city
        	gridViews[ct].setSelector(new ColorDrawable(0));	
        	ct++;
		}	    	
    cursor.close();
    // The cursor and database are closed before the pager is rebuilt.
    SQL_REC.getSignleton(context).closeDB();
    View v2 = inflater.inflate(R.layout.pager_layout, null);
    pageList.add(v2);
    totalPages = pageList.size();
    mainViewPageAdpt = null;
    mainViewPageAdpt = new ContinentPagerAdapter(this);
    // set pager
    viewPager = null;
    // findViewById returns the same pager view, so the scroller set by reflection in onCreateView
    // still applies; only the adapter and page listener are new.
    viewPager = (ViewPager) rootView.findViewById(R.id.pager);
    viewPager.setAdapter(mainViewPageAdpt);
    viewPager.setOnPageChangeListener(new ContinentPageChangeListener(this));
    // Returns to the page chosen by removeView, or to 0, the leading placeholder, when no removal
    // has set it.
    viewPager.setCurrentItem(pendingPage);
    setClickToStart();
    return pageViews.length;
	}
	
	/**
	 * With only the two placeholders no continent exists, so the ticker shows a prompt instead of
	 * a name.
	 */
	public void setClickToStart()
	{
		if(pageList != null && pageList.size() == placeholderCount)
		{
			if(scrollingText != null)
			{
				scrollingText.setText(getString(R.string.title_activity_create_click_here));
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebinds only while startTimerService's registration is still in effect.
		if(isRegistered)
		{
			context.bindService(timeIntent, timerConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Stops GPS work while paused; onResume does not restart it.
		if(gpsListener != null)
		{
			gpsListener.stopThread();
		}
		if(gps != null)
		{
			gps.onPause();
		}
	}
	
	/**
	 * Undoes startTimerService while isRegistered is set; timerConnection is nulled after
	 * unbinding, so that first check fails on any later call.
	 */
	public void unregisterTimeService()
	{		
		if(timerConnection != null && isRegistered == true)
		{
			context.unbindService(timerConnection);
			timerConnection = null;
		}
		if(receiver != null && isRegistered == true)
		{
			context.unregisterReceiver(receiver);
			isRegistered = false;
			receiver = null;
		}	
		// Nothing in this class sets timerService apart from clearing it; when another class has
		// set it, the service is stopped too.
		if(timerService != null)
		{
			timerService.stopSelf();
			timerService = null;
		}
	}
	
	/**
	 * Interrupts the refresh thread and both parser threads and drops each reference, setting
	 * isTerminate on the two parsers before interrupting them; the result is always true.
	 */
	public boolean stopReferThread()
	{
		if(referThread != null && !referThread.isInterrupted())
		{
			referThread.interrupt();
			referThread = null;
		}
		if(htmlParser != null && !htmlParser.isInterrupted())
 		{
			htmlParser.isTerminate = true;
			htmlParser.interrupt();
			htmlParser = null;
 		}
		if(dataReceiver != null && !dataReceiver.isInterrupted())
 		{
			dataReceiver.isTerminate = true;
			dataReceiver.interrupt();
			dataReceiver = null;
 		}
		return true;
	}
	
	/**
	 * Returns true when there is nothing to act on: no pages built, only the placeholders, or an
	 * empty list on the current page. With no pages a toast shows only when the saved city count
	 * is zero, and the other two cases always toast.
	 */
	public boolean initCheck()
	{
		boolean exe = false;
		if(pageViews == null)
		{
			SQL_REC db = SQL_REC.getSignleton(context);
			Cursor cursor = db.sltMyWeaCount();
			int count = cursor.getCount();
			if(count == 0)
			{
				Toast.makeText(context, context.getString(R.string.title_activity_continent_refined_first), Toast.LENGTH_LONG).show();
			}
			cursor.close();
			SQL_REC.getSignleton(context).closeDB();
			exe = true;
		}
		if(pageList != null && pageList.size() == placeholderCount)
		{
			Toast.makeText(context, context.getString(R.string.title_activity_continent_refined_first), Toast.LENGTH_LONG).show();
			exe = true;
		}
		if(gridLists != null && gridLists.length > refrPagePos && gridLists[refrPagePos] != null && gridLists[refrPagePos].size() == 0)
		{
			Toast.makeText(context, context.getString(R.string.title_activity_continent_refined_first), Toast.LENGTH_LONG).show();
			exe = true;
		}
		return exe;
	}
	
    /**
     * isAlive is cleared, then worker threads stop before the screen receiver and time service are
     * unregistered, and the page cache is dropped.
     */
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	isAlive = false;
    	stopReferThread();
		unregisterScreenReceiver();
		unregisterTimeService();
		pageViews = null; // clean cache holder 
    }
}
