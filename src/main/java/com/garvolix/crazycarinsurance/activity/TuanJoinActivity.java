/*
 * Collects the form data for joining the offer described by a TuanDetail (name, sex, mobile, plate
 * number, optional referrer and chosen insurance duties), prefills it from shared preferences and
 * submits it to the server. onCreate wires the title bar, binds the views and then reads the offer
 * and city from the launching intent; the offer must be present there, since its id is parsed at
 * once. Taps go through onClick: the sex field opens a bottom wheel whose pick returns through
 * wheelHandler, the duty field starts a selection screen whose result lands in onActivityResult,
 * and the submit button runs joinTuan. joinTuan validates the fields, fills params and hands them
 * to UIHelper.getJoinTuanData. The reply arrives in mHandler, which opens the success screen or
 * shows a toast, and then closes the loading dialog in every case.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.soltadex.widget.PopBottomWheel;
import com.soltadex.widget.WheelContent;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.JoinTuanResult;
import com.garvolix.insurance.bean.TuanDetail;
import com.garvolix.insurance.common.SHSharedPreferences;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TuanJoinActivity extends Activity implements View.OnClickListener {

	private Button leftBtn, rightBtn;
	private TextView title;

	private ImageView tuan_buy_img;
	private TextView tuan_buyname;
	private EditText tuan_join_name_edit, tuan_join_phone_edit,
			tuan_join_carplate_edit, tuan_join_referrer_edit;
	private TextView tuan_join_sex_text, tuan_join_selectins,
			tuan_join_smashegg;
	private Button tuan_join_btn;
	private AppContext appContext;

	/**
	 * Request parameters reused across submits: one map is created in initData and refilled on
	 * each valid submit, so a key from an earlier attempt stays unless it is overwritten or
	 * removed.
	 */
	private HashMap<String, Object> params;
	private Intent intentData;
	private TuanDetail tuanDetail;
	private LoadingDialog loadingDialog;
	/**
	 * city_id defaults to 1 when the intent carries no city. tuan_id is parsed from the offer's id
	 * string, so a non-numeric id throws NumberFormatException in initData.
	 */
	private int city_id, tuan_id;

	/**
	 * Plain-string copies of the form, filled by getInputValue. member_id stays empty when the
	 * user is not logged in, and ins_set and ins_list stay empty until a duty selection returns.
	 */
	private String member_id = "", name = "", sex = "", mobile = "",
			carno = "", ins_set = "", ins_list = "", sharing_name = "",
			nickname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_join);
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		leftBtn.setText(R.string.back);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		leftBtn.setOnClickListener(this);

		rightBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.tuan_buying_title_text);
	}

	private void initView() {
		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(this, R.style.loading_style);

		tuan_buy_img = (ImageView) findViewById(R.id.tuan_buy_img);
		tuan_buyname = (TextView) findViewById(R.id.tuan_buyname);
		tuan_join_name_edit = (EditText) findViewById(R.id.tuan_join_name_edit);
		tuan_join_sex_text = (TextView) findViewById(R.id.tuan_join_sex_text);
		tuan_join_phone_edit = (EditText) findViewById(R.id.tuan_join_phone_edit);
		tuan_join_carplate_edit = (EditText) findViewById(R.id.tuan_join_carplate_edit);
		tuan_join_selectins = (TextView) findViewById(R.id.tuan_join_selectins);
		tuan_join_referrer_edit = (EditText) findViewById(R.id.tuan_join_referrer_edit);
		tuan_join_smashegg = (TextView) findViewById(R.id.tuan_join_smashegg);
		tuan_join_btn = (Button) findViewById(R.id.tuan_join_btn);
		tuan_join_btn.setOnClickListener(this);

		tuan_join_sex_text.setOnClickListener(this);
		tuan_join_selectins.setOnClickListener(this);
		tuan_join_smashegg.setOnClickListener(this);
	}

	private void initData() {
		// member_id also suffixes the egg award preference key below, so a guest reads the key
		// with an empty suffix.
		if (appContext.isLogin()) {
			member_id = UIHelper
					.getSharedPreference(appContext, "member_id");
		}
		sexs = getResources().getStringArray(R.array.sex);
		params = new HashMap<String, Object>();
		intentData = getIntent();
		// Two launch shapes are accepted: a nextData map holding city_id and tuanDetail, or
		// separate tuanDetail and city_id extras.
		Serializable serializable=intentData.getSerializableExtra("nextData");
		if (serializable!=null) {
			HashMap<String, Object> tuanInfo = (HashMap<String, Object>) serializable;
			// city_id is read through toString and then parsed, so the map may hold it either as
			// an Integer or as a numeric String.
			city_id=Integer.parseInt(tuanInfo.get("city_id").toString());
			tuanDetail = (TuanDetail) tuanInfo.get("tuanDetail");
			tuan_id=Integer.parseInt(tuanDetail.getTuan_id());
		}else {
			tuanDetail = (TuanDetail) intentData.getSerializableExtra("tuanDetail");
			city_id = intentData.getIntExtra("city_id", 1);
			tuan_id=Integer.parseInt(tuanDetail.getTuan_id());
		}
		

		SHSharedPreferences sp = new SHSharedPreferences(this, "intance");
		int eggAward = sp.getIntValue("egg_award" + member_id);
		// A zero award keeps the layout's default text here; onResume, which runs right after,
		// sets the label regardless of the value.
		if (eggAward != 0) {
			tuan_join_smashegg.setText(getString(
					R.string.tuan_join_smashegg_text2,
					String.valueOf(eggAward)));
		}
		setTuanDetailInfo();
		setInputValue();
		// The stored nickname is used only by joinTuan, to reject a referrer equal to the user's
		// own nickname.
		nickname = UIHelper.getSharedPreference(appContext,
				"nickname");
	}

	private void setTuanDetailInfo() {
		// The offer's logo path is appended to a fixed host prefix before UrlImageViewHelper loads
		// it into the image view.
		UrlImageViewHelper.setUrlDrawable(tuan_buy_img,
				"http://images.insurance.example" + tuanDetail.getLogo());
		tuan_buyname.setText(tuanDetail.getName());
		setTextBold(tuan_buyname);
	}

	private void setInputValue() {
		// Restores the values written by saveInputValue. The referrer field is neither saved nor
		// restored.
		tuan_join_name_edit.setText(UIHelper.getSharedPreference(this,
				"tuan_name"));
		tuan_join_sex_text.setText(UIHelper.getSharedPreference(this,
				"tuan_sex"));
		tuan_join_phone_edit.setText(UIHelper.getSharedPreference(this,
				"tuan_mobile"));
		tuan_join_carplate_edit.setText(UIHelper.getSharedPreference(this,
				"tuan_carno"));
	}

	/**
	 * Must run before saveInputValue and before validation, because both read these fields rather
	 * than the views.
	 */
	private void getInputValue() {
		name = tuan_join_name_edit.getText().toString();
		sex = tuan_join_sex_text.getText().toString();
		mobile = tuan_join_phone_edit.getText().toString();
		carno = tuan_join_carplate_edit.getText().toString();
		sharing_name = tuan_join_referrer_edit.getText().toString();
	}

	private void saveInputValue() {
		UIHelper.putSharedPreference(this, "tuan_name", name);
		UIHelper.putSharedPreference(this, "tuan_sex", sex);
		UIHelper.putSharedPreference(this, "tuan_mobile", mobile);
		UIHelper.putSharedPreference(this, "tuan_carno", carno);
	}

	private String[] sexs;
	// Receives the index picked in the sex wheel
	Handler wheelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int currentItem = msg.what;
			// msg.what is used directly as an index into sexs, so the wheel's row order must match
			// the order of R.array.sex.
			tuan_join_sex_text.setText(sexs[currentItem]);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// Going back saves the current form, including invalid values, so the next visit is
			// prefilled with them.
			getInputValue();
			saveInputValue();
			finish();
			
			break;
		case R.id.tuan_join_btn:
			MobclickAgent.onEvent(this, "tuan_information_input");
			joinTuan();
			break;
		case R.id.tuan_join_sex_text:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard so it does not cover the wheel popup.
			imm.hideSoftInputFromWindow(tuan_join_sex_text.getWindowToken(), 0);

			final PopBottomWheel popWheel = new PopBottomWheel(this, wheelHandler);
			popWheel.setTitle("选择性别", "确定");
			ArrayList<WheelContent> sexStrs = new ArrayList<WheelContent>();
			// Each wheel row wraps one entry of sexs in the same position, which keeps the index
			// returned to wheelHandler aligned.
			for (int i = 0; i < sexs.length; i++) {
				WheelContent content = new WheelContent();
				content.setName(sexs[i]);
				sexStrs.add(content);
			}
			popWheel.Show(tuan_join_sex_text, sexStrs);
			break;
		case R.id.tuan_join_selectins:
			final Intent ins_ob = new Intent();
			MobclickAgent.onEvent(this, "tuan_ins_liablity_selection");
			ins_ob.setClass(TuanJoinActivity.this, TuanSelectDutyActivity.class);
			ins_ob.putExtra("city_id", city_id);
			// The duty screen receives only city_id. Its reply is accepted only if it also uses
			// TUAN_SELECT_DUTY as the result code.
			TuanJoinActivity.this.startActivityForResult(ins_ob, AppConstant.TUAN_SELECT_DUTY);
			break;
		case R.id.tuan_join_smashegg:
			final Intent smashega_ob = new Intent();
			smashega_ob.setClass(TuanJoinActivity.this, TuanSmashEggActivity.class);
			startActivity(smashega_ob);
			break;

		default:
			break;
		}

	}

	/**
	 * Only a result whose request and result codes are both TUAN_SELECT_DUTY is taken; any other
	 * return leaves ins_set and ins_list as they were, which is empty until a selection first
	 * arrives.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AppConstant.TUAN_SELECT_DUTY && resultCode == AppConstant.TUAN_SELECT_DUTY) {
			ins_set = data.getStringExtra("ins_set");
			ins_list = data.getStringExtra("ins_list");
			tuan_join_selectins.setText(ins_set);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SHSharedPreferences sp = new SHSharedPreferences(this, "intance");
		int eggAward = sp.getIntValue("egg_award" + member_id);
		tuan_join_smashegg.setText(getString(R.string.tuan_join_smashegg_text2, String.valueOf(eggAward)));
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConstant.HANDLER_TYPE_SUCESS:
				JoinTuanResult result = (JoinTuanResult) msg.obj;
				String domessage = result.getMessage();
				// The reply's message text drives the outcome. A case-insensitive "true" means the
				// join succeeded; otherwise a substring match picks a toast, and an unmatched
				// message only closes the dialog.
				if (domessage.toLowerCase().equals("true")) {
					Intent intent = new Intent();
					// The offer is passed on to the success screen, and this screen finishes so
					// that back does not return to the form.
					intent.putExtra("tuanDetail", tuanDetail);
					intent.setClass(TuanJoinActivity.this, TuanJoinSucActivity.class);
					startActivity(intent);
					finish();
				} else if (domessage.contains("wrong sharing name!")) {
					Toast.makeText(TuanJoinActivity.this, "推荐号不存在", Toast.LENGTH_SHORT).show();
				} else if (domessage.contains("own sharing name")) {
					Toast.makeText(TuanJoinActivity.this, "自己的推荐号", Toast.LENGTH_SHORT).show();
				} else if (domessage.contains("bought")) {
					Toast.makeText(TuanJoinActivity.this, "请在团购即将到期时再来购买！", Toast.LENGTH_SHORT).show();
				}
				break;
			case AppConstant.HANDLER_TYPE_ERROR:
				((AppException) msg.obj).makeToast(TuanJoinActivity.this);
				break;
			default:
				break;
			}
			dismissDialog();
		};
	};

	/**
	 * Checks the fields in a fixed order and stops at the first failure. Each failure turns the
	 * button red, labels it with the field's name, and sets an error on that field. Inputs are
	 * saved before validation, so even a rejected form is prefilled on the next visit.
	 */
	private void joinTuan() {
		getInputValue();
		saveInputValue();
		if (StringUtils.isEmpty(name)) {
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_judge, "姓名"));
			tuan_join_btn.setBackgroundResource(R.drawable.button_red);
			CharSequence error = Html.fromHtml("<font color='red'>请输入姓名</font>");
			tuan_join_name_edit.setError(error);
		} else if (!StringUtils.isEmpty(name) && !StringUtils.regex("[\u0391-\uffe5]{1,}", name)) {
			tuan_join_name_edit.clearComposingText();
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_judge, "姓名"));
			tuan_join_btn.setBackgroundResource(R.drawable.button_red);
			CharSequence error = Html.fromHtml("<font color='red'>姓名必须是中文的</font>");
			tuan_join_name_edit.setError(error);
		} else if (StringUtils.isEmpty(sex)) {
			tuan_join_sex_text.clearComposingText();
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_judge, "性别"));
			tuan_join_btn.setBackgroundResource(R.drawable.button_red);
			CharSequence error = Html.fromHtml("<font color='red'>请选择性别</font>");
			tuan_join_sex_text.setError(error);
		} else if (StringUtils.isEmpty(mobile)) {
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_judge, "手机号"));
			tuan_join_btn.setBackgroundResource(R.drawable.button_red);
			CharSequence error = Html.fromHtml("<font color='red'>请输入手机号</font>");
			tuan_join_phone_edit.setError(error);
		} else if (!StringUtils.isEmpty(mobile) && 
				!StringUtils.regex("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$", mobile)) {
			tuan_join_phone_edit.clearComposingText();
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_judge, "手机号"));
			tuan_join_btn.setBackgroundResource(R.drawable.button_red);
			CharSequence error = Html.fromHtml("<font color='red'>手机号输入不正确，请重新输入</font>");
			tuan_join_phone_edit.setError(error);
		} else if (StringUtils.isEmpty(carno)) {
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_judge, "车牌号"));
			tuan_join_btn.setBackgroundResource(R.drawable.button_red);
			CharSequence error = Html.fromHtml("<font color='red'>请输入车牌号</font>");
			tuan_join_carplate_edit.setError(error);
		} else if (!StringUtils.isEmpty(carno) && !StringUtils.regex("(WJ|[\u0391-\uffe5]{1})[a-zA-Z0-9]{2,6}", carno)) {
			tuan_join_carplate_edit.clearComposingText();
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_judge, "车牌号"));
			tuan_join_btn.setBackgroundResource(R.drawable.button_red);
			CharSequence error = Html.fromHtml("<font color='red'>可以输入中文、英文和数字，第一位是中文，第二至六位为英文或者数字。</font>");
			tuan_join_carplate_edit.setError(error);
		} else if (!StringUtils.isEmpty(nickname) && !"null".equals(nickname) && sharing_name.equals(nickname)) {
			tuan_join_referrer_edit.clearComposingText();
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_judge, "推荐人"));
			tuan_join_btn.setBackgroundResource(R.drawable.button_red);
			CharSequence error = Html.fromHtml("<font color='red'>推荐人不能推荐自己</font>");
			tuan_join_referrer_edit.setError(error);
		}else {
			// The dialog shown here is closed by mHandler once the reply arrives.
			loadingDialog.show();
			params.put("member_id", member_id);
			params.put("tuan_id", tuan_id);
			params.put("city_id", city_id);
			params.put("name", name);
			params.put("sex", sex);
			params.put("mobile", mobile);
			params.put("carno", carno);
			params.put("ins_set", ins_set);
			params.put("ins_list", ins_list);
			// The key is left out entirely when no referrer was typed, rather than sent as an
			// empty string, also when an earlier attempt sent one.
			if (sharing_name != null && !"".equals(sharing_name)) {
				params.put("sharing_name", sharing_name);
			} else {
				params.remove("sharing_name");
			}
			// The reply comes back to mHandler as HANDLER_TYPE_SUCESS carrying a JoinTuanResult,
			// or as HANDLER_TYPE_ERROR carrying an AppException.
			UIHelper.getJoinTuanData(appContext, params, mHandler);
		}
	}

	private void dismissDialog() {
		// The guard makes a reply that arrives while the dialog is not showing a no-op.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Sets both a bold typeface and fake bold on the paint, so the text is drawn bold even when
	 * the font lacks a bold face.
	 */
	public static void setTextBold(TextView textView) {
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.getPaint().setFakeBoldText(true);
	}

}
