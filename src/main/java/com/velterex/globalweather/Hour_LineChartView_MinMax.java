/*
 * Draws an hourly chart of high and low temperatures on a custom View. SetInfo copies the labels,
 * high and low values and icon names, and reads the saved temperature unit. onDraw lays out nine
 * horizontal grid lines and plots each hour's high and low as connected dots with their values,
 * with hour labels and a row of weather icons below and a small unit button at the top left.
 * valueToY turns a temperature into a y pixel using the range from findMax and findMin and the
 * YPoint and YLength fields that onDraw sets just before. onTouch, when registered as the touch
 * listener, toggles the unit when that button is pressed, converts every stored value in place and
 * redraws.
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
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class Hour_LineChartView_MinMax extends View implements View.OnTouchListener, Runnable
{
	public String[] XLabel;								//X軸座標
	/**
	 * Kept as strings and parsed with Integer.parseInt each time they are drawn or converted, so
	 * each entry must be a whole number or onDraw stops at the exception.
	 */
	public String[] YtempMax 	  = null;				//Y軸高溫-數值
	public String[] YtempMin 	  = null;				//Y軸低溫-數值
	public String[] wea_icon      = null;				//天氣圖示名稱
	/**
	 * Both are reset to 30dp in pixels on every onDraw, and valueToY reads YPoint as the y of the
	 * top grid line.
	 */
	public int XPoint, YPoint;							//座標原點
	public int YLength;									//Y軸長度
	/**
	 * Set by onDraw to the y of the ninth, bottom grid line, and YLength is its distance from
	 * YPoint, which is eight line spacings.
	 */
	public int YBottom;									//Y軸下方終點
	public Thread lineChartThread;						//繪圖執行緒
	public Handler handler     = new Handler();			//執行緒用
	private Context context;							//主程式       

	public Hour_LineChartView_MinMax(Context context) {
		super(context);
	}

	public Hour_LineChartView_MinMax(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public Hour_LineChartView_MinMax(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 初始化各項資料
	 * @param context				//主程式
	 * @param XLabel				//X軸座標
	 * @param YtempMax				//Y軸高溫-數值
	 * @param YtempMin				//Y軸低溫-數值
	 * @param wea_icon				//天氣icon
	 */
	public void SetInfo(Context context, String[] XLabel, String[] YtempMax, String[] YtempMin, String[] wea_icon)
	{
		this.context = context;
		// The inputs are copied into new arrays, so the in-place unit conversion in onTouch
		// changes only this view's copies.
		this.XLabel  = new String[XLabel.length];
		this.YtempMax = new String[YtempMax.length];
		this.YtempMin = new String[YtempMin.length];
		this.wea_icon = new String[wea_icon.length];
		
		System.arraycopy(XLabel,  0, this.XLabel,  0, XLabel.length);
		System.arraycopy(YtempMax, 0, this.YtempMax, 0, YtempMax.length);
		System.arraycopy(YtempMin, 0, this.YtempMin, 0, YtempMin.length);
		System.arraycopy(wea_icon, 0, this.wea_icon,0, wea_icon.length);
		lineChartThread = new Thread(this);
		lineChartThread.start();
		
		//抓取初始單位
		SharedPreferences prefs = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
		// tempUnit labels the unit button and tells onTouch which way to convert, and it falls
		// back to Celsius when nothing is saved.
		tempUnit = prefs.getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);	
	}
	
	/**
	 * 依螢幕寬度調整行距
	 * @param context	//主程式
	 */
	public int adjustDisplay(Context context) {
		int height = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The gap between grid lines depends on screen width in pixels: 10dp up to 240, 20dp below
		// 720 and 35dp from 720 up. The ranges cover every width, so exactly one branch applies.
		if (metrics.widthPixels <= 240) {
			height = DisplayConvert.DP2PX(getContext(), 10);
		}
		if (metrics.widthPixels > 240 && metrics.widthPixels < 720) {
			height = DisplayConvert.DP2PX(getContext(), 20);
		}
		if (metrics.widthPixels >= 720 && metrics.widthPixels < 1024) {
			height = DisplayConvert.DP2PX(getContext(), 35);
		}
		if (metrics.widthPixels >= 1024) {
			height = DisplayConvert.DP2PX(getContext(), 35);
		}
		return height;
	}

	/**
	 * 繪圖
	 */
	@Override
	protected void onDraw(Canvas canvas) {	
		try {
			// Whatever super.onDraw draws goes into a layer saved with alpha 0, so it is
			// composited fully transparent when restore merges the layer back.
			canvas.saveLayerAlpha(null, 0, Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG|Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG);		
			super.onDraw(canvas);
			canvas.restore();

			// The origin is fixed at 30dp from the left and the top, and the chart's right edge is
			// also 30dp in from the view's width.
			XPoint = DisplayConvert.DP2PX(getContext(), 30);				//座標原點
			YPoint = DisplayConvert.DP2PX(getContext(), 30);	
			//畫筆
			Paint paint_line = new Paint();
			paint_line.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
			paint_line.setStyle(Paint.Style.FILL);
			paint_line.setAntiAlias(true);	// 用于防止边缘的抗锯齿
			paint_line.setColor(Color.LTGRAY); 
			paint_line.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
			//畫字的畫筆
			TextPaint paint_txt = new TextPaint();
			paint_txt.setARGB(255, 255, 255, 255);
			paint_txt.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f));
			paint_txt.setAntiAlias(true);
			//高溫字的畫筆
			TextPaint paint_txt_temp_max = new TextPaint();
			paint_txt_temp_max.setColor(getResources().getColor(R.color.material_red_500));
			paint_txt_temp_max.setTextSize(DisplayConvert.DP2PX(getContext(), 20));
			paint_txt_temp_max.setAntiAlias(true);
			paint_txt_temp_max.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 1<<31); 
			//低溫字的畫筆
			TextPaint paint_txt_temp_min = new TextPaint();
			paint_txt_temp_min.setColor(getResources().getColor(R.color.lineColor_blue));
			paint_txt_temp_min.setTextSize(DisplayConvert.DP2PX(getContext(), 20));
			paint_txt_temp_min.setAntiAlias(true);
			paint_txt_temp_min.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 1<<31);
			
			// None of the chart is drawn until SetInfo has supplied non-empty high and low arrays.
			// The loops below index YtempMin, XLabel and wea_icon by YtempMax's length, so those
			// arrays must be at least as long.
			if (YtempMax != null && YtempMin != null)
				if (YtempMax.length != 0 && YtempMin.length != 0){				
					final int LINETHICK = adjustDisplay(context);

					//畫Y軸的橫線
					for (int i = 0; i < 9; i++) {
						// The ninth line, i == 8, is the darker 1dp axis, and its y becomes
						// YBottom, so YLength is 8 * LINETHICK, for example 8 * 40 = 320px for
						// 20dp at density 2.
						if(i == 8){
							YBottom = YPoint+(i*LINETHICK);				//Y軸底部線
							paint_line.setColor(Color.DKGRAY); 
							paint_line.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
						}									
						canvas.drawLine(XPoint, YPoint+(i*LINETHICK), getWidth() - DisplayConvert.DP2PX(getContext(), 30), YPoint+(i*LINETHICK), paint_line);
					}
					
					YLength = YBottom - YPoint;						//Y軸長度
					int XLength = Math.abs(XPoint - (getWidth() - DisplayConvert.DP2PX(getContext(), 30)));
					// n values get n+1 equal slots, so point i sits at XPoint + (i+1)*XSpacing
					// with a gap at both ends. For example, XLength 900px and 8 values give
					// XSpacing 100, so points fall 100 to 800px past XPoint.
					int XSpacing = XLength / (YtempMax.length+1); 				//X軸間距				

					//畫X軸的短直線
					for (int i = 1; i < YtempMax.length+1; i++) {
						canvas.drawLine(XPoint+(i*XSpacing), YBottom, XPoint+(i*XSpacing), YBottom - DisplayConvert.DP2PX(getContext(), 5), paint_line);
					}
					// Both curves share one range, from the highest high to the lowest low, padded
					// by one degree each way, so they stay on a single scale.
					int maxC = findMax(YtempMax), minC = findMin(YtempMin);
					
					for (int i = 0; i < YtempMax.length; i++) {
						//畫線
						if(i >0){
							canvas.drawLine(XPoint+(i*XSpacing), valueToY(YtempMin[i-1], minC, maxC), XPoint+(   (i+1)*XSpacing), valueToY(YtempMin[i], minC, maxC), paint_txt_temp_min);
							canvas.drawLine(XPoint+(i*XSpacing), valueToY(YtempMax[i-1], minC, maxC), XPoint+(   (i+1)*XSpacing), valueToY(YtempMax[i], minC, maxC), paint_txt_temp_max);
						}
						//畫圓圈
						canvas.drawCircle(XPoint+((i+1)*XSpacing), valueToY(YtempMin[i], minC, maxC), DisplayConvert.DP2PX(getContext(), 5), paint_txt_temp_min);
						canvas.drawCircle(XPoint+((i+1)*XSpacing), valueToY(YtempMax[i], minC, maxC), DisplayConvert.DP2PX(getContext(), 5), paint_txt_temp_max);
					}
					
					//畫字	
					for (int i = 0; i < YtempMax.length; i++) {		
						// Values are drawn 5dp above their dots, and hour labels sit 30dp below
						// the axis and 10dp left of each point.
						canvas.drawText(YtempMin[i], XPoint+(   (i+1)*XSpacing), valueToY(YtempMin[i], minC, maxC) - DisplayConvert.DP2PX(getContext(), 5), paint_txt_temp_min);
						canvas.drawText(YtempMax[i], XPoint+(   (i+1)*XSpacing), valueToY(YtempMax[i], minC, maxC) - DisplayConvert.DP2PX(getContext(), 5), paint_txt_temp_max);
						canvas.drawText(XLabel[i],  XPoint+((i+1)*XSpacing) -  DisplayConvert.DP2PX(getContext(), 10), YBottom +  DisplayConvert.DP2PX(getContext(), 30), paint_txt);			
					}
					
					//底色
					paint_line.setColor(this.getResources().getColor(R.color.material_grey_500));
					paint_line.setAlpha(30);
					RectF rectF = new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10), YPoint - DisplayConvert.DP2PX(getContext(), 30), getWidth() - DisplayConvert.DP2PX(getContext(), 20), YBottom + DisplayConvert.DP2PX(getContext(), 45));
					canvas.drawRoundRect( rectF, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint_line );
					
					//換單位按鈕
					paint_line.setColor(Color.MAGENTA);
					paint_line.setAlpha(50);
					// buttonRect is stored so onTouch can hit-test it, and it stays null until the
					// chart has been drawn once with data.
					buttonRect = new RectF(XPoint, YPoint-DisplayConvert.DP2PX(getContext(), 15), XPoint + DisplayConvert.DP2PX(getContext(), 32.5f), YPoint + DisplayConvert.DP2PX(getContext(), 10));
					canvas.drawRoundRect( buttonRect, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint_line );
					
					//換單位字
					paint_txt_temp_max.setARGB(255, 255, 255, 255);
					canvas.drawText(tempUnit,  XPoint + DisplayConvert.DP2PX(getContext(), 5), YPoint +  DisplayConvert.DP2PX(getContext(), 5), paint_txt_temp_max);
					
					
					//------------------------------------------------------
					//天氣icon
					paint_line.setAlpha(100);
					for (int i = 0; i < YtempMax.length; i++){
						// Each icon name is turned into a bitmap by MyFunc.getDrawableBMP and
						// scaled to 20dp square, then drawn 60dp below the axis and 11dp left of
						// its point.
						Bitmap icon = MyFunc.getDrawableBMP(context, wea_icon[i]);
						icon = Bitmap.createScaledBitmap(icon, DisplayConvert.DP2PX(getContext(), 20), DisplayConvert.DP2PX(getContext(), 20), false);
						canvas.drawBitmap(icon, XPoint+((i+1)*XSpacing) - DisplayConvert.DP2PX(getContext(), 11), YBottom + DisplayConvert.DP2PX(getContext(), 60), null);
					}
					
					//icon底色
					paint_line.setColor(this.getResources().getColor(R.color.material_grey_500));
					paint_line.setAlpha(30);
					// A second panel sits behind the icon row, from 52.5dp to 87.5dp below the
					// axis.
					rectF = new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10), YBottom + DisplayConvert.DP2PX(getContext(), 52.5f), getWidth() - DisplayConvert.DP2PX(getContext(), 20), YBottom + DisplayConvert.DP2PX(getContext(), 87.5f));
					canvas.drawRoundRect( rectF, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint_line );
				}	
		} catch (Exception e) {
		}

	}
	
	/**
	 * Y座標換算
	 * @param temp		//溫度(字串型態)
	 * @param minC		//最小值
	 * @param maxC		//最大值
	 * @return			//Y座標
	 */
	private float valueToY(String temp, int minC, int maxC){
		// maxC lands on YPoint, and each degree moves down YLength / (maxC - minC) pixels, an
		// integer division done before the multiply. For example, YLength 320, maxC 31 and minC 19
		// give a step of 320/12 = 26, so 25 degrees maps to YPoint + 6*26 = YPoint + 156, and minC
		// maps to YPoint + 312, just above the axis.
		return YPoint + (maxC - Integer.parseInt(temp)) * (YLength / (maxC - minC));
	}
	
	
	/**
	 * Y軸找最小值
	 * @param array		//陣列
	 * @return stopMove	//最小值減1
	 */
	private int findMin(String array[]){
		// The scan is seeded with array[0], so the first entry must be non-null and numeric, while
		// later null entries are skipped. It returns the minimum minus one, so {18, 20, 19} gives
		// 17.
		int stopMove = Integer.parseInt(array[0]);
		for (int i = 0; i < array.length; i++) {
			if(array[i] != null)
				if(Integer.parseInt(array[i]) < stopMove)
				    stopMove = Integer.parseInt(array[i]);
		}
		return stopMove-1;
		
	}
	
	/**
	 * Y軸找最大值
	 * @param array		//陣列
	 * @return stopMove	//最大值加1
	 */
	private int findMax(String array[]){
		// Same scan as findMin, but it keeps the largest value and returns it plus one, so {28,
		// 30, 29} gives 31.
		int stopMove = Integer.parseInt(array[0]);
		for (int i = 0; i < array.length; i++) {
			if(array[i] != null)
				if(Integer.parseInt(array[i]) > stopMove)
					stopMove = Integer.parseInt(array[i]);
		}
		return stopMove+1;	
		
	}
	@Override
	public void run() {
	}
	
	/**
	 * The down position and whether it landed on the unit button are kept between the down event
	 * and the following up event.
	 */
	int touchDownX = 0, touchDownY = 0;
	boolean buttonPressed = false;
	RectF buttonRect;
	String tempUnit;
	//TOUCH監聽
	@Override	
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int pointerCount = motionEvent.getPointerCount();
        switch(motionEvent.getAction()){			//單點的情形
        	case MotionEvent.ACTION_DOWN: {	
        		if(pointerCount == 1) {
        			touchDownX = (int)motionEvent.getX();
        			touchDownY = (int)motionEvent.getY();
        			
        			//按到換單位按鈕
        			if(buttonRect != null){
	        			// The hit box is buttonRect widened by 20px on every side, and only
	        			// single-pointer downs are tested.
	        			if(touchDownX >= buttonRect.left - 20 && touchDownX <= buttonRect.right + 20			//點到單位按鈕
	        					&& touchDownY < buttonRect.bottom + 20 && touchDownY > buttonRect.top - 20){
	        				buttonPressed = true;					
	        			}
        			}
        			
        		}
        		break;
        	}
        	case MotionEvent.ACTION_UP: {	//放開是點擊
       			// Any release after a press on the button toggles the unit, since where the finger
       			// lifts is not checked. Each stored high and low is parsed, converted with
       			// MyFunc.converTemp and written back as a string, then invalidate redraws with the
       			// new values and label.
       			if(buttonPressed){
       				//換單位
       				if(tempUnit.equals(MyFunc.TEMPER_SCALE_CELSIUS)){
       					tempUnit = MyFunc.TEMPER_SCALE_FAHRENHEIT;
	       				for (int i = 0; i < YtempMax.length; i++) {
	       					YtempMax[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(YtempMax[i])));
	       					YtempMin[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(YtempMin[i])));
	       				}
	       			}
       				else{
       					tempUnit = MyFunc.TEMPER_SCALE_CELSIUS;
	       				for (int i = 0; i < YtempMax.length; i++) {
	       					YtempMax[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(YtempMax[i])));
	       					YtempMin[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(YtempMin[i])));
	       				}
       				}
       				invalidate();
       				buttonPressed = false;
				}
        		break;
        	}
        }
		// Returning true for every event means this listener consumes all the touches it receives.
		return true;
	}
	
	/**
	 * Interrupts the thread started by SetInfo and clears the reference, so a repeated call does
	 * nothing.
	 */
	public void destroy()
	{
		//interrrupt the thread if exists;
		if(lineChartThread!=null && !lineChartThread.isInterrupted())
		{
			lineChartThread.interrupt();
			lineChartThread = null;
		}
	}
}
