/*
 * Shows an explanation text, taken from the launching Intent's "activityExplain" extra, below a
 * bold heading, with a back button that closes the screen. onCreate sets up the header, then the
 * views, then the data; initData needs the content view that initView finds.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;

/**
 * @Description 活动说明
 * 
 */
public class TuanActivityExplainActivity extends Activity {
	private TextView title;
	private Button leftBtn;
	private Button rightBtn;
	private Intent intentData;
	private TextView tuan_explain_text;
	private TextView tuan_explain_texts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_activity_explain);
		setTitle();
		initView();
		initData();
	}
	
	//设置title
		private void setTitle(){
			leftBtn = (Button) findViewById(R.id.title_left);
			leftBtn.setText(R.string.back);
			rightBtn = (Button)findViewById(R.id.title_right);
			title = (TextView)findViewById(R.id.title_title);
			leftBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TuanActivityExplainActivity.this.finish();
					
				}
			});
			// INVISIBLE hides the right header button while keeping its space.
			rightBtn.setVisibility(View.INVISIBLE);
			title.setText(R.string.tuan_activity_descp_text);
		}

	//初始化View
	private void initView() {

		tuan_explain_text = (TextView) findViewById(R.id.tuan_explain_text);//活动说明字样
		setTextBold(tuan_explain_text);
		
		tuan_explain_texts = (TextView) findViewById(R.id.tuan_explain_texts);//活动说明内容
		

	}

	private void initData() {

		intentData = this.getIntent();
		// A missing extra gives null, which the TextView shows as empty text.
		String activityExplain = intentData.getStringExtra("activityExplain"); 
		
		tuan_explain_texts.setText(activityExplain);
		

	}
	//使文字加粗显示
	public static void setTextBold(TextView textView) { 
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
		textView.getPaint().setFakeBoldText(true); 
	}

}
