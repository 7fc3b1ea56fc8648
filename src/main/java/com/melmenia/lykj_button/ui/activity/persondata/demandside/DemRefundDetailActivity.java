/*
 * Loads one order by the id extra and fills a detail screen with its number, title, dates, price,
 * address and payment time. initView reads the id and starts the request itself, so initData stays
 * empty, and onApiSuccess parses the reply with Gson into OnlinePayBean. The payer label and
 * avatar come from the launching intent and the cache, not from the reply: type 1 labels the
 * cached name as the demand side and type 2 as the service side. Each text field is set only when
 * its reply value is non-null and non-empty, so missing values keep the layout's defaults.
 */
package com.melmenia.lykj_button.ui.activity.persondata.demandside;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.OnlinePayBean;
import com.melmenia.lykj_button.common.BaseActivity;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

/**
 * 退款 售后 详情
 */
public class DemRefundDetailActivity extends BaseActivity implements ApiCallback {
    private TextView mOrderNumber, mOrderPaySide, mOrderPayTime, mOrderPayPrice, mOrderState;

    CircleImageView layout_header;
    TextView layout_num;
    TextView layout_theatre;
    TextView layout_start_date;
    TextView layout_end_date;
    TextView layout_money;
    TextView layout_address;

    @Override
    public int initLayoutId() {
        return R.layout.act_demand_refond_detail;
    }

    @Override
    public void initView() {

        initHeaderBack(R.string.refund, 0);
        mOrderNumber = (TextView) getView(R.id.order_number);
        mOrderPaySide = (TextView) getView(R.id.order_pay_side);
        mOrderPayTime = (TextView) getView(R.id.order_pay_time);
        mOrderPayPrice = (TextView) getView(R.id.order_pay_price);
        layout_header = (CircleImageView) getView(R.id.layout_header);
        layout_num = (TextView) getView(R.id.layout_num);
        layout_theatre = (TextView) getView(R.id.layout_theatre);
        layout_start_date = (TextView) getView(R.id.layout_start_date);
        layout_end_date = (TextView) getView(R.id.layout_end_date);
        layout_money = (TextView) getView(R.id.layout_money);
        layout_address = (TextView) getView(R.id.layout_address);
        // Read before requestData, which puts it in the query; -1 is sent when the extra is
        // missing.
        id = getIntent().getIntExtra("id", -1);
        showLoading();
        requestData();
    }

    /**
     * Order id taken from the intent in initView.
     */
    private int id;

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        Debug.e("id===>>>" + id);
        ApiHttp http = new ApiHttp();
        http.GetByString("http://app-server.example/index.php/api/order/order-detail?id=" + id + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onApiSuccess(Object result) {
        showCView();
        Debug.e(result);
        Gson mGson = new Gson();
        OnlinePayBean bean = mGson.fromJson(result.toString(), OnlinePayBean.class);
        // A reply without data leaves the screen as laid out; only the loading view is dismissed.
        if (bean.getData() != null) {
            // Any type other than 1 or 2 leaves the payer label untouched.
            if (getIntent().getIntExtra("type", -1) == 1) {
                mOrderPaySide.setText("需求方：" + ACache.get(context).getAsString("name"));
            } else if (getIntent().getIntExtra("type", -1) == 2) {
                mOrderPaySide.setText("服务方：" + ACache.get(context).getAsString("name"));
            }
            if (getIntent().getStringExtra("img") != null && !getIntent().getStringExtra("img").equals("")) {
                // Image paths that already contain the server host load as given, while other
                // paths get the host prefixed, so a value starting with a slash becomes a full
                // address on that host.
                if (getIntent().getStringExtra("img").contains("http://app-server.example")) {
                    Glide.with(context).load(getIntent().getStringExtra("img")).error(R.mipmap.icon_loadimage).into(layout_header);
                } else {
                    Glide.with(context).load("http://app-server.example" + getIntent().getStringExtra("img")).error(R.mipmap.icon_loadimage).into(layout_header);
                }
            }
            if (bean.getData().getOrder_no() != null && !bean.getData().getOrder_no().equals("")) {
                layout_num.setText("订单编号：" + bean.getData().getOrder_no());
                mOrderNumber.setText(bean.getData().getOrder_no());
            }
            if (bean.getData().getTitle() != null && !bean.getData().getTitle().equals("")) {
                layout_theatre.setText(bean.getData().getTitle());
            }
            if (bean.getData().getStart_at() != null && !bean.getData().getStart_at().equals("")) {
                // Keeps the part before the first space and swaps dashes for dots, so a yyyy-MM-dd
                // HH:mm:ss value shows as yyyy.MM.dd.
                String[] start = bean.getData().getStart_at().split(" ");
                layout_start_date.setText(start[0].replace("-", "."));
            }
            if (bean.getData().getEnd_at() != null && !bean.getData().getEnd_at().equals("")) {
                String[] end = bean.getData().getEnd_at().split(" ");
                layout_end_date.setText(end[0].replace("-", "."));
            }
            if (bean.getData().getPrice() != null && !bean.getData().getPrice().equals("")) {
                layout_money.setText(bean.getData().getPrice());
                // The header money field shows the bare price, and the payment row appends the
                // yuan unit.
                mOrderPayPrice.setText(bean.getData().getPrice() + "元");
            }
            if (bean.getData().getAddress() != null && !bean.getData().getAddress().equals("")) {
                layout_address.setText(bean.getData().getAddress());
            }
            if (bean.getData().getPay_at() != null && !bean.getData().getPay_at().equals("")) {
                // Only the date part of the payment time is shown, keeping its dashes.
                String[] pay = bean.getData().getPay_at().split(" ");
                mOrderPayTime.setText(pay[0]);
            }
        }
    }

    @Override
    public void onApiError(String error) {
        // Any failure only dismisses the loading view and shows a toast, leaving the fields empty.
        showCView();
        MyToast.show(context, "服务或网络异常！");
    }
}
