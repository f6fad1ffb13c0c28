/*
 * Runs the login screen, which offers three routes: account and password ("qubao"), QQ through
 * Tencent Weibo OAuth v2, and Sina Weibo. Every route ends in UIHelper.operateLogin, and the reply
 * comes back through mHandler as a chain of steps. A good login stores the member and fetches user
 * info, then checks for a policy. A third-party login the server rejects is registered
 * automatically and joins the same chain. The policy reply stores the policy fields, asks for the
 * corporation list to fill in the hotline, then opens nextActivity with nextData unless the caller
 * was the app navigator. The static CURRENT_LOGIN_TYPE and CURRENT_LOGIN_NAME tell the async
 * replies which route started them.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Corporation;
import com.garvolix.insurance.bean.CorporationResult;
import com.garvolix.insurance.bean.LoginResult;
import com.garvolix.insurance.bean.Policy;
import com.garvolix.insurance.bean.RegisterResult;
import com.garvolix.insurance.bean.UserInfo;
import com.garvolix.insurance.bean.UserInfoResult;
import com.garvolix.insurance.common.SinaWeiboHelper;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.TencentWeiboHelper;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tencent.weibo.beans.TencentOauth2AccessToken;
import com.tencent.weibo.keep.TencentAccessTokenKeeper;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener
{
	
	private final static String  TAG=Login.class.getSimpleName();

	//登录类型
	public final static  int LOGIN_TYPE_SINA = 0;
	public final static  int LOGIN_TYPE_QQ = 1;
	public final static  int LOGIN_TYPE_QUBAO = 2;
	
	/**
	 * Read by mHandler when the server does not answer "true", to choose between a bad-credentials
	 * toast and auto-registration. Being static, it is shared by every Login instance.
	 */
	private static int CURRENT_LOGIN_TYPE=LOGIN_TYPE_QUBAO;
	/**
	 * Third-party account name, built as the provider id plus a suffix: openid "abc" gives
	 * "abc_tencent" and uid "42" gives "42_sina". The same name is used to log in and, if that
	 * fails, to register. It stays empty on the account/password route.
	 */
	private static String CURRENT_LOGIN_NAME="";
	
	/**
	 * Values of the "isNext" extra. Only LOGIN_APPNAVIGATER is tested here: it stops nextActivity
	 * from being started after the policy reply.
	 */
	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_APPNAVIGATER = 1;
	public static final int LOGIN_SETTING = 2;
	public static final int LOGIN_MAIN = 3;
	
	private ImageView forgetPasswordBtn;
	private Button qqLoginBtn;
	private Button sinaLoginBtn;
	private Button submitBtn;
	
	private Button titleLeftBtn;
	private Button titleRightBtn;
	private TextView titleTitle;

	private EditText accountEt;
	private EditText passwordEt;

	/**
	 * The target and its extras are used only in the policy-success branch of mHandler, where
	 * nextData is passed on as the "nextData" extra.
	 */
	private Class<?> nextActivity;
	private HashMap<String, Object> nextData=new HashMap<String, Object>();
	/**
	 * Defaults to 0 (LOGIN_OTHER) when the caller sets no extra.
	 */
	private int isNext=0;

	private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		appContext=(AppContext)getApplication();
		
		initView();
		
		nextActivity=(Class<?>) getIntent().getSerializableExtra("nextActivity");
		Serializable serializable = getIntent().getSerializableExtra("nextData");
		if(serializable!=null){
			// Unchecked cast; it relies on the caller putting a HashMap under "nextData". When the
			// extra is missing, the empty map made at the field stays.
			nextData= (HashMap<String, Object>)serializable;
		}
		isNext=getIntent().getIntExtra("isNext", 0);
		
        // Loads the last saved tokens into the static fields. doQQLogin and doSinaLogin read them
        // again before choosing a path, so these values are only a starting point.
        accessToken = AccessTokenKeeper.readAccessToken(this);
        tencentOauth2AccessToken = TencentAccessTokenKeeper.readAccessToken(this);
        
        // Records a "login" analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "login");
	}
	
	/**
	 * 初始化视图
	 */
	private void initView()
	{
		initHeadBar();
		
		initBody();
	}

	/**
	 * 初始化页眉
	 * 
	 */
	private void initHeadBar()
	{
		titleLeftBtn=(Button)findViewById(R.id.title_left);
		titleRightBtn=(Button)findViewById(R.id.title_right);
		// The right title button is reused as the register entry. In onClick it opens the register
		// screen and closes this one.
		titleRightBtn.setText(R.string.main_bar_info_register_text);

		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setOnClickListener(this);
		
		titleTitle=(TextView)findViewById(R.id.title_title);
		titleTitle.setText(R.string.main_bar_info_login_text);
	}

	private void initBody()
	{
		forgetPasswordBtn=(ImageView)findViewById(R.id.login_forget_password_btn);
		qqLoginBtn=(Button)findViewById(R.id.login_qq_login_btn);
		sinaLoginBtn=(Button)findViewById(R.id.login_sina_login_btn);
		submitBtn=(Button)findViewById(R.id.login_submit_btn);
		
		accountEt=(EditText)findViewById(R.id.login_accounts);
		passwordEt=(EditText)findViewById(R.id.login_password);
		// Pressing Enter in the password field submits the form, so no tap on the submit button is
		// needed.
		passwordEt.setOnKeyListener(new OnKeyDoneListener());
		
		forgetPasswordBtn.setOnClickListener(this);
		qqLoginBtn.setOnClickListener(this);
		sinaLoginBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	public class OnKeyDoneListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// 关闭软键盘
				 InputMethodManager imm = (InputMethodManager) v.getContext()
				 .getSystemService(Context.INPUT_METHOD_SERVICE);
				 if (imm.isActive()) {
					 imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
					 0);
				 }
				// Enter comes as a key-down and a key-up; only the key-up logs in.
				if (event.getAction() == KeyEvent.ACTION_UP)
					doQubaoLogin();
				// The Enter key-down is consumed as well as the key-up, so the EditText never
				// handles Enter itself.
				handled = true;
			}
			return handled;
		}
		
	}
	
	private void showTipsDialog(){
		MyAlertDialog mAlertDialog=new MyAlertDialog(this,R.style.my_dialog_background_style);
		mAlertDialog.setTitle(R.string.qubao_tips);
		mAlertDialog.setMessage(R.string.login_forget_password_tips);
		// The labels are crossed: the sure button shows the "no" text and only dismisses, while
		// the cancel button shows the "sure" text and opens the web page.
		mAlertDialog.setSureBtnText(R.string.login_tips_no);
		mAlertDialog.setCancelBtnText(R.string.login_tips_sure);
		mAlertDialog.setTextGravity(Gravity.CENTER);
		mAlertDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
			
			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
			
			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				// startActivity throws when no installed app can handle the VIEW intent. The catch
				// turns that into a toast instead of a crash.
				try { 
					dialog.dismiss();
					String url="http://www.carinsurance.example";
					Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(url));  
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(Login.this, "没有找到相关可打开的应用", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mAlertDialog.show();
	}

	/**
	 * With a valid saved Tencent token, this logs in at once using the openid-based name, an empty
	 * password and flag 0. Otherwise it opens the authorize web view with request code 2, and
	 * onActivityResult picks up from there.
	 */
	private void doQQLogin()
	{
		CURRENT_LOGIN_TYPE=LOGIN_TYPE_QQ;
		CURRENT_LOGIN_NAME="";
		tencentOauth2AccessToken = TencentAccessTokenKeeper.readAccessToken(this);
		if (tencentOauth2AccessToken.isSessionValid())
		{
			CURRENT_LOGIN_NAME=tencentOauth2AccessToken.getmOpenid()+"_tencent";
			UIHelper.operateLogin(appContext, CURRENT_LOGIN_NAME, "", 0, "tencent", mHandler);
		}
		else
		{
			OAuthV2 oAuthV2=TencentWeiboHelper.getOAuthV2();
			Intent intent = new Intent(Login.this, OAuthV2AuthorizeWebView.class);
			intent.putExtra("oauth", oAuthV2);
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * Same pattern as doQQLogin. Without a valid token it starts Sina authorization with
	 * AuthDialogListener, and the SSO result comes back through the else branch of
	 * onActivityResult.
	 */
	private void doSinaLogin()
	{
		CURRENT_LOGIN_TYPE=LOGIN_TYPE_SINA;
		CURRENT_LOGIN_NAME="";
		
        accessToken = AccessTokenKeeper.readAccessToken(this);
        if (accessToken.isSessionValid())
        {
        	CURRENT_LOGIN_NAME=accessToken.getUid()+"_sina";
        	UIHelper.operateLogin(appContext, CURRENT_LOGIN_NAME, "", 0, "sina", mHandler);
        }
        else
        {
        	SinaWeiboHelper.initWeibo();
        	SinaWeiboHelper.setWeiboAuthListener(new AuthDialogListener());
        	SinaWeiboHelper.authorize(this);
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 2 is the Tencent web view, and result code 2 means it returned an OAuthV2.
		// Status 0 builds, checks, saves and uses the token. Statuses 1 to 3 show a toast; any
		// other status is ignored.
		if(requestCode==2)
	    {
			if(resultCode==2)
	    	{
	    		Bundle bundle=data.getExtras();
	    		OAuthV2 oAuth=(OAuthV2) bundle.getSerializable("oauth");
	    		
	    		if(oAuth.getStatus()==0)
	    		{
	    			tencentOauth2AccessToken=new TencentOauth2AccessToken(oAuth.getAccessToken(), oAuth.getExpiresIn(), oAuth.getOpenid());
	    			// A token that is not valid is dropped silently, and no login request is sent.
	    			if (tencentOauth2AccessToken.isSessionValid())
	    			{
	    				TencentWeiboHelper.setoAuth(oAuth);
	    				TencentAccessTokenKeeper.keepAccessToken(Login.this, tencentOauth2AccessToken);
	    				
	    				CURRENT_LOGIN_NAME=oAuth.getOpenid()+"_tencent";
	    				UIHelper.operateLogin(appContext, CURRENT_LOGIN_NAME, "", 0, "tencent", mHandler);
	    			}
	    		}
	    		else
	    		{
	    			switch (oAuth.getStatus())
	    			{
					case 1:
						Toast.makeText(getApplicationContext(), "Request 失败!", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getApplicationContext(), "获取验证码失败!", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(getApplicationContext(), "Access失败!", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
	    		}
	    	}
	    }
		else
		{
			// 新浪微博 SSO 授权回调
	        SsoHandler mSsoHandler=SinaWeiboHelper.getmSsoHandler();
	        // The handler is null when Sina authorization was never started, so other request
	        // codes are ignored.
	        if (mSsoHandler != null)
	        {
	            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
		}
	}
	
	
	/**
	 * The user-info request runs async and its reply lands in the GET_USERINFO branch. member_id
	 * and nickname are written before appContext.loginVerifySuccess is called. On the register
	 * path the nickname is "".
	 */
	private void loginSuccess(String memberId,String nickname)
	{
		UIHelper.operateGetUserInfo(appContext, memberId, mHandler);
		
		UIHelper.putSharedPreference(appContext, "member_id", memberId);
		UIHelper.putSharedPreference(appContext, "nickname", nickname);
		
		appContext.loginVerifySuccess();
	}
	
	/**
	 * Checks run in order on trimmed input: account present, account in email format, password
	 * present. Each failure shows a toast and returns before any state or control changes.
	 */
	private void doQubaoLogin()
	{
		String account=accountEt.getText().toString().trim();
		String password=passwordEt.getText().toString().trim();
		
		if(StringUtils.isEmpty(account))
		{
			Toast.makeText(Login.this, R.string.register_account_hint, Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(!UIHelper.isEmailAdressFormat(account))
		{
			Toast.makeText(Login.this, R.string.register_account_error_hint, Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(StringUtils.isEmpty(password))
		{
			Toast.makeText(Login.this, R.string.register_password_hint, Toast.LENGTH_SHORT).show();
			return ;
		}
		
		CURRENT_LOGIN_TYPE=LOGIN_TYPE_QUBAO;
		CURRENT_LOGIN_NAME="";
		// Hiding register and disabling submit block a second request while one is pending. The
		// DO_LOGIN branch restores both on any reply.
		titleRightBtn.setVisibility(View.INVISIBLE);
		submitBtn.setClickable(false);
		
		// Flag 1 goes with a real password, while the third-party routes send flag 0 and an empty
		// password.
		UIHelper.operateLogin(appContext, account, password, 1, "qubao", mHandler);
	}
	
	/**
	 * 页眉以及表格视图listener
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			UIHelper.showRegisterUI(Login.this);
			finish();
			break;
		case R.id.login_submit_btn:
			doQubaoLogin();
			break;
		case R.id.login_forget_password_btn:
			showTipsDialog();
			break;
		case R.id.login_qq_login_btn:
			doQQLogin();
			break;	
		case R.id.login_sina_login_btn:
			doSinaLogin();
			break;
		}
	}
	
	/**
	 * msg.arg1 names the operation that replied, msg.what is success or error, and msg.obj carries
	 * the result bean or, on error, an AppException.
	 */
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.arg1)
			{
				// 保险公司列表
				case AppConstant.HANDLER_TYPE_GET_CORPORATION:
					switch (msg.what)
					{
						case AppConstant.HANDLER_TYPE_SUCESS:
							CorporationResult corporationResult=(CorporationResult)msg.obj;
							
							// Each corporation id is compared as a string with the stored
							// policy_ins_id; for example, id 5 becomes "5". The first match writes
							// its hotline over policy_ipnumber.
							if(corporationResult!=null&&corporationResult.getCorporations().size()>0)
							{
								String insId=UIHelper.getSharedPreference(appContext, "policy_ins_id");
								for(Corporation corp:corporationResult.getCorporations())
								{
									String id =corp.getId()+"";
									if(id.equals(insId))
									{
										UIHelper.putSharedPreference(appContext, "policy_ipnumber", corp.getHotline());
										break;
									}
								}
							}
							break;
					}
					break;
				// 用户信息
				case AppConstant.HANDLER_TYPE_GET_USERINFO:
					switch (msg.what)
					{
						case AppConstant.HANDLER_TYPE_SUCESS:
							UserInfoResult userInfoResult=(UserInfoResult)msg.obj;
							if(userInfoResult!=null&&userInfoResult.getUserInfo()!=null)
							{
								UserInfo userInfo=userInfoResult.getUserInfo();
								appContext.saveUserInfo(userInfo);
							}
							break;
					}
					break;
				// 保单查询结果
				case AppConstant.HANDLER_TYPE_GET_POLICY:
					// The broadcast and toast happen for any policy reply. Only the success branch
					// stores data, navigates and finishes.
					sendBroadcast(new Intent("action_login_success"));
					Toast.makeText(Login.this.appContext, "登录成功", Toast.LENGTH_SHORT).show();
					
					switch (msg.what)
					{
						case AppConstant.HANDLER_TYPE_SUCESS:
							Policy policy=(Policy)msg.obj;
							if(policy!=null)
							{
								// A server string equal to "null" in any case is stored as empty.
								// Price and remind are stored by string concatenation.
								UIHelper.putSharedPreference(appContext, "policy_id", policy.getId().equalsIgnoreCase("null")?"":policy.getId());
								UIHelper.putSharedPreference(appContext, "policy_ins_id", policy.getInsId().equalsIgnoreCase("null")?"":policy.getInsId());
								UIHelper.putSharedPreference(appContext, "policy_ins_name", policy.getInsName().equalsIgnoreCase("null")?"":policy.getInsName());
								UIHelper.putSharedPreference(appContext, "policy_ins_price", policy.getPrice()+"");
								UIHelper.putSharedPreference(appContext, "policy_end_time", policy.getEdTime().equalsIgnoreCase("null")?"":policy.getEdTime());
								UIHelper.putSharedPreference(appContext, "policy_remind", policy.getRemind()+"");
								UIHelper.putSharedPreference(appContext, "policy_ipnumber",policy.getIpNum().equalsIgnoreCase("null")?"":policy.getIpNum());

								
								// This is started only after policy_ins_id is written, because the
								// corporation reply looks that key up.
								UIHelper.operateGetCorporation(appContext, mHandler);
							}
							
							// When opened from the app navigator, no next screen is started, but
							// this activity still finishes.
							if(isNext!=LOGIN_APPNAVIGATER)
							{
								Intent policySettingIntent=new Intent(Login.this,nextActivity);
								policySettingIntent.putExtra("nextData", nextData);
								startActivity(policySettingIntent);
							}
							
							Login.this.finish();
							break;
					}
					break;
				// 第三方自动注册结果: the new member is logged in
				case AppConstant.HANDLER_TYPE_DO_REGISTER:
					// Only the third-party routes register. A success with a member id joins the
					// normal login chain with an empty nickname. A success without an id does
					// nothing.
					RegisterResult registerResult=msg.what==AppConstant.HANDLER_TYPE_SUCESS?(RegisterResult)msg.obj:null;
					if(registerResult!=null&&!StringUtils.isEmpty(registerResult.getMemberId()))
					{
						loginSuccess(registerResult.getMemberId(), "");
						UIHelper.operateCheckHasPolicy(appContext, registerResult.getMemberId(), mHandler);
					}
					else if(msg.what==AppConstant.HANDLER_TYPE_ERROR)
					{
						((AppException)msg.obj).makeToast(Login.this);
					}
					break;
				// 登录结果
				case AppConstant.HANDLER_TYPE_DO_LOGIN:
					titleRightBtn.setVisibility(View.VISIBLE);
					submitBtn.setClickable(true);
					
					switch (msg.what)
					{
						case AppConstant.HANDLER_TYPE_SUCESS:
							LoginResult loginResult=(LoginResult)msg.obj;
							if(loginResult!=null&&!StringUtils.isEmpty(loginResult.getAuthentication()))
							{
								// "true" in any case means the login was accepted. A null result
								// or an empty authentication does nothing. Any other value gives a
								// toast on the account route, or on a third-party route treats the
								// name as not yet registered and registers it; that reply arrives
								// as DO_REGISTER.
								if("true".equalsIgnoreCase(loginResult.getAuthentication()))
								{
									loginSuccess(loginResult.getMemberId(), loginResult.getNickname());
									if(!StringUtils.isEmpty(loginResult.getMemberId()))
									{
										// The policy check is skipped when the member id is empty,
										// so neither navigation nor finish happens.
										UIHelper.operateCheckHasPolicy(appContext, loginResult.getMemberId(), mHandler);
									}
								}
								else
								{
									if(CURRENT_LOGIN_TYPE==LOGIN_TYPE_QUBAO)
									{
										Toast.makeText(appContext, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
									}
									else if(CURRENT_LOGIN_TYPE==LOGIN_TYPE_SINA)
									{
										UIHelper.operateRegister(appContext, CURRENT_LOGIN_NAME, "", "sina", mHandler);
									}
									else if(CURRENT_LOGIN_TYPE==LOGIN_TYPE_QQ)
									{
										UIHelper.operateRegister(appContext, CURRENT_LOGIN_NAME, "", "tencent", mHandler);
									}
								}
							}
							
							break;

						case AppConstant.HANDLER_TYPE_ERROR:
							
							((AppException)msg.obj).makeToast(Login.this);
							break;
					}
					break;
			}
		}
		
	};
	
	/**
	 * QQ登录回调
	 */
	private class BaseUiListener implements IUiListener
	{
		@Override
		public void onComplete(JSONObject response)
		{
			doComplete(response);
		}

		protected void doComplete(JSONObject values)
		{
			
		}

		@Override
		public void onError(UiError e)
		{
		
		}

		@Override
		public void onCancel()
		{
			
		}
	}
	
	/**
	 * Sina登录回调
	 */
	class AuthDialogListener implements WeiboAuthListener
	{

		@Override
		public void onComplete(Bundle values)
		{
			// Builds the token from the dialog bundle. The token is saved, and the uid-based login
			// sent, only when the session is valid.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid=values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in,uid);
			if (accessToken.isSessionValid())
			{
				AccessTokenKeeper.keepAccessToken(Login.this, accessToken);
				
				CURRENT_LOGIN_NAME=uid+"_sina";
				UIHelper.operateLogin(appContext, CURRENT_LOGIN_NAME, "", 0, "sina", mHandler);
			}
		}

		@Override
		public void onError(WeiboDialogError e)
		{
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel()
		{
			
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Static, so all instances share them. They are overwritten by onCreate, by each login route
	 * and by a successful authorization.
	 */
	public static Oauth2AccessToken accessToken;
	public static TencentOauth2AccessToken tencentOauth2AccessToken;
	
}
