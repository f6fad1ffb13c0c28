/*
 * Shows two tabs of deal lists, TuanListActivity and GroupTuanListActivity, embedded as child
 * activities through a LocalActivityManager and each given city_id when created, with radio
 * buttons switching between them. The title bar's right button shows the current region and opens
 * CityListActivity; a chosen city updates the shared AppContext and re-runs onCreate to rebuild
 * the tabs. A GPS fix is turned into an address lookup through UIHelper, and the district in the
 * reply reaches appContext.mCurrentLocationCity through mHandler. Lifecycle calls are forwarded to
 * the manager, and onRestart refreshes whichever tab is selected.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.AddressInfo;
import com.garvolix.insurance.bean.AddressInfoResult;
import com.garvolix.insurance.bean.City;
import com.garvolix.insurance.common.SHSharedPreferences;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.umeng.analytics.MobclickAgent;

public class TuanMainActivity extends Activity {
	/**
	 * Callback with a single refresh method; onRestart calls a method of the same name on the
	 * embedded list activities.
	 */
	public interface RefershListener{
		public void onRefersh();
	}
	
	private static final String TAG = MessageCollection.class.getSimpleName();
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;

	private TabHost tabHost;  
	private LocalActivityManager lam;
	/**
	 * Kept so onActivityResult can re-run onCreate with the same bundle.
	 */
	private Bundle savedInstanceState;
	
	/**
	 * Used as both tab tag and indicator text, and as the id under which TabHost starts the tab's
	 * activity in lam, which is how onRestart finds it.
	 */
	private String TUAN="tuan";
	private String GROUPTUAN="groupTuan";
	
	private RadioGroup tuan_main_radio;
	
	private AppContext appContext;
	private String mCurrentResion;
	
	/**
	 * Read only when setTabView creates the tabs, so a new value needs the tabs rebuilt; a result
	 * without the extra resets it to 1.
	 */
	public int city_id=1;
	
	/**
	 * Tracks the selected radio button; starts true to match the initial radio_tuan check.
	 */
	private Boolean isTuan=true;
	
	//定位上需要使用到的对象 
	private LocationManager locationManager;
	private String provider;
	private MyLocationListener listener;
	

	//第一次使用的提示图层
	private ImageView tuan_tips_img;
	
	private SHSharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setTitle finds rightBtn and initView finds tuan_tips_img, and
		// initData writes to both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_main);
		this.savedInstanceState = savedInstanceState;
		setTitle();
		initView(savedInstanceState);
		initData();

		MobclickAgent.onEvent(this,"carins_tuan");

	}

	private void initData(){
		// tuan_first stays false until the tips image is tapped once, so the overlay shows on
		// every visit until then.
		sharedPreferences=new SHSharedPreferences(this,"intance");
		Boolean tuan_first=sharedPreferences.getBoolValue("tuan_first");
		
		if (!tuan_first) {
			tuan_tips_img.setVisibility(View.VISIBLE);
			tuan_tips_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tuan_tips_img.setVisibility(View.GONE);
					sharedPreferences.putBoolValue("tuan_first", true);
				}
			});
		}else{
			tuan_tips_img.setVisibility(View.GONE);
		}
		
		appContext=(AppContext)getApplication();
		Criteria criteria=new Criteria();
		listener=new MyLocationListener();
		locationManager=(LocationManager)getSystemService(LOCATION_SERVICE);
		// Criteria is empty and enabledOnly is false, so the provider returned may be one that is
		// currently disabled.
		provider=locationManager.getBestProvider(criteria, false);
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Location location=locationManager.getLastKnownLocation(provider);
			// Feeding the cached fix to the listener starts an address lookup; a reply queued on
			// mHandler is handled only after this method returns, so the check below sees the
			// earlier mCurrentLocationCity.
			if(location!=null)
				listener.onLocationChanged(location);
		}
		// Priority: cached region, then located city, then the default string; e.g. empty
		// cacheRegion with a located district shows that district and caches it.
		if (StringUtils.isEmpty(appContext.cacheRegion)) {
			if (!StringUtils.isEmpty(appContext.mCurrentLocationCity)) {
				//如果缓存城市为空，当前定位城市不为空，则显示当前定位城市
				mCurrentResion = appContext.mCurrentLocationCity;
			}else {
				//当前定位城市为空，则使用默认城市
				mCurrentResion=this.getString(R.string.init_location);
			}
		}else {
			//如果当前城市的缓存不为空，则默认显示当前城市
			mCurrentResion=appContext.cacheRegion;
		}
		//将当前城市信息缓存入Application
		appContext.cacheRegion=mCurrentResion;
		rightBtn.setText(mCurrentResion);
	}


	
	private void setTitle(){
		leftBtn=(Button)findViewById(R.id.title_left);
		leftBtn.setText(R.string.main_page);
		rightBtn=(Button)findViewById(R.id.title_right);
		title=(TextView)findViewById(R.id.title_title);
		
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size first.
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		   
		rightBtn.setCompoundDrawables(null, null, drawable, null);
		rightBtn.setGravity(Gravity.CENTER);
		
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TuanMainActivity.this, CityListActivity.class);
				// The chosen city comes back in onActivityResult under CITY_REQ.
				startActivityForResult(intent, AppConstant.CITY_REQ);
				overridePendingTransition(R.anim.up_incoming,R.anim.up_outgoing);
			}
		});
		
		title.setText(R.string.main_ins_tuan_title);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CITY_REQ is the request code used when opening CityListActivity in setTitle, and only
		// result code CITY_RES carries a chosen city.
		if (requestCode == AppConstant.CITY_REQ && resultCode == AppConstant.CITY_RES) {
			String cityName = data.getStringExtra("cityName");
			appContext.cacheRegion = cityName;
			if (appContext.getmCities()!=null &&appContext.getmCities().size()>0) {
				// No break: with duplicate names the last match sets cacheRegionId, and with no
				// match the previous id is kept.
				for (City city : appContext.getmCities()) {
					if (appContext.cacheRegion.equals(city.getName())) {
						appContext.cacheRegionId = city.getId()+"";
					}
				}
			}
			mCurrentResion=cityName;
			city_id=data.getIntExtra("city_id", 1);
			// An empty or null name leaves the button text unchanged, though cacheRegion and
			// mCurrentResion still take it.
			if (cityName != null && !cityName.equals("")) {
				rightBtn.setText(cityName);
			}
			// Re-running onCreate rebuilds the layout and both tabs, so the list activities get
			// the newly chosen city_id; setTabView reads city_id only when a tab is created. The old
			// tabs are destroyed first.
			lam.dispatchDestroy(true);
			onCreate(savedInstanceState);
		}
	}
	
	private void initView(Bundle savedInstanceState){
		tuan_tips_img=(ImageView)findViewById(R.id.tuan_tips_img);
		tabHost=(TabHost)findViewById(R.id.tabhost);
		// singleMode false lets both tab activities stay alive in the manager at once.
		lam = new LocalActivityManager(this,false);
		// The manager must be created before TabHost.setup uses it.
		lam.dispatchCreate(savedInstanceState); //初始化lam
		tabHost.setup(lam); //将lam传入tabHost
		
		setTabView();
	}
	
	private void setTabView(){
		TabSpec ts1 = tabHost.newTabSpec(TUAN).setIndicator(TUAN);
		ts1.setContent(new Intent(TuanMainActivity.this,TuanListActivity.class).putExtra("city_id", city_id));//装载
        tabHost.addTab(ts1); //添加tab1
        
        TabSpec ts2 = tabHost.newTabSpec(GROUPTUAN).setIndicator(GROUPTUAN);
        ts2.setContent(new Intent(TuanMainActivity.this,GroupTuanListActivity.class).putExtra("city_id", city_id));
        tabHost.addTab(ts2); //添加tab2
        
        
        tuan_main_radio=(RadioGroup)findViewById(R.id.tuan_main_radio);
        // The listener is attached after this check, so the initial selection does not run it; the
        // first tab added is current by default.
        tuan_main_radio.check(R.id.radio_tuan);    
        
        tuan_main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	switch (checkedId) {
				  case R.id.radio_tuan :
					  	isTuan=true;
		                // Checking the id that is already checked returns at once in RadioGroup,
		                // so this does not call the listener again.
		                tuan_main_radio.check(R.id.radio_tuan);
		                tabHost.setCurrentTabByTag(TUAN);
		                break;
				  case R.id.radio_grouptuan:
					  	 isTuan=false;
			             tuan_main_radio.check(R.id.radio_grouptuan);
			             tabHost.setCurrentTabByTag(GROUPTUAN);
					  break;
				}
            }
        });
	}
	
	/**
	 * Used both as the registered update listener and, from initData, called directly with the
	 * last known fix.
	 */
	public class MyLocationListener implements LocationListener{

		@Override
		public void onLocationChanged(Location location) {
			if(location!=null){
				appContext.latitude=location.getLatitude();
				appContext.longitude=location.getLongitude();	
				// Coordinates are sent as "latitude,longitude", e.g. 31.2 and 121.5 give
				// "31.2,121.5"; the reply arrives in mHandler.
				UIHelper.operateGetAddressInfo(appContext, location.getLatitude()+","+location.getLongitude(), "true", mHandler);	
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
		// Updates come at most every 400 ms and after 1 metre of movement, only while the screen
		// is resumed; onPause removes them.
		locationManager.requestLocationUpdates(provider, 400, 1, listener);
		// The tab activities follow this screen's state through lam.
		lam.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(listener);
		// Passing isFinishing lets the embedded activities pause as finishing or not, matching
		// this screen.
		lam.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lam.dispatchDestroy(isFinishing());
	}
	
	//处理根据经纬度获取地区的结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with arg1 HANDLER_TYPE_GET_ADDRESS are handled. Within them, what 1
			// carries an AddressInfoResult in obj and what 3 is logged as a failure.
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_GET_ADDRESS:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					AddressInfoResult addressInfoResult = (AddressInfoResult) msg.obj;
					if (addressInfoResult != null) {
						// Only a status of "OK", in any letter case, updates the located city,
						// which initData uses when no region is cached.
						if ("OK".equalsIgnoreCase(addressInfoResult.getStatus())) {
							AddressInfo addressInfo = addressInfoResult
									.getAddressInfo();
							appContext.mCurrentLocationCity = addressInfo.getDistrict();
							appContext.mCurrentLocationCity = addressInfo
									.getDistrict();
						} else {
							Log.i(TAG,
									"--------根据经纬度获取地区失败------");
						}
					} else {
						Log.i(TAG,
								"--------根据经纬度获取地区为空------");
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					Log.i(TAG,
							"--------根据经纬度获取地区出现异常------");
					break;

				}
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes only the tab tracked by isTuan, looking its activity up in lam by the tag it
		// was started under.
		if (isTuan) {
			((TuanListActivity) lam.getActivity(TUAN)).onRefersh();
		}else {
			((GroupTuanListActivity) lam.getActivity(GROUPTUAN)).onRefersh();
		}
	}
	

	
}
