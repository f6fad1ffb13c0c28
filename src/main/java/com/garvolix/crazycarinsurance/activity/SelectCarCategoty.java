/*
 * A four-page picker Activity. The user chooses a car brand, then a model from the brand's vendor
 * groups (or types a price for the "#" other-brand entry), then a version, then a usage period,
 * and the choices go back to the caller through setResult. curStep (0 to 3) is the shared page
 * index: click handlers set it and call setAndPlayAnimation, and the shared animation listener
 * then calls toStep(curStep) to show only that page and highlight the step headers. Brand, vendor
 * and version requests go through UIHelper and answer on mHandler, which refills the lists behind
 * the adapters and dismisses the loading dialog. Each selection is also written to the
 * application-wide AppContext as it is made.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.BrandsListViewAdapter;
import com.garvolix.insurance.adapter.CarmodelListViewAdapter;
import com.garvolix.insurance.adapter.VendorListViewAdapter;
import com.garvolix.insurance.bean.Brand;
import com.garvolix.insurance.bean.BrandCompareAsc;
import com.garvolix.insurance.bean.BrandResult;
import com.garvolix.insurance.bean.Model;
import com.garvolix.insurance.bean.Vendor;
import com.garvolix.insurance.bean.VendorResult;
import com.garvolix.insurance.bean.Version;
import com.garvolix.insurance.bean.VersionResult;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.VendorListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCarCategoty extends Activity {	
	private Button title_left;
	private TextView title_title;

	private ImageView car_brand_bg ;
	private ImageView car_type_bg;
	private ImageView years_limit_bg;

	private TextView car_brand_text ;
	private TextView car_type_text ;
	private TextView years_limit_text;
	
	private ImageView car_mod_pic ;
	private TextView car_mod_type ; 
	private TextView car_mod_price;
	
	private ImageView car_year_limit_pic;
	private TextView car_year_limit_type;
	private TextView car_year_limit_detail;
	/**
	 * The four pages, indexed by step: 0 brand list, 1 vendor/model list, 2 model detail with
	 * version list or other-brand price entry, 3 usage period. toStep and setAndPlayAnimation
	 * index this array with curStep, so curStep must stay within 0 to 3.
	 */
	private RelativeLayout relativeLayout[] = new RelativeLayout[4];
	
	private ListView  brandListView;
	private VendorListView vendorListView;
	private ListView carmodelListView;
	private ListView  yearLimitListview;
	
	private BrandsListViewAdapter brandsListViewAdapter;
	private VendorListViewAdapter vendorListViewAdapter;	
	private CarmodelListViewAdapter carmodelListViewAdapter;
	private ArrayAdapter<String> yearLimitAdapter;
	
	/**
	 * These lists are handed to the adapters in initView and refilled in place by mHandler, so the
	 * adapters see new data after notifyDataSetChanged.
	 */
	private List<Brand>  mBrands = new ArrayList<Brand>();
	private List<Vendor>  mVendors = new ArrayList<Vendor>();
	private List<Version>  mVersions = new ArrayList<Version>();
	
	/**
	 * Set by the vendor child click. The version click also reads its image, and versions are only
	 * requested after a child click, so it is set by then.
	 */
	private Model selectedCarVendor ;
	private Version selectedCarModel ;
	
	/**
	 * The clicked position in this array is stored as cacheTimesValue, so the order of entries is
	 * part of what the caller receives.
	 */
	private String  timelimitDatas[] = {"全新","使用一年","使用两年","使用三年","使用四年","使用五年"};
	
	private RelativeLayout car_type_detail_dedeicated_brand;
	private LinearLayout car_type_detail_other_brand;
	
	private EditText car_mod_price_input_other;
	private Button car_mod_button_next_other;
	
	/**
	 * Filled only from the other-brand price field; the result intent carries it only when it is
	 * non-empty.
	 */
	private String otherPrice;
	
	private Dialog dialog;
	private AppContext appContext;
	/**
	 * Read by setAndPlayAnimation when called and again by toStep when an animation ends, so
	 * handlers set it before starting the animation.
	 */
	private int curStep = 0;
	/**
	 * True after the "#" brand entry is clicked; it selects the price-entry layout on page 2 and
	 * makes back navigation skip page 1.
	 */
	private boolean otherBrand = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_categoty);
		initView();
		initDatas();
		MobclickAgent.onEvent(this, "model_selection");
	}
	
	/**
	 * Looks up the two alternative layouts of page 2 and the price input used for the other-brand
	 * path.
	 */
	private void initOtherBrand(){
		car_type_detail_dedeicated_brand = (RelativeLayout)findViewById(R.id.car_type_detail_dedeicated_brand);
		car_type_detail_other_brand = (LinearLayout)findViewById(R.id.car_type_detail_other_brand);
		car_mod_price_input_other = (EditText)findViewById(R.id.car_mod_price_input_other);
		car_mod_button_next_other = (Button)findViewById(R.id.car_mod_button_next_other);
	}
	
	private void initView(){
		title_left = (Button)findViewById(R.id.title_left);
		title_left.setOnClickListener(btnListener);
		
		View right = findViewById(R.id.title_right);
		right.setVisibility(View.INVISIBLE);
		
		title_title = (TextView)findViewById(R.id.title_title);
		title_title.setText(R.string.select_car_type);
		
		car_brand_bg = (ImageView)findViewById(R.id.car_brand_bg);
		car_type_bg = (ImageView)findViewById(R.id.car_type_bg);
		years_limit_bg = (ImageView)findViewById(R.id.years_limit_bg);
		
		car_brand_text = (TextView)findViewById(R.id.car_brand_text) ;
		car_type_text = (TextView)findViewById(R.id.car_type_text) ;
		years_limit_text =(TextView)findViewById(R.id.years_limit_text);
		
		car_mod_pic = (ImageView)findViewById(R.id.car_mod_pic);
		car_mod_type = (TextView)findViewById(R.id.car_mod_type) ; 
		car_mod_price = (TextView)findViewById(R.id.car_mod_price);
		
		car_year_limit_pic = (ImageView)findViewById(R.id.car_year_limit_pic);
		car_year_limit_type = (TextView)findViewById(R.id.car_year_limit_type);
		car_year_limit_detail = (TextView)findViewById(R.id.car_year_limit_detail);
		
		relativeLayout[0] = (RelativeLayout)findViewById(R.id.car_brand);
		relativeLayout[1] = (RelativeLayout)findViewById(R.id.car_type);
		relativeLayout[2] = (RelativeLayout)findViewById(R.id.car_type_detail);
		relativeLayout[3] = (RelativeLayout)findViewById(R.id.years_limit);	
		
		brandListView = (ListView)findViewById(R.id.brands_listview);
		brandsListViewAdapter = new BrandsListViewAdapter(this,this.mBrands);
		brandListView.setAdapter(brandsListViewAdapter);
		
		vendorListView = (VendorListView)findViewById(R.id.vendor_listview);
		vendorListViewAdapter = new VendorListViewAdapter(this,this.mVendors);
		vendorListView.setAdapter(vendorListViewAdapter);
		
		carmodelListView = (ListView)findViewById(R.id.carmodel_listview);		
		carmodelListViewAdapter = new CarmodelListViewAdapter(this,this.mVersions);
		carmodelListView.setAdapter(carmodelListViewAdapter);
		
		initOtherBrand();
		
		yearLimitListview = (ListView)findViewById(R.id.year_limit_listview);
		yearLimitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, timelimitDatas);
		yearLimitListview.setSelector(R.drawable.listview_brand_item_style);
		yearLimitListview.setAdapter(yearLimitAdapter);
		
		// Clicking "#" (the entry mHandler appends) jumps straight to page 2 without a vendor
		// request; any other brand moves to page 1 and requests that brand's vendors.
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				if( mBrands.get(position).getLetters().equals("#")){
					curStep = 2;
					otherBrand = true;
					setAndPlayAnimation(exitToLeft,enterFromRight);
				}
				else{
					otherBrand = false;
					curStep = 1;
					setAndPlayAnimation(exitToLeft,enterFromRight);
					UIHelper.operateGetVendor(appContext, mBrands.get(position).getBrandId(), mHandler);
					// Dismissed by mHandler when the GET_VENDORS reply arrives, whatever its
					// outcome.
					dialog.show();
				}
			}
		});
		
		// Returning true consumes the group click, so groups cannot be collapsed; mHandler expands
		// each one after loading.
		vendorListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}		 
		});
		
		vendorListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				curStep = 2;
				setAndPlayAnimation(exitToLeft,enterFromRight);
				
				// Group is the vendor, child is its model; the model is also cached on AppContext
				// for other screens.
				selectedCarVendor = mVendors.get(groupPosition).getModels().get(childPosition);
				appContext.cacheCarModel = selectedCarVendor;
				String modelId = selectedCarVendor.getModelId();
				UIHelper.operateGetVersion(appContext, modelId, mHandler);

				// Takes the picture from UrlImageViewHelper's cache instead of starting a load.
				car_mod_pic.setImageBitmap(UrlImageViewHelper.getCachedBitmap("http://img.example" + selectedCarVendor.getImage()));
				car_mod_type.setText(selectedCarVendor.getName());			
				// Prices are divided by 10000 before formatting, so a price of 125000 shows as
				// 12.5 in the car_model_price_no string.
				car_mod_price.setText(getString(R.string.car_model_price_no,selectedCarVendor.getPriceL()/10000d,selectedCarVendor.getPriceH()/10000d));
				dialog.show();
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
		
		// Version chosen on page 2; moves to page 3 and fills its header from the chosen version
		// and the model picked earlier.
		carmodelListView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				curStep = 3;
				setAndPlayAnimation(exitToLeft,enterFromRight);
				selectedCarModel = mVersions.get(position);
				appContext.cacheVersion = selectedCarModel;
				// Versions carry no image here, so the page 3 picture is the model's picture.
				car_year_limit_pic.setImageBitmap(UrlImageViewHelper.getCachedBitmap("http://img.example" + selectedCarVendor.getImage()));
				
				String version = selectedCarModel.getModelsVersion();
				// Splits the version at its first space: "2013款 1.6L" gives "2013款" here and "
				// 1.6L" (leading space kept) below. A version with no space is shown whole here.
				int space = version.contains(" ") ? version.indexOf(" ") : version.length();
				car_year_limit_type.setText(version.substring(0, space));
				car_year_limit_detail.setText(version.substring(space));
				// The id and full version text go to AppContext; the other-brand path writes "0"
				// and its label into the same fields instead.
				appContext.cacheVersionId = selectedCarModel.getVersionId();
				appContext.cacheVersionName = selectedCarModel.getModelsVersion();
			}
		});
		
		// The last page: the clicked usage position is cached and the activity closes with its
		// result.
		yearLimitListview.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//SAVE SELECTED TIME LIMIT
				appContext.cacheTimesValue = position;
				
				//返回回到上级！
				Intent intent = new Intent();
				// otherBrand lets the caller tell a real version choice from a typed price.
				intent.putExtra("otherBrand", otherBrand);
				if(otherPrice != null && otherPrice.length() > 0){
					intent.putExtra("otherPrice", otherPrice);
				}
				
				// The caller identifies this result by code CAR_TYPE_RES.
				setResult(AppConstant.CAR_TYPE_RES, intent);
				// The chosen values are on AppContext, so only otherBrand and otherPrice travel in
				// the intent.
				SelectCarCategoty.this.finish();
				
			}
		});
	}
	

	
	/**
	 * Creates the dialog and animations, shows page 0, then fills the brand list from AppContext
	 * when it is non-empty or requests it otherwise.
	 */
	private void initDatas(){
		dialog = new LoadingDialog(this, R.style.loading_style);
		initAnim();
		curStep = 0;
		// At step 0 setAndPlayAnimation only starts the second animation, so the null first
		// argument is never used.
		setAndPlayAnimation(null, enterFromRight);
		
		appContext = (AppContext)getApplication();
		if( appContext.mCacheBrands.size() ==0)
		{
			dialog.show();
			 UIHelper.operateGetBrands(appContext, mHandler);
		}
		else
		{
			mBrands.clear();
			// The cached list already ends with the "#" entry added by mHandler, so it is copied
			// as is.
			mBrands.addAll(appContext.mCacheBrands);
			brandsListViewAdapter.notifyDataSetChanged();
		}	
	}
	/**
	 * One instance of each animation is shared by every page; starting it on another view reuses
	 * it.
	 */
	private Animation enterFromRight,exitToLeft ;
	private Animation enterFromLeft,exitToRight;
	
	private void initAnim() {
		enterFromRight = AnimationUtils.loadAnimation(this, R.anim.open_from_right);
		exitToLeft = AnimationUtils.loadAnimation(this, R.anim.open_to_left);
		
		// enterFromLeft and exitToRight serve back navigation; forward moves use enterFromRight
		// and exitToLeft.
		enterFromLeft = AnimationUtils.loadAnimation(this, R.anim.exit_to_right);
		exitToRight = AnimationUtils.loadAnimation(this, R.anim.exit_from_left);
		
		// All four share one listener, so every finished animation calls toStep; with two
		// animations per move toStep runs twice with the same settings.
		enterFromRight.setAnimationListener(animationListener);
		exitToLeft.setAnimationListener(animationListener);
		enterFromLeft.setAnimationListener(animationListener);
		exitToRight.setAnimationListener(animationListener);
	}	
	
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Uses curStep as it is when the animation ends, not when it started.
			toStep(curStep);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};
	
	/**
	 * Shows only the page for step and marks the headers; steps 1 and 2 share the middle header.
	 */
	private void toStep(int step){
		relativeLayout[0].setVisibility(step == 0 ?View.VISIBLE:View.GONE);
		relativeLayout[1].setVisibility(step == 1 ?View.VISIBLE:View.GONE);	
		relativeLayout[2].setVisibility(step == 2 ?View.VISIBLE:View.GONE);	
		relativeLayout[3].setVisibility(step == 3 ?View.VISIBLE:View.GONE);	
		// step change
		car_brand_bg.setImageResource( step == 0 ? R.drawable.step_bg_selected : R.drawable.step_bg_unselected);
		car_type_bg.setImageResource(  step ==1 || step ==2 ? R.drawable.step_bg_selected : R.drawable.step_bg_unselected);
		years_limit_bg.setImageResource(  step == 3 ? R.drawable.step_bg_selected : R.drawable.step_bg_unselected);
		
		car_brand_text.setTextColor(this.getResources().getColor(step == 0 ? android.R.color.black:android.R.color.darker_gray));
		car_type_text.setTextColor(this.getResources().getColor((step ==1 || step ==2)  ? android.R.color.black:android.R.color.darker_gray));
		years_limit_text.setTextColor(this.getResources().getColor(step == 3 ? android.R.color.black:android.R.color.darker_gray));
		
		// On the other-brand path the price form replaces the model detail, and its button
		// listener is set again each time, replacing the earlier one.
		if(step == 2 ){
			if( otherBrand){
				car_type_detail_dedeicated_brand.setVisibility(View.GONE);
				car_type_detail_other_brand.setVisibility(View.VISIBLE);
				
				car_mod_button_next_other.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						otherPrice = car_mod_price_input_other.getEditableText().toString();
						
						// Only empty input is rejected; any other text is accepted as is and shown
						// with the 万元 suffix.
						if( otherPrice== null || otherPrice.length()==0)
						{
							Toast.makeText(SelectCarCategoty.this, "请输入购车价格", Toast.LENGTH_SHORT).show();
						}
						else
						{
							curStep = 3;
							setAndPlayAnimation(exitToLeft,enterFromRight);
							
							car_year_limit_pic.setImageResource(R.drawable.other_brand);
							car_year_limit_type.setText("其它品牌");
							car_year_limit_detail.setText(otherPrice+"万元");
							// Marks the other-brand choice on AppContext in place of a real
							// version id and name.
							appContext.cacheVersionId ="0";
							appContext.cacheVersionName = "其它品牌";
							// Hides the soft keyboard opened for the price field.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
							imm.hideSoftInputFromWindow(car_mod_price_input_other.getWindowToken(), 0);  
						}
					}
				});
				
			}
			else
			{
				car_type_detail_dedeicated_brand.setVisibility(View.VISIBLE);
				car_type_detail_other_brand.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void setAndPlayAnimation(Animation fAnimation,Animation sAnimation){
		// Animates the page before curStep out and curStep in. For the other-brand jump from 0 to
		// 2 this animates page 1 rather than page 0; going back to 0, only page 0 animates. The page
		// at curStep is shown first, so its animation runs and ends even when it was hidden.
		relativeLayout[curStep].setVisibility(View.VISIBLE);
		if(curStep >0){
			relativeLayout[curStep-1].startAnimation(fAnimation);
			relativeLayout[curStep].startAnimation(sAnimation);
		}
		else if(curStep ==0){
			relativeLayout[curStep].startAnimation(sAnimation);
		}
	}
		
	View.OnClickListener btnListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Back on page 0 finishes without calling setResult.
			if(curStep == 0)SelectCarCategoty.this.finish();
			else if(curStep >0 ){
				
				// On the other-brand path page 1 was never used, so back from page 2 lands on 0:
				// curStep 2 becomes 1, then 0. From page 3 it goes to 2, the price form.
				if( otherBrand){
					curStep--;
					
					// other brands have no vendor step, so go straight back to brand selection
					if( curStep ==1)
					{
						curStep = 0;
					}
				}
				else{
					curStep--;
				}
				// With curStep already lowered, page curStep-1 gets enterFromLeft and page curStep
				// gets exitToRight; at 0 only page 0 animates. toStep then hides all other pages.
				setAndPlayAnimation(enterFromLeft,exitToRight);
			}
		}
	};

	/**
	 * msg.arg1 names the request (brands, vendors, versions) and msg.what its outcome; every
	 * branch dismisses the dialog after handling.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.arg1 == AppConstant.HANDLER_TYPE_GET_BRANDS )
			{
				switch (msg.what){
				case AppConstant.HANDLER_TYPE_SUCESS:
					//Success and update the UI
					BrandResult result = (BrandResult)msg.obj;
					List<Brand> brands = result.getBrands();
					mBrands.clear();
					
					// Synthetic "#" entry with id "-1" added after sorting, so it stays last; the
					// brand click recognises it by its "#" letters.
					Brand els = new Brand();
					els.setBrandId("-1");
					els.setInitias("#");
					els.setLetters("#");
					els.setName("其它品牌");
					
					// The cache keeps the brands sorted as below plus the "#" entry at the end.
					// initDatas copies it as is.
					appContext.mCacheBrands.clear();
					appContext.mCacheBrands.addAll(brands);
					Collections.sort(appContext.mCacheBrands, new BrandCompareAsc());
					
					mBrands.addAll(brands);
					Collections.sort(mBrands, new BrandCompareAsc());
					appContext.mCacheBrands.add(els);
					mBrands.add(els);
					
					if( brandsListViewAdapter != null){
						brandsListViewAdapter.notifyDataSetChanged();
					}
					break;
				case AppConstant.HANDLER_TYPE_FAIL:
					break;
				// For errors msg.obj is an AppException that shows its own toast; a FAIL outcome
				// changes nothing.
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException)msg.obj).makeToast(SelectCarCategoty.this);
					break;
				}
				dismissDialog();
			}
			else if( msg.arg1 ==AppConstant.HANDLER_TYPE_GET_VENDORS )
			{
				switch (msg.what)
				{
				case AppConstant.HANDLER_TYPE_SUCESS:
					VendorResult result = (VendorResult)msg.obj;
					mVendors.clear();
					// A null result leaves the vendor list empty, since it was cleared above.
					if(result != null )
					{
						List<Vendor> vendors = result.getVendors();
						mVendors.clear();
						mVendors.addAll(vendors);
						// Groups are expanded one by one because group clicks are consumed and
						// cannot open them.
						for(int i =0;i <mVendors.size();i++)
						{
							vendorListView.expandGroup(i);
						}
					}
					
					vendorListViewAdapter.notifyDataSetChanged();
					break;
				case AppConstant.HANDLER_TYPE_FAIL:
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException)msg.obj).makeToast(SelectCarCategoty.this);
					break;
				}
				dismissDialog();
			}
			else if( msg.arg1 ==AppConstant.HANDLER_TYPE_GET_VERSION )
			{
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					VersionResult versionResult = (VersionResult)msg.obj;
					versionResult.getVersions();
					// The version list is replaced on each reply, so versions of a previously
					// chosen model do not remain.
					mVersions.clear();
					mVersions.addAll(versionResult.getVersions());
					carmodelListViewAdapter.notifyDataSetChanged();
					break;
				case AppConstant.HANDLER_TYPE_FAIL:
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException)msg.obj).makeToast(SelectCarCategoty.this);
					break;
				}
				dismissDialog();
			}
		}
	};
	/**
	 * Checks isShowing first, so a reply arriving while the dialog is already closed does nothing
	 * here.
	 */
	private void dismissDialog(){
		if(dialog.isShowing())
			dialog.dismiss();
	}
}
