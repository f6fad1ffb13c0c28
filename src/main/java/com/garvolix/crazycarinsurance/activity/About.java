/*
 * Shows the About screen: a title bar whose left button closes the activity, the app version from
 * AppContext with a "V" prefix, and an update button that hands a check to UpdateManager with true
 * as its second argument.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UpdateManager;

public class About extends Activity implements View.OnClickListener {

	private TextView mainHeadTitle;// 顶部标题
	private Button mainHeadBackBtn;// 顶部左边按钮
	private Button mainHeadHomeBtn;// 顶部右边按钮
	private TextView quBaoVersion;

	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// The cast requires AppContext to be the app's declared application class; otherwise it
		// throws ClassCastException.
		appContext = (AppContext) getApplication();
		initView();
	}

	/**
	 * 通过ID 获取控件
	 */
	private void initView() {
		mainHeadBackBtn = (Button) findViewById(R.id.title_left);
		mainHeadHomeBtn = (Button) findViewById(R.id.title_right);
		// Only the left title button and the update button use this activity as their listener, so
		// onClick sees just those two ids.
		mainHeadBackBtn.setOnClickListener(this);
		mainHeadTitle = (TextView) findViewById(R.id.title_title);
		mainHeadTitle.setText(R.string.settings_function_about_text);
		mainHeadHomeBtn.setVisibility(View.INVISIBLE);
		
		quBaoVersion = (TextView) findViewById(R.id.version);
		String versionName = "V" + appContext.getVersionName();
		if (StringUtils.isEmpty(versionName)) {
			versionName = "未知版本号";
		}
		quBaoVersion.setText(versionName);
		findViewById(R.id.update_button).setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.update_button:
			UpdateManager.getUpdateManager().checkAppUpdate(this, true);
			break;
		default:
			break;
		}
	}
}
