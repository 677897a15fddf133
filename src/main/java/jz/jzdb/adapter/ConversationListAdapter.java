/*
 * Binds chat conversations into list rows, filling in the name, avatar, unread badge, date and a
 * preview line for each. The row order lives in the list shared with the base adapter: setToTop,
 * addNewConversation and sortConvList reorder that list and redraw, and deleteConversation removes
 * a group entry from it. Unsent drafts are kept in a map keyed by conversation id. When convert
 * finds a draft there, it shows the draft instead of the latest-message preview, and
 * delDraftFromMap redraws once a draft is cleared.
 */
package jz.jzdb.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.utils.SortConvList;
import jz.jzdb.utils.TimeUtils;

public class ConversationListAdapter extends QuickAdapter<Conversation> {
	/**
	 * Held as an Activity so that setToTop can post redraws with runOnUiThread; the constructor's
	 * cast throws ClassCastException for any other kind of Context.
	 */
	private Activity mContext;
	List<Conversation> mDatas;
	private int mDensityDpi;

	private Map<String, String> mDraftMap = new HashMap<String, String>(); // convId,draft

	public ConversationListAdapter(Context context, int layoutResId,
			List<Conversation> data) {
		super(context, layoutResId, data);
		mContext = (Activity) context;
		// This is the same list object the base adapter draws from, so any change made through it
		// shows on the next notifyDataSetChanged.
		mDatas = this.data;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, Conversation item) {

		// A user target with a nickname shows that nickname; any other target, or an empty
		// nickname, falls back to the conversation title.
		if (item.getTargetInfo() instanceof UserInfo
				&& !TextUtils.isEmpty(((UserInfo) item.getTargetInfo()).getNickname())) {
			helper.setText(R.id.conv_item_name,
					((UserInfo) item.getTargetInfo()).getNickname());
		} else {
			helper.setText(R.id.conv_item_name, item.getTitle());
		}

		// 设置头像
		UserInfo userInfo = item.getTargetInfo() instanceof UserInfo ? (UserInfo) item.getTargetInfo() : null;
		// The placeholder is used at once when there is no user or no avatar path; otherwise the
		// bitmap arrives in a callback, which also falls back to the placeholder when status is
		// not 0.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar())) {
			helper.setImageResource(R.id.msg_item_head_icon,
					R.drawable.user_ico_no_image);
		} else {
			((UserInfo) item.getTargetInfo())
					.getAvatarBitmap(new GetAvatarBitmapCallback() {
						@Override
						public void gotResult(int status, String desc,
								Bitmap bitmap) {
							if (status == 0) {
								helper.setImageBitmap(R.id.msg_item_head_icon,
										bitmap);
							} else {
								helper.setImageResource(
										R.id.msg_item_head_icon,
										R.drawable.user_ico_no_image);
							}
						}
					});
		}
		//设置未读数
		if (item.getUnReadMsgCnt() > 0) {
			helper.setVisible(R.id.new_msg_number, true);
			// Counts of 100 or more are capped in the badge, so 150 unread shows "99" while 7
			// unread shows "7".
			if (item.getUnReadMsgCnt() < 100) {
				helper.setText(R.id.new_msg_number,
						String.valueOf(item.getUnReadMsgCnt()));
			} else {
				helper.setText(R.id.new_msg_number, "99");
			}
		} else {
			helper.setVisible(R.id.new_msg_number, false);
		}
		//设置显示的内容
		String draft = mDraftMap.get(item.getId());
		// Without a stored draft the latest message gives the date and preview text; a draft is
		// shown as the preview.
		if (TextUtils.isEmpty(draft)) { // 无本地草稿时
			Message lastMsg = item.getLatestMessage();
			if (lastMsg != null) {
				//使用极光时间显示
				helper.setText(R.id.msg_item_date, TimeUtils
						.formatDataByDate(new Date(lastMsg.getCreateTime())));

				// Image and custom messages get fixed labels; text shows itself, and any other content
				// type an empty preview.
				switch (lastMsg.getContentType()) {
				case image:
					helper.setText(R.id.msg_item_content, "图片");
					break;
				case custom:
					helper.setText(R.id.msg_item_content, "交易提醒");
					break;
				default:
					helper.setText(R.id.msg_item_content, lastMsg.getContent() instanceof TextContent
							? ((TextContent) lastMsg.getContent()).getText() : "");
					break;
				}
			} else {
				helper.setText(R.id.msg_item_date, TimeUtils
						.formatDataByDate(new Date(item.getLastMsgDate())));
				helper.setText(R.id.msg_item_content, "");
			}
		} else {
			helper.setText(R.id.msg_item_date, TimeUtils
					.formatDataByDate(new Date(item.getLastMsgDate())));
			helper.setText(R.id.msg_item_content, draft);
		}

	}

	/**
	 * 把会话置顶
	 */
	public void setToTop(final Conversation conv) {
		// Entries are matched by id, so a conversation already in the list is moved to the top and
		// replaced by the passed object rather than duplicated. Returning right after the removal
		// ends the for-each before it reads the changed list.
		for (final Conversation mConv : mDatas) {
			if (conv.getId().equals(mConv.getId())) { // 已存在该会话
				mDatas.remove(mConv);
				mDatas.add(0, conv);
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
				return;
			}
		}
		mDatas.add(0, conv);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	public void sortConvList() {
		SortConvList sortConvList = new SortConvList();
		// Sorts in place using SortConvList's order, then redraws on the calling thread.
		Collections.sort(mDatas, sortConvList);
		notifyDataSetChanged();
	}

	public void addNewConversation(Conversation conv) {
		mDatas.add(0, conv);
		notifyDataSetChanged();
	}

	public void deleteConversation(long groupID) {
		// Only group conversations are checked, and their target id is parsed as a long. The loop
		// ends at the first match, so at most one entry is removed.
		for (Conversation conv : mDatas) {
			if (conv.getType() == ConversationType.group
					&& Long.parseLong(conv.getTargetId()) == groupID) {
				mDatas.remove(conv);
				break;
			}
		}
	}

	/**
	 * Stores or replaces the draft for this id; the row shows it the next time it is bound.
	 */
	public void putDraftToMap(String convId, String draft) {
		mDraftMap.put(convId, draft);
	}

	public void delDraftFromMap(String convId) {
		mDraftMap.remove(convId);
		notifyDataSetChanged();
	}

	public String getDraft(String convId) {
		return mDraftMap.get(convId);
	}

}
