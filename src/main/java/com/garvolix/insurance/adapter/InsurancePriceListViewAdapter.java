/*
 * Binds a list of QuotedPrice quotes to rows of an insurance price list, reusing each inflated row
 * through a ViewItem holder kept in the row's tag. Each bind sets every visible field again:
 * badges, company name, rating, score, price and logo, so a recycled row never shows the previous
 * quote's values. A quote flagged to show detail also expands a section with four company scores
 * and one generated row per InsOption, matched against the mIns list to add the selected extras.
 * The buy button and the checkbox report to an optional OnBuyClickListener, which is installed
 * through the setter and may be set at any time before a click.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.CompanyInfo;
import com.garvolix.insurance.bean.Ins;
import com.garvolix.insurance.bean.InsOption;
import com.garvolix.insurance.bean.QuotedPrice;
import com.garvolix.insurance.common.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InsurancePriceListViewAdapter extends BaseAdapter {
	/**
	 * Receiver for buy and check clicks; every call site tests it for null, so leaving it unset
	 * simply drops those clicks.
	 */
	private OnBuyClickListener onBuyClickListener;

	public OnBuyClickListener getOnBuyClickListener() {
		return onBuyClickListener;
	}

	public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener) {
		this.onBuyClickListener = onBuyClickListener;
	}

	/**
	 * Held by reference as passed in, so getCount, getItem and getView all read the caller's list
	 * directly.
	 */
	private List<QuotedPrice> quotedPrices;
	/**
	 * Selected insurance items, searched by name while building the detail option rows; the
	 * constructor replaces this initial empty list with the caller's list.
	 */
	private List<Ins> mIns = new ArrayList<Ins>();

	private Context mContext;
	private LayoutInflater inflater;
	private Resources resources;

	public InsurancePriceListViewAdapter(Context context,
			List<QuotedPrice> quotedPrice, List<Ins> mIns) {
		this.mContext = context;
		this.resources = context.getResources();
		this.inflater = LayoutInflater.from(context);
		this.quotedPrices = quotedPrice;
		this.mIns = mIns;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows rather than failing.
		return quotedPrices != null ? quotedPrices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return quotedPrices != null ? quotedPrices.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QuotedPrice quotedPrice = quotedPrices.get(position);
		ViewItem viewHolder;
		// Only a freshly inflated row needs its child views looked up; a recycled row brings its
		// holder back through the tag set below.
		if (convertView == null) {
			viewHolder = new ViewItem();
			convertView = inflater.inflate(R.layout.insurance_price_group, null);

			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.insurance_checked);
			viewHolder.promotions = (ImageView) convertView
					.findViewById(R.id.insurance_promotions_icon);
			viewHolder.tuan_icon = (ImageView) convertView
					.findViewById(R.id.tuan_icon);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.insurance_pic);
			viewHolder.insurance_pic_layout = (RelativeLayout) convertView
					.findViewById(R.id.insurance_pic_layout);

			viewHolder.insuranceName = (TextView) convertView
					.findViewById(R.id.insurance_name);

			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.insurance_small_ratingbar);

			viewHolder.buyBtn = (Button) convertView
					.findViewById(R.id.insurance_buy_btn);

			viewHolder.recommentScore = (TextView) convertView
					.findViewById(R.id.insurance_recomment_score);

			viewHolder.insurancePrice = (TextView) convertView
					.findViewById(R.id.insurance_price);

			viewHolder.insurance_company_detatil_ll = (LinearLayout) convertView
					.findViewById(R.id.insurance_company_detatil_ll);
			viewHolder.insurance_company_detatil_buy = (TextView) convertView
					.findViewById(R.id.insurance_company_detatil_buy);
			viewHolder.insurance_company_detatil_compansate = (TextView) convertView
					.findViewById(R.id.insurance_company_detatil_compansate);
			viewHolder.insurance_company_detatil_service = (TextView) convertView
					.findViewById(R.id.insurance_company_detatil_service);
			viewHolder.insurance_company_detatil_goon = (TextView) convertView
					.findViewById(R.id.insurance_company_detatil_goon);
			viewHolder.insurance_company_detatil_price = (LinearLayout) convertView
					.findViewById(R.id.insurance_company_detatil_price);
			viewHolder.insurance_company_detatil_priviliage_ll = (LinearLayout) convertView
					.findViewById(R.id.insurance_company_detatil_priviliage_ll);
			viewHolder.insurance_company_detatil_priviliage_content = (TextView) convertView
					.findViewById(R.id.insurance_company_detatil_priviliage_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewItem) convertView.getTag();

		}

		// The promotion badge appears only for the exact string "1"; a null or any other value
		// hides it, which also resets a recycled row.
		if ("1".equals(quotedPrice.getOnSale())) {
			viewHolder.promotions.setVisibility(View.VISIBLE);
		} else {
			viewHolder.promotions.setVisibility(View.GONE);
		}

		if (quotedPrice.getTuan() == 1) {
			viewHolder.tuan_icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tuan_icon.setVisibility(View.GONE);
		}

		// The checkbox only mirrors the quote's stored flag; the click handler passes the CheckBox
		// itself to the listener, which is expected to update the quote and refresh the list.
		viewHolder.checkBox.setChecked(quotedPrice.isHasChecked());
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (null != onBuyClickListener) {
					onBuyClickListener.onCheckChangedListener(cb);
				}
			}
		});
		// The tag is reset on every bind so that a recycled checkbox always carries the quote it
		// currently shows, letting the listener recover that quote from the CheckBox alone.
		viewHolder.checkBox.setTag(quotedPrice);
		final ViewItem item = viewHolder;
		// Tapping the logo area forwards to the checkbox's performClick, which toggles it and runs
		// the same click handler as a direct tap.
		viewHolder.insurance_pic_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.checkBox.performClick();
			}
		});
		// The quote is captured as a final local, so the buy callback always receives the quote
		// bound at this position.
		viewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != onBuyClickListener) {
					onBuyClickListener.onBuyClick(quotedPrice);
				}
			}
		});

		viewHolder.insuranceName.setText(quotedPrice.getCompanyName());
		viewHolder.ratingBar.setRating(quotedPrice.getRecommond());
		viewHolder.recommentScore.setText(""
				+StringUtils.getOneDecimalPointDouble(quotedPrice.getOverall()));
		viewHolder.insurancePrice.setText(""+StringUtils.getTwoDecimalPointDouble(quotedPrice.getPrice()));

		// A logo path is loaded only when it is non-empty and not the literal text "null" in any
		// case; the path is appended to a fixed base address.
		if (!StringUtils.isEmpty(quotedPrice.getCompanyLogo())&&!"null".equalsIgnoreCase(quotedPrice.getCompanyLogo())) {
			UrlImageViewHelper.setUrlDrawable(viewHolder.imageView,
					"http://api.example"+quotedPrice.getCompanyLogo());
		} else {
			// Clearing the image keeps a recycled row from showing the previous company's logo.
			viewHolder.imageView.setImageDrawable(null);
		}

		// Detail mode needs both getCompanyInfoResult and getInsOptions to be present on the
		// quote.
		if (quotedPrice.isShowDetail()) {
			CompanyInfo companyInfo = quotedPrice.getCompanyInfoResult()
					.getCompanyInfo();
			viewHolder.insurance_company_detatil_ll.setVisibility(View.VISIBLE);
			// Each score is rounded half up to one decimal place, so a value of 3.25 is shown as
			// 3.3.
			viewHolder.insurance_company_detatil_buy.setText(""
					+ new BigDecimal(companyInfo.getBuying()).setScale(1,
							BigDecimal.ROUND_HALF_UP));
			viewHolder.insurance_company_detatil_compansate.setText(""
					+ new BigDecimal(companyInfo.getClaims()).setScale(1,
							BigDecimal.ROUND_HALF_UP));
			viewHolder.insurance_company_detatil_service.setText(""
					+ new BigDecimal(companyInfo.getValueAdded()).setScale(1,
							BigDecimal.ROUND_HALF_UP));
			viewHolder.insurance_company_detatil_goon.setText(""
					+ new BigDecimal(companyInfo.getRenewal()).setScale(1,
							BigDecimal.ROUND_HALF_UP));

			// A quote with no options hides the price block, and the loop below then adds no rows.
			List<InsOption> insOptions = quotedPrice.getInsOptions();
			viewHolder.insurance_company_detatil_price
					.setVisibility(insOptions.size() > 0 ? View.VISIBLE
							: View.GONE);
			// Clearing old rows first prevents a recycled row from piling the new option rows onto
			// the previous ones.
			viewHolder.insurance_company_detatil_price.removeAllViews();
			int i = 0;
			for (InsOption insOption : insOptions) {
				View view = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.item_insurance_company_detatil_price,
								null);
				// The divider is hidden only on the first option row (i == 0), so lines appear
				// only between rows.
				view.findViewById(
						R.id.insurance_company_detatil_price_line)
						.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
				((TextView) view
						.findViewById(R.id.insurance_company_detatil_price_name))
						.setText(insOption.getInsName());

				// Every Ins whose name equals the option name writes the extras label, so if
				// several match, the last one wins; with no match the label keeps its layout
				// default.
				for (Ins ins : mIns) {
					if (ins.getName().equals(insOption.getInsName())) {
						String ins_count = "";
						// A positive hasAcc adds a fixed label for that option.
						if (ins.getHasAcc() > 0) {
							ins_count = ins_count + "不计免赔(已选)";
						}
						// A positive covOpt appends the amount of the CovModel at index tempCovId,
						// so that index must be valid for the covModel list.
						if (ins.getCovOpt() > 0) {
							ins_count = ins_count
									+ "  保额:"
									+ ins.getCovModel()
											.get(ins.getTempCovId()).getCov();
						}
						// An empty label is hidden instead of being shown blank.
						if (ins_count.length() > 0) {
							((TextView) view
									.findViewById(R.id.insurance_company_detatil_price_ins_count))
									.setText(ins_count);
						} else {
							((TextView) view
									.findViewById(R.id.insurance_company_detatil_price_ins_count))
									.setVisibility(View.GONE);
						}
					}
				}
				((TextView) view
						.findViewById(R.id.insurance_company_detatil_price_money))
						.setText(""
								+ new BigDecimal(insOption.getPrice()).setScale(
										2, BigDecimal.ROUND_HALF_UP));
				// Option prices use two decimals rounded half up, so 12.5 appears as 12.50.
				viewHolder.insurance_company_detatil_price.addView(view);
				i++;
			}
			// The promotion text panel follows the same "1" rule as the badge and shows the
			// company's sale text.
			if("1".equals(quotedPrice.getOnSale())){
				viewHolder.insurance_company_detatil_priviliage_ll.setVisibility(View.VISIBLE);
				viewHolder.insurance_company_detatil_priviliage_content.setText(companyInfo.getSale());
			}else{
				viewHolder.insurance_company_detatil_priviliage_ll.setVisibility(View.GONE);
			}
		}else{
			// Collapsing the section covers recycled rows that were expanded for another quote.
			viewHolder.insurance_company_detatil_ll.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holder for one row's child views, created once per inflated row and stored in its tag.
	 */
	private class ViewItem {
		private CheckBox checkBox;
		private ImageView promotions;
		private ImageView tuan_icon;
		private ImageView imageView;
		private RelativeLayout insurance_pic_layout;
		private TextView insuranceName;
		private RatingBar ratingBar;
		private Button buyBtn;
		private TextView recommentScore;
		private TextView insurancePrice;

		private LinearLayout insurance_company_detatil_ll;
		private TextView insurance_company_detatil_buy;
		private TextView insurance_company_detatil_compansate;
		private TextView insurance_company_detatil_service;
		private TextView insurance_company_detatil_goon;
		private LinearLayout insurance_company_detatil_price;
		private LinearLayout insurance_company_detatil_priviliage_ll;
		private TextView insurance_company_detatil_priviliage_content;
	}

	/**
	 * Callback for row actions: onBuyClick receives the row's quote, while onCheckChangedListener
	 * receives the CheckBox, whose tag holds the quote.
	 */
	public interface OnBuyClickListener {
		public void onBuyClick(QuotedPrice quotedPrice);

		public void onCheckChangedListener(CheckBox cb);
	}
}
