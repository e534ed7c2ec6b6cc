/*
 * Draws one weather card straight onto its canvas, using the first map of a weather data list:
 * city name, a condition icon, a large current temperature with max and min, a right-aligned panel
 * of cloud, wind, humidity and pressure lines, and a local-time box. SetInfo has to run before
 * useful drawing. It stores the list, caches derived strings (sun times, coordinates, rounded
 * temperatures) and reads the preferred units from preferences. onDraw lays everything out from
 * those fields and records a hit rectangle for each tappable region, and onTouch tests taps
 * against the rectangles from the last draw. setCalendarTime seeds the card's local clock, and
 * updateCalendar then advances it one minute per call.
 */
package com.velterex.globalweather;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class TemperView extends View implements View.OnTouchListener, Runnable {

  /**
   * Static, so every instance shares it and the most recent SetInfo call decides its value;
   * setBtmText hands it to the bottom text view's startScroll.
   */
  public static Context context = null;

  /**
   * Started by SetInfo with this view as its Runnable; destroy interrupts it and drops the
   * reference.
   */
  public Thread thread = null;
  public String[] wea_icon = null;
  
  public ScrollingTextView btmTxtView = null;

  public Handler handler = new Handler();
  
  /**
   * Only the entry at index 0 is ever read, by both SetInfo and onDraw.
   */
  private ArrayList<Map<String, Object>> weatherInfoList = null;

  /**
   * Created in SetInfo only when data is present and wrapped in layout; setCalendarTime and
   * updateCalendar set its text, and onDraw lays out and draws the layout by hand inside the time
   * box.
   */
  public TextView locTimeView = null;
  public LinearLayout layout = null;

  private Bitmap weatherIcon = null;

  /**
   * Hit rectangles rebuilt during onDraw; each stays null until its branch has drawn once, and
   * onTouch skips null ones.
   */
  private RectF cityRect = null;
  private RectF iconRect = null;
  private RectF tempRect = null;
  private RectF detailRect = null;

  private View infoView = null;

  /**
   * Integer strings rounded from the data, rewritten in place whenever a tap toggles the
   * temperature scale.
   */
  private String tempValue = null;
  private String tempMax = null;
  private String tempMin = null;

  /**
   * Read from preferences in SetInfo; onTouch calls tempUnit.equals, which is reached only once
   * tempRect exists, and tempRect is built only after SetInfo has set the unit.
   */
  private String tempUnit = null;
  private String windUnit = null;
  private String pressUnit = null;

  private String sunText = null;
  private String latLonText = null;
  private String dateText = null;

  /**
   * Half of this height pushes YPoint down, so the condition text sits below the upper part of the
   * card.
   */
  private int layoutHeight = 0;

  /**
   * Used for every time conversion until a record supplies its own time_zone.
   */
  private String timeZoneId = MyFunc.DEF_TIME_ZONE_ID;

  /**
   * Seeded by setCalendarTime and moved forward one minute at a time by updateCalendar.
   */
  private Calendar calendar = Calendar.getInstance();

  /**
   * Touch point and region flags are set on ACTION_DOWN and consumed on ACTION_UP.
   */
  int touchX = 0;
  int touchY = 0;

  boolean cityTouched = false;
  boolean tempTouched = false;
  boolean sunTouched = false;
  boolean dateTouched = false;

  /**
   * Holds the bottom text as it was just before setBtmText overwrote it.
   */
  String savedBtmText = null;

  /**
   * While true, setBtmText ignores new messages; only stopTimer clears it, and only after a timer
   * has been started.
   */
  boolean btmTextReplaced = false;

  private Handler timerHandler = null;

  /**
   * Posted five seconds after each bottom-text replacement and cancelled by stopTimer.
   */
  public Runnable rTask = new ScrollResetRunnable(this);

  public int actualWidth, actualHeight;
  /**
   * Recomputed on every draw from the view's parent-relative edges: 10dp inset left and right,
   * YPoint below half of layoutHeight, and YBottom 5dp above the bottom edge.
   */
  public int XPoint, XRightBound, YPoint, YBottom;

  public TemperView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  public TemperView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TemperView(Context context) {
    super(context);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The spec mode is ignored, so an AT_MOST size is taken as exact and the view fills whatever
    // space it is offered.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    actualWidth = w;
    actualHeight = h;
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  public void SetInfo(Context parent, ScrollingTextView mbTxtView, ArrayList<Map<String, Object>> wdata, View infoView) {

    TemperView.context = parent;
    btmTxtView = mbTxtView;

    weatherInfoList = wdata;
    this.infoView = infoView;

    // infoView must already carry layout params here, or this call fails.
    layoutHeight = infoView.getLayoutParams().height;

    // Browse mode hides the card by setting alpha to 0. Below API 11 setAlpha does not exist, so a
    // zero-duration AlphaAnimation with fillAfter holds the same alpha instead.
    if (MyFunc.isBrowserMode) {
      if (Build.VERSION.SDK_INT < 11) {
        AlphaAnimation scaleOut = new AlphaAnimation(1.f, 0.0f);
        scaleOut.setDuration(0);
        scaleOut.setFillAfter(true);
        this.startAnimation(scaleOut);
      } else {
        setAlpha((float) 0.0);
      }
    } else {
      if (Build.VERSION.SDK_INT < 11) {
        AlphaAnimation scaleIn = new AlphaAnimation(0.0f, 1.0f);
        scaleIn.setDuration(0);
        scaleIn.setFillAfter(true);
        this.startAnimation(scaleIn);
      } else {
        setAlpha((float) 1.0);
      }

    }

    // With a null or empty list, or a null first entry, nothing below runs: locTimeView and layout
    // stay null and the cached strings keep their old values.
    if (wdata != null && wdata.size() != 0) {
      if (wdata.get(0) == null) {
        return;
      }

      if (wdata.get(0).get("time_zone") != null) {
        timeZoneId = wdata.get(0).get("time_zone").toString();
      }

      String sunRise = null;
      String sunSet = null;

      // Both times are needed before either one is converted; otherwise both stay null, and
      // sunText is still built from those null values.
      if (wdata.get(0).get("sun_rise") != null && wdata.get(0).get("sun_set") != null) {
        sunRise = MyFunc.convWeaTime((String) wdata.get(0).get("sun_rise"));
        // Converted into the record's time zone with no extra offset.
        sunRise = MyFunc.timeZoneConvert(sunRise, timeZoneId, 0);
        sunSet = MyFunc.convWeaTime((String) wdata.get(0).get("sun_set"));
        sunSet = MyFunc.timeZoneConvert(sunSet, timeZoneId, 0);
      }

      sunText = context.getString(R.string.txt_sunrise) + ": " + MyFunc.convSunWeaTime(sunRise) + ", " + context.getString(R.string.txt_sunset) + ": "
          + MyFunc.convSunWeaTime(sunSet);

      if (wdata.get(0).get("lat") != null && wdata.get(0).get("lon") != null) {
        latLonText = context.getString(R.string.item_lat) + ": " + MyFunc.digitTwo(wdata.get(0).get("lat").toString()) + ", "
            + context.getString(R.string.item_lon) + ": " + MyFunc.digitTwo(wdata.get(0).get("lon").toString());
      }

      // Units are read again on every call, defaulting to Celsius, metres per second and hPa.
      SharedPreferences app_preferences = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
      tempUnit = app_preferences.getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);
      windUnit = app_preferences.getString("pref_wind_unit", MyFunc.TEMPER_WIND_MPS);
      pressUnit = app_preferences.getString("pref_press_unit", MyFunc.TEMPER_PRES_HPA);

      // All three temperatures must be present. Each is parsed as a float and rounded, so "21.6"
      // becomes "22" and "-2.5" becomes "-2".
      if (wdata.get(0).get("temp_value") != null && wdata.get(0).get("temp_max") != null && wdata.get(0).get("temp_min") != null) {
        tempValue = Integer.toString(Math.round(Float.parseFloat(wdata.get(0).get("temp_value").toString())));
        tempMax = Integer.toString(Math.round(Float.parseFloat(wdata.get(0).get("temp_max").toString())));
        tempMin = Integer.toString(Math.round(Float.parseFloat(wdata.get(0).get("temp_min").toString())));
      }

      thread = new Thread(this);
      thread.start();

      // Fixed 150px width, centred; the layout is never attached to a hierarchy, so onDraw must
      // measure and lay it out every frame.
      locTimeView = new TextView(context);
      locTimeView.setVisibility(View.VISIBLE);
      locTimeView.setTextSize(17);
      locTimeView.setTextColor(Color.WHITE);
      locTimeView.setWidth(150);
      locTimeView.setGravity(Gravity.CENTER);
      locTimeView.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2.0f), 0, 0, Integer.MIN_VALUE);

      layout = new LinearLayout(context);
      layout.addView(locTimeView);
      layout.setGravity(Gravity.CENTER);

    }

  }

  @Override
  public void run() {

  }

  public void invalidateView() {
    invalidate();
  }

  /**
   * Adds one minute and then refreshes the clock text and dateText; the result is only meaningful
   * after setCalendarTime has seeded the calendar.
   */
  public void updateCalendar() {
    if (calendar != null) {
      calendar.add(Calendar.MINUTE, 1);

      Log.e("onReceive", "onReceive+1");

      if (locTimeView != null) {
        // The clock uses the configured locale, while the weekday name below uses the device
        // default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", MyFunc.CONF_LOCALE);
        String dateString = formatter.format(calendar.getTime());

        locTimeView.setText(dateString);
        invalidate();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        String weekStr = sdf.format(calendar.getTime());

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", MyFunc.CONF_LOCALE);
        String dateTimeStr = fmt.format(calendar.getTime());

        // getDate cuts the formatted timestamp down to its yyyy-MM-dd part, so dateText reads as
        // weekday, comma, date.
        dateText = weekStr + ", " + getDate(dateTimeStr);
      }

    }
  }

  public void setCalendarTime(String dateTime, String timestamp) {
    // timestamp is parsed as epoch milliseconds. The time since then is passed as an offset, so
    // the converted time includes how long ago the data was stamped. The int cast holds gaps only
    // up to Integer.MAX_VALUE ms, about 24.8 days.
    long timeDiff = System.currentTimeMillis() - Long.parseLong(timestamp);
    String dateTimeStr = MyFunc.timeZoneConvert(dateTime, timeZoneId, (int) timeDiff);
    // A null conversion leaves the calendar, dateText and the clock unchanged.
    if (dateTimeStr != null) {
      calendar.setTime(MyFunc.strToDate(dateTimeStr));

      SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
      String weekStr = sdf.format(calendar.getTime());
      dateText = weekStr + ", " + getDate(dateTimeStr);

      SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", MyFunc.CONF_LOCALE);
      String dateString = formatter.format(calendar.getTime());

      if (locTimeView != null) {
        locTimeView.setText(dateString);
      }

      invalidate();
    }
  }

  @SuppressWarnings("deprecation")
  
  @Override
  protected void onDraw(Canvas canvas) {
    // Whatever super.onDraw paints goes into a layer saved with alpha 0, so it is composited fully
    // transparent when restore runs.
    canvas.saveLayerAlpha(null, 0, Canvas.ALL_SAVE_FLAG);
  	super.onDraw(canvas);
    canvas.restore();
        
    // Anchors come from getLeft and getTop, which are parent coordinates, so every shape and hit
    // rectangle below is placed in those coordinates too.
    XPoint = this.getLeft() + DisplayConvert.DP2PX(getContext(), 10.0f);
    YPoint = this.getTop() + layoutHeight / 2 + DisplayConvert.DP2PX(getContext(), 10.0f);
    
    XRightBound = this.getRight() - DisplayConvert.DP2PX(getContext(), 10.0f);
    YBottom = this.getBottom() - DisplayConvert.DP2PX(getContext(), 5.0f);

    Paint p = new Paint();
    p.setStrokeWidth(1);
    p.setStyle(Paint.Style.FILL);
    p.setAntiAlias(true);
    p.setColor(Color.WHITE);
    p.setTextSize(DisplayConvert.DP2PX(getContext(), 20.0f));
    p.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2.0f), 0, 0, Integer.MIN_VALUE);

    Paint bgp = new Paint();
    bgp.setStrokeWidth(1);
    bgp.setStyle(Paint.Style.FILL);
    bgp.setAntiAlias(true);

    Paint lp = new Paint();
    lp.setStrokeWidth(1);
    lp.setStyle(Paint.Style.STROKE);
    lp.setAntiAlias(true);
    lp.setColor(Color.WHITE);

    // Without data nothing is drawn and the hit rectangles keep their values from the previous
    // frame.
    if (weatherInfoList == null || weatherInfoList.size() == 0) {
      return;
    }

    Map<String, Object> weatherData = weatherInfoList.get(0);
    if (weatherData != null) {
      // The icon is decoded and scaled to 44dp square on every frame; wea_icon must be a non-empty
      // string because setWeaImgRes reads its last character.
      weatherIcon = setWeaImgRes((String) weatherData.get("wea_icon"));
      weatherIcon = Bitmap.createScaledBitmap(weatherIcon, DisplayConvert.DP2PX(getContext(), 44), DisplayConvert.DP2PX(getContext(), 44), false);
      
      int x = weatherIcon.getWidth();
      int y = weatherIcon.getHeight();

      // Right-aligns the icon against XRightBound, 2.5dp below the top edge.
      int posXx = XRightBound - x;
      canvas.drawBitmap(weatherIcon, posXx, this.getTop() + DisplayConvert.DP2PX(getContext(), 2.5f), null);
            
      bgp.setColor(getResources().getColor(R.color.transparentLighterBlack));
      bgp.setAlpha(50);
      
      // The icon's hit area reaches 20px left of the bitmap, with 5px vertical offsets in raw
      // pixels rather than dp.
      iconRect = new RectF(posXx - 20, this.getTop() + 5, x + posXx, y + this.getTop() + 5);

      if (weatherData.get("city") != null) {

        canvas.save();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout viewGroup = new LinearLayout(getContext());
        viewGroup.setOrientation(LinearLayout.HORIZONTAL);
        viewGroup.setLayoutParams(layoutParams);
        
        TextView cityNameView = new TextView(getContext());
        cityNameView.setVisibility(View.VISIBLE);
        cityNameView.setTextSize(20);
        cityNameView.setTextColor(Color.WHITE);
        // Width stops 50px short of the icon so the name never runs under it; long names are cut
        // to one line with marquee ellipsis.
        cityNameView.setWidth(posXx - 50);
        cityNameView.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2.0f), 0, 0, Integer.MIN_VALUE);
        cityNameView.setGravity(Gravity.LEFT);
        cityNameView.setSingleLine(true);
        cityNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        
        // A custom name, when set, takes precedence over the data's city name.
        if (weatherData.get("custom_cityName") != null) {
          cityNameView.setText((String) weatherData.get("custom_cityName"));
        } else {
          cityNameView.setText((String) weatherData.get("city"));
        }

        viewGroup.addView(cityNameView);
        viewGroup.measure(canvas.getWidth(), canvas.getHeight());
        viewGroup.layout(0, 0, 10, 40);

        // The group is laid out at the origin, so translating the canvas is what places it at
        // XPoint, 5dp below the top.
        canvas.translate(XPoint, this.getTop() + DisplayConvert.DP2PX(getContext(), 5.0f));
        viewGroup.draw(canvas);

        canvas.restore();
        
        // Tappable city area runs from the left edge to 50px short of the icon and is 35dp tall.
        cityRect = new RectF(this.getLeft(), this.getTop(), this.getLeft() + posXx - 50, this.getTop() +  DisplayConvert.DP2PX(getContext(), 35.0f));
      }

      if (weatherData.get("wea_value") != null) {
        canvas.drawText((String) weatherData.get("wea_value"), XPoint, YPoint + DisplayConvert.DP2PX(getContext(), 25.0f), p);
      }

      Paint dp = new Paint();
      dp.setStrokeWidth(0.5f);
      dp.setAntiAlias(true);
      dp.setColor(Color.WHITE);
      // 100dp paint for the large current temperature.
      dp.setTextSize(DisplayConvert.DP2PX(getContext(), 100.0f));
      dp.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2.0f), 0, 0, Integer.MIN_VALUE);

      int drawGap = 0;
      
      // Values below 10, including every negative value, get a 5dp gap that pushes the unit, max
      // and min further right.
      if (tempValue != null) {
        if (Integer.parseInt(tempValue) < 10) {
          drawGap = DisplayConvert.DP2PX(getContext(), 5.0f);
        }

        canvas.drawText(tempValue + "", XPoint, YBottom - DisplayConvert.DP2PX(getContext(), 7.5f), dp);

        p.setTextSize(DisplayConvert.DP2PX(getContext(), 21.0f));
        // The unit sits right after the number, in 21dp text, raised 60dp above YBottom.
        canvas.drawText(tempUnit, XPoint + dp.measureText(tempValue) + drawGap, YBottom - DisplayConvert.DP2PX(getContext(), 60.0f), p);
        
        // Covers the big number and its unit, from the top of the text size down to 5dp above
        // YBottom.
        tempRect = new RectF(XPoint, YBottom - dp.getTextSize(), XPoint + dp.measureText(tempValue) + p.measureText(tempUnit) + DisplayConvert.DP2PX(getContext(), 10.0f), YBottom
            - DisplayConvert.DP2PX(getContext(), 5.0f));
      }

      // tempValue is set together with these two in SetInfo, so measuring it here is safe. Max is
      // drawn 37.5dp above YBottom and min 10dp above, indented 2.5dp when below 10 and 4.5dp
      // otherwise.
      if (tempMin != null && tempMax != null) {

        Paint itemp = new Paint();
        itemp.setStrokeWidth(1);
        itemp.setAntiAlias(true);
        itemp.setTextSize(DisplayConvert.DP2PX(getContext(), 17.0f));
        itemp.setColor(Color.WHITE);
        itemp.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2.0f), 0, 0, Integer.MIN_VALUE);

        if (Integer.parseInt(tempMax) < 10) {
          canvas.drawText(tempMax, XPoint + dp.measureText(tempValue) + DisplayConvert.DP2PX(getContext(), 2.5f) + drawGap, YBottom - DisplayConvert.DP2PX(getContext(), 37.5f), itemp);
        } else {
          canvas.drawText(tempMax, XPoint + dp.measureText(tempValue) + DisplayConvert.DP2PX(getContext(), 4.5f) + drawGap, YBottom - DisplayConvert.DP2PX(getContext(), 37.5f), itemp);
        }

        if (Integer.parseInt(tempMin) < 10) {
          canvas.drawText(tempMin, XPoint + dp.measureText(tempValue) + DisplayConvert.DP2PX(getContext(), 2.5f) + drawGap, YBottom - DisplayConvert.DP2PX(getContext(), 10.0f), itemp);
        } else {
          canvas.drawText(tempMin, XPoint + dp.measureText(tempValue) + DisplayConvert.DP2PX(getContext(), 4.5f) + drawGap, YBottom - DisplayConvert.DP2PX(getContext(), 10.0f), itemp);
        }
      }

      p.setColor(Color.WHITE);
      p.setTextSize(DisplayConvert.DP2PX(getContext(), 14.0f));
      
      
      
      String cloudString = null;
      String windString = null;
      String humidityString = null;
      String pressureString = null;
      
      // Tracks the widest detail line at 14dp, so the panel's left edge fits the longest one.
      float paintWidth = 0.0f;
      int windChill = 0;

      String cloudValue = null;

      if (weatherData.get("cloud_value") != null) {
        cloudValue = (String) weatherData.get("cloud_value");
        
        cloudString = getContext().getString(R.string.txt_cloud) + ": " + cloudValue + "%";
        
        if (p.measureText(cloudString) > paintWidth) {
          paintWidth = p.measureText(cloudString);
        }
      }
      
      if (weatherData.get("speed_value") != null && weatherData.get("dire_code") != null && windUnit != null) {
    	    	  
    	String direCode = (String) weatherData.get("dire_code");
        // A missing or empty direction code is shown as "N/A".
        String direCodeStr = (direCode == null | direCode.equals(""))? "N/A" : direCode;

        // Speed is rounded before conversion from metres per second to the chosen unit, so "3.6"
        // becomes 4 first.
        int speedValue = Math.round(Float.parseFloat((String) weatherData.get("speed_value")));
        windChill = MyFunc.converWind(MyFunc.TEMPER_WIND_MPS, windUnit, speedValue);
        windString = getContext().getString(R.string.txt_wind) + ": " + windChill + " " + windUnit + ", " + direCodeStr;
        
        if (p.measureText(windString) > paintWidth) {
          paintWidth = p.measureText(windString);
        }
      }

      if (weatherData.get("humi_value") != null) {
        String humiValue = (String) weatherData.get("humi_value");
        humidityString = getContext().getString(R.string.txt_humidity) + ": " + humiValue + "%";

        if (p.measureText(humidityString) > paintWidth) {
          paintWidth = p.measureText(humidityString);
        }
      }

      if (weatherData.get("pres_value") != null && pressUnit != null) {
        // Pressure is rounded and then converted from hPa to the chosen unit.
        int presValue = Math.round(Float.parseFloat((String) weatherData.get("pres_value")));
        presValue = MyFunc.converPress(MyFunc.TEMPER_PRES_HPA, pressUnit, presValue);
        
        pressureString = getContext().getString(R.string.txt_pressure) + ": " +  presValue + " " + pressUnit;
        if (p.measureText(pressureString) > paintWidth) {
          paintWidth = p.measureText(pressureString);
        }
      }


      // Left edge of the detail text. With XRightBound 700, a widest line of 180 and 5dp as 10px,
      // itemLeft is 700 - 180 - 10 = 510.
      float itemLeft = XRightBound - paintWidth - DisplayConvert.DP2PX(getContext(), 5.0f);
      
      // The time box is drawn only when a cloud line exists.
      if (cloudString != null) {
        
        canvas.save();
        
        // ========== Local time box ==========

        TextView ageTextView = new TextView(getContext());
        ageTextView.setTextSize(16);

        ageTextView.setVisibility(View.INVISIBLE);
        ageTextView.setText("00:00");

        // Time box spans 110dp to 90dp above YBottom and starts 5dp left of the text; tapping it
        // shows dateText.
        detailRect = new RectF(itemLeft - DisplayConvert.DP2PX(getContext(), 5.0f), YBottom - DisplayConvert.DP2PX(getContext(), 110.0f), XRightBound, YBottom
            - DisplayConvert.DP2PX(getContext(), 90.0f));

        canvas.drawRoundRect(detailRect, DisplayConvert.DP2PX(getContext(), 2.5f), DisplayConvert.DP2PX(getContext(), 2.5f), bgp);

        // layout is null when SetInfo returned before creating it. The translate puts its drawing
        // inside the box.
        if (layout != null) {
          canvas.save();
          layout.measure(canvas.getWidth(), canvas.getHeight());
          layout.layout(Math.round(itemLeft), YBottom - DisplayConvert.DP2PX(getContext(), 110.0f), XRightBound, YBottom - DisplayConvert.DP2PX(getContext(), 90.0f));

          canvas.translate(itemLeft - DisplayConvert.DP2PX(getContext(), 5.0f), YBottom - DisplayConvert.DP2PX(getContext(), 110.0f));

          layout.draw(canvas);

          canvas.restore();
        }
        
      }
      
      // The background panel is drawn even when no detail line exists, and then shrinks to the 5dp
      // margin because paintWidth stays 0.
      RectF detailInfoRect = new RectF(itemLeft - DisplayConvert.DP2PX(getContext(), 5.0f), YBottom - DisplayConvert.DP2PX(getContext(), 86.0f), XRightBound, YBottom - DisplayConvert.DP2PX(getContext(), 2.5f));
      canvas.drawRoundRect(detailInfoRect, DisplayConvert.DP2PX(getContext(), 2.5f), DisplayConvert.DP2PX(getContext(), 2.5f), bgp);

      Paint dotLinePaint = new Paint();
      dotLinePaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.25f));
      dotLinePaint.setStyle(Paint.Style.FILL);
      dotLinePaint.setAntiAlias(true);
      dotLinePaint.setColor(getResources().getColor(R.color.transparentWhite));
      

      // Rows sit 70, 50, 30 and 10dp above YBottom, each followed 5dp lower by a separator line,
      // except the pressure row.
      if (cloudString != null) {
        canvas.drawText(cloudString, itemLeft, YBottom - DisplayConvert.DP2PX(getContext(), 70.0f), p);
        canvas.drawLine(itemLeft, YBottom - DisplayConvert.DP2PX(getContext(), 65.0f), XRightBound - DisplayConvert.DP2PX(getContext(), 5.0f), YBottom - DisplayConvert.DP2PX(getContext(), 65.0f), dotLinePaint);
      }
      
      if (windString != null) {
        canvas.drawText(windString, itemLeft, YBottom - DisplayConvert.DP2PX(getContext(), 50.0f), p);
        canvas.drawLine(itemLeft, YBottom - DisplayConvert.DP2PX(getContext(), 45.0f), XRightBound - DisplayConvert.DP2PX(getContext(), 5.0f), YBottom - DisplayConvert.DP2PX(getContext(), 45.0f), dotLinePaint);
      }

      if (humidityString != null) {
        canvas.drawText(humidityString, itemLeft, YBottom - DisplayConvert.DP2PX(getContext(), 30.0f), p);
        canvas.drawLine(itemLeft, YBottom - DisplayConvert.DP2PX(getContext(), 25.0f), XRightBound - DisplayConvert.DP2PX(getContext(), 5.0f), YBottom - DisplayConvert.DP2PX(getContext(), 25.0f), dotLinePaint);
      }

      if (pressureString != null) {
        canvas.drawText(pressureString, itemLeft, YBottom - DisplayConvert.DP2PX(getContext(), 10.0f), p);
      }
    }

  }

  // 改變日期格式
  public static String getDate(String time) {

    // Null input gives null output.
    if (time == null) {
      return null;
    }

    java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd", MyFunc.CONF_LOCALE);

    // an unparsable input is returned unchanged
    String date = time;

    try {
      // parse reads only the leading yyyy-MM-dd and ignores any trailing time, and format writes
      // that date back out in the same pattern.
      java.util.Date checkTime = formatter.parse(time);
      date = formatter.format(checkTime);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return date;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {

    // Returning true for every event keeps ACTION_UP coming to this listener after ACTION_DOWN.
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:

      touchX = (int) (event.getX());
      touchY = (int) (event.getY());

      // Each region is tested with 20px of slack on all sides. Several flags can be set at once,
      // and ACTION_UP then acts on the first in the order city, icon, temperature, date.
      if (cityRect != null && touchX >= cityRect.left - 20 && touchX <= cityRect.right + 20 && touchY < cityRect.bottom + 20 && touchY > cityRect.top - 20) {
        cityTouched = true;
      }

      if (iconRect != null && touchX >= iconRect.left - 20 && touchX <= iconRect.right + 20 && touchY < iconRect.bottom + 20 && touchY > iconRect.top - 20) {
        sunTouched = true;
      }

      if (tempRect != null && touchX >= tempRect.left - 20 && touchX <= tempRect.right + 20 && touchY < tempRect.bottom + 20 && touchY > tempRect.top - 20) {
        tempTouched = true;
      }
      
      if (detailRect != null && touchX >= detailRect.left - 20 && touchX <= detailRect.right + 20 && touchY < detailRect.bottom + 20 && touchY > detailRect.top - 20) {
        dateTouched = true;
      }
      
      break;
    case MotionEvent.ACTION_UP:

      if (cityTouched) {
        if (latLonText != null) {
          setBtmText(latLonText);
        }
        cityTouched = false;
      } else if (sunTouched) {
        if (sunText != null) {
          setBtmText(sunText);
        }
        sunTouched = false;
      } else if (tempTouched) {
        // Flips the scale and converts all three cached values in place, then redraws with the new
        // unit.
        if (tempUnit.equals(MyFunc.TEMPER_SCALE_CELSIUS)) {
          tempUnit = MyFunc.TEMPER_SCALE_FAHRENHEIT;

          if (tempValue != null) {
            tempValue = MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(tempValue)) + "";
          }

          if (tempMax != null) {
            tempMax = MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(tempMax)) + "";
          }

          if (tempMin != null) {
            tempMin = MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(tempMin)) + "";
          }
        } else {
          tempUnit = MyFunc.TEMPER_SCALE_CELSIUS;

          if (tempValue != null) {
            tempValue = MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(tempValue)) + "";
          }

          if (tempMax != null) {
            tempMax = MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(tempMax)) + "";
          }

          if (tempMin != null) {
            tempMin = MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(tempMin)) + "";
          }
        }
        invalidate();
        tempTouched = false;
      } else if (dateTouched) {
        if (dateText != null) {
          setBtmText(dateText);
        }
        
        dateTouched = false;
      } else {
        
        // A tap outside every region flips the shared browse flag and asks the fragment to add or
        // remove its photo view; SetInfo reads the same flag to choose alpha.
        if (!MyFunc.isBrowserMode) {
          MyFunc.isBrowserMode = true;
          MyFunc.FRAGMENT_TEMPER_CLASS.initBrowsePhotoView();
        } else {
          MyFunc.isBrowserMode = false;
          MyFunc.FRAGMENT_TEMPER_CLASS.removeBrowsePhotoView();
        }
      }
      // Every region flagged on DOWN is cleared, not only the one acted on.
      cityTouched = sunTouched = tempTouched = dateTouched = false;
      break;
    default:
      break;
    }

    return true;
  }

  public void setBtmText(String mesg) {
    // Only the first message gets through until stopTimer resets the flag. The current text is
    // saved before it is overwritten.
    if (btmTxtView != null && !btmTextReplaced) {
      btmTextReplaced = true;
      savedBtmText = btmTxtView.getText().toString();
      btmTxtView.setText(mesg);

      // Scrolling starts only while the bottom area is collapsed.
      if (MyFragmentActivity.isBtmRelaCollapse) {
        btmTxtView.startScroll(context);
      }
      
      startTimer();
    }

  }

  public void startTimer() {
    // A fresh Handler is made on every call, bound to the calling thread's looper; stopTimer
    // removes rTask from the latest one only.
    timerHandler = new Handler();
    timerHandler.postDelayed(rTask, 5000);
  }

  public void stopTimer() {
    // btmTxtView must be set before this runs; the replaced flag is cleared only when a timer
    // handler exists.
    btmTxtView.pauseScroll();
    
    if (timerHandler != null) {
      timerHandler.removeCallbacks(rTask);
      btmTextReplaced = false;
    }
  }

  public void pause() {
    stopTimer();
  }

  public void destroy() {

    stopTimer();

    // Interrupts the thread only if it is not already interrupted, then drops the reference.
    if (thread != null && thread.isInterrupted() == false) {
      thread.interrupt();
      thread = null;
    }
  }

  public void showAlert(String message) {
    // Shows the message as plain text in a dialog with no title bar.
    Dialog dialog = new Dialog(getContext());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    TextView text = new TextView(getContext());

    text.setText(message);

    dialog.setContentView(text);
    dialog.show();
  }

  public Bitmap setWeaImgRes(String weaId) {
    int resId = 0;

    // weaId must be non-empty. Its last character chooses the "d" drawable set when it is 'd' and
    // the "n" set otherwise. Each code is tested in turn, so a later match overwrites an earlier
    // one, and no match leaves resId at 0.
    if (weaId.charAt(weaId.length() - 1) == 'd') {
      if (weaId.contains("01d")) {
        resId = R.drawable.weather_01d;
      }

      if (weaId.contains("02d")) {
        resId = R.drawable.weather_02d;
      }

      if (weaId.contains("03d")) {
        resId = R.drawable.weather_03d;
      }

      if (weaId.contains("04d")) {
        resId = R.drawable.weather_04d;
      }

      if (weaId.contains("09d")) {
        resId = R.drawable.weather_09d;
      }

      if (weaId.contains("10d")) {
        resId = R.drawable.weather_10d;
      }

      if (weaId.contains("11d")) {
        resId = R.drawable.weather_11d;
      }

      if (weaId.contains("13d")) {
        resId = R.drawable.weather_13d;
      }

      if (weaId.contains("50d")) {
        resId = R.drawable.weather_50d;
      }
    } else {
      if (weaId.contains("01n")) {
        resId = R.drawable.weather_01n;
      }

      if (weaId.contains("02n")) {
        resId = R.drawable.weather_02n;
      }

      if (weaId.contains("03n")) {
        resId = R.drawable.weather_03n;
      }

      if (weaId.contains("04n")) {
        resId = R.drawable.weather_04n;
      }

      if (weaId.contains("09n")) {
        resId = R.drawable.weather_09n;
      }

      if (weaId.contains("10n")) {
        resId = R.drawable.weather_10n;
      }

      if (weaId.contains("11n")) {
        resId = R.drawable.weather_11n;
      }

      if (weaId.contains("13n")) {
        resId = R.drawable.weather_13n;
      }

      if (weaId.contains("50n")) {
        resId = R.drawable.weather_50n;
      }
    }

    Bitmap bm = null;

    BitmapFactory.Options bfOp = new BitmapFactory.Options();
    bfOp.inSampleSize = 1;
    bfOp.inDither = false;
    bfOp.inPurgeable = true;
    bfOp.inInputShareable = true;
    
    // A 32KB scratch buffer is handed to the decoder for this call.
    bfOp.inTempStorage = new byte[32 * 1024];
    
    // inNativeAlloc is a hidden field that not every platform version has
    try {
      // Set through reflection because the field is hidden; a platform without it raises
      // NoSuchFieldException, which is silently ignored.
      Field fld = BitmapFactory.Options.class.getField("inNativeAlloc");
      fld.setBoolean(bfOp, true);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
    }
    
    bm = BitmapFactory.decodeResource(getResources(), resId, bfOp);
    
    return bm;
  }

}
