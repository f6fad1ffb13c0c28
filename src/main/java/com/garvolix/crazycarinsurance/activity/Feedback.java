/*
 * Lets the user send feedback text plus an optional contact field. A tap on submit reads both
 * fields, rejects empty content with a toast, and sends the rest with the stored member id through
 * UIHelper.operateSendFeedback, passing mHandler for the reply. While a request is in flight the
 * submit button is not clickable. The handler makes it clickable again, then shows a success or
 * failure toast and clears the fields only on success.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.MessageResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;

public class Feedback extends Activity implements android.view.View.OnClickListener {
	
	private Button mainHeadBackBtn, mainHeadHomeBtn;
	private TextView mainHeadTitle;
	private EditText feedbackContent,feedbackContact;
	private Button submitBtn;
	/**
	 * Application object cast to AppContext; it is both the preference source for the member id
	 * and the context handed to the send request.
	 */
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		// The cast only works if the manifest's application class is AppContext; otherwise it
		// throws ClassCastException here.
		appContext = (AppContext) getApplication();
		initView();
	}

	private void initView() {
		initHeadBar();
		initBody();
	}

	private void initHeadBar() {
		mainHeadBackBtn = (Button) findViewById(R.id.title_left);
		mainHeadHomeBtn = (Button) findViewById(R.id.title_right);
		mainHeadBackBtn.setOnClickListener(this);
		mainHeadHomeBtn.setOnClickListener(this);
		mainHeadTitle = (TextView) findViewById(R.id.title_title);
		mainHeadTitle.setText(R.string.main_bar_info_util_text);
		// The right header button still has this activity as its click listener, but INVISIBLE
		// hides it while keeping its place in the layout, unlike GONE.
		mainHeadHomeBtn.setVisibility(View.INVISIBLE);
	}

	private void initBody() {
		feedbackContent = (EditText) findViewById(R.id.feedback_content);
		feedbackContact = (EditText) findViewById(R.id.feedback_contact);
		submitBtn = (Button) findViewById(R.id.feedback_submit_btn);
		submitBtn.setOnClickListener(this);
		
	}
	
	/**
	 * Created with no Looper argument, this Handler binds to the thread that builds the activity,
	 * so its callbacks run where touching the views is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only replies tagged with arg1 HANDLER_TYPE_SEND_FEEDBACK are handled. Any other
			// message is ignored, and that includes re-enabling submitBtn.
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_SEND_FEEDBACK:
				submitBtn.setClickable(true);
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					// A success reply still has to be checked: only a message text equal to "true"
					// in any letter case counts as sent. A null result or any other text shows the
					// failure toast and keeps the typed text so the user can resend.
					MessageResult msgResult = (MessageResult) msg.obj;
					if(msgResult != null) {						
						if("true".equalsIgnoreCase(msgResult.getMessage())) {
							feedbackContent.setText("");
							feedbackContact.setText("");
							Toast.makeText(Feedback.this, R.string.feedback_submit_success, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Feedback.this, R.string.feedback_submit_fail, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Feedback.this, R.string.feedback_submit_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				// The error reply must carry an AppException in msg.obj, which shows its own
				// toast.
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(Feedback.this);
					break;
				}
				break;
			}
		};
	};
	
	private void doSubmit () {
		// Both values are trimmed, so content made only of spaces counts as empty and is rejected.
		// The contact is never checked and may be sent empty.
		String content = feedbackContent.getText().toString().trim();
		String contact = feedbackContact.getText().toString().trim();
		if(StringUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.feedback_content_null, Toast.LENGTH_SHORT).show();
		} else {
			// The member id is read from shared preferences without any login check; whatever is
			// stored, possibly nothing, goes with the request.
			String memberId = UIHelper.getSharedPreference(appContext, "member_id");
			UIHelper.operateSendFeedback(appContext, memberId, content, contact, mHandler);
			// Blocks double submits until the handler receives the arg1 HANDLER_TYPE_SEND_FEEDBACK
			// reply.
			submitBtn.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.feedback_submit_btn:
			doSubmit();
			break;
		default:
			break;
		}

	}

}
