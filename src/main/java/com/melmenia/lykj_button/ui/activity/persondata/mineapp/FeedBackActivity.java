/*
 * Sends user feedback. Tapping the button checks the trimmed text; if it is not empty, requestData
 * posts it together with the cached token. On success a toast is shown and the screen closes. On
 * failure a toast is shown and the text stays, so the user can try again. Nothing is loaded when
 * the screen opens.
 */
package com.melmenia.lykj_button.ui.activity.persondata.mineapp;

import android.view.View;
import android.widget.EditText;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class FeedBackActivity extends BaseActivity implements ApiCallback {

    EditText editText;
    @Override
    public int initLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.suggestion, 0);
        editText = (EditText) getView(R.id.feed_back_text);

        getViewAndClick(R.id.feed_back_btn);
    }

    @Override
    public void initData() {
    }

    @Override
    public void requestData() {
        ApiHttp  apiHttp = new ApiHttp();
        // The text is read again at send time and trimmed the same way as in the check in
        // onViewClick, so the server never gets leading or trailing spaces.
        apiHttp.put("content",editText.getText().toString().trim());
        apiHttp.put("token",ACache.get(this).getAsString("token"));
        apiHttp.PostByMap("http://movieapp.example/index.php/api/user/feedback",this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.feed_back_btn:
                // Because of trim, input made only of spaces such as "   " counts as empty and
                // shows the prompt toast instead of sending a request.
                if (editText.getText().toString().trim() == null || editText.getText().toString().trim().equals("")) {
                    MyToast.show(this,"请输入反馈信息！！");
                } else {
                    requestData();
                }
                break;
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("-------->>>>"+resultData);
        MyToast.show(this,"提交成功");
        finish();
    }

    @Override
    public void onApiError(String errors) {
        MyToast.show(this,"提交失败！！");
    }
}
