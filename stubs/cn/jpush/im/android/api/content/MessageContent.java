/* Stand-in for the JMessage IM SDK: common supertype of the message contents. */
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}
