/*
 * Lists the chosen Ins insurance items, each row showing the name, a formatted price and a
 * coverage line. Rows are reused through a ListItemView holder stored in the tag. The coverage
 * line joins a fixed excess-waiver label when hasAcc is nonzero with the amount of the CovModel
 * chosen by tempCovId when covOpt is nonzero, and it is hidden when both are zero.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.CovModel;
import com.garvolix.insurance.bean.Ins;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买保险
 */
public class TuanSelectDutyAdapter extends BaseAdapter {

	private Context context;
	private List<Ins> mIns = new ArrayList<Ins>();
	private LayoutInflater mInflater;

	public TuanSelectDutyAdapter(Context context, List<Ins> mIns) {
		this.mIns = mIns;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return mIns != null ? mIns.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mIns != null ? mIns.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		Ins ins = mIns.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tuan_select_duty_item1,
					parent, false);

			listItemView = new ListItemView();

			listItemView.tuanins_name_item = (TextView) convertView
					.findViewById(R.id.tuanins_name_item);
			listItemView.tuanins_money_item = (TextView) convertView
					.findViewById(R.id.tuanins_money_item);
			listItemView.tuanins_coverage_item = (TextView) convertView
					.findViewById(R.id.tuanins_coverage_item);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.tuanins_name_item.setText(ins.getName());
		listItemView.tuanins_money_item.setText(context.getString(
				R.string.ins_price_text, String.valueOf(ins.getPriceL())));

		// Any nonzero value counts as set, unlike the positive-only tests used in the price list
		// adapter.
		int has_acc = ins.getHasAcc();
		int cov_opt = ins.getCovOpt();
		List<CovModel> cov = ins.getCovModel();
		String coverageStr = "";
		// If only covOpt is set, the text starts with the separating space, for example " "
		// followed by the coverage text.
		if (has_acc != 0) {
			coverageStr += context.getString(R.string.ins_hasacc_text);
		}

		// tempCovId indexes the covModel list, so it must lie within that list whenever covOpt is
		// nonzero.
		if (cov_opt != 0) {
			CovModel covModel = cov.get(ins.getTempCovId());
			coverageStr += " "
					+ context.getString(R.string.ins_cov_text,
							covModel.getCov_value());
		}
		// Both branches set the visibility, so a recycled row that was hidden earlier is shown
		// again when it has coverage.
		if (has_acc == 0 && cov_opt == 0) {
			listItemView.tuanins_coverage_item.setVisibility(View.GONE);
		} else {
			listItemView.tuanins_coverage_item.setText(coverageStr);
			listItemView.tuanins_coverage_item.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ListItemView {
		public TextView tuanins_name_item;
		public TextView tuanins_money_item;
		public TextView tuanins_coverage_item;
	}

}
