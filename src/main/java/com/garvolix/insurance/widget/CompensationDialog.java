/*
 * A dialog that lets the user pick a coverage amount and an extra option (需要/不需要) for one
 * insurance item, then reports both choices back. After the themed constructor, setDatas must run:
 * it stores the Ins and the callback, fills the labels and seeds cov_opt and has_acc from the
 * item. Tapping the amount row or the option row refills the shared datas list and opens a bottom
 * wheel popup. The popup's confirm goes through the same listener and writes the wheel position
 * into cov_opt or has_acc, depending on isCov. The main confirm button passes both indexes to
 * Callbacks.callBack and closes the dialog.
 */
package com.garvolix.insurance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltadex.wheel.widget.WheelView;
import com.soltadex.widget.PopWheelAdapter;
import com.soltadex.widget.WheelContent;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.CovModel;
import com.garvolix.insurance.bean.Ins;

import java.util.ArrayList;
import java.util.List;

public class CompensationDialog extends Dialog {
	private Context mContext;
	private Dialog wheelDialog;
	private Button sureBtn;
	/**
	 * Rows of the wheel now showing. The list is cleared and refilled on each row tap, then handed
	 * to the adapter in showWheel.
	 */
	private ArrayList<WheelContent> datas = new ArrayList<WheelContent>();

	private Callbacks ack;
	private Ins ins;
	/**
	 * Tells the wheel's confirm which value it edits: true for the amount, false for the option.
	 */
	private boolean isCov = true;
	/**
	 * Both start at 0 and stay 0 when the item has no amount row or no option row, so the callback
	 * then receives 0 for them.
	 */
	private int cov_opt = 0;
	private int has_acc = 0;

	private RelativeLayout compensation_count_rl;
	private ImageView compensation_count_line;
	private RelativeLayout compensation_rls;
	private LinearLayout compensation_count_ll;
	private LinearLayout compensation_insure_free_ll;
	private LinearLayout compensation_insure_explain_ll;

	private Button compensation_confirm_button;
	private TextView compensation_name;
	private TextView compensation_count;
	private TextView compensation_insure_free;
	private TextView compensation_insure_explain;
	private ImageView compensation_insure_explain_arrow;
	private TextView compensation_insure_explain_details;

	private WheelView wheelView;

	/**
	 * Only the themed constructor sets mContext and inflates the views that setDatas and showWheel
	 * use.
	 */
	public CompensationDialog(Context context) {
		super(context);
	}

	public CompensationDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setCanceledOnTouchOutside(false);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_compensation);

		compensation_count_rl = (RelativeLayout) findViewById(R.id.compensation_count_rl);
		compensation_count_line = (ImageView) findViewById(R.id.compensation_count_line);
		compensation_rls = (RelativeLayout) findViewById(R.id.compensation_rls);
		compensation_count_ll = (LinearLayout) findViewById(R.id.compensation_count_ll);
		compensation_insure_free_ll = (LinearLayout) findViewById(R.id.compensation_insure_free_ll);
		compensation_insure_explain_ll = (LinearLayout) findViewById(R.id.compensation_insure_explain_ll);

		compensation_confirm_button = (Button) findViewById(R.id.compensation_confirm_button);

		// listener is already set at this point, because field initializers run after super
		// returns and before the rest of the constructor body.
		compensation_count_ll.setOnClickListener(listener);
		compensation_insure_free_ll.setOnClickListener(listener);
		compensation_insure_explain_ll.setOnClickListener(listener);
		compensation_confirm_button.setOnClickListener(listener);

		compensation_name = (TextView) findViewById(R.id.compensation_name);
		compensation_count = (TextView) findViewById(R.id.compensation_count);
		compensation_insure_free = (TextView) findViewById(R.id.compensation_insure_free);
		compensation_insure_explain = (TextView) findViewById(R.id.compensation_insure_explain);

		compensation_insure_explain_arrow = (ImageView) findViewById(R.id.compensation_insure_explain_arrow);
		compensation_insure_explain_details = (TextView) findViewById(R.id.compensation_insure_explain_details);
	}

	public void setDatas(Ins ins, Callbacks ack) {
		this.ack = ack;
		this.ins = ins;

		compensation_name.setText(ins.getName());
		// The divider between the two rows is shown only when both rows are shown.
		if(ins.getCovOpt() >0 && ins.getHasAcc() >0 ) {
			compensation_count_line.setVisibility(View.VISIBLE);
		}else {
			compensation_count_line.setVisibility(View.GONE);
		}

		if (ins.getCovOpt() > 0) {
			// The stored temp index seeds the choice and picks the label, so it must be a valid
			// index into getCovModel().
			cov_opt = ins.getTempCovId();
			compensation_count_rl.setVisibility(View.VISIBLE);
			compensation_count.setText(ins.getCovModel()
					.get(ins.getTempCovId()).getCov());
		} else {
			compensation_count_rl.setVisibility(View.GONE);
		}

		if (ins.getHasAcc() > 0) {
			// Seeded from the row's current choice: 0 is "需要", 1 "不需要", as in the wheel.
			has_acc = ins.isSelectAcc() ? 0 : 1;
			compensation_rls.setVisibility(View.VISIBLE);
			compensation_insure_free
					.setText(ins.isSelectAcc() ? "需要" : "不需要");
			compensation_insure_explain_details.setText(ins.getAcc_detail());
		} else {
			compensation_rls.setVisibility(View.GONE);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The wheel lists rows in getCovModel order, or in the fixed two-row order, so the
			// wheel position is used directly as the index.
			case R.id.wheelConfirm:
				if (isCov) {
					// 保单金额
					cov_opt = wheelView.getCurrentItem();
					compensation_count.setText(ins.getCovModel().get(cov_opt)
							.getCov());
				} else {
					// 无需免赔
					has_acc = wheelView.getCurrentItem();
					compensation_insure_free.setText(has_acc == 0 ? "需要" : "不需要");
				}
				wheelDialog.dismiss();
				break;
			case R.id.compensation_count_ll:
				isCov = true;

				// One row per coverage model, in list order, so row i maps back to
				// getCovModel().get(i).
				datas.clear();
				List<CovModel> covModels = ins.getCovModel();
				for (CovModel covModel : covModels) {
					WheelContent wContent = new WheelContent();
					wContent.setName(covModel.getCov());
					wContent.setImageResourId(R.drawable.transparent);
					datas.add(wContent);
				}
				showWheel();
				break;
			case R.id.compensation_insure_free_ll:
				// 无需免赔
				isCov = false;
				datas.clear();
				WheelContent c1 = new WheelContent();
				c1.setName("需要");
				c1.setImageResourId(R.drawable.transparent);
				datas.add(c1);
				WheelContent c2 = new WheelContent();
				c2.setName("不需要");
				c2.setImageResourId(R.drawable.transparent);
				datas.add(c2);
				showWheel();
				break;
			case R.id.compensation_confirm_button:
				// Reports the current indexes whether or not a wheel was opened. ack comes from
				// setDatas.
				ack.callBack(cov_opt, has_acc);
				dismiss();
				break;
			case R.id.compensation_insure_explain_ll:
				// The details view's visibility is the only toggle state; the arrow is flipped to
				// match it.
				if (compensation_insure_explain_details.getVisibility() != View.VISIBLE) {
					compensation_insure_explain_details
							.setVisibility(View.VISIBLE);
					compensation_insure_explain_arrow
							.setImageResource(R.drawable.arrow_up);
				} else {
					compensation_insure_explain_details.setVisibility(View.GONE);
					compensation_insure_explain_arrow
							.setImageResource(R.drawable.arrow_down);
				}
				break;
			default:
				break;
			}

		}
	};

	private void showWheel() {
		// A new popup is built on every call and replaces wheelDialog, so the wheelConfirm case
		// dismisses the latest one.
		wheelDialog = new Dialog(mContext, R.style.empty_dialog_style);

		// mContext must be an Activity, or this cast throws.
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.wheelpop, null);
		wheelDialog.setCanceledOnTouchOutside(true);
		wheelDialog.setContentView(view);
		Window window = wheelDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.from_bottom_to_up);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams lp = wheelDialog.getWindow().getAttributes();
		// The popup is drawn at 95% opacity and dims the screen behind it by 0.1.
		lp.alpha = 0.95f;
		lp.dimAmount = 0.1f;
		window.setAttributes(lp);

		wheelDialog.setCanceledOnTouchOutside(true);
		wheelDialog.show();
		view.findViewById(R.id.wheelConfirm).setOnClickListener(listener);
		// wheel
		wheelView = (WheelView) view.findViewById(R.id.wheel);
		// Lists of three or more rows show three rows. Two-row lists, such as the option list or
		// two amounts, show two.
		if (datas.size() > 2) {
			wheelView.setVisibleItems(3);
		} else {
			wheelView.setVisibleItems(2);
		}
		PopWheelAdapter wheelAdapter = new PopWheelAdapter(mContext, datas);
		wheelView.setViewAdapter(wheelAdapter);
		// Each wheel opens at row 0, not at the current choice, so confirming without scrolling
		// picks the first row.
		wheelView.setCurrentItem(0);
	}

	/**
	 * covOpt is an index into the item's coverage models, and acc is has_acc: 0 or 1.
	 */
	public interface Callbacks {
		public void callBack(int covOpt, int acc);
	}
}
