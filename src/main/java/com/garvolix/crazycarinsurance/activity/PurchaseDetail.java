/*
 * Shows the detail screen for one insurance quote passed in through the launching intent: the
 * insurer's logo, score and price on top, and below them a three-page swipeable area with
 * per-coverage price rows, the company introduction and the company's category scores. onCreate
 * runs initView first, which binds the header, pager, buy and promotion views. Only then does it
 * run initData, which reads the intent extras and fills those views, so the two must stay in that
 * order. From the title bar a logged-in user can open a four-category rating dialog, whose scores
 * are sent off and answered through mHandler. The buy row either opens a contact form that a
 * background thread submits, or dials the insurer's line directly.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.City;
import com.garvolix.insurance.bean.CompanyInfo;
import com.garvolix.insurance.bean.Ins;
import com.garvolix.insurance.bean.InsOption;
import com.garvolix.insurance.bean.MessageResult;
import com.garvolix.insurance.bean.QuotedPrice;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.urlapi.ApiClient;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PurchaseDetail extends Activity implements View.OnClickListener {
	private AppContext appContext;
	/**
	 * Price rows for the pager's first page, replaced in initData by the quote's own option list.
	 */
	private List<InsOption> insOptions = new ArrayList<InsOption>();
	private ArrayList<View> pages;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private QuotedPrice currentQuotedPrice;
	private CompanyInfo companyInfo;
	/**
	 * Starting value given to the overall bar and all four category bars each time the rating
	 * dialog is built.
	 */
	private float ratingDefault = 4;
	private Dialog ratingDialog;

	private ImageView purchase_detail_ins_image;
	private TextView purchase_detail_ins_name;
	private RatingBar purchase_detail_ins_rating;
	private TextView purchase_detail_ins_score;
	private TextView purchase_detail_ins_money;

	private ViewPager purchase_detail_viewpager;
	private LinearLayout purchase_detail_viewpager_indicator_ll;
	private RelativeLayout purchase_detail_ins_buy_rl;
	private TextView purchase_detail_ins_buy_text;
	private LinearLayout purchase_detail_ins_buy_ll;
	private LinearLayout purchase_detail_ins_priviliage;
	private TextView purchase_detail_ins_priviliage_content;

	private TextView remark_title;
	private RatingBar remark_total_rb;
	private TextView remark_total_text;
	private RatingBar score_dialog_ratingbar_buy;
	private TextView score_dialog_ratingbar_buy_text;
	private RatingBar score_dialog_ratingbar_claims;
	private TextView score_dialog_ratingbar_text;
	private RatingBar score_dialog_ratingbar_increse;
	private TextView score_dialog_ratingbar_increse_text;
	private RatingBar score_dialog_ratingbar_renewins;
	private TextView score_dialog_ratingbar_renewins_text;
	private Button remark_submit_btn;

	/**
	 * Coverage choices passed in through the "mIns" extra; they supply the coverage labels on the
	 * price page and the encoded coverage list sent by the buy form.
	 */
	private List<Ins> mIns = new ArrayList<Ins>();

	/**
	 * Receives score-submission results: arg1 names the request kind and what separates success
	 * from error. Both score kinds share one branch, and a message whose arg1 is neither is
	 * dropped without a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_OVERALL_SCORE_RESULT:
			case AppConstant.HANDLER_TYPE_DETAIL_SCORE_RESULT:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					MessageResult messageResult = (MessageResult) msg.obj;
					if (messageResult != null
							&& !StringUtils.isEmpty(messageResult.getMessage())) {
						// Only a message text equal to "true", ignoring case, counts as a
						// successful rating; a null result, an empty text or any other text gives
						// the failure toast.
						if ("true".equalsIgnoreCase(messageResult.getMessage())) {
							Toast.makeText(appContext, "评分成功!", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(appContext, "评分失败!", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(appContext, "评分失败!", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					// On error the message object is expected to be an AppException, which shows
					// its own toast.
					AppException appException = (AppException) msg.obj;
					appException.makeToast(PurchaseDetail.this);
					break;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_detail);
		initView();
		initData();
		// Analytics event recorded once per creation of the screen.
		MobclickAgent.onEvent(this, "quote_detail");
	}

	private void initView() {
		initTitle();
		initInsInfo();
		initViewpager();
		initBuy();
		initPriviliage();
	}

	private void initData() {
		this.appContext = (AppContext) getApplication();

		// The launching intent must carry a serialized QuotedPrice under "quotedPrice"; without it
		// the next lines fail before any view is filled.
		currentQuotedPrice = (QuotedPrice) getIntent().getSerializableExtra(
				"quotedPrice");
		insOptions = currentQuotedPrice.getInsOptions();
		companyInfo = currentQuotedPrice.getCompanyInfoResult()
				.getCompanyInfo();
		mIns = (List<Ins>) getIntent().getSerializableExtra("mIns");
		// Runs last because it reads companyInfo, insOptions and mIns, all of which are set just
		// above.
		setViewsDatas();
	}

	/**
	 * Fills the views bound in initView from the quote and company data, and builds the pager
	 * through init.
	 */
	private void setViewsDatas() {
		// The form row is shown only for partner companies; the tap target
		// purchase_detail_ins_buy_rl stays bound either way, and goBuy repeats the same partner
		// check.
		purchase_detail_ins_buy_ll
				.setVisibility((companyInfo.getIs_partner() ? View.VISIBLE
						: View.GONE));
		purchase_detail_ins_buy_text.setText(companyInfo.getLine() + "官方购买");
		// onSale must be non-null here; only the exact value "1" reveals the promotion block and
		// loads the company's sale text into it.
		purchase_detail_ins_priviliage
				.setVisibility((currentQuotedPrice.getOnSale().equals("1") ? View.VISIBLE
						: View.GONE));
		if (currentQuotedPrice.getOnSale().equals("1")) {
			purchase_detail_ins_priviliage_content
					.setText(companyInfo.getSale());
		}
		init();
		
		// The logo is fetched asynchronously from a fixed host with the quote's logo path
		// appended.
		UrlImageViewHelper.setUrlDrawable(purchase_detail_ins_image, "http://images.example" + currentQuotedPrice.getCompanyLogo());

		purchase_detail_ins_name.setText(currentQuotedPrice.getCompanyName());
		purchase_detail_ins_rating
				.setRating((float) currentQuotedPrice.getOverall());
		// The overall score is shown with one decimal, rounded half up, so an overall of 4.25
		// becomes "4.3"; the same value, cast to float, drives the star bar above.
		purchase_detail_ins_score.setText(""
				+ new BigDecimal(currentQuotedPrice.getOverall()).setScale(1,
						BigDecimal.ROUND_HALF_UP));
		// The price always shows two decimals, so 1234.5 is displayed as "1234.50".
		purchase_detail_ins_money.setText(""
				+ new BigDecimal(currentQuotedPrice.getPrice()).setScale(2,
						BigDecimal.ROUND_HALF_UP));

	}

	private void initTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		// The right title button opens the rating dialog through onClick.
		rightBtn.setText(R.string.priviliage_detail_goto_rating);
		title.setText(R.string.main_bar_buy_detail_text);
	}

	private void initInsInfo() {
		purchase_detail_ins_image = (ImageView) findViewById(R.id.purchase_detail_ins_image);
		purchase_detail_ins_name = (TextView) findViewById(R.id.purchase_detail_ins_name);
		purchase_detail_ins_rating = (RatingBar) findViewById(R.id.purchase_detail_ins_rating);
		purchase_detail_ins_score = (TextView) findViewById(R.id.purchase_detail_ins_score);
		purchase_detail_ins_money = (TextView) findViewById(R.id.purchase_detail_ins_money);
	}

	private void initViewpager() {
		purchase_detail_viewpager = (ViewPager) findViewById(R.id.purchase_detail_viewpager);
		purchase_detail_viewpager_indicator_ll = (LinearLayout) findViewById(R.id.purchase_detail_viewpager_indicator_ll);
	}

	private void initBuy() {
		purchase_detail_ins_buy_rl = (RelativeLayout) findViewById(R.id.purchase_detail_ins_buy_rl);
		purchase_detail_ins_buy_text = (TextView) findViewById(R.id.purchase_detail_ins_buy_text);
		purchase_detail_ins_buy_ll = (LinearLayout) findViewById(R.id.purchase_detail_ins_buy_ll);
		purchase_detail_ins_buy_rl.setOnClickListener(this);
	}

	private void initPriviliage() {
		purchase_detail_ins_priviliage = (LinearLayout) findViewById(R.id.purchase_detail_ins_priviliage);
		purchase_detail_ins_priviliage_content = (TextView) findViewById(R.id.purchase_detail_ins_priviliage_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			MobclickAgent.onEvent(this, "user_scoring");
			goRating();
			break;
		case R.id.purchase_detail_ins_buy_rl:
			goBuy();
			break;
		default:
			break;
		}
	}

	/**
	 * Guests get the login prompt instead; logged-in users get a new rating dialog each time,
	 * built from a freshly inflated layout.
	 */
	private void goRating() {
		if (!appContext.isLogin()) {
			showLoginTipsDialog();
		} else {
			ratingDialog = new Dialog(this, R.style.empty_dialog_style);
			View view = getLayoutInflater().inflate(R.layout.score_dialog_layout, null);
			ratingDialog.setCanceledOnTouchOutside(true);
			ratingDialog.setContentView(view);
			ratingDialog.show();
			// Rebinds the dialog fields to this new layout; ratingListener compares against these
			// fields, so this must run for every new dialog.
			initRatingDialog(view);
		}
	}

	private void initRatingDialog(View view) {
		remark_title = (TextView) view.findViewById(R.id.remark_title);
		remark_title.setText(this.getString(R.string.goto_remark_ins,
				currentQuotedPrice.getCompanyName()));
		remark_total_rb = (RatingBar) view.findViewById(R.id.remark_total_rb);
		remark_total_text = (TextView) view
				.findViewById(R.id.remark_total_text);
		score_dialog_ratingbar_buy = (RatingBar) view
				.findViewById(R.id.score_dialog_ratingbar_buy);
		score_dialog_ratingbar_buy_text = (TextView) view
				.findViewById(R.id.score_dialog_ratingbar_buy_text);
		score_dialog_ratingbar_claims = (RatingBar) view
				.findViewById(R.id.score_dialog_ratingbar_claims);
		score_dialog_ratingbar_text = (TextView) view
				.findViewById(R.id.score_dialog_ratingbar_text);

		score_dialog_ratingbar_increse = (RatingBar) view
				.findViewById(R.id.score_dialog_ratingbar_increse);
		score_dialog_ratingbar_increse_text = (TextView) view
				.findViewById(R.id.score_dialog_ratingbar_increse_text);

		score_dialog_ratingbar_renewins = (RatingBar) view
				.findViewById(R.id.score_dialog_ratingbar_renewins);
		score_dialog_ratingbar_renewins_text = (TextView) view
				.findViewById(R.id.score_dialog_ratingbar_renewins_text);
		remark_submit_btn = (Button) view.findViewById(R.id.remark_submit_btn);

		score_dialog_ratingbar_buy.setOnRatingBarChangeListener(ratingListener);
		score_dialog_ratingbar_claims
				.setOnRatingBarChangeListener(ratingListener);
		score_dialog_ratingbar_increse
				.setOnRatingBarChangeListener(ratingListener);
		score_dialog_ratingbar_renewins
				.setOnRatingBarChangeListener(ratingListener);

		// Every bar starts at ratingDefault, so with 4 in each category the overall starts at 4.0.
		remark_total_rb.setRating(ratingDefault);
		remark_total_text.setText(ratingDefault + "");
		score_dialog_ratingbar_buy.setRating(ratingDefault);
		score_dialog_ratingbar_claims.setRating(ratingDefault);
		score_dialog_ratingbar_increse.setRating(ratingDefault);
		score_dialog_ratingbar_renewins.setRating(ratingDefault);

		remark_submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentQuotedPrice != null) {
					String memeberId = UIHelper.getSharedPreference(
							PurchaseDetail.this, "member_id");
					// Sends the four category ratings as strings in the order buying, value-added,
					// renewal, claims, which differs from the order the bars are bound above; the
					// member id comes from shared preferences under "member_id".
					UIHelper.operateDetailScore(
							appContext,
							memeberId,
							currentQuotedPrice.getCompanyId() + "",
							score_dialog_ratingbar_buy.getRating() + "",
							score_dialog_ratingbar_increse.getRating() + "",
							score_dialog_ratingbar_renewins.getRating() + "",
							score_dialog_ratingbar_claims.getRating() + "",
							mHandler);
					// Closes the dialog right after sending; the outcome arrives later as a toast
					// from mHandler.
					ratingDialog.cancel();
				}
			}
		});
	}

	/**
	 * Shared by all four category bars: it updates the changed bar's own label, then sets the
	 * overall bar and label to the plain mean of the four. Ratings of 4, 5, 3 and 4 give
	 * (4+5+3+4)/4 = 4.0.
	 */
	private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (ratingBar == score_dialog_ratingbar_buy) {
				score_dialog_ratingbar_buy_text.setText(rating + "");
			} else if (ratingBar == score_dialog_ratingbar_claims) {
				score_dialog_ratingbar_text.setText(rating + "");
			} else if (ratingBar == score_dialog_ratingbar_increse) {
				score_dialog_ratingbar_increse_text.setText(rating + "");
			} else if (ratingBar == score_dialog_ratingbar_renewins) {
				score_dialog_ratingbar_renewins_text.setText(rating + "");
			}
			float total = (score_dialog_ratingbar_buy.getRating()
					+ score_dialog_ratingbar_claims.getRating()
					+ score_dialog_ratingbar_increse.getRating() + score_dialog_ratingbar_renewins
						.getRating())/4;
			remark_total_rb.setRating(total);
			remark_total_text.setText(total + "");
		}
	};

	/**
	 * Views of the buy dialog, kept as fields so the nested listeners and the submit thread can
	 * read them after initGoBuyDialog returns.
	 */
	TextView dialog_bug_sex_male;
	TextView dialog_bug_sex_female;
	ToggleButton dialog_bug_sex_toggle;
	TextView dialog_bug_name_text;
	TextView dialog_bug_phone_text;

	/**
	 * Partner companies get the contact form dialog, which also offers a call button; other
	 * companies are dialed straight away, with an analytics event.
	 */
	private void goBuy() {

		if (companyInfo.getIs_partner()) {
			final Dialog dialog = new Dialog(this, R.style.empty_dialog_style);
			View view = getLayoutInflater().inflate(R.layout.dialog_buy, null);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view);
			dialog.show();
			initGoBuyDialog(dialog, view);
		} else {
			MobclickAgent.onEvent(this, "inquiry_call");
			doCall();
		}
	

	}

	/**
	 * Wires the freshly inflated buy dialog: the call button, the gender toggle, and the submit
	 * button that posts the form in the background and closes the dialog once its hint animation
	 * ends.
	 */
	private void initGoBuyDialog(final Dialog dialog, View view) {
		final LinearLayout dialog_bug_alert = (LinearLayout) view
				.findViewById(R.id.dialog_bug_alert);
		Button dialog_bug_button_buy = (Button) view
				.findViewById(R.id.dialog_bug_button_buy);

		dialog_bug_sex_toggle = (ToggleButton) view
				.findViewById(R.id.dialog_bug_sex_toggle);
		dialog_bug_sex_male = (TextView) view
				.findViewById(R.id.dialog_bug_sex_male);
		dialog_bug_sex_female = (TextView) view
				.findViewById(R.id.dialog_bug_sex_female);
		dialog_bug_name_text = (TextView) view
				.findViewById(R.id.dialog_bug_name_text);
		dialog_bug_phone_text = (TextView) view
				.findViewById(R.id.dialog_bug_phone_text);

		Button dialog_bug_button_submit = (Button) view
				.findViewById(R.id.dialog_bug_button_submit);
		final LinearLayout dialog_bug_hint = (LinearLayout) view
				.findViewById(R.id.dialog_bug_hint);

		Calendar calendar = Calendar.getInstance();

		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the alert block is shown
		// only on Saturday.
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		dialog_bug_alert.setVisibility((i > 6 ? View.VISIBLE : View.GONE));

		dialog_bug_button_buy.setText(companyInfo.getLine() + "官方购买");
		dialog_bug_button_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCall();
				MobclickAgent.onEvent(PurchaseDetail.this, "inquiry_call");

			}
		});

		dialog_bug_sex_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checked highlights the male label in black and greys the female one; the
						// submit thread reads the same checked state to pick which of the two
						// title strings it sends.
						if (isChecked) {
							dialog_bug_sex_male
									.setTextColor(getResources().getColor(
											R.color.black));
							dialog_bug_sex_female
									.setTextColor(getResources().getColor(
											R.color.gray));

						} else {
							dialog_bug_sex_male.setTextColor(getResources()
									.getColor(R.color.gray));
							dialog_bug_sex_female.setTextColor(getResources()
									.getColor(R.color.black));

						}

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								dialog_bug_name_text.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(
								dialog_bug_phone_text.getWindowToken(), 0);
					}
				});

		dialog_bug_button_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap starts a separate thread and a separate submission.
				new Thread() {
					// Written by this submission's thread only, so a second tap cannot change the
					// first one's outcome. Any exception leaves it false, so the toast reports
					// failure.
					boolean is_on;

					public void run() {
						try {

							// This city id is sent when cacheRegion matches no city name, compared
							// ignoring case; the first match wins. A null cacheRegion throws here,
							// and the failure toast follows.
							int file_city = 1;

							List<City> cities = appContext.getmCities();
							for (City c : cities) {
								if (appContext.cacheRegion
										.equalsIgnoreCase(c.getName())) {
									file_city = c.getId();
									break;
								}
							}

							// Encodes every checked coverage as dash-separated groups: the id,
							// then 1 and the chosen coverage value when covOpt is positive, or 0
							// and 0 otherwise. When the deductible option is selected, hasAcc and
							// the same pair follow. A checked id 3 with coverage value 50, hasAcc
							// 1 and the option selected yields "3-1-50-1-1-50-".
							StringBuilder sBuilder = new StringBuilder("");
							for (Ins ins : mIns) {
								if (ins.isChecked()) {
									sBuilder.append(ins.getInsId()).append("-");
									if (ins.getCovOpt() > 0) {
										sBuilder.append("1").append("-");
										sBuilder.append(
												ins.getCovModel().get(
														ins.getTempCovId())
														.getCov_value()).append(
												"-");
									} else {
										sBuilder.append(0).append("-");
										sBuilder.append(0).append("-");
									}
									if (ins.isSelectAcc()) {
										sBuilder.append(ins.getHasAcc()).append(
												"-");

										if (ins.getCovOpt() > 0) {
											sBuilder.append("1").append("-");
											sBuilder.append(
													ins.getCovModel()
															.get(ins
																	.getTempCovId())
															.getCov_value())
													.append("-");
										} else {
											sBuilder.append(0).append("-");
											sBuilder.append(0).append("-");
										}

									}
								}
							}

							// Drops the trailing dash, so "3-1-50-1-1-50-" becomes
							// "3-1-50-1-1-50". With no checked coverage the string is empty,
							// lastIndexOf returns -1, substring throws, and the catch below leaves
							// the result false.
							String ins_list = sBuilder.toString();
							ins_list = ins_list.substring(0,
									ins_list.lastIndexOf('-'));

							// Sends name, phone, title, company, city, the cached version and
							// times values, and the encoded list; only a true return from this
							// call yields the success toast.
							is_on = ApiClient
									.submitUserInfo(
											appContext,
											dialog_bug_name_text.getText()
													.toString(),
											dialog_bug_phone_text.getText()
													.toString(),
											dialog_bug_sex_toggle.isChecked() ? "先生"
													: "女士",
											currentQuotedPrice.getCompanyId(),
											file_city,
											appContext.cacheVersionId,
											appContext.cacheTimesValue, ins_list);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// A toast must be shown from the UI thread, so it is posted back rather
						// than shown from this worker.
						PurchaseDetail.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Toast.makeText(PurchaseDetail.this,
										is_on ? "提交成功!" : "提交失败!",
										Toast.LENGTH_SHORT).show();

							}
						});

					}

				}.start();

				// These steps run right away on the UI thread, without waiting for the submission
				// to finish.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						dialog_bug_name_text.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(
						dialog_bug_phone_text.getWindowToken(), 0);

				// The hint appears when the scale animation starts, and the dialog is dismissed
				// when it ends, whatever the submission result.
				Animation animation = AnimationUtils.loadAnimation(
						PurchaseDetail.this, R.anim.scale_once);
				dialog_bug_hint.startAnimation(animation);

				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						dialog_bug_hint.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dialog_bug_hint.setVisibility(View.GONE);
						dialog.dismiss();

					}
				});

			}
		});

	}

	/**
	 * Records the call with the company, member id and current location city when a quote is
	 * present, then always dials the company's line. Any reply to the recording request goes to
	 * mHandler, which only acts on the two score result kinds.
	 */
	protected void doCall() {
		String companyLine = companyInfo.getLine();
		if (currentQuotedPrice != null) {
			String companyId = currentQuotedPrice.getCompanyId() + "";
			String companyName = currentQuotedPrice.getCompanyName();
			UIHelper.operateRecordCallInfo(appContext, getMemberId(),
					companyId, companyName, appContext.mCurrentLocationCity,
					companyLine, mHandler);
		}
		UIHelper.call(this, companyLine);

	}

	/**
	 * Cached member id; an empty value means it has not been read yet.
	 */
	private String memberId = "";

	/**
	 * Reads shared preferences only while the cached id is empty, so an empty stored value is
	 * looked up again on every call.
	 */
	private String getMemberId() {
		if (StringUtils.isEmpty(memberId)) {
			memberId = UIHelper.getSharedPreference(appContext,
					"member_id");
		}
		return memberId;
	}

	/**
	 * Offers login: confirming opens Login with an "isNext" extra of 1, and cancelling just closes
	 * the prompt.
	 */
	private void showLoginTipsDialog() {
		MyAlertDialog dialog = new MyAlertDialog(this,
				R.style.my_dialog_background_style);
		dialog.setTitle(R.string.qubao_tips);
		dialog.setMessage(R.string.app_login_tips);
		dialog.setTextGravity(Gravity.CENTER);
		dialog.setSureBtnText(R.string.app_login_yes_tips);
		dialog.setCancelBtnText(R.string.app_login_no_tips);
		dialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
				// Back to this same quote after login, as the group-buy screens do.
				startActivity(new android.content.Intent(PurchaseDetail.this, Login.class).putExtra("isNext", 1));
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * Last indicator created in init; indicators holds one dot per pager page, in page order.
	 */
	private ImageView indicator;
	private ImageView[] indicators;

	/**
	 * Index of the selected page, updated by GuidePageChangeListener.
	 */
	private int currentPosition = 0;

	/**
	 * Builds the pages first because the indicator array is sized from them. Since
	 * initViewPagerDatas always adds three pages, three dots are created here, with the first
	 * marked selected.
	 */
	private void init() {
		initViewPagerDatas();
		indicators = new ImageView[pages.size()];
		if (pages.size() != 1) {
			for (int i = 0; i < indicators.length; i++) {
				indicator = new ImageView(this);
				if (i == 0) {
					indicator.setBackgroundResource(R.drawable.ic_point_select);
				} else {
					indicator
							.setBackgroundResource(R.drawable.ic_point_normal);
				}
				indicators[i] = indicator;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margin is in pixels, not density-independent units.
				params.leftMargin = 16;
				purchase_detail_viewpager_indicator_ll.addView(
						indicators[i], params);
			}
		}

		purchase_detail_viewpager.setAdapter(new GuidePageAdapter());
		purchase_detail_viewpager
				.setOnPageChangeListener(new GuidePageChangeListener());
		purchase_detail_viewpager.setCurrentItem(0);
		// Returning false lets every touch reach the pager's own swipe handling.
		purchase_detail_viewpager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

	}

	/**
	 * Builds the three pager pages in a fixed order: coverage prices, company introduction,
	 * company scores.
	 */
	private void initViewPagerDatas() {
		LayoutInflater inflater = getLayoutInflater();
		pages = new ArrayList<View>();
		
		View pricePage = inflater
				.inflate(R.layout.purchase_view_page, null);
		LinearLayout priceLayout = (LinearLayout) pricePage
				.findViewById(R.id.purchase_view_page_ll);
		int index = 0;
		// One row per option; index hides the separator line on the first row only.
		for (InsOption insOption : insOptions) {
			View view = inflater.inflate(
					R.layout.item_insurance_company_detatil_price, null);
			
			view.findViewById(R.id.insurance_company_detatil_price_line).setVisibility
			(index == 0 ? View.GONE : View.VISIBLE);
			
			((TextView) view
					.findViewById(R.id.insurance_company_detatil_price_name))
					.setText(insOption.getInsName());

			// Each mIns entry whose name equals the option's name writes the coverage label, so
			// when several match, the last one's text stays. With hasAcc and covOpt both positive
			// the label holds the deductible text followed by the coverage amount; with neither,
			// the label is hidden. An option with no matching entry keeps the layout's default
			// label.
			for (Ins ins : mIns) {
				if (ins.getName().equals(insOption.getInsName())) {
					String covValue = "";
					if (ins.getHasAcc() > 0)
						covValue = covValue + "不计免赔(已选)";
					if (ins.getCovOpt() > 0) {
						covValue = covValue
								+ "  保额:"
								+ ins.getCovModel().get(ins.getTempCovId())
										.getCov();
					}

					if (covValue.length() > 0) {
						((TextView) view
								.findViewById(R.id.insurance_company_detatil_price_ins_count))
								.setText(covValue);
					} else {
						((TextView) view
								.findViewById(R.id.insurance_company_detatil_price_ins_count))
								.setVisibility(View.GONE);
					}
				}
			}

			((TextView) view
					.findViewById(R.id.insurance_company_detatil_price_money))
					.setText(""
							+ new BigDecimal(insOption.getPrice()).setScale(2,
									BigDecimal.ROUND_HALF_UP));
			priceLayout.addView(view);

			index++;
		}
		pages.add(pricePage);
		// The introduction page reuses the same container layout, holding a single text view with
		// the company text.
		View introPage = inflater.inflate(R.layout.purchase_view_page, null);
		LinearLayout introLayout = (LinearLayout) introPage
				.findViewById(R.id.purchase_view_page_ll);
		TextView textView = new TextView(this);
		textView.setText(companyInfo.getIntroduction());
		introLayout.addView(textView);
		pages.add(introPage);
		// The score page uses its own layout whose ids match the rating dialog's; it shows the
		// company-wide scores, each rounded half up to one decimal for the labels.
		View scorePage = inflater.inflate(R.layout.purchase_view_pager_score,
				null);

		((RatingBar) scorePage.findViewById(R.id.remark_total_rb))
				.setRating((float) (companyInfo.getOverall()));
		((TextView) scorePage.findViewById(R.id.remark_total_text))
				.setText(""
						+ new BigDecimal(companyInfo.getOverall()).setScale(1,
								BigDecimal.ROUND_HALF_UP));
		((RatingBar) scorePage.findViewById(R.id.score_dialog_ratingbar_buy))
				.setRating((float) (companyInfo.getBuying()));
		((TextView) scorePage.findViewById(R.id.score_dialog_ratingbar_buy_text))
				.setText(""
						+ new BigDecimal(companyInfo.getBuying()).setScale(1,
								BigDecimal.ROUND_HALF_UP));
		((RatingBar) scorePage.findViewById(R.id.score_dialog_ratingbar_claims))
				.setRating((float) (companyInfo.getClaims()));
		((TextView) scorePage.findViewById(R.id.score_dialog_ratingbar_text))
				.setText(""
						+ new BigDecimal(companyInfo.getClaims()).setScale(1,
								BigDecimal.ROUND_HALF_UP));
		((RatingBar) scorePage.findViewById(R.id.score_dialog_ratingbar_increse))
				.setRating((float) (companyInfo.getValueAdded()));
		((TextView) scorePage.findViewById(R.id.score_dialog_ratingbar_increse_text))
				.setText(""
						+ new BigDecimal(companyInfo.getValueAdded()).setScale(
								1, BigDecimal.ROUND_HALF_UP));
		((RatingBar) scorePage
				.findViewById(R.id.score_dialog_ratingbar_renewins))
				.setRating((float) (companyInfo.getRenewal()));
		((TextView) scorePage
				.findViewById(R.id.score_dialog_ratingbar_renewins_text))
				.setText(""
						+ new BigDecimal(companyInfo.getRenewal()).setScale(1,
								BigDecimal.ROUND_HALF_UP));
		pages.add(scorePage);
	}

	/**
	 * Serves the prebuilt views in pages: instantiateItem adds the view for a position to the
	 * pager and returns that same view as the key. isViewFromObject therefore compares by
	 * identity, and destroyItem removes the same view. No pager state is saved or restored.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks the selected dot and clears the others. The loop runs over pages, so indicators
		 * must hold one non-null entry per page, which init provides whenever there is more than
		 * one page.
		 */
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			for (int i = 0; i <= pages.size() - 1; i++) {
				if (position == i) {
					indicators[position]
							.setBackgroundResource(R.drawable.ic_point_select);
				} else {
					indicators[i]
							.setBackgroundResource(R.drawable.ic_point_normal);
				}
			}
		}

	}
}
