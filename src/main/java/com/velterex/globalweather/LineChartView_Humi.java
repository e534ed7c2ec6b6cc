/*
 * Draws one steelblue bar per day for the series titled MyFunc.TEMPER_HUMI, with the value above
 * each bar and the date, weather icon and weekday below it. SetInfo stores copies of the labels,
 * values and icon names. onDraw lays out nine grid rows spaced by adjustDisplay, and the grid loop
 * fixes YBarTop and YBottom, which valueToY needs to place each bar top. findMin and findMax
 * decide which labels are tinted. A draw before SetInfo paints nothing.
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

public class LineChartView_Humi extends View implements View.OnTouchListener, Runnable {
	public Thread lineChartThread;

	public String[] data = null;
	public String[] wea_icon = null;
	
	public Handler handler = new Handler();
	int touchX = 0, touchY = 0;
	String title;
	boolean dirty = false;
	
	/**
	 * Baseline (row 8) and full-scale bar height (row 1) in pixels, written on every draw by the
	 * grid loop.
	 */
	public int YBottom;
	public int YBarTop;
	public String[] XLabel;
	public int XPoint;
	public int YPoint;
	
	RectF tipRect;

	/**
	 * Kept from SetInfo; used for the Activity cast in adjustDisplay and for loading icons.
	 */
	private Context chartContext;

	public LineChartView_Humi(Context context)
	{
		super(context);
	}
	
	public LineChartView_Humi(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LineChartView_Humi(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
		
	/**
	 * Keeps private copies of the three arrays. Values must be numeric, and xlabel and icon must
	 * be at least as long as ylabel because onDraw uses one index for all three.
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
		title = MyFunc.TEMPER_HUMI;
		
	}
	
	/**
	 * Row spacing in pixels by screen width: 10dp for widths of 240px or less, 20dp up to 719px,
	 * and 35dp at 720px and above. A context that is not an Activity makes the cast throw.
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
		// The catch swallows any failure, such as a bad number, short label or icon arrays, or the
		// Activity cast, leaving the chart partly drawn.
		try
		{
			// Because the layer is saved with alpha 0, whatever the base View draws is composited
			// invisibly.
			canvas.saveLayerAlpha(null, 0, Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG|Canvas. HAS_ALPHA_LAYER_SAVE_FLAG|Canvas. FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG  );
			super.onDraw(canvas);
			canvas.restore();
			// defining paint objects
			
			XPoint = DisplayConvert.DP2PX(getContext(), 30);  // X points
			// In the view's own coordinates; row 0 carries the title and tip box, above the bars.
			YPoint = DisplayConvert.DP2PX(getContext(), 30);   // Y point
	
			Paint innerCirclePaint = new Paint();
			innerCirclePaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 20));
			innerCirclePaint.setStyle(Paint.Style.FILL);
			innerCirclePaint.setAntiAlias(true);
			innerCirclePaint.setColor(this.getResources().getColor(R.color.steelblue));
	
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
	
			if (data ==null || data.length == 0)
				return;
			// drawing lines and text 
			int delta = adjustDisplay(chartContext);
			// Row 1 becomes YBarTop and row 8 becomes YBottom. For example, YPoint 90 and delta
			// 105 give 195 and 930. Row 8 switches linePaint to dark grey at 1dp, which the tick
			// marks below then use.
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
			
			// The gap between bars is the plot width over n + 1. For example, 900px of plot with 8
			// values gives 900 / 9 = 100, so the bars stand 100px apart starting one gap in from
			// XPoint.
			int XInterVal = Math.abs(XPoint - (getWidth() - DisplayConvert.DP2PX(getContext(), 30))) / (data.length + 1); // 图表一端到另一端的间隔
			for (int i = 1; i < data.length + 1; i++){
				canvas.drawLine(XPoint + i * XInterVal, YBottom, XPoint + i* XInterVal, YBottom - DisplayConvert.DP2PX(getContext(), 5), linePaint);
			}
			
			// A non-numeric first entry throws here, before any bar is drawn.
			float minValue = findMin(data);
			float maxValue = findMax(data);
			
			// draws the bars
			for (int listIndex = 0; listIndex < data.length; listIndex++) {
				// Steelblue bars 20dp wide, from YBottom up to the value's height.
				canvas.drawLine(XPoint + (listIndex+1) * XInterVal, YBottom, XPoint + (listIndex+1) * XInterVal, valueToY(maxValue, data[listIndex]) , innerCirclePaint);
			}
	

			linePaint.setTextSize(20 );
			// drawing the values, dates and weekdays
			for (int dataIndex = 0; dataIndex < data.length; dataIndex++)
			{
				StaticLayout sl = new StaticLayout(MyFunc.getEDate(XLabel[dataIndex]), tpXlabel, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
				canvas.save();

				// The maximum is orangered and the minimum is steelblue, the same colour as the
				// bars; when all values are equal only the maximum colour is used.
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

				// Only the literal "0" is left unlabelled. Text for values under 10 starts 5dp
				// left of the bar, and longer text starts 10dp left.
				if (!data[dataIndex].equals("0")){
					if (Float.parseFloat(data[dataIndex]) < 10){		
						canvas.drawText(data[dataIndex], XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 5), valueToY(maxValue, data[dataIndex]) - DisplayConvert.DP2PX(getContext(), 10), tpMaxMinLable);
					}
					else{
						canvas.drawText(data[dataIndex], XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 10), valueToY(maxValue, data[dataIndex]) - DisplayConvert.DP2PX(getContext(), 10), tpMaxMinLable);
					}
				}
				
				// The date layout draws from the origin, so the canvas moves under the bar first,
				// and the restore that follows puts it back for the weekday text.
				canvas.translate(XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 12.5f),  YBottom  + DisplayConvert.DP2PX(getContext(), 5)); 
	            sl.draw(canvas);
	            canvas.restore();  //恢复之前保存的状态	            
	            // The weekday comes from XLabel read as yyyy-MM-dd and is drawn 97.5dp under the
	            // baseline in the colour chosen above.
	            canvas.drawText(MyFunc.getDayOfWeek(XLabel[dataIndex],"yyyy-MM-dd").toUpperCase(),
	            		XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 12.5f), 
	            		YBottom + DisplayConvert.DP2PX(getContext(), 97.5f), tpXlabel);
	  
			}
			
			// 背景方框1
			linePaint.setColor(this.getResources().getColor(R.color.black)); 
			// This translucent black box, from the view's top to 45dp under the baseline, is drawn
			// over the bars and labels.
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
			// The tip box is 32.5dp wide and runs from 15dp above to 10dp below YPoint.
			this.tipRect = new RectF(XPoint, 
												YPoint - DisplayConvert.DP2PX(getContext(), 15), 
												XPoint + DisplayConvert.DP2PX(getContext(), 32.5f),
												YPoint + DisplayConvert.DP2PX(getContext(), 10));			
			
			canvas.drawRoundRect(tipRect,    
					DisplayConvert.DP2PX(getContext(), 5), 
					DisplayConvert.DP2PX(getContext(), 5),
					linePaint);
			

			// The title is reset to white because the loop above left the last value's colour on
			// this paint.
			tpMaxMinLable.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f)); 
			tpMaxMinLable.setARGB(255, 255, 255, 255);
			canvas.drawText(title, 
					XPoint + DisplayConvert.DP2PX(getContext(), 10), 
					YPoint + DisplayConvert.DP2PX(getContext(), 3), tpMaxMinLable);

			// 画天气图标
			linePaint.setAlpha(100);
			for (int dataIndex = 0; dataIndex < data.length; dataIndex++)
			{
				// For each day, the icon is fetched and scaled to 20dp square anew, then drawn
				// 60dp below the baseline.
				Bitmap wIconBmp = MyFunc.getDrawableBMP(chartContext, wea_icon[dataIndex]);
				Bitmap ScaleDrawBmp = Bitmap.createScaledBitmap(wIconBmp, DisplayConvert.DP2PX(getContext(),20), DisplayConvert.DP2PX(getContext(), 20), false);
				canvas.drawBitmap(ScaleDrawBmp, 
						XPoint + (dataIndex + 1) * XInterVal - DisplayConvert.DP2PX(getContext(), 11), 
						YBottom + DisplayConvert.DP2PX(getContext(), 60), null);  
			} 
			
			linePaint.setColor(this.getResources().getColor(R.color.black)); 
			linePaint.setAlpha(30);

			// This box covers 52.5dp to 107.5dp below the baseline, behind the icons and weekdays.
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
	 * The scale top is at least 100, so values up to 100 share one fixed scale. For example, a top
	 * of 250 and a value of 125 put the bar halfway between YBarTop and YBottom. Null or empty
	 * values count as 0.
	 */
	private float valueToY(float topValue, String bottomValue) {
		if (topValue <= 100)
			topValue = 100;

		if (bottomValue == null || bottomValue.equals(""))
			bottomValue = "0";

		return YBarTop + (YBottom - YBarTop) * ((topValue - Float.parseFloat(bottomValue)) / topValue);
	}
	
  	/**
  	 * Seeds from entry 0, which must be non-null, and skips later nulls.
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
  	
  	/**
  	 * Same rules as findMin, keeping the largest parsed value.
  	 */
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
	 * A single-pointer down stores its coordinates. An up redraws and clears dirty only when dirty
	 * is set. Every event is consumed.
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
	 * Nulling the field makes repeat calls do nothing.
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
