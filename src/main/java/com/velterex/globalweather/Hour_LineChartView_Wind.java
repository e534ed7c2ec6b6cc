/*
 * Draws an hourly wind-speed line chart: a nine-line grid, one point per hour joined by lines,
 * speed and direction text above each point, hour labels and weather icons below, and a tappable
 * unit badge. SetInfo copies the caller's arrays and reads the saved wind unit. onDraw lays
 * everything out from those arrays and stores the grid geometry (YPoint, YBottom, YLength) and the
 * badge rectangle in fields that valueToY and onTouch read later. A tap on the badge switches
 * between the two units, rewrites the stored speeds and redraws.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class Hour_LineChartView_Wind extends View implements OnTouchListener,Runnable {
	
	/**
	 * Started by SetInfo and stopped by destroy; run has an empty body.
	 */
	public Thread lineChartThread;
	public String[] XLabel;
	public String[] YwindSpeed = null;
	public String[] YwindDirec = null;
	public String[] wea_icon = null;
	
	/**
	 * Chart origin and vertical extent in view pixels, recomputed on every onDraw and read by
	 * valueToY during the same pass.
	 */
	public int XPoint;
	public int YPoint;
	public int YLength;
	public int YBottom;
	
	public Handler handler = new Handler();
	String windUnit;
	RectF labelRect;
	/**
	 * Last ACTION_DOWN position; labelPressed records whether it hit the unit badge so that
	 * ACTION_UP can act on it.
	 */
	int touchX = 0;
	int touchY = 0;
	boolean labelPressed = false;
	
	private Context context;

	public Hour_LineChartView_Wind(Context context) {
		super(context);
	}

	public Hour_LineChartView_Wind(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	public Hour_LineChartView_Wind(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * Must be called before anything is plotted: until then the speed arrays are null, onDraw
	 * skips the chart, and the context field that adjustDisplay needs is unset. XLabel and
	 * wea_icon need at least as many entries as YwindSpeed, since onDraw indexes all of them by
	 * the speed index.
	 */
	public void SetInfo(Context context,
						String[] xlabel, String[] YwindSpeed, String[] YwindDirec, String[] wea_icon)
	{
		this.context = context;
		// Copies are taken so that later changes to the caller's arrays do not alter the chart,
		// and so that unit toggling and the "N/A" fill-in do not write into the caller's data.
		XLabel = new String[xlabel.length];
		this.YwindSpeed = new String[YwindSpeed.length];
		this.YwindDirec = new String[YwindDirec.length];
		this.wea_icon = new String[wea_icon.length];
		
		System.arraycopy(xlabel,0,XLabel,0,xlabel.length);
		System.arraycopy(YwindSpeed,0,this.YwindSpeed,0,YwindSpeed.length);		
		System.arraycopy(YwindDirec,0,this.YwindDirec,0,YwindDirec.length);
		System.arraycopy(wea_icon,0,this.wea_icon,0,wea_icon.length);		
		
		lineChartThread = new Thread(this);
		lineChartThread.start();
		
		// The saved unit decides the badge text and which conversion the first tap applies; it
		// defaults to metres per second.
		SharedPreferences pref = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
		this.windUnit = pref.getString("pref_wind_unit", MyFunc.TEMPER_WIND_MPS);
	}
	
	/**
	 * Picks the pixel gap between grid rows from the screen width. The context must be an Activity
	 * because of the cast. Example: a 480-pixel-wide screen falls in the middle band and gets 20
	 * dp; every width of 720 or more gets 35 dp.
	 */
	public int adjustDisplay(Context context)
	{
		int result = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		if(metrics.widthPixels <= 240)
		{
			result = DisplayConvert.DP2PX(getContext(), 10);
		}
		
		if(metrics.widthPixels > 240 && metrics.widthPixels < 720)
		{
			result = DisplayConvert.DP2PX(getContext(), 20);
		}

		if(metrics.widthPixels >= 720 && metrics.widthPixels < 1024)
		{
			result = DisplayConvert.DP2PX(getContext(), 35);
		}
		
		if(metrics.widthPixels >= 1024)
		{
			result = DisplayConvert.DP2PX(getContext(), 35);
		}
		
		return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		try
		{
			// The layer has alpha 0, so anything the base View draws is composited fully
			// transparent.
			canvas.saveLayerAlpha(null, 0, Canvas.ALL_SAVE_FLAG);
			super.onDraw(canvas);
			canvas.restore();
	
			// In the view's own coordinates, so the origin stays put wherever the view is placed.
			XPoint = 0 + DisplayConvert.DP2PX(getContext(), 30);
			YPoint = 0 + DisplayConvert.DP2PX(getContext(), 30);
				
			Paint paint = new Paint();
			paint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
			paint.setStyle(Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(Color.LTGRAY);			
			paint.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
			
			TextPaint txtPaint = new TextPaint();
			txtPaint.setARGB(255, 255, 255, 255);
			txtPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 14));
			txtPaint.setAntiAlias(true);
			
			TextPaint txtPaint2 = new TextPaint();
			txtPaint2.setARGB(255, 255, 255, 255);
			txtPaint2.setTextSize(DisplayConvert.DP2PX(getContext(), 20));
			txtPaint2.setAntiAlias(true);
			txtPaint2.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 0x80000000);
			
			TextPaint txtPaint3 = new TextPaint();
			txtPaint3.setARGB(255, 255, 255, 255);
			txtPaint3.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
			txtPaint3.setAntiAlias(true);
			txtPaint3.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 0x80000000);
			
			
			// The chart is drawn only once both speed and direction arrays exist and are
			// non-empty; otherwise the view stays blank.
			if((YwindSpeed != null & YwindDirec != null) && (YwindSpeed.length != 0 & YwindDirec.length != 0 ) )
			{		
				int ytemp = adjustDisplay(context);
					
				// Draws rows 0 to 8; the last row becomes the x axis, in a darker, thicker stroke.
				// With a 60-pixel gap, YBottom = YPoint + 480 and YLength = 480.
				for(int i=0;i<9;i++)
				{
					if(i==8)
					{
						YBottom = 0 + YPoint +  (i * ytemp);
						paint.setColor(Color.DKGRAY);
						paint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
					}
					canvas.drawLine(0 + XPoint , 0 + YPoint +  (i * ytemp), getWidth() - DisplayConvert.DP2PX(getContext(), 30), 0 + YPoint + (i * ytemp), paint);
				}
				
				YLength = YBottom - YPoint;
								
				int xlength = java.lang.Math.abs((XPoint) - (getWidth() - DisplayConvert.DP2PX(getContext(), 30)));
				// The width is split into one more slot than there are points, so points sit at
				// XPoint + xtemp·1 through xtemp·n. Example: XPoint 90, right edge 990, eight
				// speeds gives xtemp 100 and points at 190 to 890.
				int xtemp = xlength / (YwindSpeed.length +1);
				
				for(int i=1;i<YwindSpeed.length+1;i++)
				{
					canvas.drawLine(0 + XPoint + (xtemp * i), YBottom , 0 + XPoint + (xtemp * i), YBottom - DisplayConvert.DP2PX(getContext(), 5), paint);
				}
				
				// These bounds lie one unit beyond the real extremes, which keeps the highest and
				// lowest points off the top and bottom grid rows.
				int MIN = findMin(YwindSpeed);
				int MAX = findMax(YwindSpeed);
				
				// Each segment joins the previous point to the current one, so there are n circles
				// and n−1 lines.
				for(int i=0;i<YwindSpeed.length;i++)
				{					
					if(i > 0)
					{
						canvas.drawLine(XPoint + (xtemp * i), valueToY(YwindSpeed[i-1], MIN, MAX), XPoint + (xtemp * (i+1)), valueToY(YwindSpeed[i], MIN, MAX), txtPaint2);
					}
					canvas.drawCircle(XPoint + (xtemp * (i+1)), valueToY(YwindSpeed[i], MIN, MAX), DisplayConvert.DP2PX(getContext(), 5), txtPaint2);
				}
				
				for(int i=0;i<YwindSpeed.length;i++)
				{		
					// Because of that padding, MAX−1 and MIN+1 are the real highest and lowest
					// speeds. For speeds {3,5,7}, MIN is 2 and MAX is 8, so 7 is coloured hot and
					// 3 cold. When all speeds are equal, the hot branch wins.
					if(Integer.parseInt(YwindSpeed[i]) == (MAX -1))
					{
						txtPaint.setColor(getResources().getColor(R.color.hot_item));
						txtPaint2.setColor(getResources().getColor(R.color.hot_item));
						txtPaint3.setColor(getResources().getColor(R.color.hot_item));
					}
					else if(Integer.parseInt(YwindSpeed[i]) == (MIN +1))
					{
						txtPaint.setColor(getResources().getColor(R.color.cold_item));
						txtPaint2.setColor(getResources().getColor(R.color.cold_item));
						txtPaint3.setColor(getResources().getColor(R.color.cold_item));
					}
					else
					{
						txtPaint.setARGB(255, 255, 255, 255);
						txtPaint2.setARGB(255, 255, 255, 255);
						txtPaint3.setARGB(255, 255, 255, 255);
					}
					
					// Direction text appears only above points with a positive speed; a missing
					// direction is stored back as "N/A".
					if(Integer.parseInt(YwindSpeed[i]) > 0)
					{
						if(YwindDirec[i] == null || YwindDirec[i].equals(""))
							YwindDirec[i] = "N/A";
						
						canvas.drawText(YwindDirec[i], XPoint + (xtemp * (i+1)), valueToY(YwindSpeed[i], MIN, MAX) - DisplayConvert.DP2PX(getContext(), 25), txtPaint3);
					}
					
					canvas.drawText(YwindSpeed[i], XPoint + (xtemp * (i+1)) , valueToY(YwindSpeed[i], MIN, MAX) - DisplayConvert.DP2PX(getContext(), 5), txtPaint2);					
					canvas.drawText(XLabel[i], XPoint + (xtemp * (i+1)) - DisplayConvert.DP2PX(getContext(), 10) , YBottom + DisplayConvert.DP2PX(getContext(), 30), txtPaint);
				}
	
				paint.setColor(getResources().getColor(R.color.background_item));
				paint.setAlpha(30);
				canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10) ,YPoint - DisplayConvert.DP2PX(getContext(), 30),getWidth() - DisplayConvert.DP2PX(getContext(), 20), YBottom + DisplayConvert.DP2PX(getContext(), 45)), DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);
			
				txtPaint2.setTextSize(DisplayConvert.DP2PX(getContext(), 15));
				paint.setColor(Color.MAGENTA);
				paint.setAlpha(50);
				// The badge rectangle is kept in a field for the hit test in onTouch, and its
				// width follows the measured width of the unit text at 15 dp.
				labelRect = new RectF(XPoint, YPoint - DisplayConvert.DP2PX(getContext(), 15) , XPoint + txtPaint2.measureText(windUnit) + DisplayConvert.DP2PX(getContext(), 10), YPoint + DisplayConvert.DP2PX(getContext(), 10));				
				canvas.drawRoundRect(labelRect, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);
				txtPaint2.setARGB(255, 255, 255, 255);
				canvas.drawText(windUnit, XPoint + DisplayConvert.DP2PX(getContext(), 5) , YPoint + DisplayConvert.DP2PX(getContext(), 2.5f), txtPaint2);
				
				paint.setAlpha(100);
				for(int i=0;i<YwindSpeed.length;i++)
				{					
					// Each hour's icon is scaled to 20 dp square and centred under its point,
					// below the hour labels.
					canvas.drawBitmap(Bitmap.createScaledBitmap(MyFunc.getDrawableBMP(context, wea_icon[i]), DisplayConvert.DP2PX(getContext(), 20), DisplayConvert.DP2PX(getContext(), 20), false), XPoint + (xtemp * (i+1)) - DisplayConvert.DP2PX(getContext(), 11) , YBottom + DisplayConvert.DP2PX(getContext(), 60), null);
				}
					
				paint.setColor(getResources().getColor(R.color.background_item));
				paint.setAlpha(30);
				// This low-alpha band is drawn after the icons and sits over them.
				canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10) ,YBottom + DisplayConvert.DP2PX(getContext(), 52.5f),getWidth() - DisplayConvert.DP2PX(getContext(), 20), YBottom + DisplayConvert.DP2PX(getContext(), 87.5f)), DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);
			}
		}catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * Maps a speed to a y pixel: YPoint + (Max − value) · (YLength / (Max − Min)), where the
	 * divisor is integer division. With YLength 480, Min 2 and Max 8, each unit is 80 pixels, so 7
	 * maps to YPoint + 80 and 3 maps to YPoint + 400. Max − Min is at least 2, so the divisor is
	 * never zero.
	 */
	private float valueToY(String Value,int Min, int Max)
	{		
		float result;							
		
		result = this.YPoint + ((Max - Integer.parseInt(Value)) * (YLength/(Max - Min)));
				
		return result;
	}
	
	/**
	 * Returns the smallest parsed value minus one. It skips null entries, but value[0] must be
	 * non-null and numeric. findMax mirrors this and returns the largest plus one.
	 */
	private int findMin(String[] value)
	{
		int result;
		int temp = Integer.parseInt(value[0]);
		
		for(int i=0;i<value.length;i++)
		{
			if(value[i] != null)
			{
				if(Integer.parseInt(value[i]) < temp)
				{
					temp = Integer.parseInt(value[i]);
				}
			}
		}
		
		result = temp - 1;
		
		return result;
	}
	
	private int findMax(String[] value)
	{
		int result;
		int temp = Integer.parseInt(value[0]);
		
		for(int i=0;i<value.length;i++)
		{
			if(value[i] != null)
			{
				if(Integer.parseInt(value[i]) > temp)
				{
					temp = Integer.parseInt(value[i]);
				}
			}					
		}
		
		result = temp + 1;
		
		return result;
	}
	
	/**
	 * Returns true for every event, so all touches are consumed. A press counts on the badge when
	 * it falls within 20 pixels beyond any edge of labelRect, and only with a single pointer.
	 */
	@Override	
	public boolean onTouch(View view, MotionEvent event) {
		int x, y;
		
		int pnt = event.getPointerCount();
		
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			if(pnt == 1)
			{
				x = (int)event.getX();
				y = (int)event.getY();
				
				touchX = x;
				touchY = y;
				
				if(labelRect != null)
				{					
					if(touchX >= labelRect.left - 20 && touchX <= labelRect.right + 20)
					{
						if(touchY < labelRect.bottom + 20 && touchY > labelRect.top - 20)
						{
							labelPressed = true;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The unit flips between metres per second and knots, and every stored speed is
			// converted through MyFunc.converWind and stored back as an integer string. The
			// preference itself is not rewritten.
			if(labelPressed)
			{
				if(windUnit.equals(MyFunc.TEMPER_WIND_MPS))
				{
					windUnit = MyFunc.TEMPER_WIND_KNOT;
					for(int i=0;i<YwindSpeed.length;i++)
					{
						YwindSpeed[i] = String.valueOf(MyFunc.converWind(MyFunc.TEMPER_WIND_MPS, MyFunc.TEMPER_WIND_KNOT, Integer.parseInt(YwindSpeed[i])));
					}
				}
				else if(windUnit.equals(MyFunc.TEMPER_WIND_KNOT))
				{
					windUnit = MyFunc.TEMPER_WIND_MPS;
					for(int i=0;i<YwindSpeed.length;i++)
					{
						YwindSpeed[i] = String.valueOf(MyFunc.converWind(MyFunc.TEMPER_WIND_KNOT, MyFunc.TEMPER_WIND_MPS, Integer.parseInt(YwindSpeed[i])));
					}
				}
				// The redraw recomputes MIN, MAX and every position from the converted speeds.
				invalidate();
				labelPressed = false;
			}
			break;
		}
		return true;
	}

	@Override
	public void run() {
		
	}

	/**
	 * Interrupts the helper thread once and clears the reference, so a second call does nothing.
	 */
	public void destroy()
	{
		if(lineChartThread != null && !lineChartThread.isInterrupted())
		{
			lineChartThread.interrupt();
			lineChartThread = null;
		}
	}
}
