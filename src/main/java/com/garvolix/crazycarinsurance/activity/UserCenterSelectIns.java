/*
 * Lists insurance companies for the user to choose from, fetching them each time the screen opens.
 * A check mark is shown on the company whose name equals the saved "policy_ins_name" preference.
 * Tapping a row returns that Corporation under "corporation" with result code INS_TYPE_RES and
 * closes the screen. The adapter is an inner class that reads the activity's corporation list and
 * saved selection directly.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.City;
import com.garvolix.insurance.bean.Corporation;
import com.garvolix.insurance.bean.CorporationResult;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists insurance companies and marks the one saved under "policy_ins_name". Tapping a row returns
 * that Corporation with result code INS_TYPE_RES.
 */
public class UserCenterSelectIns extends Activity {
	
	/**
	 * Shown in initDatas and closed by the handler once the corporation request finishes.
	 */
	private Dialog dialog;
	
    private ListView uc_ins_listview;
	
    private UCInsAdapter adapter;
	
	/**
	 * The adapter holds this list, so updates are made in place.
	 */
	private List<Corporation> mCorporations = new ArrayList<Corporation>();
	
	private AppContext appContext;
	
	/**
	 * Holds a company name, not an id, because getView compares it with getCompany().
	 */
	private String selectedInsId = "";
	
	private Button title_left;
    private TextView title_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_select_ins);
		initViews();
		initDatas();
	}
	
	private void initViews() {
		dialog = new LoadingDialog(this, R.style.loading_style);
		
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        finish();
		    }
		});
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	    title_title = (TextView) findViewById(R.id.title_title);
	    title_title.setText("选择车险公司");
		
		uc_ins_listview = (ListView) findViewById(R.id.uc_ins_listview) ;
		adapter = new UCInsAdapter(this, mCorporations);
		uc_ins_listview.setAdapter(adapter);
		uc_ins_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Corporation corporation = mCorporations.get(position);
				Intent data = new Intent();
                data.putExtra("corporation", corporation);
                setResult(AppConstant.INS_TYPE_RES, data);
				finish();
			}
			
		});
	}
	
	private void initDatas() {
		// The application context is cast to AppContext, as the shared state and preferences live
		// there.
		appContext = (AppContext) getApplicationContext();
		selectedInsId = UIHelper.getSharedPreference(appContext, "policy_ins_name");
		
		// The dialog is shown before the request. Every corporation reply, success or error,
		// reaches dismissDialog in the handler.
		dialog.show();
		for (City mCity : appContext.getmCities()) {
            if (appContext.cacheRegion.equalsIgnoreCase(mCity.getName())) {
                mCity.getId();
            }
        }
		UIHelper.operateGetCorporation(appContext, mHandler);
	}
	
	private void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case AppConstant.HANDLER_TYPE_GET_CORPORATION: // corporations request
                    switch (msg.what) {
                        case AppConstant.HANDLER_TYPE_SUCESS: // request succeeded
                            CorporationResult corporationResult = (CorporationResult) msg.obj;
                            if (corporationResult != null) {
                                // An empty response keeps the rows already shown, and the adapter
                                // is notified either way.
                                if (corporationResult.getCorporations().size() > 0) {
                                    mCorporations.clear();
                                    mCorporations.addAll(corporationResult.getCorporations());
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case AppConstant.HANDLER_TYPE_ERROR: // request failed
                        	// On error, obj is an AppException, which shows its own toast.
                        	AppException e = (AppException) msg.obj;
	                        e.makeToast(UserCenterSelectIns.this);
                            break;
                        default:
                            break;
                    }
                    // Runs for success, error and other what values alike, so the dialog always
                    // closes once a corporation message arrives.
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
	};
	
	@SuppressWarnings("deprecation")
	class UCInsAdapter extends BaseAdapter {
		private Context context;
		private List<Corporation> inss;

		public UCInsAdapter(Context context, List<Corporation> li) {
			this.context = context;
			this.inss = li;
		}

		public int getCount() {
			// A null list gives zero rows instead of failing.
			return (inss != null) ? inss.size() : 0;
		}

		public Object getItem(int position) {
			return (inss != null) ? inss.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// A row view is inflated only when none is recycled. Its child views are cached in the
			// tag, so later calls skip the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_uc_select_ins, null);
				
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.icon = (ImageView) convertView.findViewById(R.id.uc_ins_select_icon);
				listItemView.name = (TextView) convertView.findViewById(R.id.uc_ins_select_name);
				listItemView.selector = (ImageView) convertView.findViewById(R.id.uc_ins_select_selector);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// 设置数据
			Corporation ins = inss.get(position);
			// UrlImageViewHelper loads the image from the fixed host prefix plus the logo path
			// into the icon.
			UrlImageViewHelper.setUrlDrawable(listItemView.icon, "http://images.example" + ins.getLogo());
			listItemView.name.setText(ins.getCompany());
			
			// Visibility is set in both branches because recycled rows keep the last row's state.
			// For example, a saved name equal to this row's company shows the mark, and any other
			// name hides it.
			if (selectedInsId.equals(ins.getCompany())) {
			    listItemView.selector.setVisibility(View.VISIBLE);
			} else {
			    listItemView.selector.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Holds one row's child views and is stored as the row's tag.
	 */
	class ListItemView {
		private ImageView icon;
		private TextView name;
		private ImageView selector;
	}
	
}
