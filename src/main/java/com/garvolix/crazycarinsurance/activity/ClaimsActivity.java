/*
 * Runs a three-page claims guide inside one ViewFlipper. On the first page the user picks one of
 * six accident types and one of five own-liability levels. The second page lists the claim process
 * steps for that pair, and the third lets the user tick which claim documents they hold and save
 * them. Every server request goes through UIHelper with mHandler, which sorts replies by msg.arg1
 * (which request) and msg.what (success or error) and fills the processInfos and docs lists behind
 * the two list adapters. The last chosen indexes are kept in shared preferences under two keys;
 * onResume restores them, and the first next button compares against them to either resume the
 * server's existing process or cancel it and start a new one, while a login broadcast or onResume
 * may offer to resume an unfinished process through a dialog.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.DocsListViewAdapter;
import com.garvolix.insurance.adapter.ProcessListViewAdapter;
import com.garvolix.insurance.bean.ContinueProcessBeanResult;
import com.garvolix.insurance.bean.Docs;
import com.garvolix.insurance.bean.MessageResult;
import com.garvolix.insurance.bean.ProcessInfo;
import com.garvolix.insurance.bean.ProcessInfo2Result;
import com.garvolix.insurance.bean.ProcessInfoResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 理赔指引
 */
public class ClaimsActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag for the process-branch messages written when leaving the navigation page.
     */
    private static final String TAG = ClaimsActivity.class.getSimpleName();

    private AppContext appContext;

    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * instance; it holds one of the three TYPE_ values below, which doBackClick reads to decide
     * where back goes.
     */
    public static int CURRENT_PAGE_INDEX = 0;
    /**
     * These three values are also the ViewFlipper child positions passed to setDisplayedChild, so
     * the layout's children must stay in the order choice, navigation, documents.
     */
    public static final int TYPE_CLAIMS_CHOICE = 0;
    public static final int TYPE_CLAIMS_NAVIGATION = 1;
    public static final int TYPE_CLAIMS_RECEIPT_INVOLVE = 2;
    private TextView mainHeadTitle;
    private Button mainHeadBackBtn;
    private ViewFlipper mInfoInputViewFlipper;

    /** 事故类型头部显示TextView */
    private TextView navigationClaimsType;
    /**
     * rbBtn only displays the chosen liability name on the navigation page; navigationRBNextBtn
     * moves on to the documents page.
     */
    private Button rbBtn;
    private Button navigationRBNextBtn;
    /** RB保存按钮 */
    private Button rbSaveBtn;
    /** RB关闭 */
    private Button closeBtn;

    /** 底部布局，无责时隐藏 */
    private LinearLayout claimsChoiceBottomLayout;
    /** 索赔导航列表 */
    private ListView claimsProcessListview;
    /** 理赔单证 */
    private ListView claimsDocsListView;

    /** 单车无人伤 */
    private RelativeLayout singleCarNoPersonAccidentLayout;
    /** 单车含人伤 */
    private RelativeLayout singleCarInCludePersonAccidentLayout;
    /** 双车无人伤 */
    private RelativeLayout doubleCarNoPersonAccidentLayout;
    /** 双车含人伤 */
    private RelativeLayout doubleCarInCludePersonAccidentLayout;
    /** 多车无人伤 */
    private RelativeLayout moreCarNoPersonAccidentLayout;
    /** 多车含人伤 */
    private RelativeLayout moreleCarInCludePersonAccidentLayout;

    /** 单车无人伤 cb */
    private CheckBox singleCarNoPersonAccidentCB;
    /** 单车含人伤 cb */
    private CheckBox singleCarInCludePersonAccidentCB;
    /** 双车无人伤 cb */
    private CheckBox doubleCarNoPersonAccidentCB;
    /** 双车含人伤 cb */
    private CheckBox doubleCarInCludePersonAccidentCB;
    /** 多车无人伤 cb */
    private CheckBox moreCarNoPersonAccidentCB;
    /** 多车含人伤 cb */
    private CheckBox moreleCarInCludePersonAccidentCB;

    /** 已方定责 cb静态 */
    private RelativeLayout allRBLayout;
    /**
     * Row layouts for the other four liability levels; a click on a row selects its checkbox
     * through onClick.
     */
    private RelativeLayout mainRBLayout;
    private RelativeLayout halfRBLayout;
    private RelativeLayout noMainRBLayout;
    private RelativeLayout noRBLayout;

    /** 已方定责 cb动态 */
    private CheckBox allRBCB;
    /**
     * Liability checkboxes matched by identity in getIndexRBEnsureCheckbox and set from cached
     * indexes in setRBEnsureChecked.
     */
    private CheckBox mainRBCB;
    private CheckBox halfRBCB;
    private CheckBox noMainRBCB;
    private CheckBox noRBCB;

    /** 第一步下一步按钮 */
    private Button claimsChoiceNextBtn;

    /** 广播信息接收器 */
    private BroadcastReceiver mReceiver = null;

    private ProcessListViewAdapter processListViewAdapter;
    /**
     * Backing list shared with ProcessListViewAdapter; it is cleared and refilled in place, so
     * every change must be followed by notifyDataSetChanged.
     */
    private List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
    /**
     * When true, the navigation-page next button asks the server for the existing process's
     * documents instead of starting a new process; set by the first next button, the resume dialog
     * and the save-on-leave dialog.
     */
    private boolean isContinueLastProcess = false;

    /** Set when the has-claims check answers that the server holds none, until one is started. */
    private boolean hasNoClaimsProcess = false;

    /**
     * Adapter for the documents page; its click callback is wired in initClainsReceiptInvolveView.
     */
    private DocsListViewAdapter docsListViewAdapter;
    /**
     * Backing list for the documents adapter; each Docs carries the checked state that doSave
     * sends to the server.
     */
    private List<Docs> docs = new ArrayList<Docs>();

    /**
     * Set true by doSave and reset to false when the leave dialog discards changes.
     */
    private boolean isClickSaveBtn = false;

    /**
     * True after a logged-in user toggles a document; doBackClick reads it to ask before leaving
     * the documents page, and it is cleared on save, discard and on entering that page.
     */
    private boolean isChanged = false;

    /**
     * The one accident-type checkbox currently selected; null until the first pick, and the first
     * next button refuses to proceed while it is null.
     */
    private CheckBox currentCheckedCB;
    /**
     * The one liability checkbox currently selected; null until the first pick, with the same rule
     * as currentCheckedCB.
     */
    private CheckBox currentRBEnsureCheckedCB;

    /**
     * Read once at creation; getMemberId rereads it while empty, since the user may log in after
     * this activity starts.
     */
    private String memberId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById there needs the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_claims);
        appContext = (AppContext) getApplication();
        memberId = UIHelper.getSharedPreference(appContext, "member_id");
        // 全局初始化此张页面的所有VIEW
        initView();
        // 注册动态接收
        IntentFilter mFilter = new IntentFilter();
        // A login broadcast returns the user to the first page and checks the server for an
        // unfinished process.
        mFilter.addAction("action_login_success");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getAction is compared as the receiver of equals, so an Intent with a null action
                // would throw here; the filter only admits this action.
                if (intent.getAction().equals("action_login_success")) {
                    mainHeadTitle.setText(R.string.main_bar_claims_choice_text);
                    mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_CHOICE);
                    CURRENT_PAGE_INDEX = TYPE_CLAIMS_CHOICE;
                    // 判断当前是否有理赔流程
                    checkHasClaimsProcess();
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(mReceiver, mFilter);
        // Reset because the static field may still hold the page of an earlier instance.
        CURRENT_PAGE_INDEX = TYPE_CLAIMS_CHOICE;
        // 友盟统计
        MobclickAgent.onEvent(this, "claims_guidance");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached values are index strings, "1" to "6" for accident type and "1" to "5" for
        // liability; an empty value means nothing is saved, which is also what the resume dialog's
        // cancel writes.
        String cacheValue = UIHelper.getSharedPreference(appContext, "last_checked_cb");
        String cacheRBEncureValue = UIHelper.getSharedPreference(appContext,
                "last_rbencured_checked_cb");
        if (!StringUtils.isEmpty(cacheValue)) {
            setChecked(cacheValue);
        }
        if (!StringUtils.isEmpty(cacheRBEncureValue)) {
            setRBEnsureChecked(cacheRBEncureValue);
        }
        // Only checked on the first page, so returning to the activity mid-flow does not pop the
        // resume dialog over the navigation or documents page.
        if (appContext.isLogin()) {
            if (CURRENT_PAGE_INDEX == TYPE_CLAIMS_CHOICE) {
                checkHasClaimsProcess();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check guards onDestroy; the receiver is assigned in onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
    
    /**
     * Returns the cached member id, reloading it from preferences only while it is still empty.
     */
    private String getMemberId() {
        if (StringUtils.isEmpty(memberId)) {
            memberId = UIHelper.getSharedPreference(appContext, "member_id");
        }
        return memberId;
    }

    /**
     * Order matters: initClaimsChoiceView assigns mInfoInputViewFlipper, which the other pages'
     * code later switches.
     */
    private void initView() {
        // 1、初始化头部
        initHeadBar();

        // 2、初始第一个选项页面
        initClaimsChoiceView();
        // 3、初始第二个选项页面
        initClaimsNavigationView();
        // 4、初始化第三个选项页面
        initClainsReceiptInvolveView();
    }

    /**
     * Header bar: the left button is routed through onClick to doBackClick and the right one is
     * hidden.
     */
    private void initHeadBar() {
        // 设置头部按钮
        mainHeadBackBtn = (Button) findViewById(R.id.title_left);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);

        mainHeadBackBtn.setOnClickListener(this);

        // 设置标题内容
        mainHeadTitle = (TextView) findViewById(R.id.title_title);
        mainHeadTitle.setText(R.string.main_bar_claims_text);

    }

    /**
     * 初始化理赔选择页面的内容
     */
    private void initClaimsChoiceView() {

        // The flipper holding all three pages is looked up here rather than in initView, so this
        // method must run before any page switch.
        mInfoInputViewFlipper = (ViewFlipper) findViewById(R.id.claims_body_viewflipper);

        // 下一步按钮
        claimsChoiceNextBtn = (Button) findViewById(R.id.claims_choice_next_btn);
        claimsChoiceNextBtn.setOnClickListener(this);

        // 六种事故类型互斥
        singleCarNoPersonAccidentLayout = (RelativeLayout) findViewById(R.id.claims_choice_singlecarnoperson_accident_layout);
        singleCarInCludePersonAccidentLayout = (RelativeLayout) findViewById(R.id.claims_choice_singlecar_include_person_accident_layout);
        doubleCarNoPersonAccidentLayout = (RelativeLayout) findViewById(R.id.claims_choice_doublecarnoperson_accident_layout);
        doubleCarInCludePersonAccidentLayout = (RelativeLayout) findViewById(R.id.claims_choice_doublecar_include_person_accident_layout);
        moreCarNoPersonAccidentLayout = (RelativeLayout) findViewById(R.id.claims_choice_morecarnoperson_accident_layout);
        moreleCarInCludePersonAccidentLayout = (RelativeLayout) findViewById(R.id.claims_choice_morecar_include_person_accident_layout);

        singleCarNoPersonAccidentCB = (CheckBox) findViewById(R.id.claims_choice_singlecarnoperson_accident_cb);
        singleCarInCludePersonAccidentCB = (CheckBox) findViewById(R.id.claims_choice_singlecar_include_person_accident_cb);
        doubleCarNoPersonAccidentCB = (CheckBox) findViewById(R.id.claims_choice_doublecarnoperson_accident_cb);
        doubleCarInCludePersonAccidentCB = (CheckBox) findViewById(R.id.claims_choice_doublecar_include_person_accident_cb);
        moreCarNoPersonAccidentCB = (CheckBox) findViewById(R.id.claims_choice_morecarnoperson_accident_cb);
        moreleCarInCludePersonAccidentCB = (CheckBox) findViewById(R.id.claims_choice_morecar_include_person_accident_cb);

        singleCarNoPersonAccidentLayout.setOnClickListener(this);
        singleCarInCludePersonAccidentLayout.setOnClickListener(this);
        doubleCarNoPersonAccidentLayout.setOnClickListener(this);
        doubleCarInCludePersonAccidentLayout.setOnClickListener(this);
        moreCarNoPersonAccidentLayout.setOnClickListener(this);
        moreleCarInCludePersonAccidentLayout.setOnClickListener(this);

        // 1. 静态布局
        allRBLayout = (RelativeLayout) findViewById(R.id.claims_choice_all_rb_layout);
        mainRBLayout = (RelativeLayout) findViewById(R.id.claims_choice_main_rb_layout);
        halfRBLayout = (RelativeLayout) findViewById(R.id.claims_choice_half_rb_layout);
        noMainRBLayout = (RelativeLayout) findViewById(R.id.claims_choice_nomain_rb_layout);
        noRBLayout = (RelativeLayout) findViewById(R.id.claims_choice_no_rb_layout);

        // 2. 动态CheckBox
        allRBCB = (CheckBox) findViewById(R.id.claims_choice_all_rb_cb);
        mainRBCB = (CheckBox) findViewById(R.id.claims_choice_main_rb_cb);
        halfRBCB = (CheckBox) findViewById(R.id.claims_choice_half_rb_cb);
        noMainRBCB = (CheckBox) findViewById(R.id.claims_choice_nomain_rb_cb);
        noRBCB = (CheckBox) findViewById(R.id.claims_choice_no_rb_cb);

        // 3. 绑定点击事件
        allRBLayout.setOnClickListener(this);
        mainRBLayout.setOnClickListener(this);
        halfRBLayout.setOnClickListener(this);
        noMainRBLayout.setOnClickListener(this);
        noRBLayout.setOnClickListener(this);
    }

    /**
     * Binds the navigation page; the adapter wraps processInfos, which handler replies refill.
     */
    private void initClaimsNavigationView() {
        navigationClaimsType = (TextView) findViewById(R.id.navigation_claims_type);
        rbBtn = (Button) findViewById(R.id.frame_claims_choice_navigation_rb_text);

        claimsChoiceBottomLayout = (LinearLayout) findViewById(R.id.claims_choice_navigation_bottom_layout);
        navigationRBNextBtn = (Button) findViewById(R.id.claims_choice_navigation_next_btn);
        navigationRBNextBtn.setOnClickListener(this);

        claimsProcessListview = (ListView) findViewById(R.id.claims_process_listview);
        processListViewAdapter = new ProcessListViewAdapter(this, processInfos);
        claimsProcessListview.setAdapter(processListViewAdapter);
    }

    /**
     * Binds the documents page; the save and close buttons go through onClick, and document ticks
     * go through the adapter callback below.
     */
    private void initClainsReceiptInvolveView() {
        rbSaveBtn = (Button) findViewById(R.id.claims_rb_save_btn);
        closeBtn = (Button) findViewById(R.id.frame_claims_choice_rb_close);
        rbSaveBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        claimsDocsListView = (ListView) findViewById(R.id.claims_doc_listview);
        docsListViewAdapter = new DocsListViewAdapter(this, docs);
        // The callback receives the CheckBox after its state has already flipped.
        docsListViewAdapter.setOnClickBtnListener(new DocsListViewAdapter.OnClickBtnListener() {
            @Override
            public void onChecked(CheckBox checkBox) {
                // 用户还没有登录，恢复选中状态并弹出登录对话框
                if (!appContext.isLogin()) {
                    // For a guest this inverts the new state back to the previous one, so
                    // documents cannot be changed without logging in; the login prompt follows.
                    checkBox.setChecked(!checkBox.isChecked() ? true : false);
                    showLoginTipsDialog();
                } else {
                    isChanged = true;
                    // 用户已登录，点击正常处理逻辑
                    Docs docss = (Docs) checkBox.getTag();
                    docss.setChecked(checkBox.isChecked());
                    docsListViewAdapter.notifyDataSetChanged();
                }
            }
        });

        claimsDocsListView.setAdapter(docsListViewAdapter);
    }

    /**
     * 单选 事件类型CheckBox
     * 
     * @param checkBox
     */
    private void switchAccidentTypeCheckedStatus(CheckBox checkBox) {
        if (currentCheckedCB != null) {
            currentCheckedCB.setChecked(false);
        }
        checkBox.setChecked(true);
        currentCheckedCB = checkBox;

    }

    /**
     * 单选 已方定责CheckBox
     * 
     * @param checkBox
     */
    private void switchRBEnsureCheckedStatus(CheckBox checkBox) {
        if (currentRBEnsureCheckedCB != null) {
            currentRBEnsureCheckedCB.setChecked(false);
        }
        checkBox.setChecked(true);
        currentRBEnsureCheckedCB = checkBox;

    }

    /**
     * 构建选择的文本，点击下一步按钮时调用
     * 
     * @return
     */
    private SelectedBean getIndexCheckbox(CheckBox checkBox) {
        SelectedBean selectedBean = new SelectedBean("单车无人伤", 1);
        if (checkBox == singleCarNoPersonAccidentCB) {
            selectedBean = new SelectedBean("单车无人伤", 1);
        } else if (checkBox == singleCarInCludePersonAccidentCB) {
            selectedBean = new SelectedBean("单车含人伤", 2);
        } else if (checkBox == doubleCarNoPersonAccidentCB) {
            selectedBean = new SelectedBean("双车无人伤", 3);
        } else if (checkBox == doubleCarInCludePersonAccidentCB) {
            selectedBean = new SelectedBean("双车含人伤", 4);
        } else if (checkBox == moreCarNoPersonAccidentCB) {
            selectedBean = new SelectedBean("多车无人伤", 5);
        } else if (checkBox == moreleCarInCludePersonAccidentCB) {
            selectedBean = new SelectedBean("多车含人伤", 6);
        }
        return selectedBean;
    }

    /**
     * Maps a liability checkbox to name and index 1 to 5; index 5 hides the navigation page's
     * bottom layout, and an unmatched checkbox falls back to index 1.
     */
    private SelectedBean getIndexRBEnsureCheckbox(CheckBox checkBox) {
        SelectedBean selectedBean = new SelectedBean("全责", 1);
        if (checkBox == allRBCB) {
            selectedBean = new SelectedBean("全责", 1);
        } else if (checkBox == mainRBCB) {
            selectedBean = new SelectedBean("主责", 2);
        } else if (checkBox == halfRBCB) {
            selectedBean = new SelectedBean("半责", 3);
        } else if (checkBox == noMainRBCB) {
            selectedBean = new SelectedBean("次责", 4);
        } else if (checkBox == noRBCB) {
            selectedBean = new SelectedBean("无责", 5);
        }
        return selectedBean;
    }

    /**
     * 设置默认选择的责任类型
     * 
     * @param value
     */
    private void setRBEnsureChecked(String value) {
        if (!StringUtils.isEmpty(value)) {
            if (value.equals("1")) {
                allRBCB.setChecked(true);
                switchRBEnsureCheckedStatus(allRBCB);
            } else if (value.equals("2")) {
                mainRBCB.setChecked(true);
                switchRBEnsureCheckedStatus(mainRBCB);
            } else if (value.equals("3")) {
                halfRBCB.setChecked(true);
                switchRBEnsureCheckedStatus(halfRBCB);
            } else if (value.equals("4")) {
                noMainRBCB.setChecked(true);
                switchRBEnsureCheckedStatus(noMainRBCB);
            } else if (value.equals("5")) {
                noRBCB.setChecked(true);
                switchRBEnsureCheckedStatus(noRBCB);
            }
        }
    }

    /**
     * 设置默认选择的事故类型
     * 
     * @param value
     */
    private void setChecked(String value) {
        if (!StringUtils.isEmpty(value)) {
            if (value.equals("1")) {
                singleCarNoPersonAccidentCB.setChecked(true);
                switchAccidentTypeCheckedStatus(singleCarNoPersonAccidentCB);
            } else if (value.equals("2")) {
                singleCarInCludePersonAccidentCB.setChecked(true);
                switchAccidentTypeCheckedStatus(singleCarInCludePersonAccidentCB);
            } else if (value.equals("3")) {
                doubleCarNoPersonAccidentCB.setChecked(true);
                switchAccidentTypeCheckedStatus(doubleCarNoPersonAccidentCB);
            } else if (value.equals("4")) {
                doubleCarInCludePersonAccidentCB.setChecked(true);
                switchAccidentTypeCheckedStatus(doubleCarInCludePersonAccidentCB);
            } else if (value.equals("5")) {
                moreCarNoPersonAccidentCB.setChecked(true);
                switchAccidentTypeCheckedStatus(moreCarNoPersonAccidentCB);
            } else if (value.equals("6")) {
                moreleCarInCludePersonAccidentCB.setChecked(true);
                switchAccidentTypeCheckedStatus(moreleCarInCludePersonAccidentCB);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All buttons and row layouts share this one listener, dispatched on view id.
        switch (v.getId()) {
        case R.id.title_left:
            // 返回按钮点击事件
            doBackClick();
            break;
        case R.id.claims_choice_next_btn:
            // Both an accident type and a liability level are required before leaving the first
            // page.
            if (currentCheckedCB != null && currentRBEnsureCheckedCB != null) {
                SelectedBean selectedBeanType = getIndexCheckbox(currentCheckedCB);
                SelectedBean selectedBeanRB = getIndexRBEnsureCheckbox(currentRBEnsureCheckedCB);

                // 点击下一步按钮后，保存最近一次选择的内容
                String cacheValue = UIHelper.getSharedPreference(appContext, "last_checked_cb");
                String cacheRBEncureValue = UIHelper.getSharedPreference(appContext,
                        "last_rbencured_checked_cb");

                // Counts how many of the two cached indexes equal the current choice while logged
                // in, so it ends between 0 and 2; an empty cache stores the choice and adds
                // nothing.
                int number = 0;
                if (StringUtils.isEmpty(cacheValue)) {
                    UIHelper.putSharedPreference(appContext, "last_checked_cb",
                            selectedBeanType.getIndex() + "");
                } else {
                    if (cacheValue.equals(selectedBeanType.getIndex() + "")) {
                        // 如果用户已登录，++
                        if (appContext.isLogin()) {
                            number++;
                        }
                    } else {
                        // 如果两次选中的项不同，保存最新的选中项
                        UIHelper.putSharedPreference(appContext, "last_checked_cb",
                                selectedBeanType.getIndex() + "");
                    }
                }

                if (StringUtils.isEmpty(cacheRBEncureValue)) {
                    UIHelper.putSharedPreference(appContext, "last_rbencured_checked_cb",
                            selectedBeanRB.getIndex() + "");
                } else {
                    if (cacheRBEncureValue.equals(selectedBeanRB.getIndex() + "")) {
                        // 如果用户已登录，++
                        if (appContext.isLogin()) {
                            number++;
                        }
                    } else {
                        // 如果两次选中的项不同，保存最新的选中项
                        UIHelper.putSharedPreference(appContext, "last_rbencured_checked_cb",
                                selectedBeanRB.getIndex() + "");
                    }
                }
                // This local shadows the memberId field with the value getMemberId may have just
                // reloaded.
                String memberId = getMemberId();
                // number is 2 only when both cached indexes existed, both equal the current
                // choice, and the user is logged in. Example: cache "3"/"2", choice 3 and 2,
                // logged in, so the last process continues, unless the server answered that it
                // holds none. Any other case cancels it on the server and starts over.
                if (number == 2 && !hasNoClaimsProcess) {
                    // 表示两次选中都一致，且用户已登录，代表当次为登录状态下继续上次处理流程
                    isContinueLastProcess = true;
                } else {
                    // 表示非继续上次处理流程当次
                    isContinueLastProcess = false;
                    // 取消上次的流程
                    UIHelper.operateCancelLastClaimsProcess(appContext, memberId, mHandler);
                }

                // Both names come from the SelectedBean mapping, so the navigation page shows the
                // same labels as the choice rows.
                navigationClaimsType.setText(selectedBeanType.getName());
                rbBtn.setText(selectedBeanRB.getName());

                // “无责”隐藏
                if (selectedBeanRB.getIndex() == 5) {
                    claimsChoiceBottomLayout.setVisibility(View.GONE);
                } else {
                    claimsChoiceBottomLayout.setVisibility(View.VISIBLE);
                }
                // The old steps are cleared before the request so they do not show under the new
                // choice while the reply is pending.
                processInfos.clear();
                processListViewAdapter.notifyDataSetChanged();

                // 调用查询当前处理流程接口
                UIHelper.operateGetContinueProcess(appContext, selectedBeanType.getIndex(),
                        selectedBeanRB.getIndex(), mHandler);

                // 跳转到下一界面
                mainHeadTitle.setText(R.string.main_bar_claims_navigation_text);
                // The page switches at once; the step list fills in when the handler gets the
                // reply.
                mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_NAVIGATION);
                CURRENT_PAGE_INDEX = TYPE_CLAIMS_NAVIGATION;
            } else {
                Toast.makeText(this, "请至少选择一个事故类型和已方责任", Toast.LENGTH_LONG).show();
            }
            break;
        // Each row click selects its checkbox through the single-selection helper, which also
        // keeps the current field in step.
        case R.id.claims_choice_singlecarnoperson_accident_layout:
            switchAccidentTypeCheckedStatus(singleCarNoPersonAccidentCB);
            break;
        case R.id.claims_choice_singlecar_include_person_accident_layout:
            switchAccidentTypeCheckedStatus(singleCarInCludePersonAccidentCB);
            break;
        case R.id.claims_choice_doublecarnoperson_accident_layout:
            switchAccidentTypeCheckedStatus(doubleCarNoPersonAccidentCB);
            break;
        case R.id.claims_choice_doublecar_include_person_accident_layout:
            switchAccidentTypeCheckedStatus(doubleCarInCludePersonAccidentCB);
            break;
        case R.id.claims_choice_morecarnoperson_accident_layout:
            switchAccidentTypeCheckedStatus(moreCarNoPersonAccidentCB);
            break;
        case R.id.claims_choice_morecar_include_person_accident_layout:
            switchAccidentTypeCheckedStatus(moreleCarInCludePersonAccidentCB);
            break;
        case R.id.claims_choice_all_rb_layout:
            switchRBEnsureCheckedStatus(allRBCB);
            break;
        case R.id.claims_choice_main_rb_layout:
            switchRBEnsureCheckedStatus(mainRBCB);
            break;
        case R.id.claims_choice_half_rb_layout:
            switchRBEnsureCheckedStatus(halfRBCB);
            break;
        case R.id.claims_choice_nomain_rb_layout:
            switchRBEnsureCheckedStatus(noMainRBCB);
            break;
        case R.id.claims_choice_no_rb_layout:
            switchRBEnsureCheckedStatus(noRBCB);
            break;
        case R.id.claims_choice_navigation_next_btn:
            // The documents page starts unchanged and empty; the handler fills it once the server
            // answers.
            isChanged = false;
            docs.clear();
            docsListViewAdapter.notifyDataSetChanged();
            // isContinueLastProcess was decided by the first next button, the resume dialog or the
            // save-on-leave dialog.
            if (isContinueLastProcess) {
                // 说明当次流程是继续上次的流程
                Log.i(TAG, "-------- 继续上次流程当 ---------");
                // 调用继续处理流程
                UIHelper.operateContinueLastClaimsProcess(appContext, getMemberId(), mHandler);
            } else {
                Log.i(TAG, "-------- 新建流程 ---------");
                // 说明是新开启的流程
                hasNoClaimsProcess = false;
                // A new process is requested with the indexes the first next button cached;
                // StringUtils.toInt converts the stored strings back to numbers.
                String cacheValue = UIHelper.getSharedPreference(appContext, "last_checked_cb");
                String cacheRBEncureValue = UIHelper.getSharedPreference(appContext,
                        "last_rbencured_checked_cb");
                // The reply is handled under HANDLER_TYPE_GET_CLAIMS_PROCESS, which refills both
                // the step list and the documents list.
                UIHelper.operateGetClaimsProcess(appContext, getMemberId(),
                        StringUtils.toInt(cacheValue), StringUtils.toInt(cacheRBEncureValue), mHandler);
            }

            // 跳转到下一页
            mainHeadTitle.setText(R.string.main_bar_claims_navigation_text);
            mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_RECEIPT_INVOLVE);
            CURRENT_PAGE_INDEX = TYPE_CLAIMS_RECEIPT_INVOLVE;
            break;
        // Close returns to the navigation page without saving and without the unsaved-changes
        // prompt that the back button shows.
        case R.id.frame_claims_choice_rb_close:
            // 关闭
            mainHeadTitle.setText(R.string.main_bar_claims_navigation_text);
            mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_NAVIGATION);
            CURRENT_PAGE_INDEX = TYPE_CLAIMS_NAVIGATION;
            break;
        // Saving needs a logged-in user; a guest gets the login prompt instead.
        case R.id.claims_rb_save_btn:
            if (!appContext.isLogin()) {
                showLoginTipsDialog();
            } else {
                doSave();
            }
            break;

        default:
            break;
        }

    }

    /**
     * 理赔单证关闭恢复
     */
    private void clearDocChecked() {
        // The loop variable shadows the docs field; the loop walks the field's list.
        for (Docs docs : this.docs) {
            docs.setChecked(false);
        }
        docsListViewAdapter.notifyDataSetChanged();
    }

    private void doSave() {
        isClickSaveBtn = true;
        isChanged = false;
        // Builds "id-flag" pairs, flag 1 for a ticked document and 0 otherwise.
        StringBuilder sBuilder = new StringBuilder("");
        // 24-0-26-1-16-1-
        for (Docs docss : docs) {
            sBuilder.append(docss.getDocsId()).append("-");
            if (docss.isChecked()) {
                sBuilder.append("1").append("-");
            } else {
                sBuilder.append("0").append("-");
            }
        }
        String docIdList = sBuilder.toString();
        // With no documents the string is empty and lastIndexOf would return -1, so substring(0,
        // -1) would throw; the length check skips the cut.
        if (docIdList.length() > 0) {
            // 切掉最后一位
            docIdList = docIdList.substring(0, docIdList.lastIndexOf('-'));
        }

        // 调用保存单证接口
        UIHelper.operateSaveReceiptInvolve(appContext, docIdList, mHandler);
    }

    /**
     * 判断是否有未处理完的理赔流程
     */
    private void checkHasClaimsProcess() {
        if (appContext.isLogin()) {
            UIHelper.operateHasClaimsProcess(appContext, getMemberId(), mHandler);
        }
    }

    /**
     * Confirming opens the login screen with this class; a successful login then arrives here as
     * the login broadcast registered in onCreate.
     */
    private void showLoginTipsDialog() {
        MyAlertDialog dialog = new MyAlertDialog(this, R.style.my_dialog_background_style);
        dialog.setTitle(R.string.qubao_tips);
        dialog.setMessage(R.string.app_login_tips);
        dialog.setTextGravity(Gravity.CENTER);
        dialog.setSureBtnText(R.string.app_login_yes_tips);
        dialog.setCancelBtnText(R.string.app_login_no_tips);
        dialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

            @Override
            public void onSureBtnClick(MyAlertDialog dialog) {
                dialog.dismiss();
                UIHelper.showLoginUI(ClaimsActivity.this, ClaimsActivity.class);
            }

            @Override
            public void onCancelBtnClick(MyAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * accId and respId come from the has-claims reply. Confirming restores both selections, caches
     * them, marks the process as continued, loads its steps and opens the navigation page;
     * declining cancels the server process and empties both cached indexes, so onResume restores
     * nothing later.
     */
    private void showWhetherContinueLastProcessDialog(final int accId, final int respId) {
        MyAlertDialog dialog = new MyAlertDialog(this, R.style.my_dialog_background_style);
        dialog.setTitle(R.string.qubao_tips);
        dialog.setTextGravity(Gravity.CENTER);
        dialog.setMessage(R.string.claims_process_continue);
        dialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

            @Override
            public void onSureBtnClick(MyAlertDialog dialog) {
                dialog.dismiss();

                setChecked(accId + "");
                setRBEnsureChecked(respId + "");
                UIHelper.putSharedPreference(appContext, "last_checked_cb", accId + "");
                UIHelper.putSharedPreference(appContext, "last_rbencured_checked_cb", respId + "");

                isContinueLastProcess = true;
                UIHelper.operateGetContinueProcess(appContext, accId, respId, mHandler);

                // 跳转到理赔导航界面
                mainHeadTitle.setText(R.string.main_bar_claims_navigation_text);
                mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_NAVIGATION);
                CURRENT_PAGE_INDEX = TYPE_CLAIMS_NAVIGATION;
            }

            @Override
            public void onCancelBtnClick(MyAlertDialog dialog) {
                dialog.dismiss();

                isContinueLastProcess = false;
                // 取消上次的理赔进度
                UIHelper.operateCancelLastClaimsProcess(appContext, getMemberId(), mHandler);

                // 清空记录
                UIHelper.putSharedPreference(appContext, "last_checked_cb", "");
                UIHelper.putSharedPreference(appContext, "last_rbencured_checked_cb", "");
            }
        });
        dialog.show();
    }

    /**
     * Shown when leaving the documents page with unsaved ticks. Confirming saves them and returns
     * to the navigation page with isContinueLastProcess set, so entering the documents page again
     * loads the existing process's documents; declining unticks everything and returns to the
     * first page.
     */
    private void cancelCurrentClaimsProcess() {
        MyAlertDialog dialog = new MyAlertDialog(this, R.style.my_dialog_background_style);
        dialog.setTitle(R.string.qubao_tips);
        dialog.setTextGravity(Gravity.CENTER);
        dialog.setMessage(R.string.claims_process_cancel);
        dialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

            @Override
            public void onSureBtnClick(MyAlertDialog dialog) {
                dialog.cancel();
                // 保存当前单证
                doSave();

                // Saved documents now belong to the server's process, so the next visit continues
                // it instead of starting a new one.
                isContinueLastProcess = true;

                // 跳回理赔导航界面
                mainHeadTitle.setText(R.string.main_bar_claims_navigation_text);
                mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_NAVIGATION);
                CURRENT_PAGE_INDEX = TYPE_CLAIMS_NAVIGATION;

            }

            @Override
            public void onCancelBtnClick(MyAlertDialog dialog) {
                // Both flags are reset so the next back press from the documents page no longer
                // prompts.
                isClickSaveBtn = false;
                isChanged = false;
                dialog.dismiss();
                clearDocChecked();

                // 跳回初始界面
                mainHeadTitle.setText(R.string.main_bar_claims_choice_text);
                mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_CHOICE);
                CURRENT_PAGE_INDEX = TYPE_CLAIMS_CHOICE;

            }
        });
        dialog.show();
    }

    /**
     * 点击左上角按钮控制页面间的跳转
     */
    private void doBackClick() {
        // Back steps one page toward the start; from the first page it closes the activity.
        switch (CURRENT_PAGE_INDEX) {
        case TYPE_CLAIMS_CHOICE:
            finish();
            break;
        case TYPE_CLAIMS_NAVIGATION:
            mainHeadTitle.setText(R.string.main_bar_claims_choice_text);
            mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_CHOICE);
            CURRENT_PAGE_INDEX = TYPE_CLAIMS_CHOICE;
            break;
        case TYPE_CLAIMS_RECEIPT_INVOLVE:
            // Only unsaved ticks trigger the save prompt; otherwise back simply returns to the
            // navigation page.
            if (isChanged) {
                // 询问是否保存
                cancelCurrentClaimsProcess();
            } else {
                mainHeadTitle.setText(R.string.main_bar_claims_navigation_text);
                mInfoInputViewFlipper.setDisplayedChild(TYPE_CLAIMS_NAVIGATION);
                CURRENT_PAGE_INDEX = TYPE_CLAIMS_NAVIGATION;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the handler is bound to
     * that looper and handleMessage may touch views and adapters directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // arg1 names the request and what its outcome; on error obj carries an AppException
            // whose toast is shown.
            switch (msg.arg1) {
            // 获取理赔流程数据
            case AppConstant.HANDLER_TYPE_GET_CLAIMS_PROCESS:
                switch (msg.what) {
                case AppConstant.HANDLER_TYPE_SUCESS:
                    // Reply to the new-process request; both lists are refilled from it in place.
                    ProcessInfoResult processInfoResult = (ProcessInfoResult) msg.obj;
                    // 每次调用，先清空所有数据
                    processInfos.clear();
                    docs.clear();
                    if (processInfoResult != null) {
                        if (processInfoResult.getProcessInfos().size() > 0) {
                            processInfos.addAll(processInfoResult.getProcessInfos());
                        }

                        // When continuing, the documents in this reply are ignored and fetched
                        // instead through the continue request below.
                        if (!isContinueLastProcess) {
                            // 如果不是继续
                            if (processInfoResult.getDocs().size() > 0) {
                                docs.addAll(processInfoResult.getDocs());
                            }
                        }
                    }

                    if (isContinueLastProcess) {
                        // 说明是继续上次流程当，查询当前案件支持的保单列表
                        docs.clear();
                        UIHelper.operateContinueLastClaimsProcess(appContext, getMemberId(), mHandler);
                    }

                    // Both adapters are refreshed because both backing lists may have been cleared
                    // above.
                    processListViewAdapter.notifyDataSetChanged();
                    docsListViewAdapter.notifyDataSetChanged();
                    break;
                case AppConstant.HANDLER_TYPE_ERROR:
                    ((AppException) msg.obj).makeToast(ClaimsActivity.this);
                    break;
                }
                break;

            // 取消理赔处理流程
            case AppConstant.HANDLER_TYPE_CANCEL_LAST_CLAIMS_PROCESS:
                // Reply to a cancel request; on success the shown code takes no further action on
                // the page.
                switch (msg.what) {
                case AppConstant.HANDLER_TYPE_SUCESS:
                    MessageResult messageResult = (MessageResult) msg.obj;
                    StringUtils.isEmpty(messageResult.getMessage());
                    break;
                case AppConstant.HANDLER_TYPE_ERROR:
                    ((AppException) msg.obj).makeToast(ClaimsActivity.this);
                    break;
                }
                break;

            case AppConstant.HANDLER_TYPE_GET_CONTINUE_PROCESS:
                switch (msg.what) {
                case AppConstant.HANDLER_TYPE_SUCESS:
                    // Reply with the step list for an accident and liability pair, used for both
                    // continued and newly chosen processes.
                    ProcessInfo2Result pInfos = (ProcessInfo2Result) msg.obj;
                    // 继续上一理赔流程，或开启新流程时，从相应接口获取
                    processInfos.clear();
                    if (pInfos != null) {
                        // Unlike the other replies this adds without a size check; an empty step
                        // list simply leaves the page empty.
                        processInfos.addAll(pInfos.getProcessInfos());
                    }
                    processListViewAdapter.notifyDataSetChanged();
                    break;
                case AppConstant.HANDLER_TYPE_ERROR:
                    ((AppException) msg.obj).makeToast(ClaimsActivity.this);
                    break;
                }
                break;

            // Reply to checkHasClaimsProcess; a null result or empty message changes nothing.
            case AppConstant.HANDLER_TYPE_HAS_CLAIMS_PROCESS:
                switch (msg.what) {
                case AppConstant.HANDLER_TYPE_SUCESS:
                    // 当用户已登录，重新启动， 或者当用户未登录启动后重新登录时，判断是否有未完成流程
                    MessageResult messageResult = (MessageResult) msg.obj;
                    if (messageResult != null && !StringUtils.isEmpty(messageResult.getMessage())) {
                        // "1" means an unfinished process exists and the resume dialog is offered;
                        // any other non-empty message sets hasNoClaimsProcess, which blocks the
                        // continue branch of the first next button until a new process is started.
                        if ("1".equalsIgnoreCase(messageResult.getMessage())) {
                            // 说明存在没完成的理赔流程
                            int accId = messageResult.getAccId();
                            int respId = messageResult.getRespId();

                            // 弹出是否继续上次流程
                            showWhetherContinueLastProcessDialog(accId, respId);
                        } else {
                            Log.i(TAG, "-------- 当前没有理赔流程 ---------");
                            hasNoClaimsProcess = true;
                        }
                    }
                    break;
                case AppConstant.HANDLER_TYPE_ERROR:
                    ((AppException) msg.obj).makeToast(ClaimsActivity.this);
                    break;
                }

                break;

            // Reply carrying the documents of the existing process when continuing it.
            case AppConstant.HANDLER_TYPE_CONTINUE_LAST_CLAIMS_PROCESS:
                // A failed request (what 3) carries an AppException instead of a result.
                if (msg.what == AppConstant.HANDLER_TYPE_ERROR) {
                    ((AppException) msg.obj).makeToast(ClaimsActivity.this);
                    break;
                }
                ContinueProcessBeanResult result = (ContinueProcessBeanResult) msg.obj;
                // 继续上次理赔流程时，从此接口获取docs列表;
                if (result != null) {
                    // An empty documents list leaves docs as it was; both callers cleared it
                    // before sending the request, so the page then stays empty.
                    if (result.getDocs().size() > 0) {
                        docs.clear();
                        docs.addAll(result.getDocs());
                        docsListViewAdapter.notifyDataSetChanged();
                    }
                }

                break;

            // 保存已上传的理赔单证
            case AppConstant.HANDLER_TYPE_INCOLVE_RECIPT_SAVE:
                // Reply to doSave; only a message equal to "true", ignoring case, counts as
                // success, while a null result or any other message shows the failure toast.
                switch (msg.what) {
                case AppConstant.HANDLER_TYPE_SUCESS:
                    MessageResult messageResult = (MessageResult) msg.obj;
                    if (messageResult == null) {
                        Toast.makeText(ClaimsActivity.this, "单证保存失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!StringUtils.isEmpty(messageResult.getMessage())) {
                            if ("true".equalsIgnoreCase(messageResult.getMessage())) {
                                Toast.makeText(ClaimsActivity.this, "单证保存成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ClaimsActivity.this, "单证保存失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ClaimsActivity.this, "单证保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case AppConstant.HANDLER_TYPE_ERROR:

                    ((AppException) msg.obj).makeToast(ClaimsActivity.this);
                    break;
                }
                break;

            default:
                break;
            }
        };
    };

    /**
     * Pairs a choice's display name with its numeric index; it is an inner class, so each instance
     * belongs to an activity instance.
     */
    public class SelectedBean {
        public String name;
        public int index;

        /**
         * @param name
         * @param index
         */
        public SelectedBean(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

    }

}
