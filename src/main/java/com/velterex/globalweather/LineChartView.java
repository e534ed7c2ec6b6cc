/*
 * Draws a temperature line chart on a Canvas with date labels, weekday names and weather icons,
 * and lets a tap on the unit badge switch the values between Celsius and Fahrenheit. SetInfo must
 * run first: it copies the labels, values and icon names and reads the saved unit. onDraw then
 * lays out a nine-line grid spaced by adjustDisplay, maps each value to a y position through
 * minValue, maxValue and valueToY, and records the badge rectangle that onTouch hit-tests. onTouch
 * rewrites data in place and calls invalidate, so the next onDraw shows the converted values.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;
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

public class LineChartView extends View implements View.OnTouchListener, Runnable {
	private Context context;
	/**
	 * Each drawn entry is parsed with Integer.parseInt, so a non-numeric value throws, and the
	 * catch in onDraw silently stops the rest of that frame.
	 */
	public String data[] = null;
	public String wea_icon[] = null;
	public Thread lineChartThread;
	/**
	 * XPoint and YPoint are the left and top origin, reset to 30dp on every onDraw. YBottom is the
	 * y of the x axis, and YLength is the distance from the top grid line down to the axis.
	 */
	public int XPoint;
	public int YPoint;
	public String[] XLabel;
	public int YLength;
	public int YBottom;
		
	public Handler handler=new Handler();
	
	int touchX = 0;
	int touchY = 0;
	boolean pressed = false;
	/**
	 * This is the label drawn in the badge, and onTouch compares it with MyFunc's scale constants
	 * to decide which direction to convert.
	 */
	String tempUnit;
	
	/**
	 * Holds the badge rectangle from the latest full onDraw. It stays null until then, so earlier
	 * touches are ignored.
	 */
	RectF bounds;

	public LineChartView(Context context)
	{
		super(context);	
	}
	
	public LineChartView(Context context, AttributeSet attrs)
	{ 
		super(context, attrs, 0);
	}
	
	public LineChartView(Context context, AttributeSet attrs, int defStyle)
	{ 
		super(context, attrs, defStyle);
	}
	
	/**
	 * XLabel and wea_icon must be at least as long as mdata, because drawing indexes them by data
	 * position. Copying the arrays keeps later changes to the caller's arrays out of the chart.
	 * The context must be an Activity, because adjustDisplay casts it.
	 */
	public void SetInfo(Context context, String mXLabel[],String mdata[],String wicon[])
	{	
		this.context = context;
		
		XLabel = new String[mXLabel.length];
		data = new String[mdata.length];
		wea_icon = new String[wicon.length];
		
		System.arraycopy(mXLabel, 0, XLabel, 0, mXLabel.length);
		System.arraycopy(mdata, 0, data, 0, mdata.length);
		System.arraycopy(wicon, 0, wea_icon, 0, wicon.length);
		
		lineChartThread = new Thread(this);
		lineChartThread.start();

        // Values are drawn as given and labelled with this saved unit, which defaults to Celsius
        // when unset.
        tempUnit = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);
	}
	
	/**
	 * Returns the grid line spacing in pixels based on screen width: 240px or less gives 10dp, 241
	 * to 719px gives 20dp, and 720px or more gives 35dp. For example, a 40px spacing across the
	 * eight gaps makes the plot 320px tall.
	 */
	public int adjustDisplay(Context context){
	    DisplayMetrics dm = new DisplayMetrics();
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    int deltaY = 0;
        if (dm.widthPixels <= 240) {
        	deltaY = DisplayConvert.DP2PX(getContext(), 10);
        }
        
        if (dm.widthPixels > 240 && dm.widthPixels < 720) {
        	deltaY = DisplayConvert.DP2PX(getContext(), 20);
        }
        
        if (dm.widthPixels >= 720 && dm.widthPixels < 1024) {
        	deltaY = DisplayConvert.DP2PX(getContext(), 35);
        }
        
        if (dm.widthPixels >= 1024) {
        	deltaY = DisplayConvert.DP2PX(getContext(), 35);
        }
        
	    return deltaY;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{ 
		try {

			// With alpha 0, whatever super.onDraw paints goes into a fully transparent layer and
			// never shows.
			canvas.saveLayerAlpha(null, 0, Canvas.MATRIX_SAVE_FLAG |
					Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
					Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG
					);
			super.onDraw(canvas);
			canvas.restore();
			
	    	XPoint = DisplayConvert.DP2PX(getContext(), 30);  
	        YPoint = DisplayConvert.DP2PX(getContext(), 30);
	        	        
	    	Paint p = new Paint();    
			    
	    	p.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
	    	        
	        p.setStyle(Paint.Style.FILL);

	        p.setAntiAlias(true);
	        p.setColor(Color.LTGRAY);
	        p.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
	        
	        TextPaint dayPaint = new TextPaint();
	        dayPaint.setARGB(255, 255, 255, 255);
	        dayPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 14));
	        dayPaint.setAntiAlias(true);

	        TextPaint tempPaint = new TextPaint();
	        tempPaint.setARGB(255, 255, 255, 255);
	        tempPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 20));
	        tempPaint.setAntiAlias(true);
	        // half-transparent black shadow
	        tempPaint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 0x80000000);
	        
	        // This check comes after the paints are set up, so with no data nothing visible is
	        // drawn, not even the grid.
	        if (data == null || data.length == 0) {
	        	return;
	        }
	        
	        int size = 9;
	        int deltaY = adjustDisplay(context);  
	        
	        // Draws nine horizontal lines deltaY apart. The ninth line (i = 8) is the x axis,
	        // drawn darker and thicker, and its y becomes YBottom, which makes YLength equal to 8
	        // * deltaY.
	        for(int i=0;i<size;i++)
	        {
	        	if (i == size-1) {
	        		YBottom = (YPoint + deltaY * i);
	        		/* assgin paint color when draw XAxis */
	        		p.setColor(Color.DKGRAY);
	        		/* assign line thickness of XAxis */
	        		p.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1.0f));
	        	}
	        	canvas.drawLine(XPoint, (YPoint + deltaY * i), (getWidth()-DisplayConvert.DP2PX(getContext(), 30)),(YPoint + deltaY * i), p);
	        }
	        
	        YLength = YBottom-YPoint;
	        
	        // Splits the width between the 30dp margins into data.length + 1 gaps, and points sit
	        // at multiples 1 to n so a gap is left at both ends. For example, 300px with 5 values
	        // gives deltaX 50, with points at XPoint+50 through XPoint+250.
	        int deltaX = Math.abs(XPoint - (getWidth()-DisplayConvert.DP2PX(getContext(), 30)))/(data.length+1);      
	        
	        for(int i=1;i<(data.length+1);i++)
	        { 
	            canvas.drawLine((XPoint + deltaX*i), YBottom, (XPoint + deltaX*i), YBottom-DisplayConvert.DP2PX(getContext(), 5), p);
	        }
	        
	        // Both bounds come back widened by one, so valueToY never divides by zero, even when
	        // all values are equal.
	        int min = minValue(data);
	        int max = maxValue(data);
	        	        
	        for(int i=0;i<data.length;i++)
	        { 
	            if(i>0)
	            { 
	                // Each segment joins the previous point to the current one, so the first point
	                // gets only its circle.
	                canvas.drawLine((XPoint + deltaX*i), valueToY(data[i-1],min,max), (XPoint + deltaX*(i+1)), valueToY(data[i],min,max), tempPaint);
	            }             
	            canvas.drawCircle(XPoint+deltaX*(i+1), valueToY(data[i],min,max), DisplayConvert.DP2PX(getContext(), 5), tempPaint);
	        }
	        
	        for(int i=0;i<data.length;i++)
	        { 
	        	StaticLayout mTextLayout = new StaticLayout(MyFunc.getEDate(XLabel[i]), dayPaint, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
	            canvas.save();
	            // Since the range was widened by one on each side, max - 1 and min + 1 are the
	            // real extremes. Every value equal to either one gets the highlight colour, ties
	            // included.
	            if(Integer.parseInt(data[i]) == max-1){
	            	dayPaint.setColor(getResources().getColor(R.color.highest));
	            	tempPaint.setColor(getResources().getColor(R.color.highest));
	            } else if(Integer.parseInt(data[i]) == min+1){
	            	dayPaint.setColor(getResources().getColor(R.color.lowest));
	            	tempPaint.setColor(getResources().getColor(R.color.lowest));
	            } else {
	            	dayPaint.setARGB(255, 255, 255, 255);
	            	tempPaint.setARGB(255, 255, 255, 255);
	            }
	            canvas.drawText(data[i], XPoint+deltaX*(i+1), valueToY(data[i],min,max)-DisplayConvert.DP2PX(getContext(), 5), tempPaint);
	            // Shifts the canvas so the date layout's top-left sits 12.5dp left of the point
	            // and 5dp under the axis. restore undoes this before the weekday text, which uses
	            // absolute coordinates.
	            canvas.translate(XPoint+deltaX*(i+1)-DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + DisplayConvert.DP2PX(getContext(), 5));
	            mTextLayout.draw(canvas);
	            canvas.restore();
	            canvas.drawText(MyFunc.getDayOfWeek(XLabel[i], "yyyy-MM-dd").toUpperCase(), XPoint + deltaX*(i+1)-DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + DisplayConvert.DP2PX(getContext(), 97.5f), dayPaint);	            
	        } 
	        
	        /* Draw rounded rect for Temperature */
	    	p.setColor(getResources().getColor(R.color.ordinary));
	    	p.setAlpha(30);
	        canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10), YPoint - DisplayConvert.DP2PX(getContext(), 30), getWidth() - DisplayConvert.DP2PX(getContext(), 20), YBottom + DisplayConvert.DP2PX(getContext(), 45)), DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), p);
	                
	        /* Draw temperature symbol */
	        p.setColor(Color.MAGENTA);
	        p.setAlpha(50);
	        // bounds is the tap target for the unit toggle, and onTouch accepts touches up to 20px
	        // outside it.
	        bounds = new RectF(XPoint, YPoint - DisplayConvert.DP2PX(getContext(), 15), XPoint + DisplayConvert.DP2PX(getContext(), 32.5f), YPoint + DisplayConvert.DP2PX(getContext(), 10));
	        canvas.drawRoundRect(bounds, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), p);
	        
			tempPaint.setARGB(255, 255, 255, 255);
	        canvas.drawText(tempUnit, XPoint + DisplayConvert.DP2PX(getContext(), 5), YPoint + DisplayConvert.DP2PX(getContext(), 5), tempPaint);

	        /* Draw Weather Icon List */
	        p.setAlpha(100);
	        for(int i = 0; i < data.length; i++){
	            // Each icon is rescaled to 20dp square on every draw and placed 11dp left of its
	            // point's x and 60dp below the axis, inside the lower panel drawn next.
	            canvas.drawBitmap(Bitmap.createScaledBitmap(MyFunc.getDrawableBMP(context, wea_icon[i]), DisplayConvert.DP2PX(getContext(), 20), DisplayConvert.DP2PX(getContext(), 20), false), XPoint + (i + 1) * deltaX-DisplayConvert.DP2PX(getContext(), 11), YBottom + DisplayConvert.DP2PX(getContext(), 60), null);
	        }

	        p.setColor(getResources().getColor(R.color.ordinary));
	        p.setAlpha(30);
	        canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10), YBottom + DisplayConvert.DP2PX(getContext(), 52.5f), getWidth() - DisplayConvert.DP2PX(getContext(), 20), YBottom + DisplayConvert.DP2PX(getContext(), 107.5f)), DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), p);
	        
		} catch (Exception e) {

		}
	}
		
	/**
	 * Maps a value to y using integer steps, because YLength / (mMax - mMin) is truncated before
	 * the multiply. For values 20, 25 and 30 the range is 19 to 31; with YLength 320 the step is
	 * 320 / 12 = 26. So 25 lands at YPoint + 6 * 26 = YPoint + 156, and the bound 19 would land at
	 * YPoint + 312, 8px above the axis.
	 */
	private float valueToY(String value, int mMin, int mMax)
	{
		float YLevel = YPoint + (mMax-Integer.parseInt(value))*(YLength/(mMax - mMin));

		return YLevel;
	}
	
	/**
	 * Starts from list[0], which must be non-null and numeric, and skips any later null entries.
	 * Returns the smallest value minus one.
	 */
	private int minValue(String[] list) 
	{ 
		int mValue = Integer.parseInt(list[0]);
		for(int i=0; i<list.length;i++)
		{
		  	if(list[i] != null)
		 	{ 
		 		if(Integer.parseInt(list[i])<mValue)
		 		{
		 			mValue = Integer.parseInt(list[i]);
		 		}
		  	}
		} 
		return mValue-1; 
	} 
	
	/**
	 * Mirrors minValue and returns the largest value plus one.
	 */
	private int maxValue(String[] list) 
	{
		int mValue =Integer.parseInt(list[0]);
		for(int i=0;i<list.length;i++)
		{
		  	if(list[i] != null)
		  	{
		   		if(Integer.parseInt(list[i])>mValue)
		   		{
		   			mValue = Integer.parseInt(list[i]);
		   		}
		  	}
  		}
  		return mValue+1; 
	} 
	
	@Override
	public void run() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    final int count = event.getPointerCount();
    	switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (count == 1) {	
                	touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    if (bounds != null) {
	                    // A single-pointer press within 20px of the badge arms pressed, and the
	                    // next ACTION_UP performs the toggle.
	                    if (touchX >= bounds.left - 20 && touchX <= bounds.right + 20 && touchY < bounds.bottom + 20 && touchY > bounds.top - 20) {
	                    	pressed = true;
	                    } 
                    }
                }
            	break;

        	}
            case MotionEvent.ACTION_UP: {
            	if (pressed) {
            		// Flips the label, converts every value in data in place through
            		// MyFunc.converTemp, and then redraws.
            		if (tempUnit.equals(MyFunc.TEMPER_SCALE_CELSIUS)) {
            			tempUnit = MyFunc.TEMPER_SCALE_FAHRENHEIT;
            			
            			for (int i = 0; i < data.length; i++){
            				data[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(data[i])));
            			}
            		} else if (tempUnit.equals(MyFunc.TEMPER_SCALE_FAHRENHEIT)) {
            			tempUnit = MyFunc.TEMPER_SCALE_CELSIUS;
            			
            			for (int i = 0; i < data.length; i++){
            				data[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(data[i])));
            			}
            		}
            		
            		invalidate();
            		pressed = false;
            	}
            	
            	break;
        	}
	    }
		// Returns true for every event, including moves and other actions, so this listener
		// consumes all of them.
		return true;
	}
	
	/**
	 * Interrupts the thread started in SetInfo and drops the reference. Any later call finds null
	 * and does nothing.
	 */
	public void destroy() {
		if (lineChartThread != null && !lineChartThread.isInterrupted()) {
			lineChartThread.interrupt();
			lineChartThread = null;
		}
	}
	
}
