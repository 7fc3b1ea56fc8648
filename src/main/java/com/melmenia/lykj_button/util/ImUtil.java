/*
 * Helpers for chat history and chat avatars. setConversationData turns server history records into
 * local chat messages. Text entries are built at once, image entries are first saved to a file,
 * and voice entries are first downloaded. setChat then stamps each message with sender, receiver,
 * time, direction and delivered state and inserts it into the conversation. getAmrDuration gives
 * voice messages a length in seconds by walking frame headers in the file. updateImAvatar fetches
 * a user's image path, loads it with Glide and passes the PNG bytes to a background thread that
 * uploads them and refreshes the current user's profile.
 */
package com.melmenia.lykj_button.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.melmenia.lykj_button.bean.ImHistoryBean;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.MyUtil;

public class ImUtil {

    /**
     *  获取音频的时长
     */
    public static int getAmrDuration(File file) throws IOException {
        // Starts at -1, so a file walked to its end with no failed read yields frameCount*20 - 1
        // before the division.
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            // Reading starts at byte offset 6, and the fallback estimate below subtracts the same
            // 6 bytes.
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                // A read fails when pos lands exactly on length. duration then becomes (length -
                // 6) / 650 before the frames are added; for example, length 1306 gives 1300 / 650
                // = 2.
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Bits 3 to 6 of the header byte, masked with 0x0F, always give an index from 0 to
                // 15 inside the 16-entry table. That entry plus one byte for the header itself is
                // the step to the next header.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            duration += frameCount * 20;
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        // Integer division plus one returns at least 1. For example, 100 frames and a clean end
        // give (-1 + 2000) / 1000 + 1 = 2.
        return (int) (duration / 1000 + 1);
    }

    /**
     *  设置会话的聊天内容
     */
    public static void setConversationData(final List<ImHistoryBean.DataBean> data, final String userId, final String to,final Context context, boolean isLoad, final int curI) {
        if (MyUtil.isEmpty(data)) return;

        // The third argument asks the chat manager to create the conversation with to if it does
        // not exist yet.
        final EMConversation conversation = EMClient.getInstance().chatManager().getConversation( to, EMConversation.EMConversationType.Chat, true);

        // Without isLoad, history is imported only into an empty conversation, so a second call
        // does not insert the same records again.
        if (conversation.getAllMsgCount() > 0 && !isLoad) return;

        // The avatar sync runs only on a call that is not a load and has curI 0.
        if (!isLoad && curI ==0) updateImAvatar(context, userId);  // 同步头像

        for (int i = 0;i<data.size();i++) {
            final int finalI = i;
            EMMessage message = null;
            switch (data.get(i).getType()) {
                case 0:
                    message = EMMessage.createTxtSendMessage(data.get(i).getData(), data.get(i).getTo()+"");
                    break;
                case 1:
                    // Image entries are inserted from the save listener, so they can reach the
                    // conversation after later text entries; continue skips the synchronous insert
                    // below.
                    SaveImgUtil.saveImg(context, data.get(i).getData(),data.get(i).getData())
                            .setListener(new SaveImgUtil.OnImgSaveListener() {
                                @Override
                                public void onImgSave(String path) {
                                    EMMessage message;
                                    message = EMMessage.createImageSendMessage(path, true, data.get(finalI).getTo()+"");
                                    setChat(data, conversation, finalI, to, message);
                                }
                            });
                    continue;
                case 2:
                    ApiHttp apiHttp = new ApiHttp(context);
                    // The record's data is appended to the server host for the download. The
                    // duration is measured from the downloaded file, and a failed download or read
                    // drops that entry without a message.
                    apiHttp.downFile("http://film-api.example"+data.get(i).getData(), "2", new ApiCallback() {
                        @Override
                        public void onSuccess(Object resultData) {
                            File file = (File) resultData;
                            try {
                                int d = getAmrDuration(file);
                                EMMessage msg = EMMessage.createVoiceSendMessage(file.getAbsolutePath(), d, data.get(finalI).getTo()+"");
                                setChat(data, conversation, finalI, to, msg);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override public void onError(String errors) {}
                    });
                    continue;
                default:
                    message = EMMessage.createTxtSendMessage(data.get(i).getData(), data.get(i).getTo()+"");
                    break;
            }

            if (message == null) return;

            setChat(data, conversation, i, to, message);
        }
    }

    private static void setChat(List<ImHistoryBean.DataBean> data, EMConversation conversation, int i, String to, EMMessage message) {
        if (message != null) {
            message.setChatType(EMMessage.ChatType.Chat);
            message.setDelivered(true);
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setFrom(data.get(i).getFrom() + "");
            message.setTo(data.get(i).getTo() + "");
            // Appending "000" to the timestamp text multiplies it by 1000; for example, 1234
            // becomes 1234000.
            message.setMsgTime(Long.parseLong(data.get(i).getTimestamp() + "000"));
            // A record whose sender equals the peer id to is marked received; any other sender is
            // marked sent.
            if (to.equals(data.get(i).getFrom() + "")) {
                message.setDirection(EMMessage.Direct.RECEIVE);
            } else {
                message.setDirection(EMMessage.Direct.SEND);
            }
            // Voice records are marked listened so imported history shows them as already played.
            if (data.get(i).getType() == 2) message.setListened(true);
            conversation.insertMessage(message);
            conversation.updateMessage(message);
        }
    }


//    *************************************** 环信用户相关的头像 ***********************

    /**
     *  从服务器获取用户的头像
     */
    public static void updateImAvatar(final Context context, String userId) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("http://film-api.example/index.php/api/im/user-by-id/" + userId, "2", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {

                try {
                    JSONObject jsonObject = new JSONObject(resultData.toString());
                    JSONObject object = jsonObject.optJSONObject("data");
                    String img = object.optString("img");

                    // The server returns a path, so the host is prepended; Glide decodes the image
                    // and hands the bitmap to onResourceReady later.
                    Glide.with(context).load("http://film-api.example"+img).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            uploadUserAvatar(bitmap2Bytes(bitmap));
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errors) {

            }
        });
    }

    /**
     *  将图片上传至环信并处理
     */
    private static void uploadUserAvatar(final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload returns the new avatar URL directly and runs here on its own thread.
                // The profile refresh runs whatever the outcome, and an empty URL is only logged
                // as a failure.
                final String avatarUrl = DemoHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();//更新环信头像显示
                if (TextUtils.isEmpty(avatarUrl)) {
                    Debug.e("-----环信头像更新失败--->");
                } else {
                    Debug.e("-----环信头像更新成功--->");
                }
            }
        }).start();
    }

    private static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
