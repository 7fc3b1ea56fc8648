/*
 * Collects free-text feedback and posts it with the user's token when the header's right button is
 * tapped. onRightClick rejects empty or blank text with a toast; otherwise requestData sends it. A
 * successful post returns to MainActivity with flag "personCenter", and a failure shows an error
 * toast.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class Act_Mine_Feedback extends BaseActivity implements ApiCallback {
    @BindView(R.id.et_dec)
    EditText etDec;


    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__feedback;
    }

    @Override
    public void initView() {
        // Fills etDec. Binding must happen before onRightClick or requestData reads the field.
        ButterKnife.bind(this);
        setHeaderAndRight("意见反馈", R.string.supply);


    }



    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The text is trimmed here the same way as in the check in onRightClick.
        apiHttp.put("content", etDec.getText().toString().trim());
        apiHttp.put("token", ACache.get(this).getAsString("token"));

        apiHttp.PostByMap("http://api.example/index.php/api/user/feedback", this);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Whitespace-only input trims to an empty string and counts as empty.
        if (etDec.getText().toString().trim() == null || etDec.getText().toString().trim().equals("")) {
            MyToast.show(this,"请输入反馈信息！！");
        } else {
            requestData();
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        MyToast.show(this,"提交成功！");
        Intent intent = new Intent();
        intent.putExtra("flag", "personCenter");
        // Opens MainActivity through startActClear with the flag instead of just closing this
        // screen.
        startActClear(intent,MainActivity.class);

    }

    @Override
    public void onApiError(String errors) {
        MyToast.show(this,"服务或网络异常！");
    }
}
