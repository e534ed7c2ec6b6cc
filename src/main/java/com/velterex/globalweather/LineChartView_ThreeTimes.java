/*
 * Draws a three-series temperature line chart (morning, evening, night) over a gridded background,
 * with a date heading, weekday name and weather icon under each column and a colour legend in the
 * top-right corner. SetInfo must run first: it copies the data arrays, reads the preferred
 * temperature unit and makes onDraw stop returning early. onDraw lays out the grid, sets YBottom,
 * YLength and touchRect, and maps each value to a y coordinate through valueToY. Tapping the unit
 * box in the top-left corner is handled in onTouch, which converts all three series to the other
 * scale in place and redraws.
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

public class LineChartView_ThreeTimes extends View implements Runnable, View.OnTouchListener {
	/**
	 * The three temperature arrays, XLabel and wea_icon are parallel and read with the same index;
	 * every loop runs to YtempMorn.length, so the other arrays must be at least that long.
	 */
	public String[] YtempMorn = null, YtempEve = null, YtempNight = null, XLabel; // 定義源數據
	private Context context;
	/**
	 * Both are reset to 30dp on every draw and mark the top-left corner of the grid.
	 */
	public int XPoint, YPoint;//圖表中，(x,y)座標軸，實心原點位置
	public String[] wea_icon = null;
	public Thread lineChartThread;
	public Handler handler = new Handler();
	/**
	 * Written by onDraw's grid loop; valueToY reads them, so values can only be mapped after the
	 * grid has been drawn.
	 */
	public int YBottom, YLength;
	int touchX = 0, touchY = 0;
	String tempUnit;
	/**
	 * Hit area for the unit toggle; it stays null until the first full draw, and onTouch checks
	 * for that.
	 */
	RectF touchRect;
	/**
	 * Set on a single-finger ACTION_DOWN inside the unit box and cleared once the matching
	 * ACTION_UP has toggled the unit.
	 */
	boolean rectPressed = false;
	
	public LineChartView_ThreeTimes(Context context) {
		super(context);
	}

	public LineChartView_ThreeTimes(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	public LineChartView_ThreeTimes(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

	// 傳值
	public void SetInfo(Context context, String[] lineChartLabel,
			String[] lineChartValueMorn, String[] lineChartValueEve, String[] lineChartValueNight,
			String[] wea_icon) {
		// Each array is copied into a fresh array, so the in-place unit conversion in onTouch
		// changes these copies rather than the caller's arrays.
		this.context = context;
		XLabel = new String[lineChartLabel.length];
		YtempMorn = new String[lineChartValueMorn.length];
		YtempEve = new String[lineChartValueEve.length];
		YtempNight = new String[lineChartValueNight.length];
		this.wea_icon = new String[wea_icon.length]; //圖標
		System.arraycopy(lineChartLabel, 0, this.XLabel, 0, lineChartLabel.length);
		System.arraycopy(lineChartValueMorn, 0, this.YtempMorn, 0, lineChartValueMorn.length);
		System.arraycopy(lineChartValueEve, 0, this.YtempEve, 0, lineChartValueEve.length);
		System.arraycopy(lineChartValueNight, 0, this.YtempNight, 0, lineChartValueNight.length);
		System.arraycopy(wea_icon, 0, this.wea_icon, 0, wea_icon.length);

		// The thread runs the empty run() below, so it ends straight away.
		lineChartThread = new Thread(LineChartView_ThreeTimes.this);
		lineChartThread.start();
		// The starting unit comes from the stored preference and falls back to Celsius when none
		// is saved.
		SharedPreferences world_prefs = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
		tempUnit = world_prefs.getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);
	}
	
	//宣告測量手機螢幕參數物件，取得螢幕寬度
	public int adjustDisplay(Context context) {
		// Returns the vertical gap between grid lines, based on screen width: 10dp up to 240px,
		// 20dp from 241 to 719px and 35dp from 720px up. The context must be an Activity because
		// of the cast.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int adjX = 0;
		if (displayMetrics.widthPixels <= 240)
			adjX = DisplayConvert.DP2PX(getContext(), 10);
		if (displayMetrics.widthPixels > 240 && displayMetrics.widthPixels < 720)
			adjX = DisplayConvert.DP2PX(getContext(), 20);
		if (displayMetrics.widthPixels >= 720 && displayMetrics.widthPixels < 1024)
			adjX = DisplayConvert.DP2PX(getContext(), 35);
		if (displayMetrics.widthPixels >= 1024)
			adjX = DisplayConvert.DP2PX(getContext(), 35);
		
		return adjX;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int i;
		int XStep;
		
		try {
			// super.onDraw draws into a layer with alpha 0, so whatever it paints is invisible
			// once restore() merges the layer back.
			canvas.saveLayerAlpha(null, 0,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			super.onDraw(canvas);
			canvas.restore();
			//畫外圍框及方格線
			XPoint = DisplayConvert.DP2PX(getContext(), 30); 
			YPoint = DisplayConvert.DP2PX(getContext(), 30);
			
			Paint paint = new Paint();
			paint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f)); // 畫筆寬度
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(Color.LTGRAY);
			paint.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f)); // 字體大小
			
			TextPaint textPaintDay = new TextPaint();
			textPaintDay.setARGB(255, 255, 255, 255);
			textPaintDay.setTextSize(DisplayConvert.DP2PX(getContext(), 14f));
			textPaintDay.setAntiAlias(true);
			TextPaint tP1 = new TextPaint();
			tP1.setColor(Color.CYAN);
			tP1.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f));
			tP1.setAntiAlias(true);
			tP1.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 0x80000000);
			TextPaint tP2 = new TextPaint();
			tP2.setColor(Color.YELLOW);
			tP2.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f));
			tP2.setAntiAlias(true);
			tP2.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 0x80000000);
			TextPaint tP3 = new TextPaint();
			tP3.setColor(Color.GRAY);
			tP3.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f));
			tP3.setAntiAlias(true);
			tP3.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), 0x80000000);
			
			// Without all three series there is nothing to scale, so nothing past this point is
			// drawn, including the frames, legend and unit box.
			if (YtempMorn == null | YtempEve == null | YtempNight == null || YtempMorn.length == 0 || YtempEve.length == 0 || YtempNight.length == 0) {
				return;
			}
			
			// The gap returned here serves as the row height between horizontal grid lines.
			XStep = adjustDisplay(context); //依據螢幕寬度求得XStep大小
			// Nine lines are drawn at YPoint + XStep*i; the last, at i == 8, becomes the baseline
			// YBottom and is drawn darker and 1dp thick, so YLength is 8*XStep.
			for (i = 0; i < 9; i++) {
				//畫水平線
				if (i == 8) {
					YBottom = YPoint + XStep*i;						
					paint.setColor(Color.DKGRAY);
					paint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
				}
				canvas.drawLine(XPoint, YPoint+XStep*i, getWidth()-DisplayConvert.DP2PX(getContext(), 30), YPoint+XStep*i, paint);
			}			
			YLength = YBottom - YPoint; //Y軸長度
			
			/* 在X軸上畫刻度 */
			int YDivide = Math.abs(XPoint - (getWidth()-DisplayConvert.DP2PX(getContext(), 30)))/(YtempMorn.length+1); //每欄寬度
			
			// YDivide splits the plot width into length+1 columns and puts point i at column i+1,
			// leaving a margin on both sides. For example, with a 900px span and 7 values, YDivide
			// = 900/8 = 112px.
			for (i = 1; i < YtempMorn.length+1; i++) {
				canvas.drawLine(XPoint+YDivide*i, YBottom, XPoint+YDivide*i, YBottom-DisplayConvert.DP2PX(getContext(), 5), paint);
			}
			
			/* 求3個數列最高溫 */
			int maxM = maxBound(YtempMorn);
			int maxE = maxBound(YtempEve);
			int maxN = maxBound(YtempNight);
			String[] maxArr = {String.valueOf(maxM), String.valueOf(maxE), String.valueOf(maxN)};
			// Each bound call adds padding, so the overall bounds end 2 degrees beyond the data.
			// Series highs of 30, 28 and 25 give 31, 29 and 26, and then max = 32.
			int max = maxBound(maxArr); //最高溫

			/* 求3個數列最低溫 */
			int minM = minBound(YtempMorn);
			int minE = minBound(YtempEve);
			int minN = minBound(YtempNight);
			String[] minArr = {String.valueOf(minM), String.valueOf(minE), String.valueOf(minN)};
			// Min works the same way in reverse: lows of 18, 20 and 21 give 17, 19 and 20, and
			// then min = 16.
			int min = minBound(minArr); //最低溫
			
			/* 畫出摺線圖 */
			for (i = 0; i < YtempMorn.length; i++) {
				// From the second point on, each series gets a segment joining the previous column
				// to the current one.
				if (i > 0) {
					canvas.drawLine(XPoint+YDivide*i, valueToY(YtempMorn[i-1], min, max), XPoint+YDivide*(i+1), valueToY(YtempMorn[i], min, max), tP1); //MORN
					canvas.drawLine(XPoint+YDivide*i, valueToY(YtempEve[i-1], min, max), XPoint+YDivide*(i+1), valueToY(YtempEve[i], min, max), tP2); //EVE
					canvas.drawLine(XPoint+YDivide*i, valueToY(YtempNight[i-1], min, max), XPoint+YDivide*(i+1), valueToY(YtempNight[i], min, max), tP3); //NIGHT
				}
				
				// Dots are drawn at every point, including the first, which has no segment.
				canvas.drawCircle(XPoint+YDivide*(i+1), valueToY(YtempMorn[i], min, max), DisplayConvert.DP2PX(getContext(), 5), tP1);
				canvas.drawCircle(XPoint+YDivide*(i+1), valueToY(YtempEve[i], min, max), DisplayConvert.DP2PX(getContext(), 5), tP2);
				canvas.drawCircle(XPoint+YDivide*(i+1), valueToY(YtempNight[i], min, max), DisplayConvert.DP2PX(getContext(), 5), tP3);
			}
			
			/* 溫度數值 */
			for (i = 0; i < YtempMorn.length; i++) {
				// Each value label sits 5dp above its dot, at the dot's x coordinate.
				canvas.drawText(YtempMorn[i], XPoint+YDivide*(i+1), valueToY(YtempMorn[i], min, max) - DisplayConvert.DP2PX(getContext(), 5), tP1);
				canvas.drawText(YtempEve[i], XPoint+YDivide*(i+1), valueToY(YtempEve[i], min, max) - DisplayConvert.DP2PX(getContext(), 5), tP2);
				canvas.drawText(YtempNight[i], XPoint+YDivide*(i+1), valueToY(YtempNight[i], min, max) - DisplayConvert.DP2PX(getContext(), 5), tP3);
				
				// Heading
				StaticLayout sl = new StaticLayout(MyFunc.getEDate(XLabel[i]), textPaintDay, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
				// The heading is laid out with a StaticLayout and drawn by moving the canvas to
				// 12.5dp left of the column and 5dp below the baseline. save/restore undoes that
				// move before the next column.
				canvas.save();
				canvas.translate(XPoint + YDivide*(i+1) - DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + DisplayConvert.DP2PX(getContext(), 5)); //X軸的字（子標題）
				sl.draw(canvas);
				canvas.restore();
				
				// XLabel entries are parsed with the yyyy-MM-dd pattern to get the weekday, which
				// sits 97.5dp below the baseline.
				String wDate = MyFunc.getDayOfWeek(XLabel[i], "yyyy-MM-dd").toUpperCase();
				canvas.drawText(wDate, XPoint + YDivide*(i+1) - DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + DisplayConvert.DP2PX(getContext(), 97.5f), textPaintDay);
			}
			
			/* 背景框框 */
			paint.setColor(getResources().getColor(R.color.button_material_dark));
			paint.setAlpha(30);
			// The translucent frame is drawn after the plot and covers it, reaching from 30dp
			// above YPoint to 45dp below the baseline.
			RectF frameY = new RectF(XPoint-DisplayConvert.DP2PX(getContext(), 10), YPoint-DisplayConvert.DP2PX(getContext(), 30), getWidth()-DisplayConvert.DP2PX(getContext(), 20), YBottom+DisplayConvert.DP2PX(getContext(), 45));
			canvas.drawRoundRect(frameY, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);
			
			/* 左上角溫度單位框 */
			paint.setColor(Color.MAGENTA);
			paint.setAlpha(50);
			// The box is rebuilt on every draw, so the touch hit area always matches where the
			// unit text is shown.
			touchRect = new RectF(XPoint, YPoint - DisplayConvert.DP2PX(getContext(), 15), XPoint + DisplayConvert.DP2PX(getContext(), 32.5f), YPoint + DisplayConvert.DP2PX(getContext(), 10));
			canvas.drawRoundRect(touchRect, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);
			textPaintDay.setTextSize(DisplayConvert.DP2PX(getContext(), 20f));
			canvas.drawText(tempUnit, XPoint + DisplayConvert.DP2PX(getContext(), 5), YPoint + DisplayConvert.DP2PX(getContext(), 5), textPaintDay);
			paint.setAlpha(100);
			for (i = 0; i < YtempMorn.length; i++) {
				// Icons are scaled to 20dp square and placed 11dp left of each column, 60dp below
				// the baseline, between the headings and the weekday names.
				canvas.drawBitmap(Bitmap.createScaledBitmap(MyFunc.getDrawableBMP(context, wea_icon[i]), DisplayConvert.DP2PX(getContext(), 20), DisplayConvert.DP2PX(getContext(), 20), false), XPoint+YDivide*(i+1) - DisplayConvert.DP2PX(getContext(), 11), YBottom+DisplayConvert.DP2PX(getContext(), 60), null);
			}
			
			/* 背景框框 */
			paint.setColor(getResources().getColor(R.color.button_material_dark));
			paint.setAlpha(30);
			// The second frame spans 52.5dp to 107.5dp below the baseline and covers the icon and
			// weekday rows.
			RectF frameY2 = new RectF(XPoint-DisplayConvert.DP2PX(getContext(), 10), YBottom+DisplayConvert.DP2PX(getContext(), 52.5f), getWidth()-DisplayConvert.DP2PX(getContext(), 20), YBottom+DisplayConvert.DP2PX(getContext(), 107.5f));
			canvas.drawRoundRect(frameY2, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), paint);
			
			/* DEMO用色條 */
			tP1.setColor(Color.CYAN);
			// The paints are created fresh in each onDraw, so shrinking them here for the legend
			// does not affect the next frame's plot.
			tP1.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1.75f));
			tP1.setStyle(Paint.Style.FILL);
			tP1.setTextSize(DisplayConvert.DP2PX(getContext(), 10f));
			
			tP2.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1.75f));
			tP2.setStyle(Paint.Style.FILL);
			tP2.setTextSize(DisplayConvert.DP2PX(getContext(), 10f));
			
			tP3.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1.75f));
			tP3.setStyle(Paint.Style.FILL);
			tP3.setTextSize(DisplayConvert.DP2PX(getContext(), 10f));
			
			// Legend swatches are stacked 10dp apart, ending at YPoint, in the same cyan, yellow
			// and gray used for the series.
			canvas.drawLine(getWidth()-DisplayConvert.DP2PX(getContext(), 85), YPoint - DisplayConvert.DP2PX(getContext(), 20), getWidth()-DisplayConvert.DP2PX(getContext(), 60), YPoint - DisplayConvert.DP2PX(getContext(), 20), tP1);
			canvas.drawLine(getWidth()-DisplayConvert.DP2PX(getContext(), 85), YPoint - DisplayConvert.DP2PX(getContext(), 10), getWidth()-DisplayConvert.DP2PX(getContext(), 60), YPoint - DisplayConvert.DP2PX(getContext(), 10), tP2);
			canvas.drawLine(getWidth()-DisplayConvert.DP2PX(getContext(), 85), YPoint, getWidth()-DisplayConvert.DP2PX(getContext(), 60), YPoint, tP3);
			canvas.drawText("MORN", getWidth()-DisplayConvert.DP2PX(getContext(), 55), YPoint - DisplayConvert.DP2PX(getContext(), 17.5f), tP1);
			canvas.drawText("EVE", getWidth()-DisplayConvert.DP2PX(getContext(), 55), YPoint - DisplayConvert.DP2PX(getContext(), 7.5f), tP2);
			canvas.drawText("NIGHT", getWidth()-DisplayConvert.DP2PX(getContext(), 55), YPoint + DisplayConvert.DP2PX(getContext(), 2.5f), tP3);
		} catch(Exception ex) {
		}
	}
	
	//溫度轉換座標
	private float valueToY(String _value, int min, int max) {
		// The y coordinate grows downward, so max maps to YPoint. The pixels-per-degree factor is
		// an int quotient: with YLength 320 and bounds 19 to 31 it is 320/12 = 26, so a value of
		// 25 maps to YPoint + 6*26 = YPoint + 156.
		int value = Integer.parseInt(_value);
		return YPoint + (max - value) * (YLength / (max - min));
	}

	// 求最小值
	private int minBound(String[] value) {
		// Element 0 seeds the minimum and is parsed without a null check; later nulls are skipped.
		// Subtracting 1 keeps the lowest point off the exact bound.
		int minValue = Integer.parseInt(value[0]), i;
		for (i = 0; i < value.length; i++) {
			if (value[i] != null) {
				if (Integer.parseInt(value[i]) < minValue)
					minValue = Integer.parseInt(value[i]);
			}
		}
		return minValue - 1;
	}

	// 求最大值
	private int maxBound(String[] value) {
		// Same scan as minBound but for the maximum, padded upward by 1.
		int maxValue = Integer.parseInt(value[0]), i;
		for (i = 0; i < value.length; i++) {
			if (value[i] != null) {
				if (Integer.parseInt(value[i]) > maxValue)
					maxValue = Integer.parseInt(value[i]);
			}
		}
		return maxValue + 1;
	}

	/**
	 * Intentionally empty body; it is only the target of the thread started in SetInfo.
	 */
	@Override
	public void run() {
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//現在觸碰熒幕的手指數目
		int touchCount = event.getPointerCount();
		// Only ACTION_DOWN and ACTION_UP are handled; other actions fall through with no effect.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://動作觸碰::開始
			if (touchCount==1) { //單點觸控
		        touchX = (int)event.getX();
		        touchY = (int)event.getY();
		        // The hit test widens the unit box by 20 raw pixels on every side, so a touch just
		        // outside the box still counts.
		        if (touchRect!=null && (touchX >= (touchRect.left-20) && touchX <= (touchRect.right+20)) && (touchY < (touchRect.bottom+20) && touchY > (touchRect.top-20))) {
		        	rectPressed = true;
		        }
		    }
   		break;
		case MotionEvent.ACTION_UP: //動作觸碰::放開
			if (rectPressed) {
				// The unit flips between Celsius and Fahrenheit, and every value in all three
				// series is converted in place and stored back as a string, so later draws and
				// conversions start from the converted numbers.
				if (tempUnit.equals(MyFunc.TEMPER_SCALE_CELSIUS)) {
					tempUnit = MyFunc.TEMPER_SCALE_FAHRENHEIT;
					for (int i = 0; i < YtempMorn.length; i++) {
						YtempMorn[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(YtempMorn[i])));
						YtempEve[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(YtempEve[i])));
						YtempNight[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(YtempNight[i])));
					}
				} else if (tempUnit.equals(MyFunc.TEMPER_SCALE_FAHRENHEIT)) {
					tempUnit = MyFunc.TEMPER_SCALE_CELSIUS;
					for (int i = 0; i < YtempMorn.length; i++) {
						YtempMorn[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(YtempMorn[i])));
						YtempEve[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(YtempEve[i])));
						YtempNight[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(YtempNight[i])));
					}
				}
				// invalidate schedules onDraw, which recomputes the bounds from the converted
				// values and shows the new unit.
				invalidate();
				rectPressed = false;
			}
   		break;
		default:
		}
		// Returning true for every event keeps this listener receiving the rest of the gesture,
		// including the ACTION_UP that performs the toggle.
		return true;
	}
	
	public void destroy() {
		// The thread is interrupted only when one exists, and the field is cleared, so further
		// calls do nothing.
		if (lineChartThread!=null && !lineChartThread.isInterrupted()) {
			lineChartThread.interrupt();
			lineChartThread = null;
		}
	}

}
