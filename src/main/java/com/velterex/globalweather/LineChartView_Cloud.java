/*
 * Draws one bar per day for the series titled MyFunc.TEMPER_CLOUD, with a value above each bar and
 * the date, a weather icon and the weekday beneath it. SetInfo copies the labels, values and icon
 * names into fields and sets the title. onDraw reads those fields and calls adjustDisplay for the
 * row spacing, findMin and findMax to choose label colours, and valueToY to turn each value into a
 * bar top. onDraw sets YBarTop and YBottom in its grid loop before valueToY reads them, so that
 * loop must run first. Nothing is drawn until SetInfo has filled data.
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
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

public class LineChartView_Cloud extends View implements View.OnTouchListener, Runnable {
	public Thread lineChartThread;
	

	public String[] data = null;
	public String[] wea_icon = null;

	public Handler handler = new Handler();
	int touchX = 0, touchY = 0;
	String title;
	boolean dirty = false;

	/**
	 * YBottom is the pixel y of grid row 8, the bar baseline, and YBarTop is row 1, the height of
	 * a bar at full scale; onDraw recomputes both on every draw.
	 */
	public int YBottom;
	public int YBarTop;
	public String[] XLabel;
	public int XPoint;
	public int YPoint;
	
	/**
	 * Bounds of the translucent box behind the title, rebuilt on each draw.
	 */
	RectF tipRect;

	/**
	 * Context passed to SetInfo; adjustDisplay casts it to Activity and the weather icons are
	 * loaded through it.
	 */
	private Context chartContext;

	public LineChartView_Cloud(Context context)
	{
		super(context);
	}
	
	public LineChartView_Cloud(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LineChartView_Cloud(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
		
	/**
	 * Copies each array, so later changes to the caller's arrays do not reach the chart. Every
	 * entry of data must parse as a float, and xlabel and icon need at least as many entries as
	 * data, because onDraw indexes all three with the same index.
	 */
	public void SetInfo(Context context, String[] xlabel, String[] ylabel, String[] icon)
	{
		this.chartContext = context;
		XLabel = new String[xlabel.length];
		data = new String[ylabel.length];
		wea_icon = new String[icon.length];

		System.arraycopy(xlabel, 0, this.XLabel, 0, xlabel.length);
		System.arraycopy(ylabel, 0, this.data, 0, ylabel.length);
		System.arraycopy(icon, 0, this.wea_icon, 0, icon.length);
		lineChartThread = new Thread(this);
		lineChartThread.start();
		title = MyFunc.TEMPER_CLOUD;
		
	}
	
	/**
	 * Returns the spacing in pixels between grid rows, chosen by screen width: 10dp up to 240px,
	 * 20dp below 720px, and 35dp from 720px up. The context must be an Activity or the cast
	 * throws.
	 */
	public int adjustDisplay(Context context){ // 根据屏幕宽度获取偏移量
		DisplayMetrics dm = new DisplayMetrics();	
        Display display =  ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int xOffset = 0;
        
        if (dm.widthPixels <= 240){
        	xOffset = DisplayConvert.DP2PX(getContext(), 10);  // 240 及以下分辨率
        }
        if (dm.widthPixels > 240 && dm.widthPixels < 720 ){
        	xOffset = DisplayConvert.DP2PX(getContext(), 20);   // 320、480、600 分辨率
        }   
        if (dm.widthPixels >= 720 && dm.widthPixels < 1024 ){
        	xOffset = DisplayConvert.DP2PX(getContext(), 35);   // 720 分辨率
        }
        if (dm.widthPixels >= 1024 ){                             // 1024 分辨率
        	xOffset = DisplayConvert.DP2PX(getContext(), 35); 	
        }
        
		return xOffset;
	}

	protected void onDraw(Canvas canvas) 
	{
		// Any exception in this block ends the draw silently and keeps what was painted so far;
		// examples are a non-numeric value, a label or icon array shorter than data, or a context
		// that is not an Activity.
		try
		{
			// The base View draws into a layer saved with alpha 0, so anything it paints ends up
			// fully transparent; restore then returns the canvas to its earlier state.
			canvas.saveLayerAlpha(null, 0, Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG|Canvas. HAS_ALPHA_LAYER_SAVE_FLAG|Canvas. FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG  );
			super.onDraw(canvas);
			canvas.restore();
			// defining paint objects
			
			XPoint = DisplayConvert.DP2PX(getContext(), 30);  // X points
			// In the view's own coordinates; row 0 holds the title and its tip box, above the bar
			// area, and the box's frame starts at the view's top.
			YPoint = DisplayConvert.DP2PX(getContext(), 30);   // Y point
	
			Paint innerCirclePaint = new Paint();
			innerCirclePaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 20));
			innerCirclePaint.setStyle(Paint.Style.FILL);
			innerCirclePaint.setAntiAlias(true);
			innerCirclePaint.setColor(this.getResources().getColor(R.color.seagreen));
	
			Paint linePaint = new Paint();
			linePaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
			linePaint.setStyle(Paint.Style.FILL);
			linePaint.setAntiAlias(true);
			linePaint.setColor(Color.LTGRAY);
			linePaint.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
			
			TextPaint tpXlabel = new TextPaint();
			tpXlabel.setARGB(255, 255, 255, 255);
			tpXlabel.setTextSize(DisplayConvert.DP2PX(getContext(), 14)); 
			tpXlabel.setAntiAlias(true);
			
			TextPaint tpMaxMinLable = new TextPaint();
			tpMaxMinLable.setARGB(255, 255, 255, 255);
			tpMaxMinLable.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f)); 
			tpMaxMinLable.setAntiAlias(true);
			tpMaxMinLable.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), Integer.MIN_VALUE);
	
			// The paints are set up before this check, but without data nothing is drawn.
			if (data ==null || data.length == 0)
				return;
			// drawing lines and text 
			int delta = adjustDisplay(chartContext);
			// Draws nine rows at delta spacing. For example, YPoint 90px and delta 60px put
			// YBarTop (row 1) at 150 and YBottom (row 8) at 570. The last row is darker and 1dp
			// thick, and linePaint keeps that style for the tick marks.
			for (int horY = 0; horY < 9; horY++)
			{
				if (horY == 1){
					YBarTop = YPoint + horY * delta; // 顶部高度
				}
				if (horY == 8){
					YBottom = YPoint + horY * delta; // 底部高度
					linePaint.setColor(Color.DKGRAY);
					linePaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
				}
				canvas.drawLine(XPoint, YPoint + horY * delta, getWidth() - DisplayConvert.DP2PX(getContext(), 30), YPoint + horY * delta, linePaint);
			}  
			
			// The plot width is cut into data.length + 1 gaps, so bars stand at gaps 1 to n with a
			// margin at each end. For example, 1080px at 3px per dp spans 90 to 990; with five
			// values that gives 900 / 6 = 150, so bars sit at 240, 390 and on to 840. Integer
			// division drops any remainder.
			int XInterVal = Math.abs(XPoint - (getWidth() - DisplayConvert.DP2PX(getContext(), 30))) / (data.length + 1); // 图表一端到另一端的间隔
			for (int i = 1; i < data.length + 1; i++){
				canvas.drawLine(XPoint + i * XInterVal, YBottom, XPoint + i* XInterVal, YBottom - DisplayConvert.DP2PX(getContext(), 5), linePaint);
			}
			
			// Both start by parsing data[0], so a non-numeric entry throws before any bar is
			// drawn.
			float minValue = findMin(data);
			float maxValue = findMax(data);
			
			// draws the green bars
			for (int listIndex = 0; listIndex < data.length; listIndex++) {
				// Each bar is a 20dp-wide stroke from the baseline up to the value's y.
				canvas.drawLine(XPoint + (listIndex+1) * XInterVal, YBottom, XPoint + (listIndex+1) * XInterVal, valueToY(maxValue, data[listIndex]) , innerCirclePaint);
			}
	
	
			linePaint.setTextSize(DisplayConvert.DP2PX(getContext(), 10) );
			// drawing the values, dates and weekdays
			for (int dataIndex = 0; dataIndex < data.length; dataIndex++)
			{
				StaticLayout sl = new StaticLayout(MyFunc.getEDate(XLabel[dataIndex]), tpXlabel, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
				canvas.save();

				// Picks the colour for this value's text and weekday: orangered for the maximum,
				// steelblue for the minimum, white otherwise. When every value is equal, the
				// maximum branch wins.
				if (Float.parseFloat(data[dataIndex]) == maxValue){
					tpXlabel.setColor(this.getResources().getColor(R.color.orangered)); 
					tpMaxMinLable.setColor(this.getResources().getColor(R.color.orangered)); 
					linePaint.setColor(this.getResources().getColor(R.color.orangered));
				}
				else{
					if (Float.parseFloat(data[dataIndex]) == minValue){
						tpXlabel.setColor(this.getResources().getColor(R.color.steelblue)); 
						tpMaxMinLable.setColor(this.getResources().getColor(R.color.steelblue)); 
						linePaint.setColor(this.getResources().getColor(R.color.steelblue));
					}
					else{
						tpXlabel.setARGB(255, 255, 255, 255); 
						tpMaxMinLable.setARGB(255, 255, 255, 255); 
						linePaint.setARGB(255, 255, 255, 255); 
					}
				}

				// Only the exact string "0" hides the label. Values below 10 shift 5dp left
				// instead of 10dp so shorter text sits near the bar centre, and the baseline is
				// 10dp above the bar top.
				if (!data[dataIndex].equals("0")){	
					if (Float.parseFloat(data[dataIndex]) < 10){		
						canvas.drawText(data[dataIndex], XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 5), valueToY(maxValue, data[dataIndex]) - DisplayConvert.DP2PX(getContext(), 10), tpMaxMinLable);
					}
					else{
						canvas.drawText(data[dataIndex], XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 10), valueToY(maxValue, data[dataIndex]) - DisplayConvert.DP2PX(getContext(), 10), tpMaxMinLable);
					}
					

				}
				
				// StaticLayout draws at the canvas origin, so this translate places the date
				// 12.5dp left of the bar and 5dp under the baseline; the restore after it undoes
				// the move before the next item.
				canvas.translate(XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 12.5f),  YBottom  + DisplayConvert.DP2PX(getContext(), 5)); 
	            sl.draw(canvas);
	            canvas.restore();  //恢复之前保存的状态	            
	            // The XLabel entry is given to MyFunc with the pattern yyyy-MM-dd, and the weekday
	            // is drawn 97.5dp below the baseline.
	            canvas.drawText(MyFunc.getDayOfWeek(XLabel[dataIndex],"yyyy-MM-dd").toUpperCase(),
	            		XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 12.5f), 
	            		YBottom + DisplayConvert.DP2PX(getContext(), 97.5f), tpXlabel);
	  
			}
			
			// 背景方框1
			linePaint.setColor(this.getResources().getColor(R.color.black)); 
			// Black at alpha 30 from the view's top to 45dp under the baseline; it is drawn after
			// the bars and labels, so it tints them.
			linePaint.setAlpha(30);
			canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10), 
											YPoint - DisplayConvert.DP2PX(getContext(), 30), 
											getWidth() - DisplayConvert.DP2PX(getContext(), 20), 
											YBottom + DisplayConvert.DP2PX(getContext(), 45)),    
											DisplayConvert.DP2PX(getContext(), 5), 
											DisplayConvert.DP2PX(getContext(), 5),
											linePaint);

			// 背景方框2
			linePaint.setColor(Color.MAGENTA); 
			linePaint.setAlpha(50);
			this.tipRect = new RectF(XPoint, 
												YPoint - DisplayConvert.DP2PX(getContext(), 15), 
												XPoint + DisplayConvert.DP2PX(getContext(), 32.5f),
												YPoint + DisplayConvert.DP2PX(getContext(), 10));			
			
			canvas.drawRoundRect(tipRect,    
					DisplayConvert.DP2PX(getContext(), 5), 
					DisplayConvert.DP2PX(getContext(), 5),
					linePaint);
			

			// The label loop leaves tpMaxMinLable in the last value's colour, so it is reset to
			// white before the title is drawn.
			tpMaxMinLable.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f)); 
			tpMaxMinLable.setARGB(255, 255, 255, 255);
			canvas.drawText(title, 
					XPoint + DisplayConvert.DP2PX(getContext(), 10), 
					YPoint + DisplayConvert.DP2PX(getContext(), 3), tpMaxMinLable);

			// 画天气图标
			linePaint.setAlpha(100);
			for (int dataIndex = 0; dataIndex < data.length; dataIndex++)
			{
				// Each icon is loaded and scaled to a new 20dp square bitmap on every draw, then
				// placed 60dp below the baseline and 11dp left of its bar.
				Bitmap wIconBmp = MyFunc.getDrawableBMP(chartContext, wea_icon[dataIndex]);
				Bitmap ScaleDrawBmp = Bitmap.createScaledBitmap(wIconBmp, DisplayConvert.DP2PX(getContext(),20), DisplayConvert.DP2PX(getContext(), 20), false);
				canvas.drawBitmap(ScaleDrawBmp, 
						XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 11), 
						YBottom + DisplayConvert.DP2PX(getContext(), 60), null);  
			} 
			
			linePaint.setColor(this.getResources().getColor(R.color.black)); 
			linePaint.setAlpha(30);

			// A second translucent box, from 52.5dp to 107.5dp below the baseline, lies behind the
			// icon row and the weekday row.
			canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10),
											YBottom + DisplayConvert.DP2PX(getContext(), 52.5f), 
											getWidth() - DisplayConvert.DP2PX(getContext(), 20), 
											YBottom + DisplayConvert.DP2PX(getContext(), 107.5f)),   
											DisplayConvert.DP2PX(getContext(), 5), 
											DisplayConvert.DP2PX(getContext(), 5),
											linePaint);

		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Maps a value onto a scale from 0 to max(topValue, 100): 0 lands on YBottom and topValue on
	 * YBarTop. For example, with YBarTop 150, YBottom 570 and top 100, a value of 40 gives 150 +
	 * 420 * 60 / 100 = 402. A null or empty value counts as 0.
	 */
	private float valueToY(float topValue, String bottomValue) {
		if (topValue <= 100)
			topValue = 100;

		if (bottomValue == null || bottomValue.equals(""))
			bottomValue = "0";
		return YBarTop + (YBottom - YBarTop) * ((topValue - Float.parseFloat(bottomValue)) / topValue);
	}
	
  	/**
  	 * Starts from entry 0, which must be non-null; later null entries are skipped. findMax follows
  	 * the same rules.
  	 */
  	private float findMin(String[] array){	
		float min = Float.parseFloat(array[0]);    	    		
		for (int i = 0; i < array.length; i++){    		
			if (array[i] != null && Float.parseFloat(array[i]) < min){    			
				min = Float.parseFloat(array[i]);    		
			}    	
		}    	
		return min;    
	}  
  	
  	private float findMax(String[] array){	
		float max = Float.parseFloat(array[0]);    	    		
		for (int i = 0; i < array.length; i++){    		
			if (array[i] != null && Float.parseFloat(array[i]) > max){    			
				max = Float.parseFloat(array[i]);    		
			}    	
		}    	
		return max;    
	}  
	  

	public void run()
	{

	}

	/**
	 * Records the position of a single-pointer down. On up, it redraws only if dirty is set and
	 * then clears the flag. It returns true for every event, consuming it.
	 */
	public boolean onTouch(View v, MotionEvent ev) {

		// number of pointers in the event
		int pointerIndex = ev.getPointerCount();
		switch (ev.getAction() ) 
		{

			case MotionEvent.ACTION_DOWN:
	
				if (pointerIndex == 1) 
				{
					touchX = (int) ev.getX();
					touchY = (int) ev.getY();
				}
				break;
	
			case MotionEvent.ACTION_UP:
	
				if (dirty) 
				{
					this.invalidate();
					dirty = false;
				}
				break;
		}
		return true;
	}
	
	/**
	 * The reference is cleared after the interrupt, so calling destroy again does nothing.
	 */
	public void destroy()
	{
		// interrupt the thread if it hasn't been interrupted yet
		if (lineChartThread != null && !lineChartThread.isInterrupted())
		{
			lineChartThread.interrupt();
			lineChartThread = null;
		}
	}
}
