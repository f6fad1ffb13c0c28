/*
 * Shows an insurance quote list, lets the user sort it and pick two or three quotes to compare,
 * and opens a purchase screen for one quote. onCreate builds the views, then initDatas filters the
 * insurance items passed in the intent, shows a loading dialog and requests quotes, which arrive
 * in mHandler. quotedPrices and mIns are the same list objects the adapter was given, so they are
 * only ever changed in place and followed by notifyDataSetChanged. Check state lives on each
 * QuotedPrice, and the selection is rebuilt from it when comparing.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.InsurancePriceListViewAdapter;
import com.garvolix.insurance.bean.Ins;
import com.garvolix.insurance.bean.PriceCompareAsc;
import com.garvolix.insurance.bean.PriceCompareDesc;
import com.garvolix.insurance.bean.QuotedPrice;
import com.garvolix.insurance.bean.QuotedPriceResult;
import com.garvolix.insurance.bean.ScoreCompareAsc;
import com.garvolix.insurance.bean.ScoreCompareDesc;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 保险价格页
 * 
 */
public class InsPrice extends Activity {

	private ToggleButton order_by_price, order_by_grade;

	// 服务对比入口
	private LinearLayout insurance_price_service_compare_ll;

	private ListView insurancePriceListView;
	private InsurancePriceListViewAdapter insurancePriceListViewAdapter;

	private TextView title;
	private Button leftBtn;
	private Button rightBtn;

	/**
	 * Held by the adapter as well, so the sort toggles and the quote loader refill or reorder this
	 * same object instead of replacing it.
	 */
	private List<QuotedPrice> quotedPrices = new ArrayList<QuotedPrice>();

	/**
	 * Rebuilt from the hasChecked flags on each compare tap, then sent to ServiceCompare.
	 */
	private List<QuotedPrice> selectedQuotes = new ArrayList<QuotedPrice>();
	private TextView insurance_price_selected_compare_count;
	private Animation scaleAnimation;

	private AppContext appContext;
	private Dialog dialog;

	private String[] companyNameSortArray = new String[0];// 公司名称排序
	private List<String[]> serviceCompanySortList = new ArrayList<String[]>();// 横向滚动数据
	private String insList = "";

	/**
	 * Only the checked items from the launching intent, copied in by initDatas; shared with the
	 * adapter and forwarded to both follow-up screens.
	 */
	private List<Ins> mIns = new ArrayList<Ins>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ins_price);

		initView();

		initDatas();
	}

	/**
	 * Called from the handler once a quote response arrives; the isShowing check allows the call
	 * even if the dialog was never shown or already closed.
	 */
	private void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initView() {

		dialog = new LoadingDialog(this, R.style.loading_style);

		initTitle();

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);

		order_by_price = (ToggleButton) findViewById(R.id.order_by_price);
		order_by_grade = (ToggleButton) findViewById(R.id.order_by_grade);

		insurance_price_service_compare_ll = (LinearLayout) findViewById(R.id.insurance_price_service_compare_ll);
		insurance_price_selected_compare_count = (TextView) findViewById(R.id.insurance_price_selected_compare_count);

		insurancePriceListView = (ListView) findViewById(R.id.insurance_price_listview);

		insurancePriceListViewAdapter = new InsurancePriceListViewAdapter(this,
				quotedPrices, mIns);
		insurancePriceListView.setAdapter(insurancePriceListViewAdapter);

		insurancePriceListViewAdapter
				.setOnBuyClickListener(new InsurancePriceListViewAdapter.OnBuyClickListener() {

					@Override
					public void onCheckChangedListener(CheckBox cb) {
						// The new state is written to the quote first so the count includes it.
						// With three quotes already checked, checking a fourth gives 4, which
						// reverts both the model flag and the checkbox.
						int selectedCount = 0;
						QuotedPrice quotedPrice = (QuotedPrice) cb.getTag();
						quotedPrice.setHasChecked(cb.isChecked());

						for (QuotedPrice qPrice : quotedPrices) {
							if (qPrice.isHasChecked()) {
								selectedCount++;
							}
						}

						// 最多选择3家对比，超出则撤销本次勾选
						if (selectedCount > 3) {
							quotedPrice.setHasChecked(!cb.isChecked());
							cb.setChecked(!cb.isChecked());
							Toast.makeText(InsPrice.this,
									R.string.service_compare_count_large,
									Toast.LENGTH_LONG).show();
						} else {
							insurance_price_selected_compare_count
									.setText(selectedCount + "");
							// A count of 0 uses a separate badge background from any positive
							// count.
							if (selectedCount == 0) {
								insurance_price_selected_compare_count
										.setBackgroundResource(R.drawable.selected_duty_num_0);
							} else {
								insurance_price_selected_compare_count
										.setBackgroundResource(R.drawable.selected_duty_num);
							}
							insurance_price_selected_compare_count
									.startAnimation(scaleAnimation);
						}

					}

					@Override
					public void onBuyClick(QuotedPrice quotedPrice) {
						Intent intent = new Intent();
						intent.setClass(InsPrice.this, PurchaseDetail.class);
						intent.putExtra("quotedPrice", quotedPrice);
						// mIns is cast to Serializable because it is declared as a List; the
						// concrete ArrayList is what actually gets serialized.
						intent.putExtra("mIns", (Serializable) mIns);
						InsPrice.this.startActivity(intent);
					}
				});

		insurancePriceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position is treated as an index into quotedPrices, so the tapped row's
						// detail toggles and every other row collapses, leaving at most one
						// expanded.
						int indes = 0;
						for (QuotedPrice quotedPrice : quotedPrices) {
							if (indes == position) {
								quotedPrice.setShowDetail(!quotedPrice
										.isShowDetail());
							} else {
								quotedPrice.setShowDetail(false);
							}
							indes++;
						}
						insurancePriceListViewAdapter.notifyDataSetChanged();
					}

				});

	}

	private void initDatas() {

		appContext = (AppContext) this.getApplication();

		order_by_price
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The grade toggle is unchecked before sorting because its listener
							// re-sorts the list. Sorting afterwards leaves the price order in
							// place.
							if (order_by_grade.isChecked()) {
								order_by_grade.setChecked(false);
							}
							// Checked sorts with PriceCompareDesc and unchecked with
							// PriceCompareAsc; either way the list is reordered in place.
							Collections.sort(quotedPrices,
									new PriceCompareDesc());
							insurancePriceListViewAdapter.notifyDataSetChanged();
						} else {
							Collections.sort(quotedPrices,
									new PriceCompareAsc());
							insurancePriceListViewAdapter.notifyDataSetChanged();
						}
						MobclickAgent.onEvent(InsPrice.this, "quote_sort");

					}
				});

		order_by_grade
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Clearing the price toggle runs its listener, which sorts by price,
							// so the score sort below must come after it to take effect.
							if (order_by_price.isChecked()) {
								order_by_price.setChecked(false);
							}
							Collections.sort(quotedPrices,
									new ScoreCompareDesc());
							insurancePriceListViewAdapter.notifyDataSetChanged();
						} else {
							Collections.sort(quotedPrices,
									new ScoreCompareAsc());
							insurancePriceListViewAdapter.notifyDataSetChanged();
						}
						MobclickAgent.onEvent(InsPrice.this, "score_sort");

					}
				});

		insurance_price_service_compare_ll
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selection is rebuilt from scratch so quotes unchecked since the last
						// tap drop out.
						selectedQuotes.clear();

						StringBuilder sb = new StringBuilder("");
						for (QuotedPrice quotedPrice : quotedPrices) {
							if (quotedPrice.isHasChecked()) {
								sb.append(quotedPrice.getCompanyId()).append(
										"-");
								selectedQuotes.add(quotedPrice);
							}
						}

						// Between two and three quotes are accepted; any other count shows a toast
						// and stays on this screen.
						if (selectedQuotes.size() < 2) {
							Toast.makeText(InsPrice.this,
									R.string.service_compare_count,
									Toast.LENGTH_LONG).show();
						} else if (selectedQuotes.size() > 3) {
							Toast.makeText(InsPrice.this,
									R.string.service_compare_count_large,
									Toast.LENGTH_LONG).show();
						} else {
							MobclickAgent.onEvent(InsPrice.this,
									"services_compare");
							Intent intent = new Intent();
							// The selected quotes are put in ascending price order before they are
							// sent.
							Collections.sort(selectedQuotes,
									new PriceCompareAsc());
							intent.setClass(InsPrice.this,
									ServiceCompare.class);
							intent.putExtra("selectedQuotes",
									(Serializable) selectedQuotes);
							intent.putExtra("mIns", (Serializable) mIns);
							InsPrice.this.startActivity(intent);
						}

					}
				});

		// 调用异步任务，获取报价数据
		dialog.show();
		// insList and the "mIns" list come from the launching intent; the list must be present,
		// since its iterator is used directly.
		insList = getIntent().getStringExtra("insList");
		List<Ins> temp = (List<Ins>) getIntent().getSerializableExtra("mIns");
		Iterator<Ins> iterator = temp.iterator();
		// Unchecked items are removed through the iterator, which allows removal while looping
		// without a ConcurrentModificationException.
		while (iterator.hasNext()) {
			Ins ins = iterator.next();
			if (!ins.isChecked()) {
				iterator.remove();
			}
		}

		// Appended rather than assigned so the adapter, which holds mIns, sees the filtered items.
		mIns.addAll(temp);

		// The request uses values cached on the application object; its result comes back through
		// mHandler, which closes the dialog shown above.
		UIHelper.operateGetQuotedPriceResult(appContext,
				appContext.cacheRegion, Integer.valueOf(appContext.cacheVersionId),
				appContext.cacheTimesValue, insList, mHandler);

	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the activity, and the list and views it touches are updated there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 HANDLER_TYPE_GET_QUOTEDPRICE: 报价加载; what 1: 成功, 3: 失败
			if (msg.arg1 == AppConstant.HANDLER_TYPE_GET_QUOTEDPRICE) {
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:

					QuotedPriceResult quotePriceResult = (QuotedPriceResult) msg.obj;
					if (quotePriceResult != null) {
						List<QuotedPrice> qPrices = quotePriceResult
								.getQuotedPrices();
						// The list is refilled in place because the adapter holds this object.
						quotedPrices.clear();
						quotedPrices.addAll(qPrices);

						// 价格排名
						Collections.sort(quotedPrices, new PriceCompareAsc());
						// Ranks are 1-based and taken after the ascending price sort; quotes
						// priced 900, 1200 and 1500 get 1, 2 and 3, and each rank stays with its
						// quote when the toggles reorder the list later.
						for (int i = 0; i < quotedPrices.size(); i++) {
							quotedPrices.get(i).setIndexPriceAsc(i + 1);
						}

						insurancePriceListViewAdapter.notifyDataSetChanged();
					}

					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(InsPrice.this);
					break;
				}

				// The dialog is dismissed for every what value under arg1
				// HANDLER_TYPE_GET_QUOTEDPRICE, including ones not matched above.
				dismissDialog();
			}

		}

	};

	/**
	 * The right title button is hidden but kept in the layout, and the left button closes this
	 * screen.
	 */
	protected void initTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		rightBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.ins_price);
		leftBtn.setText(R.string.back);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InsPrice.this.finish();
			}
		});
	}

	/**
	 * 初始化横向数据滚动
	 */
	private void initServiceCompanySortList() {
		// 组织数据
		companyNameSortArray = new String[selectedQuotes.size() + 1];
		// With two selected quotes, both arrays have three cells. The name row is a blank cell
		// followed by the two company names, and the price row is its label followed by each
		// quote's price rank. Only the price row is added to the list.
		serviceCompanySortList.clear();
		
		String[] priceSortArray = new String[companyNameSortArray.length];
		for (int i = 0; i < companyNameSortArray.length; i++) {
			if (i == 0) {
				companyNameSortArray[i] = "";
				priceSortArray[i] = "价格排名";
			} else {
				QuotedPrice quotedPrice = selectedQuotes.get(i - 1);
				companyNameSortArray[i] = quotedPrice.getCompanyName();
				priceSortArray[i] = quotedPrice.getIndexPriceAsc() + "";
			}
		}
		serviceCompanySortList.add(priceSortArray);
	}

}
