/*
 * Collects a title, a quote and a short description for taking an order and posts them, together
 * with the id passed in the starting intent. The right header action runs the checks and the
 * request. The description field also changes its own text size around each edit.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.MyToast;

/**
 * Registers itself as the TextWatcher of the description field.
 */
public class Act_Mine_Online_Order extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_Quotes)
    EditText etQuotes;
    @BindView(R.id.et_Description)
    EditText etDescription;
    @BindView(R.id.et_title)
    EditText etTitle;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__online__order;
    }

    @Override
    public void initView() {
        // Binding must run before the listener line below, because etDescription is only set by
        // ButterKnife.bind.
        ButterKnife.bind(this);
        setHeaderAndRight("我要接单", R.string.supply);
        etDescription.addTextChangedListener(this);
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
    public void onRightClick() {
        // Fields are checked in order (title, quote, description), and the first empty one after
        // trimming stops the submit with its own toast.
        super.onRightClick();
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            MyToast.show(context, "接单标题不能为空");
            return;
        }
        String quotes = etQuotes.getText().toString().trim();
        if (TextUtils.isEmpty(quotes)){
            MyToast.show(context, "报价不能为空");
            return;
        }
        String description = etDescription.getText().toString().trim();
        if (TextUtils.isEmpty(description)){
            MyToast.show(context, "简要概述不能为空");
            return;
        }
        ApiHttp apiHttp = new ApiHttp(context);
        // Sends -1 when the starting intent has no "id" extra.
        apiHttp.put("id", getIntent().getIntExtra("id",-1)+"");
        apiHttp.put("price", quotes);
        apiHttp.put("content", description);
        apiHttp.put("title", title);
        apiHttp.postToString("http://api.example/index.php/api/demand/book", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // Any success response counts as accepted: it shows the success toast and closes
                // the screen without reading the body.
                MyToast.show(context,"接单成功");
                finish();
            }

            @Override
            public void onError(String message) {
                Debug.e("----errors-->"+message);
                MyToast.show(context,message);
            }
        });
    }


    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Enlarges the description text to 17 just before each change.
        etDescription.setTextSize(17);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after onTextChanged, so the size settles at 14 after every edit.
        etDescription.setTextSize(14);
    }

}
