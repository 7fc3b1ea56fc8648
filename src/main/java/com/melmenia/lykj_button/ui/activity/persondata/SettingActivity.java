/*
 * Settings screen that shows the cached version name and cache size, toggles push messages and
 * manual image loading, clears cached images and logs out. Both toggles save "open" or "close" in
 * ACache, and initData restores them on entry. Push toggling goes through onCheckedChanged, which
 * calls the Jpush helpers. Logout wipes ACache, signs out of the chat client when it reports a
 * login, and always ends at LoginActivity. Two Handlers move work back to the main thread: one for
 * the logout callbacks and one to finish the cache-clear delay.
 */
package com.melmenia.lykj_button.ui.activity.persondata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.jpush.Jpush;
import com.melmenia.lykj_button.ui.LoginActivity;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.bitmap.FinalBitmap;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.ACacheSize;
import ralnozo.apisdk.util.MyToast;

/**
 * 设置 界面
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    TextView about;
    TextView size;
    CheckBox mJpush;
    CheckBox loadImage;
    /**
     * Used to post the logout callbacks' toast and navigation to the main thread.
     */
    Handler mHandler = new Handler();
    /**
     * Mirrors the push checkbox; onCheckedChanged sets it before the click handler reads it.
     */
    boolean flag;
    boolean isImage;
    ACache aCache;
    /**
     * Receives the single message sent after the two-second delay in clearCache, then dismisses
     * loading and shows the success toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showCView();
            MyToast.show(SettingActivity.this, "清空缓存成功");
        }
    };
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    @Override
    public int initLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {

        initHeaderBack(R.string.system_settings_title, 0);
        getViewAndClick(R.id.clear_cache);
        getViewAndClick(R.id.push_message);
        getViewAndClick(R.id.system_exit);
        about = (TextView) getView(R.id.about);
        size = (TextView) getView(R.id.size);
        // The push checkbox uses this activity as its checked listener, so the setChecked calls in
        // initData also start or stop the push service.
        mJpush = (CheckBox) getViewAndClick(R.id.push_message);
        mJpush.setOnCheckedChangeListener(this);
        // This listener is attached in updateUI, after initData restores the checked state, so
        // restoring does not write the cache again.
        loadImage = (CheckBox) getViewAndClick(R.id.loadImage);
        aCache = ACache.get(this);


    }

    @Override
    public void initData() {

        // Shows whatever string is cached under versionName, or nothing if it is absent.
        about.setText(aCache.getAsString("versionName"));
        size.setText(ACacheSize.getTotalCacheSize(context));

        // A missing, empty or unknown value leaves the checkbox at its layout default.
        if (aCache.getAsString("openJpush") != null && !aCache.getAsString("openJpush").equals("")) {
            if (aCache.getAsString("openJpush").equals("open")) {

                mJpush.setChecked(true);
            } else if (aCache.getAsString("openJpush").equals("close")) {

                mJpush.setChecked(false);
            }
        }
        if (aCache.getAsString("isImage") != null && !aCache.getAsString("isImage").equals("")){

            if (aCache.getAsString("isImage").equals("open")){
                loadImage.setChecked(true);
            }else if (aCache.getAsString("isImage").equals("close")){
                loadImage.setChecked(false);
            }

        }

        updateUI();
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

        /**
         * 图片手动加载
         */
        loadImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){

                    aCache.put("isImage","open");
                    isImage = true;
                }else {

                    aCache.put("isImage","close");
                    isImage = false;
                }

            }
        });


    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {

            case R.id.push_message:
                // A CheckBox toggles and fires onCheckedChanged before its click listener runs, so
                // flag already holds the new state here.
                if (flag) {

                    MyToast.show(this, "打开了消息推送");


                } else {

                    MyToast.show(this, "关闭了消息推送");
                }
                break;
            case R.id.loadImage:

                // isImage changes only through the listener added in updateUI, so this toast
                // follows the last toggle made on this screen.
                if (isImage){
                    MyToast.show(this, "打开了手动加载图片");
                }else {
                    MyToast.show(this, "关闭了手动加载图片");
                }


                break;
            case R.id.clear_cache:

                clearCache();
                break;
            case R.id.system_exit:
                // Wipes every ACache entry, including the token and both saved toggles, before the
                // chat logout starts.
                ACache.get(this).clear();

                //判断是否环信登录
                if (DemoHelper.getInstance().isLoggedIn()){
                    //环信退出登录
                    EMClient.getInstance().logout(true, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            Debug.e("环信退出成功");

                            //保存当前登录状态
                            SharedPreferences sp = context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // Saves whatever isLoggedIn reports after logout, so the next start
                            // can read the login state.
                            editor.putBoolean("isLogin", DemoHelper.getInstance().isLoggedIn());
                            editor.apply();

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    MyToast.show(context,"退出登录成功");
                                    startActClear(LoginActivity.class);
                                }
                            });

                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {

                            Debug.e("环信退出失败==>>>" + code + "---->>" + message);

                            // Both the success and error paths end at LoginActivity, so a failed
                            // chat logout still leaves the app signed out locally.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    MyToast.show(context,"环信退出失败");
                                    startActClear(LoginActivity.class);
                                }
                            });
                        }
                    });
                }else {
                    MyToast.show(context,"退出登录成功");
                    startActClear(LoginActivity.class);
                }

                break;
        }

    }

    /**
     * 清空缓存
     */
    private void clearCache() {

        // Only the image cache is cleared; the label is reset to "0M" at once instead of being
        // recomputed.
        FinalBitmap.create(this).clearCache();

        size.setText("0M");
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The two-second pause keeps the loading view visible; if the thread is
                    // interrupted, no message is sent and the loading stays.
                    Thread.sleep(2000);
                    Message message = handler.obtainMessage();
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            // When checked, the push service is initialised and resumed and the choice is saved as
            // open. When unchecked, it is stopped and saved as close, which initData reads on the
            // next visit.
            Jpush.initJPush(this);
            Jpush.resumeJpush(this);
            aCache.put("openJpush", "open");
            flag = true;
        } else {
            Jpush.stopJPush(this);
            aCache.put("openJpush", "close");
            flag = false;
        }


    }
}
