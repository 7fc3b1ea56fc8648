/*
 * Logs a user in by phone and password, then carries the session into the chat and push services.
 * requestData checks the fields and posts the credentials and push registration ID, with this
 * activity as the callback. onApiSuccess parses the reply into UserLoginBean, caches the token and
 * profile in ACache, uploads province and city, and switches the chat helper to the new user. A
 * background thread then either navigates at once or calls easeUiLogin, which logs into the chat
 * SDK and navigates. The fields firstLogin, userId, password and index are set on success and read
 * later by that thread and the chat callbacks.
 */
package com.melmenia.lykj_button.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.UserLoginBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.LoadingDialog;
import com.melmenia.lykj_button.im.db.DemoDBManager;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.jpush.Jpush;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Demand_Set;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements ApiCallback {

    private ACache aCache;
    private EditText et_userName;
    private EditText et_userPwd;
    private String userId;                            // 用户ID
    private boolean autoLogin = false;
    private LoadingDialog dialog;
    public static final int AUTH_INDEX = 101;
    private String pwd;                                // 密码
    private String phone;                              // 手机号
    private String password;
    private String versionName;                          // 版本名称
    private String province;                             // 省
    private String city;                                 // 市

    @Override
    public int initLayoutId() {
        // The version name is read from the package manager and stored under "versionName". On
        // NameNotFoundException nothing is cached, versionName stays null, and the layout id is
        // still returned.
        aCache = ACache.get(this);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo("com.melmenia.lykj_button", 0);
            versionName = pi.versionName;
            aCache.put("versionName",versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return R.layout.act_login;
    }

    @Override
    public void initView() {
        hideHeader();
        et_userName = getView(R.id.et_userName);            // 用户名
        et_userPwd = getView(R.id.et_userPwd);              // 登录密码
        getViewAndClick(R.id.bt_sign);                      // 登录
        getViewAndClick(R.id.iv_signig);                    // 忘记密码
        getViewAndClick(R.id.bt_sign_submit);               // 注册
    }

    @Override
    public void initData() {
        // One dialog serves the whole flow: requestData shows it, and onApiError or each
        // navigation branch dismisses it.
        dialog =  new LoadingDialog(context);
        // Extras "name" and "password" prefill the fields when present; absent extras leave the
        // layout defaults.
        if (getIntent().getStringExtra("name") != null) {
            et_userName.setText(getIntent().getStringExtra("name"));
        }
        if (getIntent().getStringExtra("password") != null) {
            et_userPwd.setText(getIntent().getStringExtra("password"));
        }
    }

    @Override
    public void requestData() {
        // Values are trimmed, so a whitespace-only phone or password counts as empty and only
        // shows the matching toast.
        phone = et_userName.getText().toString().trim();
        pwd = et_userPwd.getText().toString().trim();
        if (!phone.equals("") && phone != null) {
            if (!pwd.equals("") && pwd != null) {                               // 判断密码是否为空

                // Province and city fall back to fixed defaults when the cache holds null or "".
                // With an empty cache they become 四川省 and 成都市. They are not sent with the login
                // itself; UpdateAddress sends them after success.
                if ((aCache.getAsString("province") != null) && !aCache.getAsString("province").equals("")) {
                    province = aCache.getAsString("province");
                } else {
                    province = "四川省";
                }
                if ((aCache.getAsString("city") != null) && !aCache.getAsString("city").equals("")) {
                    city = aCache.getAsString("city");
                } else {
                    city = "成都市";
                }

                // "0" is the getString default and marks that no ID was saved in the "jpush"
                // preferences; only then is the ID fetched from Jpush.
                SharedPreferences jpushId = getSharedPreferences("jpush", Context.MODE_PRIVATE);
                JpushID = jpushId.getString("jpushId", "0");
                if (JpushID.equals("0")) {
                    JpushID = Jpush.getRegistrationId(context);
                }
                Debug.e("---JpushID------>>" + JpushID);
                dialog.show("正在登录...");
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("phone", phone);
                apiHttp.put("password", pwd);
                // service_type is a constant "1", and service_token carries the push registration
                // ID.
                apiHttp.put("service_type", "1");
                apiHttp.put("service_token", JpushID);
                // Passing this routes the response to onApiSuccess or onApiError below.
                apiHttp.PostByString("http://backend.example/index.php/api/auth/login", this);
            } else {
                MyToast.show(this, "请输入密码");
            }
        } else {
            MyToast.show(this, "请输入电话号码");
        }
    }

    // 上传省市信息
    //  province_name	city_name	user_id	token
    private void UpdateAddress(String userId, String tokenUpdate) {
        // Fire-and-forget: success and failure are only logged, and the login flow neither waits
        // for nor depends on this request.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("province_name", province);
        apiHttp.put("city_name", city);
        apiHttp.put("user_id", userId);
        apiHttp.put("token", tokenUpdate);
        apiHttp.PostByString("http://backend.example/index.php/api/im/update-tags", new ApiCallback() {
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

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Register and forgot-password share request code AUTH_INDEX; onActivityResult tells them
        // apart by resultCode.
        switch (v.getId()) {
            case R.id.bt_sign:                    // 登录操作
                 requestData();
                break;
            case R.id.bt_sign_submit://注册
                startActivityForResult(RegisterActivity.class, AUTH_INDEX);
                break;
            case R.id.iv_signig://忘记密码
                startActivityForResult(ForgetPasswordActivity.class, AUTH_INDEX);
                break;
        }
    }

    /**
     * firstLogin is set in onApiSuccess and read off the UI thread and in chat callbacks. index
     * counts chat login attempts for the single retry.
     */
    private String firstLogin;
    private String JpushID; //极光推送ID
    private int index;

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("------>>>" + resultData);
        Gson gson = new Gson();
        // The response text must match UserLoginBean's shape; getData() and getUser() are
        // dereferenced without checks below.
        UserLoginBean loginBean = gson.fromJson(resultData.toString(), UserLoginBean.class);


        // A missing first_login entry becomes "", so the later equals("1") checks compare against
        // a non-null value.
        firstLogin = aCache.getAsString("first_login");
        if (firstLogin == null) {
            firstLogin = "";
        }
        int user_id = loginBean.getData().getUser().getId();
        // Keys token, userId, password, name, img and real are written here; the password stored
        // is the one the server returns.
        aCache.put("token", loginBean.getData().getToken());
        aCache.put("userId", "" + user_id); //获取ID
        Debug.e("------userId----->" + user_id);
        aCache.put("password", loginBean.getData().getUser().getPassword());//获取密码
        aCache.put("name", loginBean.getData().getUser().getName());//获取用户名称
        aCache.put("img", loginBean.getData().getUser().getImg());     // 获取用户头像
        aCache.put("real", "" + loginBean.getData().getUser().getIs_real());//实名认证标记
        // A verified user (is_real == 1) also gets store set to "2"; other values leave store
        // untouched.
        if(loginBean.getData().getUser().getIs_real()==1){
            aCache.put("store","2");
        }

        // userId and password are kept in fields because the background thread passes them to
        // easeUiLogin.
        userId = "" + user_id;
        password = loginBean.getData().getUser().getPassword();
        // The address upload uses the province and city chosen in requestData and the token just
        // received.
        UpdateAddress("" + user_id, loginBean.getData().getToken());
        // The chat database is closed before the current user name is switched to the new userId.
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(userId);

        // If the LoginStatus preference isLogin is already true, chat login is skipped and
        // navigation uses flag "home"; otherwise easeUiLogin runs. The dialog dismissal is posted
        // to the UI thread.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPre = getSharedPreferences("LoginStatus", 0);
                if (sharedPre.getBoolean("isLogin", false)) {
                    autoLogin = true;
                    //跳转到第一次登陆
                    if (firstLogin.equals("1")) {
                        startAct(new Intent().putExtra("index", "firstLogin"), Act_Mine_Demand_Set.class);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("flag", "home");
                        startAct(intent, MainActivity.class);
                    }
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                    finish();
                } else {
                    easeUiLogin(userId, password); // 采用环信聊天登录
                }
            }
        });
        mThread.start();

    }

    @Override
    public void onApiError(String errors) {
        Debug.e("------errors-----" + errors);
        // Only these two exact server messages are shown verbatim; any other error shows a generic
        // network message. The dialog is dismissed in every branch.
        if (errors.equals("信息填写有误,请检查后重试")) {
            MyToast.show(this, errors);
        } else if (errors.equals("帐号不存在或被禁用")) {
            MyToast.show(this, errors);
        } else {
            MyToast.show(context, "服务或网络异常！");
        }
        dialog.dismiss();
    }

    private void easeUiLogin(final String id, final String password) {
        // Each call increments index. First call: index 1, and a failure retries. Second call:
        // index 2, and a failure stops retrying and navigates anyway.
        index++;
        EMClient.getInstance().login(id, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Debug.e("----easeUI_Login-->onSuccess");
                SharedPreferences sharedPre = getSharedPreferences("LoginStatus", 0);
                SharedPreferences.Editor editor = sharedPre.edit();
                // isLogin is saved from DemoHelper's own state, so a later onApiSuccess can skip
                // chat login. Phone and password are taken from the edit fields, not from the
                // server reply.
                editor.putBoolean("isLogin", DemoHelper.getInstance().isLoggedIn());
                editor.putString("phone", et_userName.getText().toString().trim());
                editor.putString("password", et_userPwd.getText().toString().trim());
                editor.apply();
                //恢复推送
                Jpush.resumeJpush(context);
                //  登陆成功
                EMClient.getInstance().groupManager().loadAllGroups();
                // Groups and conversations are loaded into the chat SDK before the next screen
                // opens.
                EMClient.getInstance().chatManager().loadAllConversations();
                // After chat login, a first login (firstLogin "1") opens demand setup with index
                // "firstLogin"; otherwise MainActivity opens with flag "demand".
                if (firstLogin.equals("1")) {
                    startAct(new Intent().putExtra("index", "firstLogin"), Act_Mine_Demand_Set.class);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("flag", "demand");
                    startAct(intent, MainActivity.class);
                }
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
                Debug.e("--easeUi_Login-->onProgress");
            }

            @Override
            public void onError(int code, String message) {
                Debug.e("----easeUi_Login-->onError:" + code);
                Debug.e("----easeUi_Login-->onError:" + message);
                // With index 1, a single retry is made using the same id and password.
                if (index == 1) {
                    easeUiLogin(id, password);
                } else {
                    // After the retry fails, the app still navigates as on success, and the toast
                    // reports the chat server failure.
                    if (firstLogin.equals("1")) {
                        startAct(new Intent().putExtra("index", "firstLogin"), Act_Mine_Demand_Set.class);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("flag", "demand");
                        startAct(intent, MainActivity.class);
                    }
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            MyToast.show(context, "聊天服务器登录失败！请检查网络！");
                        }
                    });
                    finish();
                }
            }
        });
    }

    /**
     * 注册或找回密码返回后回填手机号和密码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data is ignored. Result codes 1 (registration) and 2 (password recovery) under
        // AUTH_INDEX both refill phone and password; other codes change nothing. The superclass is
        // called in every case.
        if (data != null) {
            if (requestCode == AUTH_INDEX && resultCode == 1) {          // 登录注册成功
                et_userName.setText(data.getStringExtra("phone"));       // 手机号
                et_userPwd.setText(data.getStringExtra("password"));     // 密码
            } else if (requestCode == AUTH_INDEX && resultCode == 2) {   // 完成找回密码
                et_userName.setText(data.getStringExtra("phone"));
                et_userPwd.setText(data.getStringExtra("password"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
