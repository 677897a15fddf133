/*
 * Orders conversations newest first by last message date; equal dates compare as 0, so a stable
 * sort keeps their order.
 */
package jz.jzdb.utils;

import cn.jpush.im.android.api.model.Conversation;

import java.util.Comparator;

/**
 * 会话按最后一条消息的时间排序，最新的在前
 */
public class SortConvList implements Comparator<Conversation> {

	@Override
	public int compare(Conversation o1, Conversation o2) {
		// Explicit comparisons avoid the overflow of casting a long difference to int.
		if (o1.getLastMsgDate() > o2.getLastMsgDate()) {
			return -1;
		} else if (o1.getLastMsgDate() < o2.getLastMsgDate()) {
			return 1;
		}
		return 0;
	}
}
