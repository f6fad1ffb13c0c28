/*
 * Runs the app's server requests off the main thread and hands their results back to the screens.
 * It also bundles small screen helpers for navigation, preferences, dialing, texting, e-mail
 * checks and progress bars. A screen calls a request method with its own Handler, and that method
 * starts a thread which calls one or more ApiClient methods, packs the outcome into a Message and
 * sends it to the Handler. The Handler's own thread then reads what, arg1 and obj from that
 * Message. A few requests chain several ApiClient calls and fill in the first result before
 * replying, and two of them write the user's version properties into AppContext. The preference
 * helpers all read and write one private preferences file, so keys used by different screens share
 * a single namespace.
 */
package com.garvolix.insurance.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.activity.Login;
import com.garvolix.crazycarinsurance.activity.MainActivity;
import com.garvolix.crazycarinsurance.activity.Register;
import com.garvolix.crazycarinsurance.activity.Settings;
import com.garvolix.insurance.bean.AddressInfoResult;
import com.garvolix.insurance.bean.AnnouncementsResult;
import com.garvolix.insurance.bean.BackAccountListResult;
import com.garvolix.insurance.bean.BackCashResult;
import com.garvolix.insurance.bean.BackPathListResult;
import com.garvolix.insurance.bean.BrandResult;
import com.garvolix.insurance.bean.CanGroupTuanListResult;
import com.garvolix.insurance.bean.CityResult;
import com.garvolix.insurance.bean.CompanyInfoResult;
import com.garvolix.insurance.bean.ContinueProcessBeanResult;
import com.garvolix.insurance.bean.CorporationResult;
import com.garvolix.insurance.bean.GroupTuanDetailResult;
import com.garvolix.insurance.bean.GroupTuanListResult;
import com.garvolix.insurance.bean.InsDetailResult;
import com.garvolix.insurance.bean.InsOptionResult;
import com.garvolix.insurance.bean.InsResult;
import com.garvolix.insurance.bean.JoinGroupTuanResult;
import com.garvolix.insurance.bean.JoinTuanResult;
import com.garvolix.insurance.bean.LoginResult;
import com.garvolix.insurance.bean.MessageResult;
import com.garvolix.insurance.bean.ModelResult;
import com.garvolix.insurance.bean.PinpaiResult;
import com.garvolix.insurance.bean.Policy;
import com.garvolix.insurance.bean.ProcessInfo2Result;
import com.garvolix.insurance.bean.ProcessInfoResult;
import com.garvolix.insurance.bean.QubaoTips;
import com.garvolix.insurance.bean.QuotedPrice;
import com.garvolix.insurance.bean.QuotedPriceResult;
import com.garvolix.insurance.bean.RegisterResult;
import com.garvolix.insurance.bean.SavePolicyResult;
import com.garvolix.insurance.bean.ServiceInfo;
import com.garvolix.insurance.bean.ShareInfo;
import com.garvolix.insurance.bean.ShareRebateResult;
import com.garvolix.insurance.bean.SmashEggResult;
import com.garvolix.insurance.bean.Trailer;
import com.garvolix.insurance.bean.TuanDetailResult;
import com.garvolix.insurance.bean.TuanListResult;
import com.garvolix.insurance.bean.UCIns;
import com.garvolix.insurance.bean.UserInfoResult;
import com.garvolix.insurance.bean.UserJoinTuanResult;
import com.garvolix.insurance.bean.UserReferralInfoListResult;
import com.garvolix.insurance.bean.UserReferralResult;
import com.garvolix.insurance.bean.VehicleSuppliersResult;
import com.garvolix.insurance.bean.Vendor;
import com.garvolix.insurance.bean.VendorResult;
import com.garvolix.insurance.bean.VersionResult;
import com.garvolix.insurance.urlapi.ApiClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for the screens. Each operate/get method below runs one request on a new
 * background thread and reports back through the given Handler. what is 1 when the call returned,
 * and obj then holds the result, which may be null. what is 3 when it threw AppException, and obj
 * then holds the exception. arg1 tags which request replied, so one handler can serve several
 * requests. Most tags are unique, but TUANLIST_RES is shared by two methods and a few methods leave
 * arg1 at 0. The threads are not kept anywhere, so they cannot be cancelled, and the reply is
 * posted even if the caller has gone away.
 */
public class UIHelper {

	/**
	 * 获取城市的列表
	 * 
	 * @param appContext
	 * @param mHandler
	 */
	public static void operateGetCities(final AppContext appContext,
			final Handler mHandler) {
		// Each call starts a fresh thread, so calling this twice runs two requests and sends two
		// replies, in whichever order they finish.
		new Thread() {

			@Override
			public void run() {
				// A new Message is built for each reply; its fields are filled on this worker
				// thread and are read only after sendMessage hands it over to the handler's
				// thread.
				Message msg = new Message();
				try {
					// The CityResult goes out exactly as ApiClient returns it; nothing on this
					// thread filters it or wraps it.
					CityResult cityResult = ApiClient.getCities(appContext);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = cityResult;
				} catch (AppException e) {
					// The stack trace goes only to the log output; the screen learns of the
					// failure solely through the message sent below.
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				// Set after the try so success and failure carry the same tag; arg1
				// HANDLER_TYPE_GET_CITIES marks the city list reply.
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_CITIES;
				// sendMessage may be called from this worker thread, and handleMessage then runs
				// on the looper thread that owns mHandler, so a handler created on the main thread
				// can update views directly.
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取品牌的列表
	 * 
	 * @param appContext
	 * @param mHandler
	 */
	public static void operateGetBrands(final AppContext appContext,
			final Handler mHandler) {
		// Brand list; replies with arg1 HANDLER_TYPE_GET_BRANDS.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// One request with no arguments beyond the context; operateGetVendor is the
					// method that takes a brand id and returns that brand's vendors with their
					// models attached.
					BrandResult brandResult = ApiClient.getBrands(appContext);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = brandResult;

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_BRANDS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取汽车的车型
	 * 
	 * @param appContext
	 * @param brandId
	 * @param mHandler
	 */
	public static void operateGetVendor(final AppContext appContext,
			final String brandId, final Handler mHandler) {
		// Replies with arg1 HANDLER_TYPE_GET_VENDORS. Before replying it fills each vendor with its
		// models, one request per vendor in list order. If any of those requests throws, the whole
		// reply becomes what 3 and the vendors gathered so far are not sent.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// brandId is passed unchanged, and the vendor list that comes back is the one
					// walked below.
					VendorResult vendorResult = ApiClient.getVendors(
							appContext, brandId);

					// The loop runs only when the list holds at least one vendor; an empty list is
					// sent as it is, with no model requests made.
					if (vendorResult != null
							&& vendorResult.getVendors().size() > 0) {
						for (Vendor vendor : vendorResult.getVendors()) {
							// Models are fetched one vendor after another on this same thread, so
							// with 5 vendors the reply waits for 1 vendor request plus 5 model
							// requests.
							ModelResult modelResult = ApiClient.getModels(
									appContext, vendor.getVendorId());
							// addAll appends to each vendor's own model list, so the handler
							// receives vendors with their models already nested and need not call
							// operateGetModels for them.
							vendor.getModels().addAll(modelResult.getModels());
						}
					}

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					// obj is the same VendorResult object that was filled in place by the loop
					// above.
					msg.obj = vendorResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_VENDORS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 根据厂商获取车型
	 * 
	 * @param appContext
	 * @param vendorId
	 * @param mHandler
	 */
	public static void operateGetModels(final AppContext appContext,
			final String vendorId, final Handler mHandler) {
		// Models for one vendor; replies with arg1 HANDLER_TYPE_GET_MODELS.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {

					// Unlike operateGetVendor, this fetches the models of one vendor only and
					// attaches them to no Vendor object; the ModelResult is sent on its own.
					ModelResult modelResult = ApiClient.getModels(appContext,
							vendorId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = modelResult;

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_MODELS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 根据车型获取版本
	 * 
	 * @param appContext
	 * @param modelId
	 * @param mHandler
	 */
	public static void operateGetVersion(final AppContext appContext,
			final String modelId, final Handler mHandler) {
		// Versions for one model; replies with arg1 HANDLER_TYPE_GET_VERSION.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// modelId is passed as a String; the VersionResult is sent untouched, and no
					// follow-up request is made for any version.
					VersionResult versionResult = ApiClient.getVersions(
							appContext, modelId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = versionResult;

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_VERSION;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取报价保险种类
	 * 
	 * @param appContext
	 * @param versionId
	 * @param city
	 * @param timesValuefinal
	 * @param price
	 * @param mHandler
	 */
	public static void operateGetIns(final AppContext appContext,
			final int versionId, final String city, final int timesValuefinal,
			final String price, final Handler mHandler) {
		// Replies with arg1 HANDLER_TYPE_GET_INS; all arguments are passed to ApiClient unchanged.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// A single request; unlike operateGetQuotedPriceResult, nothing is fetched per
					// item afterwards, so the reply time is that of this one call.
					InsResult insResult = ApiClient.getIns(appContext,
							versionId, city, timesValuefinal, price);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = insResult;

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_INS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取保险详情
	 * 
	 * @param appContext
	 * @param insId
	 * @param hasAcc
	 * @param mHandler
	 */
	public static void operateGetInsDetail(final AppContext appContext,
			final String insId, final String hasAcc,
			final Handler mHandler) {
		// Replies with arg1 HANDLER_TYPE_GET_INS_DETAIL.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// insId and hasAcc are both Strings and sit side by side, so swapping them
					// would still compile; keep the order that ApiClient.getInsDetail expects.
					InsDetailResult insDetailResult = ApiClient.getInsDetail(
							appContext, insId, hasAcc);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = insDetailResult;

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_INS_DETAIL;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 根据条件获取报价
	 * 
	 * @param appContext
	 * @param cityName
	 * @param versionId
	 * @param timesValue
	 * @param insList
	 * @param mHandler
	 */
	public static void operateGetQuotedPriceResult(
			final AppContext appContext, final String cityName,
			final int versionId, final int timesValue,
			final String insList, final Handler mHandler) {

		// Replies with arg1 HANDLER_TYPE_GET_QUOTEDPRICE. Each quote is enriched by two more
		// requests for its company, made one after another. Three quotes therefore cost seven
		// requests in all, and an exception in any of them turns the whole reply into what 3.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {

					// The same city, version, times value and insList are used here and again in
					// every per-company option lookup below, so each quote's options match the
					// criteria of the quote itself.
					QuotedPriceResult quotedPriceResult = ApiClient
							.getQuotedPriceResult(appContext, cityName,
									versionId, timesValue, insList);

					// A null result skips all enrichment and is still sent as a success, with obj
					// null.
					if (quotedPriceResult != null) {
						List<QuotedPrice> quotedPrices = quotedPriceResult
								.getQuotedPrices();

						// A null or empty quote list is likewise sent unchanged, after only the
						// one quote request.
						if (null != quotedPrices && quotedPrices.size() > 0) {
							for (QuotedPrice quotedPrice : quotedPrices) {
								// The option lookup repeats the quote criteria and adds the
								// quote's company id, so each company gets its own option list.
								InsOptionResult result = ApiClient
										.getInsuranceOption(appContext,
												cityName, versionId, timesValue,
												insList, quotedPrice.getCompanyId());
								// Options are appended only when both the reply and its list are
								// non-null; otherwise the quote keeps whatever options it already
								// had.
								if (null != result
										&& null != result.getInsOptions()) {
									quotedPrice.getInsOptions().addAll(
											result.getInsOptions());
								}

								// The company id is turned into a String by concatenation, and the
								// region is read from appContext.cacheRegionId at this moment on
								// the worker thread.
								CompanyInfoResult result2 = ApiClient
										.getCompanyInfoResult(appContext, ""
												+ quotedPrice.getCompanyId(),
												appContext.cacheRegionId);
								if (null != result2
										&& null != result2.getCompanyInfo()) {
									// The whole CompanyInfoResult is stored on the quote, not just
									// its company info, and only when that info is present.
									quotedPrice.setCompanyInfoResult(result2);
								}
							}
						}

					}

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					// obj is the quote result after in-place filling, so each QuotedPrice carries
					// its options and company data when it reaches the handler.
					msg.obj = quotedPriceResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_QUOTEDPRICE;
				mHandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_SERVICE_COMPARE_RESULT and echoes order in arg2. A caller
	 * that issues several of these at once can then tell which request each reply answers. obj is a
	 * list of lists of ServiceInfo.
	 */
	public static void operateGetServiceCompanyResult(final int order,
			final AppContext appContext, final String companyIdList,
			final String partition, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {

					// companyIdList and partition are passed as given; the list-of-lists shape of
					// obj comes straight from ApiClient.
					List<List<ServiceInfo>> serviceInfos = ApiClient
							.getServiceCompanyResult(appContext, companyIdList,
									partition);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = serviceInfos;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_SERVICE_COMPARE_RESULT;
				// No other method in this class sets arg2, so order can carry any int the caller
				// chooses, for example 0 and 1 for two requests issued together.
				msg.arg2 = order;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches one company's details for the region held in appContext.cacheRegionId and replies
	 * with arg1 HANDLER_TYPE_GET_COMPANY_INFO_RESULT; operateGetQuotedPriceResult makes the same
	 * lookup for each quote.
	 */
	public static void operateGetCompanyInfoResult(final AppContext appContext,
			final String companyId, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// cacheRegionId is read when the thread runs, not when this method is called,
					// so a region change made in between is the one sent.
					CompanyInfoResult companyInfoResult = ApiClient
							.getCompanyInfoResult(appContext, companyId,
									appContext.cacheRegionId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = companyInfoResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_COMPANY_INFO_RESULT;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Sends a member's overall score for a company; replies with arg1
	 * HANDLER_TYPE_OVERALL_SCORE_RESULT and a MessageResult.
	 */
	public static void operateOverallScore(final AppContext appContext,
			final String memberId, final String companyId,
			final String overall, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// memberId, companyId and overall are all Strings, so their order must follow
					// ApiClient.overallScoreService; a swap compiles but sends the wrong values.
					MessageResult messageResult = ApiClient
							.overallScoreService(appContext, memberId,
									companyId, overall);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = messageResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_OVERALL_SCORE_RESULT;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Sends the four detailed scores in the order given; replies with arg1
	 * HANDLER_TYPE_DETAIL_SCORE_RESULT.
	 */
	public static void operateDetailScore(final AppContext appContext,
			final String memberId, final String companyId,
			final String buying, final String valueAdded,
			final String renewal, final String claims, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The four score Strings follow memberId and companyId; swapping any two of
					// them still compiles but files a score under the wrong heading.
					MessageResult messageResult = ApiClient.detailScoreService(
							appContext, memberId, companyId, buying, valueAdded,
							renewal, claims);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = messageResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_DETAIL_SCORE_RESULT;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_HAS_CLAIMS_PROCESS and a MessageResult.
	 */
	public static void operateHasClaimsProcess(final AppContext appContext,
			final String memberId, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Only memberId is sent; the MessageResult is passed to the handler without
					// being inspected here.
					MessageResult messageResult = ApiClient.hasClaimsProcess(
							appContext, memberId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = messageResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_HAS_CLAIMS_PROCESS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_CONTINUE_LAST_CLAIMS_PROCESS and a ContinueProcessBeanResult.
	 */
	public static void operateContinueLastClaimsProcess(
			final AppContext appContext, final String memberId,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The result is passed on untouched; operateCancelLastClaimsProcess takes the
					// same memberId for the opposite choice.
					ContinueProcessBeanResult messageResult = ApiClient
							.continueLastClaimsProcess(appContext, memberId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = messageResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_CONTINUE_LAST_CLAIMS_PROCESS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_CANCEL_LAST_CLAIMS_PROCESS.
	 */
	public static void operateCancelLastClaimsProcess(
			final AppContext appContext, final String memberId,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					MessageResult messageResult = ApiClient
							.cancelLastClaimsProcess(appContext, memberId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = messageResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_CANCEL_LAST_CLAIMS_PROCESS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_INCOLVE_RECIPT_SAVE.
	 */
	public static void operateSaveReceiptInvolve(final AppContext appContext,
			final String docIdList, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// docIdList is a single String passed unchanged, so any joining of several ids
					// has to be done by the caller.
					MessageResult messageResult = ApiClient.saveReceiptInvolve(
							appContext, docIdList);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = messageResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_INCOLVE_RECIPT_SAVE;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_CLAIMS_PROCESS and a ProcessInfoResult.
	 */
	public static void operateGetClaimsProcess(final AppContext appContext,
			final String memberId, final int accId, final int respId,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// memberId comes first, then the two int ids accId and respId;
					// operateGetContinueProcess takes the same pair of ids without a member.
					ProcessInfoResult processInfoResult = ApiClient
							.getClaimsProcess(appContext, memberId, accId,
									respId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = processInfoResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_CLAIMS_PROCESS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_DO_LOGIN; the credentials go to ApiClient unchanged.
	 */
	public static void operateLogin(final AppContext appContext,
			final String loginName, final String password, final int isQb,
			final String comeform, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// isQb and comeform are passed through as given, and nothing is stored locally
					// here, so keeping any login state is left to the handler.
					LoginResult loginResult = ApiClient.login(appContext,
							loginName, password, isQb, comeform);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = loginResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_DO_LOGIN;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_DO_REGISTER and a RegisterResult.
	 */
	public static void operateRegister(final AppContext appContext,
			final String loginName, final String password, final String loginType,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// As with operateLogin, nothing is saved on this thread; the handler decides
					// what to keep from the RegisterResult.
					RegisterResult loginResult = ApiClient.register(appContext,
							loginName, password, loginType);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = loginResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_DO_REGISTER;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_UPDATE_USERINFO_1; this only sends the update and does not
	 * store the version locally.
	 */
	public static void operateUpdateUserInfo(final AppContext appContext,
			final String memberId, final String versionId,
			final String versionName, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					MessageResult userJsonList = ApiClient.updateUserInfo(
							appContext, memberId, versionId, versionName);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = userJsonList;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_UPDATE_USERINFO_1;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_USERINFO.
	 */
	public static void operateGetUserInfo(final AppContext appContext,
			final String memberId, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					UserInfoResult userInfoResult = ApiClient.getUserInfo(
							appContext, memberId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = userInfoResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_USERINFO;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Two steps, in order. First the user's car version is updated on the server. The policy is
	 * saved only if that reply's message equals "true", ignoring case. Replies with arg1
	 * HANDLER_TYPE_SAVE_POLICY.
	 */
	public static void operateSavePolicy(final AppContext appContext,
			final String memberId, final String insId,
			final String insName, final String edTime, final int remind,
			final String price, final String versionId,
			final String versionName, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {

					// The version update must go first; the policy is saved only after the server
					// confirms the car version.
					MessageResult messageResult = ApiClient.updateUserInfo(
							appContext, memberId, versionId, versionName);

					// A null reply counts as a refusal: obj becomes null while what still signals
					// success, so a handler must check obj for null to tell a refused save from a
					// stored one.
					if (null != messageResult) {

						if ("true".equalsIgnoreCase(messageResult.getMessage())) {

							// The local version properties are written before savePolicy runs, so
							// if savePolicy then throws, AppContext already holds the new version
							// even though the reply reports an error.
							appContext.setProperty("user.version_id", versionId);
							appContext.setProperty("user.version_name", versionName);

							// edTime, remind and price are used only in this second step, while
							// versionId and versionName are used only in the first.
							SavePolicyResult savePolicyResult = ApiClient
									.savePolicy(appContext, memberId, insId,
											insName, edTime, remind, price);

							msg.obj = savePolicyResult;
						} else {
							msg.obj = null;
						}
					} else {
						msg.obj = null;
					}

					// what is set after the branches, so both the saved and the refused cases
					// report success and differ only in obj.
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_SAVE_POLICY;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_VEHICLE_SUPPLIERS; isCity is passed through unchanged.
	 */
	public static void operateGetVehicleSuppliers(final AppContext appContext,
			final String vendor, final String company, final String city,
			final int isCity, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {

					VehicleSuppliersResult sSResult = ApiClient
							.getVehicleSuppliers(appContext, vendor, company,
									city, isCity);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = sSResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_VEHICLE_SUPPLIERS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_CORPORATION.
	 */
	public static void operateGetCorporation(final AppContext appContext,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					CorporationResult cpResult = ApiClient
							.getCorporation(appContext);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = cpResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_CORPORATION;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_SEND_FEEDBACK.
	 */
	public static void operateSendFeedback(final AppContext appContext,
			final String memberId, final String comment, final String contact,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					MessageResult msgResult = ApiClient.sendFeedback(
							appContext, memberId, comment, contact);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = msgResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_SEND_FEEDBACK;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_POLICY, with the Policy from ApiClient as obj.
	 */
	public static void operateCheckHasPolicy(final AppContext appContext,
			final String memberId, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The Policy, or null, is passed on as ApiClient returns it; this method draws
					// no conclusion from it.
					Policy policy = ApiClient.getPolicy(appContext, memberId);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = policy;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_POLICY;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same two-step order as operateSavePolicy, but the second step updates the existing policy
	 * named by policyId. memberId is used only in the user-info step. Replies with arg1
	 * HANDLER_TYPE_UPDATE_POLICY, with obj null when the first step did not return "true".
	 */
	public static void operateUpdatePolicy(final AppContext appContext,
			final String policyId, final String memberId, final String insId,
			final String insName, final String edTime, final int remind,
			final String price, final String versionId,
			final String versionName, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {

					MessageResult messageResult = ApiClient.updateUserInfo(
							appContext, memberId, versionId, versionName);

					if (null != messageResult) {

						if ("true".equalsIgnoreCase(messageResult.getMessage())) {

							// As in operateSavePolicy, the local version is written before the
							// policy step, so it stays even if updatePolicy throws.
							appContext.setProperty("user.version_id", versionId);
							appContext.setProperty("user.version_name", versionName);

							// updatePolicy is keyed by policyId and returns a plain MessageResult,
							// unlike the SavePolicyResult of savePolicy, so handlers of the two
							// tags must cast obj differently.
							MessageResult updatePolicyResult = ApiClient
									.updatePolicy(appContext, policyId, insId,
											insName, edTime, remind, price);

							msg.obj = updatePolicyResult;
						} else {
							msg.obj = null;
						}
					} else {
						msg.obj = null;
					}

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_UPDATE_POLICY;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_ANNOUNCEMENTS.
	 */
	public static void operateGetAnnouncements(final AppContext appContext,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					AnnouncementsResult announcementsResult = ApiClient
							.getAnnouncements(appContext);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = announcementsResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_ANNOUNCEMENTS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_PINPAI.
	 */
	public static void operateGetPinpai(final AppContext appContext,
			final String versionId, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// versionId is a String here, whereas operateGetIns takes its version id as an
					// int.
					PinpaiResult pinpaiResult = ApiClient.getPinpai(appContext,
							versionId);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = pinpaiResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_PINPAI;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_QUBAO_TIPS.
	 */
	public static void operateGetQubaoTipsInfo(final AppContext appContext,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {

					// The thread waits three seconds before asking, so the reply reaches the
					// handler at least that long after the call.
					try {
						// An interrupt cuts the wait short and is discarded; the request then runs
						// at once, and the interrupt flag stays cleared, as InterruptedException
						// leaves it.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
					QubaoTips qubaoTips = ApiClient
							.getQubaoTipsInfo(appContext);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = qubaoTips;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_QUBAO_TIPS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_SHARE_INFO.
	 */
	public static void operateGetShareInfo(final AppContext appContext,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					ShareInfo shareInfo = ApiClient.getShareInfo(appContext);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = shareInfo;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_SHARE_INFO;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_TRAILER.
	 */
	public static void operateGettrailer(final AppContext appContext,
			final String city, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// city is a String here, while the group-buy requests below take an int
					// city_id.
					Trailer trailer = ApiClient.getTrailer(appContext, city);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = trailer;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_TRAILER;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Records a call to a company; replies with arg1 HANDLER_TYPE_RECORD_CALL_INFO.
	 */
	public static void operateRecordCallInfo(final AppContext appContext,
			final String memberId, final String companyId,
			final String company, final String city, final String tel,
			final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The number and company name are only recorded; no call is placed here, which
					// is what the call helper further down does.
					MessageResult msgResult = ApiClient.recordTelInfo(
							appContext, memberId, companyId, company, city, tel);

					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = msgResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_RECORD_CALL_INFO;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_CONTINUE_PROCESS and a ProcessInfo2Result.
	 */
	public static void operateGetContinueProcess(final AppContext appContext,
			final int accId, final int respId, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Takes the same accId and respId as operateGetClaimsProcess but no memberId.
					ProcessInfo2Result processInfo2Result = ApiClient
							.getContinueProcess(appContext, accId, respId);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = processInfo2Result;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_CONTINUE_PROCESS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * latlng and sensor are passed straight to ApiClient; replies with arg1
	 * HANDLER_TYPE_GET_ADDRESS.
	 */
	public static void operateGetAddressInfo(final AppContext appContext,
			final String latlng, final String sensor, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					AddressInfoResult addressInfoResult = ApiClient
							.getAddressInfo(appContext, latlng, sensor);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = addressInfoResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_ADDRESS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	// -----------团购抢购相关-----------------

	public static void getTuanListData(final AppContext appContext,
			final int city_id, final Handler mHandler) {
		// Replies with arg1 TUANLIST_RES, the same tag used by getTuanDetailData.
		// A handler that receives more than one of these must tell them apart by the type of obj.
		new Thread() {
			// run has no @Override here, unlike the operate methods above; it still overrides
			// Thread.run only because the signature matches exactly, so keep that signature
			// unchanged.
			public void run() {
				Message message = new Message();
				try {
					TuanListResult TuanList = ApiClient.getTuanListResult(
							appContext, city_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = TuanList;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.TUANLIST_RES;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	public static void getTuanDetailData(final AppContext appContext,
			final int tuan_id, final String member_id, final Handler mHandler) {
		// Shares arg1 TUANLIST_RES with getTuanListData; obj is a TuanDetailResult.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// member_id is sent along with the int tuan_id, so the detail is requested on
					// behalf of one member.
					TuanDetailResult TuanDetail = ApiClient
							.getTuanDetailResult(appContext, tuan_id, member_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = TuanDetail;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.TUANLIST_RES;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	public static void getShareRebateData(final AppContext appContext,
			final String member_id, final String sharing_name, final Handler mHandler) {
		// Replies with arg1 SHARE_BACK_REBATE.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					ShareRebateResult ShareRebate = ApiClient
							.getShareRebateResult(appContext, member_id, sharing_name);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = ShareRebate;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.SHARE_BACK_REBATE;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * One of the requests that never sets arg1; a handler shared with other requests has to
	 * recognise this reply by the SmashEggResult type of obj.
	 */
	public static void getSmashEggData(final AppContext appContext,
			final String member_id, final Handler mHandler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					SmashEggResult ShashEgg = ApiClient.getSmashEggResult(
							appContext, member_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = ShashEgg;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Also leaves arg1 unset. params is handed to ApiClient on the worker thread, so the caller
	 * must not change the map after this call.
	 */
	public static void getJoinTuanData(final AppContext appContext,
			final HashMap<String, Object> params, final Handler mHandler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					JoinTuanResult joinTuanResult = ApiClient.getJoinTuan(
							appContext, params);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = joinTuanResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	public static void getCancelTuanData(final AppContext appContext,
			final int tuan_id, final String member_id, final int part_id,
			final Handler mHandler) {
		// Replies with arg1 CANCEL_TUAN.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// Sends the same JoinTuanResult type as getJoinTuanData; only this method sets
					// arg1, so a handler can tell a cancel from a join by the tag.
					JoinTuanResult joinTuanResult = ApiClient.getCancelTuan(
							appContext, tuan_id, member_id, part_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = joinTuanResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.CANCEL_TUAN;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Leaves arg1 unset; obj is a GroupTuanListResult, the same type that getUserApplyedTuan sends
	 * with arg1 MYTUAN_APPLYEDTUAN.
	 */
	public static void getListGroupTuan(final AppContext appContext,
			final int city_id, final String member_id, final Handler mHandler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					GroupTuanListResult groupTuanResult = ApiClient
							.getListGroupTuan(appContext, city_id, member_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = groupTuanResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Leaves arg1 unset; obj is a JoinGroupTuanResult, the type also sent by getGroupTuanLaunch
	 * and getCancelGroupTuan, which do set their own tags.
	 */
	public static void getJoinGroupTuan(final AppContext appContext,
			final int launch_id, final String member_id, final Handler mHandler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					JoinGroupTuanResult joinGroupTuanResult = ApiClient
							.getJoinGroupTuan(appContext, launch_id, member_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = joinGroupTuanResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Leaves arg1 unset; the detail is looked up by com_id alone, with no member or city.
	 */
	public static void getGroupTuanDetail(final AppContext appContext,
			final int com_id, final Handler mHandler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					GroupTuanDetailResult groupTuanDetailResult = ApiClient
							.getGroupTuanDetail(appContext, com_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = groupTuanDetailResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	public static void getCanGroupTuanList(final AppContext appContext,
			final int city_id, final Handler mHandler) {
		// Replies with arg1 CAN_GROUPTUAN; obj is a CanGroupTuanListResult.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					CanGroupTuanListResult canGroupTuanListResult = ApiClient
							.getCanGroupTuanList(appContext, city_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = canGroupTuanListResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.CAN_GROUPTUAN;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	public static void getGroupTuanLaunch(final AppContext appContext,
			final int city_id, final int com_id, final String member_id,
			final String organizer, final Handler mHandler) {
		// Replies with arg1 GROUPTUAN_LAUNCH.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// city_id and com_id are both ints and member_id and organizer are both
					// Strings, so the argument order must follow ApiClient.getGroupTuanLaunch.
					JoinGroupTuanResult joinGroupTuanResult = ApiClient
							.getGroupTuanLaunch(appContext, city_id, com_id,
									member_id, organizer);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = joinGroupTuanResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.GROUPTUAN_LAUNCH;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	
	public static void getCancelGroupTuan(final AppContext appContext,
			final int launch_id, final String member_id,
			 final Handler mHandler) {
		// Replies with arg1 CANCEL_GROUPTUAN.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// The cancel is keyed by launch_id, the same id that getJoinGroupTuan takes to
					// join.
					JoinGroupTuanResult joinGroupTuanResult = ApiClient
							.getCancelGroupTuan(appContext, launch_id, member_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = joinGroupTuanResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.CANCEL_GROUPTUAN;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * 我参加的团购
	 * @param appContext
	 * @param member_id
	 * @param mHandler
	 */
	public static void getUserJoinedTuan(final AppContext appContext,
			 final String member_id,
			 final Handler mHandler) {
		// Replies with arg1 MYTUAN_JOINTUAN.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					UserJoinTuanResult userJoinTuanResult = ApiClient
							.getUserJoinedTuan( appContext, member_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = userJoinTuanResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.MYTUAN_JOINTUAN;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * 我的申请转介绍
	 * @param appContext
	 * @param member_id
	 * @param mHandler
	 */
	public static void getUserReferral(final AppContext appContext,
			 final String member_id,
			 final Handler mHandler) {
		// Replies with arg1 MYTUAN_REFERRAL.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					UserReferralResult userReferralResult = ApiClient
							.getUserReferral( appContext, member_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = userReferralResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.MYTUAN_REFERRAL;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * 我申请的团购
	 * @param appContext
	 * @param member_id
	 * @param mHandler
	 */
	public static void getUserApplyedTuan(final AppContext appContext,
			 final String member_id,
			 final Handler mHandler) {
		// Replies with arg1 MYTUAN_APPLYEDTUAN and a GroupTuanListResult.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					GroupTuanListResult groupTuanListResult = ApiClient
							.getUserApplyedTuan( appContext, member_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = groupTuanListResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.MYTUAN_APPLYEDTUAN;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	
	
	
	// 返现列表
	public static void getBackAccountListData(final AppContext appContext,
			final String member_id,final int account_type_id, final Handler mHandler) {
		// Replies with arg1 BACK_ACCOUNT.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// member_id is a String and account_type_id an int; both go to ApiClient
					// unchanged.
					BackAccountListResult backAccountListResult = ApiClient
							.getBackAccountListData( appContext, member_id,account_type_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = backAccountListResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.BACK_ACCOUNT;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	//申请返现
	public static void getBackCashData(final AppContext appContext,
			final String member_id,final int part_id, final Handler mHandler) {
		// Replies with arg1 USER_TUAN_DETAIL.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					BackCashResult cashResult = ApiClient
							.getBackCashData( appContext, member_id,part_id);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = cashResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.USER_TUAN_DETAIL;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	
	
	//返现路线列表
	
	public static void getBackPathListData(final AppContext appContext, final Handler mHandler) {
		// Replies with arg1 BACK_PATH.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// Needs no member or id, only the context.
					BackPathListResult backPathListResult = ApiClient
							.getBackPathListData(appContext);
					message.what = AppConstant.HANDLER_TYPE_SUCESS;
					message.obj = backPathListResult;
				} catch (AppException e) {
					e.printStackTrace();
					message.what = AppConstant.HANDLER_TYPE_ERROR;
					message.obj = e;
				}
				message.arg1 = AppConstant.BACK_PATH;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	
	//用户返现申请
	
		public static void getUserCommitBackCash(final AppContext appContext,
				final HashMap<String, Object> params,final Handler mHandler) {
			// Replies with arg1 USER_TUAN_APPLY. params is read on the worker thread, so it should
			// not be changed after the call.
			new Thread() {
				public void run() {
					Message message = new Message();
					try {
						JoinTuanResult joinTuanResult = ApiClient
								.getUserCommitBackCash(appContext,params);
						message.what = AppConstant.HANDLER_TYPE_SUCESS;
						message.obj = joinTuanResult;
					} catch (AppException e) {
						e.printStackTrace();
						message.what = AppConstant.HANDLER_TYPE_ERROR;
						message.obj = e;
					}
					message.arg1 = AppConstant.USER_TUAN_APPLY;
					mHandler.sendMessage(message);
				}
			}.start();
		}
	
	
	
	//用户申请转介绍
		public static void getUserReferralInfoListData(final AppContext appContext,
				final String member_id,final Handler mHandler) {
			// Replies with arg1 USER_REFERRAL_INFO.
			new Thread() {
				public void run() {
					Message message = new Message();
					try {
						UserReferralInfoListResult userReferralInfoListResult = ApiClient
								.getUserReferralInfoListData(appContext,member_id);
						message.what = AppConstant.HANDLER_TYPE_SUCESS;
						message.obj = userReferralInfoListResult;
					} catch (AppException e) {
						e.printStackTrace();
						message.what = AppConstant.HANDLER_TYPE_ERROR;
						message.obj = e;
					}
					message.arg1 = AppConstant.USER_REFERRAL_INFO;
					mHandler.sendMessage(message);
				}
			}.start();
		}
		
		
		//用户转介绍申请
		public static void getUserReferralApply(final AppContext appContext,
				final HashMap<String, Object> params,final Handler mHandler) {
			// Replies with arg1 USER_REFERRAL_APPLY. params is read on the worker thread.
			new Thread() {
				public void run() {
					Message message = new Message();
					try {
						JoinTuanResult joinTuanResult = ApiClient
								.getUserReferralApply(appContext,params);
						message.what = AppConstant.HANDLER_TYPE_SUCESS;
						message.obj = joinTuanResult;
					} catch (AppException e) {
						e.printStackTrace();
						message.what = AppConstant.HANDLER_TYPE_ERROR;
						message.obj = e;
					}
					message.arg1 = AppConstant.USER_REFERRAL_APPLY;
					mHandler.sendMessage(message);
				}
			}.start();
		}

	// 显示系统设置界面
	public static void showSettingsUI(Activity activity) {
		// Starts Settings on top of the caller, which is not finished and stays in the back stack.
		Intent intent = new Intent(activity, Settings.class);
		activity.startActivity(intent);
	}

	// 显示注册页面
	public static void showRegisterUI(Activity activity) {
		// Like showSettingsUI, the calling screen stays open underneath.
		Intent intent = new Intent(activity, Register.class);
		activity.startActivity(intent);
	}

	// 显示登陆页面
	public static void showLoginUI(Activity activity, Class<?> nextActivity) {
		Intent intent = new Intent(activity, Login.class);
		// Class is Serializable, so the target class travels in the Intent under this key for the
		// started screen to read.
		intent.putExtra("nextActivity", nextActivity);
		activity.startActivity(intent);
	}

	// 显示主界面页面
	public static void showMainUI(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		// finish removes the calling screen once the main screen is started, so Back from the main
		// screen does not return to it.
		activity.finish();
	}

	/**
	 * Copies the keys into an array sized to the map; HashMap order is unspecified, so index 0 may
	 * hold any key, and an empty map gives an empty array.
	 */
	public static String[] getKeyFromMap(HashMap<String, Integer> covMap) {
		String[] key = new String[covMap.entrySet().size()];

		int i = 0;
		for (Map.Entry<String, Integer> m : covMap.entrySet()) {

			key[i] = m.getKey();

			i++;
		}
		return key;
	}

	/**
	 * Same copy, but a LinkedHashMap iterates in insertion order, so putting "b" then "a" yields
	 * the array {"b", "a"}.
	 */
	public static String[] getKeyFromLinkedMap(LinkedHashMap<String, String> covMap) {
		String[] key = new String[covMap.entrySet().size()];

		int i = 0;
		for (Map.Entry<String, String> m : covMap.entrySet()) {

			key[i] = m.getKey();

			i++;
		}
		return key;
	}

	/**
	 * 判断Email
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmailAdressFormat(String email) {
		boolean tag = true;
		try {
			final String pattern1 = "\\w+@(\\w+\\.)+[a-zA-Z]{2,}";
			final Pattern pattern = Pattern.compile(pattern1);
			// A null email makes matcher throw, and the catch below turns that into false.
			final Matcher mat = pattern.matcher(email);
			// matches requires the whole string to fit the pattern, so trailing text after a valid
			// address also gives false.
			if (!mat.matches()) {
				tag = false;
			}
		} catch (Exception e) {
			tag = false;
			e.printStackTrace();
		}
		return tag;
	}

	/**
	 * 初始化第一次安装
	 */
	public static boolean initSharedPreference(Context context, String key) {
		// All the preference helpers open the same private file by name, so a key written by one
		// of them is read by the others.
		SharedPreferences preferencesW = context.getSharedPreferences("qubao",
				android.content.Context.MODE_PRIVATE);
		// A missing key yields true, so this returns true until releaseSharedPreference has stored
		// false for the key.
		boolean isFirstUse = preferencesW.getBoolean(key, true);
		return isFirstUse;
	}

	/**
	 * 初始化第一次安装
	 */
	public static void releaseSharedPreference(Context context, String key) {
		SharedPreferences preferencesW = context.getSharedPreferences("qubao",
				android.content.Context.MODE_PRIVATE);
		boolean isFirstUse = preferencesW.getBoolean(key, true);
		// Writes only while the flag is still true, so later calls read the stored false and write
		// nothing.
		if (isFirstUse) {
			SharedPreferences.Editor editor = preferencesW.edit();
			editor.putBoolean(key, false);
			// commit writes synchronously on the calling thread before returning.
			editor.commit();
		}
	}

	/**
	 * 保存key value
	 */
	public static void putSharedPreference(Context context, String key,
			String value) {
		SharedPreferences preferencesW = context.getSharedPreferences("qubao",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesW.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获得value
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getSharedPreference(Context context, String key) {
		SharedPreferences preferencesW = context.getSharedPreferences("qubao",
				android.content.Context.MODE_PRIVATE);
		// A missing key returns the default given here instead of null.
		String value = preferencesW.getString(key, "");
		return value;
	}

	/**
	 * 移除
	 * 
	 * @param context
	 * @param key
	 */
	public static void removeSharedPreference(Context context, String key) {
		SharedPreferences preferencesW = context.getSharedPreferences("qubao",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesW.edit();
		// The removal takes effect on commit; afterwards getSharedPreference returns its default
		// for the key.
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param number
	 */
	public static void call(Context context, String number) {
		// A null or empty number is skipped without starting anything.
		if (!StringUtils.isEmpty(number)) {
			try {
				Uri uri = Uri.parse("tel:" + number);
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				// Failures to start the dialer are swallowed; unlike sendSMS, nothing tells the
				// caller whether the dialer opened.
				context.startActivity(it);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param number
	 * @param content
	 */
	public static int sendSMS(Context context, String number, String content) {
		// Returns 0 when the messaging screen was started and 1 when anything threw, for example
		// with a null context.
		int flag = 1;
		try {
			Uri smsToUri = Uri.parse("smsto:" + number);
			Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
			// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the
			// application, start this screen.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The body extra is added only for non-empty content; otherwise the message opens with
			// no prefilled body.
			if (!StringUtils.isEmpty(content)) {
				it.putExtra("sms_body", content);
			}
			context.startActivity(it);
			flag = 0;
		} catch (Exception e) {
			flag = 1;
		}
		return flag;
	}

	/**
	 * 隐藏进度条
	 */
	public static void hideMainHeadTopProgressBar(ProgressBar progressBar) {
		// isShown also checks the ancestors, so a bar under a hidden parent counts as not shown
		// and is left unchanged.
		if (progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param progressBar
	 */
	public static void showMainHeadTopProgressBar(ProgressBar progressBar) {
		// For the same reason, a bar under a hidden parent is set VISIBLE here, yet it stays off
		// screen until the parent is shown.
		if (!progressBar.isShown()) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_GET_UC_INS; obj is a List of UCIns.
	 */
	public static void operateGetUCIns(final AppContext appContext,
			final int cityId, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// cityId is an int here, as in the group-buy requests.
					List<UCIns> result = ApiClient.getUCIns(appContext, cityId);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = result;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_GET_UC_INS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replies with arg1 HANDLER_TYPE_DELETE_JOINED; obj is the raw String from ApiClient, not a
	 * parsed result.
	 */
	public static void operateDeletedJoined(final AppContext appContext,
			final String part_id, final String member_id, final Handler mHandler) {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// part_id is a String here, while getCancelTuanData takes its part_id as an
					// int.
					String result = ApiClient.getDeleteAddTuan(appContext,
							part_id, member_id);
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = result;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_DELETE_JOINED;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

}
