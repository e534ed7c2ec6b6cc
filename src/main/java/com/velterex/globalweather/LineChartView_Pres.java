/*
 * Draws a daily pressure line chart: a nine-line grid, one dot per value joined by segments, value
 * labels that color the highest and lowest values, a date and weekday under each dot, and a row of
 * weather icons. SetInfo must run before drawing: it copies labels, values and icon names into the
 * arrays and reads the pressure unit from shared preferences. Each onDraw recomputes the layout,
 * maps values to y through valueToY using the padded range from minValue and maxValue, and stores
 * the unit label's rectangle. When the view is registered as its touch listener, onTouch hit-tests
 * that rectangle and toggles between TEMPER_PRES_HPA and TEMPER_PRES_MMHG, then redraws.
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
 * XPoint, YPoint, YBottom and YLength are rewritten on every onDraw, so reading them from outside
 * gives the values from the last completed draw.
 */
public class LineChartView_Pres extends View implements View.OnTouchListener, Runnable{

    private Context context;
    public int XPoint;    //X轴初始位置
    public int YBottom;    //Y轴的值的底点
    public int YPoint;    //Y轴的初始位置
    public String[] data=null;    //数据点
    /**
     * Holds the values exactly as given to SetInfo, so switching back to TEMPER_PRES_HPA restores
     * them rather than converting back from the other unit.
     */
    public String[] org_data=null;
    /**
     * Indexed by data's indices in onDraw, so it needs at least data.length entries; otherwise the
     * exception ends the draw inside the catch.
     */
    public String[] wea_icon=null;
    /**
     * Also needs at least data.length entries, each a date string that MyFunc.getEDate and
     * getDayOfWeek with "yyyy-MM-dd" can read.
     */
    public String[] XLabel;    //X轴的坐标点
    public int YLength;    //Y轴的高度，通过YLength=YBottom-Ypoint;得到
    public Handler handler = new Handler();
    public Thread lineChartThread;

	int touchX = 0;
	int touchY = 0;
	/**
	 * Stays null until the first completed draw, and until then onTouch ignores taps.
	 */
	RectF labelBounds;
	boolean labelTouched = false;
	
	/**
	 * Must be set by SetInfo before onDraw runs; if it is null, equals throws and the catch leaves
	 * the chart undrawn.
	 */
	String pressUnit;

    public LineChartView_Pres(Context context, AttributeSet attributeSet, int defStyle) {
    	super(context, attributeSet, defStyle);
    }
    public LineChartView_Pres(Context context, AttributeSet attributeSet) {
    	this(context, attributeSet, 0);
    }
    public LineChartView_Pres(Context context) {
    	super(context);
    }
    
    
    /**
     * 该方法为必须要调用的方法，在使用本控件时
     * @param labeldata 表示X轴上的坐标点
     * @param originData 表示原始数据
     */
    public void SetInfo(Context ctx, String[] labeldata, String[] originData, String[] imgData){
        context = ctx;
        // The arrays are copied, so a caller later changing its own arrays does not change the
        // chart, while onTouch can rewrite data in place.
        XLabel = new String[labeldata.length];
        data = new String[originData.length];    //数据点
        org_data = new String[originData.length];
        wea_icon = new String[imgData.length];
        System.arraycopy(labeldata, 0, XLabel, 0, labeldata.length);
        System.arraycopy(originData, 0, data, 0, originData.length);
        System.arraycopy(originData, 0, org_data, 0, originData.length);
        System.arraycopy(imgData, 0, wea_icon, 0, imgData.length);
        
        lineChartThread = new Thread(this);
        lineChartThread.start();
        
        SharedPreferences settings = ctx.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Activity.MODE_PRIVATE);
        // Defaults to TEMPER_PRES_HPA; with any unit other than TEMPER_PRES_HPA or
        // TEMPER_PRES_MMHG, a tap on the label changes nothing because onTouch handles only those
        // two.
        pressUnit = settings.getString("pref_press_unit", MyFunc.TEMPER_PRES_HPA);
    }

	/**
	 * Returns the pixel gap between grid lines, chosen by screen width: up to 240 px gives 10dp,
	 * 241 to 719 px gives 20dp, and 720 px or more gives 35dp. The context must be an Activity
	 * because of the cast.
	 */
	public int adjustDisplay(Context context){
        int adjust_val = 0;
        
        DisplayMetrics display = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(display);
        if(display.widthPixels <= 240){
        	adjust_val = DisplayConvert.DP2PX(getContext(), 10);
        }
        if(display.widthPixels > 240 && display.widthPixels < 720){
        	adjust_val = DisplayConvert.DP2PX(getContext(), 20);
        }
        if(display.widthPixels >= 720 && display.widthPixels < 1024){
        	adjust_val = DisplayConvert.DP2PX(getContext(), 35);    
        }
        if(display.widthPixels >= 1024){
        	adjust_val = DisplayConvert.DP2PX(getContext(), 35);
        }
        
        return adjust_val;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        try{
	    	// The layer has alpha 0, so anything super.onDraw paints into it is composited fully
	    	// transparent.
	    	canvas.saveLayerAlpha(null, 0, Canvas.ALL_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG);	
	        super.onDraw(canvas);
	        canvas.restore();
	        
	        // Left margin and top of the grid, 30dp each.
	        XPoint = DisplayConvert.DP2PX(getContext(), 30);  //Y轴x坐标
	        YPoint = DisplayConvert.DP2PX(getContext(), 30);
	    	
	    	//set line chart paint
	    	Paint p = new Paint();
	    	p.setStrokeWidth(1);
	    	p.setStyle(Paint.Style.FILL);
	    	p.setAntiAlias(true);
	    	p.setColor(Color.LTGRAY); //线条颜色.LTGRAY
	    	p.setTextSize(DisplayConvert.DP2PX(getContext(), 12.5f));
	    	
	    	//set day string paint
	        TextPaint dayPaint=new TextPaint();  //用来画X轴的坐标范围 TextPaint
	        dayPaint.setARGB(255, 255, 255, 255);
	        dayPaint.setTextSize(DisplayConvert.DP2PX(getContext(), 14));  //设置字体大小
	        dayPaint.setAntiAlias(true);

	        //set value string paint
	        TextPaint paint=new TextPaint();
	        paint.setARGB(255, 255, 255, 255);
	        // Value label size: 10dp for TEMPER_PRES_PA, 12dp for the NM, KGFM and MMHO units,
	        // 15dp for anything else.
	        if(pressUnit.equals(MyFunc.TEMPER_PRES_PA)){
	        	paint.setTextSize(DisplayConvert.DP2PX(getContext(), 10));
	        }else if(pressUnit.equals(MyFunc.TEMPER_PRES_NM)
	        		| pressUnit.equals(MyFunc.TEMPER_PRES_KGFM)
	        		| pressUnit.equals(MyFunc.TEMPER_PRES_MMHO)){
	        	paint.setTextSize(DisplayConvert.DP2PX(getContext(), 12));
	        }else{
	            paint.setTextSize(DisplayConvert.DP2PX(getContext(), 15));  //设置字体大小
	        }
	        paint.setAntiAlias(true);
	        paint.setShadowLayer(DisplayConvert.DP2PX(getContext(), 2), DisplayConvert.DP2PX(getContext(), 1), DisplayConvert.DP2PX(getContext(), 1), Integer.MIN_VALUE);

	        // The paints are set up first, so empty data returns with nothing visible drawn.
	        if(data==null || data.length==0) return;
	        
	        int adjust_val = 0;
	        adjust_val = adjustDisplay(context);
	        
            // draw horizontal gray grid line
	        for(int i = 0; i < 9; i++){
				// The ninth line (i = 8) is the bottom axis: it is darker and thicker and fixes
				// YBottom. With a 35dp gap, YBottom is 30 + 8·35 = 310dp and YLength is 280dp. p
				// keeps this dark gray 1dp stroke for the tick marks.
				if(i == 8){
					YBottom = YPoint+i*(adjust_val);
					p.setColor(Color.DKGRAY);
					p.setStrokeWidth(DisplayConvert.DP2PX(getContext(), 1));
				}
		        canvas.drawLine(XPoint, YPoint+i*(adjust_val), getWidth() - DisplayConvert.DP2PX(getContext(), 30), YPoint+i*(adjust_val), p);  //绘制X轴线条
	        }
	        YLength = YBottom - YPoint;
	        
             // draw x vertical center line
            int item_ = data.length + 1;
            // The grid width is split into data.length + 1 integer slots, and point i sits at
            // XPoint + (i+1)·xMovePoint, leaving a slot free at each end. Example: 7 values over
            // 300 px gives 300/8 = 37 px steps.
            int xMovePoint = Math.abs(XPoint-(getWidth() - DisplayConvert.DP2PX(getContext(), 30)))/(item_);
            for (int i = 1; i < data.length + 1; i++) {
            	canvas.drawLine(XPoint + i * xMovePoint, YBottom, XPoint + i * xMovePoint, 
            			YBottom - DisplayConvert.DP2PX(getContext(), 5), p);
            }
            
            // Both are padded by one unit, so the extreme points sit just inside the grid and max
            // − min is always at least 2.
            int minValue = minValue(data);
            int maxValue = maxValue(data);
            
            //draw value line and point
            float startpoint;
            float endpoint;
            for (int i = 0; i < data.length; i++) {
               	startpoint = valueToY(data[i], minValue, maxValue);
               	if(i > 0) {
               		// endpoint holds the previous value's y, so each segment runs from the
               		// previous dot to the current one.
               		endpoint = valueToY(data[i-1], minValue, maxValue);
            		canvas.drawLine(XPoint + i * xMovePoint, endpoint, XPoint + (i+1) * xMovePoint, startpoint, paint);
               	}
               	canvas.drawCircle(XPoint + (i+1) * xMovePoint, startpoint, DisplayConvert.DP2PX(getContext(), 5), paint);
            }

            //draw day string
            String dayStr;
            for (int i = 0; i < data.length; i++) {
            	dayStr = MyFunc.getEDate(XLabel[i]);
            	StaticLayout layout = new StaticLayout(dayStr, dayPaint, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            	canvas.save();  
                // maxValue − 1 is the true maximum and minValue + 1 the true minimum; ties all get
                // the color, and when every value is equal the red branch wins because it is
                // tested first.
                if(Integer.parseInt(data[i])==maxValue-1){
                	dayPaint.setColor(getResources().getColor(R.color.pressure_red));
                	paint.setColor(getResources().getColor(R.color.pressure_red));
                }else if(Integer.parseInt(data[i])==minValue+1){
                	dayPaint.setColor(getResources().getColor(R.color.pressure_blue));
                	paint.setColor(getResources().getColor(R.color.pressure_blue));
                }else{
                	dayPaint.setARGB(255, 255, 255, 255); 
                	paint.setARGB(255, 255, 255, 255);
                }
                // The value text starts at the dot's x and sits 5dp above the dot.
                canvas.drawText(data[i], XPoint + (i+1) * xMovePoint, valueToY(data[i], minValue, maxValue)-DisplayConvert.DP2PX(getContext(), 5), paint);
	        	// Moves the origin so the date layout starts 12.5dp left of the dot and 5dp below
	        	// the axis; the restore that follows undoes this.
	        	canvas.translate(XPoint + (i+1) * xMovePoint - DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + DisplayConvert.DP2PX(getContext(), 5));
                layout.draw(canvas);
	        	canvas.restore();

	        	// The weekday sits 97.5dp below the axis and uses the color just chosen for this
	        	// point.
	        	canvas.drawText(MyFunc.getDayOfWeek(XLabel[i], "yyyy-MM-dd").toUpperCase(), 
	        			XPoint + (i+1) * xMovePoint - DisplayConvert.DP2PX(getContext(), 12.5f), YBottom + DisplayConvert.DP2PX(getContext(), 97.5f), dayPaint);
	        }

            // A faint rounded panel spanning the grid and the date row; it is drawn after the
            // lines, so it tints over them.
            p.setColor(getResources().getColor(R.color.background_light_light_blue));
            p.setAlpha(30);
	        canvas.drawRoundRect(new RectF(XPoint-DisplayConvert.DP2PX(getContext(), 10), 
	        		YPoint-DisplayConvert.DP2PX(getContext(), 30), 
	        		getWidth() - DisplayConvert.DP2PX(getContext(), 20), 
	        		YBottom+DisplayConvert.DP2PX(getContext(), 45)), 
	        		DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), p);
	        
	        // draw the pressure unit label, tapping it toggles the unit
	        paint.setTextSize(DisplayConvert.DP2PX(getContext(), 15));  //设置字体大小
	        p.setColor(Color.MAGENTA);
	        p.setAlpha(50);
	        // The rectangle is measured with the 15dp size just set, which matches the unit text
	        // drawn below, and it is kept so onTouch can hit-test it.
	        labelBounds = new RectF(XPoint, YPoint-DisplayConvert.DP2PX(getContext(), 15),
	        			XPoint+paint.measureText(pressUnit)+DisplayConvert.DP2PX(getContext(), 10), YPoint+DisplayConvert.DP2PX(getContext(), 10));
            canvas.drawRoundRect(labelBounds, 
            		DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), p);
            paint.setARGB(255, 255, 255, 255);
	        canvas.drawText(pressUnit, XPoint + DisplayConvert.DP2PX(getContext(), 5), YPoint + DisplayConvert.DP2PX(getContext(), 2.5f), paint);
	        

            //draw weather images
            p.setAlpha(100);
            for (int i = 0; i < data.length; i++) {
            	String imgName = wea_icon[i];
            	// Each icon is scaled to a 20dp square and drawn with a null paint, so p's alpha
            	// does not fade it; the icons sit 60dp below the axis.
            	Bitmap scalebmp = Bitmap.createScaledBitmap(MyFunc.getDrawableBMP(context, imgName), 
            			DisplayConvert.DP2PX(getContext(), 20), DisplayConvert.DP2PX(getContext(), 20), false);
            	canvas.drawBitmap(scalebmp, XPoint + (i+1)*xMovePoint - DisplayConvert.DP2PX(getContext(), 11), YBottom + DisplayConvert.DP2PX(getContext(), 60), null);
            }
            
            p.setColor(getResources().getColor(R.color.background_light_light_blue));
            p.setAlpha(30);
	        // A second faint panel behind the icon row, from 52.5dp to 107.5dp below the axis.
	        canvas.drawRoundRect(new RectF(XPoint-DisplayConvert.DP2PX(getContext(), 10), 
	        		YBottom+DisplayConvert.DP2PX(getContext(), 52.5f), 
	        		getWidth() - DisplayConvert.DP2PX(getContext(), 20), 
	        		YBottom+DisplayConvert.DP2PX(getContext(), 107.5f)), 
	        		DisplayConvert.DP2PX(getContext(), 5), DisplayConvert.DP2PX(getContext(), 5), p);
	        
        }catch(Exception e){

        }
    }

    /**
     * Maps maxValue to YPoint and minValue to YBottom. Example: range 1009..1021 with YLength 280
     * puts 1015 at 6·280/12 = 140 px below YPoint. Input that is not an integer string makes
     * parseInt throw.
     */
    private float valueToY(String limit, int minValue, int maxValue)
    {
        return (float)YPoint + (float)(
        		maxValue - Integer.parseInt(limit)
        	    )*((float)YLength/(maxValue-minValue));
    }

    private int minValue(String[] a) {
        // a[0] is parsed without a null check, so it must be non-null; later nulls are skipped.
        // Example: {"1012","1008"} returns 1007.
        int m = Integer.parseInt(a[0]);
        for (int i=0; i<a.length; i++) {
            if (a[i] != null && Integer.parseInt(a[i])<m) m = Integer.parseInt(a[i]);
        }
        return m-1;
    }

    private int maxValue(String[] a) {
        // Same scan as minValue, but keeps the largest value and returns it plus one.
        int m = Integer.parseInt(a[0]);
        for (int i=0; i<a.length; i++) {
            if (a[i] != null && Integer.parseInt(a[i])>m) m = Integer.parseInt(a[i]);
        }
        return m+1;
    }

	@Override
	public void run() {
		
	}


	  @Override
	  public boolean onTouch(View v, MotionEvent e) {
		  final int pointer = e.getPointerCount();
	      switch ( e.getAction() ) 
	        {
	            case MotionEvent.ACTION_DOWN:
	            	if( pointer == 1 ){
	    				touchX = (int)e.getX();
	    				touchY = (int)e.getY();
	    				
	    				if(labelBounds != null){
		    				// Accepts touches within 20 raw pixels (not dp) outside the label
		    				// rectangle on every side.
		    				if(touchX >= labelBounds.left-20 && touchX <= labelBounds.right+20
		    						&& touchY < labelBounds.bottom+20
		    						&& touchY > labelBounds.top-20) {
		    					labelTouched = true;
		    				}		    					
	    				}
	            	}
	            	break;
	            case MotionEvent.ACTION_UP:
	            	// Acts only when the preceding ACTION_DOWN landed on the label, even if the
	            	// finger lifts elsewhere.
	            	if(labelTouched){
		            	if(pressUnit.equals(MyFunc.TEMPER_PRES_HPA)){
		            		pressUnit = MyFunc.TEMPER_PRES_MMHG;
		            		for(int i=0; i<data.length; i++){
		            			// Converts the current values in place. The chart later parses
		            			// them with Integer.parseInt, so the converted result must print
		            			// as a whole number for the chart to draw.
		            			data[i] = String.valueOf(MyFunc.converPress(MyFunc.TEMPER_PRES_HPA, MyFunc.TEMPER_PRES_MMHG, Integer.parseInt(data[i])));
		            		}
		            	}
		            	else if(pressUnit.equals(MyFunc.TEMPER_PRES_MMHG)){
		            		pressUnit = MyFunc.TEMPER_PRES_HPA;
		                    System.arraycopy(org_data, 0, data, 0, org_data.length);
		            	}
		            	// invalidate schedules onDraw with the new unit and values.
		            	invalidate();
		            	labelTouched = false;
	            	}
	            	break;
	        }
		  
	      // Returning true consumes every event, which is what lets the ACTION_UP after a DOWN
	      // reach this listener.
	      return true;
	  }

	
	  public void destroy(){
	    // The null check makes repeated calls harmless, and clearing the field drops the view's
	    // reference to the thread.
	    if(lineChartThread != null && !lineChartThread.isInterrupted()){
		    	lineChartThread.interrupt();
		    	lineChartThread = null;
	    }	    
	  }
}
