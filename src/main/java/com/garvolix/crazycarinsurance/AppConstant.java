/*
 * Holds the integer codes and string keys that the app's parts share. The HANDLER_TYPE request
 * codes tag a Handler Message's what field with the kind of server call, and the three outcome
 * codes tag its arg1; CityListActivity's handler reads both this way. The group from 1001 up holds
 * codes passed between screens, and CITY_RES is the result code that CityListActivity sets. Every
 * member is a compile-time constant, so its value is copied into each class that uses it.
 */
package com.garvolix.crazycarinsurance;

/**
 * Has only static final fields and no methods, so it acts purely as a namespace; changing a value
 * means rebuilding every class that reads it.
 */
public class AppConstant {



	/**
	 * Outcome codes, carried in Message.arg1. They reuse the values 1 to 3 of the request codes
	 * below, which works because those travel in Message.what; CityListActivity's handler switches
	 * on arg1 first and has a case only for SUCESS.
	 */
	public final static int HANDLER_TYPE_SUCESS = 1;
	public final static int HANDLER_TYPE_FAIL = 2;
	public final static int HANDLER_TYPE_ERROR = 3;

	/**
	 * Request codes, matched against Message.what; CityListActivity checks GET_CITIES there. Each
	 * value in this group is distinct, but they are not declared in numeric order, so scan the
	 * whole list before choosing a new number.
	 */
	public final static int HANDLER_TYPE_GET_CITIES = 1;
	public final static int HANDLER_TYPE_GET_BRANDS = 2;
	public final static int HANDLER_TYPE_GET_VENDORS = 3;
	public final static int HANDLER_TYPE_GET_MODELS = 4;
	public final static int HANDLER_TYPE_GET_VERSION = 5;
	public final static int HANDLER_TYPE_GET_INS = 6;
	public final static int HANDLER_TYPE_GET_INS_DETAIL = 7;
	/**
	 * No request code uses 8; the group jumps from 7 to 9 and then to 16.
	 */
	public final static int HANDLER_TYPE_GET_QUOTEDPRICE = 9;

	/**
	 * 获取服务质量评价结果
	 */
	public final static int HANDLER_TYPE_GET_SERVICE_COMPARE_RESULT = 16;

	/**
	 * Value 17; 18 is declared further down as OVERALL_SCORE_RESULT.
	 */
	public final static int HANDLER_TYPE_GET_COMPANY_INFO_RESULT = 17;

	/**
	 * 获取信众评价分数
	 */
	public final static int HANDLER_TYPE_DETAIL_SCORE_RESULT = 19;

	/** 获取是否有正在处理的理赔信息 **/
	public final static int HANDLER_TYPE_HAS_CLAIMS_PROCESS = 20;

	/**
	 * Value 18 sits after 19 and 20, so a constant's position says nothing about its number.
	 */
	public final static int HANDLER_TYPE_OVERALL_SCORE_RESULT = 18;
	/**
	 * 取消上次未完成的理赔
	 */
	public final static int HANDLER_TYPE_CANCEL_LAST_CLAIMS_PROCESS = 21;

	/** 理赔保存电子化理赔信息 **/
	public final static int HANDLER_TYPE_INCOLVE_RECIPT_SAVE = 22;

	/**
	 * 获取理赔进度
	 */
	public final static int HANDLER_TYPE_GET_CLAIMS_PROCESS = 23;

	/**
	 * 继续上次的理赔
	 */
	public final static int HANDLER_TYPE_CONTINUE_LAST_CLAIMS_PROCESS = 24;
	
	/**
	 * 登录
	 */
	public final static int HANDLER_TYPE_DO_LOGIN = 25;
	
	/**
	 * 注册
	 */
	public final static int HANDLER_TYPE_DO_REGISTER = 32;
	
	/**
	 * 保单查询
	 */
	public final static int HANDLER_TYPE_GET_POLICY = 33;
	
	/**
	 * 获取用户信息
	 */
	public final static int HANDLER_TYPE_GET_USERINFO = 34;
	
	/**
	 * 获取4s店列表
	 */
	public final static int HANDLER_TYPE_GET_VEHICLE_SUPPLIERS = 35;
	
	/**
	 * 意见反馈
	 */
	public final static int HANDLER_TYPE_SEND_FEEDBACK = 36;
	
	/**
	 * 获取保险公司
	 */
	public final static int HANDLER_TYPE_GET_CORPORATION = 37;
	
	/**
	 * 保存保单
	 */
	public final static int HANDLER_TYPE_SAVE_POLICY = 38;
	
	/**
	 * 更新用户信息
	 */
	public final static int HANDLER_TYPE_UPDATE_USERINFO_1 = 39;
	
	/**
	 * 获取品牌
	 */
	public final static int HANDLER_TYPE_GET_PINPAI = 41;
	
	/**
	 * 修改保单信息
	 */
	public final static int HANDLER_TYPE_UPDATE_POLICY = 40;
	
	/**
	 * 获取邮寄单据中心地址
	 */
	public final static int HANDLER_TYPE_GET_ADDRESS = 50;
	
	// 获取出险后的接下来的步骤信息
	public final static int HANDLER_TYPE_GET_CONTINUE_PROCESS = 51;
	
	/**
	 * 记录通话信息
	 */
	public final static int HANDLER_TYPE_RECORD_CALL_INFO = 52;
	
	/** 该接口从服务端获取一些公告信息
	 */
	public final static int HANDLER_TYPE_GET_ANNOUNCEMENTS = 48;
	
	/**
	 * 拖车阶段
	 */
	public final static int HANDLER_TYPE_GET_TRAILER = 49;
	
	/** 腾讯微博分享 */
	public final static int HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE = 55;
	
	/**
	 * 56, 57 and 58 are declared in the order 57, 56, 58, ahead of 53 and 54, which follow.
	 */
	public final static int HANDLER_TYPE_GET_UC_INS = 57;
	public final static int HANDLER_TYPE_GET_INS_OPTIONS = 56;
	public final static int HANDLER_TYPE_DELETE_JOINED = 58;
	// 获取趣宝Tips
	public final static int HANDLER_TYPE_GET_QUBAO_TIPS = 53;
	// 获取分享信息
	public final static int HANDLER_TYPE_GET_SHARE_INFO = 54;
	

	/**
	 * 地区数据请求
	 */
	public final static int CITY_REQ = 1001;
	
	/**
	 * 地区数据更新响应
	 */
	public final static int CITY_RES = 1002;
	/**
	 * 车牌类型请求
	 */
	public final static int CAR_TYPE_REQ = 1003;
	/**
	 * 车牌类型更新响应
	 */
	public final static int CAR_TYPE_RES = 1004;
	/**
	 * 险种变更
	 */
	public final static int DUTY_CHANGED = 1005;
	
	/**
	 * 车辆选择请求
	 */
	public final static int CAR_SELECT_REQ = 1006;
	/**
	 * 车辆选择返回
	 */
	public final static int CAR_SELECT_RES = 1007;

	/**
	 * 可发起团购的保险公司
	 */
	public final static int CAN_GROUPTUAN = 1025;

	/**
	 * 获取团购列表
	 */
	public final static int TUANLIST_RES = 1008;
	/**
	 * 发起团购
	 */
	public final static int GROUPTUAN_LAUNCH = 1009;
	/**
	 * 选择商业险
	 */
	public final static int TUAN_SELECT_DUTY = 1010;
	/**
	 * 查看团购
	 */
	public final static int MYTUAN_JOINTUAN = 1011;
	/**
	 * 转发团购
	 */
	public final static int MYTUAN_REFERRAL = 1012;
	/**
	 * 申请团购
	 */
	public final static int MYTUAN_APPLYEDTUAN = 1013;
	/**
	 * 类型请求
	 */
	public final static int INS_TYPE_REQ = 1014;
	/**
	 * 类型更新响应
	 */
	public final static int INS_TYPE_RES = 1015;
	/**
	 * 查看推介详情
	 */
	public final static int USER_REFERRAL_INFO = 1016;
	/**
	 * 推介申请
	 */
	public final static int USER_REFERRAL_APPLY = 1017;

	/**
	 * 返回到菜单页面
	 */
	public final static int BACK_PATH = 1018;
	
	/**
	 * 返回到账户页面
	 */
	public final static int BACK_ACCOUNT = 1019;
	/**
	 * 取消团购更新团购列表
	 */
	public final static int CANCEL_GROUPTUAN = 1020;
	/**
	 * 查看团购详情
	 */
	public final static int USER_TUAN_DETAIL = 1021;
	/**
	 * 我要发起团购
	 */
	public final static int USER_TUAN_APPLY = 1022;
	/**
	 * 取消团购，不更新团购列表
	 */
	public final static int CANCEL_TUAN = 1023;
	/**
	 * 分享返利
	 */
	public final static int SHARE_BACK_REBATE = 1024;
	/**
	 * 登录成功
	 */
	public final static String ACTION_LOGIN_SUCCESS = "action_login_success";

	/**
	 * 列表初始化
	 */
	public final static int LISTVIEW_ACTION_INIT = 0x01;

	/**
	 * 列表刷新
	 */
	public final static int LISTVIEW_ACTION_REFRESH = 0x03;

	/**
	 * 列表滚动
	 */
	public final static int LISTVIEW_ACTION_SCROLL = 0x02;

	/**
	 * 保单配置变更
	 */
	public final static String ACTION_POLICY_CONFIGURATION_CHANGED = "policy_configuration_changed";
	
	/**
	 * 点击地图的某个Tap
	 */
	public static final int HANDLER_MAP_TAP_CLICK = 0x9999998;
	
	/**
	 * 关闭车型的对话框
	 */
	public static final int HANDLER_CLOSE_INSDIALOG = 0x9999999;
	
	/**保单Id*/
	public static final String POLICY_EXPIRETIME_NOTIFICATION_POLICY_ID = "expiretime_policy_id";
	/**保单名字*/
	public static final String POLICY_EXPIRETIME_NOTIFICATION_POLICY_NAME = "expiretime_policy_name";
}
