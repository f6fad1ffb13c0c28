/*
 * Shows a city's group car-insurance offers and lets a logged-in member launch a new group or open
 * the prize draw. Every request goes through UIHelper with mHandler as the callback, and mHandler
 * tells the replies apart by arg1. Launching runs in this order: login check, share-name
 * registration if no nickname is saved, insurer list fetch, insurer pick in a ListPop, and the
 * launch request; a launch reply of "true" reloads the group list. The list rows and the static
 * counts and isApplys maps of GroupTuanAdapter share row positions, and isSelected holds the
 * popup's selection by insurer index.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.GroupTuanAdapter;
import com.garvolix.insurance.bean.CanGroupTuanList;
import com.garvolix.insurance.bean.CanGroupTuanListResult;
import com.garvolix.insurance.bean.GroupTuanList;
import com.garvolix.insurance.bean.GroupTuanListResult;
import com.garvolix.insurance.bean.JoinGroupTuanResult;
import com.garvolix.insurance.bean.ShareRebateResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.ListPop;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 组团车险
 */
public class GroupTuanListActivity extends Activity implements TuanMainActivity.RefershListener {

    /**
     * Overwritten in initData from the "city_id" intent extra, which defaults to the same 1.
     */
    private int city_id = 1;
    private String member_id = "";
    private ListView grouptuan_listview;
    /**
     * The adapter gets this same list instance, so the handler clears and refills it in place
     * rather than replacing it.
     */
    private List<GroupTuanList> groupTuanLists = new ArrayList<>();
    private GroupTuanAdapter groupTuanAdapter;
    private RelativeLayout group_tuan_launch;
    private ImageView tuan_draw_eag;
    private LoadingDialog loadingDialog;
    private AppContext appContext;
    private Intent intentData;
    private ListPop listPop;
    private ArrayList<CanGroupTuanList> canGroupTuanLists;
    /**
     * Keyed by index into canGroupTuanLists; PopwinCategoryItem leaves at most one entry true.
     */
    private Map<Integer, Boolean> isSelected;
    private EditText editText;
    /**
     * Read again from the "nickname" preference before each use, so this copy can be stale between
     * uses.
     */
    private String nickname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouptuan_list);
        initView();
        initData();
    }

    private void initView() {
        appContext = (AppContext) getApplication();
        loadingDialog = new LoadingDialog(this, R.style.loading_style);
        grouptuan_listview = (ListView) findViewById(R.id.grouptuan_listview);
        group_tuan_launch = (RelativeLayout) findViewById(R.id.group_tuan_launch);
        group_tuan_launch.setOnClickListener(onClick);
        tuan_draw_eag = (ImageView) findViewById(R.id.tuan_draw_eag);
        tuan_draw_eag.setOnClickListener(onClick);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // New collections on every call, so a refresh drops any earlier insurer selection.
        isSelected = new HashMap<Integer, Boolean>();
        canGroupTuanLists = new ArrayList<CanGroupTuanList>();
        intentData = getIntent();
        city_id = intentData.getIntExtra("city_id", 1);
        // When not logged in, member_id is "", also after a logout and a refresh. Both the launch
        // and the draw buttons treat an empty id as needing login.
        member_id = appContext.isLogin() ? UIHelper.getSharedPreference(appContext, "member_id") : "";
        // A new adapter is made on each call with the current member_id, so a refresh after login
        // or logout passes the new id to the rows.
        bindListView(groupTuanLists);
        // Shown before the request; the handler dismisses it when the reply arrives.
        loadingDialog.show();
         UIHelper.getListGroupTuan(appContext, city_id, member_id, mHandler);
    }

    /**
     * Dispatch on what: 1 is a success and 3 carries an AppException. On a success, arg1 names the
     * request: CAN_GROUPTUAN is the list of insurers a group can be launched with, GROUPTUAN_LAUNCH
     * is the launch result, SHARE_BACK_REBATE is the share-name registration, and any other value
     * is the group list. The loading dialog is dismissed after every message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConstant.HANDLER_TYPE_SUCESS:
                    if (msg.arg1==AppConstant.CAN_GROUPTUAN){
                        CanGroupTuanListResult canGroupTuanListResult = (CanGroupTuanListResult) msg.obj;
                        canGroupTuanLists = canGroupTuanListResult.getCanGroupTuanLists();
                        dismissDialog();
                        // Every insurer starts unselected, with keys 0 to size-1 matching the
                        // popup rows.
                        for (int i=0; i<canGroupTuanLists.size();i++){
                            isSelected.put(i, false);
                        }
                        showPop();
                    }else if (msg.arg1==AppConstant.GROUPTUAN_LAUNCH){
                        JoinGroupTuanResult joinGroupTuanResult = (JoinGroupTuanResult)msg.obj;
                        // The message is compared to "true" ignoring case. Any other message only
                        // closes the popup and the list is not reloaded.
                        if (joinGroupTuanResult.getMessage().toLowerCase().equals("true")){
                            Toast.makeText(GroupTuanListActivity.this, "组团发起成功！", Toast.LENGTH_SHORT).show();
                            loadingDialog.show();
                            UIHelper.getListGroupTuan(appContext, city_id, member_id, mHandler);
                        }
                        listPop.dismiss();
                    }else if(msg.arg1==AppConstant.SHARE_BACK_REBATE){
                        switch(msg.what){
                            case AppConstant.HANDLER_TYPE_SUCESS:
                                dismissDialog();
                                ShareRebateResult shareRebateResult = (ShareRebateResult)msg.obj;
                                String message = shareRebateResult.getMessage();
                                String share_message = shareRebateResult.getSharing_message();
                                if (message.equals("true")){
                                    UIHelper.putSharedPreference(appContext, "share_message",share_message);
                                    // Saves the name typed in the share dialog, then continues the
                                    // launch flow by fetching the insurer list.
                                    UIHelper.putSharedPreference(appContext, "nickname",editText.getText().toString());
                                    getComData();
                                }else if (message.equals("sharing name already existed!")){
                                    // A name already in use shows a tip whose confirm button
                                    // reopens the share dialog so another name can be entered.
                                    createErrorDialg();
                                }
                                dismissDialog();
                                break;
                            case AppConstant.HANDLER_TYPE_ERROR:
                                AppException exception = (AppException)msg.obj;
                                exception.makeToast(GroupTuanListActivity.this);
                                dismissDialog();
                                break;
                        }
                    }else{
                        GroupTuanListResult groupTuanListResult = (GroupTuanListResult) msg.obj;
                        // Old rows are dropped before the null check, so a null result leaves the
                        // list empty.
                        groupTuanLists.clear();
                        if (groupTuanListResult != null) {
                            groupTuanLists.addAll(groupTuanListResult.getGroupTuans());
                            //倒序排序
                            Collections.sort(groupTuanLists, new Comparator<GroupTuanList>() {
                        @Override
                        public int compare(GroupTuanList lhs, GroupTuanList rhs) {
                            return Integer.parseInt(rhs.getId()) - Integer.parseInt(lhs.getId());
                        }
                    });
                            // Positions after sorting key the adapter's static maps: counts holds
                            // each row's participant count, and isApplys tells whether the row
                            // still accepts a sign-up.
                            for (int i = 0; i < groupTuanLists.size(); i++) {
                                GroupTuanList groupTuanList = groupTuanLists.get(i);
                                GroupTuanAdapter.counts.put(i, Integer.parseInt(groupTuanList.getParticipated()));
                                String state = groupTuanList.getState();
                                int is_participated = groupTuanList.getIs_participated();
                                // For example, is_participated 0 with state "1" gives true;
                                // is_participated 1, or any other state, gives false.
                                if (is_participated == 0 && state.equals("1")) {//未报名并且未成功的的状态
                                    GroupTuanAdapter.isApplys.put(i, true);
                                } else {
                                    GroupTuanAdapter.isApplys.put(i, false);
                                }
                            }
                            if (groupTuanAdapter != null) {
                                groupTuanAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case AppConstant.HANDLER_TYPE_ERROR:
                    ((AppException) msg.obj).makeToast(GroupTuanListActivity.this);
                    break;
            }
            // Runs for every message; the inner dismissals earlier are harmless because
            // dismissDialog checks isShowing first.
            dismissDialog();
        }

    };

    private void dismissDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    private void bindListView(final List<GroupTuanList> groupTuanLists) {
        groupTuanAdapter = new GroupTuanAdapter(this, groupTuanLists, member_id);
        grouptuan_listview.setAdapter(groupTuanAdapter);
        grouptuan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                Intent intent = new Intent();
                // position indexes the same list the handler filled and sorted, so it matches the
                // keys of the adapter's static maps.
                GroupTuanList grouptuanListInfo = groupTuanLists.get(position);
                // The detail screen gets the join flag and count from the static maps at tap time,
                // not the server values. isApplys false maps to is_participated 1.
                if (!GroupTuanAdapter.isApplys.get(position)) {
                    grouptuanListInfo.setIs_participated(1);
                } else {
                    grouptuanListInfo.setIs_participated(0);
                }
                grouptuanListInfo.setParticipated(String.valueOf(GroupTuanAdapter.counts.get(position)));
                intent.setClass(GroupTuanListActivity.this, GroupTuanDetailActivity.class);
                intent.putExtra("grouptuanListInfo", grouptuanListInfo);
                startActivity(intent);
            }

        });
    }
    /**
     * The insurer last picked in the popup; it starts as an empty instance until
     * PopwinCategoryItem replaces it.
     */
    private CanGroupTuanList canGroupTuanList = new CanGroupTuanList();
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.group_tuan_launch:
                    if (StringUtils.isEmpty(member_id)) {
                        gotoLogin();
                    }else{
                        // The button stays disabled while the share dialog is open, and both
                        // dialog buttons enable it again. With a nickname already saved it is
                        // enabled again at once.
                        group_tuan_launch.setEnabled(false);
                        nickname = UIHelper.getSharedPreference(appContext, "nickname");
                        // A member without a saved nickname must register a share name before the
                        // insurer list is fetched.
                        if (StringUtils.isEmpty(nickname)){
                            CreateShareDialog();
                            return;
                        }
                        group_tuan_launch.setEnabled(true);
                        getComData();

                    }
                    break;
                case R.id.tuan_draw_eag://抽奖
                    if (StringUtils.isEmpty(member_id)) {
                        gotoLoginToSmashEgg();
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(GroupTuanListActivity.this, TuanSmashEggActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * The nextActivity extra names the screen Login opens afterwards; this activity stays open.
     */
    private void gotoLoginToSmashEgg() {
        Intent intent = new Intent();
        intent.setClass(GroupTuanListActivity.this, Login.class);
        intent.putExtra("nextActivity", TuanSmashEggActivity.class);
        GroupTuanListActivity.this.startActivity(intent);
    }
    /**
     * Unlike the draw path, this one finishes this activity and sends the member to
     * TuanMainActivity after login.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(GroupTuanListActivity.this, Login.class);
        intent.putExtra("nextActivity", TuanMainActivity.class);
        GroupTuanListActivity.this.startActivity(intent);
        finish();
    }

    /**
     * Cannot be cancelled and has only a confirm button, so the member must go back to the name
     * dialog.
     */
    private void createErrorDialg() {
        MyAlertDialog tipsDialog = new MyAlertDialog(this, R.style.my_dialog_background_style);
        tipsDialog.setMessage(R.string.share_dialog_occupy_text);
        tipsDialog.setCancelable(false);
        tipsDialog.setCancelBtnVisible(View.GONE);
        tipsDialog.setSureBtnText(R.string.qubao_yes);
        tipsDialog.setTextGravity(Gravity.CENTER);
        tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
            @Override
            public void onSureBtnClick(MyAlertDialog dialog) {
                dialog.dismiss();
                CreateShareDialog();
            }

            @Override
            public void onCancelBtnClick(MyAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    /**
     * create dialog
     */
    private void CreateShareDialog() {
        // Prefilled with the saved nickname, which is empty on first use.
        nickname = UIHelper.getSharedPreference(appContext, "nickname");
        MyAlertDialog tipsDialog = new MyAlertDialog(this, R.style.my_dialog_background_style);
        tipsDialog.setTitle(R.string.share_dialog_tips);
        tipsDialog.setMessage(R.string.share_dialog_message);
        View view = LayoutInflater.from(this).inflate(R.layout.edit_dialog, null);
        // Kept in a field so the handler can read the typed name when registration succeeds.
        editText = (EditText) view.findViewById(R.id.dialog_edit);
        editText.setText(nickname);
        tipsDialog.setView(view);
        tipsDialog.setCancelable(false);
        tipsDialog.setCancelBtnText(R.string.share_dialog_cancel);
        tipsDialog.setSureBtnText(R.string.share_dialog_setup);
        tipsDialog.setTextGravity(Gravity.CENTER);
        tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
            @Override
            public void onSureBtnClick(
                    MyAlertDialog dialog) {
                group_tuan_launch.setEnabled(true);
                String editStr = editText.getText().toString();
                // Empty input shows a red error on the field and leaves the dialog open.
                if ("".equals(editStr) || editStr == null) {
                    CharSequence error = Html.fromHtml("<font color='red'>请输入分享号！</font>");
                    editText.setError(error);
                } else {
                    dialog.dismiss();
                    loadingDialog.show();
                    // Registers the typed share name for this member; mHandler gets the reply.
                    UIHelper.getShareRebateData(appContext, member_id, editStr, mHandler);
                }
            }

            @Override
            public void onCancelBtnClick(
                    MyAlertDialog dialog) {
                group_tuan_launch.setEnabled(true);
                dialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    /**
     * Fetches the insurers available in this city; the CAN_GROUPTUAN reply fills canGroupTuanLists
     * and opens the popup.
     */
    private void getComData(){
        loadingDialog.show();
        UIHelper.getCanGroupTuanList(appContext, city_id, mHandler);
    }

    private void showPop() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The popup spans the full screen width.
        int popWidth = screenWidth;
        // Anchored on the launch button: a popup needs an anchor that is on screen.
        View parent = group_tuan_launch;
        listPop = new ListPop(this, parent, popWidth, canGroupTuanLists, isSelected);
        listPop.setListener(new PopwinCategoryItem());
        listPop.setOnClickListener(new PopWinOnClick());
        listPop.show(-1, 0, 0);
    }

    /**
     * Single selection: every entry is reset and only the tapped one is set. For example, with
     * three insurers a tap on position 1 gives {0: false, 1: true, 2: false} and picks item 1.
     */
    private class PopwinCategoryItem implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            for (int i = 0; i < canGroupTuanLists.size(); i++) {
                isSelected.put(i, false);
                if (i == position) {

                    isSelected.put(i, true);
                    canGroupTuanList = canGroupTuanLists.get(i);
                }
            }
            // Redraws the popup rows with the updated selection map.
            listPop.refershAdapter(isSelected);
        }
    }

    private class PopWinOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // True only if some entry in isSelected is true, meaning a row was tapped since the
            // popup opened.
            boolean isSelect = false;
            if (isSelected.size() == 0 || isSelected == null) {
            } else {
                Iterator it = isSelected.keySet().iterator();
                while (it.hasNext()) {
                    int key = (Integer) it.next();
                    boolean value = isSelected.get(key);
                    if (value) {
                        isSelect = true;
                    }
                }
            }
            if (isSelect) {
                nickname = UIHelper.getSharedPreference(appContext, "nickname");
                // The chosen insurer's id is sent as an integer, and parseInt throws if it is not
                // numeric. The launch also sends the saved nickname.
                int com_id = Integer.parseInt(canGroupTuanList.getId());
                loadingDialog.show();
                UIHelper.getGroupTuanLaunch(appContext, city_id, com_id, member_id, nickname, mHandler);
            } else {
                Toast.makeText(GroupTuanListActivity.this, "请选择想要发起的车险", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called through TuanMainActivity.RefershListener. It re-reads login state, rebuilds the
     * adapter and reloads the list.
     */
    @Override
    public void onRefersh() {
        initData();
    }
}
