/*
 * Service comparison screen that, as shown, only sets up its title bar with a back button that
 * closes the activity.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;

/**
 * 保险项目对比
 */
public class InsPriceCompare extends Activity {

	private TextView title;
	private Button leftBtn;
	private Button rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ins_price_compare);

		initView();
		initDatas();
	}

	private void initView() {
		initTitle();
	}

	private void initDatas() {

	}

	/**
	 * The right title button is made invisible rather than gone, so it still takes up its place in
	 * the title layout; tapping the left button finishes this activity and returns to the previous
	 * screen.
	 */
	protected void initTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		rightBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.service_compare);
		leftBtn.setText(R.string.back);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InsPriceCompare.this.finish();
			}
		});
	}

}
