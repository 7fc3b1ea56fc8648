/*
 * Screen that resets an account password in two steps: verify a phone number by SMS code, then
 * submit the new password. The code button checks the phone, locks itself, starts a 60-second
 * countdown thread and asks the server for a code. The server's reply stores a token in a field.
 * The submit button checks phone, code, password and that token, then posts all of them with the
 * device ID. On success the phone and new password go back to the caller with result code 2, and
 * the activity closes. The phone and token fields carry state between the two clicks and the
 * asynchronous callbacks.
 */
package com.melmenia.lykj_button.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.HyUtil;

import java.util.HashMap;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.TimerButton;

public class ForgetPasswordActivity extends BaseActivity implements ApiCallback {
    TimerButton forget_button_code;

    EditText forget_phone;
    EditText forget_code;
    EditText forget_pwd;

    private String phone;
    private String code;
    private String pwd;
    /**
     * Set only by the code request's success callback. Submit refuses while it is null or empty,
     * so a code must be requested first.
     */
    private String token;
    HashMap<String, String> data;
    /**
     * Countdown thread for the code button. It is kept so onDestroy can interrupt it.
     */
    private Timer timer;

    @Override
    public int initLayoutId() {
        return R.layout.act_passvord;
    }


    @Override
    public void initView() {
        hideHeader();
        forget_button_code = (TimerButton) getViewAndClick(R.id.forget_button_code);
        forget_phone = (EditText) getView(R.id.forget_phone);
        forget_code = (EditText) getView(R.id.forget_code);
        forget_pwd = (EditText) getView(R.id.forget_pwd);
        getViewAndClick(R.id.iv_forget);

        getViewAndClick(R.id.bt_register_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        // Reached only from the submit branch, after every field and the token have passed their
        // checks. It reuses the values captured at that click.
        ApiHttp http = new ApiHttp();
        http.put("token", token);
        http.put("sms_code", code);
        http.put("phone", phone);
        http.put("password", pwd);
        http.put("service_type", "1");
        http.put("service_token", HyUtil.getDeviceID(this));
        http.PostByString("http://film-api.example/index.php/api/auth/change-password", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forget:
                finish();
                break;
            case R.id.forget_button_code:
                phone = forget_phone.getText().toString().trim();

                if (phone.equals("") || phone == null) {
                    MyToast.show(this, "请输入电话号码");
                    break;
                }

                // A non-empty but badly formed number is rejected here, before the button is
                // locked or any request is sent.
                if (!MyUtil.isPhone(phone)) {
                    MyToast.show(context, "请输入正确的手机号码!");
                    break;
                }

                // The button is locked before the request goes out and is unlocked only by the
                // countdown reaching zero. A failed or rejected request therefore still blocks a
                // new one for the full countdown.
                forget_button_code.setClickable(false);
                forget_button_code.setBackgroundResource(R.drawable.login_btn_gray_bg);
                getAuthCodeTimer();
                RequestCode();

                break;

            case R.id.bt_register_submit:
                phone = forget_phone.getText().toString().trim();
                code = forget_code.getText().toString().trim();
                pwd = forget_pwd.getText().toString().trim();

                if (phone.equals("") || phone == null) {
                    MyToast.show(this, "请输入电话号码");
                    break;
                }
                if (code.equals("") || code == null) {
                    MyToast.show(this, "请输入验证码");
                    break;
                }
                if (pwd.equals("") || pwd == null) {
                    MyToast.show(this, "请输入密码");
                    break;
                }

                // Checked after the three input fields, so an empty field message takes precedence
                // over the expired-code message.
                if (token == null || token.equals("")) {
                    MyToast.show(context, "验证码已过期，请重新获取!");
                    break;
                }
                requestData();
                break;
        }
    }

    private void RequestCode() {
        ApiHttp http = new ApiHttp();
        // A null result shows the retry-later message and leaves the token unchanged. Otherwise
        // the result is read as a string map.
        http.GetByMap("http://film-api.example/index.php/api/auth/code?phone=" + phone, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("----->>>" + resultData);
                if (resultData == null) {
                    MyToast.show(context, "请三分钟后重试！");
                } else {
                    data = (HashMap<String, String>) resultData;
                    // Replaces any earlier token. If the map has no "token" entry, the token
                    // becomes null and submit will refuse.
                    token = data.get("token");
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("-----errors-----" + errors);
            }
        });
    }

    private void getAuthCodeTimer() {
        // Shows "60s" at once; the thread then shows 59s down to 0s, one step per second.
        forget_button_code.setText("60s");
        timer = new Timer();
        timer.start();
    }

    /**
     * Counts the code button down once per second and re-enables it at zero.
     */
    private class Timer extends Thread {
        @Override
        public void run() {
            // Starts at 59 and runs while i is at least 0, which gives 60 one-second ticks. The
            // label reaches "0s" after 60 seconds, and that same tick restores the button.
            int i = 59;
            while (i >= 0) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop without restoring the button. This is used only
                    // when the screen is being destroyed.
                    return;
                }
                // A final copy is needed so the anonymous Runnable can capture this tick's value.
                final int finalI = i;
                // View changes are posted to the UI thread, because this loop runs on its own
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        forget_button_code.setText(finalI + "s");
                        if (finalI == 0) {
                            forget_button_code.setBackgroundResource(R.drawable.bt_register_backgruond);
                            forget_button_code.setText(R.string.getVerificationCode);
                            forget_button_code.setClickable(true);
                        }
                    }
                });
                i--;
            }
        }
    }

    /**
     * Called for the change-password post only; the code request uses its own anonymous callback.
     */
    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("------>" + resultData);
        MyToast.show(this, "找回密码成功");
        Intent i = new Intent();
        i.putExtra("phone", phone);
        i.putExtra("password", pwd);
        Debug.e("-----phone-----" + phone);
        // The caller receives result code 2 with "phone" and "password" extras holding the values
        // just submitted.
        this.setResult(2, i);
        finish();
    }

    @Override
    public void onApiError(String errors) {
        Debug.e("访问失败！！！");
        MyToast.show(this, "访问失败，请重试！");
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Stops the countdown so it does not post view updates after the screen is gone.
            timer.interrupt();
        }
        super.onDestroy();
    }
}
