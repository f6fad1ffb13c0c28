/*
 * Shows a side-by-side service comparison for the two or three quotes passed in the
 * "selectedQuotes" extra, with one buy button per quote that opens PurchaseDetail. initDatas reads
 * the extras. setViewDatas then joins the company ids, hides the third column when only two quotes
 * arrived, and fires one request each for the buy, increase and compansation categories. mHandler
 * stores each answer under msg.arg2; once all three are non-empty, showCompare inflates one table
 * row per service into each category's table. dynamicAddCell decides whether each cell shows an
 * icon or text.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Ins;
import com.garvolix.insurance.bean.QuotedPrice;
import com.garvolix.insurance.bean.ServiceInfo;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务比较(也可能是2，也可能是3)
 */
public class ServiceCompare extends Activity implements View.OnClickListener{

    // Topbar
    private Button leftBtn;
    private Button rightBtn;
    private TextView title;

    // Loading
    private Dialog dialog;

    /**
     * Quote company ids joined by '-'; built in setViewDatas and sent with each of the three
     * requests.
     */
    private String companyIdList;	// 公司id传参用

    // 上面三张图片和字
    private ImageView compare_0_1;
    private ImageView compare_0_2;
    private ImageView compare_0_3;
    private TextView compare_1_1;
    private TextView compare_1_2;
    private TextView compare_1_3;
    // Context
    private AppContext appContext;

    // compare content
    private TableLayout compare_content_buy;
    private TableLayout compare_content_increase;
    private TableLayout compare_content_compansation;

    // 报价排序
    private TextView compare_order_1;
    private TextView compare_order_2;
    private TextView compare_order_3;
    private Button compare_order_buy_1;
    private Button compare_order_buy_2;
    private Button compare_order_buy_3;
    private List<QuotedPrice> selectedQuotes = new ArrayList<QuotedPrice>();
    private List<Ins> mIns = new ArrayList<Ins>();

    /**
     * Set from selectedQuotes.size() before any request, so rendering in the handler knows whether
     * to fill or hide the third column.
     */
    private int columns = 0; // 此次对比的保险公司数量(2或3)

    /**
     * Indexed first by column (get(0) fills the first company's cells), then by service row. They
     * start empty so the handler can tell which categories have arrived.
     */
    private List<List<ServiceInfo>> buy = new ArrayList<List<ServiceInfo>>();
    private List<List<ServiceInfo>> increase = new ArrayList<List<ServiceInfo>>();
    private List<List<ServiceInfo>> compansation = new ArrayList<List<ServiceInfo>>();

    // handler
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case AppConstant.HANDLER_TYPE_GET_SERVICE_COMPARE_RESULT: // 服务对比
                    switch (msg.what) {
                        case AppConstant.HANDLER_TYPE_SUCESS:
                            // The category codes 1 to 3 here are the same numbers setViewDatas
                            // passes with each request.
                            switch (msg.arg2) {
                                case 1: // 购买
                                    buy = (List<List<ServiceInfo>>)msg.obj;
                                    break;
                                case 2:	// 增值
                                    increase = (List<List<ServiceInfo>>)msg.obj;
                                    break;
                                case 3: // 理赔
                                    compansation = (List<List<ServiceInfo>>)msg.obj;
                                    break;
                                default:
                                    break;
                            }

                            // Rendering waits until all three categories hold data. If any
                            // category stays empty, nothing is drawn and the loading dialog stays
                            // open, unless a request failed.
                            if (buy.size() > 0 && increase.size() > 0 && compansation.size() > 0) {
                                showCompare();
                                dismissDialog();
                            }
                            break;
                        case AppConstant.HANDLER_TYPE_ERROR:
                            // The first error closes the dialog, but later successes are still
                            // stored, and the tables are still drawn if all three categories end
                            // up non-empty.
                            dismissDialog();
                            ((AppException) msg.obj).makeToast(ServiceCompare.this);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 展示三家公司的数据
     *
     */
    private void showCompare() {
        dynamicAddView(compare_content_buy, buy);
        dynamicAddView(compare_content_increase, increase);
        dynamicAddView(compare_content_compansation, compansation);
    }

    /**
     * 动态增加View
     *
     * @param parentTableLayout parentTableLayout
     */
    private void dynamicAddView(TableLayout parentTableLayout, List<List<ServiceInfo>> datas) {
        // An empty outer list adds no rows.
        if (datas.size() == 0) { // 无数据直接返回
            return;
        }
        // The row count comes from the first company's list, and the same index i is read from the
        // second list and, with three columns, the third. Those lists must therefore be at least
        // as long.
        int dataItems = datas.get(0).size();
        for (int i = 0; i < dataItems; ++i) {
            // 直接取出TableRow
            TableRow view = (TableRow) getLayoutInflater().inflate(R.layout.service_compare_content_line, null);
            // service
            TextView t0 = (TextView) view.findViewById(R.id.dynamic_cell_0);
            // company 1
            ImageView img1 = (ImageView) view.findViewById(R.id.dynamic_cell_1_img);
            TextView t1 = (TextView) view.findViewById(R.id.dynamic_cell_1_text);
            // company 2
            ImageView img2 = (ImageView) view.findViewById(R.id.dynamic_cell_2_img);
            TextView t2 = (TextView) view.findViewById(R.id.dynamic_cell_2_text);
            // company 3
            ImageView img3 = (ImageView) view.findViewById(R.id.dynamic_cell_3_img);
            TextView t3 = (TextView) view.findViewById(R.id.dynamic_cell_3_text);
            FrameLayout ll3 = (FrameLayout) view.findViewById(R.id.dynamic_cell_3_ll);
            // With two companies the third cell's frame is hidden and left unfilled.
            ll3.setVisibility(columns == 2 ? View.GONE : View.VISIBLE);

            // The row's service name is taken from the first company's entry only.
            t0.setText(datas.get(0).get(i).getName());
            // 填充各公司的单元格
            dynamicAddCell(datas.get(0).get(i), img1, t1);
            dynamicAddCell(datas.get(1).get(i), img2, t2);
            if (columns > 2) {
                dynamicAddCell(datas.get(2).get(i), img3, t3);
            }
            parentTableLayout.addView(view);
        }
    }

    /**
     * 对添加进TableRow的各个单元格数据进行处理
     */
    private void dynamicAddCell(ServiceInfo serviceInfo, ImageView img, TextView text) {
        // form picks the cell type. 1 shows only the image: compare_ok for value "-1", compare_no
        // for "-2", and the image is left as inflated for any other value. 2 shows the description
        // as text, 3 shows the value as text, and any other form leaves both views unchanged.
        switch (serviceInfo.getForm()) {
            case 1: // Image
                img.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                if (serviceInfo.getValue().equalsIgnoreCase("-1")) {
                    img.setImageResource(R.drawable.compare_ok);
                } else if (serviceInfo.getValue().equalsIgnoreCase("-2")) {
                    img.setImageResource(R.drawable.compare_no);
                }
                break;
            case 2: // Text
                // 使用Description
                img.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(serviceInfo.getDescription());
                break;
            case 3: // Text
                // 显示getValue
                img.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(serviceInfo.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before initDatas, which writes to the order views and shows the
        // dialog that initView creates.
        setContentView(R.layout.activity_service_compare);
        initView();
        initDatas();

    }

    private void initView() {

        dialog = new LoadingDialog(this, R.style.loading_style);
        initTitle();

        // init compare_company
        compare_0_1 = (ImageView) findViewById(R.id.compare_0_1);
        compare_0_2 = (ImageView) findViewById(R.id.compare_0_2);
        compare_0_3 = (ImageView) findViewById(R.id.compare_0_3);
        compare_1_1 = (TextView) findViewById(R.id.compare_1_1);
        compare_1_2 = (TextView) findViewById(R.id.compare_1_2);
        compare_1_3 = (TextView) findViewById(R.id.compare_1_3);

        // 细节
        // init compare_content
        compare_content_buy = (TableLayout) findViewById(R.id.compare_content_buy);
        compare_content_increase = (TableLayout) findViewById(R.id.compare_content_increase);
        compare_content_compansation = (TableLayout) findViewById(R.id.compare_content_compansation);

        // init compare_company_order及其Listener
        compare_order_1 = (TextView) findViewById(R.id.compare_order_1);
        compare_order_2 = (TextView) findViewById(R.id.compare_order_2);
        compare_order_3 = (TextView) findViewById(R.id.compare_order_3);
        compare_order_buy_1 = (Button) findViewById(R.id.compare_order_buy_1);
        compare_order_buy_2 = (Button) findViewById(R.id.compare_order_buy_2);
        compare_order_buy_3 = (Button) findViewById(R.id.compare_order_buy_3);

        compare_order_buy_1.setOnClickListener(this);
        compare_order_buy_2.setOnClickListener(this);
        compare_order_buy_3.setOnClickListener(this);

    }

    /**
     * 按钮响应
     */
    @Override
    public void onClick(View v) {
        QuotedPrice quotedPrice = null;
        switch (v.getId()) {
            case R.id.compare_order_buy_1:
                // Buttons 1 and 2 need at least two quotes and button 3 exactly three. When the
                // guard fails, quotedPrice stays null and no activity is started.
                if (selectedQuotes == null || selectedQuotes.size() < 2) {
                    break;
                }
                quotedPrice = selectedQuotes.get(0);
                break;
            case R.id.compare_order_buy_2:
                if (selectedQuotes == null || selectedQuotes.size() < 2) {
                    break;
                }
                quotedPrice = selectedQuotes.get(1);
                break;
            case R.id.compare_order_buy_3:
                if (selectedQuotes == null || selectedQuotes.size() != 3) {
                    break;
                }
                quotedPrice = selectedQuotes.get(2);
                break;
            default:
                break;
        }
        if (quotedPrice != null) {
            Intent intent = new Intent();
            intent.setClass(this, PurchaseDetail.class);
            intent.putExtra("quotedPrice", quotedPrice);
            // The insurance list received in the extras is passed on to PurchaseDetail along with
            // the chosen quote.
            intent.putExtra("mIns", (Serializable)mIns);
            startActivity(intent);
        }
    }

    private void initDatas() {
        // The extras replace the field defaults. Indexes 0 and 1 are then read without a size
        // check, so the caller must pass at least two quotes.
        selectedQuotes = (List<QuotedPrice>) getIntent().getSerializableExtra("selectedQuotes");
        mIns = (List<Ins>) getIntent().getSerializableExtra("mIns");
        // getIndexPriceAsc is appended to an empty string so the number is shown as text.
        compare_order_1.setText(selectedQuotes.get(0).getIndexPriceAsc() + "");
        compare_order_2.setText(selectedQuotes.get(1).getIndexPriceAsc() + "");
        if (selectedQuotes.size() == 3) {
            compare_order_3.setText(selectedQuotes.get(2).getIndexPriceAsc() + "");
        }

        appContext = (AppContext) getApplication();
        setViewDatas();
    }

    /**
     * 设置具体对比信息并请求对比数据(被initDatas()调用)
     *
     */
    private void setViewDatas() {
        columns = selectedQuotes.size();

        // 对companyIdList赋值
        StringBuilder sb = new StringBuilder("");
        for (QuotedPrice quotedPrice : selectedQuotes) {
            sb.append(quotedPrice.getCompanyId() + "-");
        }
        companyIdList = "";
        companyIdList = sb.toString();
        if (companyIdList.length() > 0) {
            companyIdList = companyIdList.substring(0, companyIdList.lastIndexOf('-'));
        }

        // With exactly two quotes, the third logo, name, order number and buy button are hidden;
        // any other count shows them.
        compare_0_3.setVisibility(columns == 2 ? View.GONE : View.VISIBLE);
        compare_1_3.setVisibility(columns == 2 ? View.GONE : View.VISIBLE);
        compare_order_3.setVisibility(columns == 2 ? View.GONE : View.VISIBLE);
        compare_order_buy_3.setVisibility(columns == 2 ? View.GONE : View.VISIBLE);

        // 请求三个数据
        dialog.show();
        UIHelper.operateGetServiceCompanyResult(1, appContext, companyIdList, "购买", mHandler);
        UIHelper.operateGetServiceCompanyResult(2, appContext, companyIdList, "增值", mHandler);
        UIHelper.operateGetServiceCompanyResult(3, appContext, companyIdList, "理赔", mHandler);

        // 上面配图预览等
        UrlImageViewHelper.setUrlDrawable(compare_0_1, "http://img.insurance-app.example" + selectedQuotes.get(0).getCompanyLogo());
        UrlImageViewHelper.setUrlDrawable(compare_0_2, "http://img.insurance-app.example" + selectedQuotes.get(1).getCompanyLogo());

        compare_1_1.setText(selectedQuotes.get(0).getCompanyName());
        compare_1_2.setText(selectedQuotes.get(1).getCompanyName());
        if (columns > 2) {
            UrlImageViewHelper.setUrlDrawable(compare_0_3, "http://img.insurance-app.example" + selectedQuotes.get(2).getCompanyLogo());
            compare_1_3.setText(selectedQuotes.get(2).getCompanyName());
        }
    }

    /**
     * Sets up the title bar: the right button is hidden and the left one finishes the activity
     * without setting a result.
     */
    protected void initTitle() {
        leftBtn = (Button) findViewById(R.id.title_left);
        rightBtn = (Button) findViewById(R.id.title_right);
        title = (TextView) findViewById(R.id.title_title);
        rightBtn.setVisibility(View.INVISIBLE);
        title.setText(R.string.service_compare);
        leftBtn.setText(R.string.back);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void dismissDialog() {
        // Guarded so repeated calls, such as an error arriving after the tables were drawn, do not
        // dismiss a dialog that is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
