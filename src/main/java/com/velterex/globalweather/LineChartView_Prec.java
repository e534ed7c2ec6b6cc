/*
 * Draws a precipitation bar chart for a run of days, with a value and type label above each bar, a
 * date, icon and weekday below it, and a summed total in the corner. SetInfo copies four parallel
 * arrays into the view and must run before drawing; onDraw returns early while any of them is null
 * or empty. Each frame, onDraw lays out the grid first, which sets YBarTop and YBottom, and only
 * then calls valueToY, which maps a value into that span. Every loop indexes XLabel, YprecMode and
 * wea_icon by positions of Yprec, so those arrays need at least as many entries as Yprec. Any
 * exception during drawing is caught and ends that frame.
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

public class LineChartView_Prec extends View implements View.OnTouchListener,
		Runnable {
	/**
	 * 日期数据
	 */
	public String[] XLabel;
	/**
	 * 降水量数据
	 */
	public String[] Yprec = null;
	/**
	 * 降水类型数据
	 */
	public String[] YprecMode = null;
	/**
	 * Icon keys, one per day, each passed to MyFunc.getDrawableBMP when the icon row is drawn.
	 */
	public String[] wea_icon = null;
	/**
	 * Left edge and top of the chart in pixels; onDraw resets both from 30dp on every frame.
	 */
	public int XPoint;
	public int YPoint;
	/**
	 * Y of the ninth and bottom grid line, set by the grid loop in onDraw and used by valueToY as
	 * the zero level.
	 */
	public int YBottom;
	/**
	 * Y of the second grid line, the height a bar reaches at the top of the scale.
	 */
	public int YBarTop;
	public Thread lineChartThread;
	public Handler handler = new Handler();
	private Context context;
	int touchX = 0;
	int touchY = 0;
	/**
	 * Read and cleared on ACTION_UP in onTouch; while it is false, a touch triggers no redraw.
	 */
	boolean needRedraw = false;
	String title;
	/**
	 * Rounded box behind the title, rebuilt on every draw at the chart's top-left corner.
	 */
	RectF highlightRect;

	public LineChartView_Prec(Context context) {
		super(context);
	}

	public LineChartView_Prec(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public LineChartView_Prec(Context context, AttributeSet attr) {
		super(context, attr, 0);
	}

	/**
	 * Takes its own copies of the four arrays, so later changes to the caller's arrays do not
	 * reach the chart; Ytem fills Yprec and YtemMode fills YprecMode. The context is kept for
	 * adjustDisplay and icon lookup and must be an Activity, because adjustDisplay casts it.
	 */
	public void SetInfo(Context context, String[] XLabel, String[] Ytem,
			String[] YtemMode, String[] wea_icon) {
		this.context = context;
		this.XLabel = new String[XLabel.length];
		this.Yprec = new String[Ytem.length];
		this.YprecMode = new String[YtemMode.length];
		this.wea_icon = new String[wea_icon.length];
		System.arraycopy(XLabel, 0, this.XLabel, 0, XLabel.length);
		System.arraycopy(Ytem, 0, this.Yprec, 0, Ytem.length);
		System.arraycopy(YtemMode, 0, this.YprecMode, 0, YtemMode.length);
		System.arraycopy(wea_icon, 0, this.wea_icon, 0, wea_icon.length);

		// Each call starts a new thread on run; destroy interrupts the most recent one.
		lineChartThread = new Thread(this);
		lineChartThread.start();

		this.title = MyFunc.TEMPER_PRECIPITATION;
	}

	/**
	 * Picks the vertical spacing between grid lines from the screen width in pixels: up to 240
	 * gives 10dp, 241 to 719 gives 20dp, and 720 or more gives 35dp. For a 480-pixel-wide screen
	 * the second branch applies, and the result is DP2PX of 20.
	 */
	public int adjustDisplay(Context context) {
		int zone = 0;
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (dm.widthPixels <= 240) {
			zone = DisplayConvert.DP2PX(getContext(), 10.0f);
		}

		if (dm.widthPixels > 240 && dm.widthPixels < 720) {
			zone = DisplayConvert.DP2PX(getContext(), 20.0f);
		}

		if (dm.widthPixels >= 720 && dm.widthPixels < 1024) {
			zone = DisplayConvert.DP2PX(getContext(), 35.0f);
		}

		if (dm.widthPixels >= 1024) {
			zone = DisplayConvert.DP2PX(getContext(), 35.0f);
		}

		return zone;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// With alpha 0 the layer is composited fully transparent at restore, so whatever
			// super.onDraw paints into it does not show.
			canvas.saveLayerAlpha(null, 0, Canvas.MATRIX_SAVE_FLAG
					| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			super.onDraw(canvas);
			canvas.restore();
			// In the view's own coordinates, as the canvas is, wherever the parent places the view.
			XPoint = DisplayConvert.DP2PX(getContext(), 30.0f);
			YPoint = DisplayConvert.DP2PX(getContext(), 30.0f);
			Paint paintPoint = new Paint();
			paintPoint.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 20.0f));
			paintPoint.setStyle(Paint.Style.FILL);
			paintPoint.setAntiAlias(true);
			paintPoint.setColor(getResources().getColor(R.color.color05));

			Paint paintLine = new Paint();
			paintLine.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
			paintLine.setStyle(Paint.Style.FILL);
			paintLine.setAntiAlias(true);
			paintLine.setColor(Color.LTGRAY);
			paintLine.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));

			Paint paintText = new TextPaint();
			paintText.setARGB(255, 255, 255, 255);
			paintText.setTextSize(DisplayConvert.DP2PX(getContext(), 14f));
			paintText.setAntiAlias(true);

			Paint paintTem = new TextPaint();
			paintTem.setARGB(255, 255, 255, 255);
			paintTem.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5f));
			paintTem.setAntiAlias(true);
			paintTem.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2.0f),
					DisplayConvert.DP2PX(getContext(), 1.0f),
					DisplayConvert.DP2PX(getContext(), 1.0f), Integer.MIN_VALUE);

			if (XLabel == null | Yprec == null | YprecMode == null
					| wea_icon == null)
				return;
			if (XLabel.length == 0 | Yprec.length == 0 | YprecMode.length == 0
					| wea_icon.length == 0)
				return;

			int zone = adjustDisplay(context);
			for (int i = 0; i < 9; i++) {
				if (i == 1)
					YBarTop = YPoint + i * zone;
				if (i == 8) {
					YBottom = YPoint + i * zone;
					paintLine.setColor(Color.DKGRAY);
					paintLine.setStrokeWidth(DisplayConvert.DP2PX(getContext(),
							1.0f));
				}
				canvas.drawLine(XPoint, YPoint + i * zone, getWidth()
						- DisplayConvert.DP2PX(getContext(), 30.0f), YPoint + i
						* zone, paintLine);
			}

			// Short 5dp tick marks rise from the base line at each bar position.
			for (int j = 1; j <= Yprec.length; j++) {
				int xZone = Math.abs((XPoint - getWidth() + DisplayConvert
						.DP2PX(getContext(), 30.0f))
						/ (Yprec.length + 1));
				canvas.drawLine(XPoint + j * xZone, YBottom, XPoint + j * xZone,
						YBottom
								- DisplayConvert.DP2PX(getContext(), 5.0f),
						paintLine);
			}

			// The minimum is used only to pick a highlight colour; the bar scale comes from numMax
			// alone.
			float numMin = minValue(Yprec);
			float numMax = maxValue(Yprec);

			// The negative span from the right margin back to XPoint is divided by one more than
			// the count and made positive, which spaces the bars evenly with one spacing left
			// empty at each end. For width 720, XPoint 90 and a 90-pixel margin with seven values,
			// (90-720+90)/8 is -67 after integer division, so xZone is 67.
			int xZone = Math.abs((XPoint - getWidth() + DisplayConvert.DP2PX(
					getContext(), 30.0f))
					/ (Yprec.length + 1));
			// Each bar is a line drawn with the 20dp stroke of paintPoint, from the base up to
			// valueToY, so its width comes from the stroke and not from the spacing.
			for (int i = 0; i < Yprec.length; i++) {
				canvas.drawLine(XPoint + (i + 1) * xZone, YBottom, XPoint
						+ (i + 1) * xZone, valueToY(numMax, Yprec[i]),
						paintPoint);
			}

			float total = 0;
			paintLine.setTextSize(DisplayConvert
					.DP2PX(getContext(), 10.0f));	
			for (int i = 0; i < Yprec.length; i++) {
				StaticLayout sl = new StaticLayout(MyFunc.getEDate(XLabel[i]),
						(TextPaint) paintText, getWidth(),
						Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
				canvas.save();
				// A value equal to the maximum takes the first colour even if it is also the
				// minimum, as when all days are equal.
				if (Float.parseFloat(Yprec[i]) == numMax) {
					paintText.setColor(getResources().getColor(R.color.color01));
					paintTem.setColor(getResources().getColor(R.color.color01));
					paintLine.setColor(getResources().getColor(R.color.color01));
				} else if (Float.parseFloat(Yprec[i]) == numMin) {
					paintText.setColor(getResources().getColor(R.color.color05));
					paintTem.setColor(getResources().getColor(R.color.color05));
					paintLine.setColor(getResources().getColor(R.color.color05));
				} else {
					paintText.setARGB(255, 255, 255, 255);
					paintTem.setARGB(255, 255, 255, 255);
					paintLine.setARGB(255, 255, 255, 255);
				}
				// Only the exact string "0" skips the value and type labels; a value such as "0.0"
				// is still labelled.
				if (!(Yprec[i].equals("0"))) {
					// Values below 10 are shifted 5dp left of the bar and larger ones 10dp, so
					// that wider text sits roughly centred on the bar.
					if (Float.parseFloat(Yprec[i]) < 10f) {
						canvas.drawText(
								"" + MyFunc.digitTwo(Yprec[i]),
								XPoint +
								(i + 1) * xZone
								- DisplayConvert.DP2PX(getContext(), 5.0f),
								valueToY(numMax, Yprec[i])
								- DisplayConvert.DP2PX(getContext(), 10.0f), paintTem);
					} else {
						canvas.drawText(
								"" + MyFunc.digitTwo(Yprec[i]),
								XPoint +
								(i + 1) * xZone
										- DisplayConvert.DP2PX(getContext(), 10.0f),
										valueToY(numMax, Yprec[i])
										- DisplayConvert.DP2PX(getContext(), 10.0f), paintTem);
					}
					// The uppercased type label sits 20dp above the value, and both follow the
					// bar's top.
					canvas.drawText(
							YprecMode[i].toUpperCase(),
							XPoint +
							(i + 1) * xZone
									- DisplayConvert.DP2PX(getContext(), 10.0f),
									valueToY(numMax, Yprec[i])
									- DisplayConvert.DP2PX(getContext(), 30.0f), paintLine);
				}
				// Every parsed value adds to the total, including the zeros whose labels were
				// skipped.
				total += Float.parseFloat(Yprec[i]);
				// The StaticLayout draws at the canvas origin, so the canvas is moved under the
				// bar just for it; the save and restore around it keep the later absolute
				// coordinates correct.
				canvas.translate(XPoint + (i + 1) * xZone
						- DisplayConvert.DP2PX(getContext(), 12.5f),
						YBottom + DisplayConvert.DP2PX(getContext(), 5.0f));
				sl.draw(canvas);
				canvas.restore();
				canvas.drawText(MyFunc.getDayOfWeek(XLabel[i],
								"yyyy-MM-dd").toUpperCase(),
						XPoint
								+ (i + 1) * xZone
								- DisplayConvert.DP2PX(getContext(), 12.5f),
						YBottom + DisplayConvert.DP2PX(getContext(), 97.5f),
						paintText);
			}

			paintLine.setColor(getResources().getColor(R.color.color10));
			paintLine.setAlpha(30);
			// Faint rounded panel behind the grid and date rows, reaching from 30dp above YPoint
			// to 45dp below the base.
			RectF bounds = new RectF(
					XPoint - DisplayConvert.DP2PX(getContext(), 10.0f), YPoint
							- DisplayConvert.DP2PX(getContext(), 30.0f),
					getWidth() - DisplayConvert.DP2PX(getContext(), 20.0f),
					YBottom + DisplayConvert.DP2PX(getContext(), 45.0f));
			canvas
					.drawRoundRect(
							bounds,
							DisplayConvert.DP2PX(getContext(), 5.0f),
							DisplayConvert.DP2PX(getContext(), 5.0f),
							paintLine);

			paintLine.setColor(Color.MAGENTA);
			paintLine.setAlpha(50);
			highlightRect = new RectF(XPoint, YPoint
					- DisplayConvert.DP2PX(getContext(), 15f), XPoint
					+ DisplayConvert.DP2PX(getContext(), 32.5f), YPoint
					+ DisplayConvert.DP2PX(getContext(), 10f));
			canvas.drawRoundRect(highlightRect, DisplayConvert.DP2PX(
					getContext(), 5.0f), DisplayConvert.DP2PX(getContext(),
					5.0f), paintLine);

			paintTem.setTextSize(DisplayConvert.DP2PX(getContext(), 15f));
			paintTem.setARGB(255, 255, 255, 255);
			// The offsets are raw pixels, not converted, so the title's inset within its box does
			// not scale with density.
			canvas.drawText(title, XPoint + 6, YPoint + 5, paintTem);

			paintLine.setAlpha(100);
			for (int i = 0; i < Yprec.length; i++) {
				// Each frame loads and scales a fresh 20dp square per day; the icons sit between
				// 60dp and 80dp below the base.
				Bitmap srcBMP = MyFunc.getDrawableBMP(this.context,
						wea_icon[i]);
				Bitmap drawBMP = Bitmap.createScaledBitmap(srcBMP, DisplayConvert.DP2PX(
						getContext(), 20.0f), DisplayConvert.DP2PX(
						getContext(), 20.0f), false);
				canvas.drawBitmap(drawBMP, XPoint + (i + 1) * xZone
						- DisplayConvert.DP2PX(getContext(), 11.0f),
						YBottom + DisplayConvert.DP2PX(getContext(), 60.0f),
						null);
			}

			paintLine.setColor(getResources().getColor(R.color.color10));
			paintLine.setAlpha(30);
			// The second panel spans 52.5dp to 107.5dp below the base, enclosing the icon row and
			// the weekday text, whose baseline is at 97.5dp.
			bounds = new RectF(XPoint
					- DisplayConvert.DP2PX(getContext(), 10.0f), YBottom
					+ DisplayConvert.DP2PX(getContext(), 52.5f), getWidth()
					- DisplayConvert.DP2PX(getContext(), 20.0f), YBottom
					+ DisplayConvert.DP2PX(getContext(), 107.5f));
			canvas.drawRoundRect(bounds, DisplayConvert.DP2PX(getContext(),
					5.0f), DisplayConvert.DP2PX(getContext(), 5.0f), paintLine);

			paintTem.setTextSize(DisplayConvert.DP2PX(getContext(), 15f));
			// Placed 140dp from the right edge, on the same baseline height as the title.
			canvas
					.drawText("Total: "
							+ MyFunc.digitTwo(total) + "mm", getWidth()
							- DisplayConvert.DP2PX(getContext(), 140f),
							YPoint, paintTem);
		} catch (Exception e) {
		}
	}

	/**
	 * @param yMax
	 *            根据最大y值求y值
	 * @return y值
	 */
	private float valueToY(float yMax, String ytem) {
		// 如果数据出现异常则默认数据为0
		if (ytem == null || ytem.equals("")) {
			ytem = "0";
		}
		// Maps a value linearly from YBottom at zero to YBarTop at the top of the scale, where the
		// scale top is yMax but never below 100. For yMax 40 the scale becomes 100, and a value of
		// 25 gives a rate of 0.75, so y is YBarTop plus three quarters of the span, a bar a
		// quarter of the full height.
		float yLength=YBottom-YBarTop;
		float tempyRate=0;
		if(yMax<=100){
			yMax=100;
		}
		tempyRate=(yMax-Float.parseFloat(ytem))/yMax;
		return yLength * tempyRate + YBarTop;
	}

	/**
	 * @return 求出数组的最小值
	 */
	private float minValue(String[] Values) {
		// The first entry seeds the result and must parse; later null entries are skipped.
		float min = Float.parseFloat(Values[0]);
		for (int i = 0; i < Values.length; i++) {
			if (Values[i] != null) {
				if (Float.parseFloat(Values[i]) < min) {
					min = Float.parseFloat(Values[i]);
				}
			}
		}
		return min;
	}

	/**
	 * @return 求出数组的最大值
	 */
	private float maxValue(String[] Values) {
		// Mirrors minValue with the comparison reversed.
		float max = Float.parseFloat(Values[0]);
		for (int i = 0; i < Values.length; i++) {
			if (Values[i] != null) {
				if (Float.parseFloat(Values[i]) > max) {
					max = Float.parseFloat(Values[i]);
				}
			}
		}
		return max;
	}

	@Override
	public void run() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int pcount = event.getPointerCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only single-pointer presses record the touch point.
			if (pcount == 1) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (needRedraw) {
				invalidate();
				needRedraw = false;
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event, which keeps the later events of a gesture,
		// including ACTION_UP, coming to this listener once it is registered.
		return true;
	}

	public void destroy() {
		// Clears the reference after interrupting, so a repeat call does nothing until SetInfo
		// starts a new thread.
		if (lineChartThread != null && !lineChartThread.isInterrupted()) {
			lineChartThread.interrupt();
			lineChartThread = null;
		}
	}
}
