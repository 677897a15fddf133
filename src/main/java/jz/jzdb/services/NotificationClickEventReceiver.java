/*
 * Opens a chat with the sender of a tapped chat notification. The constructor registers this
 * object with JMessageClient, which then delivers NotificationClickEvent instances to onEvent,
 * matched by method name.
 */
package jz.jzdb.services;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Message;

import jz.jzdb.activity.ChatActivity;

/**
 * 点击聊天通知栏消息时，打开与发送人的会话
 */
public class NotificationClickEventReceiver {
	private Context mContext;

	public NotificationClickEventReceiver(Context context) {
		mContext = context;
		JMessageClient.registerEventReceiver(this);
	}

	public void onEvent(NotificationClickEvent notificationClickEvent) {
		Message msg = notificationClickEvent.getMessage();
		Intent intent = new Intent(mContext, ChatActivity.class);
		// The sender's user name travels as the targetId extra.
		intent.putExtra("targetId", msg.getFromUser().getUserName());
		// NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP clears activities
		// above an existing ChatActivity in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
