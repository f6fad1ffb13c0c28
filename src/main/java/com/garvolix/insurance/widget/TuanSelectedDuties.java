/*
 * Shows a dialog of every checked Ins, one row each, in which a horizontal swipe reveals a delete
 * button and a tap on the waiver icon clears that duty's waiver; init hides the next-step button,
 * so the dialog leads nowhere else. init copies the checked items into datas, SimpleAdapter draws
 * them through setViewValue, and the Adapter subclass attaches the swipe listener and Del handlers
 * on each getView. Del edits the caller's ins and insIds lists in place, keeps datas in step and
 * sets changed, read through isChanged. The waiver state here comes from getHasAcc as an Integer,
 * where zero means no waiver.
 */
package com.garvolix.insurance.widget;

import android.app.Dialog;
import android.content.Context;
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

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Ins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TuanSelectedDuties extends Dialog implements SimpleAdapter.ViewBinder {
    
    private TextView selected_duty_num;
    
    private ListView listView;
    private List<Ins> ins;
    /**
     * Owned by the caller; a deleted duty loses every entry equal to its id.
     */
    private List<String> insIds;
    
    /**
     * Row maps keyed by the DUTY_* constants; list index equals adapter position.
     */
    private ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    
    private static final String DUTY_NAME = "duty_name";
    private static final String DUTY_COMPENSATE = "compensate";
    private static final String DUTY_COMPENSATION_COUNT = "compensate_count";
    private static final String DUTY_DELETE_COMPENSATION_BUTTON = "compensation_button";
    private static final String DUTY_DELETE_INSURANCE_BUTTON = "insurance_button";
    
    /**
     * Set by either Del action, whether or not an Ins matched; only setChanged resets it.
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
    
    public TuanSelectedDuties(Context context) {
        super(context);
    }
    
    /**
     * ins must be set before init, which counts and copies checked items; the scale animation is
     * loaded after and used only in Del.
     */
    public TuanSelectedDuties(Context context, int theme, List<Ins> ins, List<String> insIds) {
        super(context,theme);
        this.mContext = context;
        this.ins = ins;
        this.insIds = insIds;
        
        setCanceledOnTouchOutside(true);
        
        init();
        
        scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale);
    }
    
    /**
     * Counts checked items for the initial header; Del later sets it from datas.size().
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
        
        // Keys and ids pair by index; the waiver value feeds both ins_compensation and
        // ins_compensation_button.
        adapter = new Adapter(mContext,
                datas,
                R.layout.total_duty_display,
                new String[]{DUTY_NAME,DUTY_COMPENSATE,DUTY_COMPENSATION_COUNT,DUTY_DELETE_COMPENSATION_BUTTON,DUTY_DELETE_INSURANCE_BUTTON},
                new int[]{R.id.ins_title,R.id.ins_compensation,R.id.ins_compensation_count,R.id.ins_compensation_button,R.id.delete_button});
        listView.setAdapter(adapter);
        adapter.setViewBinder(this);
        
        // With this button gone the dialog only edits the shared lists and is closed by touching
        // outside it or going back.
        findViewById(R.id.selected_next_step).setVisibility(View.GONE);
    }
    
    /**
     * Waiver keys hold getHasAcc boxed as an Integer and setViewValue casts them back, so any
     * non-zero value counts as selected: a hasAcc of 2 still shows the label and icon.
     */
    private void initDatas(List<Ins> inss){
        
        for(Ins temp: inss){
            
            if(temp.isChecked()){
                
                Map<String,Object> map = new HashMap<String,Object>();
                map.put(DUTY_NAME, temp.getName());
                map.put(DUTY_COMPENSATE, temp.getHasAcc());
                map.put(DUTY_DELETE_COMPENSATION_BUTTON, temp.getHasAcc());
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
        
        // Button is tested before TextView since it is a subclass; true for these three kinds
        // stops SimpleAdapter's own binding, false leaves any other view to it.
        if(view instanceof Button){
            if(view.getId() == R.id.delete_button){
                view.setVisibility((Boolean)data?View.VISIBLE:View.GONE);
            }
            return true;
        }else if(view instanceof ImageView){
            if(view.getId() == R.id.ins_compensation_button){
                view.setVisibility((Integer)data!=0?View.VISIBLE:View.GONE);
            }
            return true;
        }else if(view instanceof TextView){
            if(view.getId() == R.id.ins_title){
                ((TextView)view).setText((String)data);
            }else if(view.getId() == R.id.ins_compensation){
                // Zero hides the label; any other Integer shows it with the fixed selected text.
                if((Integer)data==0){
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
     * Listeners are reattached on each getView so a recycled row acts on its current position; x
     * and ux are shared, pairing each down with the next up.
     */
    class Adapter extends SimpleAdapter{

        public Adapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        private View delView;
        private View compensation_button;
        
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
                    // Consuming ACTION_DOWN by returning true lets the up arrive here; a move from
                    // 50 to 75 pixels, 25 apart, toggles the delete flag, while 20 or less leaves
                    // it.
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
            
            // One Del per button, both with this position; Del picks the action from the clicked
            // view's id.
            delView.setOnClickListener(new Del(position));
            
            compensation_button.setOnClickListener(new Del(position));
            
            return view;
        }
    }
    
    class Del implements android.view.View.OnClickListener {
        
        private int position;
        
        public Del(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The row's name selects the Ins: the first with an equal name is edited and the loop
            // breaks.
            String inDel = (String) datas.get(position).get(DUTY_NAME);
            
            Iterator<Ins> iterator = ins.iterator();
            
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
                        // Later rows shift down one index; the final notifyDataSetChanged rebinds
                        // them with new positions, and the header then shows datas.size() with the
                        // animation.
                        datas.remove(position);
                        break;
                    }
                }
                
                selected_duty_num.setText(datas.size()+"");
                selected_duty_num.startAnimation(scaleAnimation);
                
            }else if(v.getId() == R.id.ins_compensation_button){
                
                changed = true;
                
                Ins item;
                while(iterator.hasNext()){
                    item = iterator.next();
                    
                    if(inDel.equals(item.getName())){
                        // Only hasAcc is reset on the Ins; the row flags become Integer 0 to match
                        // the types initDatas stored, which setViewValue reads as hidden.
                        item.setHasAcc(0);
                        datas.get(position).put(DUTY_COMPENSATE, 0);
                        datas.get(position).put(DUTY_DELETE_COMPENSATION_BUTTON, 0);
                        break;
                    }
                }
                
            }
            adapter.notifyDataSetChanged();
        }
        
    }

}
