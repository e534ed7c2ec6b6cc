/*
 * Draws an hourly humidity chart as thick vertical bars on a ruled grid, with a value above each
 * bar, an hour label below it and a weather icon in a row beneath. SetInfo copies the caller's
 * arrays into fields and starts a thread, and onDraw reads those fields on every draw. onDraw sets
 * the layout fields YBarTop and YBottom from the row step that adjustDisplay returns, and valueToY
 * maps each reading into that band. XLabel and wea_icon are read at the same indexes as data, so
 * they need at least as many entries.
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

public class Hour_LineChartView_Humi extends View implements View.OnTouchListener,
		Runnable {

	public String[] data = null;// 数据数组
	public String[] XLabel;
	public String[] wea_icon = null;

	public Handler handler = new Handler();

	/**
	 * Pixel positions used by the drawing code: XPoint is the left edge of the grid, YBarTop is
	 * the second grid line and YBottom is the ninth, which is the bar baseline. onDraw recomputes
	 * them on every pass.
	 */
	public int XPoint, YBarTop, YBottom;

	public int YPoint;

	private String unitLabel;
	public Thread lineChartThread;
	
	int downX = 0;
	int downY = 0;

	boolean redrawPending = false;

	private Context context;

	private RectF chartRect;

	public Hour_LineChartView_Humi(Context context) {
		super(context);
	}

	public Hour_LineChartView_Humi(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public Hour_LineChartView_Humi(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * The arrays are copied, so later changes by the caller do not reach the chart. A null array
	 * throws at its length read after context has already been stored. Each call starts another
	 * thread.
	 */
	public void SetInfo(Context c, String[] xLabels,
			String[] Data, String[] wea_icons) {
		context = c;
		XLabel = new String[xLabels.length];
		data = new String[Data.length];
		wea_icon = new String[wea_icons.length];
		System.arraycopy(xLabels, 0, XLabel, 0, xLabels.length);
		System.arraycopy(Data, 0, data, 0, Data.length);
		System.arraycopy(wea_icons, 0, wea_icon, 0, wea_icons.length);
		lineChartThread = new Thread(this);
		lineChartThread.start();
		unitLabel = MyFunc.TEMPER_HUMI;
	}

	/**
	 * Returns the gap between grid lines, chosen by screen width in pixels. For example, a 480 px
	 * screen falls in the 241 to 719 band and gets 20dp, while 720 px and wider both get 35dp. A
	 * context that is not an Activity throws ClassCastException, which the catch in onDraw
	 * absorbs, so nothing is drawn after that point.
	 */
	public int adjustDisplay(Context m_context) {
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) m_context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int adjustsize = 0;

		if (dm.widthPixels <= 240) {
			adjustsize = DisplayConvert.DP2PX(getContext(), 10);
		}

		if (dm.widthPixels > 240 && dm.widthPixels < 720) {
			adjustsize = DisplayConvert.DP2PX(getContext(), 20);
		}

		if (dm.widthPixels >= 720 && dm.widthPixels < 1024) {
			adjustsize = DisplayConvert.DP2PX(getContext(), 35);
		}

		if (dm.widthPixels >= 1024) {
			adjustsize = DisplayConvert.DP2PX(getContext(), 35);
		}
		return adjustsize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			canvas.saveLayerAlpha(null, 0, Canvas.MATRIX_SAVE_FLAG
					| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			super.onDraw(canvas);
			canvas.restore();
			 // The grid starts 30dp in from the left and top, and its right end is 30dp short of
			 // the view width.
			 XPoint = DisplayConvert.DP2PX(getContext(), 30);
			 YPoint = DisplayConvert.DP2PX(getContext(), 30);
			// 定义画笔
			Paint mPaint = new Paint();
			mPaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(),20f));
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAntiAlias(true);
			mPaint.setColor(getResources().getColor(R.color.blue));

			Paint boxPaint = new Paint();
			boxPaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
			boxPaint.setStyle(Paint.Style.FILL);
			boxPaint.setAntiAlias(true);
			boxPaint.setColor(Color.LTGRAY);
			boxPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));

			TextPaint timePaint = new TextPaint();
			timePaint.setARGB(255, 255, 255, 255);
			timePaint.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f));
			timePaint.setAntiAlias(true);
			
			TextPaint valuePaint = new TextPaint();
			valuePaint.setARGB(255, 255, 255, 255);
			valuePaint.setTextSize(DisplayConvert.DP2PX(getContext(),
					17.5f));
			valuePaint.setAntiAlias(true);
			valuePaint.setShadowLayer(
					DisplayConvert.DP2PX(getContext(), 2),
					DisplayConvert.DP2PX(getContext(), 1),
					DisplayConvert.DP2PX(getContext(), 1), Integer.MIN_VALUE);

			// The paints are set up before this check, but nothing is drawn until SetInfo has
			// supplied data.
			if (data == null || data.length == 0)
				return;
			
			int chart_height = adjustDisplay(context);

			// 先画网格
			 //手动绘制网格
			 for (int i=0;i<9;i++){
			 // Nine lines are drawn at YPoint plus i times the step. With a 20dp step, YBarTop
			 // lands at 50dp and YBottom at 190dp. The last line is drawn darker and 1dp thick.
			 if(i==1){
				 this.YBarTop=this.YPoint+i*chart_height;
			 }
			 if(i==8){
				 this.YBottom=this.YPoint+i*chart_height;
				boxPaint.setColor(Color.DKGRAY);
				boxPaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
			 }
			
			//x is fixed 
			canvas.drawLine(XPoint,
							YPoint+i*chart_height,
							getWidth()-DisplayConvert.DP2PX(getContext(), 30),
							YPoint+i*chart_height, boxPaint);
			 }
			 
			 // 画数据刻度
				int xScale = Math.abs(XPoint - (getWidth()-DisplayConvert.DP2PX(getContext(), 30)))
						/ (data.length + 1);

				// 画点刻度
				for (int i = 1; i < data.length + 1; i++) {
					// xScale splits the width into data.length + 1 gaps, so the first and last
					// bars sit one gap in from the edges. For example, 340 px across with 4 values
					// gives 68 px, which puts ticks at 68, 136, 204 and 272 px past XPoint.
					// Integer division drops any remainder.
					canvas.drawLine(
							XPoint + i * xScale,
							this.YBottom,
							XPoint + i * xScale,
							this.YBottom - DisplayConvert.DP2PX(getContext(), 5f),
							boxPaint);
				}
			 
			 // Both extremes decide the label colours. The maximum is also passed to valueToY.
			 float minValue = minValue(data);
			 float maxValue = maxValue(data);
			 for (int i = 0; i < data.length; i++) {
			 // Each bar is a line from the baseline up to the mapped value, and the 20dp stroke of
			 // mPaint makes it read as a bar.
			 int endX = XPoint + (i + 1) * xScale;
             //draw value bar
			 canvas.drawLine(endX,
					 YBottom,
					 endX,
					 valueToY(maxValue, data[i]),
					 mPaint);
			 }
			 
			 boxPaint.setTextSize(DisplayConvert.DP2PX(getContext(),10f));
			 //数据标签与文字彩色提醒
			 for (int i = 0; i < data.length; i++) {
					// Exact float comparison against the parsed extremes, so every tied value gets
					// the same colour. If all values are equal, the maximum branch wins and every
					// label is green.
					if (Float.parseFloat(data[i]) == maxValue) {
						timePaint.setColor(getResources().getColor(R.color.green1));
						valuePaint.setColor(getResources().getColor(R.color.green1));
						boxPaint.setColor(getResources().getColor(R.color.green1));
					} else if (Float.parseFloat(data[i]) == minValue) {
						timePaint.setColor(getResources().getColor(R.color.blue));
						valuePaint.setColor(getResources().getColor(R.color.blue));
						boxPaint.setColor(getResources().getColor(R.color.blue));
					} else {
						timePaint.setARGB(255, 255, 255, 255);
						valuePaint.setARGB(255, 255, 255, 255);
						boxPaint.setARGB(255, 255, 255, 255);
					}
			 
					// 画湿度数值
					if(data[i].equals("0")){
						//do not show value when equal zero
					}else{
						// One-digit values are shifted 5dp left and longer ones 10dp, so the text
						// sits roughly over the bar. Only the exact string "0" is skipped; "0.0"
						// is still drawn.
						if(Float.parseFloat(data[i])<10){
							canvas.drawText(data[i], XPoint + (i + 1) * xScale
									- DisplayConvert.DP2PX(getContext(), 5f), valueToY(
									maxValue, data[i]) - DisplayConvert.DP2PX(getContext(), 10f),
									valuePaint);
						}else{
							canvas.drawText(data[i], XPoint + (i + 1) * xScale
									- DisplayConvert.DP2PX(getContext(),10), valueToY(
									maxValue, data[i]) - DisplayConvert.DP2PX(getContext(), 10f),
									valuePaint);
						}
					}
					
					// The hour label goes 30dp below the baseline. If XLabel is shorter than data,
					// this throws and the rest of the draw is abandoned by the catch.
					canvas.drawText(XLabel[i], XPoint + (i + 1)
							* xScale - DisplayConvert.DP2PX(getContext(), 10f), YBottom
							+ DisplayConvert.DP2PX(getContext(), 30f), timePaint);
				}
				// A translucent dark panel runs from 30dp above the grid top to 45dp below the
				// baseline. It is drawn after the bars, so it tints over them.
				boxPaint.setColor(getResources().getColor(R.color.dark));
				boxPaint.setAlpha(30);
				RectF bottomRectF = new RectF(
						XPoint - DisplayConvert.DP2PX(getContext(), 10),
						YPoint - DisplayConvert.DP2PX(getContext(), 30),
						getWidth() - DisplayConvert.DP2PX(getContext(), 20),
						YBottom + DisplayConvert.DP2PX(getContext(), 45));
				canvas.drawRoundRect(bottomRectF,
						DisplayConvert.DP2PX(getContext(), 5f),
						DisplayConvert.DP2PX(getContext(), 5f), boxPaint);
				boxPaint.setColor(Color.MAGENTA);
				boxPaint.setAlpha(50);
				// A small rounded badge at the top-left corner of the grid holds unitLabel, which
				// SetInfo sets.
				chartRect = new RectF(XPoint, 
						YPoint-DisplayConvert.DP2PX(getContext(), 15),
						XPoint + DisplayConvert.DP2PX(getContext(), 32.5f), 
						YPoint + DisplayConvert.DP2PX(getContext(), 10));
				canvas.drawRoundRect(chartRect, DisplayConvert.DP2PX(getContext(), 5f),
						DisplayConvert.DP2PX(getContext(), 5f), boxPaint);
				valuePaint.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f));
				valuePaint.setARGB(255, 255, 255, 255);
				canvas.drawText(unitLabel, XPoint+ DisplayConvert.DP2PX(getContext(), 10f), 
						YPoint+ DisplayConvert.DP2PX(getContext(), 3f), valuePaint);
				
				//画天气icon
				boxPaint.setAlpha(100);
				for (int i = 0; i < data.length; i++) {
					// Each icon is looked up by its index, scaled to 20dp square and drawn 60dp
					// below the baseline, inside the strip that dataRec later shades.
					Bitmap bitmap = MyFunc.getDrawableBMP(context, wea_icon[i]);
					bitmap = Bitmap.createScaledBitmap(bitmap,
							DisplayConvert.DP2PX(getContext(), 20f),
							DisplayConvert.DP2PX(getContext(), 20f),
							false);
					canvas.drawBitmap(bitmap,
							XPoint + (i + 1) * xScale- DisplayConvert.DP2PX(getContext(), 11f), 
							YBottom + DisplayConvert.DP2PX(getContext(), 60f),
							null);
				}
				boxPaint.setColor(getResources().getColor(R.color.dark));
				boxPaint.setAlpha(30);
				RectF dataRec = new RectF(
						XPoint - DisplayConvert.DP2PX(getContext(), 10), 
						YBottom + DisplayConvert.DP2PX(getContext(), 52.5f), 
						getWidth() - DisplayConvert.DP2PX(getContext(), 20), 
						YBottom + DisplayConvert.DP2PX(getContext(), 87.5f));
				canvas.drawRoundRect(dataRec,
						DisplayConvert.DP2PX(getContext(), 5f),
						DisplayConvert.DP2PX(getContext(), 5f), boxPaint);
				
		} catch (Exception e) {
		}

	}

	/**
	 * The top of the scale is at least 100, so readings up to 100 are scaled against 100. The
	 * result is y = YBarTop + (YBottom - YBarTop) * (max - v) / max. With a band from 50 to 190
	 * and v = 60, y = 50 + 140 * 0.4 = 106. A null or empty value maps to the baseline.
	 */
	private float valueToY(float maxValue, String value) {
		if (maxValue <= 100)
			maxValue = 100;
		if (value == null || value.equals(""))
			value = "0";
		return (YBottom - YBarTop)
				* ((maxValue - Float.parseFloat(value)) / maxValue) + YBarTop;
	}

	/**
	 * Starts from element 0, so that element must be a parseable number. Later null entries are
	 * skipped, and text that does not parse throws NumberFormatException.
	 */
	private float minValue(String[] Values) {
		float k = Float.parseFloat(Values[0]);
		for (int i = 0; i < Values.length; i++) {
			if (Values[i] != null && Float.parseFloat(Values[i]) < k) {
				k = Float.parseFloat(Values[i]);
			}
		}
		return k;
	}

	/**
	 * Mirrors minValue, with the same rules on element 0, null entries and unparseable text.
	 */
	private float maxValue(String[] Values) {
		float k = Float.parseFloat(Values[0]);
		for (int i = 0; i < Values.length; i++) {
			if (Values[i] != null && Float.parseFloat(Values[i]) > k) {
				k = Float.parseFloat(Values[i]);
			}
		}
		return k;
	}

	@Override
	public void run() {

	}

	/**
	 * Stores the position of a one-finger press, and on release redraws only when redrawPending is
	 * set. Returning true consumes every event passed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int pointerNum = event.getPointerCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (pointerNum == 1) {
				downX = (int) event.getX();
				downY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_UP:
			if (redrawPending) {
				invalidate();
				redrawPending = false;
			}
			break;
		}
		return true;
	}

		
	/**
	 * The thread is interrupted and the field cleared only if it is not already marked
	 * interrupted; otherwise the reference is kept.
	 */
	public void destroy(){
		if(lineChartThread!=null&&!lineChartThread.isInterrupted()){
			lineChartThread.interrupt();
			lineChartThread=null;
		}
	}
	
}
