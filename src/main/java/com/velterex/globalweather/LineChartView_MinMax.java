/*
 * Draws a multi-day forecast chart: daily highs and lows as two lines with dots and value labels
 * over a grid, and a date, weekday and weather icon under each column. A small toggle box switches
 * the shown unit between Celsius and Fahrenheit. SetInfo copies the data and reads the saved unit.
 * onDraw lays out and paints everything, recomputing XPoint, YPoint, YBottom, YLength and
 * toggleRect on each pass; valueToY and onTouch then read those fields. onTouch rewrites the
 * stored temperature strings in place and calls invalidate to redraw.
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
 * Implements View.OnTouchListener so onTouch can handle taps on the unit toggle drawn inside this
 * view.
 */
public class LineChartView_MinMax extends View  implements View.OnTouchListener, Runnable {
    public Thread lineChartThread;
    private Context context;

    /**
     * Dates as "yyyy-MM-dd" strings, read by index in step with YtempMax, so it needs at least as
     * many entries.
     */
    public String[] XLabel;
    /**
     * Daily highs as integer strings. Its length sets the number of columns, and onTouch
     * overwrites the entries when the unit changes.
     */
    public String[] YtempMax = null;
    /**
     * Daily lows as integer strings, indexed in step with YtempMax.
     */
    public String[] YtempMin = null;

    /**
     * Icon identifiers passed to MyFunc.getDrawableBMP, one per column.
     */
    public String[] wea_icon = null;

    public Handler handler = new Handler();

    /**
     * Left edge and top grid line in pixels, both reset to 30dp on every draw.
     */
    public int XPoint;
    public int YPoint;
    /**
     * Y of the ninth, bottom grid line. YLength is its distance from YPoint, the vertical span
     * that temperatures are mapped into.
     */
    public int YBottom;
    public int YLength;
    /**
     * Bounds of the unit toggle. It stays null until onDraw gets past the empty-data check and
     * reaches that step, and onTouch hit-tests against it.
     */
    RectF toggleRect;
    String tempUnit;

    int touchX = 0;
    int touchY = 0;
    /**
     * Set on ACTION_DOWN inside the toggle, then acted on and cleared on ACTION_UP.
     */
    boolean togglePressed = false;

    public LineChartView_MinMax(Context context) {
        super(context);
    }

    public LineChartView_MinMax(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LineChartView_MinMax(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies each array into a new one, so the in-place conversion in onTouch does not change the
     * caller's arrays. None of the arguments may be null, since each length is read. The unit
     * falls back to Celsius when no preference is stored.
     */
    public void SetInfo(Context context, String[] xlabel, String[] ytempMax, String[] ytempMin, String[] imgid) {
        this.context = context;

        XLabel = new String[xlabel.length];
        YtempMax = new String[ytempMax.length];
        YtempMin = new String[ytempMin.length];
        wea_icon = new String[imgid.length];

        System.arraycopy(xlabel, 0, XLabel, 0, xlabel.length);
        System.arraycopy(ytempMax, 0, YtempMax, 0, ytempMax.length);
        System.arraycopy(ytempMin, 0, YtempMin, 0, ytempMin.length);
        System.arraycopy(imgid, 0, wea_icon, 0, imgid.length);

        // run() has an empty body, so this thread ends almost at once. destroy() interrupts it and
        // drops the reference.
        lineChartThread = new Thread(this);
        lineChartThread.start();

        SharedPreferences Preferences = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Activity.MODE_PRIVATE);
        tempUnit = Preferences.getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);
    }

    /**
     * Picks the grid-row spacing from the screen width in pixels: up to 240 gives 10dp, 241 to 719
     * gives 20dp, and 720 or more gives 35dp. The ranges do not overlap, so only one branch sets
     * the value. Casting to Activity throws for any other Context, and onDraw's catch then stops
     * the draw.
     */
    public int adjustDisplay(Context context) {
        int deltaY = 0;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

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
    protected void onDraw(Canvas canvas) {
        try {
            // super.onDraw paints into a layer saved with alpha 0, so whatever it draws is
            // composited fully transparent.
            canvas.saveLayerAlpha(null, 0, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            canvas.restore();

            XPoint = DisplayConvert.DP2PX(getContext(), 30);
            YPoint = DisplayConvert.DP2PX(getContext(), 30);

            // One paint is reused for the grid, the ticks and the background boxes, with its
            // colour and alpha changed between uses.
            Paint line = new Paint();
            line.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5f));
            line.setStyle(Paint.Style.FILL);
            line.setAntiAlias(true);
            line.setColor(Color.LTGRAY);
            line.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));

            TextPaint textPaint = new TextPaint();
            textPaint.setARGB(255, 255, 255, 255);
            textPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 14));
            textPaint.setAntiAlias(true);

            TextPaint maxPaint = new TextPaint();
            maxPaint.setColor(getResources().getColor(R.color.colorRed));
            maxPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 20));
            maxPaint.setAntiAlias(true);
            // As an ARGB int, Integer.MIN_VALUE is 0x80000000, a half-transparent black shadow.
            maxPaint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), Integer.MIN_VALUE);

            TextPaint minPaint = new TextPaint();
            minPaint.setColor(getResources().getColor(R.color.colorBlue));
            minPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 20));
            minPaint.setAntiAlias(true);
            minPaint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), Integer.MIN_VALUE);

            // With either array null or empty, only the paints are created and nothing is drawn.
            if ((YtempMax == null | YtempMin == null) || YtempMax.length == 0 || YtempMin.length == 0) {
                return;
            }

            int deltaY = adjustDisplay(context);

            // Draws nine lines, i = 0 to 8. The last is drawn darker and thicker, and its y is
            // kept as YBottom, so YLength is 8 × deltaY. Example: 35dp spacing puts YBottom 280dp
            // below YPoint.
            for (int i = 0; i < 9; i++) {
                if (i == 8) {
                    YBottom = YPoint + i * deltaY;
                    line.setColor(Color.DKGRAY);
                    line.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
                }

                canvas.drawLine(XPoint, YPoint + i * deltaY, getWidth() - DisplayConvert.DP2PX(getContext(), 30), YPoint + i * deltaY, line);
            }

            YLength = YBottom - YPoint;

            // Splits the span from XPoint to the 30dp right margin into length + 1 slots, so
            // column i sits at XPoint + (i+1) × deltaX with a gap at each end. Example: width
            // 330dp and 5 days gives 270 / 6 = 45dp, putting the columns at 75 to 255dp.
            int deltaX = Math.abs(XPoint - (getWidth() - DisplayConvert.DP2PX(getContext(), 30))) / (YtempMax.length + 1);

            // Draws a 5dp tick up from the bottom line at each column.
            for (int j = 1; j < YtempMax.length + 1; j++) {
                canvas.drawLine(XPoint + j * deltaX, YBottom, XPoint + j * deltaX, YBottom - DisplayConvert.DP2PX(getContext(), 5), line);
            }

            // The highest high plus one and the lowest low minus one, so the extreme points sit
            // one degree inside the top and bottom.
            int maxTemp = getMaxTemp(YtempMax);
            int minTemp = getMinTemp(YtempMin);

            // For i > 0 a segment joins the previous column to this one, then a 5dp dot is drawn.
            // Every array is indexed up to YtempMax.length.
            for (int i = 0; i < YtempMax.length; i++) {
                if (i > 0) {
                    canvas.drawLine(XPoint + (i) * deltaX, valueToY(YtempMin[i - 1], minTemp, maxTemp),
                            XPoint + (i + 1) * deltaX, valueToY(YtempMin[i], minTemp, maxTemp), minPaint);
                    canvas.drawLine(XPoint + (i) * deltaX, valueToY(YtempMax[i - 1], minTemp, maxTemp),
                            XPoint + (i + 1) * deltaX, valueToY(YtempMax[i], minTemp, maxTemp), maxPaint);
                }
                canvas.drawCircle(XPoint + (i + 1) * deltaX, valueToY(YtempMin[i], minTemp, maxTemp), DisplayConvert.DP2PX(getContext(), 5), minPaint);
                canvas.drawCircle(XPoint + (i + 1) * deltaX, valueToY(YtempMax[i], minTemp, maxTemp), DisplayConvert.DP2PX(getContext(), 5), maxPaint);
            }

            for (int i = 0; i < YtempMax.length; i++) {
                canvas.drawText(YtempMin[i], XPoint + (i + 1) * deltaX,
                        valueToY(YtempMin[i], minTemp, maxTemp) - DisplayConvert.DP2PX(getContext(), 5), minPaint);
                canvas.drawText(YtempMax[i], XPoint + (i + 1) * deltaX,
                        valueToY(YtempMax[i], minTemp, maxTemp) - DisplayConvert.DP2PX(getContext(), 5), maxPaint);

                // The date text is laid out as a StaticLayout and drawn after translating to
                // 12.5dp left of the column and 5dp below the grid. save/restore keeps that
                // translation from moving later drawing.
                StaticLayout layout = new StaticLayout(MyFunc.getEDate(XLabel[i]), textPaint, getWidth(),
                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                canvas.save();
                canvas.translate(XPoint + (i + 1) * deltaX - DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + DisplayConvert.DP2PX(getContext(), 5));
                layout.draw(canvas);
                canvas.restore();

                canvas.drawText(MyFunc.getDayOfWeek(XLabel[i], "yyyy-MM-dd").toUpperCase(),
                        XPoint + (i + 1) * deltaX - DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + DisplayConvert.DP2PX(getContext(), 97.5f), textPaint);
            }

            // Translucent rounded box behind the chart, from 30dp above YPoint to 45dp below
            // YBottom.
            line.setColor(getResources().getColor(R.color.colorLightBackGround));
            line.setAlpha(30);
            RectF rectF = new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10), YPoint - DisplayConvert.DP2PX(getContext(), 30),
                    getWidth() - DisplayConvert.DP2PX(getContext(), 20), YBottom + DisplayConvert.DP2PX(getContext(), 45));
            canvas.drawRoundRect(rectF, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), line);

            line.setColor(Color.MAGENTA);
            line.setAlpha(50);
            // The toggle area runs from XPoint to 32.5dp right of it, and from 15dp above to 10dp
            // below YPoint. It is rebuilt on each draw so it follows layout changes.
            toggleRect = new RectF(XPoint, YPoint - DisplayConvert.DP2PX(getContext(), 15),
                    XPoint + DisplayConvert.DP2PX(getContext(), 32.5f), YPoint + DisplayConvert.DP2PX(getContext(), 10));
            canvas.drawRoundRect(toggleRect, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), line);

            // maxPaint is recoloured white here because the red lines and labels are already
            // drawn.
            maxPaint.setARGB(255, 255, 255, 255);
            canvas.drawText(tempUnit, XPoint + DisplayConvert.DP2PX(getContext(), 5), YPoint + DisplayConvert.DP2PX(getContext(), 5), maxPaint);

            line.setAlpha(100);
            // Each icon is scaled to 20dp square and placed 11dp left of its column and 60dp below
            // the grid. A new scaled bitmap is created on every draw.
            for (int j = 0; j < YtempMax.length; j++) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(MyFunc.getDrawableBMP(context, wea_icon[j]),
                        DisplayConvert.DP2PX(getContext(), 20), DisplayConvert.DP2PX(getContext(), 20), false),
                        XPoint + (j + 1) * deltaX - DisplayConvert.DP2PX(getContext(), 11), YBottom + DisplayConvert.DP2PX(getContext(), 60), null);
            }

            line.setColor(getResources().getColor(R.color.colorLightBackGround));
            line.setAlpha(30);
            // Second box, behind the icon and weekday rows, from 52.5 to 107.5dp below YBottom.
            rectF = new RectF(XPoint - DisplayConvert.DP2PX(getContext(), 10), YBottom + DisplayConvert.DP2PX(getContext(), 52.5f),
                    getWidth() - DisplayConvert.DP2PX(getContext(), 20), YBottom + DisplayConvert.DP2PX(getContext(), 107.5f));
            canvas.drawRoundRect(rectF, DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), line);
        } catch (Exception e) {
            return;
        }
        return;
    }

    /**
     * Maps a temperature linearly so that max lands on YPoint and min on YPoint + YLength. The
     * step per degree comes from integer division, so it is truncated. Example: max 31, min 19,
     * YLength 280 gives a step of 23, so 25 maps to YPoint + 6 × 23 = YPoint + 138. If max equals
     * min, the division throws, and onDraw's catch absorbs it.
     */
    private float valueToY(String value, int min, int max) {
        return YPoint + (max - Integer.parseInt(value)) * (YLength / (max - min));
    }

    /**
     * Seeds from element 0, which must be a number, skips later null entries and returns the
     * lowest value minus one. Example: ["20","18","22"] gives 17.
     */
    private int getMinTemp(String[] value) {
        int min = Integer.parseInt(value[0]);

        for (int i = 0; i < value.length; i++) {
            if (null != value[i]) {
                if (Integer.parseInt(value[i]) < min) {
                    min = Integer.parseInt(value[i]);
                }
            }
        }

        return min - 1;
    }

    /**
     * Same scan for the highest value, plus one. Example: ["20","18","22"] gives 23.
     */
    private int getMaxTemp(String[] value) {
        int max = Integer.parseInt(value[0]);

        for (int i = 0; i < value.length; i++) {
            if (null != value[i]) {
                if (Integer.parseInt(value[i]) > max) {
                    max = Integer.parseInt(value[i]);
                }
            }
        }

        return max + 1;
    }

    @Override
    public void run() {
    }

    /**
     * Returning true consumes every event, which is needed for ACTION_UP to reach this listener
     * after ACTION_DOWN. The hit box is toggleRect grown by 20 raw pixels on each side.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int fingers = event.getPointerCount();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fingers == 1) {
                    touchX = (int)event.getX();
                    touchY = (int)event.getY();

                    if (null != toggleRect) {
                        if ((touchX >= toggleRect.left - 20) && touchX <= (toggleRect.right + 20) &&
                                (touchY < (toggleRect.bottom + 20)) && touchY > (toggleRect.top - 20)) {
                            togglePressed = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (togglePressed) {
                    // Converts each high and low and flips tempUnit, then redraws. If tempUnit
                    // matches neither scale, nothing converts, but the redraw and reset still run.
                    if (tempUnit.equals(MyFunc.TEMPER_SCALE_CELSIUS)) {
                        tempUnit = MyFunc.TEMPER_SCALE_FAHRENHEIT;
                        // The loop runs over YtempMax.length, so YtempMin must be at least that
                        // long.
                        for (int i = 0; i < YtempMax.length; i++) {
                            YtempMax[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(YtempMax[i])));
                            YtempMin[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, Integer.parseInt(YtempMin[i])));
                        }
                    } else if (tempUnit.equals(MyFunc.TEMPER_SCALE_FAHRENHEIT)) {
                        tempUnit = MyFunc.TEMPER_SCALE_CELSIUS;
                        for (int i = 0; i < YtempMax.length; i++) {
                            YtempMax[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(YtempMax[i])));
                            YtempMin[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT, MyFunc.TEMPER_SCALE_CELSIUS, Integer.parseInt(YtempMin[i])));
                        }
                    }
                    invalidate();
                    togglePressed = false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Only acts when a thread reference exists and it is not already marked as interrupted.
     */
    public void destroy() {
        if ((lineChartThread != null) && (!lineChartThread.isInterrupted())) {
            lineChartThread.interrupt();
            lineChartThread = null;
        }
    }
}
