/*
 * Collects a refund request for one order: the order id and amount arrive as intent extras, the
 * amount is shown, and the user picks a reason from a fixed list in a pop-up and types a short
 * description. Tapping the header's right button checks that both the reason and the description
 * are filled in, then posts the request with the order id and the cached login token. On success
 * it shows a toast and opens MainActivity with a "personCenter" flag through startActClear; on
 * failure it shows a toast and logs the error.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.view.popwin.SinglePopWin;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class Act_Mine_Request_Refund extends BaseActivity implements TextWatcher {
    @BindView(R.id.et_Description)
    EditText etDescription;
    @BindView(R.id.tx_money)
    TextView txMoney;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.tx_result)
    TextView txResult;
    private String id;
    private String money;
    /**
     * Reason labels offered by the pop-up, filled in initData in the order they are listed there.
     */
    private List<String> reasons = new ArrayList<>();


    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__request__refund;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        setHeaderAndRight("申请退款", R.string.supply);
        etDescription.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        txMoney.setText("￥" + money);
        reasons.add("其他原因");
        reasons.add("协商一致退款");
        reasons.add("临时不想参加");
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The reason is checked first, so with both fields empty only the reason toast appears;
        // trim() makes whitespace-only input count as empty.
        if (TextUtils.isEmpty(txResult.getText().toString().trim())) {
            MyToast.show(context, "请选择退款原因");
        } else if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
            MyToast.show(context, "简要概述不能为空");
        } else {
            applyRefund();

        }

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * 申请退款
     */
    private void applyRefund() {
        Debug.e("--------申请退款");
        // A fresh request object per submit, holding only the id and token parameters put below.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", "" + id);
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        apiHttp.PostByString("http://film.example/index.php/api/order/refund", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                MyToast.show(Act_Mine_Request_Refund.this.context, "申请退款成功！！");
                Intent intent = new Intent();
                intent.putExtra("flag","personCenter");
                startActClear(intent, MainActivity.class);
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(Act_Mine_Request_Refund.this.context, "服务或网络异常！！");
                Debug.e("--demand_WaitServiceFragment-->" + errors);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The size is set to 17 before each change and afterTextChanged sets it back to 14, so the
        // field ends at 14 after every edit.
        etDescription.setTextSize(17);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        etDescription.setTextSize(14);
    }


    @OnClick(R.id.layout)
    public void onViewClicked() {
        // Builds a new single-choice pop-up over reasons each time the reason row is tapped.
        SinglePopWin popWin = new SinglePopWin.Builder(context, new SinglePopWin.OnPickedListener() {
            @Override
            public void onPickCompleted(int position, String desc) {
                // The chosen label becomes txResult's text, which onRightClick later tests for
                // emptiness.
                txResult.setText(desc);
            }

            @Override
            public void onPopWindowDismiss() {

            }
        }).data(reasons).build();
        popWin.showPopWin(this);

    }

}
