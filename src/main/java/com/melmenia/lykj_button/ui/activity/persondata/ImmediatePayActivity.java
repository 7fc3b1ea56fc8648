/*
 * Refund request page for one order: the user picks a reason from a popup, types an explanation
 * and submits. Both fields must be non-empty before submit runs. submit sends the order id in the
 * body and the token in the query string. Success only shows a toast, and the page stays open.
 */
package com.melmenia.lykj_button.ui.activity.persondata;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.view.popwin.SinglePopWin;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * 申请退款
 */
public class ImmediatePayActivity extends BaseActivity {

    TextView refund_reason;
    EditText refund_intro;
    
    /**
     * Order id from the intent, or -1 if the caller passed none.
     */
    private int id;

    @Override
    public int initLayoutId() {
        return R.layout.activity_immediate_pay;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.immediate_pay, 0);

        getViewAndClick(R.id.submit);
        // The reason TextView is also clickable and opens the reason popup.
        refund_reason = (TextView) getViewAndClick(R.id.refund_reason);
        refund_intro = (EditText) getView(R.id.refund_intro);
        id = getIntent().getIntExtra("id",-1);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.submit:
                String reason = refund_reason.getText().toString().trim();
                String intro = refund_intro.getText().toString().trim();
                
                // The reason is checked first, so when both fields are empty only the reason
                // prompt appears.
                if (!reason.equals("") && reason != null) {
                    if (!intro.equals("") && intro != null){
                        submit();
                    }else {
                        MyToast.show(this,"请输入退款说明");
                    }
                    
                }else {
                    MyToast.show(this,"请输入退款原因");
                }
                break;
            case R.id.refund_reason:
                showFilterPopWin();
                break;
            default:
                break;
        }
    }

    /**
     * 提交申请
     */
    private void submit() {
        ApiHttp apiHttp = new ApiHttp();
        // The order id is the only body parameter; the reason and explanation typed on this page
        // are not sent.
        apiHttp.put("id","" +id);
        apiHttp.PostByString("http://backend.example/index.php/api/order/sure-refund?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                MyToast.show(context, "申请退款成功！");
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务器连接失败!");
                Debug.e("--ImmediatePayActivity-->" + errors);
            }
        });
    }


    //顶部筛选按钮
    private void showFilterPopWin() {

        // A fixed list of three reasons. The picked position is ignored and only the chosen text
        // is written into refund_reason.
        List<String> data = new ArrayList<>();
        data.add("协商一致退款");
        data.add("服务与订单不符");
        data.add("乱收费");


        SinglePopWin popWin = new SinglePopWin.Builder(this, new SinglePopWin.OnPickedListener() {
            @Override
            public void onPickCompleted(int position, String desc) {
                refund_reason.setText(desc);
            }
        }).data(data)
                .build();
        popWin.showPopWin(this);

    }
}
