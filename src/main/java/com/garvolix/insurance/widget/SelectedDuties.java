/*
 * Shows, as a dialog, every Ins that is checked in the caller's list, one row per Ins, and lets
 * the user clear a row's waiver or drop a duty, then on the next-step button sends the remaining
 * checked duties to InsPrice. init builds the rows once into datas from the checked items,
 * SimpleAdapter draws them through setViewValue, and the Adapter subclass attaches a swipe
 * listener and Del click handlers to each row. Del edits the shared ins and insIds lists in place,
 * keeps datas in step, and sets the changed flag that isChanged exposes. Rows are matched back to
 * Ins by name, not by id.
 */
package com.garvolix.insurance.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.crazycarinsurance.activity.InsPrice;
import com.garvolix.insurance.bean.Ins;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectedDuties extends Dialog implements SimpleAdapter.ViewBinder {
    
    private TextView selected_duty_num;
    
    private ListView listView;
    private List<Ins> ins;
    /**
     * Ids of the chosen duties, owned by the caller; deleting a row removes every entry equal to
     * that duty's id.
     */
    private List<String> insIds;
    
    /**
     * One map per displayed row, keyed by the DUTY_* constants; built in init, then mutated by the
     * swipe and Del handlers, and its indices are the adapter positions.
     */
    private ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    
    private static final String DUTY_NAME = "duty_name";
    private static final String DUTY_COMPENSATE = "compensate";
    private static final String DUTY_COMPENSATION_COUNT = "compensate_count";
    private static final String DUTY_DELETE_COMPENSATION_BUTTON = "compensation_button";
    private static final String DUTY_DELETE_INSURANCE_BUTTON = "insurance_button";
    
    /**
     * Set by either Del action, even when no Ins matches the row name; only setChanged clears it.
     */
    private boolean changed = false;
    
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    private Context mContext;
    
    private Animation scaleAnimation;
    
    /**
     * Builds no content: the lists, views, adapter and animation stay null, so only the
     * four-argument constructor yields a filled dialog.
     */
    public SelectedDuties(Context context) {
        super(context);
    }
    
    public SelectedDuties(Context context, int theme, List<Ins> ins, List<String> insIds) {
        super(context,theme);
        this.mContext = context;
        this.ins = ins;
        this.insIds = insIds;
        
        setCanceledOnTouchOutside(true);
        
        // init needs ins already assigned because it counts and copies the checked items; the
        // animation is loaded afterwards and is used only from Del.
        init();
        
        scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale);
    }
    
    /**
     * Gives the header its first value; after construction Del sets the header from datas.size()
     * instead.
     */
    private int getCount(){
        int count = 0;
        for(Ins i:ins){
            if(i.isChecked()){
                count ++;
            }
        }
        return count;
    }
    
    private void init(){
        setContentView(R.layout.selected_duty);
        
        selected_duty_num = (TextView)findViewById(R.id.selected_duty_num);
        selected_duty_num.setText(getCount()+"");
        
        listView = (ListView)findViewById(R.id.selected_ins_listview);
        
        initDatas(ins);
        
        // from and to pair by index: the name goes to ins_title, the waiver flag to both
        // ins_compensation and ins_compensation_button, the coverage text to
        // ins_compensation_count, and the swipe flag to delete_button.
        adapter = new Adapter(mContext,
                datas,
                R.layout.total_duty_display,
                new String[]{DUTY_NAME,DUTY_COMPENSATE,DUTY_COMPENSATION_COUNT,DUTY_DELETE_COMPENSATION_BUTTON,DUTY_DELETE_INSURANCE_BUTTON},
                new int[]{R.id.ins_title,R.id.ins_compensation,R.id.ins_compensation_count,R.id.ins_compensation_button,R.id.delete_button});
        listView.setAdapter(adapter);
        adapter.setViewBinder(this);
        
        findViewById(R.id.selected_next_step).setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Each checked Ins adds its insId, then a coverage flag and value, and, if its
            	// waiver is selected, hasAcc followed by the same flag and value, every field
            	// ending in a dash. For insId 7, covOpt 2, coverage value 50 and a waiver with
            	// hasAcc 1 this gives 7-1-50-1-1-50-; with covOpt 0 and no waiver it gives 7-0-0-.
            	StringBuilder sBuilder = new StringBuilder("");
            	for(Ins i : ins){
            		if(i.isChecked()){
            	    	sBuilder.append(i.getInsId()).append("-");
            	    	if(i.getCovOpt()>0){
            	    		sBuilder.append(1).append("-");
            	    		sBuilder.append(i.getCovModel().get(i.getTempCovId()).getCov_value()).append("-");
            	    	}else{
            	    		sBuilder.append(0).append("-");
            	    		sBuilder.append(0).append("-");
            	    	}
            	        if(i.isSelectAcc()){
            	        	sBuilder.append(i.getHasAcc()).append("-");
            	        	if(i.getCovOpt()>0){
                	    		sBuilder.append("1").append("-");
                	    		sBuilder.append(i.getCovModel().get(i.getTempCovId()).getCov_value()).append("-");
                	    	}else{
                	    		sBuilder.append(0).append("-");
                	    		sBuilder.append(0).append("-");
                	    	}
            	        }
            		}
            	}
            	
            	String insList = sBuilder.toString();
            	
                if(insList.length() > 0){
                	// Every field ends in a dash, so a non-empty string always ends in one and
                	// this strips just that last separator: 7-0-0- becomes 7-0-0.
                	insList = insList.substring(0, insList.lastIndexOf('-'));
                    Intent intent = new Intent();
                    intent.setClass(mContext, InsPrice.class);
                    // The whole list goes, unchecked items included; the cast throws
                    // ClassCastException if the list implementation is not Serializable.
                    intent.putExtra("mIns", (Serializable)ins);
                    intent.putExtra("insList", insList);
                    mContext.startActivity(intent);
                    SelectedDuties.this.dismiss();
                }else{
                    // With nothing checked the string is empty, so the dialog stays open and only
                    // a short toast is shown.
                    Toast.makeText(mContext, "请选择责任后再进入下一步!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Copies only checked items, in list order, so row i is the i-th checked Ins. Both waiver keys
     * hold isSelectAcc as a Boolean, the coverage text is the prefix plus getCov of the entry at
     * getTempCovId when covOpt is positive and empty otherwise, and the delete button starts
     * hidden.
     */
    private void initDatas(List<Ins> inss){
        
        for(Ins temp: inss){
            
            if(temp.isChecked()){
                
                Map<String,Object> map = new HashMap<String,Object>();
                map.put(DUTY_NAME, temp.getName());
                map.put(DUTY_COMPENSATE, temp.isSelectAcc());
                map.put(DUTY_DELETE_COMPENSATION_BUTTON, temp.isSelectAcc());
                if(temp.getCovOpt()>0){
                    map.put(DUTY_COMPENSATION_COUNT, "保额:"+temp.getCovModel().get(temp.getTempCovId()).getCov());
                }else{
                    map.put(DUTY_COMPENSATION_COUNT, "");
                }
                map.put(DUTY_DELETE_INSURANCE_BUTTON, false);
                
                datas.add(map);
            }
        }
        
    }

    @Override
    public boolean setViewValue(View view, Object data,String textRepresentation) {
        
        // Button extends TextView, so it must be tested before the TextView branch or
        // delete_button would get text instead of visibility. Returning true for Button, ImageView
        // and TextView stops SimpleAdapter's default binding on them; any other view returns
        // false.
        if(view instanceof Button){
            if(view.getId() == R.id.delete_button){
                view.setVisibility((Boolean)data?View.VISIBLE:View.GONE);
            }
            return true;
        }else if(view instanceof ImageView){
            if(view.getId() == R.id.ins_compensation_button){
                view.setVisibility((Boolean)data?View.VISIBLE:View.GONE);
            }
            return true;
        }else if(view instanceof TextView){
            if(view.getId() == R.id.ins_title){
                ((TextView)view).setText((String)data);
            }else if(view.getId() == R.id.ins_compensation){
                // The label shows only on rows whose waiver is selected.
                if(!(Boolean)data){
                    view.setVisibility(View.GONE);
                }else{
                    view.setVisibility(View.VISIBLE);
                    ((TextView)view).setText("不计免赔(已选)");
                }
            }else if(view.getId() == R.id.ins_compensation_count){
                ((TextView)view).setText((String)data);
            }
            return true;
        }
        
        return false;
    }
    
    /**
     * Listeners are reattached on every getView, so a recycled row view gets handlers for its
     * current position.
     */
    class Adapter extends SimpleAdapter{

        public Adapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        private View delView;
        private View compensation_button;
        
        /**
         * x and ux are shared by all rows; each down is paired with the next up.
         */
        private float x;
        private float ux;
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            
            delView = view.findViewById(R.id.delete_button);
            compensation_button = view.findViewById(R.id.ins_compensation_button);
            
            view.findViewById(R.id.duty_content_ll).setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true on ACTION_DOWN is what lets this listener receive the
                    // matching ACTION_UP. Only travel along X counts: down at 100 and up at 130
                    // gives 30, which passes the 20-pixel threshold and flips the row's delete
                    // flag; travel of 20 or less does nothing.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        x = event.getX();
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        ux = event.getX();
                        // a horizontal swipe toggles the delete button
                        if(Math.abs(x-ux)>20){
                            datas.get(position).put(DUTY_DELETE_INSURANCE_BUTTON, !(Boolean)datas.get(position).get(DUTY_DELETE_INSURANCE_BUTTON));
                            adapter.notifyDataSetChanged();
                        }
                        
                    }
                    return true;
                }
            });
            
            // Both buttons get a Del bound to this row's position; Del tells them apart by view
            // id.
            delView.setOnClickListener(new Del(position));
            
            compensation_button.setOnClickListener(new Del(position));
            
            return view;
        }
    }
    
    /**
     * Handles both row buttons for the position it was created with; the first Ins whose name
     * equals the row's name is the one edited.
     */
    class Del implements android.view.View.OnClickListener {
        
        private int position;
        
        public Del(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String inDel = (String) datas.get(position).get(DUTY_NAME);
            
            Iterator<Ins> iterator = ins.iterator();
            
            // Deleting unchecks the Ins, drops every matching id from insIds and removes the row;
            // break ends the scan after the first name match.
            if(v.getId() == R.id.delete_button){
                changed = true;
                Ins item;
                while(iterator.hasNext()){
                    
                    item = iterator.next();
                    
                    if(inDel.equals(item.getName())){
                        item.setChecked(false);
                        Iterator<String> iStr = insIds.iterator();
                        while(iStr.hasNext()){
                            String s = iStr.next();
                            if(s.equals(item.getInsId())){
                                iStr.remove();
                            }
                        }
                        // Removing from datas shifts later rows down by one, so the
                        // notifyDataSetChanged at the end rebinds their Del handlers with the new
                        // positions.
                        datas.remove(position);
                        break;
                    }
                }
                
                // The header now shows datas.size() and plays the scale animation; this runs even
                // if no Ins matched.
                selected_duty_num.setText(datas.size()+"");
                selected_duty_num.startAnimation(scaleAnimation);
                
            }else if(v.getId() == R.id.ins_compensation_button){
                
                changed = true;
                
                Ins item;
                while(iterator.hasNext()){
                    item = iterator.next();
                    
                    if(inDel.equals(item.getName())){
                        // Clears the waiver on the Ins and sets both row flags to false, which
                        // setViewValue turns into a hidden label and icon; the row itself stays.
                        item.setHasAcc(0);
                        item.setSelectAcc(false);
                        datas.get(position).put(DUTY_COMPENSATE, false);
                        datas.get(position).put(DUTY_DELETE_COMPENSATION_BUTTON, false);
                        break;
                    }
                }
                
            }
            adapter.notifyDataSetChanged();
        }
        
    }

}
