/*
 * Draws a badge: a circle holding one caption sits on the top edge of a rounded grey box that
 * holds a second caption, both centred across the padded content width. onMeasure derives the
 * circle radius from the width of the circle caption and sizes the view's height from it, and
 * onDraw uses that radius for both shapes. While a touch is down the view is marked selected, and
 * the circle's outer ring turns from green to blue until release.
 */
package com.soltadex.widget.messagecollection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garvolix.crazycarinsurance.R;

/**
 * 自定义控件
 *
 * @ClassName: CustomView
 */
public class CustomView extends View {
    public static String TAG = "custom";
    private Context context;
    /**
     * Overwritten in onMeasure, and onDraw relies on measuring having run first.
     */
    private int radius = 100;

    private String strInCircle = "什么，这是标啊";
    private String strInRect = "什么，这是内容哦田";

    /**
     * Every drawing step shares this paint, so each step sets its own colour before it draws.
     */
    private Paint paint;
    private int strInRectWidth;
    private int strInRectHeight;
    private int strInCircleHeight;
    private int strInCircleWidth;

    /**
     * onDraw reads this to pick the colour of the ring.
     */
    public boolean selected = false;

    public CustomView(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.context = context;
        Log.d(TAG, "CustomView(Context context,AttributeSet attribute)");
        init();
    }

    public CustomView(Context context) {
        super(context);
        this.context = context;
        Log.d(TAG, "CustomView(Context context)");
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The text size comes from a dimension resource, and it drives both the radius and the
        // height in onMeasure.
        paint.setTextSize(getResources().getDimension(R.dimen.activity_horizontal_margin));
    }

    /**
     * 布局时调用
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "------onLayout");
    }

    /**
     * 大小改变时调用
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, "------onSizeChanged");
    }

    /**
     * 计算自定义控件的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "------onMeasure--widthMeasureSpec--heightMeasureSpec-" + widthMeasureSpec + "--" + heightMeasureSpec);
        int widthsize = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        // The width is the parent's spec size, whatever the spec's mode.
        widthsize = MeasureSpec.getSize(widthMeasureSpec);
        // The circle's diameter is the caption width plus 8. For example, a caption 192 pixels
        // wide gives radius (192 + 8) / 2 = 100.
        radius = (int) (paint.measureText(strInCircle) + 8) / 2;
        // The height leaves room for the circle, one line of text and 20 pixels, plus vertical
        // padding. With radius 100, text size 16 and no padding it is 236.
        int heightsize = (int) (radius * 2 + paint.getTextSize() + 20 + getPaddingBottom() + getPaddingTop());
        setMeasuredDimension(widthsize, heightsize);
    }

    /**
     * 绘制自定义控件
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int paddingl = getPaddingLeft();
        int paddingr = getPaddingRight();
        int paddingt = getPaddingTop();
        int paddingb = getPaddingBottom();
        int totalh = getHeight();//总范围
        int totalw = getWidth();

        int w = totalw - paddingr - paddingl;//content 范围
        Log.d(TAG, "------onDraw");
        canvas.save();
        // Later coordinates are relative to the content area, and the save and restore undo this
        // shift.
        canvas.translate(paddingl, paddingt);//画布移动画笔，画出的效果像translation属性

        paint.setColor(Color.BLACK);
        // The box starts at the circle's centre line, so the top half of the circle sticks out
        // above the box.
        RectF rectf1 = new RectF(0, radius, w, totalh - paddingt - paddingb);
        canvas.drawRoundRect(rectf1, 10, 10, paint);

        paint.setColor(0xffe7e7e7);
        // This box is inset one pixel inside the black one, leaving a black border one pixel wide.
        RectF rectf = new RectF(1, radius + 1, w - 1, totalh - 1 - paddingt - paddingb);
        canvas.drawRoundRect(rectf, 10, 10, paint);

        if (selected) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.GREEN);
        }
        // This circle is 4 pixels larger and is drawn first, so a 4-pixel ring remains once the
        // red circle covers its middle.
        canvas.drawCircle(w / 2, radius, radius + 4, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(w / 2, radius, radius, paint);
        paint.setColor(Color.BLUE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is at the circle's centre, so the caption sits in the circle's upper half.
        canvas.drawText(strInCircle, w / 2, radius, paint);

        paint.setColor(Color.RED);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is the circle's bottom plus the top padding. Centre alignment stays set on
        // the paint for later draws.
        canvas.drawText(strInRect, w / 2, radius * 2 + paddingt, paint);
        canvas.restore();//画布还原
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down marks the view selected and up clears it. Each redraws the ring. Down is consumed
        // even when the view is not clickable, so that the up arrives.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selected = true;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            selected = false;
            invalidate();
        }
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

}
