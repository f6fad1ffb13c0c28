/*
 * Draws one grey segment of a vertical connector centred in the view, picked by the type string:
 * solid bars for 1bottom (lower half), 1-2 (full height) and 2top (upper half plus a small
 * downward triangle), and dashed lines for 2bottom (lower half) and 3top (upper half). Any other
 * type draws nothing. The type is read anew on each onDraw.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class TuanSucView extends View {

	private Paint mPaint;
	/**
	 * Segment drawn when setType is never called.
	 */
	private String type="1bottom";
	
	public TuanSucView(Context context) {
		super(context);
		init();
	}

	public TuanSucView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        // Width 3 shapes the dashed STROKE lines; the FILL rectangles and triangle ignore it.
        mPaint.setStrokeWidth(3);
        
	}
	
	public void setType(String type){
		
		this.type=type;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dashed types change the style and the effect, so each draw starts from init()'s.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setPathEffect(null);

        if(type.equals("1bottom")){
        	 
        	mPaint.setColor(Color.parseColor("#aeaeae"));
        	// The bar spans width/2-2 to width/2+2, four pixels wide; width uses integer division,
        	// so a 101-pixel view gives 48 to 52.
        	canvas.drawRect(this.getWidth()/2-2, this.getHeight()/2, this.getWidth()/2+2, this.getHeight(), mPaint);
        	
        }
        
        if(type.equals("1-2")){
       	 
        	mPaint.setColor(Color.parseColor("#aeaeae"));
        	canvas.drawRect(this.getWidth()/2-2, 0, this.getWidth()/2+2, this.getHeight(), mPaint);
        	
        }
        
        if(type.equals("2top")){
         	 
        	mPaint.setColor(Color.parseColor("#aeaeae"));
        	canvas.drawRect(this.getWidth()/2-2, 0, this.getWidth()/2+2, this.getHeight()/2, mPaint);
        	
        	Path path2=new Path();  
	        // The triangle's 16-pixel base sits 8 pixels above its tip at (height - 80dp)/2; with
	        // height 200 and density 2, 80dp is 160px, so the tip is at 20 and the base at 12.
	        path2.moveTo(this.getWidth()/2-8, (this.getHeight()-dip2px(getResources(), 80))/2-8);  
	        path2.lineTo(this.getWidth()/2+8, (this.getHeight()-dip2px(getResources(), 80))/2-8);  
	        path2.lineTo(this.getWidth()/2, (this.getHeight()-dip2px(getResources(), 80))/2);  
	        path2.close();
	        canvas.drawPath(path2, mPaint);
        	
        } 
        
        if(type.equals("2bottom")){
         	 
        	// The STROKE style and the dash effect set here stay on mPaint until the next draw.
        	mPaint.setStyle(Paint.Style.STROKE);  
        	mPaint.setColor(Color.parseColor("#aeaeae"));
        	
        	Path path=new Path();  
	        path.moveTo(this.getWidth()/2, this.getHeight()/2);  
	        path.lineTo(this.getWidth()/2, this.getHeight()); 
	        
	        // Dashes of 5 pixels on and 5 off, with the pattern shifted by a phase of 1.
	        PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);  
	        mPaint.setPathEffect(effects); 
	        
	        canvas.drawPath(path, mPaint);
        	
        } 
        
        if(type.equals("3top")){
         	 
        	mPaint.setStyle(Paint.Style.STROKE);  
        	mPaint.setColor(Color.parseColor("#aeaeae"));
        	
        	Path path=new Path();  
	        path.moveTo(this.getWidth()/2, 0);  
	        path.lineTo(this.getWidth()/2, this.getHeight()/2); 
	        
	        PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);  
	        mPaint.setPathEffect(effects); 
	        
	        canvas.drawPath(path, mPaint);
        	
        }
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Resources resources,float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to nearest: 25dp at density 1.5 is
		// 37.5, plus 0.5 gives 38.
		final float scale = resources.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
}
