/*
 * Shows a list of group-buy offers, each with its logo, name, organizer, a seek bar of joined
 * places against the quota, and a join or cancel button. The button's label and action come from
 * the static maps isApplys and counts, keyed by list position. A click sends a user without
 * member_id to login. Otherwise it opens a confirm dialog, then a join or cancel request whose
 * per-position Handler flips isApplys, moves counts by one, refreshes the list and shows a success
 * dialog. The loading dialog is shown when a request starts and the Handler closes it.
 */
package com.garvolix.insurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.crazycarinsurance.activity.Login;
import com.garvolix.insurance.bean.GroupTuanList;
import com.garvolix.insurance.bean.JoinGroupTuanResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.PopSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTuanAdapter extends BaseAdapter {

    private List<GroupTuanList> groupTuanLists = new ArrayList<GroupTuanList>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * An empty value means no user is logged in, so every button click opens Login instead of a
     * dialog.
     */
    private String member_id;
    private AppContext appContext;
    /**
     * One instance per adapter: shown when a request is sent and dismissed by whichever Handler
     * message arrives.
     */
    private LoadingDialog loadingDialog;
    
    /**
     * Static, so it is shared by every instance of this adapter. It maps a list position to its
     * current participant count. getView unboxes the entry for each position it draws, so every
     * shown position needs an entry.
     */
    public static Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
    
    /**
     * Static and keyed by position. true means the user has not joined: the button shows the apply
     * label and confirming sends a join request. false means joined: confirming sends a cancel
     * request.
     */
    public static Map<Integer, Boolean> isApplys = new HashMap<Integer, Boolean>();

    public GroupTuanAdapter(
            Context context,
            List<GroupTuanList> groupTuanLists, String member_id) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.member_id = member_id;
        // The application object must be an AppContext. It is passed to the UIHelper request
        // calls.
        appContext = (AppContext)context.getApplicationContext();
        this.groupTuanLists = groupTuanLists;
        loadingDialog = new LoadingDialog(context, R.style.loading_style);
    }

    public int getCount() {
        return groupTuanLists != null ? groupTuanLists.size() : 0;
    }

    public Object getItem(int position) {
        return groupTuanLists != null ? groupTuanLists.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupTuanList groupTuanList = groupTuanLists.get(position);
        View view = mInflater.inflate(R.layout.grouptuan_list_item, null);
        ImageView grouptuan_item_image = (ImageView)view.findViewById(R.id.grouptuan_item_image);
        UrlImageViewHelper.setUrlDrawable(grouptuan_item_image, "http://images.carinsure.example" + groupTuanList.getLogo());
        TextView grouptuan_item_name = (TextView)view.findViewById(R.id.grouptuan_item_name);
        grouptuan_item_name.setText(groupTuanList.getName());
        setTextBold(grouptuan_item_name);
        TextView group_item_launch_people = (TextView)view.findViewById(R.id.group_item_launch_people);
        group_item_launch_people.setText(context.getString(R.string.grouptuan_launch_people, groupTuanList.getOrganizer()));
        PopSeekBar grouptuan_seekbar_item = (PopSeekBar)view.findViewById(R.id.grouptuan_seekbar_item);
        // The quota string is parsed as the bar's maximum and counts supplies the progress and
        // label. For example, quotas "20" and a count of 7 give a bar at 7 of 20 labelled "7".
        int quotas = Integer.parseInt(groupTuanList.getQuotas());
        int participate = counts.get(position);
        grouptuan_seekbar_item.setMax(quotas);
        grouptuan_seekbar_item.setProgress(participate);
        grouptuan_seekbar_item.setSeekBarText(String.valueOf(participate));
        TextView group_qutas_item = (TextView)view.findViewById(R.id.group_qutas_item);
        TextView group_qutas_state_item = (TextView)view.findViewById(R.id.group_qutas_state_item);
        // State "2" replaces the quota line with the server's state_m text. Any other state shows
        // the formatted quota.
        if (Integer.parseInt(groupTuanList.getState()) == 2) {
            group_qutas_item.setVisibility(View.GONE);
            group_qutas_state_item.setVisibility(View.VISIBLE);
            group_qutas_state_item.setText(groupTuanList.getState_m());
        } else {
            group_qutas_item.setVisibility(View.VISIBLE);
            group_qutas_item.setText(context.getString(R.string.grouptuan_qutas_text, groupTuanList.getQuotas()));
            group_qutas_state_item.setVisibility(View.GONE);
        }
        Button grouptuan_join_btn = (Button)view.findViewById(R.id.grouptuan_join_btn);
        
        Boolean isApply = isApplys.get(position);
        
        // A new listener is built on each call, so it carries this row's position.
        grouptuan_join_btn.setOnClickListener(setOnClick(position));
        if (isApply) {
            grouptuan_join_btn.setText(R.string.grouptuan_apply_text);
        } else {
            grouptuan_join_btn.setText(R.string.grouptuan_applyed_text);
        }

        return view;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private View.OnClickListener setOnClick(final int position) {
        View.OnClickListener onclick = new View.OnClickListener() {
            public void onClick(View arg0) {
                if (StringUtils.isEmpty(member_id)) {
                    gotoLogin();
                } else {
                    groupTuanApplyDialog(position);
                }
            }
        };
        return onclick;
    }
    
    /**
     * A new Handler is built per request and bound to one position. Its no-argument constructor
     * uses the looper of the creating thread, here the click's thread, so the view updates below
     * run there.
     */
    private Handler getHandler(final int position) {
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch(msg.what) {
                case AppConstant.HANDLER_TYPE_SUCESS:
                    JoinGroupTuanResult joinGroupTuanResult = (JoinGroupTuanResult) msg.obj;
                    String message = joinGroupTuanResult.getMessage();
                    // Only a message equal to "true", ignoring case, counts as success. Any other
                    // text leaves counts and isApplys untouched, though the loading dialog still
                    // closes.
                    if (message.toLowerCase().equals("true") ) {
                        // The flag is read again here, so the result undoes whichever state was
                        // current. For example, a count of 3 with isApplys true becomes 4 and
                        // false, and the button then shows the applied label.
                        if (isApplys.get(position)) {
                            counts.put(position, counts.get(position) + 1);
                            isApplys.put(position, false);
                        } else {
                            counts.put(position, counts.get(position) - 1);
                            isApplys.put(position, true);
                        }

                        GroupTuanAdapter.this.notifyDataSetChanged();
                        
                        // Shown after both a successful join and a successful cancel.
                        groupTuanApplySucDialog(position);
                    }
                    break;
                case AppConstant.HANDLER_TYPE_ERROR:
                    ((AppException)msg.obj).makeToast(context);
                    break;
                }
                // Runs after either case and for any other message type, so the loading dialog
                // never stays open after a reply.
                dismissDialog();
            }
        };
        return mHandler;
    }
    
    private void dismissDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Chooses the join or the cancel strings from the position's current isApplys value. The
     * message is formatted with the group's name.
     */
    private void groupTuanApplyDialog(final int position) {
        final GroupTuanList groupTuanList = groupTuanLists.get(position);
        MyAlertDialog tipsDialog = new MyAlertDialog(context, R.style.my_dialog_background_style);
        int title;
        int message;
        int negative;
        int positive;
        if (isApplys.get(position)) {
            title = R.string.grouptuan_apply_dialog_tips;
            message = R.string.grouptuan_apply_dialog_message;
            negative = R.string.grouptuan_apply_dialog_cancel;
            positive = R.string.grouptuan_apply_dialog_ok;
        } else {
            title = R.string.grouptuan_apply_delete_title;
            message = R.string.grouptuan_apply_delete_message;
            negative = R.string.grouptuan_apply_delete_cancel;
            positive = R.string.grouptuan_apply_delete_ok;
        }
        tipsDialog.setTitle(title);
        tipsDialog.setCancelable(false);
        tipsDialog.setTextGravity(Gravity.CENTER);
        tipsDialog.setMessage(context.getString(message, groupTuanList.getName()));
        tipsDialog.setCancelBtnText(negative);
        tipsDialog.setSureBtnText(positive);
        tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
            public void onSureBtnClick(MyAlertDialog alertDialog) {
                alertDialog.dismiss();
                loadingDialog.show();
                // isApplys is read at confirm time, not when the dialog was built. The group id
                // string is parsed to an int for the request.
                if (isApplys.get(position)) {
                    UIHelper.getJoinGroupTuan(appContext, Integer.parseInt(groupTuanList.getId()), member_id, getHandler(position));
                } else {
                    UIHelper.getCancelGroupTuan(appContext, Integer.parseInt(groupTuanList.getId()), member_id, getHandler(position));
                }
            }
            public void onCancelBtnClick(MyAlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        tipsDialog.show();
    }
    
    /**
     * The confirm button finishes the host, so the adapter's context must be an Activity. Cancel
     * only closes the dialog.
     */
    private void groupTuanApplySucDialog(final int position) {
        MyAlertDialog tipsDialog = new MyAlertDialog(context, R.style.my_dialog_background_style);
        tipsDialog.setTitle(R.string.grouptuan_applysuc_dialog_tips);
        tipsDialog.setMessage(R.string.grouptuan_applysuc_dialog_message);
        tipsDialog.setCancelBtnText(R.string.grouptuan_applysuc_dialog_cancel);
        tipsDialog.setSureBtnText(R.string.grouptuan_applysuc_dialog_ok);
        tipsDialog.setCancelable(false);
        tipsDialog.setTextGravity(Gravity.CENTER);
        tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
            @Override
            public void onSureBtnClick(MyAlertDialog alertDialog) {
                alertDialog.dismiss();
                ((Activity)context).finish();
            }
            @Override
            public void onCancelBtnClick(MyAlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        tipsDialog.show();
    }
    
    /**
     * Sets the bold typeface and also turns on fake bold in the paint. This thickens the glyphs
     * even when the font has no bold face.
     */
    public static void setTextBold(TextView exanmpleText) {
        exanmpleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        exanmpleText.getPaint().setFakeBoldText(true);
    }
    
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(context, Login.class);
        // The Login screen reads this extra. Its meaning is not defined here.
        intent.putExtra("isNext", 1);
        context.startActivity(intent);
    }
    
}
