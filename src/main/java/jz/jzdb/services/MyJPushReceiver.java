/*
 * Handles push broadcasts according to their action. A custom message is posted again as a local
 * notification that carries the message text, and a received notification is only logged. An
 * opened notification parses its JSON extra into MessEntity, whose type chooses which screen to
 * start.
 */
package jz.jzdb.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import jz.jzdb.activity.ChatActivity;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.utils.JsonUtils;

public class MyJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context mContext, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			JPushLocalNotification nf = new JPushLocalNotification();
			nf.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
			String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
			JPushInterface.addLocalNotification(mContext, nf);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
			MessEntity ms = JsonUtils.getInstance().jsonToObject(data,MessEntity.class);
			// An empty payload parses to null and, like any other type, does nothing.
			int type = ms == null ? -1 : ms.type;
			// Type 0 opens the chat for ms.targetId, and type 1 opens MenuActivity with flag 3, the
			// message tab, for orders. Any other type does nothing.
			switch (type){
				case 0://即时通讯
					Intent chartIntent = new Intent(mContext,ChatActivity.class);
					chartIntent.putExtra("targetId",ms.targetId);
					// The receiver's context is not an activity, so NEW_TASK is needed to start
					// one. CLEAR_TOP removes any activities that sit above an existing instance of
					// this screen in the task.
					chartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(chartIntent);
					break;
				case 1://订单
					Intent order = new Intent(mContext,MenuActivity.class);
					order.putExtra("flag",3);
					order.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(order);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Target type for the JSON extra of an opened notification. Only type and targetId are read,
	 * and targetId is used only for type 0.
	 */
	class MessEntity{
		int type;//type:0即时通讯 1订单
		String targetId;
	}

	private void processCustomMessage(Context context, Bundle bundle) {

	}
}
