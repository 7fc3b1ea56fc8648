/*
 * Shows the amount due and the wallet balance for the order ids passed in the intent, and lets the
 * user choose one of four payment icons before pressing pay. initView reads the ids, and initData
 * shows loading and fetches price and balance. The activity is its own ApiCallback for that fetch
 * only, so onApiSuccess fills in the two amounts and enables or greys out the pay button. The pay
 * button reads tag: balance opens BalancePayActivity with the same ids, and Alipay posts an order
 * request whose reply is passed to AliPay together with mHandler, which receives the result.
 */
package com.melmenia.lykj_button.ui.activity.persondata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.alipay.AliPay;
import com.melmenia.lykj_button.alipay.PayResult;
import com.melmenia.lykj_button.bean.PayBean;
import com.melmenia.lykj_button.bean.PayPriceBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.constant.Constants;
import com.melmenia.lykj_button.ui.activity.BalancePayActivity;

import java.util.ArrayList;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class PayActivity extends BaseActivity implements ApiCallback {

    TextView user_balance;
    TextView pay_money;
    ImageView alipay;
    ImageView balance;
    ImageView weixin;
    ImageView bank;
    Button pay;

    /**
     * Set only from the Alipay order reply in requestPay and then forwarded unchanged to pay().
     */
    private String goodsId;
    private String goodsName;
    private String goodsIntro;
    private String goodsPrice;
    /**
     * Order ids taken from the "ids" intent extra; both the price request and the Alipay order
     * request send them as a Gson JSON array.
     */
    private ArrayList<String> ids;

    /**
     * Selected method used by the pay button: 1 balance, 2 Alipay, 3 and 4 show a toast only. It
     * starts at 1, so pressing pay before choosing anything takes the balance path.
     */
    private int tag = 1;

    /**
     * Each flag is true while its method is not selected. Selecting a method sets its own flag
     * false and the others true, so the icons are redrawn only when the choice changes.
     */
    boolean balancePay = true;
    boolean alipayPay = true;
    boolean weixinPay = true;
    boolean bankPay = true;

    /**
     * Filled with the ids returned by the price request; an extra successful reply appends again
     * rather than replacing.
     */
    private ArrayList<String> id = new ArrayList<>();

    /**
     * Both stay 0.0 until the reply supplies a non-empty value. With an empty price, mPrice stays
     * 0, so any balance counts as enough.
     */
    private double mBalance;
    private double mPrice;

    @Override
    public int initLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {

        initHeaderBack(R.string.pay, 0);
        user_balance = (TextView) getView(R.id.user_balance);
        pay_money = (TextView) getView(R.id.pay_money);
        alipay = (ImageView) getViewAndClick(R.id.pay_alipay);
        balance = (ImageView) getViewAndClick(R.id.pay_balance);
        weixin = (ImageView) getViewAndClick(R.id.pay_weixin);
        bank = (ImageView) getViewAndClick(R.id.pay_bank);
        pay = (Button) getViewAndClick(R.id.pay_go);
        // Null when the extra is absent; Gson then serialises it as the text null in both
        // requests.
        ids = getIntent().getStringArrayListExtra("ids");
    }

    @Override
    public void initData() {
        // The loading shown here is dismissed by showCView in onApiSuccess or onApiError.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        Gson gson = new Gson();
        // For example, ids a and b become ["a","b"], which is appended as the ids query value
        // together with the cached token.
        final String bookId = gson.toJson(ids);
        Debug.e("bookid=" + bookId);
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://pay.example/index.php/api/order/pay?ids=" + bookId + "&token="+ ACache.get(this).getAsString("token"), this);

    }

    @Override
    public void updateUI() {


    }


    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {

            // Re-tapping the selected balance icon skips the icon reset but still re-checks funds
            // and sets tag 1. For example, balance 5.0 and price 12.5 disable the button and show
            // the insufficient-balance label.
            case R.id.pay_balance:
                if (balancePay) {

                    balance.setImageResource(R.mipmap.icon_pay_check);
                    alipay.setImageResource(R.mipmap.icon_pay_normal);
                    weixin.setImageResource(R.mipmap.icon_pay_normal);
                    bank.setImageResource(R.mipmap.icon_pay_normal);
                    balancePay = false;
                    alipayPay = true;
                    weixinPay = true;
                    bankPay = true;
                }

                if (mBalance < mPrice){
                    pay.setEnabled(false);
                    pay.setBackgroundResource(R.drawable.immediate_gray_bg);
                    pay.setText("余额不足");
                }else {
                    pay.setEnabled(true);
                    pay.setBackgroundResource(R.drawable.immediate_pay_bg);
                    pay.setText("去支付");
                }

                tag = 1;

                break;
            case R.id.pay_alipay:
                if (alipayPay) {


                    balance.setImageResource(R.mipmap.icon_pay_normal);
                    alipay.setImageResource(R.mipmap.icon_pay_check);
                    weixin.setImageResource(R.mipmap.icon_pay_normal);
                    bank.setImageResource(R.mipmap.icon_pay_normal);
                    balancePay = true;
                    alipayPay = false;
                    weixinPay = true;
                    bankPay = true;
                }

                // Alipay, WeChat and bank always re-enable the button, undoing any disabled state
                // left by the balance check.
                pay.setEnabled(true);
                pay.setBackgroundResource(R.drawable.immediate_pay_bg);
                pay.setText("去支付");

                tag = 2;

                break;
            case R.id.pay_weixin:
                if (weixinPay) {

                    balance.setImageResource(R.mipmap.icon_pay_normal);
                    alipay.setImageResource(R.mipmap.icon_pay_normal);
                    weixin.setImageResource(R.mipmap.icon_pay_check);
                    bank.setImageResource(R.mipmap.icon_pay_normal);
                    balancePay = true;
                    alipayPay = true;
                    weixinPay = false;
                    bankPay = true;
                }
                pay.setEnabled(true);
                pay.setBackgroundResource(R.drawable.immediate_pay_bg);
                pay.setText("去支付");

                tag = 3;

                break;
            case R.id.pay_bank:
                if (bankPay) {

                    balance.setImageResource(R.mipmap.icon_pay_normal);
                    alipay.setImageResource(R.mipmap.icon_pay_normal);
                    weixin.setImageResource(R.mipmap.icon_pay_normal);
                    bank.setImageResource(R.mipmap.icon_pay_check);
                    balancePay = true;
                    alipayPay = true;
                    weixinPay = true;
                    bankPay = false;
                }
                pay.setEnabled(true);
                pay.setBackgroundResource(R.drawable.immediate_pay_bg);
                pay.setText("去支付");

                tag = 4;

                break;
            case R.id.pay_go:
                Intent intent = new Intent();
                switch (tag) {
                    case 1:
                        // Balance payment is completed in BalancePayActivity, which gets the same
                        // order ids.
                        intent.putStringArrayListExtra("ids", ids);
                        startAct(intent, BalancePayActivity.class);
                        break;
                    case 2:
                        requestPay();
                        break;
                    case 3:
                        MyToast.show(context, "敬请期待！");
                        break;
                    case 4:
                        MyToast.show(context, "敬请期待！");
                        break;
                }
                break;


        }

    }




    //    生成支付宝签名的订单
    private void requestPay(){
        // Uses its own anonymous callback, so the activity's onApiSuccess never sees this reply.
        Gson gson = new Gson();
        final String bookId = gson.toJson(ids);
        Debug.e("BOOKID="+bookId);

        ApiHttp http = new ApiHttp();
        http.put("ids",bookId);
        // pay_type 2 matches tag 2, the Alipay choice.
        http.put("pay_type","2");
        http.put("token",ACache.get(this).getAsString("token"));
        http.PostByString("http://pay.example/index.php/api/order/pay", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Gson gson = new Gson();
                PayPriceBean payPriceBean = gson.fromJson(resultData.toString(),PayPriceBean.class);
                goodsName = payPriceBean.getData().getOut_trade_no();
                goodsIntro = payPriceBean.getData().getExtra_common_param();
                // out_trade_no fills both goodsName and goodsId.
                goodsId = payPriceBean.getData().getOut_trade_no();
                goodsPrice = payPriceBean.getData().getTotal_fee();
                // Written to a shared static field before pay runs, so any code that reads it
                // afterward sees this order's notice_url value.
                Constants.SERVER_URL = payPriceBean.getData().getNotice_url();
                Debug.e("goodsName="+goodsName+"goodsIntro="+goodsIntro+"goodsId="+goodsId+"goodsPrice="+goodsPrice);
                pay(goodsName,goodsIntro,goodsId,goodsPrice);
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("---errors-->"+errors);
                // No loading was shown for this request, so only a toast is needed here.
                MyToast.show(PayActivity.this, "订单生成失败！！");
            }
        });
    }


    //支付回调
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Created during field initialisation on the main thread, so handleMessage runs there.
        // Only what == 1, carrying the raw result string, is handled, and every outcome is only
        // logged.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Debug.e("alipay------>支付成功");

                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Debug.e("alipay------>支付结果确认中");
                        } else {
                            Debug.e("------resultStatus------"+resultStatus);
                            // 其他值判断为支付失败
                            Debug.e("alipay------>支付失败");

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //接口回调返回的数据
    @Override
    public void onApiSuccess(Object resultData) {

        // Dismisses the loading from initData on the success path; onApiError does the same on
        // failure.
        showCView();
        Debug.e(resultData);
        Gson gson = new Gson();
        PayBean bean = gson.fromJson(resultData.toString(), PayBean.class);
        // Assumes getData and getIds are non-null; a reply without them throws here before any
        // view is updated.
        for (int i = 0; i < bean.getData().getIds().size(); i++) {

            id.add(bean.getData().getIds().get(i));
            Debug.e("IDS===>>>>" + i + bean.getData().getIds().get(i));
        }

        if (bean.getData().getPrice()!=null && !bean.getData().getPrice().equals("")){
            pay_money.setText("￥" + bean.getData().getPrice() + "元");
            // parseDouble throws NumberFormatException for text such as "12.50元", so the price
            // must be a plain number.
            mPrice = Double.parseDouble(bean.getData().getPrice());
        }

        if (bean.getData().getBalance()!=null && !bean.getData().getBalance().equals("")){

            user_balance.setText("￥" + bean.getData().getBalance() + "元");
            mBalance = Double.parseDouble(bean.getData().getBalance());
        }

        // Same rule as the balance icon, applied once on load. For example, balance 20 and price
        // 12.5 leave pay enabled with the go-to-pay label.
        if (mBalance < mPrice){
            pay.setEnabled(false);
            pay.setBackgroundResource(R.drawable.immediate_gray_bg);
            pay.setText("余额不足");
        }else {
            pay.setEnabled(true);
            pay.setBackgroundResource(R.drawable.immediate_pay_bg);
            pay.setText("去支付");
        }
    }

    //接口回调的error
    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(this, "数据获取失败！！");

        Debug.e("----->>请求失败！");
    }

    /**
     * AliPay gets mHandler so it can deliver the result as a message with what 1, handled above.
     */
    public void pay(String goodsName,String goodsIntro,String goodsId,String goodsPrice){
        AliPay alipay = new AliPay(PayActivity.this);
        Debug.e("goodsName="+goodsName+"goodsIntro="+goodsIntro+"goodsId="+goodsId+"goodsPrice="+goodsPrice);
        alipay.pay(goodsName,goodsIntro,goodsId,goodsPrice,mHandler);
    }



}
