/*
 * Draws a line chart of hourly pressure values, with hour labels and weather icons beneath it, and
 * lets a tap on the unit label switch between hPa and mmHg. SetInfo must run first. It copies the
 * labels, values and icon names, keeps a second copy of the values, and reads the pressure unit
 * from shared preferences. onDraw lays out a nine-line grid and stores its bottom and height in
 * fields that valueToY reads. It then plots each value and records the unit label's box, which
 * onTouch hit-tests before it rewrites the values and asks for a redraw.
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

/**
 * Acts as its own touch listener. The Runnable side only backs a thread whose run body is empty.
 */
public class Hour_LineChartView_Pres extends View implements View.OnTouchListener, Runnable {
    /**
     * Left and top of the plot area in pixels. They are reset to 30dp on every draw, and the grid
     * and every point are laid out from them.
     */
    public int XPoint;
    public int YPoint;

    private Context			context;
    public String[] data = null;
    /**
     * Copy of the values in the unit they arrived in. Switching back to hPa copies from it, so
     * already converted values are never converted again.
     */
    public String[] org_data = null;
    public String[] wea_icon = null;


    /**
     * Set by the grid loop in onDraw and read through YLength by valueToY, so valueToY only gives
     * meaningful positions after that loop has run.
     */
    public int YBottom;
    public int YLength;
    public String[] XLabel;
    public Thread lineChartThread;
    public Handler handler = new Handler();
    String pressUnit;

    /**
     * Box of the unit label from the last draw. It stays null until a draw gets that far, which
     * onTouch checks.
     */
    RectF pressLabelRect;
    int touchX = 0;
    int touchY = 0;
    /**
     * Set on a single-finger press near the label and cleared by the release that acts on it.
     */
    boolean labelTouched = false;

    public Hour_LineChartView_Pres(Context context) {
        super(context);
    }

    public Hour_LineChartView_Pres(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Hour_LineChartView_Pres(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

    }

    /**
     * Copies each array, so data and org_data start equal. onDraw indexes XLabel and wea_icon with
     * every index of data, so both need at least as many entries. The unit defaults to hPa when
     * the preference is missing.
     */
    public void SetInfo(Context mContext, String[] xLabels, String[] yValues,String[] weather_icon) {
        context = mContext;
        XLabel = new String[xLabels.length];
        data = new String[yValues.length];
        org_data = new String[yValues.length];
        wea_icon = new String[weather_icon.length];

        System.arraycopy(xLabels, 0, XLabel, 0, xLabels.length);
        System.arraycopy(yValues, 0, data, 0, yValues.length);
        System.arraycopy(yValues, 0, org_data, 0, yValues.length);
        System.arraycopy(weather_icon, 0, wea_icon, 0, weather_icon.length);

        // run is empty, so this thread ends as soon as it starts.
        lineChartThread= new Thread(this);
        lineChartThread.start();

        SharedPreferences settings = mContext.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
        pressUnit = settings.getString("pref_press_unit",MyFunc.TEMPER_PRES_HPA);

    }

    /**
     * Returns the gap between grid lines from the screen width in pixels: up to 240 gives 10dp,
     * 241 to 719 gives 20dp, and 720 or more gives 35dp. The context must be an Activity, because
     * it is cast to one to read the display.
     */
    public int adjustDisplay(Context mContext)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int line_culume_0 = 0;

        if(dm.widthPixels <= 240)
        {
            line_culume_0 = DisplayConvert.DP2PX(getContext(),10);
        }
        if(dm.widthPixels > 240 && dm.widthPixels < 720)
        {
            line_culume_0 = DisplayConvert.DP2PX(getContext(),20);
        }
        if(dm.widthPixels >= 720 && dm.widthPixels < 1024)
        {
            line_culume_0 = DisplayConvert.DP2PX(getContext(),35);
        }
        if(dm.widthPixels >= 1024)
        {
            line_culume_0 = DisplayConvert.DP2PX(getContext(),35);
        }

        return line_culume_0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception, such as a value that is not an integer, ends the draw silently and keeps
        // whatever was already drawn.
        try {

            // With alpha 0, whatever super.onDraw paints into this layer is composited fully
            // transparent at restore. The chart itself is drawn afterwards, straight onto the
            // canvas.
            canvas.saveLayerAlpha(null, 0, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG		| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            super.onDraw(canvas);


            canvas.restore();
            XPoint = DisplayConvert.DP2PX(getContext(),30);
            YPoint = DisplayConvert.DP2PX(getContext(),30);

            Paint CrossBorderPaint = new Paint();
            CrossBorderPaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(),0.5f));
            CrossBorderPaint.setStyle(Paint.Style.FILL);
            CrossBorderPaint.setAntiAlias(true);
            CrossBorderPaint.setColor(Color.LTGRAY);
            CrossBorderPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));

            TextPaint labelPaint = new TextPaint();
            labelPaint.setARGB(255,255,255,255);
            labelPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 14));
            labelPaint.setAntiAlias(true);

            TextPaint linePaint = new TextPaint();
            linePaint.setARGB(255,255,255,255);

            // Value labels use 10dp text for Pa, 12dp for the three units tested below, and 15dp
            // otherwise.
            if(pressUnit.equals(MyFunc.TEMPER_PRES_PA))
            {
                linePaint.setTextSize(DisplayConvert.DP2PX(getContext(), 10));
            }
            else
            {
                if(pressUnit.equals(MyFunc.TEMPER_PRES_NM )| pressUnit.equals(MyFunc.TEMPER_PRES_KGFM ) | pressUnit.equals(MyFunc.TEMPER_PRES_MMHO ))
                {
                    linePaint.setTextSize(DisplayConvert.DP2PX(getContext(), 12));
                }
                else
                {
                    linePaint.setTextSize(DisplayConvert.DP2PX(getContext(), 15));
                }
            }
            linePaint.setAntiAlias(true);
            // half-transparent black shadow
            linePaint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2),DisplayConvert.DP2PX(getContext(), 1),DisplayConvert.DP2PX(getContext(), 1),0x80000000 );

            // Stops before any grid or point is drawn when no values are set.
            if(data == null || data.length == 0)
                return;

            int line_culume_0 = adjustDisplay(context);
            //draw Y Line
            for(int i=0;i<9;i++)
            {


                // The ninth line, i = 8, is the baseline: it is darker and thicker, and its y
                // becomes YBottom. YLength is therefore eight gaps, e.g. 160px for a 20px gap.
                if(i == 8)
                {
                    YBottom = YPoint+(i*line_culume_0);
                    CrossBorderPaint.setColor(Color.DKGRAY);
                    CrossBorderPaint.setStrokeWidth(DisplayConvert.DP2PX(getContext(),1));
                }
                canvas.drawLine(XPoint, YPoint+(i*line_culume_0), (getWidth()-DisplayConvert.DP2PX(getContext(), 30)), YPoint+(i*line_culume_0), CrossBorderPaint);

            }
            YLength = YBottom - YPoint;

            //draw X Line
            int itemWidth = (Math.abs(XPoint-(getWidth()-DisplayConvert.DP2PX(getContext(), 30))))/(data.length+1);
            // itemWidth splits the span between the 30dp margins into data.length + 1 slots, and
            // the points sit in slots 1 to n. E.g. a 600px span with 5 values gives 100px slots
            // and ticks from XPoint+100 to XPoint+500.
            for(int i=1;i<data.length+1;i++)
            {
                canvas.drawLine(XPoint +i*itemWidth, YBottom, XPoint +i*itemWidth, YBottom-DisplayConvert.DP2PX(getContext(), 5), CrossBorderPaint);
            }

            // Both results are padded by one, so the extreme points never lie on the top line or
            // the baseline, and max - min is at least 2.
            int min = minValue(data);
            int max = maxValue(data);

            for(int i=0;i<data.length;i++)
            {
                float yValue  = valueToY(data[i],min,max);
                // Each segment joins the previous point to this one, so the first value gets only
                // a circle.
                if(i > 0)
                    canvas.drawLine(XPoint +i*itemWidth, valueToY(data[i-1],min,max), XPoint +(i+1)*itemWidth, yValue, linePaint);
                canvas.drawCircle(XPoint +(i+1)*itemWidth,yValue,DisplayConvert.DP2PX(getContext(), 5), linePaint);

            }
            for(int i=0;i<data.length;i++)
            {
                // max - 1 and min + 1 undo the padding, so the true highest value is drawn orange
                // and the true lowest light blue. When all values are equal, both tests match and
                // orange wins because it is checked first.
                if(Integer.parseInt(data[i]) == max-1)
                {
                    labelPaint.setColor(getResources().getColor( R.color.orange ));
                    linePaint.setColor(getResources().getColor( R.color.orange ));
                }
                else  if(Integer.parseInt(data[i]) == min+1)
                {
                    labelPaint.setColor(getResources().getColor( R.color.light_blue ));
                    linePaint.setColor(getResources().getColor( R.color.light_blue));
                }else
                {
                    labelPaint.setARGB(255,255,255,255);
                    linePaint.setARGB(255,255,255,255);
                }

                // Each value is written 5dp above its point, and its hour label 30dp below the
                // baseline.
                canvas.drawText(data[i], XPoint +(i+1)*itemWidth, valueToY(data[i],min,max)-DisplayConvert.DP2PX(getContext(), 5), linePaint);
                canvas.drawText(XLabel[i], XPoint + (i+1)*itemWidth - DisplayConvert.DP2PX(getContext(), 10), YBottom+DisplayConvert.DP2PX(getContext(), 30), labelPaint);
            }

            CrossBorderPaint.setColor(getResources().getColor( R.color.light_grey ));
            CrossBorderPaint.setAlpha(30);
            canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(),10),
                    YPoint-DisplayConvert.DP2PX(getContext(),30),
                    getWidth()-DisplayConvert.DP2PX(getContext(),20),
                    YBottom+DisplayConvert.DP2PX(getContext(),45))
                    , DisplayConvert.DP2PX(getContext(),5)
                    , DisplayConvert.DP2PX(getContext(),5)
                    , CrossBorderPaint);

            // The unit label always uses 15dp text, whatever size the values used.
            linePaint.setTextSize(DisplayConvert.DP2PX(getContext(), 15));
            CrossBorderPaint.setColor(Color.MAGENTA);
            CrossBorderPaint.setAlpha(50);

            // Saved for onTouch as the tap target; it spans the unit text plus 10dp of padding.
            pressLabelRect = new RectF(XPoint, YPoint-DisplayConvert.DP2PX(getContext(),15), XPoint +linePaint.measureText(pressUnit)+DisplayConvert.DP2PX(getContext(),10),YPoint + DisplayConvert.DP2PX(getContext(),10));
            canvas.drawRoundRect(pressLabelRect, DisplayConvert.DP2PX(getContext(),5), DisplayConvert.DP2PX(getContext(),5), CrossBorderPaint);
            linePaint.setARGB(255,255,255,255);

            canvas.drawText(pressUnit, XPoint +DisplayConvert.DP2PX(getContext(),5), YPoint+DisplayConvert.DP2PX(getContext(),2.5f), linePaint);

            CrossBorderPaint.setAlpha(100);
            for(int i=0;i<data.length;i++)
            {
                // Each icon is scaled to 20dp square and shifted 11dp left so it sits under its
                // point, in a row 60dp below the baseline.
                canvas.drawBitmap(Bitmap.createScaledBitmap(MyFunc.getDrawableBMP(context,wea_icon[i]), DisplayConvert.DP2PX(getContext(), 20), DisplayConvert.DP2PX(getContext(), 20), false), XPoint + (i+1)*itemWidth - DisplayConvert.DP2PX(getContext(),11), YBottom+DisplayConvert.DP2PX(getContext(),60), null);

            }

            CrossBorderPaint.setColor(getResources().getColor( R.color.light_grey ));
            CrossBorderPaint.setAlpha(30);
            // Faint background strip behind the icon row, reaching from 52.5dp to 87.5dp below the
            // baseline.
            canvas.drawRoundRect(new RectF(XPoint - DisplayConvert.DP2PX(getContext(),10),
                    YBottom+DisplayConvert.DP2PX(getContext(),52.5f),
                    getWidth()-DisplayConvert.DP2PX(getContext(),20),
                    YBottom+DisplayConvert.DP2PX(getContext(),87.5f))
                    , DisplayConvert.DP2PX(getContext(),5)
                    , DisplayConvert.DP2PX(getContext(),5)
                    , CrossBorderPaint);

        } catch (Exception e) {

        }
    }

    /**
     * Maps a value linearly, so max lands on YPoint and min on YPoint + YLength. E.g. values 1010
     * to 1015 give min 1009 and max 1016; with YLength 280, yUnit is 40, so 1015 sits 40px below
     * YPoint.
     */
    private float valueToY(String val,int min,int max)
    {
        float result = 0;
        float yUnit = ((float)YLength/(float)(max-min));

        result = YPoint + (float)(max - Integer.parseInt(val))*yUnit;

        return result;
    }

    /**
     * Starts from data[0], so the first entry must be a non-null integer string; later null
     * entries are skipped. Returns one less than the smallest value.
     */
    private int minValue(String[] data)
    {
        int result = Integer.parseInt(data[0]);
        for(int i=0;i<data.length;i++)
        {
            if(data[i] != null && Integer.parseInt(data[i]) < result)
                result = Integer.parseInt(data[i]);
        }

        return result-1;
    }

    /**
     * Same scan as minValue, but returns one more than the largest value.
     */
    private int maxValue(String[] data)
    {
        int result = Integer.parseInt(data[0]);
        for(int i=0;i<data.length;i++)
        {
            if(data[i] != null && Integer.parseInt(data[i]) > result)
                result = Integer.parseInt(data[i]);
        }

        return result+1;
    }

    @Override
    public void run() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pointerCount = event.getPointerCount();
        switch(event.getAction()){
            case MotionEvent.ACTION_MOVE:


                break;

            case MotionEvent.ACTION_DOWN:
                // Only a single-finger press arms the toggle. The hit box is the label rectangle
                // widened by 20px on every side.
                if(pointerCount == 1)
                {
                    touchX = (int)event.getX();
                    touchY = (int)event.getY();

                    if(pressLabelRect != null && touchX >= pressLabelRect.left - 20 && touchX <= pressLabelRect.right + 20
                            && touchY < pressLabelRect.bottom + 20 &&  touchY > pressLabelRect.top - 20
                            )
                    {
                        labelTouched = true;
                    }
                }


                break;

            case MotionEvent.ACTION_UP:

                // hPa switches to mmHg by converting each current value; mmHg switches back by
                // copying org_data. For any other unit, the values and unit stay unchanged, yet
                // the view is still redrawn.
                if(labelTouched)
                {
                    if(pressUnit.equals(MyFunc.TEMPER_PRES_HPA))
                    {
                        pressUnit = MyFunc.TEMPER_PRES_MMHG;
                        for(int i=0;i<data.length;i++)
                        {
                            data[i] = String.valueOf(MyFunc.converPress(MyFunc.TEMPER_PRES_HPA,MyFunc.TEMPER_PRES_MMHG,Integer.parseInt(data[i])));
                        }

                    }
                    else if(pressUnit.equals(MyFunc.TEMPER_PRES_MMHG))
                    {
                        pressUnit = MyFunc.TEMPER_PRES_HPA;
                        System.arraycopy(org_data, 0, data, 0, org_data.length);
                    }

                    invalidate();
                    labelTouched = false;
                }

                break;

            case MotionEvent.ACTION_HOVER_MOVE:

                break;
        }
        // Returns true for every action, so the whole gesture is consumed here.
        return true;
    }

    /**
     * Interrupts and drops the thread started by SetInfo. It does nothing when SetInfo was never
     * called.
     */
    public  void destroy()
    {
        if(lineChartThread != null && !lineChartThread.isInterrupted())
        {
            lineChartThread.interrupt();
            lineChartThread = null;
        }
    }

}
