/*
 * Binds Ins rows to recycled list items. Each checked row shows a deselect toggle, and each
 * unchecked row shows a select button plus an optional coverage hint. Every click goes through
 * Check or Click. In mode 5 these call changeIns directly. In any other mode they first show the
 * shared ConfirmDutyChangeDialog, whose confirm listener then calls changeIns. Coverage and
 * free-insure choices come back from CompensationDialog and go through CovAccListerner. All paths
 * that change state refresh the list and post a DUTY_CHANGED message. Selection state lives in the
 * Ins objects of the caller's list.
 */
package com.garvolix.insurance.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Ins;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.widget.CompensationDialog;
import com.garvolix.insurance.widget.ConfirmDutyChangeDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for Ins rows that form parent/child duties. A fatherId of "0" marks a root; any other
 * fatherId names the insId of another row. Every applied selection change is reported to the
 * owner's Handler as a message with arg1 DUTY_CHANGED.
 */
public class InsListViewAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list. changeIns and CovAccListerner change the Ins objects in it
	 * directly.
	 */
	private List<Ins> mIns = new ArrayList<Ins>();
	/**
	 * Only its size is used here, to decide which row shows the other_duty header.
	 */
	private List<String> insIds = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context mContext;
	private Dialog selectDialog;
	/**
	 * A single dialog shared by every row. Each path installs its own confirm listener on it, so
	 * the most recently set listener decides what confirming does.
	 */
	private ConfirmDutyChangeDialog dutyChangeDialog;
	private CompensationDialog compensationDialog;
	private Handler mHandler;
    /**
     * Mode value. 5 applies changes without confirmation, and any other value, including the
     * default 0 before setMode, asks first.
     */
    private int curSelected;

	public InsListViewAdapter(Context context, List<Ins> ins, List<String> insIds,
			Handler mHandler) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.mIns = ins;
		this.insIds = insIds;
		this.mHandler = mHandler;
		dutyChangeDialog = new ConfirmDutyChangeDialog(mContext, R.style.my_dialog_background_style);
        compensationDialog = new CompensationDialog(mContext, R.style.my_dialog_background_style);
           
	}
	
	public void setMode(int curSelected) {
	    this.curSelected = curSelected;
	}
	
	public int getCount() {
		return mIns != null ? mIns.size() : 0;
	}

	public Object getItem(int position) {
		return mIns != null ? mIns.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the ListItemView holder stored in the view's tag, so a recycled view skips the
	 * findViewById calls. Every field is still reset below for the current row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Ins ins = mIns.get(position);
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_ins_layout,
					parent, false);

			listItemView = new ListItemView();

			listItemView.other_duty = (TextView) convertView
					.findViewById(R.id.other_duty);
			listItemView.duty_select_toggle = (ToggleButton) convertView
					.findViewById(R.id.duty_select_toggle);
			listItemView.duty_select_button = (Button) convertView
					.findViewById(R.id.duty_select_button);
			listItemView.ins_name = (TextView) convertView
					.findViewById(R.id.ins_name);
			listItemView.ins_desc = (TextView) convertView
					.findViewById(R.id.ins_desc);
			listItemView.small_ratingbar = (RatingBar) convertView
					.findViewById(R.id.small_ratingbar);
			listItemView.ins_price = (TextView) convertView
					.findViewById(R.id.ins_price);
			listItemView.duty_ins_hint_rel = (RelativeLayout) convertView
					.findViewById(R.id.duty_ins_hint_rel);
			listItemView.select_compensation = (TextView) convertView
					 .findViewById(R.id.select_compensation);
            listItemView.select_insure_free = (TextView) convertView
             .findViewById(R.id.select_insure_free);
            listItemView.ins_detail = (TextView) convertView
            .findViewById(R.id.ins_detail);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The header appears on the row whose index equals insIds.size(). With 3 ids, row 3 shows
		// it. With an empty list it never shows, because position 0 is excluded.
		if (position == insIds.size() && position != 0) {
		    listItemView.other_duty.setVisibility(View.VISIBLE);
        } else {
            listItemView.other_duty.setVisibility(View.GONE);
        }
		// The toggle (deselect path, Check) and the button (select path, Click) are never visible
		// together.
		if (ins.isChecked()) {
			listItemView.duty_select_toggle.setVisibility(View.VISIBLE);
			listItemView.duty_select_button.setVisibility(View.GONE);
		} else {
			listItemView.duty_select_toggle.setVisibility(View.GONE);
			listItemView.duty_select_button.setVisibility(View.VISIBLE);
		}
		listItemView.ins_name.setText(ins.getName());
		listItemView.ins_desc.setText(ins.getIntro());
		listItemView.small_ratingbar.setRating(ins.getRecommond());
		
       	// Both bounds are rounded to two decimals before being formatted into the price string.
       	double priceL = StringUtils.getTwoDecimalPointDouble(ins.getPriceL());
    	double priceH = StringUtils.getTwoDecimalPointDouble(ins.getPriceH());
		listItemView.ins_price.setText(mContext.getString(R.string.ins_listview_item_price_txt, priceL, priceH));
		
		// The hint row is hidden only when free insure is off and there are no coverage options.
		if (!ins.isSelectAcc() && ins.getCovModel().size() <= 0) {
		    listItemView.duty_ins_hint_rel.setVisibility(View.GONE);
		} else {
		    listItemView.duty_ins_hint_rel.setVisibility(View.VISIBLE);
		    listItemView.select_insure_free.setVisibility(ins.isSelectAcc() ? View.VISIBLE : View.GONE);
		    listItemView.select_compensation.setVisibility(ins.getCovModel().size() > 0 ? View.VISIBLE : View.GONE);
		    if (ins.getCovModel().size() > 0) {
		        // tempCovId is used as an index into covModel. A tempCovId of 1 shows the second
		        // option's cov value.
		        listItemView.select_compensation.setText(mContext.getString(R.string.insure_sum, ins.getCovModel().get(ins.getTempCovId()).getCov()));
		    }
			
		}
		
      listItemView.ins_detail.setText(ins.getDetails());
      if (ins.isShowDetail()) {
          listItemView.ins_detail.setVisibility(View.VISIBLE);
      } else {
          listItemView.ins_detail.setVisibility(View.GONE);
      }
      
	  // Listeners are set on every bind because a recycled view would otherwise keep listeners for
	  // its old position.
	  listItemView.duty_select_toggle.setOnClickListener(new Check(position));
	  listItemView.duty_select_button.setOnClickListener(new Click(position));
	  listItemView.duty_ins_hint_rel.setOnClickListener(new Click(position));
	  return convertView;
	}
	
	/**
	 * Toggles one row's checked flag while keeping children from staying checked under an
	 * unchecked root.
	 */
	public void changeIns(int position) {
        // Unchecking a root first unchecks every row whose fatherId equals the root's insId. For
        // example, a checked root A with checked children B and C leaves all three unchecked.
        // Checking a root does not check its children.
        if (mIns.get(position).getFatherId().equals("0")) {
            if (mIns.get(position).isChecked()) {
                String fatherId = mIns.get(position).getInsId();
                Iterator<Ins> iterator = mIns.iterator();
                while (iterator.hasNext()) {
                    Ins temp = iterator.next();
                    if (temp.getFatherId().equals(fatherId)) {
                        temp.setChecked(false);
                    }
                }
            }
            mIns.get(position).setChecked(!mIns.get(position).isChecked());
        } else {
            // An unchecked non-root becomes checked only while its father row is checked.
            // Otherwise a toast names the father and the method returns without the DUTY_CHANGED
            // message. A checked non-root becomes unchecked.
            if (!mIns.get(position).isChecked()) {
                String fatherId = mIns.get(position).getFatherId();
                // If no row has the father's insId, the loop finds nothing and the row becomes
                // checked.
                Iterator<Ins> iterator = mIns.iterator();
                while (iterator.hasNext()) {
                    Ins temp = iterator.next();
                    if (temp.getInsId().equals(fatherId) && !temp.isChecked()) {
                        Toast.makeText(mContext, "请先选择" + temp.getName(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            mIns.get(position).setChecked(!mIns.get(position).isChecked());
        }
        // The refresh comes first, so the redrawn rows and the message receiver see the same
        // state. Only arg1 is set on the message.
        notifyDataSetChanged();
        Message message = mHandler.obtainMessage();
        message.arg1 = AppConstant.DUTY_CHANGED;
        mHandler.sendMessage(message);
	}
	
	/**
	 * Bound to the toggle, which only checked rows show, so it always unchecks. Unchecking needs
	 * no father check.
	 */
	private class Check implements View.OnClickListener {
	    private int position;
	    
	    public Check(int position) {
	        this.position = position;
	    }
        
        @Override
        public void onClick(View view) {
            if (curSelected == 5) {
                changeIns(position);
            } else {
                dutyChangeDialog.setSureListener(new CheckConfirmListerner(position));
                dutyChangeDialog.show();
            }
        }
	}
	
    /**
     * Confirm listener for the toggle path. It applies the change and then closes the shared
     * dialog.
     */
    private class CheckConfirmListerner implements View.OnClickListener {
        private int position;
        
        public CheckConfirmListerner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            changeIns(position);
            dutyChangeDialog.dismiss();
        }
    }
	
	/**
	 * Handles the select button and the coverage hint row, told apart by the clicked view's id.
	 */
	private class Click implements View.OnClickListener {
	    private int position;
	    
	    public Click(int position) {
	        this.position = position;
	    }
        
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.duty_select_button) {
                if (curSelected == 5) {
                    changeIns(position);
                } else {
                    // For a non-root row the father is looked up first. A checked father opens the
                    // confirm dialog, and an unchecked one gets a toast naming it. The method
                    // returns after the first matching row. If no row matches, nothing happens.
                    if (!mIns.get(position).getFatherId().equals("0")) {
                        Iterator<Ins> iterator = mIns.iterator();
                        while (iterator.hasNext()) {
                            Ins temp = iterator.next();
                            if (temp.getInsId().equals(mIns.get(position).getFatherId())) {
                                if (temp.isChecked()) {
                                    dutyChangeDialog.setSureListener(new ConfirmListerner(position));
                                    dutyChangeDialog.show();
                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.selecte_father, temp.getName()), Toast.LENGTH_SHORT).show();
                                }
                                return;
                            } 
                        }
                    } else {
                        dutyChangeDialog.setSureListener(new ConfirmListerner(position));
                        dutyChangeDialog.show();
                    }
                }
            } else if(view.getId() == R.id.duty_ins_hint_rel) {
                    // CompensationDialog is loaded with this row's Ins and reports the chosen
                    // coverage option and free-insure flag through the callback.
                    compensationDialog.setDatas(mIns.get(position), new CompensationDialog.Callbacks() {
                        @Override
                        public void callBack(int cov_opt, int has_acc) {
                            Ins ins = mIns.get(position);
                            boolean acc = false;
                            // A has_acc of 0 maps to acc true. For example, callback (2, 0) on a
                            // row whose tempCovId is 2 and whose selectAcc is already true opens
                            // no dialog, since nothing would change.
                            if (has_acc == 0) {
                                acc = true;
                            } else {
                                acc = false;
                            }
                            if (ins.getTempCovId() != cov_opt || ins.isSelectAcc() != acc) {
                                dutyChangeDialog.show();
                                 dutyChangeDialog.setSureListener(new CovAccListerner(ins, cov_opt, acc));
                            }
                        }
                    });
                    compensationDialog.show();
            }
        }
	}
	
    /**
     * Confirm listener for the select-button path. Its behavior matches CheckConfirmListerner.
     */
    private class ConfirmListerner implements View.OnClickListener {
        private int position;
        
        public ConfirmListerner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            changeIns(position);
            dutyChangeDialog.dismiss();
        }
    }
	
	   /**
	    * Holds the Ins object itself rather than a position. The values it stores come from the
	    * compensation callback.
	    */
	   private class CovAccListerner implements View.OnClickListener {
	        private Ins ins;
	        private int cov_opt;
	        private boolean acc;
	        
	        public CovAccListerner(Ins ins, int cov_opt, boolean acc) {
	            this.ins = ins;
	            this.cov_opt = cov_opt;
	            this.acc = acc;
	        }

	        @Override
	        public void onClick(View arg0) {
	            // Both values are stored before the refresh, so the redrawn row and the
	            // DUTY_CHANGED receiver see the new choice.
	            ins.setTempCovId(cov_opt);
	            ins.setSelectAcc(acc);
	            notifyDataSetChanged();
	            Message message = mHandler.obtainMessage();
	            message.arg1 = AppConstant.DUTY_CHANGED;
	            mHandler.sendMessage(message);
	            dutyChangeDialog.dismiss();
	        }
	    }

	/**
	 * Caches the row's child views in the convertView tag, so getView can reuse them.
	 */
	static class ListItemView {
		public TextView other_duty;
		public ToggleButton duty_select_toggle;
		public Button duty_select_button;
		public TextView ins_name;
		public TextView ins_desc;
		public RatingBar small_ratingbar;
		public TextView ins_price;
		public RelativeLayout duty_ins_hint_rel;
		public TextView select_compensation;
		public TextView select_insure_free;
		public TextView ins_detail;
	}

}
