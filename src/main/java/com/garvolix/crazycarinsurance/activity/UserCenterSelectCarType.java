/*
 * Lets the user pick a car brand and returns it to the caller with result code CAR_TYPE_RES.
 * Brands come from the application-wide mCacheBrands list when it has entries. Otherwise they are
 * fetched once, sorted and stored in that cache for later visits.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.BrandsListViewAdapter;
import com.garvolix.insurance.bean.Brand;
import com.garvolix.insurance.bean.BrandCompareAsc;
import com.garvolix.insurance.bean.BrandResult;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择车辆品牌页面
 */
@Deprecated
public class UserCenterSelectCarType extends Activity {

    private ListView brandListView;
    /**
     * The adapter holds this list, so it is cleared and refilled rather than reassigned.
     */
    private List<Brand> mBrands = new ArrayList<Brand>();
    private BrandsListViewAdapter brandsListViewAdapter;
    /**
     * Shown only while brands are fetched, and closed by the handler.
     */
    private Dialog dialog;
    private AppContext appContext;
    private Button title_left;
    private TextView title_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_center_select_car_type);
        initViews();
        initDatas();
    }

    private void initViews() {
        title_left = (Button) findViewById(R.id.title_left);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("爱车品牌");
        
        brandListView = (ListView) findViewById(R.id.brands_listview);
        brandsListViewAdapter = new BrandsListViewAdapter(this, mBrands);
        brandListView.setAdapter(brandsListViewAdapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Returns the chosen brand with result code CAR_TYPE_RES and closes this screen.
        		Brand brand = mBrands.get(position);
        		Intent data = new Intent();
                data.putExtra("brand", brand);
                setResult(AppConstant.CAR_TYPE_RES, data);
                finish();
        	}
        });
    }

    private void initDatas() {
        dialog = new LoadingDialog(this, R.style.loading_style);
        // A ListView keeps one item-click listener, so this replaces the one set in initViews.
        // Both return the brand under "brand" with CAR_TYPE_RES and finish.
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("brand", (Serializable) mBrands.get(position));
                setResult(AppConstant.CAR_TYPE_RES, data);
                finish();
            }
        });

        appContext = (AppContext) getApplication();
        // An empty cache triggers a network fetch behind the dialog. Otherwise the cached brands,
        // already in sorted order, are copied in with no request.
        if (appContext.mCacheBrands.size() == 0) {
            dialog.show();
            UIHelper.operateGetBrands(appContext, mHandler);
        } else {
            mBrands.clear();
            mBrands.addAll(appContext.mCacheBrands);
            brandsListViewAdapter.notifyDataSetChanged();
        }
    }

    private void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only brand messages, selected by arg1, are handled, and any other arg1 is ignored.
            switch (msg.arg1) {
                case AppConstant.HANDLER_TYPE_GET_BRANDS: // brands request
                    switch (msg.what) {
                        case AppConstant.HANDLER_TYPE_SUCESS: // request succeeded
                            BrandResult brandResult = (BrandResult) msg.obj;
                            List<Brand> brands = brandResult.getBrands();

                            mBrands.clear();
                            // The cache is replaced with the response rather than merged, so
                            // duplicates from earlier loads cannot build up.
                            appContext.mCacheBrands.clear();
                            appContext.mCacheBrands.addAll(brands);
                            Collections.sort(appContext.mCacheBrands, new BrandCompareAsc());
                            mBrands.addAll(brands);
                            // The cached list is sorted too, so later visits show the same order.
                            Collections.sort(mBrands, new BrandCompareAsc());
                            if (brandsListViewAdapter != null) {
                                brandsListViewAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                    // Runs for any what value of a brand message, so an error closes the dialog
                    // and leaves the list as it was.
                    dismissDialog();
                    break;
            }
        }
    };
}
