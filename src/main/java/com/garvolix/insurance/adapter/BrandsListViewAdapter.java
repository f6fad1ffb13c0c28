/*
 * Backs a brand list whose rows show a name, a logo and, when a row's upper-cased initial differs
 * from the row before it, a section header with that initial. getView works out headers, logos and
 * the highlighted row from the brand list and the position stored by setClickedItem. The
 * section-index methods map a fixed "#" plus A–Z table to the first row with that initial and
 * back, so the fast-scroll jumps assume the list is already grouped by initial.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Brand;
import com.garvolix.insurance.common.StringUtils;

import java.util.List;

public class BrandsListViewAdapter extends BaseAdapter implements SectionIndexer, Filterable {
	private LayoutInflater mLayoutInflater;
	private List<Brand> mBrands;
	private boolean mFilterFlag = false;
	/**
	 * -1 matches no row, because positions start at 0, so no row is highlighted until
	 * setClickedItem is called.
	 */
	private int currentClicked=-1;
	
	/**
	 * The index is the section number: "#" is 0 and "A" is 1, so an initial of "c" upper-cases to
	 * "C" and maps to section 3.
	 */
	private String[] sections = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	public BrandsListViewAdapter(Context context, List<Brand> brands) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mBrands = brands;
	}
	
	/**
	 * notifyDataSetChanged makes the list call getView again, so the old highlight is cleared and
	 * the new one is drawn.
	 */
	public void setClickedItem(int postion){
		this.currentClicked=postion;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mBrands != null ? mBrands.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBrands != null ? mBrands.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a brand if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		Brand brand = mBrands.get(position);
		// A recycled row keeps its view holder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listview_brand_item_layout, null);
			listItemView = new ListItemView();
			listItemView.header = (LinearLayout) convertView.findViewById(R.id.search_section);
			listItemView.indexWordView = (TextView) listItemView.header.findViewById(R.id.index_word);
			listItemView.carLogoView = (ImageView) convertView.findViewById(R.id.car_logo);
			listItemView.carNameView = (TextView) convertView.findViewById(R.id.car_name);
			listItemView.brandItem = (LinearLayout) convertView.findViewById(R.id.brand_item);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The initial is compared upper-cased, so for initials "a", "A", "b" the header "A" shows
		// on row 0, is hidden on row 1 and "B" shows on row 2.
		if (!mFilterFlag) {
			if (brand.getInitias() != null) {
				String firstChar = brand.getInitias().toUpperCase();
				if (position == 0) {
					setSection(listItemView, brand);
				} else {
					Brand preItem = mBrands.get(position - 1);
					// A previous row with no initial reads as "NULL", so this row starts a section.
					String preFirstChar = String.valueOf(preItem.getInitias()).toUpperCase();
					if (!firstChar.equals(preFirstChar)) {
						setSection(listItemView, brand);
					} else {
						// A recycled row may still show an earlier header, so each branch that
						// needs no header hides it explicitly.
						listItemView.header.setVisibility(View.GONE);
					}
				}
			} else {
				listItemView.header.setVisibility(View.GONE);
			}
		} else {
			listItemView.header.setVisibility(View.GONE);
		}

		// Both branches set a background, so a recycled row that was highlighted does not keep the
		// focused look.
		if(currentClicked==position){
			listItemView.brandItem.setBackgroundResource(R.drawable.listview_brand_item_bg_focused);
		}else{
			listItemView.brandItem.setBackgroundResource(R.drawable.listview_brand_item_style);
		}
		listItemView.carNameView.setText(brand.getName());
		// getLetters must not be null here; brands whose letters are "#" always get the fixed
		// "other" category drawable instead of a downloaded logo.
		if(brand.getLetters().equals("#")){
			listItemView.carLogoView.setImageResource(R.drawable.other_car_category);
		}else if(StringUtils.isEmpty(brand.getLogo())||"null".equalsIgnoreCase(brand.getLogo())){
			// An empty logo, or the literal text "null", clears the image so a recycled row does
			// not show the previous brand's logo.
			listItemView.carLogoView.setImageDrawable(null);
		}else{
			// The logo field is a path appended to a fixed host prefix, and UrlImageViewHelper
			// loads the image into the view.
			UrlImageViewHelper.setUrlDrawable(listItemView.carLogoView, "http://images.example"+brand.getLogo());
		}
		return convertView;
	}

	private void setSection(ListItemView listItemView, Brand brand) {
		String word = brand.getInitias().toUpperCase();
		listItemView.indexWordView.setText(word);
		listItemView.header.setVisibility(View.VISIBLE);
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose upper-cased initial equals the section's
		// letter; a letter with no brands, or a null list, gives -1.
		if(mBrands!=null){
			for (int i = 0; i < mBrands.size(); i++) {
				Brand item = mBrands.get(i);
				if (item.getInitias()!= null) {
					String firstChar = item.getInitias().toUpperCase();
					if (firstChar.equals(sections[section])) {
						return i;
					}
				}
			}
			return -1;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		Brand item = mBrands.get(position);
		// A null initial becomes the text "NULL", which matches no section, so the method returns
		// 0 ("#"); so does any initial that is not "#" or a single letter A–Z.
		String firstChar = String.valueOf(item.getInitias()).toUpperCase();
		for(int i = 0; i < sections.length; i++) {
			if(firstChar.equals(sections[i])) {
				return i;
			}
		}
		return 0;
	}

	static class ListItemView {
		private LinearLayout header;
		private TextView indexWordView;
		private ImageView carLogoView;
		private TextView carNameView;
		private LinearLayout brandItem;
	}

	private ArrayFilter filter;

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ArrayFilter();
		}
		return filter;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
		}
	}
}
