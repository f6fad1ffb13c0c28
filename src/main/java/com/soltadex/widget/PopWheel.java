/*
 * Shows a content-sized popup centred on the screen, holding a three-row wheel of the given
 * entries and a confirm button. On confirm, the wheel's current index goes to the constructor's
 * Handler as the message's what field, and the popup is dismissed. Each Show inflates a new layout
 * and builds a new popup and adapter.
 */
package com.soltadex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.soltadex.wheel.widget.WheelView;
import com.garvolix.crazycarinsurance.R;

import java.util.ArrayList;

/**
 * 滚轮弹窗
 *
 * @ClassName: PopWheel
 */
public class PopWheel {

    private WheelView wheelView;
    private PopupWindow popupWindow;
    private Context context;
    private Handler handler;

    /**
     * context must be an Activity, because Show casts it to reach the layout inflater.
     */
    public PopWheel(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void Show(View view, ArrayList<WheelContent> content) {
        View popView = ((Activity) context).getLayoutInflater().inflate(R.layout.wheelpop, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);//设置窗口居中显示
        wheelView = (WheelView) popView.findViewById(R.id.wheel);
        wheelView.setVisibleItems(3);  //设置显示个数3
        wheelView.setViewAdapter(new PopWheelAdapter(context, content));
        wheelView.setCurrentItem(0);  //默认第一行
        popView.findViewById(R.id.wheelConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index travels as what. For example, picking the third row sends what = 2.
                handler.obtainMessage(wheelView.getCurrentItem()).sendToTarget();
                popupWindow.dismiss();
            }
        });
    }

}
