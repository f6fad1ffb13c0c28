/*
 * Registration screen that checks an account name and password on the device, then sends a
 * register request through UIHelper with mHandler as the callback. Replies come back to mHandler
 * on the main thread. A reply carrying a member id logs the user in and closes the screen. While a
 * request is in flight the submit button is disabled and a loading dialog is shown. Every register
 * reply, success or error, restores both.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.RegisterResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;

/**
 * 注册登陆页面
 */
public class Register extends Activity implements View.OnClickListener {

	private Button titleLeftBtn, titleRightBtn, submitBtn;
	private TextView titleTitle;
	private EditText accountEt, passwordEt;
	private AppContext appContext;
	private LoadingDialog loadingDialog;
	/**
	 * Dispatches first on arg1, the request type, and then on what, success or error. Messages
	 * whose arg1 is not the register type fall through untouched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_DO_REGISTER:// 注册请求
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					RegisterResult registerResult = (RegisterResult) msg.obj;
					if (registerResult != null) {
						// A duplicate-account message only shows a toast. The screen stays open
						// unless the same result also carries a member id.
						if (!StringUtils.isEmpty(registerResult.getMessage())
								&& "loginname existed!"
										.equals(registerResult.getMessage())) {
							Toast.makeText(Register.this, "用户已存在!",
									Toast.LENGTH_SHORT).show();
						}
						// A non-empty member id is taken as success, so the user is logged in,
						// told, and the screen finishes.
						if (!StringUtils.isEmpty(registerResult.getMemberId())) {
							loginSuccess(registerResult.getMemberId());
							Toast.makeText(Register.this, "注册并登录成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(Register.this);
					break;
				}
				// Runs after both the success and the error branch, so the button becomes usable
				// again and the dialog closes whatever the outcome.
				submitBtn.setClickable(true);
				dismissDialog();
				break;
			}
		}
	};

	/**
	 * 登陆成功
	 * 
	 * @param memberId
	 */
	private void loginSuccess(String memberId) {
		// Requests the user's details with the same handler, stores the id under "member_id" in
		// shared preferences, then marks the app context as login-verified.
		UIHelper.operateGetUserInfo(appContext, memberId, mHandler);
		UIHelper.putSharedPreference(appContext, "member_id", memberId);
		appContext.loginVerifySuccess();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		appContext = (AppContext) getApplication();
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		loadingDialog = new LoadingDialog(this, R.style.loading_style);
		initHeadBar();
		initBody();
	}

	/**
	 * 初始化页眉
	 */
	private void initHeadBar() {
		titleLeftBtn = (Button) findViewById(R.id.title_left);
		titleRightBtn = (Button) findViewById(R.id.title_right);
		titleRightBtn.setText(R.string.main_bar_info_login_text);
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setOnClickListener(this);

		titleTitle = (TextView) findViewById(R.id.title_title);
		titleTitle.setText(R.string.main_bar_info_register_text);
	}

	/**
	 * 初始化页面主体
	 */
	private void initBody() {
		accountEt = (EditText) findViewById(R.id.register_accounts);
		passwordEt = (EditText) findViewById(R.id.register_password);
		passwordEt.setOnKeyListener(new OnKeyDoneListener());
		submitBtn = (Button) findViewById(R.id.register_submit);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * 注册提交
	 */
	private void doSubmit() {
		String account = accountEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		if (StringUtils.isEmpty(account)) {
			Toast.makeText(this, R.string.register_account_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Accepts either an email address, as judged by UIHelper, or an 11-digit mobile number
		// starting 13, 15 or 18. For example, "13812345678" is "138" plus eight digits and passes,
		// while "14812345678" is rejected.
		if (UIHelper.isEmailAdressFormat(account)
				|| StringUtils.regex("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$",
						account)) {
		} else {
			Toast.makeText(this, "请输入正确的帐户名称!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.register_password_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is disabled and the dialog shown before the asynchronous call, so a second
		// tap cannot send another request until the handler restores them.
		submitBtn.setClickable(false);
		loadingDialog.show();
		UIHelper.operateRegister(appContext, account, password, "qubao",
				mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// Both title-bar buttons, including the one labelled with the login text, simply close
		// this screen.
		case R.id.title_right:
			finish();
			break;
		case R.id.register_submit:// 提交注册
			doSubmit();
			break;
		}
	}

	private void dismissDialog() {
		// The guard means a reply that arrives after the dialog was already closed does nothing
		// here.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 回车监听器(隐藏键盘)
	 */
	public class OnKeyDoneListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter on the password field hides the keyboard, submits once on its key-up and
			// consumes the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					doSubmit();
				}
				return true;
			}
			// Keys other than Enter are not consumed, so ordinary typing still reaches the
			// password field.
			return false;
		}
	}
}
