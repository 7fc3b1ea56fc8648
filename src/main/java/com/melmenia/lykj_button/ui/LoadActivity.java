/*
 * Acts as the launch screen. For a VIEW link it reads the query: user_phone sends credentials to
 * the login screen, and known detail types open their screen when a cached token exists, or the
 * login screen when none does. Any other start runs the default launch. That launch checks the
 * server version, and each path except accepting the update sends handler message 1. Message 1
 * schedules message 2 two seconds later, and message 2 picks the splash screen, auto-login or the
 * login screen. Auto-login posts the saved credentials, caches the user data, sends the located
 * province and city, and logs into the chat client with one retry before opening MainActivity.
 */
package com.melmenia.lykj_button.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.RequestPermission;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.UserLoginBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.UpdateVersionDialog;
import com.melmenia.lykj_button.im.db.DemoDBManager;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.jpush.Jpush;
import com.melmenia.lykj_button.maptool.LocationServer;
import com.melmenia.lykj_button.maptool.MapLocationCallback;
import com.melmenia.lykj_button.ui.activity.plus.ClassDetailAct;
import com.melmenia.lykj_button.ui.activity.plus.NewActivity_Detail;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.ui.fgt.fgt_demand.DemandDetailAct;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class LoadActivity extends BaseActivity {
    /**
     * Created only by startHandler. Message 1 means the version check is done; message 2 means it
     * is time to leave the launch screen.
     */
    private Handler handler;
    private ACache aCache;
    private String JpushID;// 设备id
    private LocationServer locationClientServer;
    /**
     * Filled by the location callback; Login falls back to fixed values while they are still
     * empty.
     */
    private String province, city;
    private boolean autoLogin = false;
    /**
     * Counts chat login attempts so that easeUiLogin retries exactly once.
     */
    private int index = 0;
    /**
     * Installed versionCode, compared with the server's version_num and with the version saved in
     * the "first" preferences. It stays 0 if the package lookup fails.
     */
    private int version;
    private String versionName;

    @Override
    public int initLayoutId() {
        // The cache and the version fields are set up here because the launch logic later in the
        // activity reads them.
        aCache = ACache.get(this);
        try {
            // Looks the package up by a fixed name; if that name is not installed, the exception
            // leaves version at 0 and versionName null.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.melmenia.lykj_button", 0);
            version = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            aCache.put("versionName", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return R.layout.activity_load;
    }


    @Override
    public void initView() {
        /* ----------------------------- 外部链接跳转 ----------------------------- */
        Intent intent = getIntent();
        String action = intent.getAction();
        // 当前界面被隐式 调用时取得Uri对象的要传递的数据
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // A token cached by an earlier login counts as logged in; without one, every
                // detail link opens the login screen instead.
                String token = ACache.get(context).getAsString("token");
                String host = uri.getHost();
                String dataString = intent.getDataString();
                String path = uri.getPath();
                String queryString = uri.getQuery();
                String name = uri.getQueryParameter("user_phone");
                String password = uri.getQueryParameter("user_password");
                String type = uri.getQueryParameter("type");
                String id = uri.getQueryParameter("id");
                String share = uri.getQueryParameter("share");
                Debug.e("Robin", "host:" + host);
                Debug.e("Robin", "dataString:" + dataString);
                Debug.e("Robin", "path:" + path);
                Debug.e("Robin", "queryString:" + queryString);
                Debug.e("Robin", "name:" + name);
                Debug.e("Robin", "type:" + type);
                Debug.e("Robin", "id:" + id);
                // A user_phone parameter wins over type: the credentials go to LoginActivity as
                // name and password.
                if (name != null) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("name", name);
                    intent1.putExtra("password", password);
                    startAct(intent1, LoginActivity.class);
                    finish();
                } else if ("service-detail".equals(type) && isNumericId(id)) {
                    // 表示服务详情
                    if (token == null) {
                        Intent intent1 = new Intent();
                        startAct(intent1, LoginActivity.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("name", "item");
                        intent1.putExtra("id", Integer.parseInt(id));
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, ShopWebAct.class);
                        finish();
                    }
                } else if ("example-detail".equals(type) && isNumericId(id)) {
                    // 表示案例详情
                    if (token == null) {
                        Intent intent1 = new Intent();
                        startAct(intent1, LoginActivity.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("name", "case");
                        intent1.putExtra("id", Integer.parseInt(id));
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, ShopWebAct.class);
                        finish();
                    }
                } else if ("demand-detail".equals(type) && isNumericId(id)) {
                    // 表示需求详情
                    if (token == null) {
                        Intent intent1 = new Intent();
                        startAct(intent1, LoginActivity.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("name", "case");
                        intent1.putExtra("id", Integer.parseInt(id));
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, DemandDetailAct.class);
                        finish();
                    }
                } else if ("education-detail".equals(type)) {
                    // 表示教育详情
                    if (token == null) {
                        Intent intent1 = new Intent();
                        startAct(intent1, LoginActivity.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("id", id + "");
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, ClassDetailAct.class);
                        finish();
                    }
                } else if ("article".equals(type)) {
                    // 表示文章详情
                    if (token == null) {
                        Intent intent1 = new Intent();
                        startAct(intent1, LoginActivity.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("id", id + "");
                        intent1.putExtra("share", share);
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, NewActivity_Detail.class);
                        finish();
                    }

                } else {
                    // An unknown type or a bad id is handled like a normal launch.
                    startDefaultLaunch();
                }
            } else {
                startDefaultLaunch();
            }
        } else {
            startDefaultLaunch();
        }
    }

    private void startDefaultLaunch() {
        // startHandler must run before updateVersion, because the version callbacks send their
        // messages through handler.
        hideHeader();
        startHandler();// 开启handler 2s后跳转
        updateVersion();// 检测更新
        testPermission();// 有定位权限时定位一次
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-digit or out-of-int-range
     * text, so each of those returns false; "-7" returns true.
     */
    private static boolean isNumericId(String id) {
        try {
            Integer.parseInt(id);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void updateVersion() {
        ApiHttp apiHttp = new ApiHttp();
        // The cached token is appended as text, so without a login the query carries "null". Every
        // outcome except accepting the update sends message 1.
        apiHttp.GetByString("http://api.example/index.php/api/check-version?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData.toString());
                    final JSONObject data = jsonObject.optJSONObject("data");
                    // A missing data or record object leaves nothing to compare, so the launch
                    // goes on.
                    final JSONObject record = data == null ? null : data.optJSONObject("record");
                    if (record == null) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    final String apkUrl = record.optString("uri");
                    // optInt gives 0 when version_num is absent, and 0 never exceeds version, so a
                    // missing field never brings up the prompt.
                    final int version_num = record.optInt("version_num");
                    // Example: server 12 against installed 11 opens the dialog; 11 or lower goes
                    // straight on.
                    if (version_num > version) {// 有新版本时提示更新
                        final UpdateVersionDialog dialog = new UpdateVersionDialog(context, "检测到新版本，是否更新？");
                        dialog.setTvYesListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the download address in another app. No message is sent
                                // here, so the launch flow does not move on from this path.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("http://api.example" + apkUrl);
                                intent.setData(content_url);
                                startActivity(intent);
                                dialog.dialogDismiss();
                            }
                        });
                        dialog.setTvNoListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dialogDismiss();
                                // Declining goes back to the normal two-second launch.
                                handler.sendEmptyMessage(1);
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("------errors------" + errors);
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 开启启动页
     */
    private void startHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 1 only schedules message 2 two seconds later, so the launch screen stays
                // at least that long after the version check.
                if (msg.what == 1) {
                    handler.sendEmptyMessageDelayed(2, 2000);
                } else if (msg.what == 2 && !isFinishing() && !isDestroyed()) {
                    SharedPreferences sp = getSharedPreferences("first",
                            MODE_PRIVATE);
                    // A stored version that differs from the installed versionCode (0 when never
                    // stored) opens SplashActivity; e.g. stored 0 and installed 5 shows the
                    // splash.
                    if (sp.getInt("version", 0) != version) {
                        startAct(SplashActivity.class);
                        finish();
                    } else {
                        SharedPreferences spStatus = getSharedPreferences("LoginStatus", MODE_PRIVATE);
                        Boolean key = spStatus.getBoolean("isLogin", false);
                        // The saved account is logged in automatically only when the stored login
                        // flag is true.
                        if (key) {
                            Login();//登录
                        } else {
                            startAct(LoginActivity.class);
                            finish();
                        }
                    }
                }
                return true;
            }
        });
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the JPush lifecycle in step with this activity, paired with onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * Sends the located (or default) province and city for the user; the result is only logged.
     */
    private void UpdateAddress(String user_id, String token) {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("province_name", province);
        apiHttp.put("city_name", city);
        apiHttp.put("user_id", user_id);
        apiHttp.put("token", token);
        apiHttp.PostByString("http://api.example/index.php/api/im/update-tags", new ApiCallback() {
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

    /* --------------- 自动登录 --------------------*/
    private void Login() {
        // Location runs on its own thread, so if it has not reported yet the fixed province and
        // city are sent.
        if (TextUtils.isEmpty(province)) {
            province = "四川省";
        }
        if (TextUtils.isEmpty(city)) {
            city = "成都市";
        }
        JpushID = getSharedPreferences("jpush", MODE_PRIVATE).getString("jpushId", "0");
        // "0" marks a missing saved push id and is replaced by the live registration id.
        if (JpushID.equals("0")) {
            JpushID = Jpush.getRegistrationId(context);
        }
        SharedPreferences sp = getSharedPreferences("LoginStatus",
                MODE_PRIVATE);
        ApiHttp apiHttp = new ApiHttp();
        // Credentials come from the LoginStatus preferences, with "0" when a value is absent.
        apiHttp.put("phone", sp.getString("phone", "0"));
        final String password = sp.getString("password", "0");
        apiHttp.put("password", password);
        apiHttp.put("service_type", "1");
        apiHttp.put("service_token", JpushID);
        apiHttp.PostByString("http://api.example/index.php/api/auth/login", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Gson gson = new Gson();
                final UserLoginBean userData = gson.fromJson(
                        resultData.toString(), UserLoginBean.class);
                // Gson maps the reply onto UserLoginBean; token, user id, name, password, image
                // and real-name flag are cached for other screens and for later launches.
                String token = userData.getData().getToken();
                // 保存登录相关数据
                aCache.put("token", token);
                final String user_id = userData.getData().getUser().getId() + "";
                aCache.put("userId", user_id);
                final String name = userData.getData().getUser().getName();
                aCache.put("name", name);
                // The chat login uses this password from the server reply, not the one in
                // preferences.
                final String userPwd = userData.getData().getUser().getPassword();
                aCache.put("password", userPwd);
                aCache.put("img", userData.getData().getUser().getImg());
                aCache.put("real", userData.getData().getUser().getIs_real() + "");
                // 更新地址信息
                UpdateAddress(user_id, userData.getData().getToken());

                // If the chat client is not logged in, its DB is closed and the user name set
                // before logging in on a background thread; otherwise the app goes straight to
                // MainActivity.
                if (!DemoHelper.getInstance().isLoggedIn()) {// 判断是否登录环信
                    // 关闭DB
                    DemoDBManager.getInstance().closeDB();
                    // 设置全局的UserName
                    DemoHelper.getInstance().setCurrentUserName(user_id);
                    // 登录环信
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            easeUiLogin(user_id, userPwd);
                        }
                    }).start();
                } else if (!isFinishing()) {
                    Jpush.resumeJpush(context);
                    Intent intent = new Intent();
                    intent.putExtra("flag", "demand");
                    startAct(intent, MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务或网络异常,请重新登录！");
                // Clearing the whole cache drops the token, so later links route to the login
                // screen.
                ACache.get(context).clear();

                // 踢出环信
                if (DemoHelper.getInstance().isLoggedIn()) {
                    // 退出环信
                    EMClient.getInstance().logout(true, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            Debug.e("环信退出成功");
                            SharedPreferences spStatus = context.getSharedPreferences("LoginStatus", MODE_PRIVATE);
                            SharedPreferences.Editor editor = spStatus.edit();
                            editor.putBoolean("isLogin", DemoHelper.getInstance().isLoggedIn());
                            editor.apply();
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            Debug.e("环信退出失败==>>>" + code + "---->>" + message);
                        }
                    });
                }
                // Opening the login screen does not wait for the logout callback.
                startAct(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * 查看权限
     */
    private void testPermission() {
        // Request code 102 matches the check in onRequestPermissionsResult; when this call returns
        // true, the location is taken right away.
        if (RequestPermission.locationPermission(context, 102)) {//定位权限
            location();
        }
    }

    private void location() {
        // A new LocationServer is made on each call, and the one-shot request is made off the main
        // thread.
        locationClientServer = new LocationServer(this);
        // 定位城市
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationClientServer.setOnceLocation(new MapLocationCallback() {
                    @Override
                    public void locationSuccess(AMapLocation loc) {
                        Debug.e("----------LoadActivity----------" +
                                loc.getAddress()
                                + "\n------loc.getProvince()----"
                                + loc.getProvince()
                                + "\n-----loc.getCity()----"
                                + loc.getCity());
                        // Kept both in fields for Login and in the cache for other screens.
                        province = loc.getProvince();
                        city = loc.getCity();
                        aCache.put("province", loc.getProvince());
                        aCache.put("city", loc.getCity());
                    }

                    @Override
                    public void locationFail(String message) {
                        Debug.e("定位失败------");
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102){
            // Only the first grant result is checked, so location runs only when that one
            // permission was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              location();
            } else {
                MyToast.show(this, "权限被拒绝");
            }
        }
    }


    /**
     * 环信的登陆
     */
    private void easeUiLogin(final String user_id, final String userPwd) {
        // Counts attempts across the retry: the first call makes index 1 and the retry makes it 2.
        index++;
        EMClient.getInstance().login(user_id, userPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // On success, push is resumed and the chat groups and conversations are loaded
                // before the main screen opens.
                Jpush.resumeJpush(context);
                EMClient.getInstance().groupManager()
                        .loadAllGroups();
                EMClient.getInstance().chatManager()
                        .loadAllConversations();
                // Skips navigation if the screen is already closing.
                if (isFinishing()) return;
                Intent intent = new Intent();
                intent.putExtra("flag", "demand");
                startAct(intent, MainActivity.class);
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
                // Example: the first failure sees index 1 and retries; the retry raises index to
                // 2, so a second failure gives up.
                if (index == 1) {
                    easeUiLogin(user_id, userPwd);
                } else {
                    SharedPreferences spStatus = context.getSharedPreferences("LoginStatus", MODE_PRIVATE);
                    SharedPreferences.Editor editor = spStatus.edit();
                    // Saves the chat client's current login state as the isLogin flag, which
                    // decides whether the next launch tries auto-login.
                    editor.putBoolean("isLogin", DemoHelper.getInstance().isLoggedIn());
                    editor.apply();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startAct(LoginActivity.class);
                            finish();
                            MyToast.show(context, "聊天服务器登录失败！请检查网络！");
                        }
                    });
                }
            }
        });
    }

}
