/*
 * Runs the car-insurance quote screen, where the user picks a city, a car and one of seven
 * coverage packages before moving on to duty selection. onCreate builds the views first, then
 * reads the location and the cached region into the shared AppContext. The city picker and car
 * picker return through onActivityResult, which writes their choices into AppContext. GPS fixes
 * are turned into a "lat,lng" reverse-geocode request whose reply comes back to mHandler and may
 * fill in the region. The next-step button reads all of this shared state and either opens
 * DutySelectActivity or plays an error animation that points at what is missing.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.soltadex.widget.gallery.ImageAdapter;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.AddressInfo;
import com.garvolix.insurance.bean.AddressInfoResult;
import com.garvolix.insurance.bean.City;
import com.garvolix.insurance.common.SHSharedPreferences;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

public class MessageCollection extends Activity {

	/**
	 * Log tag for every message below, including those logged from the inner listener and the
	 * handler.
	 */
	private static final String TAG = MessageCollection.class.getSimpleName();
	
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	
	private TextView  car_type_select_hint;
	private ImageView car_type_ok;
	private ImageView car_type_info;
	private TextView car_type_textview_vendor;
	private TextView car_type_textview_used;
	private RelativeLayout carCategoty;
	
	private ImageAdapter adapter;
	private Gallery gallery;
	
	private TextView message_collection_hint;
	/**
	 * Seven hints, one per package; the gallery listener indexes this array with position % 7, so
	 * its length must stay 7.
	 */
	private String[] mHints = {"左右滑动选择您需要的套餐","只要保险公司能赔的,统统涵盖","爱车自燃、被人恶意划伤、玻璃单独破裂都赔",
			"车辆停放地无人看管,容易车辆发生盗抢事件","老司机首选 行车稳健 不常刮擦 熟悉车险理赔","驾驶技术一般 常有刮擦 不熟悉理赔",
			"熟悉车险架构 自由搭配各种责任"};
	
    private ImageView next_step_error;
	/**
	 * Labels for how many years the car has been used; onActivityResult indexes this with
	 * appContext.cacheTimesValue, which must be 0 to 5.
	 */
	private String[] timelimitDatas={"全新","使用一年","使用两年","使用三年","使用四年","使用五年"};
	private Button next_step;
    
    private AppContext appContext;
    /**
     * Region shown on the title's right button; set from the cache, the located city or a default
     * string.
     */
    private String mCurrentResion;
    /**
     * True once the car picker reports a brand outside the list; this alone satisfies the car part
     * of the next-step check.
     */
    private boolean otherBrand=false;
    private String otherPrice="";
    
    /**
     * Package index from position % 7; it stays -1 until the gallery first reports a selection.
     */
    private int selectedDuty = -1;
    
    private ImageView ins_tips_img;
    private SHSharedPreferences sharedPreferences;
    
	// ========== gps location info ========
	private LocationManager locationManager;
	private String provider;
	private MyLocationListener listener;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_collection);
		
		// initView must run first because initDatas writes to rightBtn, which initTitle looks up.
		initView();
		initDatas();
		
        MobclickAgent.onEvent(this,"carins_quote");
	}
	 
	private void initDatas(){
		
		ins_tips_img = (ImageView) findViewById(R.id.ins_tips_img);
		// The tip image is shown until it is tapped once; the tap stores "ins_first" so the tip
		// stays hidden on later visits.
		sharedPreferences = new SHSharedPreferences(this,"intance");
		Boolean tuan_first = sharedPreferences.getBoolValue("ins_first");
		if(tuan_first == false){
			ins_tips_img.setVisibility(View.VISIBLE);
			ins_tips_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ins_tips_img.setVisibility(View.GONE);
				   sharedPreferences.putBoolValue("ins_first",true);
				}
			});
		}
		else{
			ins_tips_img.setVisibility(View.GONE);
		}
		
		this.appContext = (AppContext)getApplication();
		
	    // 设置查询条件
	    Criteria criteria = new Criteria();
		listener = new MyLocationListener();
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria with enabledOnly false lets the best provider be picked even if it is
		// switched off; the last fix is read only when the GPS provider is enabled.
		provider = locationManager.getBestProvider(criteria, false);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager.getLastKnownLocation(provider);
		    // Initialize the location fields
		    if (location != null) {
		    	Log.i(TAG, "+++++++ Location is available ++++++");
		    	// Feeding the cached fix straight to the listener starts the reverse-geocode
		    	// request now, without waiting for onResume's updates.
		    	listener.onLocationChanged(location);
		    } else {
		    	Log.i(TAG, "+++++++ Location is null ++++++");
		    }
		} else {
			Log.i(TAG, "+++++++ Location not available ++++++");
		}
		
	    // Precedence is cached region, then located city, then the init_location string; the
	    // choice is written back so later screens see the same region.
	    if(StringUtils.isEmpty(appContext.cacheRegion ))
	    {
	    	if(!StringUtils.isEmpty(appContext.mCurrentLocationCity))
	    	{
	    		mCurrentResion = appContext.mCurrentLocationCity;
	    	}
	    	else
	    	{
	    	   mCurrentResion = getString(R.string.init_location);
	    	}
	    	
	    	appContext.cacheRegion = mCurrentResion;
	    }
	    else{
	    	mCurrentResion = appContext.cacheRegion;
	    }
	    rightBtn.setText(mCurrentResion);
	}
	
	private void initView()
	{
		initTitle();
		initCarType();
		initInsuranceType();
		initNextStep();
	}
	
	private void initTitle(){
		this.leftBtn = (Button)this.findViewById(R.id.title_left);
		leftBtn.setText(R.string.main_page);
		this.rightBtn = (Button)this.findViewById(R.id.title_right);
		this.title = (TextView)this.findViewById(R.id.title_title);
		
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageCollection.this.finish();
			}
		});
		Drawable arrowDrawable = getResources().getDrawable(R.drawable.arrow_down);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight()); 
		rightBtn.setCompoundDrawables(null, null, arrowDrawable, null);
		rightBtn.setGravity(Gravity.CENTER);
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageCollection.this, CityListActivity.class);
				// The chosen city comes back in onActivityResult under CITY_REQ/CITY_RES.
				startActivityForResult(intent, AppConstant.CITY_REQ);
				MessageCollection.this.overridePendingTransition(R.anim.up_incoming, R.anim.up_outgoing);
			}
		});
		title.setText(R.string.message_collection);
	}
	
	/**
	 * 
	 * 选择车型
	 */
	private void initCarType(){
		carCategoty = (RelativeLayout) findViewById(R.id.car_type_rl);
		carCategoty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageCollection.this,SelectCarCategoty.class);
				// The car picker fills AppContext fields and returns the otherBrand and otherPrice
				// extras, handled in onActivityResult.
				startActivityForResult(intent,AppConstant.CAR_TYPE_REQ);
			}
		});
		car_type_select_hint = (TextView) findViewById(R.id.car_type_select_hint);
		car_type_textview_vendor = (TextView) findViewById(R.id.car_type_textview_vendor);
		car_type_textview_used = (TextView) findViewById(R.id.car_type_textview_used);
		car_type_ok = (ImageView) findViewById(R.id.car_type_ok);
		car_type_info = (ImageView) findViewById(R.id.car_type_info);
	}
	
	/**
	 * 点击下一步
	 */
	private void initNextStep(){
		next_step_error = (ImageView) findViewById(R.id.next_step_error);
		next_step= (Button) findViewById(R.id.next_step);
		next_step.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving on needs a package other than 0 and either the car version id, version
				// name and region all non-empty or an other-brand car; selectedDuty -1 passes the
				// first test.
				if(selectedDuty != 0 && ((appContext.cacheVersionId.length() != 0 && appContext.cacheVersionName.length() != 0 && appContext.cacheRegion.length() != 0) || otherBrand)){
					Intent intent = new Intent();
					intent.setClass(MessageCollection.this, DutySelectActivity.class);
					intent.putExtra("selectedDuty", selectedDuty);
					intent.putExtra("otherPrice", otherPrice);
					startActivity(intent);
				}
				else
				{
					Animation animation = AnimationUtils.loadAnimation(MessageCollection.this, R.anim.duty_error);
					next_step.startAnimation(animation);
					// The listener is attached after startAnimation, but it still gets
					// onAnimationStart because the start is reported when the first frame is
					// drawn.
					animation.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						     // A missing car takes priority: only the car error is shown, even if
						     // package 0 is also selected.
						     if ((appContext.cacheVersionId.length() == 0 || appContext.cacheVersionName.length() == 0 || appContext.cacheRegion.length() == 0) && !otherBrand) 
							 {   
								 next_step.setBackgroundResource(R.drawable.button_error);
								 next_step.setText("");
								 next_step_error.setVisibility(View.VISIBLE);
								 next_step_error.setImageResource(R.drawable.error_pls_select_car_type);
							     car_type_ok.setImageResource(R.drawable.car_type_error);
							     car_type_select_hint.setVisibility(View.VISIBLE);
							     car_type_textview_vendor.setVisibility(View.GONE);
							     car_type_textview_used.setVisibility(View.GONE);
						     }
						     else 
						     {
						    	 // With the car complete, package 0 is the only remaining reason
						    	 // to fail, so the adapter is told to mark the gallery as in
						    	 // error.
						    	 if(selectedDuty == 0){
						    		 next_step.setBackgroundResource(R.drawable.button_error);
							    	 next_step.setText("");
							    	 next_step_error.setVisibility(View.VISIBLE);
							    	 next_step_error.setImageResource(R.drawable.error_pls_select_duty);
							    	 adapter.setIsError(true);
						    	 }
						     }		
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// At the end the button is restored, and the same car test decides
							// which error marker to clear.
							next_step.setBackgroundResource(R.drawable.button_step);
							next_step.setText(R.string.next_step);
							next_step_error.setVisibility(View.GONE);
							  
							if  ((appContext.cacheVersionId.length() != 0 && appContext.cacheVersionName.length() != 0 && appContext.cacheRegion.length() != 0) || otherBrand) 
							{   
							    	 if(selectedDuty == 0){
							    		 adapter.setIsError(false);
							    	 }
						    }
						    else 
						    {
						    	 car_type_ok.setImageResource(R.drawable.car_type_begin);
						    }
							
						}
					});
				}
			}
		});
	}
	
	/**
	 * 初始化保险类型
	 */
	private void initInsuranceType(){
		adapter = new ImageAdapter(this);
		gallery = (Gallery)findViewById(R.id.set_menu);
		gallery.setAdapter(adapter);
		// With callbacks off during a fling, onItemSelected fires once when the fling stops, not
		// for each item passed.
		gallery.setCallbackDuringFling(false);
		// 从中间位置开始，以便左右循环滑动
		gallery.setSelection(Integer.MAX_VALUE / 2);
		gallery.setAnimationDuration(100);
		
		gallery.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				 adapter.setSelectItem(position);
				 // Adapter positions repeat every seven items; position 1073741825 gives package 2
				 // and hint 2.
				 selectedDuty = position % 7;
				 message_collection_hint.setText(mHints[position % 7]);
				 gallery.invalidate();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Looked up here and used later by the selection listener above.
		message_collection_hint = (TextView) findViewById(R.id.message_collection_hint);
		gallery.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the gallery's own scrolling.
				return false;
			}
		});
	}
	
	 /*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request and result pairs: CITY_REQ/CITY_RES is the city picker and
        // CAR_TYPE_REQ/CAR_TYPE_RES the car picker. data is read without a null check on these
        // codes.
        if( requestCode == AppConstant.CITY_REQ && resultCode == AppConstant.CITY_RES)
    	{
        	String cityName = data.getStringExtra("cityName");
        	appContext.cacheRegion = cityName;
        	if(appContext.getmCities() != null && appContext.getmCities().size() > 0)
        	{
	        	// Finds the id of the chosen city by name; if several cities share the name, the
	        	// last one wins, and with no match the old cacheRegionId is kept.
	        	Iterator<City> it = appContext.getmCities().iterator();
	    		while(it.hasNext()){
	     			City city = it.next();
	     			if(appContext.cacheRegion.equals(city.getName())){
	     				appContext.cacheRegionId = city.getId()+"";
	     			}
	     		}
        	}
        	
		 	mCurrentResion = cityName ;
		 	// mCurrentResion takes the returned name even when it is null or empty, but the button
		 	// keeps its old text in that case.
		 	if(cityName !=null && !cityName.equals("")) rightBtn.setText(cityName);
    	}
        else if( requestCode == AppConstant.CAR_TYPE_REQ && resultCode == AppConstant.CAR_TYPE_RES)
        {
        	car_type_select_hint.setVisibility(View.GONE);
			car_type_textview_vendor.setVisibility(View.VISIBLE);
			car_type_textview_used.setVisibility(View.VISIBLE);
        	
			// A missing "otherBrand" extra counts as a listed car.
			otherBrand = data.getBooleanExtra("otherBrand",false);
        	otherPrice = data.getStringExtra("otherPrice");
        	if(!otherBrand){
        		// The listed-car view is filled only when the picker left a car model in
        		// AppContext; the icon comes from the image helper's cache, so it is blank if it
        		// was never downloaded.
        		if(this.appContext.cacheCarModel != null)
             	{
        			car_type_ok.setImageResource(R.drawable.car_type_ok);
        			car_type_info.setImageBitmap(UrlImageViewHelper.getCachedBitmap("http://img.example" + this.appContext.cacheCarModel.getImage()));
        			car_type_textview_vendor.setText(this.appContext.cacheVersion.getModelsVersion());
        			car_type_textview_used.setText(getString(R.string.info_input_used_years_text,timelimitDatas[this.appContext.cacheTimesValue]));
             	}
        	}
        	else{
        		car_type_ok.setImageResource(R.drawable.car_type_begin);
    			car_type_info.setImageResource(R.drawable.other_car_category);
    			// Shows the entered price, for example "15" gives 其它品牌:15万.
    			car_type_textview_vendor.setText("其它品牌:"+otherPrice+"万");
    			car_type_textview_used.setText(getString(R.string.info_input_used_years_text,timelimitDatas[this.appContext.cacheTimesValue]));
        	}
        	
        }
    }
	/*
	 *  定义一个位置监听器，用于监听坐标的变化
	 */
  public class MyLocationListener implements LocationListener {
	    @Override
	    public void onLocationChanged(Location location) {
	      // Initialize the location fields
	      if (location != null) {
	        Log.i(TAG, "-++++++++++++++++++++ Location changed : Lat: "
	            + location.getLatitude() + " Lng: " + location.getLongitude());
	        
	        appContext.latitude = location.getLatitude();
	        appContext.longitude = location.getLongitude();
	        
	       // Each fix becomes a "latitude,longitude" string such as "31.2,121.5"; the reply goes
	       // to mHandler on this activity.
	       UIHelper.operateGetAddressInfo(appContext, new StringBuilder()
	              .append(location.getLatitude()).append(",")
	              .append(location.getLongitude()).toString(),"true",mHandler);
	          
	      } else {
	        Log.i(TAG, "-++++++++++++++++++++ Location changed , but location is null");
	      }
	    }
	    @Override
	    public void onProviderDisabled(String provider) {
	    }
	    @Override
	    public void onProviderEnabled(String provider) {
	    }
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    }
	  }
  
  
  @Override
  protected void onResume() {
	super.onResume();
	// Updates arrive at most every 400 ms and only after moving at least 1 m; they run only
	// between onResume and onPause.
	locationManager.requestLocationUpdates(provider, 400, 1, listener);//开启监听
	
	// Redraws the gallery so its selection and error marks show after returning from another
	// screen.
	gallery.invalidate();
  }
  @Override
  protected void onPause() {
	super.onPause();
	locationManager.removeUpdates(listener);//关闭监听
  }
  
  /**
   * Reverse geocoding replies: arg1 HANDLER_TYPE_GET_ADDRESS marks them, what 1 carries an
   * AddressInfoResult in obj, and what 3 means the request failed.
   */
  private Handler mHandler = new Handler()
  {	
		public void handleMessage(Message msg)
		{
			switch(msg.arg1)
			{
			    case AppConstant.HANDLER_TYPE_GET_ADDRESS:  // 根据经纬度服务
				  switch(msg.what)
				  {
				        case AppConstant.HANDLER_TYPE_SUCESS:
				        	AddressInfoResult addressInfoResult = (AddressInfoResult)msg.obj;
				        	if(addressInfoResult != null)
				        	{
				        		if("OK".equalsIgnoreCase(addressInfoResult.getStatus()))
				        		{
				        			AddressInfo addressInfo = addressInfoResult.getAddressInfo();
				        			// The district from the reply becomes the located city. The
				        			// region is filled only when it is still empty, so a user's
				        			// choice is never replaced.
				        			appContext.mCurrentLocationCity = addressInfo.getDistrict();
				        			if(appContext.cacheRegion == null ||	appContext.cacheRegion.length() == 0)
				        			{
				        				appContext.cacheRegion = appContext.mCurrentLocationCity ;
				        				if(appContext.getmCities() != null && appContext.getmCities().size() > 0)
				        	        	{
				        					Iterator<City> it = appContext.getmCities().iterator();
				        		    		while(it.hasNext()){
				        		     			City city = it.next();
				        		     			if(appContext.cacheRegion.equals(city.getName())){
				        		     				appContext.cacheRegionId = city.getId()+"";
				        		     			}
				        		     		}
				        	        	}

				        			}
				        			Log.i(TAG, "--------current location city=" + appContext.mCurrentLocationCity + "------");
				        		} else {
				        			Log.i(TAG, "--------根据经纬度获取地区失败------");
				        		}
				        	} else {
				        		Log.i(TAG, "--------根据经纬度获取地区为空------");
				        	}
				        	break;
				        case AppConstant.HANDLER_TYPE_ERROR:
				  	        Log.i(TAG, "--------根据经纬度获取地区出现异常------");
			        		break;
				  }
				  break;
			 
			}
		}
	};
}
