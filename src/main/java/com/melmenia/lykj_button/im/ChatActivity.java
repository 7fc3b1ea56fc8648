/*
 * Opens a one-to-one chat. It reads the peer id from the launching intent and fetches that peer's
 * name and avatar from the chat service. It then stores them in the local user table, the SDK
 * contact list and the contact database, and only after that adds the ChatFragment to the
 * container. Until the lookup succeeds no fragment exists, and a failed lookup only shows a toast.
 */
package com.melmenia.lykj_button.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.hyphenate.easeui.db.DBManager;
import com.hyphenate.easeui.db.IMUser;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.util.EasyUtils;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.HeaderNickBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.MyApplication;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.im.db.UserDao;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * 环信开发:
 * <p>
 * 操作步骤：
 * 1、从后台获取到聊天对象的昵称和头像
 * 2、保存到本地数据库，并加入环信的联系人列表
 * 3、然后启动ChatFragment进行聊天
 */
public class ChatActivity extends BaseActivity implements ApiCallback {

    public static ChatActivity activityInstance;
    private EaseChatFragment chatFragment;
    //聊天人Id，可能是群聊的id，也可能是个人的id
    private String toChatUsername;

    private String toChatUserNick;
    private String toChatUserImage;

    @Override
    public int initLayoutId() {
        return R.layout.act_chat;
    }

    @Override
    public void initView() {
        hideHeader();
        // Publishes this instance through the static field until onDestroy clears it. The
        // launching intent must carry extras with a "userId" string, or getExtras() returns null
        // and reading the id below throws.
        activityInstance = this;
        //获取到聊天人的id
        toChatUsername = getIntent().getExtras().getString("userId");
    }

    @Override
    public void initData() {
        //1、请求Id对应的名字和头像，
        showLoading();
        // The reply arrives in onApiSuccess or onApiError on this object; showLoading here is
        // paired with showCView in both callbacks.
        ApiHttp api = new ApiHttp();
        api.GetByString("http://chat-service.example/index.php/api/im/user-by-id/" + toChatUsername + "?token=" + ACache.get(context).getAsString("token"), this);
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
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // enter to another chat room
        String username = intent.getStringExtra("userId");
        // The same peer keeps this screen. Any other id, including a missing one that yields null,
        // finishes this instance and relaunches with the new intent.
        if (toChatUsername.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Before the lookup has produced a fragment, back behaves as in any activity.
        if (chatFragment == null) {
            super.onBackPressed();
            return;
        }
        chatFragment.onBackPressed();
        // After the fragment handles the back press, the activity is also finished when
        // EasyUtils.isSingleActivity reports true.
        if (EasyUtils.isSingleActivity(this)) {
            finish();
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        showCView();
        Debug.e(resultData);
        setData(resultData.toString());
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(context, "获取用户信息失败，请检查网络！");
    }

    public void setData(String resultData) {
        Gson gson = new Gson();
        HeaderNickBean nickBean = gson.fromJson(resultData, HeaderNickBean.class);
        toChatUserNick = nickBean.getData().getName();
        // Image paths that already contain the service host are kept; others get the host
        // prepended, so "/img/a.png" becomes the host followed by "/img/a.png".
        if (nickBean.getData().getImg().contains("http://chat-service.example")) {
            toChatUserImage = nickBean.getData().getImg();
        } else {
            toChatUserImage = "http://chat-service.example" + nickBean.getData().getImg();
        }
        //1、把聊天对象的信息保存到本地数据库
        IMUser mv=new IMUser(toChatUsername,toChatUserNick,toChatUserImage);
       DBManager.getInstance(this).add_DataBySql(mv, "user",toChatUsername);
        //2、把此用户加入到好友列表中，然后把页面放进去
        EaseUser easeUser = new EaseUser(toChatUsername);
        easeUser.setAvatar(toChatUserImage);
        easeUser.setNick(toChatUserNick);
        DemoHelper.getInstance().getContactList();
        DemoHelper.getInstance().contactList.put(toChatUsername, easeUser);
        //保存到联系人数据库
        UserDao userDao = new UserDao(MyApplication.getApp());
        List<EaseUser> easeUserList = new ArrayList<>();
        easeUserList.add(easeUser);
        userDao.saveContactList(easeUserList);
        DemoHelper.getInstance().getModel().setContactSynced(true);
        DemoHelper.getInstance().notifyContactsSyncListener(true);
        DemoHelper.getInstance().noitifyGroupSyncListeners(true);
        DemoHelper.getInstance().notifyBlackListSyncListener(true);


        // The fragment receives this activity through its constructor, so it can finish the
        // activity from its title bar.
        chatFragment = new ChatFragment(this);
        Bundle args = new Bundle();
        args.putInt("chatType", 1);
        args.putString("userId", toChatUsername);
        chatFragment.setArguments(args);
        // commitAllowingStateLoss lets the transaction go through even when the network callback
        // arrives after the activity state has been saved, where commit() would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commitAllowingStateLoss();
    }
}
