package com.melmenia.lykj_button.im.db;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The logged-in user's chat profile: its avatar, kept on the device, is the one its messages show.
 */
public class UserProfileManager {
    private String avatarUrl;

    /** Keeps the avatar's bytes; the address of the kept file, or null when it cannot be written. */
    public synchronized String uploadUserAvatar(byte[] data) {
        File file = new File(PathUtil.getInstance().getImagePath(), "avatar_" + DemoHelper.getInstance().getCurrentUserName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return null;
        }
        avatarUrl = file.toURI().toString();
        return avatarUrl;
    }

    /** Puts the kept avatar on the logged-in user's contact entry. */
    public synchronized void asyncGetCurrentUserInfo() {
        String name = DemoHelper.getInstance().getCurrentUserName();
        if (name == null || avatarUrl == null) {
            return;
        }
        EaseUser user = DemoHelper.getInstance().getContactList().get(name);
        if (user == null) {
            user = new EaseUser(name);
            DemoHelper.getInstance().getContactList().put(name, user);
        }
        user.setAvatar(avatarUrl);
    }
}
