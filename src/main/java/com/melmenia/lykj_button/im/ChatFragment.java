/*
 * Extends the EaseUI chat screen so each text, image and voice message is also reported to the
 * app's own chat service, while the SDK still sends it. Image and voice take two requests: the
 * file is uploaded first, and the returned uri and name are then posted as the message. It also
 * handles picked videos, files and mentions from activity results, and stamps outgoing messages
 * with the cached picture and name. Call flags are mapped to row types. History can be paged from
 * the service into the local conversation through the msg buffer, the timestamp cursor and the
 * index page counter.
 */
package com.melmenia.lykj_button.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiCallbackFiles;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;

/**
 * chat fragment, use an EaseChatFragment .
 */
@SuppressLint("validFragment")
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {


    /**
     * Request codes matched in onActivityResult; only these three are handled, and any other code
     * falls to default.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    /**
     * Row type values returned by CustomChatRowProvider for call messages; 0 is used for every
     * other message.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;


    /**
     * Only when true is the robot attribute added to outgoing messages.
     */
    private boolean isRobot;

    /**
     * Host activity, set by the one-argument constructor or from getActivity() in setUpView when
     * the no-argument constructor was used. The upload callbacks read the cache through it.
     */
    private Activity activity;
    /**
     * Bound to the looper of the thread that constructs the fragment; the send overrides post
     * their upload work to it.
     */
    private Handler handler = new Handler();

    /**
     * Lets the framework re-create the fragment; activity then stays null until setUpView fills
     * it.
     */
    public ChatFragment() {
    }

    public ChatFragment(Activity activity) {
        this.activity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        if (activity == null) {
            activity = getActivity();
        }

        setChatFragmentListener(this);
        // The back arrow finishes the host first when EasyUtils.isSingleActivity reports true,
        // then runs the fragment's own back handling.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(EasyUtils.isSingleActivity(getActivity())) {
                    activity.finish();
                }
                onBackPressed();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the SDK chat manager after the base teardown, so it stops
        // receiving message events.
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    protected void sendTextMessage(final String content) {
        // post only queues the upload for a later turn of the handler's looper, so
        // super.sendTextMessage below runs first and the SDK send never waits on the service.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Debug.e("----content-----" + content);
                // Null or empty text is not uploaded, but the SDK send below still runs for it.
                if (content != null && !content.equals("")) {
                    //给后台也上传一次
                    ApiHttp apiHttp = new ApiHttp();

                    apiHttp.put("from", ACache.get(getActivity()).getAsString("userId"));
                    apiHttp.put("to", toChatUsername);
                    apiHttp.put("data", content);
                    apiHttp.put("token", ACache.get(getActivity()).getAsString("token"));
                    // The outcome is only logged; a failed upload is not retried and does not
                    // change the SDK message.
                    apiHttp.PostByString("http://chat-service.example/index.php/api/im/send-msg", new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            Debug.e("消息发送成功！！");
                        }

                        @Override
                        public void onApiError(String errors) {
                            Debug.e("消息发送失败！！");
                        }
                    });
                }
            }
        });
        super.sendTextMessage(content);
    }

    @Override
    protected void sendImageMessage(final String imagePath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //@这里必须先上传图片文件
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("token", ACache.get(getActivity()).getAsString("token"));
                // Step one uploads the file to the temporary area. Only its success callback
                // starts step two, so after a failed upload the service never receives an image
                // message, while the SDK send below goes ahead regardless.
                apiHttp.PostFiles("http://chat-service.example/index.php/api/file/upload-temp", imagePath, new ApiCallbackFiles() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        Debug.e("-------图片文件上传-------" + resultData);
                        try {
                            // The upload reply must parse as a JSON object. optString gives "" for
                            // a missing "uri" or "name", so an incomplete reply still posts with
                            // empty fields, while a reply that is not JSON is logged and dropped.
                            JSONObject json = new JSONObject(resultData.toString());
                            ApiHttp api = new ApiHttp();
                            api.put("from", ACache.get(activity).getAsString("userId"));
                            api.put("to", toChatUsername);
                            api.put("file_path", json.optString("uri"));
                            api.put("file_name", json.optString("name"));
                            api.put("token", ACache.get(activity).getAsString("token"));
                            api.PostByString("http://chat-service.example/index.php/api/im/send-image", new ApiCallback() {
                                @Override
                                public void onApiSuccess(Object resultData) {
                                    Debug.e("消息发送成功！！");
                                }

                                @Override
                                public void onApiError(String errors) {
                                    Debug.e("消息发送失败！！" + errors);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onApiError(String errors) {
                        Debug.e("文件上传失败！");
                    }
                });
            }
        });
        super.sendImageMessage(imagePath);
    }

    @Override
    protected void sendVoiceMessage(final String filePath, final int length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //@这里必须先上传语音文件
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("token", ACache.get(getActivity()).getAsString("token"));
                // Same two-step flow as sendImageMessage, ending at the audio endpoint; the
                // recorded length is only passed to the SDK send.
                apiHttp.PostFiles("http://chat-service.example/index.php/api/file/upload-temp", filePath, new ApiCallbackFiles() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        Debug.e("-------语音文件上传-------" + resultData);
                        try {
                            JSONObject json = new JSONObject(resultData.toString());
                            ApiHttp api = new ApiHttp();
                            api.put("from", ACache.get(activity).getAsString("userId"));
                            api.put("to", toChatUsername);
                            api.put("file_path", json.optString("uri"));
                            api.put("file_name", json.optString("name"));
                            api.put("token", ACache.get(activity).getAsString("token"));
                            api.PostByString("http://chat-service.example/index.php/api/im/send-audio", new ApiCallback() {
                                @Override
                                public void onApiSuccess(Object resultData) {
                                    Debug.e("消息发送成功！！");
                                }

                                @Override
                                public void onApiError(String errors) {
                                    Debug.e("消息发送失败！！" + errors);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onApiError(String errors) {
                        Debug.e("文件上传失败！");
                    }
                });
            }
        });
        super.sendVoiceMessage(filePath, length);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VIDEO: //发送选中的视频
                    if (data != null) {
                        // The picker's "dur" extra defaults to 0 when missing.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file is named with the current time in milliseconds inside
                        // the SDK image directory, so repeated picks get distinct files.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                // createVideoThumbnail returns null for a video it cannot read;
                                // compress then throws, and the catch below turns that into a
                                // failure toast. The finally closes the stream either way.
                                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                fos.close();
                            }
                            // Reached only once the thumbnail is written, so the video is sent
                            // with that thumbnail path and the duration.
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.show(getActivity(), "视频发送失败！");
                        }

                    }
                    break;
                case REQUEST_CODE_SELECT_FILE: //发送选中的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        String username = data.getStringExtra("username");
                        inputAtUsername(username, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Adds the robot flag only when isRobot is set. The cached "img" and "name" values are
        // added only when non-empty, so missing cache entries leave those attributes unset.
        if (isRobot) {
            message.setAttribute("em_robot_message", isRobot);
        }
        String userPic = ACache.get(getActivity()).getAsString("img");
        if (!TextUtils.isEmpty(userPic)) {
            message.setAttribute("userPic", userPic);
        }
        String userName = ACache.get(getActivity()).getAsString("name");
        if (!TextUtils.isEmpty(userName)) {
            message.setAttribute("userName", userName);
        }
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        //handling when user click avatar
    }

    @Override
    public void onAvatarLongClick(String username) {
        //handling when user long click avatar
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，这里不做覆盖，如需覆盖，return true
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        //扩展菜单点击事件
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        //设置自定义chatrow提供者
        return new CustomChatRowProvider();
    }


    /**
     * Parsed history for one page; cleared after each import so the next page does not import the
     * same messages again.
     */
    List<EMMessage> msg = new ArrayList<>();
    /**
     * Paging cursor sent with each history request. It starts at "0" and is replaced by the first
     * record's timestamp on each non-empty page. Example: if page one's first record has timestamp
     * 5000, the next request sends timestamp=5000.
     */
    String timestamp = "0";
    /**
     * Page counter starting at 1. It picks the empty-page toast and decides whether the list jumps
     * to the last message, and it advances only after a page is processed.
     */
    int index = 1;

    private void requestHistory() {
        // A new Volley queue is built per call; the URL carries the cached user id, the peer id,
        // the timestamp cursor and the token.
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://chat-service.example/index.php/api/im/history?from=" + ACache.get(getActivity()).getAsString("userId") + "&to=" + toChatUsername + "&timestamp=" + timestamp + "&token=" + ACache.get(getActivity()).getAsString("token"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response---", response);
                        try {
                            JSONObject mJson = new JSONObject(response);
                            JSONArray mArray = mJson.optJSONArray("data");
                            // Missing or empty data: page one reports no records, and later pages
                            // report no more messages. Returning here leaves index and timestamp
                            // unchanged.
                            if (mArray == null || mArray.length() == 0) {
                                if (index == 1) {
                                    MyToast.show(getActivity(), "暂无消息记录！");
                                } else {
                                    MyToast.show(getActivity(), "没有更多消息了！");
                                }
                                return;
                            }
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObject = mArray.optJSONObject(i);
                                if (i == 0) {
                                    timestamp = "" + mObject.optLong("timestamp");
                                }
                                // A record is the user's own when its numeric "from", turned into
                                // a string, equals the cached userId; for example from 42 matches
                                // a cached "42". Own records become sent messages marked SUCCESS,
                                // and the rest become received messages. The cached userId must be
                                // present, or this comparison throws.
                                if (ACache.get(getActivity()).getAsString("userId").equals("" + mObject.optInt("from"))) {
                                    // Only type 0 records are turned into text messages; other
                                    // types add nothing to the page.
                                    if (mObject.optInt("type") == 0) {
                                        //自己发给别人的消息
                                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                        EMTextMessageBody txtBody = new EMTextMessageBody(mObject.optString("data"));
                                        message.addBody(txtBody);
                                        // created_at becomes the message time through
                                        // MyUtil.getStringToDate, and the server id becomes the
                                        // message id.
                                        message.setMsgTime(MyUtil.getStringToDate(getActivity(), mObject.optString("created_at")));
                                        message.setMsgId(mObject.optInt("id") + "");
                                        message.setTo(mObject.optInt("to") + "");
                                        message.setFrom(mObject.optInt("from") + "");
                                        message.setStatus(EMMessage.Status.SUCCESS);
                                        msg.add(message);
                                    } else if (mObject.optInt("type") == 2) {
                                    }
                                } else {
                                    //别人给自己发的消息
                                    if (mObject.optInt("type") == 0) {
                                        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                                        EMTextMessageBody txtBody = new EMTextMessageBody(mObject.optString("data"));
                                        message.addBody(txtBody);
                                        message.setMsgTime(MyUtil.getStringToDate(getActivity(), mObject.optString("created_at")));
                                        message.setMsgId(mObject.optInt("id") + "");
                                        message.setTo(mObject.optInt("to") + "");
                                        message.setFrom(mObject.optInt("from") + "");
                                        msg.add(message);
                                    } else if (mObject.optInt("type") == 2) {
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error stops parsing, but the messages parsed so far are still
                            // imported below.
                            e.printStackTrace();
                        }

                        // Imports into the SDK store, then inserts each message into the open
                        // conversation.
                        EMClient.getInstance().chatManager().importMessages(msg);
                        for (int i = 0; i < msg.size(); i++) {
                            conversation.insertMessage(msg.get(i));
                        }
                        // The first page jumps to the newest message; later pages refresh in
                        // place.
                        if (index == 1) {
                            messageList.refreshSelectLast();
                        } else {
                            messageList.refresh();
                        }
                        index++;
                        msg.clear();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; index and timestamp stay the same, so a later
                // call asks for the same page again.
                Log.e("error", error.toString());
            }
        });

        mQueue.add(stringRequest);
    }

    /**
     * Maps text messages flagged as calls to the four call row types; getCustomChatRow returns
     * null for every message.
     */
    final private class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Declared count of custom row types, larger than the four values used here.
            return 10;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                //语音通话类型
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // The voice flag is checked first, so a message carrying both flags gets a
                    // voice call type. Example: a received text message with is_voice_call true
                    // yields 2, and a sent one with only is_video_call true yields 3.
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    //视频通话类型
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                }
            }
            // Non-text messages and text without either flag map to 0.
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            return null;
        }

    }

}
