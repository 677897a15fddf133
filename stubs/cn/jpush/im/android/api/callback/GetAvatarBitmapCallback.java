/* Stand-in for the JMessage IM SDK: result of reading a user's avatar (status 0 = success). */
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;

public abstract class GetAvatarBitmapCallback {
    public abstract void gotResult(int status, String desc, Bitmap bitmap);
}
