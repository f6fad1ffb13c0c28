/*
 * Shows a full-width popup pinned to the bottom of the screen, holding a three-row wheel of the
 * given entries, a title and a confirm button. The texts for the title and the button come from
 * setTitle and are read only when Show runs, so setTitle must come first. On confirm, the wheel's
 * current index goes back to the constructor's Handler as the message's what field, and the popup
 * is then dismissed.
 */
package com.soltadex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltadex.wheel.widget.WheelView;
import com.garvolix.crazycarinsurance.R;

import java.util.ArrayList;

/**
 * 自定义底层弹出窗口
 *
 * @ClassName: PopBottomWheel
 */
public class PopBottomWheel {

    private WheelView wheelView;
    private PopupWindow popupWindow;
    private Context context;
    private String title;
    private String btnStr;
    private Handler handler;

    /**
     * The context must be an Activity, because Show casts it to get the layout inflater.
     */
    public PopBottomWheel(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setTitle(String title, String btnStr) {
        this.title = title;
        this.btnStr = btnStr;
    }

    public void Show(View view, ArrayList<WheelContent> content) {
        View popView = ((Activity) context).getLayoutInflater().inflate(R.layout.wheelpop_bottom, null);
        // The last argument makes the popup focusable. The window spans the screen width and is
        // only as tall as its content.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);//设置窗口在底部显示
        wheelView = (WheelView) popView.findViewById(R.id.wheel);
        wheelView.setVisibleItems(3);  //设置显示个数3
        wheelView.setViewAdapter(new PopBottomWheelAdapter(context, content));
        wheelView.setCurrentItem(0);  //默认第一行
        TextView whellTitle = (TextView) popView.findViewById(R.id.whellTitle);
        whellTitle.setText(title);
        Button wheelConfirm = (Button) popView.findViewById(R.id.wheelConfirm);
        wheelConfirm.setText(btnStr);
        wheelConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what carries the selected index. For example, confirming without moving the
                // wheel sends 0, because Show calls setCurrentItem(0).
                handler.obtainMessage(wheelView.getCurrentItem()).sendToTarget();
                popupWindow.dismiss();
            }
        });
    }

}
