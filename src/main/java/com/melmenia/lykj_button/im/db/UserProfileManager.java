package com.melmenia.lykj_button.im.db;

import android.content.Context;
import android.net.Uri;

import com.hyphenate.easeui.domain.EaseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The current chat user's own profile: its avatar, kept on the device as the chat stand-in keeps
 * its conversations.
 */
public class UserProfileManager {
    private final Context context;

    UserProfileManager(Context context) {
        this.context = context;
    }

    /** Stores the avatar and answers its address, or null when it cannot be written. */
    public String uploadUserAvatar(byte[] data) {
        File file = new File(context.getFilesDir(), "avatar_" + DemoHelper.getInstance().getCurrentUserName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return null;
        }
        String avatar = Uri.fromFile(file).toString();
        context.getSharedPreferences("chat_model", Context.MODE_PRIVATE).edit()
                .putString("avatar_" + DemoHelper.getInstance().getCurrentUserName(), avatar).apply();
        return avatar;
    }

    /** Puts the current user, with the avatar last stored, among the users the chat shows. */
    public void asyncGetCurrentUserInfo() {
        String name = DemoHelper.getInstance().getCurrentUserName();
        EaseUser user = new EaseUser(name);
        user.setAvatar(context.getSharedPreferences("chat_model", Context.MODE_PRIVATE).getString("avatar_" + name, null));
        DemoHelper.getInstance().getContactList().put(name, user);
    }
}
