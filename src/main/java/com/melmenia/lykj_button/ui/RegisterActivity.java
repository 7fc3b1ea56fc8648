/*
 * Registers a new account by phone number in two round trips. A tap on the code button checks the
 * number, starts a 60-second countdown on a background thread and asks the server for an SMS code,
 * keeping the returned token. The submit button checks every field and that token, then posts the
 * registration. On success the first-login flag is cached, a second post sends the cached province
 * and city for the new user, and the activity finishes with result code 1 carrying phone and
 * password.
 */
package com.melmenia.lykj_button.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hyphenate.easeui.RequestPermission;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.jpush.Jpush;
import com.melmenia.lykj_button.util.HyUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.TimerButton;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements ApiCallback {
    private EditText register_phone_num, register_code, register_psw;//手机号,验证码，密码
    private TimerButton register_getCode;//获得验证码按钮
    private CheckBox checkBox;
    /**
     * Source of the province and city read in initData, and where first_login is written after a
     * successful registration.
     */
    private ACache aCache;
    /**
     * token comes from the SMS-code response and must be non-empty before submit is allowed;
     * phone, code and pwd are read again from the inputs on each tap.
     */
    private String token, phone, code, pwd;
    /**
     * Empty strings when nothing is cached, so the address update never sends null for them.
     */
    private String province,city;
    /**
     * Starts as the stored push registration id or "0"; submit replaces an empty value or "0" with
     * a fresh lookup.
     */
    private String deviceId;
    /**
     * Map from the last SMS-code response, from which token is taken.
     */
    HashMap<String, String> data;
    /**
     * Kept so onDestroy can interrupt the countdown.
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
        checkBox = (CheckBox) getView(R.id.check_box_register);
        getViewAndClick(R.id.register_agreement);
        getViewAndClick(R.id.iv_forget);
        getViewAndClick(R.id.bt_register_submit);
    }

    @Override
    public void initData() {
        // The default "0" marks that no id was stored; submit checks for exactly this value.
        deviceId=getSharedPreferences("jpush",MODE_PRIVATE).getString("jpushId","0");
        // A missing cache entry and an empty one are treated alike, for both province and city.
        if (aCache.getAsString("province") != null && !aCache.getAsString("province").equals("")) {
            province = aCache.getAsString("province");
        } else {
            province="";
        }
        if (aCache.getAsString("city") != null && !aCache.getAsString("city").equals("")) {
            city=aCache.getAsString("city");
        } else {
            city="";
        }

    }

    /**
     * Request code 103 must match the one checked in onRequestPermissionsResult, where the device
     * id is read once the user grants the permission.
     */
    private void askPermission() {
        if (RequestPermission.readPhonePermission(context, 103)) {
            deviceId = HyUtil.getDeviceID(this);
        }
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("token", token);
        apiHttp.put("sms_code", code);
        apiHttp.put("phone", phone);
        apiHttp.put("password", pwd);
        apiHttp.put("service_type", "1");
        apiHttp.put("service_token", deviceId);
        apiHttp.PostByString("http://app-server.example/index.php/api/auth/register", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forget://返回
                finish();
                break;
            // Checks run in order, and the first failure shows a toast and stops; the agreement
            // box and the token are checked only after all three inputs pass.
            case R.id.bt_register_submit://注册
                phone = register_phone_num.getText().toString().trim();
                code = register_code.getText().toString().trim();
                pwd = register_psw.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    MyToast.show(this, "请输入电话号码");
                    break;
                }
                if (!MyUtil.isPhone(phone)){
                    MyToast.show(context, "请输入正确的手机号码!");
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    MyToast.show(this, "请输入验证码");
                    break;
                }
                if(TextUtils.isEmpty(pwd)){
                    MyToast.show(this,"请输入密码");
                    break;
                }
    
                if (!checkBox.isChecked()) {
                    MyToast.show(context, "您未同意纽扣网服务协议");
                    break;
                }
                // token stays empty until a code request has succeeded, so registering without
                // first requesting a code is refused here.
                if (TextUtils.isEmpty(token)) {
                    MyToast.show(context, "验证码已过期，请重新获取!");
                    break;
                }
                // Falls back to the push library's registration id when none was stored.
                if (TextUtils.isEmpty(deviceId) || deviceId.equals("0")) {
                    deviceId = Jpush.getRegistrationId(context);
                }
                requestData();
                break;
            case R.id.register_getCode://获取验证码
                phone = register_phone_num.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    MyToast.show(this, "请输入电话号码");
                } else if(!MyUtil.isPhone(phone)){
                    MyToast.show(context, "请输入正确的手机号码!");
                } else {
                    // Disabling the button before the request blocks a second code request until
                    // the countdown reaches 0 and makes it clickable again.
                    register_getCode.setClickable(false);
                    register_getCode.setBackgroundResource(R.drawable.login_btn_gray_bg);
                    getAuthCodeTimer();
                    RequestCode();

                }
                break;
            case R.id.register_agreement://服务协议
                startAct(AgreementActivity.class);
                break;
        }
    }

    /**
     * Uses its own anonymous callback, so this reply never reaches the activity's registration
     * handlers. A null result means no code was issued and token keeps its old value; otherwise
     * the map's token replaces it.
     */
    private void RequestCode() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByMap("http://app-server.example/index.php/api/auth/code" + "?phone=" + phone, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("----->>>" + resultData);
                if (resultData == null) {
                    MyToast.show(context, "请三分钟后重试！");
                } else {
                    data = (HashMap) resultData;
                    token = data.get("token");
                }
            }

            @Override
            public void onApiError(String errors) {
                // Only this exact server message is shown as sent; any other error gets the
                // generic message.
                if (errors.equals("短信发送失败,请稍后重试")) {
                    MyToast.show(context, errors);
                } else {
                    MyToast.show(context, "服务或网络异常！");
                }
            }
        });

    }

    //验证码倒计时
    private void getAuthCodeTimer() {
        // Shows 60s at once; the thread then counts from 59 down to 0, one step per second.
        register_getCode.setText("60s");
        timer = new Timer();
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the thread from sleep and it returns, so it stops posting label
        // updates once the activity is destroyed.
        if (timer != null) {
            timer.interrupt();
        }
        super.onDestroy();
    }


    /**
     * Sleeps one second before each update, so the label goes 60s, 59s, and so on to 0s over 60
     * seconds; at 0 the background, label and clickability are restored. View changes go through
     * runOnUiThread because the loop runs off the UI thread.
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
                // Copied into a final local because the anonymous Runnable can only capture final
                // values.
                final int finalI = i;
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

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("----->>>" + resultData);
        MyToast.show(this, "注册成功！！");
        try {
            JSONObject data = new JSONObject(resultData.toString())
                    .getJSONObject("data");
            // A missing first_login reads as false and stores "0".
            if (data.optBoolean("first_login")) {// 标示是否是用户第一次登录
                aCache.put("first_login", "1");
            } else {
                aCache.put("first_login", "0");
            }
            JSONObject user = data.optJSONObject("user");
            // Sends the new user's id together with the token from this reply, not the SMS token.
            UpdateAddress(user.optInt("id")+"",data.optString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            intent.putExtra("password", pwd);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onApiError(String errors) {
        // Only this exact server message gets the account-exists toast; every other error gets the
        // generic one.
        if (errors.equals("帐号已存在")) {
            MyToast.show(this, "账号已存在！");
        } else {
            MyToast.show(context, "服务或网络异常！");
        }
    }
    //注册成功后进行地址更改
   private void UpdateAddress(String userId,String token){
       ApiHttp apiHttp=new ApiHttp();
       apiHttp.put("province_name",province);
       apiHttp.put("city_name",city);
       apiHttp.put("user_id",userId);
       apiHttp.put("token",token);
       apiHttp.PostByString("http://app-server.example/index.php/api/im/update-tags", new ApiCallback() {
           @Override
           public void onApiSuccess(Object resultData) {
               Debug.e("更新成功~");
           }

           @Override
           public void onApiError(String errors) {
               Debug.e("更新失败~"+errors);
           }
       });

   }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the device id is read; on a refusal deviceId keeps its value, and submit may
        // still fill it from the push library.
        if (requestCode == 103) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 同意
                deviceId = HyUtil.getDeviceID(this);
            } else {// 拒绝
                MyToast.show(this, "权限被拒绝");
            }
        }
    }
}
