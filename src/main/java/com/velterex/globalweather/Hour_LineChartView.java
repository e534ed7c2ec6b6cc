/*
 * Draws an hourly temperature line chart with hour labels, weather icons and a unit button. A tap
 * on that button switches the plotted values between Celsius and Fahrenheit. SetInfo must be
 * called before anything useful is drawn: it copies the labels, values and icon names, reads the
 * stored unit and keeps the context that onDraw later casts to an Activity. onDraw lays out a
 * nine-line grid and derives YBottom and YLength from it. It spaces the points evenly across the
 * width and maps each value to a height through temperatureToY, using the padded range from
 * findMinValue and findMaxValue. It also records tempToggleRect for onTouch, where a press and
 * release on it converts data in place, flips tempUnit and requests a redraw.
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

public class Hour_LineChartView extends View implements Runnable, View.OnTouchListener {    
    public String[] XLabel;
    public String[] data_all = null;
    /**
     * Values drawn on the chart as integer strings, parsed with Integer.parseInt wherever they are
     * used; onTouch rewrites them in place when the unit flips.
     */
    public String[] data = null;
    public String[] data_Fahre = null;
    public String[] wea_icon = null;
    public Handler handler = new Handler();
    public Thread lineChartThread;

    public int XPoint;
    public int YPoint;
    /**
     * YBottom is the y of the darkest, ninth grid line and YLength is YBottom - YPoint, the pixel
     * height that temperatureToY spreads the padded value range over.
     */
    public int YBottom;
    public int YLength;

    /**
     * Bounds of the unit button as last drawn; it stays null until onDraw has drawn a chart with
     * data, which is why onTouch checks it before testing a press.
     */
    RectF tempToggleRect;
    int touchX = 0;
    int touchY = 0;
    /**
     * Set by a press landing near the button and cleared by the release that performs the toggle,
     * so the switch happens only on an ACTION_UP that follows a matching ACTION_DOWN.
     */
    boolean toggleArmed = false;
    /**
     * Unit text shown inside the button; onTouch compares it with the two scale constants to
     * choose the direction of conversion.
     */
    String tempUnit;

    private Context context;

    public Hour_LineChartView(Context context) {
        super(context);
    }

    public Hour_LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public Hour_LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Copies the three arrays, so the in-place conversion in onTouch never changes the caller's
     * arrays; onDraw reads label and wea_icon by index up to data.length, so both need at least as
     * many entries as data.
     */
    public void SetInfo(Context context, String[] label, String[] data, String[] wea_icon) {
        this.context = context;
        XLabel = new String[label.length];
        this.data = new String[data.length];
        this.wea_icon = new String[wea_icon.length];
        System.arraycopy(label, 0, this.XLabel, 0, label.length);
        System.arraycopy(data, 0, this.data, 0, data.length);
        System.arraycopy(wea_icon, 0, this.wea_icon, 0, wea_icon.length);
        this.lineChartThread = new Thread(this);        
        this.lineChartThread.start();
        // Falls back to Celsius when no unit is stored under pref_temp_unit.
        SharedPreferences gsp = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
        this.tempUnit = gsp.getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);
    }

    /**
     * Picks the spacing between grid lines from the screen width in pixels: up to 240 gives 10dp,
     * 241 to 719 gives 20dp, and 720 or more gives 35dp, so a 480-pixel-wide screen yields 20dp.
     * The context must be an Activity because of the cast.
     */
    public int adjustDisplay(Context ct){
        DisplayMetrics dm = new DisplayMetrics();    
        Activity activity = (Activity) ct;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int padding = 0;
        if(dm.widthPixels <= 240) padding = DisplayConvert.DP2PX(getContext(), 10);
        if(dm.widthPixels > 240 && dm.widthPixels < 720) padding = DisplayConvert.DP2PX(getContext(), 20);
        if(dm.widthPixels >= 720 && dm.widthPixels < 1024) padding = DisplayConvert.DP2PX(getContext(), 35);
        if(dm.widthPixels >= 1024) padding = DisplayConvert.DP2PX(getContext(), 35);
        return padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try{
        canvas.saveLayerAlpha(null, 0, canvas.MATRIX_SAVE_FLAG |
            canvas.CLIP_SAVE_FLAG |
            canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
            canvas.FULL_COLOR_LAYER_SAVE_FLAG |
            canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restore();

        // Left and top insets of the plot area, both 30dp; the right edge used throughout is the
        // view width minus 30dp.
        this.XPoint = DisplayConvert.DP2PX(getContext(), 30);
        this.YPoint = DisplayConvert.DP2PX(getContext(), 30);

        Paint rectPaint_gri = new Paint();
        rectPaint_gri.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 0.5F));
        rectPaint_gri.setStyle(Paint.Style.FILL);
        rectPaint_gri.setAntiAlias(true);
        rectPaint_gri.setColor(Color.LTGRAY);
        rectPaint_gri.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5F));

        TextPaint textPaint = new TextPaint();
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5F));
        textPaint.setAntiAlias(true);

        TextPaint dataPaint = new TextPaint();
        dataPaint.setARGB(255, 255, 255, 255);
        dataPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 20));
        dataPaint.setAntiAlias(true);
        dataPaint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), Integer.MIN_VALUE);

        // With no data nothing beyond this point is drawn, and tempToggleRect keeps whatever value
        // it had before.
        if (this.data == null || this.data.length == 0)
            return;

        int tenRegion = this.adjustDisplay(context);

        // Nine horizontal lines tenRegion apart; the ninth is drawn darker and thicker as the
        // baseline, so YLength is always eight rows, for example 8 × 20dp = 160dp.
        for (int i = 0; i < 9; i++) {
            if(i == 8) {
                this.YBottom = this.YPoint + i * tenRegion; //Y坐标值底线。
                rectPaint_gri.setColor(Color.DKGRAY);  
                rectPaint_gri.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
            }
            canvas.drawLine(this.XPoint, this.YPoint + i * tenRegion,
                getWidth()- DisplayConvert.DP2PX(getContext(), 30), this.YPoint + i * tenRegion, rectPaint_gri);
        }        
        this.YLength = YBottom - YPoint;


        // Splits the span between the insets into data.length + 1 slots so point i sits at slot i
        // + 1, leaving one empty slot at each end; a 900-pixel span with 12 values gives 900 / 13
        // = 69 pixels per slot.
        int xRegion = Math.abs(this.XPoint - (getWidth()- DisplayConvert.DP2PX(getContext(), 30))) / (this.data.length + 1); //X坐标轴分项区间
        for (int i = 1; i < this.data.length + 1; i++) {
            canvas.drawLine(XPoint + i * xRegion, this.YBottom, this.XPoint + i
                * xRegion, this.YBottom - DisplayConvert.DP2PX(getContext(), 5), rectPaint_gri);
        }

        //寻找数组中的最大值和最小值，并各加减1，避免两个顶点落在边缘。
        int minValue = findMinValue(this.data);
        int maxValue = findMaxValue(this.data);
        //画线及顶点
        for (int i = 0; i < this.data.length; i++) {
            // Each segment joins the previous point at slot i to the current one at slot i + 1, so
            // the first point gets only its circle.
            if(i>0){
                canvas.drawLine(XPoint + i * xRegion, temperatureToY(this.data[i - 1], minValue, maxValue), XPoint + (i + 1) * xRegion, temperatureToY(this.data[i], minValue, maxValue), dataPaint);
                //circle顶点 
            }
            canvas.drawCircle(XPoint + (i + 1) * xRegion, temperatureToY(this.data[i], minValue, maxValue), DisplayConvert.DP2PX(getContext(), 5), dataPaint);
        }
        //标签
        for (int i = 0; i < this.data.length; i++) {
            // maxValue - 1 and minValue + 1 undo the padding, so the highest reading is coloured
            // red and the lowest light blue; when every value is equal, the red branch wins.
            if(Integer.parseInt(this.data[i]) == maxValue - 1){
                textPaint.setColor(this.getResources().getColor(R.color.red));
                dataPaint.setColor(this.getResources().getColor(R.color.red));
            }
            else if(Integer.parseInt(this.data[i]) == minValue + 1){
                textPaint.setColor(this.getResources().getColor(R.color.light_blue));
                dataPaint.setColor(this.getResources().getColor(R.color.light_blue));
            }
            else{
                textPaint.setARGB(255, 255, 255, 255);
                dataPaint.setARGB(255, 255, 255, 255);
            }

            //显示各数据点的数值
            canvas.drawText(this.data[i], XPoint + (i + 1) * xRegion, temperatureToY(this.data[i], minValue, maxValue)
                - DisplayConvert.DP2PX(getContext(), 5), dataPaint);

            //底部的X坐标标签
            canvas.drawText(this.XLabel[i],
                XPoint + (i + 1) * xRegion - DisplayConvert.DP2PX(getContext(), 10), this.YBottom + DisplayConvert.DP2PX(getContext(), 30),
                textPaint);
        }
        //画图表外框
        rectPaint_gri.setColor(getResources().getColor(R.color.grey));
        rectPaint_gri.setAlpha(30);

        canvas.drawRoundRect(new RectF(this.XPoint - DisplayConvert.DP2PX(getContext(), 10), 
                                this.YPoint - DisplayConvert.DP2PX(getContext(), 30), 
                                getWidth() - DisplayConvert.DP2PX(getContext(), 20),
                                this.YBottom + DisplayConvert.DP2PX(getContext(), 45)) , 
                                DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), rectPaint_gri);

        //温度摄氏和华氏之间转换的按钮矩形
        rectPaint_gri.setColor(Color.MAGENTA);
        rectPaint_gri.setAlpha(50);
        // Stored on every draw so onTouch can test presses against the button exactly where it was
        // last drawn.
        tempToggleRect = new RectF(this.XPoint, this.YPoint - DisplayConvert.DP2PX(getContext(), 15),
                                        this.XPoint + DisplayConvert.DP2PX(getContext(),32.5F),
                                        this.YPoint + DisplayConvert.DP2PX(getContext(), 10));
        canvas.drawRoundRect(tempToggleRect, DisplayConvert.DP2PX(getContext(), 5), 
                                DisplayConvert.DP2PX(getContext(), 5), rectPaint_gri);
        dataPaint.setARGB(255, 255, 255, 255);
        canvas.drawText(this.tempUnit, this.XPoint + DisplayConvert.DP2PX(getContext(), 5), 
            this.YPoint + DisplayConvert.DP2PX(getContext(), 5), dataPaint);

        rectPaint_gri.setAlpha(100);
        for(int i = 0; i < this.data.length; i++){
            // Each icon is scaled to 20dp square and placed 60dp below the baseline, 11dp left of
            // its point so it sits roughly centred under it.
            Bitmap tembit = MyFunc.getDrawableBMP(context, this.wea_icon[i]);
            Bitmap bitmap = Bitmap.createScaledBitmap(tembit, DisplayConvert.DP2PX(getContext(), 20), 
                    DisplayConvert.DP2PX(getContext(), 20), false);
            canvas.drawBitmap(bitmap, 
                XPoint + (i + 1) * xRegion - DisplayConvert.DP2PX(getContext(), 11), 
                YBottom + DisplayConvert.DP2PX(getContext(), 60), null);
        }

        // Drawn after the icons, so this faint band is laid over them rather than behind them.
        rectPaint_gri.setColor(getResources().getColor(R.color.grey));
        rectPaint_gri.setAlpha(30);
        canvas.drawRoundRect(new RectF(this.XPoint - DisplayConvert.DP2PX(getContext(), 10), 
                                this.YBottom + DisplayConvert.DP2PX(getContext(), 52.5F), 
                                getWidth() - DisplayConvert.DP2PX(getContext(), 20),
                                this.YBottom + DisplayConvert.DP2PX(getContext(), 87.5F)) , 
                                DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), rectPaint_gri);
        }
        catch(Exception e){}
    }

    /**
     * Maps a value to a y coordinate with the padded maximum at YPoint; the padding keeps maxValue
     * - minValue at least 2, so the division never sees zero. For readings 20 to 25 the range
     * becomes 19 to 26, and with YLength 280 each degree is 280 / 7 = 40 pixels, so 25 lands at
     * YPoint + 40.
     */
    private float temperatureToY(String data, int minValue, int maxValue) {
        float pixelsPerTemperature = this.YLength / (maxValue - minValue);
        return this.YPoint + ((maxValue - Integer.parseInt(data)) * pixelsPerTemperature);
    }

    /**
     * Starts from data[0], so that entry must parse; later null entries are skipped. Returns one
     * below the smallest reading, for example 18 for readings 19 to 24.
     */
    private int findMinValue(String[] data){
        int minValue = Integer.parseInt(data[0]);
        for(int i = 0; i < data.length; i++){
            if(data[i] != null && Integer.parseInt(data[i]) < minValue)
                minValue = Integer.parseInt(data[i]);
        }
        return minValue - 1;
    }

    /**
     * Starts from data[0] and skips later null entries; returns one above the largest reading, for
     * example 25 for readings 19 to 24.
     */
    private int findMaxValue(String[] data){
        int maxValue = Integer.parseInt(data[0]);
        for(int i = 0; i < data.length; i++){
            if(data[i] != null && Integer.parseInt(data[i]) > maxValue)
                maxValue = Integer.parseInt(data[i]);
        }
        return maxValue + 1;
    }

    public void run() {
    }

    /**
     * Returns true for every event so the gesture keeps arriving here; only a one-finger
     * ACTION_DOWN can arm the toggle.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();


        int fingers = event.getPointerCount();
        switch(action) {
            case MotionEvent.ACTION_DOWN :
                if(fingers == 1)
                {
                    touchX = (int)event.getX();
                    touchY = (int)event.getY();  
                    // Accepts presses up to 20 pixels outside the button on every side, which
                    // enlarges the small target.
                    if(tempToggleRect != null)
                        if(touchX >= tempToggleRect.left - 20 && touchX <=  tempToggleRect.right + 20 
                            && touchY < tempToggleRect.bottom + 20 && touchY >tempToggleRect.top - 20)
                            toggleArmed = true;
                }
                break;
            case MotionEvent.ACTION_UP :
                // Converts each stored value from the current unit to the other and flips
                // tempUnit; the conversion starts from the values currently held, not from those
                // passed to SetInfo.
                if(toggleArmed){
                    if (this.tempUnit.equals(MyFunc.TEMPER_SCALE_CELSIUS)){
                        this.tempUnit = MyFunc.TEMPER_SCALE_FAHRENHEIT;
                        for(int i = 0; i<data.length; i++){
                            data[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS,
                                                            MyFunc.TEMPER_SCALE_FAHRENHEIT,
                                                            Integer.parseInt(data[i])));
                        }
                    }
                    else if (this.tempUnit.equals(MyFunc.TEMPER_SCALE_FAHRENHEIT)){
                        this.tempUnit = MyFunc.TEMPER_SCALE_CELSIUS;
                        for(int i = 0; i<data.length; i++){
                            data[i] = String.valueOf(MyFunc.converTemp(MyFunc.TEMPER_SCALE_FAHRENHEIT,
                                                            MyFunc.TEMPER_SCALE_CELSIUS,
                                                            Integer.parseInt(data[i])));
                        }
                    }
                    // Requests a redraw so the line, value labels and button text show the new
                    // unit.
                    invalidate();
                    toggleArmed = false;
                }
                break;
        }
        return true;
    }

    /**
     * Interrupts the thread started in SetInfo and clears the reference, so a repeated call finds
     * null and does nothing.
     */
    public void destroy() {
        if (lineChartThread != null && !lineChartThread.isInterrupted()) 
        {
            lineChartThread.interrupt();
            lineChartThread = null;
        }
    }
}
