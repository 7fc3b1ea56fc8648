/*
 * Builds the chat tab by loading the current user's friend list from the server, registering each
 * friend as a contact, then requesting each friend's message history and turning it into
 * conversations. `requestData` starts one history request per friend through `addConversations`.
 * Each success or error callback calls `onConversationDone`, which counts completions in the
 * shared `doneCount`. Once every request has reported, or at once when there are no friends,
 * `showList` dismisses the progress dialog and attaches the conversation list child fragment. On
 * API 23 and above the load waits until `RequestPermission.locationPermission` reports success or
 * the request-code-101 permission result grants access.
 */
package com.melmenia.lykj_button.ui.fgt;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.gson.Gson;
import com.hyphenate.easeui.RequestPermission;
import com.hyphenate.easeui.domain.EaseUser;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.ImHistoryBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.common.MyApplication;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.im.db.UserDao;
import com.melmenia.lykj_button.im.fgt.ContactListFragment;
import com.melmenia.lykj_button.im.fgt.ConversationListFragment;
import com.melmenia.lykj_button.util.ImUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class ChatFgt extends BaseFragment{


    public ContactListFragment chatFgt;
    public ConversationListFragment listFragment;
    private String userId;
    /**
     * Number of history requests that have finished for the current friend list. It is reset to 0
     * in `requestData` and compared with the list size in `onConversationDone`.
     */
    private int doneCount;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_chat;
    }

    @Override
    public void initView() {
        hideHeader();
        chatFgt=new ContactListFragment();
        listFragment=new ConversationListFragment();
        // Cached user id. It forms the end of the friends URL and is the "from" side of every
        // history request.
        userId=ACache.get(getActivity()).getAsString("userId");
    }

    @Override
    public void initData() {
        // SDK_INT above 22 means API 23 or later. There the load waits on `askPermission`; older
        // versions load immediately.
        if(Build.VERSION.SDK_INT>22){
            askPermission();
        }else {
            showDialog();
            requestData();
        }
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp=new ApiHttp(context);
        apiHttp.getToString("http://media-api.example/index.php/api/im/friends/"+userId, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    // The friend array is read from `data.list` in the JSON response.
                    JSONArray jsonArray=new JSONObject(resultData.toString()).optJSONObject("data").optJSONArray("list");
                    List<EaseUser> users=new ArrayList<EaseUser>();
                    // The counter is cleared before any history request starts, so completions
                    // from an earlier load are not counted against this list.
                    doneCount=0;
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject object1=jsonArray.getJSONObject(i);
                        String id=object1.optString("id");
                        String nick=object1.optString("name");
                        String img=object1.optString("img");
                        EaseUser user=new EaseUser(id);
                        // Relative avatar paths get the API host prefixed; for example "/a.png"
                        // becomes host + "/a.png". Values already containing the host are kept as
                        // they are.
                        if(!img.contains("http://media-api.example")){
                            img="http://media-api.example"+img;
                        }
                        user.setNickname(nick);
                        EaseUser easeUser=new EaseUser(id);
                        easeUser.setAvatar(img);
                        easeUser.setNickname(nick);
                        // Each friend is put into `DemoHelper`'s contact map keyed by id, so a
                        // repeated id replaces the earlier entry. The same object is also
                        // collected for saving through `UserDao`.
                        DemoHelper.getInstance().getContactList().put(id, easeUser);
                        users.add(easeUser);

                        // The total list length is passed so that the completion counter knows how
                        // many callbacks to wait for.
                        addConversations(id,i,jsonArray.length());
                    }
                    // With an empty list no history callback will ever fire, so the conversation
                    // list is attached directly here.
                    if(jsonArray.length()==0){
                        dismissDialog();
                        getChildFragmentManager().beginTransaction().add(R.id.fly_container,listFragment).commit();
                    }
                    // Contacts are saved and marked synced right after the loop, while the
                    // asynchronous history requests may still be running.
                    UserDao dao=new UserDao(MyApplication.getInstance());
                    dao.saveContactList(users);
                    DemoHelper.getInstance().getModel().setContactSynced(true);
                    DemoHelper.getInstance().notifyContactsSyncListener(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the list is still shown, so the progress dialog does not
                    // stay open.
                    showList();
                }
            }

            @Override
            public void onError(String errors) {
                showList();
            }
        });
    }

    private void showList() {
        dismissDialog();
        getChildFragmentManager().beginTransaction().add(R.id.fly_container,listFragment).commit();
    }

    /**
     * Runs once per finished history request, whether it succeeded or failed. With 3 friends, the
     * third call raises `doneCount` to 3, which equals `size`, and the list is shown.
     */
    private void onConversationDone(int size) {
        doneCount++;
        if(doneCount==size){
            showList();
        }
    }

    private void addConversations(final String id, final int curI, final int size) {
        ApiHttp apiHttp=new ApiHttp(context);
        apiHttp.putUrl("from",userId);
        apiHttp.putUrl("to",id);
        apiHttp.putUrl("timestamp","");
        apiHttp.getToString("http://media-api.example/index.php/api/im/history", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // The history response is parsed with Gson. Its entries are handed to `ImUtil`
                // together with the peer id and the friend's index `curI`.
                ImHistoryBean bean=new Gson().fromJson(resultData.toString(),ImHistoryBean.class);
                List<ImHistoryBean.DataBean> data=bean.getData();
                ImUtil.setConversationData(data,userId,id,context,false,curI);
                onConversationDone(size);
            }

            @Override
            public void onError(String errors) {
                // A failed request still counts as done, so one failing friend cannot keep the
                // dialog open.
                onConversationDone(size);

            }
        });
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }



    // 申请定位权限，已授权则直接加载数据
    private void askPermission() {
        // If the permission is already granted, data loads immediately. Otherwise the outcome
        // arrives in `onRequestPermissionsResult` with code 101.
        if (RequestPermission.locationPermission(context, 101)) {
            showDialog();
            requestData();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 101 from `askPermission` is handled. A refusal shows a toast, and in that case
        // `requestData` is not run.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDialog();
                requestData();
            } else {
                MyToast.show(context, "权限被拒绝");
            }
        }
    }

}
