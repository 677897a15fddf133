/* Stand-in for the JMessage IM SDK: an account of the in-process store (name, nickname, avatar). */
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {
    /** Every account of the store belongs to this one application. */
    private static final String APP_KEY = "jzdb";

    public enum Field {
        nickname
    }

    private final String userName;
    private String nickname;
    private String avatar;

    /** Made by JMessageClient. */
    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return APP_KEY;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The path of the avatar file, or null. */
    public String getAvatar() {
        return avatar;
    }

    /** Set by JMessageClient.updateUserAvatar. */
    public void setAvatar(String path) {
        avatar = path;
    }

    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        Bitmap bitmap = avatar == null ? null : BitmapFactory.decodeFile(avatar);
        if (bitmap == null) {
            callback.gotResult(1, "no avatar", null);
        } else {
            callback.gotResult(0, "", bitmap);
        }
    }
}
