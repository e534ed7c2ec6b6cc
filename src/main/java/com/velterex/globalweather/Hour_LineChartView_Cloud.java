/*
 * Draws an hourly bar chart of the values passed to SetInfo, under a fixed corner label, with hour
 * labels and weather icons beneath the bars. SetInfo must be called before anything useful is
 * drawn: it copies the labels, values and icon names and keeps the context that onDraw later casts
 * to an Activity. onDraw lays out a nine-line grid, takes YBarTop from the second line and YBottom
 * from the ninth, and scales every bar through temperatureToY. That scale is never below 100, so
 * values up to 100 read as a share of the full bar height. The smallest and largest values, found
 * by findMinValue and findMaxValue, only decide label colours.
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

public class Hour_LineChartView_Cloud extends View implements Runnable, View.OnTouchListener {    
    public String[] XLabel;
    /**
     * Bar values as decimal strings parsed with Float.parseFloat; an entry that is exactly the
     * string "0" gets no value label.
     */
    public String[] data = null;
    public String[] wea_icon = null;
    public Handler handler = new Handler();
    public Thread lineChartThread;

    public int XPoint;
    public int YPoint;
    public int YBottom;
    /**
     * Y of the second grid line, the height a bar reaches when its value equals the top of the
     * scale.
     */
    public int YBarTop;

    RectF tempToggleRect;
    int touchX = 0;
    int touchY = 0;
    boolean toggleArmed = false;
    /**
     * Text shown in the corner box; SetInfo sets it and nothing in this class changes it
     * afterwards.
     */
    String chartLabel;

    private Context context;

    public Hour_LineChartView_Cloud(Context context) {
        super(context);
    }

    public Hour_LineChartView_Cloud(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public Hour_LineChartView_Cloud(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Copies the three arrays; onDraw reads label and wea_icon by index up to data.length, so both
     * need at least as many entries as data.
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
        this.chartLabel = MyFunc.TEMPER_HUMI;
    }

    /**
     * Uses the same width bands for grid spacing: 10dp up to 240 pixels, 20dp below 720, and 35dp
     * from 720 up; the context must be an Activity because of the cast.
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

        this.XPoint = DisplayConvert.DP2PX(getContext(), 30);
        this.YPoint = DisplayConvert.DP2PX(getContext(), 30);

        // A 20dp stroke turns each vertical drawLine into a solid bar.
        Paint rectPaint_sel = new Paint();
        rectPaint_sel.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 20));
        rectPaint_sel.setStyle(Paint.Style.FILL);
        rectPaint_sel.setAntiAlias(true);
        rectPaint_sel.setColor(this.getResources().getColor(R.color.hour_bar_selected));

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
        dataPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5F));
        dataPaint.setAntiAlias(true);
        dataPaint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), Integer.MIN_VALUE);

        // Without data nothing past this point is drawn.
        if (this.data == null || this.data.length == 0)
            return;

        int tenRegion = this.adjustDisplay(context);

        // Nine lines tenRegion apart; bars are scaled between the second line (YBarTop) and the
        // ninth (YBottom), so even a full bar stops one row below the top line.
        for (int i = 0; i < 9; i++) {
            if(i == 1)
                this.YBarTop = this.YPoint + i * tenRegion;

            if(i == 8) {
                this.YBottom = this.YPoint + i * tenRegion; //Y坐标值底线。 
                rectPaint_gri.setColor(Color.DKGRAY);  
                rectPaint_gri.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
            }
            canvas.drawLine(this.XPoint, this.YPoint + i * tenRegion,
                getWidth()- DisplayConvert.DP2PX(getContext(), 30), this.YPoint + i * tenRegion, rectPaint_gri);
        }        

        // Splits the span between the insets into data.length + 1 slots so bar i sits at slot i +
        // 1, with one empty slot at each end.
        int xRegion = Math.abs(this.XPoint - (getWidth()- DisplayConvert.DP2PX(getContext(), 30))) / (this.data.length + 1); //X坐标轴分项区间
        for (int i = 1; i < this.data.length + 1; i++) {
            canvas.drawLine(XPoint + i * xRegion, this.YBottom, this.XPoint + i
                * xRegion, this.YBottom - DisplayConvert.DP2PX(getContext(), 5), rectPaint_gri);
        }

        //寻找数组中的最大值和最小值
        float minValue = findMinValue(this.data);
        float maxValue = findMaxValue(this.data);

        //画柱子
        for (int i = 0; i < this.data.length; i++) {
            // Each bar runs up from the baseline to the height that temperatureToY gives for its
            // value.
            canvas.drawLine(XPoint + (i + 1) * xRegion, this.YBottom, XPoint + (i + 1) * xRegion, temperatureToY(maxValue , this.data[i]), rectPaint_sel);
        }
        //标签
        rectPaint_gri.setTextSize(DisplayConvert.DP2PX(getContext(), 10));
        for (int i = 0; i < this.data.length; i++) {
            // Compares exact floats against the extremes: the largest value's labels turn red and
            // the smallest light blue, and if all values are equal the red branch wins.
            if(Float.parseFloat(this.data[i]) == maxValue){
                textPaint.setColor(this.getResources().getColor(R.color.red));
                dataPaint.setColor(this.getResources().getColor(R.color.red));
                rectPaint_gri.setColor(this.getResources().getColor(R.color.red));
            }
            else if(Float.parseFloat(this.data[i]) == minValue){
                textPaint.setColor(this.getResources().getColor(R.color.light_blue));
                dataPaint.setColor(this.getResources().getColor(R.color.light_blue));
                rectPaint_gri.setColor(this.getResources().getColor(R.color.light_blue));
            }
            else{
                textPaint.setARGB(255, 255, 255, 255);
                dataPaint.setARGB(255, 255, 255, 255);
                rectPaint_gri.setARGB(255, 255, 255, 255);
            }

            // Bars whose string is exactly "0" get no number; values below 10 are shifted 5dp
            // rather than 10dp left so that one-digit labels sit over their bar.
            if(!this.data[i].equals("0")){
                if(Float.parseFloat(this.data[i]) < 10)
                    canvas.drawText(this.data[i], XPoint + (i + 1) * xRegion - DisplayConvert.DP2PX(getContext(), 5), temperatureToY(maxValue, this.data[i])
                        - DisplayConvert.DP2PX(getContext(), 10), dataPaint);
                else
                    canvas.drawText(this.data[i], XPoint + (i + 1) * xRegion - DisplayConvert.DP2PX(getContext(), 10), temperatureToY(maxValue, this.data[i])
                        - DisplayConvert.DP2PX(getContext(), 10), dataPaint);
            }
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

        //左上角标签的矩形
        rectPaint_gri.setColor(Color.MAGENTA);
        rectPaint_gri.setAlpha(50);
        // Box behind chartLabel in the top-left corner; its bounds are kept in tempToggleRect.
        tempToggleRect = new RectF(this.XPoint, this.YPoint - DisplayConvert.DP2PX(getContext(), 15),
                                        this.XPoint + DisplayConvert.DP2PX(getContext(),32.5F),
                                        this.YPoint + DisplayConvert.DP2PX(getContext(), 10));
        canvas.drawRoundRect(tempToggleRect, DisplayConvert.DP2PX(getContext(), 5), 
                                DisplayConvert.DP2PX(getContext(), 5), rectPaint_gri);
        dataPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 17.5F));
        dataPaint.setARGB(255, 255, 255, 255);
        canvas.drawText(this.chartLabel, this.XPoint + DisplayConvert.DP2PX(getContext(), 10), 
            this.YPoint + DisplayConvert.DP2PX(getContext(), 3), dataPaint);

        rectPaint_gri.setAlpha(100);
        for(int i = 0; i < this.data.length; i++){
            // Each icon is scaled to 20dp square and placed 60dp below the baseline, 11dp left of
            // its bar.
            Bitmap tembit = MyFunc.getDrawableBMP(context, this.wea_icon[i]);
            Bitmap bitmap = Bitmap.createScaledBitmap(tembit, DisplayConvert.DP2PX(getContext(), 20), 
                    DisplayConvert.DP2PX(getContext(), 20), false);
            canvas.drawBitmap(bitmap, 
                XPoint + (i + 1) * xRegion - DisplayConvert.DP2PX(getContext(), 11), 
                YBottom + DisplayConvert.DP2PX(getContext(), 60), null);
        }
        // Drawn after the icons, so this faint band lies over them rather than behind them.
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
     * Scales against 100 when maxValue is 100 or less, otherwise against maxValue, so the divisor
     * is never below 100; null or empty data reads as 0. For value 40 with maxValue 60 the scale
     * is 100 and the fraction is (100 − 40) / 100 = 0.6, so the bar top sits 60% of the way down
     * from YBarTop and the bar fills 40% of the span; with maxValue 150, a value of 150 reaches
     * YBarTop.
     */
    private float temperatureToY(float maxValue, String data) {
        float pageMaxValue = maxValue;
        if(maxValue <= 100) pageMaxValue = 100; //避免数值太小，导致柱形图执行高度不到顶
        if(data == null || data.equals(""))
            data = "0";
        float heightPerValue = (pageMaxValue - Float.parseFloat(data))/pageMaxValue;
        return YBarTop + (YBottom - YBarTop) * heightPerValue;
    }

    /**
     * Starts from data[0], which must parse, and skips later null entries; the result is the exact
     * smallest value, with no padding.
     */
    private float findMinValue(String[] data){
        float minValue = Float.parseFloat(data[0]);
        for(int i = 0; i < data.length; i++){
            if(data[i] != null && Float.parseFloat(data[i]) < minValue)
                minValue = Float.parseFloat(data[i]);
        }
        return minValue;
    }

    /**
     * Starts from data[0] and skips later null entries; the result is the exact largest value,
     * with no padding.
     */
    private float findMaxValue(String[] data){
        float maxValue = Float.parseFloat(data[0]);
        for(int i = 0; i < data.length; i++){
            if(data[i] != null && Float.parseFloat(data[i]) > maxValue)
                maxValue = Float.parseFloat(data[i]);
        }
        return maxValue;
    }

    public void run() {
    }

    /**
     * Records the position of a one-finger press and returns true for every event; on release it
     * redraws and disarms only when toggleArmed is set.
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
                }
                break;
            case MotionEvent.ACTION_UP :
                if(toggleArmed){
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
