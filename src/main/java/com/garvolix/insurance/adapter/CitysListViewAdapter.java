/*
 * Backs a city list that puts a header with the upper-cased initial above the first row of each
 * run of equal initials, in the same way as the brand list. Unlike the brand list, its section
 * letters come from the data: getSections collects the distinct initials of all cities in
 * first-character order. getPositionForSection and getSectionForPosition read the sections array
 * that getSections fills, so getSections has to run before either of them.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.City;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class CitysListViewAdapter extends BaseAdapter implements SectionIndexer, Filterable {
	private LayoutInflater mLayoutInflater;
	private List<City> mCitys;
	private boolean mFilterFlag = false;
	/**
	 * Stays null until getSections finds at least one city, and keeps its last value if a later
	 * call finds none.
	 */
	private String[] sections;
	private TreeSet<String> allAlphabet;
	public CitysListViewAdapter(Context context, List<City> citys) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mCitys = citys;
	}
	@Override
	public int getCount() {
		return mCitys != null ? mCitys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCitys != null ? mCitys.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		City city = mCitys.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listview_city_item_layout, null);
			listItemView = new ListItemView();
			listItemView.header = (LinearLayout) convertView.findViewById(R.id.search_section);
			listItemView.indexWordView = (TextView) listItemView.header.findViewById(R.id.index_word);
			listItemView.cityNameView = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Equal initials only hide the header when those cities sit next to each other, so the
		// list must already be grouped by initial.
		if (!mFilterFlag) {
			if (city.getInitias() != null) {
				String firstChar = city.getInitias().toUpperCase();
				if (position == 0) {
					setSection(listItemView, city);
				} else {
					City preItem = mCitys.get(position - 1);
					String preFirstChar = String.valueOf(preItem.getInitias()).toUpperCase();
					if (!firstChar.equals(preFirstChar)) {
						setSection(listItemView, city);
					} else {
						listItemView.header.setVisibility(View.GONE);
					}
				}
			} else {
				// The header is hidden explicitly because a recycled row may still show one from
				// an earlier city.
				listItemView.header.setVisibility(View.GONE);
			}
		} else {
			listItemView.header.setVisibility(View.GONE);
		}

		listItemView.cityNameView.setText(city.getName());
		return convertView;
	}

	private void setSection(ListItemView listItemView, City city) {
		String word = city.getInitias().toUpperCase();
		listItemView.indexWordView.setText(word);
		listItemView.header.setVisibility(View.VISIBLE);
	}
	
	@Override
	public Object[] getSections() {
		// The set is rebuilt on every call, so sections always reflect the current list contents.
		allAlphabet=new TreeSet<String>(new Comparator<String>() {
			@Override
			public int compare(String object1, String object2) {
				// Only the first character is compared, so initials that share a first character
				// count as duplicates and only one is kept; every initial must be non-null and
				// non-empty, or toUpperCase or charAt throws.
				return object1.charAt(0)-object2.charAt(0);
			}
		});
		for (City city : mCitys) {
			allAlphabet.add(city.getInitias().toUpperCase());
		}
		// Example: initials "s", "B", "S" become the set {"B", "S"}, so sections is ["B", "S"] and
		// "S" is section 1.
		if(allAlphabet!=null&&allAlphabet.size()>0){
			Object[] temps=allAlphabet.toArray();
			sections=new String[temps.length];
			for(int i=0;i<temps.length;i++){
				sections[i]=(String)temps[i];
			}
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if(mCitys!=null){
			for (int i = 0; i < mCitys.size(); i++) {
				City city = mCitys.get(i);
				if (city.getInitias()!= null) {
					String firstChar = city.getInitias().toUpperCase();
					// sections must already be filled by getSections, otherwise this index lookup
					// fails on a null array.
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
		City city = mCitys.get(position);
		// An initial missing from sections falls through to 0, the first letter in the list.
		String firstChar = city.getInitias().toUpperCase();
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
		private TextView cityNameView;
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
