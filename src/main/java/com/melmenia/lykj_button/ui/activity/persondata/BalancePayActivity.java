/*
 * Shows the amount due and the account balance for a set of orders, then pays those orders from
 * the balance using a password. initView reads the order ids from the intent. initData shows
 * loading and calls requestData, whose GET reply comes back to this activity's own onApiSuccess.
 * That handler fills in the price and balance and stores the ids the server returns. The pay
 * button posts those stored ids, not the intent's, together with the password. A successful
 * payment clears the stack back to MainActivity with flag "personCenter".
 */
package com.melmenia.lykj_button.ui.activity.persondata;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.PayBean;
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
 * 余额支付页面
 */
public class BalancePayActivity extends BaseActivity implements ApiCallback {

    TextView balance;
    TextView price;
    EditText password;
    /**
     * Holds the ids from the lookup reply. Until that reply is parsed it stays empty, so a pay
     * request sent earlier serializes it as "[]".
     */
    private ArrayList<String> id = new ArrayList<>();
    private  List<String> ids;
    @Override
    public int initLayoutId() {
        return R.layout.activity_balance_pay;
    }

    @Override
    public void initView() {
        // Order ids from the calling intent; they are used only by the lookup request in
        // requestData.
        ids = getIntent().getStringArrayListExtra("ids");
        initHeaderBack(R.string.balance_pay,0);
        balance = (TextView) getView(R.id.balance);
        price = (TextView) getView(R.id.price);
        password = (EditText) getView(R.id.password);
        getViewAndClick(R.id.sure_pay);
    }
    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
       Gson gson = new Gson();
        // The ids go into the query as a JSON array, e.g. a list of "3" and "7" becomes
        // ids=["3","7"].
        String bookId = gson.toJson(ids);
        Debug.e("bookid=" + bookId);
        ApiHttp apiHttp = new ApiHttp();
        // Passing this as the callback routes the reply to onApiSuccess and onApiError further
        // down.
        apiHttp.GetByString( "http://backend.example/index.php/api/order/pay?ids=" + bookId + "&token=" +
                ACache.get(this).getAsString("token"), this);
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
            default:
                break;
        }
    }

    //请求支付
    private void requestPay() {

        // A password that is empty after trimming is refused with a toast and nothing is sent.
        if (password.getText().toString().trim() != null && !password.getText().toString().trim().equals("")) {
            Gson gson = new Gson();
            String bookId = gson.toJson(id);
            ApiHttp apiHttp = new ApiHttp();
            apiHttp.put("ids", bookId);
            // Every payment from this page sends the fixed pay_type value "1".
            apiHttp.put("pay_type", "1");
            apiHttp.put("password", password.getText().toString().trim());
            apiHttp.put("token", ACache.get(this).getAsString("token"));

            apiHttp.PostByString("http://backend.example/index.php/api/order/pay", new ApiCallback() {
                @Override
                public void onApiSuccess(Object resultData) {
                    MyToast.show(BalancePayActivity.this, "支付成功！！");
                    Intent intent = new Intent();
                    intent.putExtra("flag","personCenter");
                    BalancePayActivity.this.startActClear(intent,MainActivity.class);
                }

                @Override
                public void onApiError(String errors) {
                    MyToast.show(BalancePayActivity.this, "支付失败！！");
                }
            });

        }else {
            MyToast.show(this,"请输入密码！！");
        }

    }

    @Override
    public void onApiSuccess(Object resultData) {

        // showCView runs on both success and error, so the loading state started in initData
        // always ends.
        showCView();

        Debug.e(resultData);
        Gson gson = new Gson();
        PayBean bean = gson.fromJson(resultData.toString(),PayBean.class);
        Debug.e("IDS===>>>>" + bean.getData().getIds());
        id = bean.getData().getIds();
        // Price and balance are replaced only when the reply value is non-null and non-empty;
        // otherwise the layout's existing text stays.
        if (bean.getData().getPrice() != null && !bean.getData().getPrice().equals("")){
            price.setText(bean.getData().getPrice());
        }
        if (bean.getData().getBalance() != null && !bean.getData().getBalance().equals("")){
            balance.setText(bean.getData().getBalance());
        }
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(this,"数据获取失败！！");
        Debug.e("----->>请求失败！");
    }


}
