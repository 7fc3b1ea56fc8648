/*
 * Handles a password reset in two steps. A code request checks the phone number, locks the code
 * button, starts a 60-second countdown thread and asks the server for an SMS code; the reply's
 * token is stored in a field. Submit rereads phone, code and password, and needs that token and a
 * push registration id before requestData posts the change. The phone, token and deviceId fields
 * are shared by the click handler, the callbacks and requestData. On success the activity returns
 * phone and password to its caller with result code 2 and closes.
 */
package com.melmenia.lykj_button.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.jpush.Jpush;

import java.util.HashMap;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.TimerButton;

public class ForgetPasswordActivity extends BaseActivity implements ApiCallback {
    private TimerButton forget_button_code;
    private EditText forget_phone, forget_code, forget_pwd;
    /**
     * phone, code and pwd are reread from the inputs on each click. token is set by the code
     * request's callback and deviceId by initData; requestData reads all of them.
     */
    private String deviceId, token, phone, pwd, code;
    HashMap<String, String> data;
    /**
     * Countdown thread started by each code request and interrupted in onDestroy.
     */
    private Timer timer;

    @Override
    public int initLayoutId() {
        return R.layout.act_passvord;
    }

    @Override
    public void initView() {
        hideHeader();
        // Only the code button, the back icon and the submit button are sent to onViewClick; the
        // text fields are only read.
        forget_button_code = (TimerButton) getViewAndClick(R.id.forget_button_code);
        forget_phone = (EditText) getView(R.id.forget_phone);
        forget_code = (EditText) getView(R.id.forget_code);
        forget_pwd = (EditText) getView(R.id.forget_pwd);

        getViewAndClick(R.id.iv_forget);
        getViewAndClick(R.id.bt_register_submit);

    }

    @Override
    public void initData() {
        // 读取保存的极光推送注册id
        SharedPreferences jpush = getSharedPreferences("jpush", MODE_PRIVATE);
        // "0" is the fallback when no push id was saved; the submit branch treats it the same as
        // an empty id.
        deviceId = jpush.getString("jpushId", "0");
    }

    @Override
    public void requestData() {
        // Sends the values gathered by the submit branch, with service_type always "1". The
        // activity itself receives the reply in onApiSuccess or onApiError.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("token", token);
        apiHttp.put("sms_code", code);
        apiHttp.put("phone", phone);
        apiHttp.put("password", pwd);
        apiHttp.put("service_type", "1");
        apiHttp.put("service_token", deviceId);
        apiHttp.PostByString("http://api.example/index.php/api/auth/change-password", this);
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
            case R.id.forget_button_code:// 获取验证码 获得验证码和token
                phone = forget_phone.getText().toString().trim();
                if (phone.equals("") || phone == null) {
                    MyToast.show(this, "请输入电话号码");
                    return;
                }
                if (!MyUtil.isPhone(phone)) {
                    MyToast.show(context, "请输入正确的手机号码!");
                    return;
                }
                // The button is disabled before the request goes out so a second tap cannot start
                // a second countdown; the Timer enables it again at 0.
                forget_button_code.setClickable(false);
                forget_button_code.setBackgroundResource(R.drawable.login_btn_gray_bg);// 更换背景颜色，禁止再次点击
                getAuthCodeTimer();
                // The token arrives asynchronously, so a submit made before the reply comes in
                // hits the expired-code check.
                RequestCode();
                break;
            case R.id.bt_register_submit:
                phone = forget_phone.getText().toString().trim();
                code = forget_code.getText().toString().trim();
                pwd = forget_pwd.getText().toString().trim();
                if (phone.equals("") || phone == null) {
                    MyToast.show(this, "请输入电话号码");
                    return;
                }
                if (code.equals("") || code == null) {
                    MyToast.show(this, "请输入验证码");
                    return;
                }
                if (pwd.equals("") || pwd == null) {
                    MyToast.show(this, "请输入密码");
                    return;
                }

                // token stays null until a code request succeeds, including when the server
                // replies with no data.
                if (token == null || token.equals("")) {
                    MyToast.show(context, "验证码已过期，请重新获取!");
                    return;
                }

                // An empty id or the "0" fallback means no id was saved, so the current one is
                // fetched from Jpush.
                if (TextUtils.isEmpty(deviceId) || deviceId.equals("0")) {
                    deviceId = Jpush.getRegistrationId(context);
                }
                requestData();
                break;
        }
    }

    private void RequestCode() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByMap("http://api.example/index.php/api/auth/code?phone=" + phone, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                // A null result leaves token as it was and shows a retry-later toast.
                if (resultData == null) {
                    MyToast.show(context, "请三分钟后重试！");
                } else {
                    // The result is cast to a string map; its token is sent back with the SMS code
                    // in the change-password request.
                    data = (HashMap<String, String>) resultData;
                    token = data.get("token");
                }
            }

            @Override
            public void onApiError(String errors) {
                // Only this exact server message is shown as it is; any other error gets the
                // generic service/network toast.
                if (errors.equals("短信发送失败,请稍后重试")) {
                    MyToast.show(context, errors);
                } else {
                    MyToast.show(context, "服务或网络异常！");
                }
            }
        });
    }

    /**
     * 获取验证码 倒计时处理
     */

    private void getAuthCodeTimer() {
        // Shows 60s at once; the thread then counts from 59 down to 0, one step a second, so the
        // button stays locked for about 60 seconds.
        forget_button_code.setText("60s");
        timer = new Timer();
        timer.start();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Interrupting the thread wakes its sleep, which ends run(), so no more UI updates are
            // posted to a destroyed activity.
            timer.interrupt();
        }
        super.onDestroy();
    }

    private class Timer extends Thread {


        @Override
        public void run() {
            for (int i = 59; i >= 0; i--) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                // Copied into a final local so the UI runnable sees this step's value.
                final int finalI = i;
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        forget_button_code.setText(finalI + "s");
                        // At 0 the button gets back its normal background, its text and its
                        // clickability.
                        if (finalI == 0) {
                            forget_button_code.setBackgroundResource(R.drawable.bt_register_backgruond);
                            forget_button_code.setText(R.string.getVerificationCode);
                            forget_button_code.setClickable(true);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onApiSuccess(Object resultData) {
        // Any success reply counts as a finished reset; the reply body is not inspected.
        MyToast.show(this, "找回密码成功");
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("password", pwd);
        // Result code 2, with phone and password as extras, hands the new credentials back to the
        // starting activity.
        setResult(2, intent);
        finish();
    }

    @Override
    public void onApiError(String errors) {
        MyToast.show(context, "服务或网络异常！");
    }
}
