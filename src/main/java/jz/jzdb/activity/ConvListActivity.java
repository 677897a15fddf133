/*
 * Lists the stored JMessage conversations, sorted with SortConvList, in a RecyclerView inside a
 * swipe-to-refresh layout, with a second refreshable layout shown when the list is empty. initData
 * must run before initEvent, because it creates the adapter that initEvent attaches listeners to.
 * A tap opens ChatActivity for the conversation's target. A long press remembers the position and
 * shows a confirm dialog whose OK button deletes that conversation from the client and the
 * adapter. Incoming messages reach onEvent and update the matching row.
 */
package jz.jzdb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.adapter.ConversationListAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.DividerItemDecoration;
import jz.jzdb.utils.SortConvList;
import jz.jzdb.view.NavigationWhileView;

public class ConvListActivity extends BaseActivity implements
		NavigationWhileView.ClickCallback, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Shown instead of mRefreshLayout when there are no conversations; it is refreshable so the
	 * user can pull to reload.
	 */
	private SwipeRefreshLayout mEmptyLayout;
	private TextView mEmptyHint;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private List<Conversation> mDatas = new ArrayList<Conversation>();
	private ConversationListAdapter mListAdapter;
	private NavigationWhileView mToolBar;
	private View mDelete;
	private TextView mHint;
	private TextView mEnter;
	private TextView mCancel;
	private TextView mTitle;
	Dialog mdialog;
	/**
	 * Position saved on long press and read again when the delete is confirmed.
	 */
	int pos;

	SortConvList sortList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conv_list);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mDelete = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_more_delete, null);
		mHint = (TextView) mDelete.findViewById(R.id.more_hint);
		mEnter = (TextView) mDelete.findViewById(R.id.more_enter_d);
		mCancel = (TextView) mDelete.findViewById(R.id.more_canel_d);
		mTitle = (TextView) mDelete.findViewById(R.id.more_title);

		mHint.setText("确定删除该会话?");

		// The dialog is built once and reused for every delete confirmation.
		mdialog = new Dialog(mContext, R.style.Theme_Transparent);
		mdialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams p = mdialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 85% of the screen width, truncated; e.g. 1080 px gives 918 px.
		p.width = (int) (BaseUtils.getWidthPixels(this) * 0.85); // 宽度为屏幕宽度的85%
		mdialog.getWindow().setAttributes(p); // 设置生效

		mdialog.setContentView(mDelete);

		mToolBar = $(R.id.top_bar);
		mToolBar.setTitle("消息列表");
		mRefreshLayout = $(R.id.main_swipelayout);
		mRecyclerView = $(R.id.recycler_view);
		mEmptyLayout = $(R.id.empty_swipelayout);
		mEmptyHint = $(R.id.empty_hint);
		mEmptyHint.setText("聊天列表是空的");
	}

	private void initEvent() {
		mToolBar.setClickCallback(this);
		mRefreshLayout.setOnRefreshListener(this);
		mEmptyLayout.setOnRefreshListener(this);
		mEnter.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		mListAdapter
				.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Bundle bd = new Bundle();
						ProductEntity entity = new ProductEntity();
						// The target id must be numeric, since it becomes the entity's user id;
						// ChatActivity then rebuilds the username from it, padding ids shorter
						// than four digits.
						entity.setUserId(Integer.parseInt((mListAdapter
								.getItem(position)).getTargetId()));
						bd.putSerializable("pEntity", entity);
						// With flag false, ChatActivity hides its product strip.
						bd.putBoolean("flag", false);
						openActivity(ChatActivity.class, bd);
						// The unread count is reset and the row redrawn right after the chat is
						// launched.
						mListAdapter.getItem(position).resetUnreadCount();
						mListAdapter.notifyItemChanged(position);
					}
				});

		mListAdapter
				.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
					@Override
					public void onItemLongClick(View view, int position) {
						pos = position;
						mdialog.show();
					}
				});

	}

	private void initData() {
		sortList = new SortConvList();
		// Sorting is skipped for one conversation; a null or empty list switches to the empty
		// layout, and the adapter is still created with that list.
		mDatas = JMessageClient.getConversationList();
		if (mDatas != null && mDatas.size() > 0) {
			if (mDatas.size() > 1) {
				Collections.sort(mDatas, sortList);
			}
		} else {
			mRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
		mListAdapter = new ConversationListAdapter(this,
				R.layout.conversation_list_item, mDatas);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,
				DividerItemDecoration.VERTICAL));
		mRecyclerView.setAdapter(mListAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	/**
	 * Only conversations already stored for this username and app key react. The avatar fetch and
	 * setToTop are posted to the UI thread, as this callback comes on a background thread.
	 */
	public void onEvent(MessageEvent event) {
		final Message msg = event.getMessage();
		final UserInfo userInfo = (UserInfo) msg.getTargetInfo();
		final String targetID = userInfo.getUserName();
		String appKey = userInfo.getAppKey();
		final Conversation conv = JMessageClient.getSingleConversation(targetID,
				appKey);
		if (conv != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(userInfo.getAvatar())) {
						userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
							@Override
							public void gotResult(int status, String desc,
									Bitmap bitmap) {
								// Only a zero status redraws the list, so a failed avatar fetch
								// changes nothing.
								if (status == 0) {
									mListAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					mListAdapter.setToTop(conv);
				}
			});
		}
	}

	@Override
	public void onRefresh() {

		// The adapter's data is replaced only when conversations exist; when the reload comes back
		// empty, the old rows stay in the adapter but their layout is hidden.
		mDatas = JMessageClient.getConversationList();
		if (mDatas != null && mDatas.size() > 0) {
			mRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			if (mDatas.size() > 1) {
				Collections.sort(mDatas, sortList);
			}
			mListAdapter.replaceAll(mDatas);
		} else {
			mRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
		// Both spinners are stopped because either layout may have started the refresh.
		mRefreshLayout.setRefreshing(false);
		mEmptyLayout.setRefreshing(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_canel_d: // 取消
			mdialog.dismiss();
			break;
		case R.id.more_enter_d: // 确定
			mdialog.dismiss();
			// Deletion uses the row saved in pos: the client deletes by username and app key, then
			// the same item is removed from the adapter.
			String username = ((UserInfo) mListAdapter.getItem(pos)
					.getTargetInfo()).getUserName();
			JMessageClient.deleteSingleConversation(username, mListAdapter
					.getItem(pos).getTargetAppKey());
			mListAdapter.remove(mListAdapter.getItem(pos));
			break;
		default:
			break;
		}
	}

}
