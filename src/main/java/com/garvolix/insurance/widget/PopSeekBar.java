/*
 * Seek bar used only for display: it ignores touches. After its normal drawing it paints a bubble
 * bitmap at the top of the view over the thumb position, with a text centred on it. The text is
 * "100" until setSeekBarText changes it.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.garvolix.crazycarinsurance.R;

public class PopSeekBar extends SeekBar {

	/**
	 * Converts dp to pixels, rounding to nearest; 2 dp at density 1.5 gives 3.0 + 0.5, truncated
	 * to 3.
	 */
	public static int dip2px(Resources res, float dpValue) {
		final float scale = res.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private Context context;
	/** 声明画笔 */
	private Paint mPaint;
	/**
	 * Thumb width in raw pixels, used to place the bubble and the text.
	 */
	private final int mThumbWidth = 25;
	private String str = "100";
	private Bitmap bitmap;

	public PopSeekBar(Context context) {
		super(context);
		init();
	}

	public PopSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 不响应触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means progress changes only from code.
		return false;
	}


	
	/**
	 * 设置文字
	 */
	public void setSeekBarText(String str) {
		// No redraw is requested here, so the new text appears on the next draw.
		this.str = str;
	}
	/**
	 * 初始化画笔
	 */
	private void init() {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setColor(Color.RED);
		this.mPaint.setStyle(Paint.Style.FILL);
		this.mPaint.setStrokeWidth(3);
		bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.tuan_popwindow_bg);
	}

	/**
	 * 在进度位置上方绘制背景和文字
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Integer math: with progress 50, max 100 and width 525, thumb_x is 50 * 500 / 100 = 250;
		// getMax must not be zero.
		int thumb_x = getProgress() * (getWidth() - mThumbWidth) / getMax();
		super.onDraw(canvas);
		
		// 画背景
		canvas.drawBitmap(bitmap,thumb_x-bitmap.getWidth()/2+mThumbWidth/2, 0,null);
		
		//画文字
	    mPaint.setColor(Color.WHITE);
		canvas.drawText(str, thumb_x+mThumbWidth/2-mPaint.measureText(str)/2,
				bitmap.getHeight()/2+dip2px(this.getResources(),2f), mPaint);
	}

	/**
	 * 往drawable内设置边界
	 */
	@Override
	public void setProgressDrawable(Drawable d) {
		d.setBounds(0, 10, 0, 10);
		super.setProgressDrawable(d);
	}

	

}
