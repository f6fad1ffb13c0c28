/*
 * Builds the rows of a group-buy list: an image, a name, a countdown, the remaining quota and, for
 * items with features, a swipeable feature strip with dot indicators. getView reuses rows through
 * a ListItemView holder and calls fillViewPagerData for any item with features. That method builds
 * a fresh OtherAdapter from the item's feature strings, rebuilds the dots with addPointView,
 * restores the page from the static currentPhotoPositions map keyed by row position, and links
 * page changes to the dots.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.TuanList;
import com.garvolix.insurance.common.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 团购列表
 */
public class TuanListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<TuanList> tuanListDatas = new ArrayList<TuanList>();

	public TuanListAdapter(Context context, List<TuanList> tuanListDatas) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.tuanListDatas = tuanListDatas;
	}

	@Override
	public int getCount() {
		return tuanListDatas != null ? tuanListDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tuanListDatas != null ? tuanListDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		TuanList tuanList = tuanListDatas.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tuan_list_item, parent,
					false);

			listItemView = new ListItemView();

			listItemView.tuan_item_image = (ImageView) convertView
					.findViewById(R.id.tuan_item_image);
			listItemView.tuan_item_name = (TextView) convertView
					.findViewById(R.id.tuan_item_name);

			listItemView.tuan_time_item = (TextView) convertView
					.findViewById(R.id.tuan_time_item);
			listItemView.tuan_quotas_item = (TextView) convertView
					.findViewById(R.id.tuan_quotas_item);

			listItemView.tuan_item_feature = (LinearLayout) convertView
					.findViewById(R.id.tuan_item_feature);
			listItemView.tuan_item_viewpager = (ViewPager) convertView
					.findViewById(R.id.tuan_item_viewpager);
			listItemView.tuan_item_points = (RadioGroup) convertView
					.findViewById(R.id.tuan_item_points);

			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The picture path is appended to a fixed base address, and the car placeholder drawable
		// is shown in its place until it loads.
		UrlImageViewHelper.setUrlDrawable(listItemView.tuan_item_image,
				"http://api.example"+tuanList.getPic_s(),
				R.drawable.car_pic_defaul);
		listItemView.tuan_item_name.setText(tuanList.getName());

		String timeStr = "";
		// A start time at or after now counts down to the start; otherwise the countdown runs to
		// the end time, since the two conditions cover every case.
		Date beginTime = DateUtils.getDateTime(tuanList.getStarttime());
		Date currentDate = new Date();

		if (beginTime.compareTo(currentDate) >= 0) {
			timeStr = DateUtils.getDistanceTime(tuanList.getStarttime(),
					DateUtils.getDateTimeStr(currentDate));
		} else if (beginTime.compareTo(currentDate) < 0) {
			timeStr = DateUtils.getDistanceTime(tuanList.getEndtime(),
					DateUtils.getDateTimeStr(currentDate));
		}
		listItemView.tuan_time_item.setText(timeStr);

		// Remaining places equal quotas minus participated; both must be integer strings, for
		// example quotas "10" and participated "3" give 7.
		int yueCount = Integer.parseInt(tuanList.getQuotas())
				- Integer.parseInt(tuanList.getParticipated());
		listItemView.tuan_quotas_item.setText(context.getString(
				R.string.tuan_quotas_text, yueCount));
		
		
		// Zero remaining replaces the formatted count with a fixed "full" label.
		if(yueCount==0){
			String test ="余额已满";
			listItemView.tuan_quotas_item.setText(test);
		}
		// This check runs last, so a quota of 100000 or more always shows the unlimited label,
		// even when the remaining count is zero.
		if(Integer.parseInt(tuanList.getQuotas())>=100000){
			String test ="无名额限制";
			listItemView.tuan_quotas_item.setText(test);
		}
		

		// A null or empty feature list hides the strip, so a recycled row keeps no stale pager.
		if(tuanList.getFeature()==null||tuanList.getFeature().isEmpty()){
			listItemView.tuan_item_feature.setVisibility(View.GONE);
		}else{
			listItemView.tuan_item_feature.setVisibility(View.VISIBLE);
			fillViewPagerData(position,listItemView.tuan_item_viewpager , listItemView.tuan_item_points);
		}
		
		

		return convertView;

	}

	static class ListItemView {
		public ImageView tuan_item_image;
		public TextView tuan_item_name;

		public TextView tuan_time_item;
		public TextView tuan_quotas_item;

		public LinearLayout tuan_item_feature;
		public ViewPager tuan_item_viewpager;
		public RadioGroup tuan_item_points;
	}

	
	/***************************滚动View内容填充*************************************/
	private void fillViewPagerData(int position ,ViewPager tuan_item_viewpager ,final RadioGroup tuan_item_points ){
		
		// The same list instance feeds the pager adapter, the dot count and the modulo in the page
		// listener, so all three agree on the number of pages.
		final ArrayList<String> features =  tuanListDatas.get(position).getFeature();
		OtherAdapter otherAdapter = new OtherAdapter(context, features);
		addPointView(features.size(), tuan_item_points);
		tuan_item_viewpager.setAdapter(otherAdapter);
		// Returning false does not consume the touch, so the pager still handles its own swipes.
		tuan_item_viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		
		// Expects an entry for this row position, because a missing key returns null, which cannot
		// be unboxed to an int.
		tuan_item_viewpager.setCurrentItem(currentPhotoPositions.get(position));
		tuan_item_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int positions) {
				// With 3 features, selecting page 2 checks dot 2; RadioGroup then unchecks the
				// other dots.
				View v = tuan_item_points.getChildAt(positions % features.size());
				if (v instanceof RadioButton) {
					RadioButton btn = (RadioButton) v;
					btn.setChecked(true);
				}

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

	}
	/**
	 * Static map of saved pager pages keyed by list position, shared by every instance of this
	 * adapter.
	 */
	public static HashMap<Integer , Integer> currentPhotoPositions = new HashMap<Integer, Integer>();
	/**
	 * Pager adapter over feature strings that builds one TextView per string up front and reuses
	 * those same views as pages.
	 */
	private class OtherAdapter extends PagerAdapter{
		 private Context context;
	     private LayoutInflater inflater;
	     private ArrayList<String> features;
	     private ArrayList<View> view_lists;
	     public OtherAdapter(Context context , ArrayList<String> features) {
			this.context = context;
			this.features = features;
			inflater = LayoutInflater.from(context);
			
			view_lists = new ArrayList<View>();
			
			// A TextView is created per feature, so getCount equals features.size().
			for (int i = 0; i < features.size(); i++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				view_lists.add(tv);
				
			}
		}
		@Override
		public int getCount() {
			return view_lists.size();
		}
		
		/**
		 * Identity works because instantiateItem returns the page view itself as its key object.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			
			return super.getItemPosition(object);
		}

		/**
		 * Removes the prebuilt view for that position without discarding it, so it can be added
		 * again when the page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(view_lists.get(position));
		}
		

		/**
		 * The text is set each time the page is attached; the view is the one built for this index
		 * in the constructor.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			TextView tv = (TextView) view_lists.get(position);
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(tv);
			tv.setText(features.get(position));
			return tv;
		}
		
		}
	/**
	 * Rebuilds the dot indicators in a RadioGroup: clears old dots, adds size dots and checks the
	 * first.
	 */
	private void addPointView(int size, RadioGroup rg) {
		rg.removeAllViews();
		if (size > 0) {
			RadioButton rBtn = null;
			RadioGroup.LayoutParams params = null;
			for (int i = 0; i < size; i++) {
				rBtn = new RadioButton(context);
				rBtn.setGravity(Gravity.CENTER);
				rBtn.setClickable(false);
				// The width is given in pixels; the dots are not clickable, so only page changes
				// move the selection.
				params = new RadioGroup.LayoutParams(8, RadioGroup.LayoutParams.WRAP_CONTENT);
				rBtn.setButtonDrawable(R.drawable.tuan_point);
				rg.addView(rBtn, params);
			}
		}
		// an empty feature list leaves no point to select
		View v = rg.getChildAt(0);
		// The first dot is checked as the initial selection.
		if (v instanceof RadioButton) {
			RadioButton btn = (RadioButton) v;
			btn.setChecked(true);
		}
	}
	
}
