/*
 * Shows the payment confirmation screen for the list of ids passed in the intent's "ids" extra,
 * and lets the user pay either from the account balance or through the AliPay helper. initData
 * reads the ids and sends a GET to order/pay. The activity's own onApiSuccess then fills in the
 * price and the balance and enables or disables balance payment. Confirming balance payment opens
 * BalancePayActivity with the same ids. Confirming the other option POSTs to order/pay with
 * pay_type 2, hands the returned trade fields to AliPay, and AliPay reports back through mHandler,
 * which shows the outcome.
 */
package com.melmenia.lykj_button.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.alipay.AliPay;
import com.melmenia.lykj_button.alipay.PayResult;
import com.melmenia.lykj_button.bean.PayBean;
import com.melmenia.lykj_button.bean.PayPriceBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.constant.Constants;
import com.melmenia.lykj_button.ui.MainActivity;

import java.util.ArrayList;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * The activity is itself the ApiCallback for the GET in requestData; requestPay passes its own
 * anonymous callback instead.
 */
public class PayAct extends BaseActivity implements ApiCallback {
    private TextView mTitle;
    private TextView mTvPrice;
    private TextView mCurBalance;
    private TextView mTvBalance;
    private TextView mAlipay;
    private TextView pay;
    private TextView pay_alipay;
    /**
     * Parsed from the response price; stays 0 when the server sends an empty price.
     */
    private double mPrice;
    private String goodsPrice;
    private String goodsName;
    private String goodsIntro;
    private String goodsId;
    /**
     * Parsed from the response balance; stays 0 when empty, so with both empty 0 < 0 is false and
     * balance payment stays enabled.
     */
    private double mBalance;
    /**
     * Receives every id in the GET response, appended on each successful response.
     */
    private ArrayList<String> id = new ArrayList<>();
    /**
     * Comes straight from the intent and is reused unchanged by the GET, the POST and the
     * BalancePayActivity intent.
     */
    private ArrayList<String> ids;






    @Override
    public int initLayoutId() {
        return R.layout.act_pay;
    }

    @Override
    public void initView() {
        setHeader("确认支付");

        mTitle = (TextView) getView(R.id.pay_title);
        mTvPrice = (TextView) getView(R.id.pay_price);
        mCurBalance = (TextView) getView(R.id.pay_cur_balance);
        mTvBalance = (TextView) getViewAndClick(R.id.pay_balance);
        mAlipay = (TextView) getViewAndClick(R.id.pay_alipay);
        pay = (TextView) getViewAndClick(R.id.pay_confirm);
        pay_alipay = (TextView) getViewAndClick(R.id.pay_confirm_alipay);
    }

    @Override
    public void initData() {
        // Balance payment starts selected, matching the default branch of onViewClick's confirm
        // handling.
        mTvBalance.setSelected(true);
        ids = getIntent().getStringArrayListExtra("ids");
        requestData();
    }

    @Override
    public void requestData() {
        Gson gson = new Gson();
        // Gson turns the list into JSON array text, for example ["3","5"], which is concatenated
        // into the query string as is.
        String bookid = gson.toJson(ids);
        Debug.e("bookid=" + bookid);

        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://app-backend.example/index.php/api/" + "order/pay" + "?ids=" + bookid + "&token=" + ACache.get(PayAct.this).getAsString("token"), this);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Each option button selects itself, deselects the other and shows only the confirm
            // button that belongs to it.
            case R.id.pay_balance:
                mTvBalance.setSelected(true);
                mAlipay.setSelected(false);
                pay.setVisibility(View.VISIBLE);
                pay_alipay.setVisibility(View.GONE);
                break;
            case R.id.pay_alipay:
                mTvBalance.setSelected(false);
                mAlipay.setSelected(true);
                pay_alipay.setVisibility(View.VISIBLE);
                pay.setVisibility(View.GONE);
                break;
            case R.id.pay_confirm:
                //余额支付
                Intent intent = new Intent();

                // Only the balance selection navigates; with the other option selected this click
                // merely swaps which confirm button is visible.
                if (mTvBalance.isSelected()) {
                    intent.putStringArrayListExtra("ids", ids);
                    startAct(intent, BalancePayActivity.class);
                    pay_alipay.setVisibility(View.GONE);
                    pay.setVisibility(View.VISIBLE);
                }
                if (mAlipay.isSelected()) {
                    pay_alipay.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.GONE);

                }
                break;

            case R.id.pay_confirm_alipay:

                requestPay();//网络请求接口
                break;
        }
    }


    //请求订单号接口
    private void requestPay() {
        final Gson gson = new Gson();
        String bookId = gson.toJson(ids);

        Debug.e("------BOOKID=" + bookId);
        ApiHttp apiHttp = new ApiHttp();
        // Sent as the same JSON array text used by the GET.
        apiHttp.put("ids", bookId);

        apiHttp.put("pay_type", "2");//2 = 支付宝
        apiHttp.put("token", ACache.get(PayAct.this).getAsString("token"));



        apiHttp.PostByString("http://app-backend.example/index.php/api/" + "order/pay", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {

                Debug.e("-------payact------" + resultData.toString());
                Gson gson1 = new Gson();
                // Reads the trade fields from the response: name and id both take out_trade_no.
                // The notice_url is written into the shared static Constants.SERVER_URL, so every
                // later reader of that field sees this order's value.
                PayPriceBean bean = gson1.fromJson(resultData.toString(), PayPriceBean.class);
                //商品名称
                goodsName = bean.getData().getOut_trade_no();
                //商品描述
                goodsIntro = bean.getData().getExtra_common_param();
                //商品ID
                goodsId = bean.getData().getOut_trade_no();
                //商品总金额
                goodsPrice = bean.getData().getTotal_fee();
                //回调接口
                Constants.SERVER_URL = bean.getData().getNotice_url();
                Debug.e("goodsName=" + goodsName + "goodsIntro=" + goodsIntro + "goodsId=" + goodsId + "goodsPrice=" + goodsPrice);
                pay(goodsName, goodsIntro, goodsId, goodsPrice);


            }

            @Override
            public void onApiError(String errors) {
                Debug.e("---errors-->" + errors);
                MyToast.show(context, "服务或网络异常！");

            }
        });


    }


    /**
     * Receives the result from AliPay.pay; what 1 carries the raw result string in obj, and other
     * values are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // The return value is discarded; only getResultStatus is used to choose the
                    // outcome.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Debug.e("alipay------>支付成功");

                        MyToast.show(context, "支付成功");
                        Intent intent = new Intent();
                        intent.putExtra("flag", "personCenter");
                        // Opens MainActivity with flag "personCenter" through startActClear.
                        startActClear(intent, MainActivity.class);

                    } else if (TextUtils.equals(resultStatus, "8000")) {

                    Debug.e("alipay------>支付结果确认中");

                    MyToast.show(context, "等待支付结果确认");
                } else {
                    // 其他值判断为支付失败
                    Debug.e("------resultStatus------" + resultStatus);
                    Debug.e("alipay------>支付失败");
                    MyToast.show(context, "支付失败");
                }
                default:
                    break;
            }
        }

    };


    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e(resultData);
        Gson gson = new Gson();
        // Expects data.ids, data.price and data.balance; a missing data object makes these getters
        // throw.
        PayBean bean = gson.fromJson(resultData.toString(), PayBean.class);
        for (int i = 0; i < bean.getData().getIds().size(); i++) {
            id.add(bean.getData().getIds().get(i));
            Debug.e("------IDS===>>>>" + i + bean.getData().getIds().get(i));
        }

        if (!TextUtils.isEmpty(bean.getData().getPrice())) {
            mTvPrice.setText("￥" + bean.getData().getPrice() + " 元");
            mPrice = Double.parseDouble(bean.getData().getPrice());
        }

        if (!TextUtils.isEmpty(bean.getData().getBalance())) {

            mCurBalance.setText("余额：" + bean.getData().getBalance() + " 元");
            mBalance = Double.parseDouble(bean.getData().getBalance());
        }
        // Example: price "12.50" and balance "10" give 10 < 12.5, so balance payment is disabled
        // and labelled 余额不足, while the other confirm button stays usable.
        if (mBalance < mPrice) {
            pay.setEnabled(false);
            pay.setText("余额不足");
            pay_alipay.setEnabled(true);
            pay_alipay.setText("去支付");
        } else {
            pay.setEnabled(true);
            pay.setText("去支付");
            pay_alipay.setEnabled(true);
            pay_alipay.setText("去支付");

        }

    }

    @Override
    public void onApiError(String errors) {
        // Calls showCView when the GET fails.
        showCView();
        MyToast.show(context, "服务或网络异常！");
        Debug.e("----->>请求失败！");
    }

    /**
     * Public entry that starts the AliPay client flow with the fields filled in by requestPay.
     */
    public void pay(String goodsName, String goodsIntro, String goodsId, String goodsPrice) {

        // 调用支付宝客户端支付
        AliPay aliPay = new AliPay(PayAct.this);
        Debug.e("goodsName=" + goodsName + "goodsIntro=" + goodsIntro + "goodsId=" + goodsId + "goodsPrice=" + goodsPrice);
        // mHandler is passed so the payment result comes back to handleMessage above.
        aliPay.pay(goodsName, goodsIntro, goodsId, goodsPrice, mHandler);
    }
}
