/*
 * Lets the user take an order on a demand by entering a title, a price and content. The demand id
 * comes from the launching intent's "id" extra. The header's right button validates the three
 * fields, asks for confirmation, posts them with the cached token, and after success returns to
 * MainActivity with a "demand" flag.
 */
package com.melmenia.lykj_button.ui.activity.demand;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.ui.MainActivity;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class MineOrderActivity extends BaseActivity {

    EditText mine_order_edit_text, mine_order_title, mine_order_offer;
    TextView mine_order_text_num;

    /**
     * Stays -1 when the launching intent carries no "id" extra, and is posted as the string "-1"
     * in that case.
     */
    private int mDemandID = -1;

    @Override
    public int initLayoutId() {
        return R.layout.activity_mine_order;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.mine_order, R.string.supply);
        mine_order_edit_text = (EditText) getView(R.id.mine_order_edit_text);
        mine_order_text_num = (TextView) getView(R.id.mine_order_text_num);
        mine_order_title = (EditText) getView(R.id.mine_order_title);
        mine_order_offer = (EditText) getView(R.id.mine_order_offer);

        // The id is read in initView, so it is set before any submit can happen.
        mDemandID = getIntent().getIntExtra("id", -1);
    }

    @Override
    public void initData() {
        mine_order_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 100 after every change, for example "37/100".
                // The counter does not limit input.
                mine_order_text_num.setText(s.length() + "/100");
            }
        });
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick() {
        // The base handling runs first, then the submit flow.
        super.onRightClick();
        showCancelDialog();
    }

    /**
     * Fields are trimmed before checking, so whitespace-only input counts as empty. They are
     * checked in the order title, price, content, and only the first empty one is reported.
     */
    private void showCancelDialog() {
        final String title = mine_order_title.getText().toString().trim();
        final String price = mine_order_offer.getText().toString().trim();
        final String content = mine_order_edit_text.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            MyToast.show(context, "请输入接单标题!");
        } else if (TextUtils.isEmpty(price)) {
            MyToast.show(context, "请输入报价!");
        } else if (TextUtils.isEmpty(content)) {
            MyToast.show(context, "请输入接单内容!");
        } else {
            final CommonDialog dialog = new CommonDialog(MineOrderActivity.this, "是否提交？");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 提交接单
                     */
                    ApiHttp apiHttp = new ApiHttp();
                    // Every value is sent as a string form parameter, including the numeric demand
                    // id.
                    apiHttp.put("id", mDemandID + "");
                    apiHttp.put("title", title);
                    apiHttp.put("price", price);
                    apiHttp.put("content", content);
                    apiHttp.put("token", ACache.get(context).getAsString("token"));
                    apiHttp.PostByString("http://backend.example/index.php/api/demand/book", new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            // This inner dialog shadows the outer confirmation dialog. Its confirm
                            // button closes it and then starts MainActivity through startActClear
                            // with the "demand" flag.
                            final PromptDialog dialog = new PromptDialog(context, "您已接单，请等待需求方确认！");
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dialogDismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("flag", "demand");
                                    startActClear(intent, MainActivity.class);
                                }
                            });
                        }

                        @Override
                        public void onApiError(String errors) {
                            // The error text is only logged, and the user sees a generic message.
                            Debug.e("--------errors--------" + errors);
                            MyToast.show(context, "服务或网络异常！");
                        }
                    });
                    // The confirmation dialog closes as soon as the request is sent, before any
                    // reply arrives.
                    dialog.dialogDismiss();
                }
            });
        }

    }
}
