/*
 * Launch screen that decides where the app starts. On creation it reads the installed version,
 * checks the coarse location permission, and starts a single location fix that fills the province
 * and city fields. After a three-second delay, a Handler message chooses the next screen. It opens
 * the splash screen if the stored version differs from the installed one. It auto-logs in if the
 * stored login flag is set, and otherwise opens the login screen. Auto-login uses the phone and
 * password saved in preferences, caches the returned user data, sends the province and city to the
 * server, and opens the main screen. On failure it clears the cache, signs out of the chat client
 * if signed in, and opens the login screen.
 */
package com.melmenia.lykj_button.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.UserLoginBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.maptool.LocationServer;
import com.melmenia.lykj_button.maptool.MapLocationCallback;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class LoadActivity extends BaseActivity {

    /**
     * The installed versionCode. It stays 0 if the package lookup fails.
     */
    private int version;
    private Handler handler;
    private boolean autoLogin = false;
    private LocationServer locationClientServer;
    private String province;
    private String city;
    /**
     * Read from the "jpush" preferences with "0" as the default. It is sent as service_token at
     * login.
     */
    private String JpushID;
    private static final int REQUEST_LOCATION = 110;
    private String versionName;
    private ACache aCache;

    @Override
    public int initLayoutId() {
        // Package info is read here, for the hard-coded package name, before the layout id is
        // returned. A NameNotFoundException leaves version at 0 and caches no versionName.
        aCache = ACache.get(this);
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                    "com.melmenia.lykj_button", 0);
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
        // Location starts only when permission is already granted, or later from
        // onRequestPermissionsResult if the user grants it.
        testPermission();
        JpushID = getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("jpushId", "0");
        hideHeader();
        startHandler();
    }

    private void startHandler() {
        // Created on the thread running initView. Messages from the sleeper thread in initData are
        // therefore handled here, not on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The isFinishing check stops a late message from opening another screen after
                // this one is closing.
                if (msg.what == 1 && !isFinishing()) {
                    int reading = getSharedPreferences("first", Context.MODE_PRIVATE).getInt("version", 0);
                    // Preference "version" in "first" defaults to 0. For example, a stored 0
                    // against an installed version 12 goes to the splash screen; equal values fall
                    // through to the login check.
                    if (reading != version) {
                        startAct(SplashActivity.class);
                        finish();
                    } else if (getSharedPreferences("LoginStatus", Context.MODE_PRIVATE).getBoolean("isLogin", false)) {
                        Login();
                    } else {
                        startAct(LoginActivity.class);
                        finish();
                    }
                }
            }
        };

    }

    /**
     * Posts the located province and city for the given user. The outcome is only logged and does
     * not affect navigation.
     */
    private void UpdateAddress(String id, String token) {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("province_name", province);
        apiHttp.put("city_name", city);
        apiHttp.put("user_id", id);
        apiHttp.put("token", token);
        apiHttp.PostByString("http://film-api.example/index.php/api/im/update-tags", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("更新成功~");
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("更新失败~");
            }
        });
    }

    private void Login() {

        // The location fix may not have arrived within the three-second delay, or permission may
        // be denied. In those cases both fields are still null and are sent as empty strings.
        if (province == null) {
            province = "";
        }
        if (city == null) {
            city = "";
        }

        SharedPreferences sharedPreferences = getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
        ApiHttp http = new ApiHttp();
        // A missing stored phone or password is sent as "0".
        http.put("phone", sharedPreferences.getString("phone", "0"));
        http.put("password", sharedPreferences.getString("password", "0"));
        http.put("service_type", "1");
        http.put("service_token", JpushID);
        http.PostByString("http://film-api.example/index.php/api/auth/login", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Gson gson = new Gson();
                // The result's string form is parsed as JSON into UserLoginBean. Its token, user
                // id, name, image and real flag are then cached under fixed ACache keys for other
                // screens.
                UserLoginBean userLoginBean = gson.fromJson(resultData.toString(), UserLoginBean.class);
                aCache.put("token", userLoginBean.getData().getToken());
                aCache.put("userId", userLoginBean.getData().getUser().getId() + "");
                aCache.put("name", userLoginBean.getData().getUser().getName());
                aCache.put("img", userLoginBean.getData().getUser().getImg());
                aCache.put("real", userLoginBean.getData().getUser().getIs_real() + "");
                // Fired without waiting. The main screen opens right away, whatever the result of
                // this update.
                UpdateAddress(userLoginBean.getData().getUser().getId() + "", userLoginBean.getData().getToken());

                Intent i = new Intent();
                i.putExtra("flag", "home");
                startAct(i, MainActivity.class);
                finish();
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务或网络异常,请重新登录！");
                // The whole ACache is cleared, including the versionName and location stored
                // earlier in this activity.
                ACache.get(context).clear();
                if (DemoHelper.getInstance().isLoggedIn()) {
                    EMClient.getInstance().logout(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            Debug.e("环信退出成功");
                            SharedPreferences sharedPreferences = context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Writes the chat helper's login state as read after logout. This flag
                            // is what the next launch checks to decide on auto-login.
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
                // Navigation does not wait for the chat logout callback, which may finish after
                // this activity is gone.
                startAct(LoginActivity.class);
                finish();
            }
        });
    }


    @Override
    public void initData() {
        // Waits three seconds on a background thread, then sends message 1. If interrupted, it
        // logs the exception and sends the message early.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        });
        // Marked daemon so this waiting thread does not keep the JVM alive by itself.
        thread.setDaemon(true);
        thread.start();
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
        JPushInterface.onResume(this);
        if (autoLogin) {

        }
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }


    /**
     * Both branches request the same permission with REQUEST_LOCATION. When the user refused
     * before, the first branch also shows a toast.
     */
    private void testPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Debug.e("没有权限");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
                MyToast.show(this, "我需要权限才能定位");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            }
        } else {
            location();
        }
    }

    private void location() {
        locationClientServer = new LocationServer(this);
        // The single location request is issued from a worker thread. Its success callback writes
        // province and city, which Login reads later and replaces with "" if still null.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                locationClientServer.setOnceLocation(new MapLocationCallback() {
                    @Override
                    public void locationSuccess(AMapLocation loc) {
                        Debug.e("----------LoadActivity----------" + loc.getAddress() + "------loc.getProvince()----" + loc.getProvince() + "-----loc.getCity()----" + loc.getCity());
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
        });
        mThread.setDaemon(true);
        mThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // An empty grantResults array, as when the request is cancelled, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    location();
                } else {
                    MyToast.show(this, "权限被拒绝");
                }
            }
            break;
        }
    }
}
