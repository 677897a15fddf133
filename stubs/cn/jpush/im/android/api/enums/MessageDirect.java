/* Stand-in for the JMessage IM SDK: sent or received, as seen by the owner of the conversation. */
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
