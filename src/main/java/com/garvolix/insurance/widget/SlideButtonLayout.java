/*
 * Inflates a row of three buttons that share one click listener and fills one button per non-null
 * ServiceInfo, hiding the rest; filled buttons pile up in buttons across calls until
 * clearButtonsList empties it.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class SlideButtonLayout {

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private List<Button> buttons = new ArrayList<Button>();

    public SlideButtonLayout(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    public List<Button> getButtons(){
    	return buttons;
    }
    
    public void clearButtonsList(){
    	buttons.clear();
    }

    /**
     * Each filled button shows getSimply and carries getIntro as its tag for the listener to read
     * back; with sd1 and sd3 given and sd2 null, two buttons show and buttons grows by two. The
     * layout is inflated with no parent, so it is not attached to any view group here.
     */
    public View getSlideImageLayout(ServiceInfo sd1, ServiceInfo sd2, ServiceInfo sd3,
            View.OnClickListener listener) {
        View layout = mLayoutInflater.inflate(
                R.layout.myinsurance_mypolicy_myservice_open_layout, null);
        Button first_btn = (Button) layout.findViewById(R.id.first_btn);
        Button second_btn = (Button) layout.findViewById(R.id.second_btn);
        Button third_btn = (Button) layout.findViewById(R.id.third_btn);

        first_btn.setOnClickListener(listener);
        second_btn.setOnClickListener(listener);
        third_btn.setOnClickListener(listener);
        
        if(sd1!=null){
        	first_btn.setText(sd1.getSimply());
        	first_btn.setTag(sd1.getIntro());
        	buttons.add(first_btn);
        }else{
        	first_btn.setVisibility(View.GONE);
        }
        
        if(sd2!=null){
        	second_btn.setText(sd2.getSimply());
        	second_btn.setTag(sd2.getIntro());
        	buttons.add(second_btn);
        }else{
        	second_btn.setVisibility(View.GONE);
        }
        
        if(sd3!=null){
        	third_btn.setText(sd3.getSimply());
        	third_btn.setTag(sd3.getIntro());
        	buttons.add(third_btn);
        }else{
        	third_btn.setVisibility(View.GONE);
        }
        
        return layout;
    }
}
