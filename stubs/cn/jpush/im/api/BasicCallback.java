/* Stand-in for the JMessage IM SDK: result of an account or send call (code 0 = success). */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
