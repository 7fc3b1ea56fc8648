/*
 * Settings screen that shows the size of Glide's disk image cache, a push-notification switch and
 * the app version, and offers cache clearing and logout. The switch state is saved in ACache as
 * "open" or "close" and restored when the screen loads, and toggling it starts or stops JPush.
 * Logout clears every ACache entry, logs out of the Hyphenate IM client when it is logged in,
 * records the state in the "LoginStatus" shared preferences and opens LoginActivity through
 * startActClear.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.jpush.Jpush;
import com.melmenia.lykj_button.ui.LoginActivity;
import com.melmenia.lykj_button.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class Act_Mine_Set extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tag_img)
    CheckBox tagImg;
    @BindView(R.id.layout_cleared)
    RelativeLayout layoutCleared;
    @BindView(R.id.layout_about)
    RelativeLayout layoutAbout;
    @BindView(R.id.layout_outlogin)
    RelativeLayout layoutOutlogin;
    @BindView(R.id.tx_cooki)
    TextView txCooki;
    @BindView(R.id.tx_version)
    TextView txVersion;
    /**
     * Created with the activity on the main thread, so runnables posted from the IM callbacks run
     * on the UI thread.
     */
    Handler mHandler = new Handler();
    private ACache aCache;
    /**
     * Mirrors the switch state; set in onCheckedChanged and read by the click handler to pick its
     * toast.
     */
    private boolean flag;


    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static boolean isForeground = false;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__set;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        setHeader("设置");
        tagImg.setOnCheckedChangeListener(this);
        aCache = ACache.get(this);


    }

    @Override
    public void initData() {

        // Glide 磁盘缓存目录存在时计算总大小（MB）
        File mFile01 = new File(context.getCacheDir(), "image_manager_disk_cache");
        if (mFile01.exists()) {
            double value = FileUtil.getFileAllSize(mFile01.getAbsolutePath());
            // US symbols make sure the decimal separator is '.', so Double.valueOf can parse the
            // formatted text.
            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            // For example, 3670016 / 1048576 = 3.5, formatted as "3.50", parsed back to 3.5 and
            // shown as "3.5M".
            Double file = Double.valueOf(df.format(value / 1048576));
            txCooki.setText(file + "M");
        }

        // A missing or empty value leaves the box in its layout default state.
        if (aCache.getAsString("openJpush") != null && !aCache.getAsString("openJpush").equals("")) {
            if (aCache.getAsString("openJpush").equals("open")) {
                tagImg.setChecked(true);
            } else if (aCache.getAsString("openJpush").equals("close")) {
                tagImg.setChecked(false);
            }
        }

        txVersion.setText(aCache.getAsString("versionName"));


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

    @OnClick({R.id.tag_img, R.id.layout_cleared, R.id.layout_about, R.id.layout_outlogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tag_img:

                // A CompoundButton toggles its checked state before it dispatches the click, so
                // onCheckedChanged has already updated flag and the toast matches the new state.
                if (flag) {
                    MyToast.show(Act_Mine_Set.this, "打开了消息推送");
                } else {
                    MyToast.show(Act_Mine_Set.this, "关闭了消息推送");
                }
                break;
            case R.id.layout_cleared:
                //清理Glide 缓存
                cleanAll(context);
                // The label resets at once, although the disk clear finishes later on its own
                // thread.
                txCooki.setText("0.0M");
                MyToast.show(context,"清除缓存成功");
                break;
            case R.id.layout_outlogin:

                loginOut();

                break;

        }
    }

    private void loginOut() {
        // Clearing first removes the cached token and the saved switch state on every path,
        // including a failed IM logout.
        ACache.get(Act_Mine_Set.this).clear();
        if (DemoHelper.getInstance().isLoggedIn()) {

            // Passing true asks the IM SDK to unbind the device's push token as part of the
            // logout.
            EMClient.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {

                    Debug.e("环信退出成功");

                    SharedPreferences sharedPreferences = Act_Mine_Set.this.context.getSharedPreferences("LoginStatus", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Stores the IM client's state as read after logout, not a literal false.
                    editor.putBoolean("isLogin", DemoHelper.getInstance().isLoggedIn());
                    editor.apply();
                    Jpush.stopJPush(context);
                    mHandler.post(new Runnable() {
                        public void run() {
                            startActClear(LoginActivity.class);
                        }
                    });

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {

                    Debug.e("----环信退出失败---->>>" + code + "---->>" + message);
                    // A failed IM logout still shows a toast and goes to the login screen.
                    mHandler.post(new Runnable() {
                        public void run() {
                            MyToast.show(Act_Mine_Set.this, "退出登录失败");
                            startActClear(LoginActivity.class);
                        }
                    });
                }
            });
        } else {
            // With no IM session the flag is written as false directly and the login screen opens
            // at once.
            SharedPreferences sharedPreferences = context.getSharedPreferences("LoginStatus", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isLogin", false);
            editor.apply();
            startActClear(LoginActivity.class);
        }


    }



    /**
     * 清除所有Glide相关缓存
     */
    public static void cleanAll(Context context) {
        clearDiskCache(context);
        // Glide requires clearMemory to run on the main thread, so this part runs on the caller's
        // thread.
        Glide.get(context).clearMemory();
    }


    /**
     * 清除硬盘缓存
     */
    public static void clearDiskCache(final Context context) {
        // Glide's clearDiskCache must not run on the main thread, hence the new thread; this
        // method returns before the clear finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking initialises and resumes JPush, unchecking stops it, and both branches save
            // "open" or "close" so initData can restore the switch.
            Jpush.initJPush(Act_Mine_Set.this);
            Jpush.resumeJpush(Act_Mine_Set.this);
            aCache.put("openJpush", "open");
            flag = true;
        } else {
            Jpush.stopJPush(Act_Mine_Set.this);
            aCache.put("openJpush", "close");
            flag = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


}
