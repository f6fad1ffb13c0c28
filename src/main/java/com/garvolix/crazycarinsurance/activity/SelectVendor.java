/*
 * Lets the user pick a car in three steps: a brand list, then that brand's series in an expandable
 * list, then the versions of one series. Picking a version returns it with the brand to the
 * calling activity and closes the screen. Brand and series clicks start a request through UIHelper
 * with mHandler and show the loading dialog. The handler later refills the matching list in place,
 * so the adapter bound in initView picks up the change. curStep names the current page;
 * setAndPlayAnimation animates toward it, the shared animation listener hides the other pages when
 * an animation ends, and the back button steps back one page or closes on the first.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.BrandsListViewAdapter;
import com.garvolix.insurance.adapter.CarmodelListViewAdapter;
import com.garvolix.insurance.adapter.VendorListViewAdapter;
import com.garvolix.insurance.bean.Brand;
import com.garvolix.insurance.bean.BrandCompareAsc;
import com.garvolix.insurance.bean.BrandResult;
import com.garvolix.insurance.bean.Model;
import com.garvolix.insurance.bean.Vendor;
import com.garvolix.insurance.bean.VendorResult;
import com.garvolix.insurance.bean.Version;
import com.garvolix.insurance.bean.VersionResult;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.VendorListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择品牌车型
 */
public class SelectVendor extends Activity {

    // View
    private Button title_left;
    private TextView title_title;
    /**
     * Pages indexed by step: 0 brands, 1 series, 2 versions. curStep only ever takes 0, 1 or 2, so
     * it is always a valid index here.
     */
    private RelativeLayout[] relativeLayout = new RelativeLayout[3];
    private VendorListView vendorListView;
    private ListView carmodelListView;
    private ImageView car_mod_pic;
    private TextView car_mod_type;
    private TextView car_mod_price;
    private ListView brandListView;

    // 动画
    private Animation enterFromRight;
    private Animation exitToLeft;
    private Animation enterFromLeft;
    private Animation exitToRight;

    // Loading
    private Dialog dialog;

    // Adapter
    private VendorListViewAdapter vendorListViewAdapter;
    private BrandsListViewAdapter brandsListViewAdapter;
    private CarmodelListViewAdapter carmodelListViewAdapter;
    /**
     * Set to an empty Brand in initDatas and replaced by the clicked brand on step 0; it is
     * returned to the caller as the "brand" extra.
     */
    private Brand brand;
    /**
     * The series chosen on step 1. Its id drives the version request, and its name, image and
     * prices fill the header of step 2.
     */
    private Model selectedCarVendor;
    private String otherPrice;

    // Context
    private AppContext appContext;

    /**
     * These lists are handed to the adapters in initView and never reassigned, only cleared and
     * refilled, so notifyDataSetChanged is enough to refresh each list view.
     */
    private List<Brand> mBrands = new ArrayList<Brand>();
    private List<Vendor> mVendors = new ArrayList<Vendor>();
    private List<Version> mVersions = new ArrayList<Version>();

    // STEP
    private int curStep = 0;

    // 消息处理Handler
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case AppConstant.HANDLER_TYPE_GET_BRANDS: // 品牌
                    switch (msg.what) {
                        case AppConstant.HANDLER_TYPE_SUCESS:
                            BrandResult brandResult = (BrandResult) msg.obj;
                            List<Brand> brands = brandResult.getBrands();
                            mBrands.clear();
                            mBrands.addAll(brands);
                            // Sorted with BrandCompareAsc only on this path; brands copied from
                            // appContext.mCacheBrands in initDatas keep the cache's order.
                            Collections.sort(mBrands, new BrandCompareAsc());
                            if (brandsListViewAdapter != null) {
                                brandsListViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        case AppConstant.HANDLER_TYPE_ERROR:
                            ((AppException) msg.obj).makeToast(SelectVendor.this);
                            break;
                    }
                    dismissDialog();
                    break;
                case AppConstant.HANDLER_TYPE_GET_VENDORS: // 车系
                    switch (msg.what) {
                        case AppConstant.HANDLER_TYPE_SUCESS:
                            VendorResult vendorResult = (VendorResult) msg.obj;
                            // 初始化车系数据
                            mVendors.clear();
                            if (vendorResult != null) {
                                List<Vendor> vendors = vendorResult.getVendors();
                                mVendors.clear();
                                mVendors.addAll(vendors);
                                // 数据初始化完毕后全部展开列表
                                for (int i = 0; i < mVendors.size(); i++) {
                                    vendorListView.expandGroup(i);
                                }
                            }
                            // Called even when the result was null, so the emptied list is
                            // redrawn.
                            vendorListViewAdapter.notifyDataSetChanged();
                            break;
                        case AppConstant.HANDLER_TYPE_ERROR:
                            ((AppException) msg.obj).makeToast(SelectVendor.this);
                            break;
                    }
                    dismissDialog();
                    break;
                case AppConstant.HANDLER_TYPE_GET_VERSION: // 车型版本
                    switch (msg.what) {
                        case AppConstant.HANDLER_TYPE_SUCESS:
                            VersionResult versionResult = (VersionResult) msg.obj;
                            List<Version> versions = versionResult.getVersions();
                            // Replaces the previous series' versions, so step 2 lists only the
                            // versions of selectedCarVendor.
                            mVersions.clear();
                            // 刷新界面
                            mVersions.addAll(versions);
                            carmodelListViewAdapter.notifyDataSetChanged();
                            break;
                        case AppConstant.HANDLER_TYPE_ERROR:
                            ((AppException) msg.obj).makeToast(SelectVendor.this);
                            break;
                    }
                    dismissDialog();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initDatas, because initDatas notifies brandsListViewAdapter,
        // which initView creates. The listeners set in initView use dialog, appContext and the
        // animations, which initDatas creates, but they only run on later clicks.
        setContentView(R.layout.activity_select_car_categoty);
        initView();
        initDatas();
    }

    private void initView() {
        title_left = (Button) findViewById(R.id.title_left);
        title_left.setOnClickListener(btnListener);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText(R.string.select_car_type);
        findViewById(R.id.car_brand_title_indications).setVisibility(View.GONE);

        // 车型图
        car_mod_pic = (ImageView) findViewById(R.id.car_mod_pic);
        // 车型
        car_mod_type = (TextView) findViewById(R.id.car_mod_type);
        // 车型对应价格
        car_mod_price = (TextView) findViewById(R.id.car_mod_price);
        // init RelativeLayouts
        // 车标
        relativeLayout[0] = (RelativeLayout) findViewById(R.id.car_brand);
        // 车系
        relativeLayout[1] = (RelativeLayout) findViewById(R.id.car_type);
        // 车型详细
        relativeLayout[2] = (RelativeLayout) findViewById(R.id.car_type_detail);

        // init ListViews
        brandListView = (ListView) findViewById(R.id.brands_listview);
        brandsListViewAdapter = new BrandsListViewAdapter(this, mBrands);
        brandListView.setAdapter(brandsListViewAdapter);

        vendorListView = (VendorListView) findViewById(R.id.vendor_listview);
        vendorListViewAdapter = new VendorListViewAdapter(this, mVendors);
        vendorListView.setAdapter(vendorListViewAdapter);

        carmodelListView = (ListView) findViewById(R.id.carmodel_listview);
        carmodelListViewAdapter = new CarmodelListViewAdapter(this, mVersions);
        carmodelListView.setAdapter(carmodelListViewAdapter);

        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the animation, so the listener's toStep(1) at animation end leaves
                // only the series page visible.
                curStep = 1;
                setAndPlayAnimation(exitToLeft, enterFromRight);
                // Kept for the result extra; the same entry's brand id keys the series request.
                brand = mBrands.get(position);
                // 获取车系数据
                UIHelper.operateGetVendor(appContext, mBrands.get(position).getBrandId(), mHandler);
                dialog.show();
            }
        });

        vendorListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 分组不可收起
                return true;
            }
        });

        vendorListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                curStep = 2;
                setAndPlayAnimation(exitToLeft, enterFromRight);
                // groupPosition indexes mVendors and childPosition indexes that vendor's models.
                selectedCarVendor = mVendors.get(groupPosition).getModels().get(childPosition);
                // 获取版本数据
                String modelId = selectedCarVendor.getModelId();
                UIHelper.operateGetVersion(appContext, modelId, mHandler);
                // 设置当前车型数据信息
                car_mod_pic.setImageBitmap(UrlImageViewHelper.getCachedBitmap("http://img.example"
                        + selectedCarVendor.getImage()));
                car_mod_type.setText(selectedCarVendor.getName());
                // Low and high prices are divided by 10000 as doubles before formatting, so 125000
                // and 189000 become 12.5 and 18.9 in the car_model_price string.
                car_mod_price.setText(getString(R.string.car_model_price,
                        ((double) selectedCarVendor.getPriceL()) / 10000,
                        ((double) selectedCarVendor.getPriceH()) / 10000));
                dialog.show();
                return false;
            }
        });
        carmodelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The Version at the clicked row is cast to Serializable to fit the extra.
                intent.putExtra("version", (Serializable) mVersions.get(position));
                intent.putExtra("brand", brand);
                // The caller receives result code CAR_SELECT_RES with extras "version" and "brand".
                // Those keys are the contract with it.
                setResult(AppConstant.CAR_SELECT_RES, intent);
                finish();
            }
        });

    }

    private void initDatas() {
        brand = new Brand();
        dialog = new LoadingDialog(this, R.style.loading_style);// dialog载入库
        initAnim();
        curStep = 0;
        // With curStep at 0, only the brand page is shown and animated; when that animation ends,
        // toStep(0) hides the other two pages.
        setAndPlayAnimation(null, enterFromRight);
        appContext = (AppContext) getApplication();
        // Brands are requested only when the application-wide cache is empty. Otherwise the cached
        // list is copied into mBrands with no dialog and no request.
        if (appContext.mCacheBrands.size() == 0) {
            dialog.show();
            UIHelper.operateGetBrands(appContext, mHandler);
        } else {
            mBrands.clear();
            mBrands.addAll(appContext.mCacheBrands);
            brandsListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Description 初始化动画
     *
     */
    private void initAnim() {
        enterFromRight = AnimationUtils.loadAnimation(this, R.anim.open_from_right);
        exitToLeft = AnimationUtils.loadAnimation(this, R.anim.open_to_left);
        // Back navigation uses enterFromLeft and exitToRight; forward navigation uses exitToLeft
        // and enterFromRight.
        enterFromLeft = AnimationUtils.loadAnimation(this, R.anim.exit_to_right);
        exitToRight = AnimationUtils.loadAnimation(this, R.anim.exit_from_left);
        // animationListener is a field initializer, so it is already set when initAnim runs from
        // onCreate. Because all four animations share it, the end of each animation in a pair
        // re-applies toStep(curStep).
        enterFromRight.setAnimationListener(animationListener);
        exitToLeft.setAnimationListener(animationListener);
        enterFromLeft.setAnimationListener(animationListener);
        exitToRight.setAnimationListener(animationListener);
    }

    private void toStep(int step) {
        // Leaves exactly one page visible for steps 0 to 2; any other value would hide all three.
        relativeLayout[0].setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        relativeLayout[1].setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        relativeLayout[2].setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Description 播放动画
     *
     * @param fAnimation 上一步页面的动画
     * @param sAnimation 当前步页面的动画
     */
    private void setAndPlayAnimation(Animation fAnimation, Animation sAnimation) {
        // Going forward, the page before curStep gets fAnimation and the page at curStep gets
        // sAnimation. At step 0 only page 0 is animated. The page at curStep is shown first, so its
        // animation runs and ends even when it was hidden, as on the way back.
        relativeLayout[curStep].setVisibility(View.VISIBLE);
        if (curStep > 0) { // 非首次进入动画
            relativeLayout[curStep - 1].startAnimation(fAnimation);
            relativeLayout[curStep].startAnimation(sAnimation);
        } else if (curStep == 0) {
            relativeLayout[curStep].startAnimation(sAnimation);
        }
    }

    /**
     * 动画监听
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reads curStep when the animation ends rather than when it started, so a step change
            // made during the animation decides which page stays.
            toStep(curStep);
        }
    };

    /**
     *
     * 按钮监听
     */
    View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // At step 0 the activity closes without setting a result. Otherwise curStep drops
            // first, e.g. from 2 to 1: page 1 is made visible, pages 0 and 1 are animated, and
            // toStep(1) hides page 2 when they end.
            if (curStep == 0) {
                finish();
            } else if (curStep > 0) {
                --curStep;
                setAndPlayAnimation(enterFromLeft, exitToRight);
            }
        }
    };

    private void dismissDialog() {
        // Checked first, so the handler can call this after any response even when the dialog is
        // already gone.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
