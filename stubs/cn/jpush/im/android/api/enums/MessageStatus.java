/*
 * Stand-in for the JMessage IM SDK: state of a message. A sent one goes created, send_going, then
 * send_success or send_fail; a received one is receive_success.
 */
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_going, send_success, send_fail, receive_success
}
