/*
 * Drives phone-number registration in two server steps: the code button checks the number, starts
 * a 60-second countdown thread and requests an SMS code, and the reply's token is kept in a field.
 * The submit button checks the inputs and sends that token with the code, phone, password and
 * device id. On success it posts the cached province and city for the new user, hands the phone
 * and password back to the caller through the activity result, and closes. Registration is blocked
 * until a code request has stored a non-empty token.
 */
package com.melmenia.lykj_button.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.UserLoginBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.HyUtil;

import java.util.HashMap;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.TimerButton;

public class RegisterActivity extends BaseActivity implements ApiCallback {

    EditText register_phone_num;
    EditText register_code;
    EditText register_psw;
    /**
     * Shows the remaining seconds; it is made unclickable during the countdown and clickable again
     * when the Timer reaches zero.
     */
    TimerButton register_getCode;
    private String pwd;
    private String phone;
    private String code;
    /**
     * Countdown thread for the code button; kept so that onDestroy can interrupt it.
     */
    private Timer timer;

    @Override
    public int initLayoutId() {
        return R.layout.act_regist;
    }

    @Override
    public void initView() {
        hideHeader();
        aCache = ACache.get(this);
        register_phone_num = (EditText) getView(R.id.register_phone_num);
        register_code = (EditText) getView(R.id.register_code);
        register_psw = (EditText) getView(R.id.register_psw);
        register_getCode = (TimerButton) getViewAndClick(R.id.register_getCode);
        getViewAndClick(R.id.iv_forget);
        getViewAndClick(R.id.bt_register_submit);
    }

    @Override
    public void initData() {
        // Falls back to an empty string so that UpdateAddress never sends a null province or city.
        if(aCache.getAsString("province") != null && !aCache.getAsString("province").equals("")){
            province = aCache.getAsString("province");
        }else {
            province = "";
        }
        if(aCache.getAsString("city") != null && !aCache.getAsString("city").equals("")){
            city = aCache.getAsString("city");
        }else {
            city = "";
        }
    }

    @Override
    public void requestData() {
        // Sends the token from the last code request rather than a login token, so it must run
        // only after RequestCode has succeeded.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("token", token);
        apiHttp.put("sms_code",code);
        apiHttp.put("phone", phone);
        apiHttp.put("password", pwd);
        apiHttp.put("service_type","1");
        // Service type and device id are sent together with the register call.
        apiHttp.put("service_token", HyUtil.getDeviceID(this));
        apiHttp.PostByString("http://api.example/index.php/api/auth/register", this);
    }


    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forget:
                //返回上个界面
                finish();
                break;
            case R.id.bt_register_submit:
                phone = register_phone_num.getText().toString().trim();
                code = register_code.getText().toString().trim();
                pwd = register_psw.getText().toString().trim();
                // Checks run in order and only the first failing one is shown: empty phone, bad
                // format, empty code, empty password, then no token.
                if (phone.equals("") || phone == null) {
                    MyToast.show(this, "请输入电话号码");
                } else if(!MyUtil.isPhone(phone)){
                    MyToast.show(context, "请输入正确的手机号码!");
                } else if (code.equals("") || code == null) {
                    MyToast.show(this, "请输入验证码");
                }  else if (pwd.equals("") || pwd == null) {
                    MyToast.show(this, "请输入密码");
                } else {
                    // The token is set only by a successful code request, so submitting before the
                    // code arrives, or after a null reply, shows the expired-code message and
                    // sends nothing.
                    if(token == null || token.equals("")){
                        MyToast.show(context,"验证码已过期，请重新获取!");
                    } else {
                        requestData();
                    }
                }
                break;

            case R.id.register_getCode:
                phone = register_phone_num.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    MyToast.show(this,"请输入电话号码");
                }else  if(!MyUtil.isPhone(phone)){
                    MyToast.show(context, "请输入正确的手机号码!");
                } else {
                    // The button is locked before the request is sent so it cannot be tapped
                    // twice; only the Timer unlocks it, even if the request fails.
                    register_getCode.setClickable(false);
                    register_getCode.setBackgroundResource(R.drawable.login_btn_gray_bg);
                    getAuthCodeTimer();
                    RequestCode();
                }
                break;

        }
    }

    HashMap<String,String> data;
    private ACache aCache;
    private String province;
    private String city;
    private String token;
    private void RequestCode(){
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByMap("http://api.example/index.php/api/auth/code?phone=" + phone,new ApiCallback(){
            @Override
            public void onApiSuccess(Object resultData) {
                // A null reply leaves any earlier token in place and only asks the user to retry
                // later.
                if(resultData == null){
                    MyToast.show(context,"请三分钟后重试！");
                } else {
                    // The reply is assumed to be a string map holding "token"; a missing key
                    // stores null, which later blocks submit.
                    data = (HashMap<String, String>) resultData;
                    token = data.get("token");
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context,"服务或网络异常！");
            }
        });
    }

    private void getAuthCodeTimer() { // 验证码倒计时
        // The label shows 60s at once; the Timer then counts down from 59.
        register_getCode.setText("60s");
        timer = new Timer();
        timer.start();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Interrupting makes the sleep throw, and the Timer returns without posting more UI
            // updates.
            timer.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onApiSuccess(Object resultData) {

        //注册成功
        MyToast.show(this, "注册成功！！");
        Gson gson = new Gson();
        // resultData is parsed as UserLoginBean; the new user's id and token from it feed the
        // address update.
        UserLoginBean bean = gson.fromJson(resultData.toString(),UserLoginBean.class);
        UpdateAddress(bean.getData().getUser().getId()+"",bean.getData().getToken());
        Intent intent = new Intent();
        intent.putExtra("phone",phone);
        intent.putExtra("password",pwd);
        // Result code 1 with the phone and password extras lets the calling screen fill in its
        // login fields.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onApiError(String errors) {
        // Only this exact server message is reported as an existing account; every other error
        // gets the generic network message.
        if(errors.equals("帐号已存在")){
            MyToast.show(this,"账号已存在！");
        } else {
            MyToast.show(context, "服务或网络异常！");
        }
    }

    /**
     * The token parameter hides the field, so this request sends the token from the register
     * reply, not the SMS token.
     */
    private void UpdateAddress(String userId,String token){
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("province_name",province);
        apiHttp.put("city_name",city);
        apiHttp.put("user_id",userId);
        apiHttp.put("token",token);
        // Runs in the background after finish(); its result is only logged.
        apiHttp.PostByString("http://api.example/index.php/api/im/update-tags",new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("更新成功~");
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("更新失败~" + errors);
            }
        });
    }

    /**
     * Sleeps one second before each update, so after 60 seconds the label has gone 59s, 58s … 0s,
     * and at 0 it is reset to the get-code text and made clickable again.
     */
    private class Timer extends Thread {
        @Override
        public void run() {
            for (int i = 59; i >= 0; i--) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                final int finalI = i;
                // UI changes are posted to the main thread because this loop runs on its own
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        register_getCode.setText(finalI + "s");
                        if (finalI == 0) {
                            register_getCode.setBackgroundResource(R.drawable.bt_register_backgruond);
                            register_getCode.setText(R.string.getVerificationCode);
                            register_getCode.setClickable(true);
                        }
                    }
                });

            }
        }
    }

    /**
     * easeui注册
     */
    private void easeUiRegister() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.Is_the_registered));
        pd.show();

        // createAccount blocks, so it runs on a new thread and both outcomes go back to the UI
        // thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // call method in SDK
                    EMClient.getInstance().createAccount(phone, pwd);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Dismissing the dialog is skipped when the activity is already
                            // finishing.
                            if (!RegisterActivity.this.isFinishing())
                                pd.dismiss();
                            Debug.e("--easeUI_register-->Successfully");
                            finish();
                        }
                    });
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!RegisterActivity.this.isFinishing())
                                pd.dismiss();
                            // Each of these error codes only chooses which message is logged;
                            // nothing is shown to the user.
                            int errorCode = e.getErrorCode();
                            if (errorCode == 2) {
                                Debug.e("--easeUI_register-->网络连接失败!");
                            } else if (errorCode == 203) {
                                Debug.e("--easeUI_register-->用户名已存在!");
                            } else if (errorCode == 202) {
                                Debug.e("--easeUI_register-->缺少权限!");
                            } else if (errorCode == 205) {
                                Debug.e("--easeUI_register-->非法用户名!");
                            } else {
                                Debug.e("--easeUI_register-->登陆失败!");
                            }
                        }
                    });
                }
            }
        }).start();
    }


}
