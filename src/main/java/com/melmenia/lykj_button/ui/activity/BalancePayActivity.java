/*
 * Pays for a set of orders from the account balance. On open it sends the order ids passed in the
 * intent to fetch the price, the balance and the server's id list. The confirm button posts that
 * server id list with the entered password, and a successful payment clears back to MainActivity
 * with the personal-center flag.
 */
package com.melmenia.lykj_button.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.PayBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * 余额支付
 */
public class BalancePayActivity extends BaseActivity implements ApiCallback {
    private TextView balance,price;
    private EditText password;
    /**
     * Ids returned by the price request; this list, not ids, is what requestPay sends. It stays
     * empty until that reply arrives.
     */
    private ArrayList<String> id=new ArrayList<>();
    /**
     * Order ids from the launching intent.
     */
    private List<String> ids;
    @Override
    public int initLayoutId() {
        return R.layout.activity_balance_pay;
    }

    @Override
    public void initView() {
        ids=getIntent().getStringArrayListExtra("ids");
        initHeaderBack(R.string.balance_pay,0);
        balance= (TextView) getView(R.id.balance);
        price= (TextView) getView(R.id.price);
        password= (EditText) getView(R.id.password);
        getViewAndClick(R.id.sure_pay);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        Gson gson=new Gson();
        // Encoded as a JSON array, e.g. ["3","5"], and appended to the query without escaping.
        String bookId=gson.toJson(ids);
        Debug.e("bookid="+bookId);
        ApiHttp apiHttp=new ApiHttp();
        apiHttp.GetByString("http://app-server.example/index.php/api/order/pay"+"?ids="+bookId+"&token="+ACache.get(this).getAsString("token"),this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.sure_pay:
                requestPay();
                break;
        }
    }

    private void requestPay() {
        String passWord=password.getText().toString().trim();
        // An empty password stops here with a toast, and no request is sent.
        if(TextUtils.isEmpty(passWord)){
            MyToast.show(this,"请输入密码！！");
        }else {
            Gson gson=new Gson();
            String bookId=gson.toJson(id);
            ApiHttp apiHttp=new ApiHttp();
            apiHttp.put("ids", bookId);
            apiHttp.put("pay_type","1");
            apiHttp.put("password",passWord);
            apiHttp.put("token",ACache.get(this).getAsString("token"));
            // Every error is reported as a password problem; the server's message is not shown.
            apiHttp.PostByString("http://app-server.example/index.php/api/order/pay", new ApiCallback() {
                @Override
                public void onApiSuccess(Object resultData) {
                    MyToast.show(BalancePayActivity.this,"支付成功！！");
                    Intent intent = new Intent();
                    intent.putExtra("flag", "personCenter");
                    startActClear(intent, MainActivity.class);
                }

                @Override
                public void onApiError(String errors) {
                    MyToast.show(context,"请核对你的密码！");
                }
            });
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // Hides the loading view shown in initData.
        showCView();
        Debug.e(resultData);
        Gson gson=new Gson();
        PayBean bean=gson.fromJson(resultData.toString(),PayBean.class);
        Debug.e("IDS===>>>>"+bean.getData().getIds());
        id=bean.getData().getIds();
        // The price and balance labels are replaced only when the server gives a non-empty value.
        if(bean.getData().getPrice()!=null &&!bean.getData().getPrice().equals("")){
            price.setText(bean.getData().getPrice());
        }
        if(bean.getData().getBalance()!=null && !bean.getData().getBalance().equals("")){
            balance.setText("账户余额 ￥"+bean.getData().getBalance());

        }
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(this,"数据获取失败！！");
        Debug.e("----->>请求失败！");
    }
}
