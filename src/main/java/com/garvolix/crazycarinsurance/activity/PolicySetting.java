/*
 * Lets the user set up or edit one car-insurance policy: car model, insurer, price, expiry date
 * and whether to be reminded before expiry. The intent extra "comefrom" picks the layout. With
 * "AppNavigateBtn" the user gets the fuller my-policy layout with price, date buttons, reminder
 * box and paged value-added services of the insurer; with anything else, a short settings layout
 * with just model and insurer. initData reads stored values from shared preferences and app
 * properties, and UIHelper calls report back to mHandler, which tells operations apart by arg1 and
 * success from error by what. A save creates the policy when no policy_id is stored and updates it
 * otherwise; on success the handler writes the fields back to preferences, broadcasts
 * policy_configuration_changed and reschedules the expiry alarm.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.CorporationListViewAdapter;
import com.garvolix.insurance.adapter.SlideImageAdapter;
import com.garvolix.insurance.bean.Brand;
import com.garvolix.insurance.bean.BrandResult;
import com.garvolix.insurance.bean.Corporation;
import com.garvolix.insurance.bean.CorporationResult;
import com.garvolix.insurance.bean.MessageResult;
import com.garvolix.insurance.bean.SavePolicyResult;
import com.garvolix.insurance.bean.ServiceInfo;
import com.garvolix.insurance.bean.Version;
import com.garvolix.insurance.common.DateUtils;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.SideBar;
import com.garvolix.insurance.widget.SlideButtonLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every view wired with setOnClickListener(this) lands in onClick, which dispatches on the view
 * id.
 */
public class PolicySetting extends Activity implements View.OnClickListener {
	private static final String TAG = PolicySetting.class.getSimpleName();

	/**
	 * Id given to showDialog by the three date buttons and matched in onCreateDialog to build the
	 * expiry date picker.
	 */
	static final int DATE_DIALOG_ID = 1;
	
	private TextView brandName;
	private TextView corporationName;
	private RelativeLayout insuranceCarBrandLayout;
	private RelativeLayout insuranceCompanyLayout;
	private TextView insuranceCarBrandName;
	private TextView insuranceCorporationName;
	private Button policySureBtn;
	private RelativeLayout carBrandLayout;
	private RelativeLayout corporationLayout;
	private Button mainHeadBackBtn;
	private Button mainHeadHomeBtn;
	private TextView mainHeadTitle;
	private SideBar indexBar;
	private TextView mDialogText;
	private DisplayMetrics mDisplayMetrics;
	private boolean mShowing;
	
	private AppContext appContext;
	private LinearLayout insuranceMyPolicyContainerLayout;
	private LinearLayout policyContainerLayout;

	
	/**
	 * Filled either from appContext.mCacheBrands or from the get-brands reply; only the reply path
	 * appends the extra '其它品牌' entry with id -1.
	 */
	private List<Brand> mBrands = new ArrayList<Brand>();
	private char mPrevLetter = '.';
	
	private HideTips mHideTips = new HideTips();
	
	private PopupWindow corporationPopupWindow;
	private ListView corporationListView;
	/**
	 * The popup adapter holds this same list, so it is cleared and refilled in place; each item's
	 * isShow flag marks the one pending selection in the picker.
	 */
	private List<Corporation> mCorporations = new ArrayList<Corporation>();
	private CorporationListViewAdapter corporationListViewAdapter;
	
	/**
	 * Empty strings mean no model is chosen, which doSave rejects with a toast.
	 */
	private String currentCheckedVersionId = "";
	private String currentCheckedVersionName = "";
	/**
	 * Chosen insurer id, name and hotline; these are sent on save and written to preferences only
	 * after the server accepts it.
	 */
	private String insId = "";
	private String insName = "";
	private String ipNumber = "";
	
	private EditText priceEditText;
	private CheckBox remindCheckBox;
	private Button myPolicyCallBtn;
	private Button savePolicyBtn;
	
	private ImageView myplicyMyserviceView;
	private ImageView myServiceCloseLayout;
	private LinearLayout serviceTipsTextLayout;
	private TextView serviceTipsText;
	private FrameLayout myserviceOpenLayout;
	private LinearLayout mypolicyTimeSetLayout;
	private Button myPolicyTimeYearBtn;
	private Button myPolicyTimeMonthBtn;
	private Button myPolicyTimeDayBtn;
	// 向左翻页的按钮
	private Button chevronRightArrow;
	// 向右翻页的按钮
	private Button chevronLeftArrow;
	
	/**
	 * Expiry date fields with mMonth one-based (1 to 12), unlike Calendar.MONTH and DatePicker, so
	 * the code adds 1 when reading and subtracts 1 for the picker. They keep their prior values, 0
	 * on first load, if a stored end time fails to parse.
	 */
	private int mYear;   
	private int mMonth;  
	private int mDay; 
	
	private SlideButtonLayout mSlideLayout = null;
	/** 滑动的ViewPage */
	private ViewPager mViewPager = null;
	/** 用来存放滑动页面View */
	private ArrayList<View> mImagePageViewList = new ArrayList<View>();
	/** 滑动的适配器 */
	private SlideImageAdapter slideImageAdapter = null;
	
	private int screenWidth;
	
	private int screenHeight;
	
	private AlarmManager aManager;
	//服务的数据源
	private List<ServiceInfo> mServiceInfos = new ArrayList<ServiceInfo>();
	
	/**
	 * Price, end time and reminder flag (1 on, 0 off) as sent on save; in the settings layout
	 * there are no inputs for price or reminder, so the values loaded from preferences are sent
	 * back unchanged.
	 */
	private String policyPrice  = "";
	
	private String endTime  = "";
	private int remind = 0;
	/**
	 * Only the exact value 'AppNavigateBtn' selects the my-policy layout; any other or missing
	 * value selects the settings layout.
	 */
	private String comefrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.policy_settings_layout);

		// AppContext supplies the brand cache, the properties and the current city used later, so
		// the cast must hold for this activity to work.
		appContext = (AppContext)getApplication();
		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
		screenHeight =  getWindowManager().getDefaultDisplay().getHeight();
		
		
		// Views must be bound before initData runs, because initData writes the stored values into
		// them.
		initView();	
		
		Intent intent = getIntent();
		if (intent != null) {
			String value = intent.getStringExtra("comefrom");
			// An empty or missing extra leaves comefrom as the empty string, so the equals calls
			// below never see null.
			if (!StringUtils.isEmpty(value)) {
				comefrom = value;
			}
		}
		
		// The two containers are exclusive: one is shown and the other removed from layout.
		if (comefrom.equals("AppNavigateBtn")) {
			insuranceMyPolicyContainerLayout.setVisibility(View.VISIBLE);
			policyContainerLayout.setVisibility(View.GONE);
			
			myPolicyTimeYearBtn.requestFocus();
			myPolicyTimeYearBtn.setFocusableInTouchMode(true);
			
		} else {
			insuranceMyPolicyContainerLayout.setVisibility(View.GONE);
			policyContainerLayout.setVisibility(View.VISIBLE);
		}
		
		initData();
	}

	/**
	 * Loads brands and the stored policy into fields and views. onClick also reruns it when the
	 * brand list is empty, which re-reads every preference and overwrites any date, insurer or
	 * model the user changed but did not save.
	 */
	private void initData() {
        // An empty cache starts an asynchronous fetch; mBrands stays empty until the GET_BRANDS
        // reply reaches mHandler.
        if (appContext.mCacheBrands.size() == 0) {
        	UIHelper.operateGetBrands(appContext, mHandler);	
        } else {
        	mBrands.clear();
        	mBrands.addAll(appContext.mCacheBrands);
        }
		
		currentCheckedVersionId = appContext.getProperty("user.version_id");
		currentCheckedVersionName = appContext.getProperty("user.version_name");
		if (currentCheckedVersionId == null) {
			currentCheckedVersionId = "";
		}
		if (currentCheckedVersionName == null) {
			currentCheckedVersionName = "";
		}
		
		// A name stored as the text 'null' is treated like a missing one, and both id and name are
		// cleared so doSave will ask for a model.
		if (!StringUtils.isEmpty(currentCheckedVersionName) && !"null".equalsIgnoreCase(currentCheckedVersionName)) {
			if (comefrom.equals("AppNavigateBtn")) {
				insuranceCarBrandName.setText(currentCheckedVersionName);
			} else {
				brandName.setText(currentCheckedVersionName);    
			}
		} else {
			currentCheckedVersionId = "";
			currentCheckedVersionName = "";
		}
		
		
		String policyInsId = UIHelper.getSharedPreference(appContext, "policy_ins_id");
		Log.i(TAG, "---------- policyInsId=" + policyInsId + " ------------");
		if (!StringUtils.isEmpty(policyInsId)) {
			insId = policyInsId;
			// Only the my-policy layout shows services, so the value-added service list for the
			// stored insurer is requested only there; its reply fills the slide pages.
			if (comefrom.equals("AppNavigateBtn")) {
				UIHelper.operateGetServiceCompanyResult(2, appContext, insId + "", "增值",  mHandler);
			}
		}
		
		String policyInsName = UIHelper.getSharedPreference(appContext, "policy_ins_name");
		Log.i(TAG, "---------- policyInsName=" + policyInsName + " ------------");
		if (!StringUtils.isEmpty(policyInsName) && !"null".equalsIgnoreCase(policyInsName)) {
			insName = policyInsName;
			// The name is shown only when an insurer id is also stored, but insName is kept either
			// way and is sent on save.
			if (!StringUtils.isEmpty(insId)) {
				if (comefrom.equals("AppNavigateBtn")) {
					insuranceCorporationName.setText(insName);
				} else {
					corporationName.setText(insName);
				}
			}
		}
		
		String policyIPNumber = UIHelper.getSharedPreference(appContext, "policy_ipnumber");
		Log.i(TAG, "---------- policyIPNumber=" + policyIPNumber + " ------------");
		// Without a stored hotline the call button is greyed out and disabled; it is enabled again
		// only by choosing an insurer that has one.
		if (StringUtils.isEmpty(policyIPNumber)) {
			myPolicyCallBtn.setBackgroundResource(R.drawable.guidance_result_call_icon_normal);
			myPolicyCallBtn.setEnabled(false);
		} else {
			ipNumber = policyIPNumber;
		}
		
		String price = UIHelper.getSharedPreference(appContext, "policy_ins_price");
		policyPrice = price;
		Log.i(TAG, "---------- policyPrice=" + policyPrice + " ------------");
		
		endTime = UIHelper.getSharedPreference(appContext, "policy_end_time");
		// Parsed as yyyy-MM-dd; for a stored month of March, Calendar.MONTH gives 2 and mMonth
		// becomes 3. A parse failure is swallowed and the date fields are left as they were.
		if (!StringUtils.isEmpty(endTime)) {
			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat   sdFormat   =  new SimpleDateFormat( "yyyy-MM-dd");
			    Date   date  =   sdFormat.parse(endTime);
			    c.setTime(date);
			    mYear = c.get(Calendar.YEAR);
			    mMonth = c.get(Calendar.MONTH) + 1;
			    mDay = c.get(Calendar.DAY_OF_MONTH);
			    
			} catch (Exception e) {
				
			}
		} else {
			// With no stored end time the date starts at today.
			Calendar c = Calendar.getInstance();
		    mYear = c.get(Calendar.YEAR); //获取当前年份
		    mMonth = c.get(Calendar.MONTH) + 1;//获取当前月份
		    mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
		}
		
		remind = StringUtils.toInt(UIHelper.getSharedPreference(appContext, "policy_remind"), 0);
		Log.i(TAG, "---------- remind=" + remind + " ------------");
		
		if (comefrom.equals("AppNavigateBtn")) {
			//首页按钮不显示,因为从导航按钮跳转至此界面
			mainHeadHomeBtn.setVisibility(View.GONE);
			
			if (!StringUtils.isEmpty(policyPrice)) {
				priceEditText.setText(policyPrice);
			} 
			// The box shows as on only when remind is 1 and either no end time is stored or
			// DateUtils.beforOneMonth accepts it. If the box was unchecked, checking it fires its
			// listener, so verifyWhetherExpireTime may still clear it and show a toast.
			if (1 == remind) {
				boolean result = true;
				if (!StringUtils.isEmpty(endTime)) {
					if (!DateUtils.beforOneMonth(endTime)) {
						remindCheckBox.setChecked(false);
						result = false;
					}
				}
				remindCheckBox.setChecked(result);
			} else {
				remindCheckBox.setChecked(false);
			}
			
			// Puts the loaded or default date on the three date buttons.
			updateDisplay();
		} 
	}

	/**
	 * Binds the views of both layouts whatever one is shown, so later code can write to either;
	 * onActivityResult, for one, sets the model name in both.
	 */
	private void initView() {
		initHeadBar();
		initBody();
		initInsurancePolicyView();
		initCorporationPopupWindow();
		initBrandsPopupWindow();
	}

	private void initHeadBar() {
		mainHeadBackBtn = (Button) findViewById(R.id.title_left);
		mainHeadHomeBtn = (Button) findViewById(R.id.title_right);
		mainHeadBackBtn.setOnClickListener(this);
		
		mainHeadTitle = (TextView) findViewById(R.id.title_title);
		mainHeadTitle.setText(R.string.main_bar_info_my_policy);
		
		//默认隐藏首页按钮
		mainHeadHomeBtn.setVisibility(View.INVISIBLE);
		
		insuranceMyPolicyContainerLayout = (LinearLayout) findViewById(R.id.insurance_mypolicy_container_layout);
		policyContainerLayout = (LinearLayout) findViewById(R.id.policy_container_layout);
	}

	private void initBody() {
		brandName = (TextView) findViewById(R.id.policy_settings_car_brand_name);
		corporationName = (TextView) findViewById(R.id.policy_settings_insurace_corporation_name);
		carBrandLayout = (RelativeLayout) findViewById(R.id.policy_settings_car_brand_layout);
		corporationLayout = (RelativeLayout) findViewById(R.id.policy_settings_insurace_corporation_layout);
		
		
		// Both rows and the confirm button go to onClick, which opens the model picker, the
		// insurer popup or doSave.
		carBrandLayout.setOnClickListener(this);
		corporationLayout.setOnClickListener(this);
		
		policySureBtn = (Button) findViewById(R.id.policy_settings_sure_btn);
		policySureBtn.setOnClickListener(this);
	}
	
	
	/**
	 * Acts only when the box becomes checked. If DateUtils.befor(current time, picked date) is
	 * false it unchecks the box with an expired toast; else if DateUtils.beforOneMonth rejects the
	 * date it unchecks with an expiring-soon toast. Unchecking calls this again with false, which
	 * does nothing, so there is no loop.
	 */
	private void verifyWhetherExpireTime(boolean isChecked) {
		if (isChecked) {

			// Built without zero padding: month 3 and day 5 give a string ending in '-3-5'.
			String compareDate = mYear + "-" + mMonth + "-" + mDay;
			if (!DateUtils.befor(DateUtils.getCurrentTime(), compareDate)) {
				remindCheckBox.setChecked(false);
				Toast.makeText(PolicySetting.this, "您的车险已到期，请注意及时投保", Toast.LENGTH_SHORT).show();
			} else if (!DateUtils.beforOneMonth(compareDate)) {
				remindCheckBox.setChecked(false);
				Toast.makeText(PolicySetting.this, "您的车险将要到期，请注意及时投保", Toast.LENGTH_SHORT).show();
			}
		} 
	}

	private void initInsurancePolicyView() {
		insuranceCarBrandName = (TextView) findViewById(R.id.myinsurance_mypolicy_car_brand_name);
		insuranceCorporationName = (TextView) findViewById(R.id.corporation_name);
		
		savePolicyBtn = (Button) findViewById(R.id.myinsurance_mypolicy_sure_btn);
		myPolicyCallBtn = (Button) findViewById(R.id.mypolicy_call);
		remindCheckBox = (CheckBox) findViewById(R.id.myinsurance_mypolicy_whether_remind);
		
		// Every change of the box goes through here, including setChecked calls made by code.
		remindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				verifyWhetherExpireTime(isChecked);
			}
		});
		
		priceEditText = (EditText) findViewById(R.id.myinsurance_mypolicy_price);
		
		insuranceCarBrandLayout = (RelativeLayout) findViewById(R.id.myinsurance_mypolicy_car_brand_layout);
		insuranceCompanyLayout = (RelativeLayout) findViewById(R.id.insurance_company_layout);
		
		myplicyMyserviceView = (ImageView) findViewById(R.id.myinsurance_myplicy_myservice);
		// An empty tag marks the service panel as collapsed and 'show' as expanded; onClick
		// toggles between the two, and choosing a new insurer resets it to ''.
		myplicyMyserviceView.setTag("");
		myServiceCloseLayout = (ImageView) findViewById(R.id.myinsurance_mypolicy_myservice_close_layout);
		serviceTipsTextLayout = (LinearLayout) findViewById(R.id.mypolicy_service_tips_text_layout);
		serviceTipsText = (TextView) findViewById(R.id.mypolicy_service_tips_text);
		myserviceOpenLayout = (FrameLayout) findViewById(R.id.myinsurance_mypolicy_myservice_open_layout);
		
	
		mypolicyTimeSetLayout = (LinearLayout) findViewById(R.id.mypolicy_time_set_layout);
		myPolicyTimeYearBtn = (Button) findViewById(R.id.mypolicy_time_year_btn);
		myPolicyTimeMonthBtn = (Button) findViewById(R.id.mypolicy_time_month_btn);
		myPolicyTimeDayBtn = (Button) findViewById(R.id.mypolicy_time_day_btn);
		
		
		myPolicyCallBtn.setOnClickListener(this);
		savePolicyBtn.setOnClickListener(this);
		myplicyMyserviceView.setOnClickListener(this);
		insuranceCarBrandLayout.setOnClickListener(this);
		insuranceCompanyLayout.setOnClickListener(this);
		myPolicyTimeYearBtn.setOnClickListener(this);
		myPolicyTimeMonthBtn.setOnClickListener(this);
		myPolicyTimeDayBtn.setOnClickListener(this);
		
		initBtnSlidePageView();
	}
	
	/**
	 * 初始化按钮滑动控件
	 */
	private void initBtnSlidePageView() {
		chevronRightArrow = (Button) findViewById(R.id.mypolicy_chevron_right_arrow);
		chevronLeftArrow = (Button) findViewById(R.id.mypolicy_chevron_left_arrow);
		
		chevronRightArrow.setOnClickListener(this);
		chevronLeftArrow.setOnClickListener(this);
		
		savePolicyBtn = (Button) findViewById(R.id.myinsurance_mypolicy_sure_btn);
		savePolicyBtn.setOnClickListener(this);
		
		remindCheckBox = (CheckBox) findViewById(R.id.myinsurance_mypolicy_whether_remind);
		
		priceEditText = (EditText) findViewById(R.id.myinsurance_mypolicy_price);

		// The slide layout builds each page from up to three services and keeps the buttons it
		// creates, which resetButton later walks.
		mSlideLayout = new SlideButtonLayout(this);

		mViewPager = (ViewPager) findViewById(R.id.btn_slide_page);
		mViewPager.setHorizontalFadingEdgeEnabled(true);

		// The adapter is handed mImagePageViewList itself, so pages change by editing that list
		// and then calling notifyDataSetChanged.
		slideImageAdapter = new SlideImageAdapter(this, mImagePageViewList);
		mViewPager.setAdapter(slideImageAdapter);
		// The listener does nothing; paging comes from swipes and the two chevron buttons.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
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
	 * Rebuilds the service pages from mServiceInfos, three services per page, with null padding on
	 * the last page. With 7 services i takes 0, 3 and 6, giving three pages, the last holding one
	 * service and two nulls. An empty list leaves no pages.
	 */
	private void addSlideView() {
		// Old buttons and pages are cleared first so a new insurer's services do not pile onto the
		// previous ones.
		mSlideLayout.clearButtonsList();
		mImagePageViewList.clear();
		
		if (mServiceInfos.size() > 0) {
			for (int i=0; i<mServiceInfos.size(); i = i+3) {
				ServiceInfo serviceInfo1 = null;
				ServiceInfo serviceInfo2 = null;
				ServiceInfo serviceInfo3 = null;
				
				if (i < mServiceInfos.size()) {
					serviceInfo1 = mServiceInfos.get(i);
				}
				if (i+1 < mServiceInfos.size()) {
					serviceInfo2 = mServiceInfos.get(i+1);
				}
				if (i+2 < mServiceInfos.size()) {
					serviceInfo3 = mServiceInfos.get(i+2);
				}
				
				mImagePageViewList.add(mSlideLayout.getSlideImageLayout(serviceInfo1, serviceInfo2, serviceInfo3, new ImageOnClickListener()));
			}
		}
		
		slideImageAdapter.notifyDataSetChanged();
	}
	/** 重置Button */
	private void resetButton() {
		// Returns every service button to the normal background, removing the highlight set by
		// ImageOnClickListener.
		List<Button> buttons = mSlideLayout.getButtons();
		for (Button button : buttons) {
			button.setBackgroundResource(R.drawable.myinsurance_mypolicy_myservice_open_btn_normal);
		}
	}
	
	/**
	 * Builds the insurer picker once; the popup is focusable and closes on outside touches.
	 * Picking takes two steps: tapping a row marks one insurer, and the sure button applies it.
	 */
	private void initCorporationPopupWindow() {
		View corporationPopupWindowView = getLayoutInflater().inflate(R.layout.frame_popupwindow_carmodel, null, false);
		corporationPopupWindow = new PopupWindow(corporationPopupWindowView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		corporationPopupWindow.setOutsideTouchable(true);
		
		TextView carmodelTitleText = ((TextView) corporationPopupWindowView.findViewById(R.id.carmodel_popupwindow_title));
		carmodelTitleText.setText(R.string.mypolicy_corporation_title_text);

		Button corporationPopupWindowCloseBtn = (Button) corporationPopupWindowView.findViewById(R.id.carmodel_pupupwindow_close);
		Button corporationPopupWindowSureBtn = (Button) corporationPopupWindowView.findViewById(R.id.carmodel_pupupwindow_sure);

		corporationPopupWindowCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCorporationPoupWindow();
			}
		});

		corporationPopupWindowSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the first insurer whose isShow flag is set; with none set nothing
				// changes and the popup just closes.
				for (Corporation corporation : mCorporations) {
					if (corporation.isShow() == false) {
						continue;
					} else {
						insId = corporation.getId()+"";
						insName = corporation.getCompany();
						// The call button follows the chosen insurer's hotline: enabled when it
						// has one, disabled with ipNumber cleared when it does not.
						if (StringUtils.isEmpty(corporation.getHotline())) {
							ipNumber = "";
							myPolicyCallBtn.setBackgroundResource(R.drawable.guidance_result_call_icon_normal);
							myPolicyCallBtn.setEnabled(false);
						} else {
							ipNumber = corporation.getHotline();
							myPolicyCallBtn.setBackgroundResource(R.drawable.guidance_result_call_icon);
							myPolicyCallBtn.setEnabled(true);
						}
						
						
						// In the my-policy layout the old insurer's pages are dropped, the new
						// insurer's value-added services are requested, and the service panel is
						// collapsed with its tips hidden.
						if (comefrom.equals("AppNavigateBtn")) {
							insuranceCorporationName.setText(corporation.getCompany());
							insuranceCorporationName.setTag(corporation.getHotline());
							
							mImagePageViewList.clear();
							resetButton();
							slideImageAdapter.notifyDataSetChanged();
							
							UIHelper.operateGetServiceCompanyResult(2, appContext, corporation.getId() + "", "增值",  mHandler);
							
							serviceTipsTextLayout.setVisibility(View.GONE);
							
							myplicyMyserviceView.setImageResource(R.drawable.myinsurance_myplicy_myservice_normal);
							myplicyMyserviceView.setTag("");
							
							myServiceCloseLayout.setVisibility(View.VISIBLE);
							myserviceOpenLayout.setVisibility(View.GONE);

						} else {
							corporationName.setText(corporation.getCompany());
							corporationName.setTag(corporation.getHotline());
						}
						
						break;
					}
				}
				
				hideCorporationPoupWindow();
			}
		});

		corporationListView = (ListView) corporationPopupWindowView
				.findViewById(R.id.carmodel_listview);
		corporationListViewAdapter = new CorporationListViewAdapter(this,
				mCorporations);
		corporationListView.setAdapter(corporationListViewAdapter);
		corporationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clearing every flag before setting the tapped one keeps at most one
						// insurer marked.
						Corporation corporation = mCorporations.get(position);
						resetCoporation();
						corporation.setShow(true);
						corporationListViewAdapter.notifyDataSetChanged();
					}
				});

	}

	private void initBrandsPopupWindow() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CAR_SELECT_REQ is the request code used by getVendor. CAR_SELECT_RES is the result code
		// expected back, with the chosen Version under "version".
		if (requestCode == AppConstant.CAR_SELECT_REQ && resultCode == AppConstant.CAR_SELECT_RES && data != null) {
			// The chosen version replaces the current one in the fields and in both layouts'
			// labels; nothing is stored until a save.
			Version version = (Version)data.getSerializableExtra("version");
			currentCheckedVersionId = version.getVersionId();
			currentCheckedVersionName = version.getModelsVersion();
			
			
			brandName.setText(currentCheckedVersionName);
			insuranceCarBrandName.setText(currentCheckedVersionName);
		}
	}

	private void hidePoupWindow() {
	}

	// 关闭corporation的显示
	private void hideCorporationPoupWindow() {
		if (corporationPopupWindow != null && corporationPopupWindow.isShowing()) {
			corporationPopupWindow.dismiss();
		}
	}

	// 清除所有保险公司的选中状态
	private void resetCoporation() {
		for (Corporation corporation : mCorporations) {
			corporation.setShow(false);
		}
	}

	/**
	 * Single dispatcher for every view wired with this listener, keyed by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.myinsurance_mypolicy_sure_btn:
			doSave();
			break;
		case  R.id.myinsurance_mypolicy_car_brand_layout:
			getVendor();
			break;
		case R.id.mypolicy_call:
			final String memberId = UIHelper.getSharedPreference(appContext, "member_id");
			// A call record is sent to the server only when a hotline is known.
			if (!StringUtils.isEmpty(ipNumber)) {
				//记录拨打保险公司电话信息
				Log.i(TAG, "-------- call record info [memberId=" + memberId + ", companyId=" + insId
						+ ", companyName=" + insName + ", companyLine=" + ipNumber + ", city=" + appContext.mCurrentLocationCity + "]--------");
				UIHelper.operateRecordCallInfo(appContext, memberId, insId, insName, appContext.mCurrentLocationCity, ipNumber, mHandler);
			}
			
			// Called whether or not ipNumber is empty.
			UIHelper.call(this, ipNumber);
			
			break;
		case R.id.insurance_company_layout:
			showCorporationPopupWindow();
			break;
		case R.id.myinsurance_myplicy_myservice:
			ImageView view = (ImageView)v;
			String status = (String)view.getTag();
			// Empty tag means collapsed, so the panel opens. Otherwise it closes, highlighted
			// buttons are reset, and the tips are hidden and blanked.
			if (StringUtils.isEmpty(status)) {
				view.setImageResource(R.drawable.myinsurance_myplicy_myservice);
				view.setTag("show");
				
				myServiceCloseLayout.setVisibility(View.GONE);
				myserviceOpenLayout.setVisibility(View.VISIBLE);
			} else {
				view.setImageResource(R.drawable.myinsurance_myplicy_myservice_normal);
				
				//重置Button
				resetButton();
					
				view.setTag("");
				
				myServiceCloseLayout.setVisibility(View.VISIBLE);
				myserviceOpenLayout.setVisibility(View.GONE);
				
				serviceTipsTextLayout.setVisibility(View.GONE);
				serviceTipsText.setText("");
			}
			
			break;
		case R.id.mypolicy_chevron_right_arrow:
			// Moves back one page, stopping at the first page.
			if (mViewPager != null && mViewPager.getCurrentItem() > 0) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() - 1));
			}
			break;
		case R.id.mypolicy_chevron_left_arrow:
			// Moves forward one page, stopping at the last page the adapter counts.
			if (mViewPager != null && mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1));
			}
			break;
		case R.id.mypolicy_time_year_btn:
		case R.id.mypolicy_time_month_btn:
		case R.id.mypolicy_time_day_btn:
			// All three date buttons open the same picker.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.policy_settings_car_brand_layout:
			// An empty brand list reruns initData, which refetches brands and also reloads every
			// stored policy value into the fields.
			if (mBrands.size() == 0) {
				initData();
			}
			// The model is picked in SelectVendor, and the choice comes back through
			// onActivityResult.
			getVendor();
			break;
		case R.id.policy_settings_insurace_corporation_layout:
			showCorporationPopupWindow();
			break;
		case R.id.policy_settings_sure_btn:
			doSave();
			break;
		default:
			break;
		}
	}

	/**
	 * CAR_SELECT_REQ lets onActivityResult pick out this reply.
	 */
	protected void getVendor() {
		Intent intent = new Intent();
		intent.setClass(this, SelectVendor.class);
		startActivityForResult(intent, AppConstant.CAR_SELECT_REQ);
	}
	
	/**
	 * Validates and sends the policy; the reply reaches mHandler as SAVE_POLICY or UPDATE_POLICY,
	 * and nothing is stored locally before that. Checks run model first, then insurer; the first
	 * failure shows a toast and sends nothing.
	 */
	private void doSave() {
		String policyId = UIHelper.getSharedPreference(appContext, "policy_id");
		String memberId = UIHelper.getSharedPreference(appContext, "member_id");
		// Rebuilt from the date fields on every save, unpadded: month 3 and day 5 end in '-3-5'.
		endTime = mYear + "-" + mMonth + "-" + mDay;
		
		// Only the my-policy layout has a price field and reminder box; elsewhere the values
		// loaded from preferences in initData are sent.
		if (comefrom.equals("AppNavigateBtn")) {
			remind = remindCheckBox.isChecked() ? 1 : 0;
			policyPrice = priceEditText.getText().toString().trim();
		} 
		
		if (StringUtils.isEmpty(currentCheckedVersionName)) {
			Toast.makeText(this, "请选择您的爱车品牌", Toast.LENGTH_SHORT).show();
		}  else if (StringUtils.isEmpty(insId)) {
			Toast.makeText(this, "请选择保险公司", Toast.LENGTH_SHORT).show();
		} else if ("null".equalsIgnoreCase(policyId)||StringUtils.isEmpty(policyId)){
			//保单ID为空的情况下是创建保单
			//保单ID有值的情况下是更新保单
			
			if ("0-0-0".equalsIgnoreCase(endTime)) {
				// Date fields still at 0 give '0-0-0', which is replaced by
				// DateUtils.getCurrentTime when creating a policy.
				endTime = DateUtils.getCurrentTime();
			}
			
			// A missing policy_id, or the text 'null', means no policy exists yet, so one is
			// created.
			UIHelper.operateSavePolicy(appContext, memberId, insId, insName, endTime, remind, policyPrice, currentCheckedVersionId, currentCheckedVersionName, mHandler);
		} else {
			// A stored policy_id selects the update call instead.
			UIHelper.operateUpdatePolicy(appContext, policyId, memberId, insId, insName, endTime, remind, policyPrice, currentCheckedVersionId, currentCheckedVersionName, mHandler);
		}
	}
	
	/**
	 * Any earlier alarm for this policy is cancelled first, and a new one is set only if remind is
	 * 1: the box in the my-policy layout, the stored flag in the settings layout. Saving with the
	 * box unchecked therefore removes the reminder.
	 */
	private void doSetAlarNotification() {
		// The stored id keys the alarm, so the cancel below and the new alarm refer to the same
		// PendingIntent.
		String policyId = UIHelper.getSharedPreference(appContext, "policy_id");
		cancelAlarmNotification(policyId);
		
		if (remind == 1) {
			// This local endTime shadows the field and is rebuilt from the date fields.
			String endTime = mYear + "-" + mMonth + "-" + mDay;
			if (aManager != null) {
				Intent intent = new Intent(this, PolicyExpireTimeNotification.class);
				// The data URI carries the policy id; with the action, target class and request
				// code it identifies the PendingIntent. Extras are not part of that match, so
				// cancelAlarmNotification finds it without them.
				intent.setData(Uri.parse("content://calendar/calendar_alerts/qubao_" + policyId));
				intent.setAction("com.garvolix.crazycarinsurance.activity.PolicyExpireTimeNotification");
				intent.putExtra("expiretime_policy_id", policyId);
				intent.putExtra("expiretime_policy_name", insName);
				
				// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new
				// extras, and FLAG_IMMUTABLE keeps receivers from altering the intent.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, StringUtils.toInt(policyId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				DateUtils.getTime(endTime);
				
				Log.i(TAG, "-----------------set Alarm Policy Expire Time Notification action");
				Log.i(TAG, "--------policyId=" + policyId);
				Log.i(TAG, "--------policyCompany=" + insName);
				Log.i(TAG, "--------endTime=" + endTime);
				
				SimpleDateFormat   sdFormat   =  new SimpleDateFormat( "yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				String afterOneMonthDate = null;
				try {
					// The trigger is the date DateUtils.getBeforOneMonth returns for the end time,
					// parsed to midnight and moved 8 hours 3 minutes, so 08:03 that day. If
					// parsing fails, c keeps the current time and the alarm is set for now.
					afterOneMonthDate = DateUtils.getBeforOneMonth(sdFormat.parse(endTime));
					c.setTime(sdFormat.parse(afterOneMonthDate));
					c.add(Calendar.HOUR, 8);
					c.add(Calendar.MINUTE, 3);
				} catch (ParseException e) {
					
				}
				
				SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				String alarDate = sdF.format(c.getTime());
				
				Log.i(TAG, "-------alarDate="  + alarDate);
				
				// RTC uses wall-clock time and does not wake the device; set replaces any alarm
				// with a matching PendingIntent.
				aManager.set(AlarmManager.RTC, c.getTimeInMillis(), pendingIntent);
				
			}
		}
	}
	
	/**
	 * Cancels the alarm for policyId by rebuilding an intent that matches the one in
	 * doSetAlarNotification; any exception is swallowed so an error here never reaches the caller.
	 */
	private void cancelAlarmNotification(String policyId) {
		try {
			if (aManager != null) {
				Intent intent = new Intent(this, PolicyExpireTimeNotification.class);
				intent.setData(Uri.parse("content://calendar/calendar_alerts/qubao_" + policyId));
				intent.setAction("com.garvolix.crazycarinsurance.activity.PolicyExpireTimeNotification");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, StringUtils.toInt(policyId), intent, PendingIntent.FLAG_IMMUTABLE);
				
				Log.i(TAG, "-----------------cancel Alarm Policy Expire Time Notification action");
				Log.i(TAG, "--------policyId=" + policyId);
				aManager.cancel(pendingIntent);
			}
		} catch (Exception e){
			
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	    // Activity.showDialog calls this once per id and then reuses the dialog, so these starting
	    // values apply only to the first opening; DatePickerDialog counts months from 0, hence
	    // mMonth-1.
	    switch (id) {
	    case DATE_DIALOG_ID:
	        return new DatePickerDialog(this,
	                    mDateSetListener,
	                    mYear, mMonth-1, mDay);
	    }
	    return null;
	}
	
	/**
	 * Stores the picked date, turning the 0-based month into mMonth, refreshes the buttons, and
	 * unchecks the reminder when the date fails either check.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	
	            @Override
	            public void onDateSet(DatePicker view, int year, 
						              int monthOfYear, int dayOfMonth) {
	                mYear = year;
	                mMonth = monthOfYear + 1;
	                mDay = dayOfMonth;
	                updateDisplay();
	                
	                String compareDate = mYear + "-" + mMonth + "-" + mDay;
	                // Unchecking goes through verifyWhetherExpireTime with false, so no toast
	                // appears here, unlike ticking the box.
	                if (!DateUtils.befor(DateUtils.getCurrentTime(), compareDate)) {
	                	remindCheckBox.setChecked(false);
					}
	                 
	                if (!DateUtils.beforOneMonth(compareDate)) {
	                	remindCheckBox.setChecked(false);
	                }
	            }
	        };

	/**
	 * Shows year, 1-based month and day on the three buttons, unpadded.
	 */
	private void updateDisplay() {
		myPolicyTimeYearBtn.setText(
				new StringBuilder().append(mYear).toString());
		
		myPolicyTimeMonthBtn.setText(
				new StringBuilder().append(mMonth).toString());
		
		myPolicyTimeDayBtn.setText(
				new StringBuilder().append(mDay).toString());
	}

	/**
	 * Receives UIHelper replies: arg1 names the operation, what tells success from error, and obj
	 * holds the payload or an AppException. Created with the activity on the main thread, it
	 * updates views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_GET_CORPORATION:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					CorporationResult corporationResult = (CorporationResult)msg.obj;
					// An empty or null reply keeps the previous list, but the adapter is notified
					// either way.
					if (corporationResult != null && corporationResult.getCorporations().size() > 0) {
						mCorporations.clear();
						mCorporations.addAll(corporationResult.getCorporations());
					}
					corporationListViewAdapter.notifyDataSetChanged();
					
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
	            	((AppException) msg.obj).makeToast(PolicySetting.this);
	            	break;

				default:
					break;
				}
				break;
				
			case AppConstant.HANDLER_TYPE_GET_BRANDS:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					// The placeholder brand with id -1 and letters '#' goes to the end of mBrands
					// but not into the shared cache, so a list later copied from the cache lacks
					// it.
					BrandResult brandResult = (BrandResult)msg.obj;
					List<Brand> brands = brandResult.getBrands();
					
					mBrands.clear();
					
					Brand brand = new Brand();
					brand.setBrandId("-1");
					brand.setInitias("#");
					brand.setLetters("#");
					brand.setName("其它品牌");
					
					appContext.mCacheBrands.clear();
					appContext.mCacheBrands.addAll(brands);
					
					mBrands.addAll(brands);
					mBrands.add(brand);
					
					break;

				default:
					break;
				}
				break;
				
				//更新保单信息
			case AppConstant.HANDLER_TYPE_UPDATE_POLICY:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					MessageResult messageResult = (MessageResult) msg.obj;
					
					// Only the message text 'true' counts as success; anything else, or no result,
					// shows the failure toast.
					if (messageResult != null) {
						//如果修改成功则更新信息到保单本地缓存里
						if ("true".equalsIgnoreCase(messageResult.getMessage())) {
							
							// Local copies are written only after the server accepts the change,
							// so a failed update leaves preferences as they were.
							UIHelper.putSharedPreference(appContext, "policy_ins_id", insId);
							UIHelper.putSharedPreference(appContext, "policy_ins_name", insName);
							UIHelper.putSharedPreference(appContext, "policy_ipnumber", ipNumber);
							UIHelper.putSharedPreference(appContext, "policy_ins_price", policyPrice);
							UIHelper.putSharedPreference(appContext, "policy_remind", remind + "");
							
							// Rebuilt from the date fields, giving the same string doSave sent.
							String endTime = mYear + "-" + mMonth + "-" + mDay;
							UIHelper.putSharedPreference(appContext, "policy_end_time", endTime);
							
							
							currentCheckedVersionId = appContext.getProperty("user.version_id");
							if (currentCheckedVersionId == null) {
								currentCheckedVersionId = "";
							}
							
							// Sent after every successful update, and likewise after a successful
							// create.
							sendBroadcast(new Intent("policy_configuration_changed"));
							
							// Runs after remind and the date are stored, so the alarm matches what
							// was saved.
							doSetAlarNotification();
							
							Toast.makeText(PolicySetting.this, "保单修改成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PolicySetting.this, "保单修改失败", Toast.LENGTH_SHORT).show();
							}
							} else {
							Toast.makeText(PolicySetting.this, "保单修改失败", Toast.LENGTH_SHORT).show();
							}
							break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(PolicySetting.this);
				break;
				default:
				break;
				}
				break;
				
				//保存保单信息存入本地
			case AppConstant.HANDLER_TYPE_SAVE_POLICY:
				switch (msg.what) {
					case AppConstant.HANDLER_TYPE_SUCESS:
						SavePolicyResult savePolicyResult = (SavePolicyResult) msg.obj;
						if (savePolicyResult != null) {
							// The id from the server becomes policy_id, so the next doSave updates
							// instead of creating.
							UIHelper.putSharedPreference(appContext, "policy_id", savePolicyResult.getIpId() + "");
							UIHelper.putSharedPreference(appContext, "policy_ins_id", insId);
							UIHelper.putSharedPreference(appContext, "policy_ins_name", insName);
							UIHelper.putSharedPreference(appContext, "policy_ins_price", policyPrice);
							UIHelper.putSharedPreference(appContext, "policy_remind", remind + "");
							
							// Uses the endTime field, which doSave may have replaced with the
							// current time.
							UIHelper.putSharedPreference(appContext, "policy_end_time", endTime);
							UIHelper.putSharedPreference(appContext, "policy_ipnumber", ipNumber);
							
							
							currentCheckedVersionId = appContext.getProperty("user.version_id");
							if (currentCheckedVersionId == null) {
								currentCheckedVersionId = "";
							}
							
							//发送保险配置信息修改广播
							sendBroadcast(new Intent("policy_configuration_changed"));
							
							
							doSetAlarNotification();
							
							Toast.makeText(PolicySetting.this, "保单保存成功", Toast.LENGTH_SHORT).show();
							
							// Only the my-policy layout closes after a successful create; updates
							// and the settings layout stay open.
							if ("AppNavigateBtn".equalsIgnoreCase(comefrom)) {
								finish();
							}
						} else {
							Toast.makeText(PolicySetting.this, "保单保存失败", Toast.LENGTH_SHORT).show();
						}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(PolicySetting.this);
				break;

				default:
				break;
				}
				break;
				
			//获取服务列表	
			case AppConstant.HANDLER_TYPE_GET_SERVICE_COMPARE_RESULT:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					@SuppressWarnings("unchecked")
					List<List<ServiceInfo>> serviceInfoResult = (List<List<ServiceInfo>>) msg.obj;
					
					mServiceInfos.clear();
					if (serviceInfoResult != null) {
						// Only the first inner list is used; a null reply leaves mServiceInfos
						// empty, and addSlideView then removes every page.
						List<ServiceInfo> serviceInfos = serviceInfoResult.get(0);
						mServiceInfos.addAll(serviceInfos);
					}
					
					addSlideView();
					
					break;
	            case AppConstant.HANDLER_TYPE_ERROR:
	            	((AppException) msg.obj).makeToast( PolicySetting.this);
	                break;
	            default:
	                break;
	            }
	            break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Requests insurers only when none are loaded and shows the popup straight away; the list
	 * fills in when the reply reaches mHandler.
	 */
	private void showCorporationPopupWindow() {
		if (mCorporations.size() == 0) {
        	UIHelper.operateGetCorporation(appContext, mHandler);
		}  
		
		// Centred over the policy_setting_container view.
		corporationPopupWindow.showAtLocation((View) findViewById(R.id.policy_setting_container), Gravity.CENTER, 0, 0);				
	}
	
	private void hideTips() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Runs hideTips when executed as a Runnable; the activity keeps one instance in mHideTips.
	 */
	private final class HideTips implements Runnable {
		@Override
		public void run() {
			hideTips();
		}
	}
	
	/**
	 * addSlideView passes a new instance to SlideButtonLayout for each page; onClick expects the
	 * clicked view to be a Button.
	 */
	private class ImageOnClickListener implements View.OnClickListener {
		
		public ImageOnClickListener() {
			
		}

		@Override
		public void onClick(View v) {
			Button button = (Button)v;
			
			//首先重置Button
			resetButton();
			
			// Only the tapped button keeps the focused background after resetButton clears the
			// rest.
			button.setBackgroundResource(R.drawable.myinsurance_mypolicy_myservice_open_btn_focused);
			
			// The tag text becomes the tips text; with no text the tips read '暂无服务', but the tips
			// layout's visibility is left as it was.
			String tag = (String)button.getTag();
			if (!StringUtils.isEmpty(tag)) {
				serviceTipsText.setText(tag);
				serviceTipsTextLayout.setVisibility(View.VISIBLE);
			} else {
				serviceTipsText.setText("暂无服务");
			}
		}
		
	}
	
}
