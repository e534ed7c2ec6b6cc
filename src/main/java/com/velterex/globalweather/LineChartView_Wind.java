/*
 * Draws a wind-speed line chart as a custom Android view: nine horizontal grid rules, one dot per
 * forecast entry joined by lines, each dot labelled with its speed and direction, and below the
 * grid a date, a weekday and a weather icon per entry. SetInfo copies the caller's arrays and
 * reads the saved wind unit. Each onDraw pass then lays everything out from those arrays, first
 * setting the origin and grid bounds that speedToY depends on. Once the view is registered as its
 * own touch listener, tapping the unit label in the top-left corner converts every stored speed
 * between metres per second and knots and redraws the chart.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Runnable side has an empty run, so the thread started in SetInfo ends at once.
 */
public class LineChartView_Wind extends View implements Runnable, View.OnTouchListener {
	
	/**
	 * XPoint and YPoint are the left and top edges of the plot, both reset to 30dp at the start of
	 * each onDraw. YBottom is the lowest grid line and YLength is YBottom minus YPoint; both are
	 * computed in that same pass before any speed is mapped to a y coordinate.
	 */
	public int 
	    XPoint,
	    YPoint,
	    YLength,
	    YBottom;
	
	/**
	 * Parallel arrays indexed by forecast entry: dates in yyyy-MM-dd form, integer speeds as text,
	 * direction labels and icon names. The draw loops run to YwindSpeed.length, so the other
	 * arrays must be at least that long.
	 */
	public String[]
		XLabel,
		YwindSpeed = null,
		YwindDirec = null,
		wea_icon = null;
	
	public Thread lineChartThread;

	public Handler handler = new Handler();
	
	
	private Context context;
	
	int touchX = 0;
	int touchY = 0;
	
	/**
	 * Read from preferences in SetInfo and flipped by onTouch; the flipped value is never written
	 * back.
	 */
	String windUnit;
	
	/**
	 * Set by a single-finger press near labelRect and cleared on the release that performs the
	 * unit toggle.
	 */
	boolean labelTouched = false;
	/**
	 * Bounds of the unit label as last drawn. It stays null until onDraw reaches that step, so
	 * presses before then are ignored.
	 */
	RectF labelRect;

	public LineChartView_Wind(Context context) {
		super(context);
	}

	public LineChartView_Wind(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public LineChartView_Wind(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Copies each array, so later edits by the caller are not seen here. Unit toggles and the N/A
	 * fill change only the copies. Every argument must be non-null, because its length is read.
	 */
	public void SetInfo(Context this_context, String[] m_XLabel, String[] m_YwindSpeed, String[] m_YwindDirec, String[] m_wea_icon) {
        context = this_context;

        XLabel = new String[m_XLabel.length];
        YwindSpeed = new String[m_YwindSpeed.length];
        YwindDirec = new String[m_YwindDirec.length];
        wea_icon = new String[m_wea_icon.length];

        System.arraycopy(m_XLabel, 0, XLabel, 0, m_XLabel.length);
        System.arraycopy(m_YwindSpeed, 0, YwindSpeed, 0, m_YwindSpeed.length);
        System.arraycopy(m_YwindDirec, 0, YwindDirec, 0, m_YwindDirec.length);
        System.arraycopy(m_wea_icon, 0, wea_icon, 0, m_wea_icon.length);
        
        lineChartThread = new Thread(this);
        lineChartThread.start();

		/* Wind Unit */
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
		// Falls back to metres per second when no unit has been saved.
		windUnit = preferences.getString("pref_wind_unit", MyFunc.TEMPER_WIND_MPS);
	}

	// Row height of the grid, chosen by screen width
	public int adjustDisplay(Context context) {
		// The context must be an Activity, or the cast throws. Widths up to 240px give 10dp rows,
		// 241 to 719px give 20dp, and 720px and up give 35dp. A 1080px-wide screen therefore gets
		// a grid eight rows of 35dp, or 280dp, tall.
		DisplayMetrics display = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(display);

		int length = 0;

		if (display.widthPixels <= 240) {
			length = DisplayConvert.DP2PX(getContext(), 10);
		}
		if (display.widthPixels > 240 && display.widthPixels < 720) {
			length = DisplayConvert.DP2PX(getContext(), 20);
		}

		if (display.widthPixels >= 720 && display.widthPixels < 1024) {
			length = DisplayConvert.DP2PX(getContext(), 35);
		}

		if (display.widthPixels >= 1024) {
			length = DisplayConvert.DP2PX(getContext(), 35);
		}

		return length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// super.onDraw renders into a layer saved with alpha 0, and restore composites that
			// layer back before the chart itself is drawn.
			canvas.saveLayerAlpha(null, 0, Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG|Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			super.onDraw(canvas);
			canvas.restore();
			
			// These are reset on every pass, and speedToY and labelRect both read them.
			XPoint = DisplayConvert.DP2PX(getContext(), 30);
			YPoint = DisplayConvert.DP2PX(getContext(), 30);
			
			// Paint
			Paint paint = new Paint();
			
			paint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(Color.LTGRAY);
			paint.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
			
	        // ---------------------------------------
			
			TextPaint labelTextPaint = new TextPaint();
			labelTextPaint.setARGB(255, 255, 255, 255);
			labelTextPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 14));
			labelTextPaint.setAntiAlias(true);

			TextPaint curveTextPaint = new TextPaint();
			curveTextPaint.setARGB(255, 255, 255, 255);
			curveTextPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 20));
			curveTextPaint.setAntiAlias(true);
			curveTextPaint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 0x80000000);
			
			TextPaint curveTextPaint2 = new TextPaint();
			curveTextPaint2.setARGB(255, 255, 255, 255);
			curveTextPaint2.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
			curveTextPaint2.setAntiAlias(true);
			curveTextPaint2.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 0x80000000);
			
			// ---------------------------------------
			
			if (YwindSpeed == null | YwindDirec == null) {
				return;
			}
	        if (YwindSpeed.length == 0 | YwindDirec.length == 0) {
	                return;
	        }
			
	        int lineGap = adjustDisplay(context);
	        
			// Draw Coordinate System
			for (int i = 0; i < 9; i++) {
				// The ninth line, i == 8, is darker and thicker and fixes YBottom at YPoint + 8 *
				// lineGap. With 20px rows and YPoint at 30px that is 190px, so YLength becomes
				// 160px.
				if (i == 8) {
					YBottom = YPoint + i * lineGap;
					paint.setColor(Color.DKGRAY);
					paint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
				}
				
				canvas.drawLine(XPoint, YPoint + i * lineGap,
						getWidth() - DisplayConvert.DP2PX(getContext(), 30), YPoint + i * lineGap, paint);
			}

	        YLength = YBottom - YPoint;
	        // Splits the plot width into length + 1 slots, so entries sit at slots 1 to n with a
	        // gap at each end. At 600px wide with five entries, intDivide is 100 and the dots fall
	        // at XPoint + 100, 200, 300, 400 and 500. The integer division drops any remainder.
	        int intDivide = Math.abs(XPoint - (getWidth() - DisplayConvert.DP2PX(getContext(), 30)))/(YwindSpeed.length + 1);
	       
	        // Draw Curve Base
	        for (int i = 1; i < YwindSpeed.length + 1; i++) {
	          canvas.drawLine(XPoint + i * intDivide, YBottom,
	        		  XPoint + i * intDivide, YBottom - DisplayConvert.DP2PX(getContext(), 5), paint);
	        }

	        int minWindSpeed, maxWindSpeed;
			
			// The bounds are one below the minimum and one above the maximum, so no dot touches
			// the top or bottom line. When all speeds match, the range is still 2.
			minWindSpeed = computeMinBound(YwindSpeed);
			maxWindSpeed = computeMaxBound(YwindSpeed);
			
			for (int i = 0; i < YwindSpeed.length; i++) {
	            // Segment i runs from entry i-1's x, XPoint + i * intDivide, to entry i's x. The
	            // paint is still white here, because the colour changes happen in the next loop.
	            if (i > 0) {
	                // connect the previous point with the current one
	                canvas.drawLine(XPoint + i * intDivide,
	                		speedToY(YwindSpeed[i - 1], minWindSpeed, maxWindSpeed),
	                		(XPoint + (i + 1) * intDivide),
	                		speedToY(YwindSpeed[i], minWindSpeed, maxWindSpeed),
	                		curveTextPaint);
	            }

	            canvas.drawCircle(XPoint + (i + 1) * intDivide, speedToY(YwindSpeed[i], minWindSpeed, maxWindSpeed),
	            		DisplayConvert.DP2PX(getContext(), 5), curveTextPaint);
	        }
			
			for (int i = 0; i < YwindSpeed.length; i++) {
				// The date layout wraps to the view width. It is positioned by the translate
				// below, and restore undoes that translate before the next entry.
				StaticLayout layout = new StaticLayout(MyFunc.getEDate(XLabel[i]),
						labelTextPaint, getWidth(), Layout.Alignment.ALIGN_NORMAL,
						1.0F, 0.0F, true);
				canvas.save();
				
				// maxWindSpeed - 1 is the largest speed, so the highest entries turn orange and
				// the lowest, minWindSpeed + 1, turn blue. When every speed is 4, both tests match
				// and the first wins, so all entries are orange.
				if (Integer.parseInt(YwindSpeed[i]) == (maxWindSpeed - 1)) {
					labelTextPaint.setColor(getResources().getColor(R.color.item_orange));
					curveTextPaint.setColor(getResources().getColor(R.color.item_orange));
					curveTextPaint2.setColor(getResources().getColor(R.color.item_orange));
				}
				else if (Integer.parseInt(YwindSpeed[i]) == (minWindSpeed + 1)) {
					labelTextPaint.setColor(getResources().getColor(R.color.item_blue));
					curveTextPaint.setColor(getResources().getColor(R.color.item_blue));
					curveTextPaint2.setColor(getResources().getColor(R.color.item_blue));
				}
				else {
					labelTextPaint.setARGB(255, 255, 255, 255);
					curveTextPaint.setARGB(255, 255, 255, 255);
					curveTextPaint2.setARGB(255, 255, 255, 255);
				}
				
				// Direction text appears only for positive speeds, 25dp above the dot. A null or
				// empty direction is replaced by N/A in the stored array, so the replacement
				// persists across redraws.
				if (Integer.parseInt(YwindSpeed[i]) > 0 ) {
					if (YwindDirec[i] == null || YwindDirec[i].equals(""))
						YwindDirec[i] = "N/A";
					canvas.drawText(YwindDirec[i], XPoint + (i + 1) * intDivide, speedToY(YwindSpeed[i], minWindSpeed, maxWindSpeed) - DisplayConvert.DP2PX(getContext(), 25), curveTextPaint2);
				}
				canvas.drawText(YwindSpeed[i], XPoint + (i + 1) * intDivide, speedToY(YwindSpeed[i], minWindSpeed, maxWindSpeed) - DisplayConvert.DP2PX(getContext(), 5), curveTextPaint);
				
				// The x position is 12.5dp left of the dot, and the y offset of 10 is in raw
				// pixels.
				canvas.translate(XPoint + (i + 1) * intDivide - DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + 10);
				layout.draw(canvas);
				canvas.restore();
				
				// The weekday is parsed from the same date string and drawn 97.5dp below the
				// bottom line without any translate.
				canvas.drawText(MyFunc.getDayOfWeek(XLabel[i], "yyyy-MM-dd").toUpperCase(),
						XPoint + (i + 1) * intDivide - DisplayConvert.DP2PX(getContext(), 12.5f),
						YBottom + DisplayConvert.DP2PX(getContext(), 97.5F), labelTextPaint);
			}
	         
	        
	        // This translucent panel is drawn after the curve, so it tints the whole grid area.
	        paint.setColor(getResources().getColor(R.color.light));
	        paint.setAlpha(30);
	        canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10),
	        		YPoint - DisplayConvert.DP2PX(getContext(), 30),
	        		getWidth() - DisplayConvert.DP2PX(getContext(), 20),
	        		YBottom + DisplayConvert.DP2PX(getContext(), 45)),
	        		DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);
	        
	        // unit label, tapping it toggles the unit
	        curveTextPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 15));
	        paint.setColor(0xFFFF00FF);
	        paint.setAlpha(DisplayConvert.DP2PX(getContext(), 25));
	        
	        
	        // The width follows the measured unit text at 15dp plus 10dp of padding, so it tracks
	        // the new string after a toggle.
	        labelRect = new RectF(XPoint,
	        		YPoint - DisplayConvert.DP2PX(getContext(), 15),
	        		XPoint + curveTextPaint.measureText(windUnit)+DisplayConvert.DP2PX(getContext(), 10),
	        		YPoint + DisplayConvert.DP2PX(getContext(), 10));
	        
	        canvas.drawRoundRect(labelRect,
	                DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);
	        
	        // Reset to white, because the last loop entry may have left the paint orange or blue.
	        curveTextPaint.setARGB(255, 255, 255, 255);
	        canvas.drawText(windUnit, XPoint + DisplayConvert.DP2PX(getContext(), 5), YPoint + DisplayConvert.DP2PX(getContext(), 2.5f), curveTextPaint);

	        // weather icons
	        paint.setAlpha(100);
	        for (int i = 0; i < YwindSpeed.length; i++) {
	          // Each icon is scaled to a 20dp square and placed 11dp left of its dot and 60dp
	          // below the bottom line.
	          Bitmap bitmap = MyFunc.getDrawableBMP(context, wea_icon[i]);
	          bitmap = Bitmap.createScaledBitmap(bitmap, DisplayConvert.DP2PX(getContext(), 20), DisplayConvert.DP2PX(getContext(), 20), false);
	          canvas.drawBitmap(bitmap,
	        		  XPoint + (i + 1) * intDivide - DisplayConvert.DP2PX(getContext(), 11),
	        		  YBottom + DisplayConvert.DP2PX(getContext(), 60), null);
	        }
	        
	        // background of the icon row
	        paint.setColor(getResources().getColor(R.color.light));
	        paint.setAlpha(30);
	        // Drawn after the icons, this panel lies over them. It spans 52.5dp to 107.5dp below
	        // YBottom, covering both the icon row and the weekday text.
	        canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10),
	        		YBottom + DisplayConvert.DP2PX(getContext(), 52.5f),
	        		getWidth() - DisplayConvert.DP2PX(getContext(), 20),
	        		YBottom + DisplayConvert.DP2PX(getContext(), 107.5f)),
	        		DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);

		} catch (Exception ex) {
			// malformed data: leave the rest of the chart undrawn
		}
	}
	
	private float speedToY(String windSpeed, int minBound, int maxBound) {
		// Maps speeds linearly, with maxBound at YPoint and an integer step of YLength / (maxBound
		// - minBound). For speeds 3, 5 and 7 with YLength 160, the bounds are 2 and 8 and the step
		// is 26. Speed 7 lands at YPoint + 26 and speed 3 at YPoint + 130.
		return (float) (YPoint + (maxBound - Integer.parseInt(windSpeed))*(YLength/(maxBound-minBound)));
	}
	
	// returns a number below the lowest value
	private int computeMinBound(String[] arrValues) {
		// The seed comes from the first entry, which must parse. Null entries after it are
		// skipped.
		int minValue = Integer.parseInt(arrValues[0]);
	
		for (int i = 0; i < arrValues.length; i++) {
			if (arrValues[i] == null) {
				continue;
			}
			if (Integer.parseInt(arrValues[i]) < minValue)
				minValue = Integer.parseInt(arrValues[i]);
		}
	
		// For speeds 3, 5 and 7 this returns 2.
		return (minValue - 1);
	}
	
	// returns a number greater than the highest value
	private int computeMaxBound(String[] arrValues) {
		int maxValue = Integer.parseInt(arrValues[0]);
	
		for (int i = 0; i < arrValues.length; i++) {
			if (arrValues[i] == null) {
				continue;
			}
			if (Integer.parseInt(arrValues[i]) > maxValue)
				maxValue = Integer.parseInt(arrValues[i]);
		}
	
		// For speeds 3, 5 and 7 this returns 8.
		return (maxValue + 1);
	}

	@Override
	public void run() {
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int pointCount = event.getPointerCount();
			
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN /* 0 */:
        	// Only single-pointer presses are hit-tested.
        	if(pointCount==1) {
        		
        		touchX = (int)event.getX();
        		touchY = (int)event.getY();
        		
        		// The hit area is labelRect widened by 20px on every side.
        		if(labelRect != null) {
        			if(touchX>=labelRect.left-20 && touchX<=labelRect.right+20 &&
                			touchY<labelRect.bottom+20 && touchY>labelRect.top-20) {
                		labelTouched = true;
                	}
        		}
        		
        	}
            break;
            
        case MotionEvent.ACTION_UP /* 1 */:
        	if(labelTouched) {
        		
        		// Each toggle converts the values currently stored, then parses them again on the
        		// next toggle. An unknown unit matches neither branch but still triggers a redraw.
        		if(windUnit.equals(MyFunc.TEMPER_WIND_MPS)) {
					windUnit = MyFunc.TEMPER_WIND_KNOT;
					
					for (int i = 0; i < YwindSpeed.length; i++) {
						YwindSpeed[i] = String.valueOf(MyFunc.converWind(MyFunc.TEMPER_WIND_MPS, MyFunc.TEMPER_WIND_KNOT, Integer.parseInt(YwindSpeed[i])));
					}
				}
        		else if(windUnit.equals(MyFunc.TEMPER_WIND_KNOT)) {
        			windUnit = MyFunc.TEMPER_WIND_MPS;
        			
					for (int i = 0; i < YwindSpeed.length; i++) {
						YwindSpeed[i] = String.valueOf(MyFunc.converWind(MyFunc.TEMPER_WIND_KNOT, MyFunc.TEMPER_WIND_MPS, Integer.parseInt(YwindSpeed[i])));
					}
				}
        		// The redraw recomputes labelRect for the new unit string.
        		invalidate();
        		labelTouched = false;
        	}
            break;
        }
		// Returning true consumes the press, so the matching ACTION_UP is delivered to this
		// listener.
		return true;
	}

    public void destroy() {
        // Interrupts and drops the thread. Because the field becomes null, later calls do nothing.
        if (lineChartThread != null && !lineChartThread.isInterrupted()) {
            lineChartThread.interrupt();
            lineChartThread = null;
        }
    }
}
