/*
 * Shows one joined group-buy record, passed in as a UserJoinTuan extra, and lets the member claim
 * its cashback or cancel the participation. initData fills the header and starts two async
 * requests whose replies reach mHandler keyed by msg.arg1: cashback details, which choose the
 * visible state panel and build insurance rows, and payout paths, which select the first path and
 * chain a request for its saved accounts. A wheel popup returns a picked path index through
 * wheelHandler. Applying validates, confirms in a dialog and submits; apply and cancel replies
 * toast and finish(). One shared LoadingDialog spans each request.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.soltadex.widget.PopBottomWheel;
import com.soltadex.widget.WheelContent;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.BackAccount;
import com.garvolix.insurance.bean.BackAccountListResult;
import com.garvolix.insurance.bean.BackCash;
import com.garvolix.insurance.bean.BackCashResult;
import com.garvolix.insurance.bean.BackDuty;
import com.garvolix.insurance.bean.BackPath;
import com.garvolix.insurance.bean.BackPathListResult;
import com.garvolix.insurance.bean.JoinTuanResult;
import com.garvolix.insurance.bean.UserJoinTuan;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All click handling goes through onClick, which dispatches on view id: back button, path picker,
 * apply button, detail row and cancel button.
 */
public class UserTuanDetailActivity extends Activity implements View.OnClickListener {
	
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private AppContext appContext;
	private LoadingDialog loadingDialog;
	
	private Intent intentData;
	private UserJoinTuan userJoinTuan;
	private ImageView user_tuan_logo;
	private TextView user_tuan_title;
	private TextView user_tuan_description;
	private LinearLayout user_tuan_state1_layout;
	private EditText user_tuan_insno;
	private TextView user_tuan_accountType;
	private LinearLayout user_tuan_backpath_btn;
	
	/**
	 * Values sent by the apply request. account_type_id is the chosen path's id and ip_num is the
	 * typed policy number. account and account_name are first prefilled by setBackAccount and then
	 * overwritten from the form once apply passes validation.
	 */
	private String account_type_id;
	private String ip_num;
	private String account;
	private String account_name;
	
	private LinearLayout user_tuan_zhifubao_layout;
	private EditText user_tuan_account;
	private LinearLayout user_tuan_other_layout;
	private EditText user_tuan_other_account;
	private EditText user_tuan_other_accountname;
	private LinearLayout user_tuan_referral_layout;
	private TextView user_tuan_referral_text;
	private TextView user_tuan_referral_backcash;
	private TextView user_tuan_smashegg_backcash;
	private Button user_tuan_apply_btn;
	private LinearLayout user_tuan_state23_layout;
	private TextView user_tuan_state23_accountname_text;
	private TextView user_tuan_state23_account;
	private LinearLayout user_tuan_state4_layout;
	private TextView user_tuan_state4_money;
	private TextView user_tuan_cal_money;
	private TextView user_tuan_state4_accountname_text;
	private TextView user_tuan_state4_account;
	private Button user_tuan_cancel_btn;
	private RelativeLayout user_tuan_referral_person;
	private RelativeLayout user_tuan_referral_smash;
	
	private TextView user_tuan_name;
	private TextView user_tuan_mobile;
	private TextView user_tuan_carno;
	private TextView user_tuan_insduty;
	private LinearLayout user_tuan_ins_layout;
	private TextView user_tuan_detail;
	
	private RelativeLayout user_tuan_detail_layout;
	
	/**
	 * Stays empty when the user is not logged in, and is passed as-is to every request.
	 */
	private String member_id = "";
	/**
	 * Starts as an empty instance and is replaced by the USER_TUAN_DETAIL reply; setBackCash and
	 * setTuanInfo read only that reply's object.
	 */
	private BackCash backCash = new BackCash();
	/**
	 * Wheel rows are built in this list's order, so the index that wheelHandler receives addresses
	 * this list directly.
	 */
	private ArrayList<BackPath> backPaths = new ArrayList<BackPath>();
	/**
	 * Replaced wholesale on each BACK_ACCOUNT reply; setBackAccount only looks at element 0.
	 */
	private ArrayList<BackAccount> backAccounts = new ArrayList<BackAccount>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setTitle binds the title view that setUserTuanInfo writes, and
		// initView creates appContext and loadingDialog, which initData needs before it starts any
		// request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tuan_detail);
		setTitle();
		initView();
		initData();
	}
	
	private void setTitle(){
		leftBtn = (Button) findViewById(R.id.title_left);
		leftBtn.setText(R.string.back);
		rightBtn = (Button) findViewById(R.id.title_right); 
		title = (TextView) findViewById(R.id.title_title); 
		
		leftBtn.setOnClickListener(this);
		// INVISIBLE rather than GONE, so the hidden right button still takes its space in the
		// title bar.
		rightBtn.setVisibility(View.INVISIBLE);
	}
	
	private void initView(){
		// The cancel button is bound here but gets no listener; setBackCash attaches one only for
		// state 1.
		appContext = (AppContext)getApplication();
		loadingDialog = new LoadingDialog(UserTuanDetailActivity.this, R.style.loading_style);
		
		user_tuan_logo = (ImageView) findViewById(R.id.user_tuan_logo);
		user_tuan_title = (TextView) findViewById(R.id.user_tuan_title);
		user_tuan_description = (TextView) findViewById(R.id.user_tuan_description);
		user_tuan_state1_layout = (LinearLayout) findViewById(R.id.user_tuan_state1_layout);
		user_tuan_insno = (EditText) findViewById(R.id.user_tuan_insno);
		user_tuan_accountType = (TextView) findViewById(R.id.user_tuan_accountType);
		user_tuan_backpath_btn = (LinearLayout) findViewById(R.id.user_tuan_backpath_btn);
		user_tuan_backpath_btn.setOnClickListener(this);
		user_tuan_zhifubao_layout = (LinearLayout) findViewById(R.id.user_tuan_zhifubao_layout);
		user_tuan_account = (EditText) findViewById(R.id.user_tuan_account);
		user_tuan_other_layout = (LinearLayout) findViewById(R.id.user_tuan_other_layout);
		user_tuan_other_account = (EditText) findViewById(R.id.user_tuan_other_account);
		user_tuan_other_accountname = (EditText) findViewById(R.id.user_tuan_other_accountname);
		user_tuan_referral_layout = (LinearLayout) findViewById(R.id.user_tuan_referral_layout);
		user_tuan_referral_text = (TextView) findViewById(R.id.user_tuan_referral_text);
		user_tuan_referral_backcash = (TextView) findViewById(R.id.user_tuan_referral_backcash);
		user_tuan_smashegg_backcash = (TextView) findViewById(R.id.user_tuan_smashegg_backcash);
		user_tuan_apply_btn = (Button) findViewById(R.id.user_tuan_apply_btn);
		user_tuan_apply_btn.setOnClickListener(this);
		user_tuan_state23_layout = (LinearLayout) findViewById(R.id.user_tuan_state23_layout);
		user_tuan_state23_accountname_text = (TextView) findViewById(R.id.user_tuan_state23_accountname_text);
		user_tuan_state23_account = (TextView) findViewById(R.id.user_tuan_state23_account);
		user_tuan_state4_layout = (LinearLayout) findViewById(R.id.user_tuan_state4_layout);
		user_tuan_state4_money = (TextView) findViewById(R.id.user_tuan_state4_money);
		user_tuan_cal_money = (TextView) findViewById(R.id.user_tuan_cal_money);
		user_tuan_state4_accountname_text = (TextView) findViewById(R.id.user_tuan_state4_accountname_text);
		user_tuan_state4_account = (TextView) findViewById(R.id.user_tuan_state4_account);
		user_tuan_name = (TextView) findViewById(R.id.user_tuan_name);
		user_tuan_mobile = (TextView) findViewById(R.id.user_tuan_mobile);
		user_tuan_carno = (TextView) findViewById(R.id.user_tuan_carno);
		user_tuan_insduty = (TextView) findViewById(R.id.user_tuan_insduty);
		user_tuan_ins_layout = (LinearLayout) findViewById(R.id.user_tuan_ins_layout);
		user_tuan_detail_layout = (RelativeLayout) findViewById(R.id.user_tuan_detail_layout);
		user_tuan_detail = (TextView) findViewById(R.id.user_tuan_detail);
		user_tuan_detail_layout.setOnClickListener(this);
		
		user_tuan_cancel_btn = (Button) findViewById(R.id.user_tuan_cancel_btn);
		
		user_tuan_referral_person = (RelativeLayout) findViewById(R.id.user_tuan_referral_person);
		user_tuan_referral_smash = (RelativeLayout) findViewById(R.id.user_tuan_referral_smash);
	}
	
	private void initData(){
		intentData = getIntent();
		// The record's id, tuan_id and state are strings that are parsed as ints later, in
		// initData, onClick and setBackCash.
		userJoinTuan = (UserJoinTuan)intentData.getSerializableExtra("userJoinTuan");
		setUserTuanInfo();
		if (appContext.isLogin())
			member_id = UIHelper.getSharedPreference(appContext, "member_id");
		// Both requests share this one dialog. Any reply that calls dismissDialog hides it, and
		// the BACK_PATH branch shows it again for its chained account request.
		loadingDialog.show();
		// The USER_TUAN_DETAIL branch of mHandler handles the BackCashResult, and the BACK_PATH
		// branch handles the path list from the next call.
		UIHelper.getBackCashData(appContext, member_id, Integer.parseInt(userJoinTuan.getId()), mHandler);
		UIHelper.getBackPathListData(appContext, mHandler);
	}
	
	private void setUserTuanInfo(){
		// The logo URL is built by appending the record's logo path to a fixed host prefix.
		UrlImageViewHelper.setUrlDrawable(user_tuan_logo, "http://images.example"+userJoinTuan.getLogo());
		String tuanTitle = userJoinTuan.getName();
		// The literal text "null" is treated like an empty title. In that case the header title,
		// the description and the bar title are left unset.
		if(!StringUtils.isEmpty(tuanTitle)&&!"null".equals(tuanTitle)){
			user_tuan_title.setText(tuanTitle);
			setTextBold(user_tuan_title);
			String newtuan_name;
			// The title is cut just before the first 团购. For example, "ABC团购X" gives "ABC". A
			// title that starts with 团购 gives an empty name.
			if(tuanTitle.contains("团购")){
				newtuan_name=tuanTitle.substring(0, tuanTitle.indexOf("团购"));
			}else{
				newtuan_name = tuanTitle;
			}
			user_tuan_description.setText(getString(R.string.mytuan_jointuan_descp,newtuan_name));
			title.setText(tuanTitle);
		}
		// This is set outside the check above, so it always uses the raw title, whatever its
		// value.
		user_tuan_detail.setText(getString(R.string.user_tuan_detail_text,tuanTitle));
		setTextBold(user_tuan_detail);
		setTextBold((TextView) findViewById(R.id.user_tuan_title_text));
	}
	
	private void dismissDialog(){
		// The guard lets several replies call this in a row without dismissing a dialog that is
		// not showing.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();	
	  }
	}
	
	/**
	 * Prefills the payout fields from the first saved account. The target fields follow the
	 * current account_typename. backAccounts holds the accounts of the path picked last.
	 */
	private void setBackAccount(){
		// account and account_name are stored even when they are empty. The form fields are
		// written only when the account is usable.
		if(backAccounts.size()!=0){
			BackAccount backAccount = backAccounts.get(0);
			account = backAccount.getAccount();
			account_name = backAccount.getAccount_name();
			if(!StringUtils.isEmpty(account)&&!"null".equals(account)){
				// The target follows account_typename, which is the wheel's last pick or the
				// initial default. This matches the field that onClick validates for apply.
				if(account_typename.equals("支付宝")){
					user_tuan_account.setText(account);
				}else{
					user_tuan_other_account.setText(account);
					user_tuan_other_accountname.setText(account_name);
				}
			}
		}
	}
	
	private void setTuanInfo(){
		String name_sex = "";
		String name = backCash.getName();
		String sex = backCash.getSex();
		// Name and sex are joined with the sex in parentheses. For example, name "Li" and sex "M"
		// give "Li(M)", sex alone gives "(M)", and neither gives an empty string.
		if(!StringUtils.isEmpty(name)&&!"null".equals(name)){
			name_sex += name;
		}
		if(!StringUtils.isEmpty(sex)&&!"null".equals(sex)){
			name_sex +="("+sex+")";
		}
		user_tuan_name.setText(name_sex);
		String userMobile = backCash.getMobile();
		if(!StringUtils.isEmpty(userMobile)&&!"null".equals(userMobile)){
			user_tuan_mobile.setText(userMobile);
		}
		String car_no = backCash.getCar_num();
		if(!StringUtils.isEmpty(car_no)&&!"null".equals(car_no)){
			user_tuan_carno.setText(car_no);
		}
		String insduty = backCash.getCar_ins();
		// Whether insurance rows are built at all depends on the car_ins text, not on the size of
		// getIns(). Without that text the screen shows 无 and the layout is hidden.
		if(!StringUtils.isEmpty(insduty)&&!"null".equals(insduty)){
			user_tuan_insduty.setText(insduty);
			user_tuan_ins_layout.setVisibility(View.VISIBLE);
			user_tuan_ins_layout.setBackgroundResource(R.drawable.tuan_ins_bg);
			// two insurance items per row
            int total = backCash.getIns().size();
            // This is ceiling division. For total=5 it gives 2+1=3 rows, and the third row holds
            // only j=4 because j=5 fails j<total. For total=0 no rows are built.
            int page = total/2+(total%2==0?0:1);
            for(int i = 0;i < page;i++){
         	   LinearLayout layout=new LinearLayout(this);
         	   layout.setOrientation(LinearLayout.HORIZONTAL);
         	   // setPadding takes pixels, so the 10 is not scaled by screen density.
         	   layout.setPadding(10, 10, 10, 10);
         	   for(int j=i*2;j<(i+1)*2;j++){
         		   if(j<total){
         			   LinearLayout subLayout=new LinearLayout(this);
         			   LayoutParams linearParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
         			   // Weight 1 on each cell splits the row between its two cells. A single cell
         			   // in the last row takes the whole row.
         			   linearParams.weight=1;
         			   subLayout.setLayoutParams(linearParams);
         			   subLayout.setOrientation(LinearLayout.HORIZONTAL);
         			   BackDuty backDuty = backCash.getIns().get(j);
         			   
         			   ImageView img=new ImageView(this);
         			   LayoutParams imgParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
         			   imgParams.gravity=Gravity.CENTER;
         			   img.setLayoutParams(imgParams);
         			   img.setImageResource(R.drawable.tuan_ins_round);
         			   
         			   TextView tv=new TextView(this);
         			   LayoutParams tvParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
         			   tvParams.gravity=Gravity.CENTER_VERTICAL;
         			   tv.setLayoutParams(tvParams);
         			   tv.setText(backDuty.getIns_name());
         			   
         			   subLayout.addView(img);
         			   subLayout.addView(tv);
         			   layout.addView(subLayout);
         		   }
         	   }
         	   // Rows are appended to whatever the layout already contains, once per call.
         	   user_tuan_ins_layout.addView(layout);
            }
		}else{
			user_tuan_insduty.setText("无");
			user_tuan_ins_layout.setVisibility(View.GONE);
		}
	}
	
	private void setBackCash(){
		// The panel is chosen by the state of the passed-in record, not by anything in backCash.
		// State 1 shows the claim form, states 2 and 3 the account summary, and state 4 the paid
		// totals. States 5 to 7 hide all three panels, and any other value leaves them as
		// inflated.
		int state = Integer.parseInt(userJoinTuan.getState());
		switch (state) {
		case 1:
			user_tuan_state1_layout.setVisibility(View.VISIBLE);
			user_tuan_state23_layout.setVisibility(View.GONE);
			user_tuan_state4_layout.setVisibility(View.GONE);
			// The referral block is shown when either the recommend flag or the gold-egg flag is
			// set. The rows inside it are then trimmed by the checks below.
			if(backCash.getIs_rec()==0&&backCash.getIs_ge()==0){
				user_tuan_referral_layout.setVisibility(View.GONE);
			}else{
				user_tuan_referral_layout.setVisibility(View.VISIBLE);
				user_tuan_referral_text.setText(getString(R.string.user_tuan_referral_text,backCash.getSharing_name()));
				user_tuan_referral_backcash.setText(getString(R.string.user_referral_backcash_money,backCash.getRec_amount()));
				// When the egg amount is empty or "null", the text shows 0 and the egg row is
				// hidden.
				if(StringUtils.isEmpty(backCash.getGe_amount())||"null".equals(backCash.getGe_amount())){
					user_tuan_smashegg_backcash.setText(getString(R.string.user_referral_backcash_money,"0"));
					user_tuan_referral_smash.setVisibility(View.GONE);
				}else{
					user_tuan_smashegg_backcash.setText(getString(R.string.user_referral_backcash_money,backCash.getGe_amount()));
				}
				String sharing_name = backCash.getSharing_name();
				if(("null".equalsIgnoreCase(sharing_name) || "".equalsIgnoreCase(sharing_name))){
					user_tuan_referral_person.setVisibility(View.GONE);
				}
				// The whole referral block is hidden when there is neither a sharer name nor an
				// egg amount, even though one of the flags above was set.
				if((("null".equalsIgnoreCase(sharing_name) || "".equalsIgnoreCase(sharing_name))&& (StringUtils.isEmpty(backCash.getGe_amount())||"null".equals(backCash.getGe_amount())))){
					user_tuan_referral_layout.setVisibility(View.GONE);
				}
			}
			user_tuan_cancel_btn.setVisibility(View.VISIBLE);
			// This is the only place the cancel listener is attached, so cancelling only works for
			// state 1.
			user_tuan_cancel_btn.setOnClickListener(this);
			break;
		case 2:
		case 3:
			user_tuan_state1_layout.setVisibility(View.GONE);
			user_tuan_state23_layout.setVisibility(View.VISIBLE);
			user_tuan_state4_layout.setVisibility(View.GONE);
			// The account type is followed by a full-width colon to form the label.
			user_tuan_state23_accountname_text.setText(backCash.getAccount_type()+"：");
			user_tuan_state23_account.setText(backCash.getAccount());
			user_tuan_cancel_btn.setVisibility(View.GONE);
			break;
		case 4:
			user_tuan_state1_layout.setVisibility(View.GONE);
			user_tuan_state23_layout.setVisibility(View.GONE);
			user_tuan_state4_layout.setVisibility(View.VISIBLE);
			user_tuan_state4_money.setText(getString(R.string.user_referral_backcash_money,backCash.getTotal()));
			
			// Each part falls back to 0 when it is empty or "null". For example, part "100", rec
			// null and ge "5" give "(100元团购返现+0元推荐+5元砸金蛋)".
			String part_amount = backCash.getPart_amount();
			if(StringUtils.isEmpty(part_amount) || "null".equals(part_amount) ){
				part_amount="0元团购返现"; 
			}else{
				part_amount=part_amount+"元团购返现";
			}
			
			String rec_amount = backCash.getRec_amount();
			if(StringUtils.isEmpty(rec_amount) || "null".equals(rec_amount) ){
				rec_amount="0元推荐"; 
			}else{
				rec_amount=rec_amount+"元推荐";
			}
			
			String ge_amount = backCash.getGe_amount();
			if(StringUtils.isEmpty(ge_amount) || "null".equals(ge_amount) ){
				ge_amount="0元砸金蛋"; 
			}else{
				ge_amount=ge_amount+"元砸金蛋";
			}
			user_tuan_cal_money.setText("("+part_amount+"+"+rec_amount+"+"+ge_amount+")");
			user_tuan_state4_accountname_text.setText(getString(R.string.user_referral_suc_account_text,backCash.getAccount_type()));
			user_tuan_state4_account.setText(backCash.getAccount());
			user_tuan_cancel_btn.setVisibility(View.GONE);
			break;
		case 5:
			user_tuan_state1_layout.setVisibility(View.GONE);
			user_tuan_state23_layout.setVisibility(View.GONE);
			user_tuan_state4_layout.setVisibility(View.GONE);
			user_tuan_cancel_btn.setVisibility(View.GONE);
			break;
		case 6:
			user_tuan_state1_layout.setVisibility(View.GONE);
			user_tuan_state23_layout.setVisibility(View.GONE);
			user_tuan_state4_layout.setVisibility(View.GONE);
			user_tuan_cancel_btn.setVisibility(View.GONE);
			break;
		case 7:
			user_tuan_state1_layout.setVisibility(View.GONE);
			user_tuan_state23_layout.setVisibility(View.GONE);
			user_tuan_state4_layout.setVisibility(View.GONE);
			user_tuan_cancel_btn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// This Intent is used only by the detail-row branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.user_tuan_backpath_btn:
			wheelSelect();
			break;
		case R.id.user_tuan_apply_btn:
			// ip_num is kept in a field because the confirm dialog's callback reads it later, when
			// the user taps OK.
			ip_num = user_tuan_insno.getText().toString().trim();
			String accountEdit = user_tuan_account.getText().toString().trim();
			String other_accountEdit = user_tuan_other_account.getText().toString().trim();
			String other_account_nameEdit = user_tuan_other_accountname.getText().toString().trim();
			// Checks run in this order: policy number first, then the account fields. The first
			// empty one gets an inline error, and break leaves the switch, so no dialog opens.
			if(StringUtils.isEmpty(ip_num)){
				CharSequence error = Html.fromHtml("<font color='red'>请输入保单号码</font>");
				user_tuan_insno.setError(error);
				break;
			}
			// account_typename decides which form variant is validated. It must match the layout
			// that wheelHandler made visible.
			if(account_typename.equals("支付宝")){
				if(StringUtils.isEmpty(accountEdit)){
					CharSequence error = Html.fromHtml("<font color='red'>请输入账户号码</font>");
					user_tuan_account.setError(error);
					break;
				}else{
					// In this branch account_name is not read from the form. It keeps the value
					// set by setBackAccount, or stays null if none was set.
					account=accountEdit;
				}
			}else{
				if(StringUtils.isEmpty(other_accountEdit)){
					CharSequence error = Html.fromHtml("<font color='red'>请输入账户号码</font>");
					user_tuan_other_account.setError(error);
					break;
				}
				if(StringUtils.isEmpty(other_account_nameEdit)){
					CharSequence error = Html.fromHtml("<font color='red'>请输入账户姓名</font>");
					user_tuan_other_accountname.setError(error);
					break;
				}
				account=other_accountEdit;
				account_name=other_account_nameEdit;
			}
			groupApplyDialog();
			break;
		case R.id.user_tuan_detail_layout:
			// The record's ids are parsed as ints for the extras. city_id and type are fixed
			// values.
			intent.setClass(UserTuanDetailActivity.this, TuanDetailActivity.class);
	        intent.putExtra("city_id", 1);
	        intent.putExtra("type", 2);
	        intent.putExtra("tuan_id", Integer.parseInt(userJoinTuan.getTuan_id()));
	        intent.putExtra("part_id", Integer.parseInt(userJoinTuan.getId()));
	        startActivity(intent);
			// finish() removes this screen, so Back from the detail screen does not return here.
			finish();
			break;
		case R.id.user_tuan_cancel_btn:
			// The dialog stays up until the CANCEL_TUAN branch dismisses it.
			loadingDialog.show();
			int tuan_id = Integer.parseInt(userJoinTuan.getTuan_id());
			int part_id = Integer.parseInt(userJoinTuan.getId());
			// The reply arrives as arg1 CANCEL_TUAN in mHandler.
			UIHelper.getCancelTuanData(appContext, tuan_id, member_id, part_id, mHandler);
			break;
		default:
			break;
		}
	}
	
	private void groupApplyDialog(){
		// setCancelable(false) means only the two buttons can close the tips dialog.
		MyAlertDialog tipsDialog = new MyAlertDialog(UserTuanDetailActivity.this, R.style.my_dialog_background_style);
		tipsDialog.setTitle(R.string.user_tuan_submit_dialog_title);
		tipsDialog.setMessage(R.string.user_tuan_submit_dialog_message);
		tipsDialog.setCancelBtnText(R.string.user_tuan_submit_dialog_cancel);
		tipsDialog.setSureBtnText(R.string.user_tuan_submit_dialog_ok);
		tipsDialog.setCancelable(false);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
				loadingDialog.show();
				// account_type_id is the last path picked on the wheel, or the default set by the
				// BACK_PATH response.
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The params read the fields at tap time. part_id is sent as the raw string, while
				// the other requests parse it to an int.
				params.put("part_id", userJoinTuan.getId());
				params.put("member_id", member_id);
				params.put("ip_num", ip_num);
				params.put("account_type_id", account_type_id);
				params.put("account", account);
				params.put("account_name", account_name);
				UIHelper.getUserCommitBackCash(appContext, params, mHandler);
			}
			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}
	
	Handler mHandler = new Handler(){
		// msg.what tells success from error, and on success msg.arg1 tells which request replied.
		// This Handler is created with the activity, so it runs on the main thread and may touch
		// views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConstant.HANDLER_TYPE_SUCESS:{
				switch (msg.arg1) {
				case AppConstant.BACK_PATH:{
					BackPathListResult backPathListResult = (BackPathListResult)msg.obj;
					if(backPathListResult!=null){
						// addAll appends to backPaths. The first path becomes the default label
						// and account_type_id, but account_typename is not changed.
						backPaths.addAll(backPathListResult.getBackPaths());
						BackPath backPath = backPaths.get(0);
						user_tuan_accountType.setText(backPath.getName());
						account_type_id =  backPath.getId();
						// Dismissing and then showing again keeps the dialog visible across the
						// chained account request.
						dismissDialog();
						loadingDialog.show();
						UIHelper.getBackAccountListData(appContext,member_id , Integer.parseInt(backPath.getId()), mHandler);
					}
				}
					break;
				case AppConstant.BACK_ACCOUNT:{
					BackAccountListResult backAccountListResult = (BackAccountListResult)msg.obj;
					if(backAccountListResult!=null){
						// The list is cleared first, so only the latest path's accounts remain for
						// setBackAccount to prefill.
						backAccounts.clear();
						backAccounts.addAll(backAccountListResult.getBackAccounts());
						setBackAccount();
					}
					dismissDialog();
				}
					break;
				case AppConstant.USER_TUAN_DETAIL:{
					BackCashResult backCashResult = (BackCashResult) msg.obj;
					if(backCashResult!=null){
						backCash = backCashResult.getBackCash();
						// setBackCash runs before setTuanInfo. Both read the backCash that was
						// just assigned.
						setBackCash();
						setTuanInfo();
					}
					dismissDialog();
				}
					break;
				case AppConstant.USER_TUAN_APPLY:{
					JoinTuanResult applyResult = (JoinTuanResult) msg.obj;
					String message = applyResult.getMessage();
					dismissDialog();
					// The message is compared to "true" ignoring case. Both outcomes finish the
					// screen after the toast.
					if(message.toLowerCase().equals("true")){
						Toast.makeText(UserTuanDetailActivity.this, "申请返现成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(UserTuanDetailActivity.this, "申请返现失败!", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
					break;
				case AppConstant.CANCEL_TUAN:{
					JoinTuanResult joinTuanResult = (JoinTuanResult) msg.obj;
					String cancelmessage = joinTuanResult.getMessage();
					if(cancelmessage.toLowerCase().equals("true")){
						Toast.makeText(UserTuanDetailActivity.this, "取消参加团购成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(UserTuanDetailActivity.this, "取消参加团购失败", Toast.LENGTH_SHORT).show();
					}
					// finish() only schedules teardown, so dismissDialog on the next line still
					// runs.
					finish();
					dismissDialog();
				}
					break;
				default:
					break;
				}
			}break;
			case AppConstant.HANDLER_TYPE_ERROR:{
				((AppException)msg.obj).makeToast(UserTuanDetailActivity.this);
				dismissDialog();
				}
				break;
			}
		}
    };
	
    /**
     * This starts as 支付宝, and the BACK_PATH reply does not change it. Until the user picks on the
     * wheel, the single-account variant is the one prefilled and validated.
     */
    private String account_typename = "支付宝";
    Handler wheelHandler = new Handler() { 
         @Override 
         public void handleMessage(Message msg) {
	          // msg.what carries the picked wheel row, which is used as an index into backPaths.
	          int index = msg.what;
	    	  BackPath backPath = backPaths.get(index);
	    	  account_type_id = backPath.getId();
	    	  account_typename = backPath.getName();
	    	  user_tuan_accountType.setText(account_typename);
	    	  // Only one form variant is visible at a time: the single account field for 支付宝, or
	    	  // the account plus holder-name fields for any other path.
	    	  if(account_typename.equals("支付宝")){
	    		  user_tuan_zhifubao_layout.setVisibility(View.VISIBLE);
	    		  user_tuan_other_layout.setVisibility(View.GONE);
	    	  }else{
	    		  user_tuan_zhifubao_layout.setVisibility(View.GONE);
	    		  user_tuan_other_layout.setVisibility(View.VISIBLE);
	    	  }
	    	  // Accounts are reloaded only when has_account_name is "1". Otherwise backAccounts
	    	  // and the form fields keep their previous values.
	    	  if(backPath.getHas_account_name().equals("1")){
	    		  loadingDialog.show();
	    		  UIHelper.getBackAccountListData(appContext, member_id, Integer.parseInt(backPath.getId()), mHandler);
	    	  }
         } 
    }; 
    
	/**
	 * 选择返现渠道弹窗
	 */
	private void wheelSelect() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden first, so it does not cover the bottom wheel.
		imm.hideSoftInputFromWindow(user_tuan_backpath_btn.getWindowToken(), 0);
		
		PopBottomWheel popWheel = new PopBottomWheel(UserTuanDetailActivity.this, wheelHandler);
		popWheel.setTitle("选择返现渠道", "确定");
		ArrayList<WheelContent> sexStrs = new ArrayList<WheelContent>();
		// Rows are added in backPaths order, which keeps each wheel index equal to its list index.
		// An empty backPaths gives an empty wheel.
		for (int i = 0; i < backPaths.size(); i++) {
			WheelContent wheelContent = new WheelContent();
			wheelContent.setName(backPaths.get(i).getName());
			sexStrs.add(wheelContent);
		}
		popWheel.Show(user_tuan_backpath_btn, sexStrs);
	}
	
	/**
	 * 设置textview字体bold
	 */
	public static void setTextBold(TextView textView){
		// A bold typeface and the paint's fake-bold flag are both applied, which also bolds text
		// when the font has no bold style.
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.getPaint().setFakeBoldText(true);
	}
}
