/*
 * Draws an hourly precipitation bar chart on a custom view. SetInfo copies the label, amount, mode
 * and icon arrays; onDraw then draws grid lines, one thick bar per amount scaled by valueToY,
 * value and mode text, hour labels, a title badge, a row of icons and a running total. onDraw sets
 * the pixel layout fields XPoint, YPoint, YBarTop and YBottom before valueToY reads them, so bar
 * scaling depends on that order. Touch handling records the single-finger down position and
 * invalidates on release only while invalidateOnRelease is set.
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
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class Hour_LineChartView_Prec extends View implements View.OnTouchListener, Runnable {
	public String[] XLabel;
	public String[] Yprec = null;
	public String[] YprecMode = null;
	public String[] wea_icon = null;
	public Handler handler = new Handler();
	public Thread lineChartThread;
	private Context context;
	public int XPoint, YPoint, YBottom, YBarTop;
	String chartTitle;
	int touchDownX = 0;
	int touchDownY = 0;
	boolean invalidateOnRelease = false;
	
	RectF highlightRect;

	/**
	 * Copies each input into a fresh array, so later edits to the caller's arrays do not change
	 * the chart. onDraw indexes the labels, modes and icons by the positions in iValue, so those
	 * arrays must be at least as long as iValue. The context is later cast to Activity in
	 * adjustDisplay.
	 */
	public void SetInfo(Context context, String[] iLabel, String[] iValue,
			String[] oValue, String[] icon) {
		this.context = context;
		this.XLabel = new String[iLabel.length];
		this.Yprec = new String[iValue.length];
		this.YprecMode = new String[oValue.length];
		this.wea_icon = new String[icon.length];
		System.arraycopy(iLabel, 0, this.XLabel, 0, iLabel.length);
		System.arraycopy(iValue, 0, this.Yprec, 0, iValue.length);
		System.arraycopy(oValue, 0, this.YprecMode, 0, oValue.length);
		System.arraycopy(icon, 0, this.wea_icon, 0, icon.length);
		lineChartThread = new Thread(this);
		lineChartThread.start();
		chartTitle = MyFunc.TEMPER_PRECIPITATION;
	}

	public Hour_LineChartView_Prec(Context context) {
		super(context);
	}

	public Hour_LineChartView_Prec(Context context, AttributeSet attris) {
		super(context, attris, 0);
	}

	public Hour_LineChartView_Prec(Context context, AttributeSet attris,
			int defaultstyle) {
		super(context, attris, defaultstyle);
	}

	
	/**
	 * Picks the grid row spacing from the screen width in pixels: up to 240 gives 10dp, 241 to 719
	 * gives 20dp, and 720 or more gives 35dp. For example, a width of 480 gives 20dp.
	 */
	public int  adjustDisplay(Context context){
		int setheight=0;
		DisplayMetrics dm = new DisplayMetrics(); 
		Activity activity=(Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(dm.widthPixels<=240)
			setheight = DisplayConvert.DP2PX(getContext(), 10f);
		if(dm.widthPixels>240&&dm.widthPixels<720)
			setheight = DisplayConvert.DP2PX(getContext(), 20f);
		if(dm.widthPixels>=720&&dm.widthPixels<1024)
			setheight = DisplayConvert.DP2PX(getContext(), 35f);
		if(dm.widthPixels>=1024)
			setheight = DisplayConvert.DP2PX(getContext(), 35f);
		return setheight;	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception in the body, such as a bad number string or a short array, is swallowed,
		// so drawing simply stops partway.
		try {
		
				// The base view draws into a layer with alpha 0, so its output is composited fully
				// transparent.
				canvas.saveLayerAlpha(null,0, Canvas.ALL_SAVE_FLAG);
				super.onDraw(canvas);
				canvas.restore();
			XPoint = DisplayConvert.DP2PX(getContext(), 30f);
			YPoint = DisplayConvert.DP2PX(getContext(), 30f);
			Paint paint_line = new Paint();
			paint_line.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 20f));
			paint_line.setStyle(Paint.Style.FILL);
			paint_line.setAntiAlias(true);
			paint_line.setColor(getResources().getColor(R.color.hour_precipitation));
			Paint paint = new Paint();
			paint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(Color.LTGRAY);
			paint.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
			TextPaint tp = new TextPaint();
			tp.setARGB(255, 255, 255, 255);
			tp.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f));
			tp.setAntiAlias(true);
			TextPaint newpaint = new TextPaint();
			newpaint.setARGB(255, 255, 255, 255);
			newpaint.setTextSize(DisplayConvert.DP2PX(getContext(), 13f));
			newpaint.setAntiAlias(true);
			newpaint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2f), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1),
	                 0x80000000);
			
			// Returns before anything, grid included, is drawn when data is missing or empty.
			if (XLabel == null | Yprec == null | YprecMode == null
					| wea_icon == null) {
				return;
			}
			if (XLabel.length == 0 | Yprec.length == 0 | YprecMode.length == 0
					| wea_icon.length == 0) {
				return;
			}
		
			int hei = adjustDisplay(this.context);
			int YLineMax=9;
			for (int i = 0; i < YLineMax; i++) {
				if(i==1){			
					YBarTop=YPoint + (i) * hei;
				}
				if(i==YLineMax-1){
					YBottom=YPoint + (i) * hei;
					paint.setColor(Color.DKGRAY);
					paint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1f));
				}
				// line
				canvas.drawLine(XPoint, YPoint + i * hei, getWidth()
						- DisplayConvert.DP2PX(getContext(), 30f), YPoint + i * hei,
						paint);
			}
			// 垂直座標線
			int wid = Math.abs(XPoint
					- (getWidth() - DisplayConvert.DP2PX(getContext(), 30f)));

			// Integer division splits the plot width into length+1 slots, so value i sits at
			// XPoint+(i+1)*wid with a gap at both ends. For a 420dp view with 6 values, the span
			// is 360dp and each slot is about 51dp.
			wid = (wid / (Yprec.length + 1));
			for (int i = 1; i < Yprec.length + 1; i++) {
				canvas.drawLine(XPoint + (i) * wid, YBottom,
						XPoint + (i) * wid, YBottom - DisplayConvert.DP2PX(getContext(), 5f), paint);
			}
			// max drives the bar scaling; min and max both choose text colours.
			float min = minValue(Yprec);
			float max = maxValue(Yprec);
			// paint_line has a 20dp stroke, so each line renders as a bar rising from YBottom to
			// the scaled height.
			for (int i = 0; i < Yprec.length; i++) {
				canvas.drawLine(XPoint + (i + 1) * wid, YBottom, XPoint
						+ (i + 1) * wid, valueToY(max, Yprec[i]), paint_line);
			}
			
			float spr = 0;
			paint.setTextSize(DisplayConvert.DP2PX(getContext(), 10f));
			for (int i = 0; i < Yprec.length; i++) {
				// The max test comes first, so when all values are equal every entry gets the max
				// colour. The chosen colour stays on all three paints for this iteration.
				if (Float.parseFloat(Yprec[i]) == max){
					tp.setColor(getResources().getColor(R.color.hour_max_temp));
					newpaint.setColor(getResources().getColor(R.color.hour_max_temp));
					paint.setColor(getResources().getColor(R.color.hour_max_temp));
				}else if (Float.parseFloat(Yprec[i]) == min){
					tp.setColor(getResources().getColor(R.color.hour_precipitation));
					newpaint.setColor(getResources().getColor(R.color.hour_precipitation));
					paint.setColor(getResources().getColor(R.color.hour_precipitation));
				}
				else{
					tp.setARGB(255, 255, 255, 255);
					newpaint.setARGB(255, 255, 255, 255);
					paint.setARGB(255, 255, 255, 255);
				}
				
				// Text is skipped only for the exact string "0", so "0.0" is still labelled.
				// Values under 10 shift 5dp left and larger ones shift 10dp to centre their wider
				// digits.
				if(!Yprec[i].equals("0")){
					if(Float.parseFloat(Yprec[i])<10)
						canvas.drawText("" + MyFunc.digitTwo(Yprec[i]), XPoint + (i + 1) * wid-DisplayConvert.DP2PX(getContext(), 5f), valueToY(max, Yprec[i])
							-DisplayConvert.DP2PX(getContext(), 10f), newpaint);
					else
						canvas.drawText("" + MyFunc.digitTwo(Yprec[i]), XPoint + (i + 1) * wid-DisplayConvert.DP2PX(getContext(), 10f), valueToY(max, Yprec[i])
								-DisplayConvert.DP2PX(getContext(), 10f), newpaint);
					
					canvas.drawText(YprecMode[i].toUpperCase(), XPoint + (i + 1) * wid-DisplayConvert.DP2PX(getContext(), 10f), valueToY(max, Yprec[i])
							-DisplayConvert.DP2PX(getContext(), 30f), paint);
				}
				
				// Every amount is added, zeros included, to give the total shown at the top.
				spr = spr + Float.parseFloat(Yprec[i]);	
				// The hour label sits 30dp below the baseline under its bar.
				canvas.drawText(XLabel[i], XPoint + (i + 1) * wid
						-DisplayConvert.DP2PX(getContext(), 10f), YBottom+DisplayConvert.DP2PX(getContext(), 30f),tp);
				
			}
			// bgav
			paint.setColor(getResources().getColor(R.color.hour_forecast_bg));
			// The translucent panel is drawn after the bars and text, so it tints over them at
			// alpha 30.
			paint.setAlpha(30);
			RectF rectf=new RectF(XPoint-DisplayConvert.DP2PX(getContext(), 10f), YPoint-DisplayConvert.DP2PX(getContext(), 30f),
		               getWidth()-DisplayConvert.DP2PX(getContext(), 20f), YBottom+DisplayConvert.DP2PX(getContext(), 45f));
			canvas.drawRoundRect(rectf, DisplayConvert.DP2PX(getContext(), 5f), DisplayConvert.DP2PX(getContext(), 5f), paint);
			
			paint.setColor(Color.MAGENTA);
			paint.setAlpha(50);
			// The rectangle is kept in a field; it forms the badge behind the title at the top
			// left.
			highlightRect = new RectF(XPoint, YPoint-DisplayConvert.DP2PX(getContext(), 15f),
		        		XPoint+DisplayConvert.DP2PX(getContext(), 32.5f),YPoint+DisplayConvert.DP2PX(getContext(), 10f));
			canvas.drawRoundRect(highlightRect, DisplayConvert.DP2PX(getContext(), 5f), DisplayConvert.DP2PX(getContext(), 5f), paint);
			newpaint.setTextSize(DisplayConvert.DP2PX(getContext(), 15f));
			newpaint.setARGB(255, 255, 255, 255);
			canvas.drawText(chartTitle, XPoint+DisplayConvert.DP2PX(getContext(), 3f),
				     YPoint+DisplayConvert.DP2PX(getContext(), 2.5f), newpaint);
			
			//draw icon
			paint.setAlpha(100);
			for (int i = 0; i < Yprec.length; i++) {			
				// Each icon is scaled to a 20dp square and placed 60dp below the baseline, roughly
				// centred on its bar.
				Bitmap bitmap = MyFunc.getDrawableBMP(context, wea_icon[i]);
				Bitmap bmp = Bitmap.createScaledBitmap(bitmap, DisplayConvert.DP2PX(getContext(), 20f), DisplayConvert.DP2PX(getContext(), 20f), false);
				 canvas.drawBitmap(bmp, XPoint + (i + 1) * wid-DisplayConvert.DP2PX(getContext(), 11f), YBottom+DisplayConvert.DP2PX(getContext(), 60f), null); 	
			}
			//bg av end
			paint.setColor(getResources().getColor(R.color.hour_forecast_bg));
			paint.setAlpha(30);
			rectf=new RectF(XPoint-DisplayConvert.DP2PX(getContext(), 10f), YBottom+DisplayConvert.DP2PX(getContext(), 52.5f),
							               getWidth()-DisplayConvert.DP2PX(getContext(), 20f), YBottom+DisplayConvert.DP2PX(getContext(), 87.5f));
			canvas.drawRoundRect(rectf, DisplayConvert.DP2PX(getContext(), 5f), DisplayConvert.DP2PX(getContext(), 5f), paint);
		
			newpaint.setTextSize(DisplayConvert.DP2PX(getContext(), 15f));	
			// The total is right-aligned by a fixed 140dp offset from the right edge, on the
			// title's baseline.
			canvas.drawText("Total: "+MyFunc.digitTwo(spr)+"mm" , getWidth()-DisplayConvert.DP2PX(getContext(), 140f), YPoint,newpaint);
	
		} catch (Exception e) {
		}
	}

	/**
	 * Maps an amount linearly so that 0 lands on YBottom and max lands on YBarTop. max is floored
	 * at 100, so small amounts scale against 100, and null or empty counts as 0. With YBarTop 50,
	 * YBottom 190 and value 25, the result is 140*(75/100)+50 = 155.
	 */
	private float valueToY(float max, String value) {
		float sr = 0;
		if (max <= 100)
			max = 100;	
		if (value == null||value.equals(""))
            value = "0";
		sr = (float)(YBottom-YBarTop)*((max - Float.parseFloat(value)) / max)+(float)YBarTop;
		return sr;
	}

	private float minValue(String[] value) {
		// Seeds from the first element, so a null there throws. Later nulls are skipped.
		float tmpm = Float.parseFloat(value[0]);
		for (int i = 0; i < value.length; i++) {
			if (value[i] != null)
				if (Float.parseFloat(value[i]) < tmpm)
					tmpm = Float.parseFloat(value[i]);
		}
		return tmpm;

	}

	private float maxValue(String[] value) {
		// Same seeding and null rule as minValue, keeping the largest parsed value.
		float tmpm = Float.parseFloat(value[0]);
		for (int i = 0; i < value.length; i++) {
			if (value[i] != null)
				if (Float.parseFloat(value[i]) > tmpm)
					tmpm = Float.parseFloat(value[i]);
		}
		return tmpm;

	}

	/**
	 * The body is empty, so the thread started in SetInfo ends at once.
	 */
	@Override
	public void run() {
		
	}

	@Override
	  public boolean onTouch(View v, MotionEvent event) {
	    // A down event records its position only when exactly one finger is touching.
	    int fid = event.getPointerCount();
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	      if (fid == 1) {
	         touchDownX = (int) event.getX();
	        touchDownY = (int) event.getY();
	      } 
	     
	      break;
	    case MotionEvent.ACTION_UP:
	      if (invalidateOnRelease) {
	        invalidate();
	        invalidateOnRelease = false;
	      }
	      break;
	    
	    }
	    // Returning true consumes every event passed to this listener.
	    return true;
	  }
	
	public void destroy() {
		// Clearing the reference after interrupting makes a second call do nothing.
		if (lineChartThread != null && !lineChartThread.isInterrupted()) {
			lineChartThread.interrupt();
			lineChartThread = null;
		}
	}
	
}
