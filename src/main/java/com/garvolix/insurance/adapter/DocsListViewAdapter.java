/*
 * Lists the documents as numbered rows, each with a check box and a label telling whether that
 * document is already owned. Tapping a check box passes the box to the registered
 * OnClickBtnListener; the box's tag is the row's Docs, so the listener can find the item it
 * belongs to. The adapter itself does not change a Docs on click, so the label only changes after
 * the listener updates the item and the list is redrawn.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Docs;

import java.util.List;

public class DocsListViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Docs> docs;
	public DocsListViewAdapter(Context context, List<Docs> doc) {
		layoutInflater = LayoutInflater.from(context);
		docs = doc;
	}
	
	@Override
	public int getCount() {
		return docs != null ? docs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return docs != null ? docs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Docs ds = docs.get(position);
		View view = layoutInflater.inflate(R.layout.listview_docs_layout, null);
		TextView indexTV = (TextView) view.findViewById(R.id.doc_index);
		TextView nameTextView = (TextView) view.findViewById(R.id.doc_introduction);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.doc_cb);
		final TextView tips=(TextView) view.findViewById(R.id.doc_cb_text);
		// Numbering starts at 1, so the row at position 0 reads "1.".
		indexTV.setText((position+1)+".");
		nameTextView.setText(ds.getDocsName());
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb=(CheckBox) v;
				// With no listener set, a tap only toggles the box on screen; the Docs item and
				// the label stay unchanged.
				if(onClickBtnListener!=null){
					onClickBtnListener.onChecked(cb);
				}
			}
		});
		// The tag is set on every fresh row, so the listener always receives the Docs item behind
		// the box that was tapped.
		checkBox.setTag(ds);
		checkBox.setChecked(ds.isChecked());
		// The label follows the stored checked flag: the "already owned" text when it is set,
		// otherwise the "not yet owned" text.
		if(ds.isChecked()){
			tips.setText("已经拥有");
		}else{
			tips.setText("尚未拥有");
		}
		return view;
	}
	
	public OnClickBtnListener onClickBtnListener;

	/**
	 * @return the onClickBtnListener
	 */
	public OnClickBtnListener getOnClickBtnListener() {
		return onClickBtnListener;
	}

	/**
	 * @param onClickBtnListener the onClickBtnListener to set
	 */
	public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
		this.onClickBtnListener = onClickBtnListener;
	}

	public interface OnClickBtnListener{
		public void onChecked(CheckBox cb);
	}
}
