/*
 * Shows a one-to-one JMessage chat with a single user, optionally topped by a product strip with
 * price, freight and an order-state button. onCreate reads the intent, builds the views, then
 * resolves the conversation. That step creates the MsgListAdapter that setOnClickListener later
 * wires, so the order must hold. Outgoing text and picked images are built from the shared conv,
 * sent through JMessageClient and appended to the adapter. Incoming messages reach onEvent and are
 * added only when their sender matches targetId and targetAppKey.
 */
package jz.jzdb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.adapter.MsgListAdapter;
import jz.jzdb.base.PayBaseActivity;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.view.NavigationWhileView;

public class ChatActivity extends PayBaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		NavigationWhileView.ClickCallback {

	private LinearLayout mItemLayout;
	private ListView mListView;
	private Context mContext;
	/**
	 * Conversation resolved in CreateConverstion; every send, image lookup and unread reset goes
	 * through it.
	 */
	Conversation conv;
	private NavigationWhileView mToolBar;
	private EditText mEtContent;
	private ImageView mAddImg;
	private Button mBtnSend;
	private MsgListAdapter adapter;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Username of the other side; onResume, onEvent and onRightClick all read it, so it must be
	 * set before the activity resumes.
	 */
	private String targetId;
	private String targetAppKey;
	/**
	 * Local image paths rebuilt by initImgPathList each time an image is tapped, read by index
	 * alongside the adapter's image message id list.
	 */
	private List<String> mPathList;
	private ImageView mGoodsImg;
	private TextView mPrice;
	private TextView mFreight;
	private ProductEntity mEntity;
	private TextView mBtnGoods;
	/**
	 * Read from the intent extra "flag"; false hides the product strip even when a product entity
	 * was passed.
	 */
	private boolean isFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		mContext = this;
		mPathList = new ArrayList<String>();
		// Registration makes the client deliver MessageEvent to onEvent; onDestroy undoes it.
		JMessageClient.registerEventReceiver(this);
		initIntent();
		initView();
		CreateConverstion();
		setOnClickListener();
	}

	private void initIntent() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			// Both extras are optional; without them mEntity stays null and CreateConverstion
			// takes the username from the "targetId" extra instead.
			mEntity = (ProductEntity) bd.getSerializable("pEntity");
			isFlag = bd.getBoolean("flag", false);
		}
	}

	private void initView() {
		mItemLayout = $(R.id.shop_item);
		mListView = $(R.id.messageListview);
		mToolBar = $(R.id.top_bar);
		mRefreshLayout = $(R.id.swipe_refresh);
		mToolBar.setRightDrawable(R.drawable.chat_myico);
		mEtContent = $(R.id.id_chat_msg);
		mAddImg = $(R.id.id_chat_add);
		mBtnSend = $(R.id.id_chat_send);

		mGoodsImg = $(R.id.chat_goods_img);
		mPrice = $(R.id.chat_shop_price);
		mFreight = $(R.id.chat_shop_yf);
		mBtnGoods = $(R.id.chat_btn_goods);
		if (!isFlag) {
			mItemLayout.setVisibility(View.GONE);
		} else {
			if (mEntity != null) {
				// imgList holds ';'-separated entries and only the first is shown, e.g.
				// "a.jpg;b.jpg" shows a.jpg.
				ImageLoderUtils.displayImage(mEntity.getImgList().split(";")[0],
						mGoodsImg);
				mPrice.setText("￥"
						+ BaseUtils.decimalTwoPlaces(mEntity.getPrice()));
				mFreight.setText("含运费  ￥"
						+ BaseUtils
								.decimalTwoPlaces(mEntity.getFreightPrice()));
				// The action button's label follows the mapped order state through stateSetText.
				stateSetText(BaseUtils.getOrderState(mEntity.getStatus()));
			}
		}
	}

	private void CreateConverstion() {
		if (mEntity != null) {
			// Ids shorter than four characters get "000" prepended, so 7 becomes "0007" and 123
			// becomes "000123", while 4567 stays "4567".
			if (("" + mEntity.getUserId()).length() < 4) {
				targetId = "000" + mEntity.getUserId();
			} else {
				targetId = mEntity.getUserId() + "";
			}
		} else {
			targetId = getIntent().getStringExtra("targetId");
		}
		System.out.println("发送人用户名------>" + targetId);
		// Falls back to a fixed account when neither a product nor a targetId extra supplied a
		// username.
		if (targetId == null || TextUtils.isEmpty(targetId)) {
			targetId = "wmmx";
		}
		// Reuses a stored single conversation when one exists and otherwise creates it, so conv is
		// set from here on.
		conv = JMessageClient.getSingleConversation(targetId);
		if (conv == null) {
			conv = Conversation.createSingleConversation(targetId);
		}

		// The title prefers the target's nickname and otherwise uses the conversation title.
		if (!TextUtils.isEmpty(((UserInfo) conv.getTargetInfo()).getNickname())) {
			mToolBar.setTitle(((UserInfo) conv.getTargetInfo()).getNickname());
		} else {
			mToolBar.setTitle(conv.getTitle());
		}
		targetAppKey = conv.getTargetAppKey();
		adapter = new MsgListAdapter(this, targetId, targetAppKey);
		mListView.setAdapter(adapter);
		// Selecting the last index scrolls the list to the newest loaded message.
		mListView.setSelection(adapter.getCount() - 1);
	}

	private void setOnClickListener() {
		mToolBar.setClickCallback(this);
		mRefreshLayout.setOnRefreshListener(this);
		mBtnSend.setOnClickListener(this);
		mAddImg.setOnClickListener(this);
		mBtnGoods.setOnClickListener(this);
		// Touching the list hides the soft keyboard; returning false lets the list still handle
		// the touch and scroll.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				if (imm.isActive() && getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				return false;
			}
		});

		adapter.setOnItemsClickListener(new MsgListAdapter.OnItemsClickListener() {
			@Override
			public void onUserImg(int position) {
			}

			@Override
			public void onSendImg(int position) {
				// Finds the tapped message's index among the image message ids so the viewer opens
				// on that picture; if the id is not found it opens at index 0.
				List<Integer> mMsgIdList = adapter.getImgMsgIDList();
				int startPosition = 0;
				initImgPathList(mMsgIdList);
				int msgId = adapter.getMessage(position).getId();
				for (int i = 0; i < mPathList.size(); i++) {
					if (msgId == mMsgIdList.get(i)) {
						startPosition = i;
						break;
					}
				}
				Bundle bundler = new Bundle();
				bundler.putInt("position", startPosition);
				bundler.putStringArray("images",
						mPathList.toArray(new String[mPathList.size()]));
				bundler.putBoolean("islong", true);
				openActivity(ShowBigPictrue.class, bundler);
			}
		});

		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send and add-image buttons take turns: any text shows send, and an empty box
				// shows add-image.
				if (s.toString().length() > 0) {
					mAddImg.setVisibility(View.GONE);
					mBtnSend.setVisibility(View.VISIBLE);
				} else {
					mAddImg.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Each id is looked up in conv; an image message adds its full local path, or its local
	 * thumbnail path when the full one is empty, and other types add nothing.
	 */
	private void initImgPathList(List<Integer> mMsgIdList) {
		mPathList.clear();
		for (int msgID : mMsgIdList) {
			Message msg = conv.getMessage(msgID);
			if (msg.getContentType().equals(ContentType.image)) {
				ImageContent ic = (ImageContent) msg.getContent();
				if (!TextUtils.isEmpty(ic.getLocalPath())) {
					System.out.println("图片路径---->" + ic.getLocalPath());
					mPathList.add(ic.getLocalPath());
				} else {
					System.out.println("图片缩略图路径---->"
							+ ic.getLocalThumbnailPath());
					mPathList.add(ic.getLocalThumbnailPath());
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity also hide the keyboard before the normal handling.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onRefresh() {

		// Loads earlier messages into the adapter, then stops the spinner right after these calls
		// return.
		adapter.dropDownToRefresh();
		adapter.refreshStartPosition();
		mRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this single conversation as the open one while the screen is in front; onPause
		// clears it.
		JMessageClient.enterSingleConversation(targetId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JMessageClient.exitConversation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled, as a picker result whose "select_result" list holds file
		// paths; only the first path is sent as an image message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					List<String> img = data
							.getStringArrayListExtra("select_result");
					if (img != null && img.size() > 0) {
						try {
							ImageContent ic = new ImageContent(
									new File(img.get(0)));
							Message message = conv.createSendMessage(ic);
							JMessageClient.sendMessage(message);
							// The sent message is shown locally at once, and the list scrolls to
							// its end.
							adapter.getData().add(message);
							adapter.notifyDataSetChanged();
							mListView.setSelection(mListView.getBottom());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			default:

				break;
			}

		}
	}

	public void onEvent(MessageEvent event) {
		final Message msg = event.getMessage();
		// Work moves to the UI thread because the adapter and list views are touched.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (msg.getTargetType() == ConversationType.single) {
					UserInfo userInfo = (UserInfo) msg.getTargetInfo();
					String targetId = userInfo.getUserName();
					String appKey = userInfo.getAppKey();
					// Messages from other users or another app key are ignored here.
					if (targetId.equals(ChatActivity.this.targetId) && appKey.equals(targetAppKey)) {
						Message lastMsg = adapter.getLastMsg();
						// If the id matches the adapter's last message it is already listed, so
						// only the views are redrawn; otherwise it is appended. Either way the
						// unread count is cleared, since the chat is open.
						if (lastMsg != null && msg.getId() == lastMsg.getId()) {
							adapter.notifyDataSetChanged();
						} else {
							adapter.addMsgToList(msg);
						}
						conv.resetUnreadCount();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_btn_goods:
			int state = BaseUtils.getOrderState(mEntity.getStatus());
			// Only state -1 has an action: it opens order confirmation with the current product,
			// and other states do nothing here.
			switch (state) {
			case -1: // 立即购买
				Bundle mBundler = new Bundle();
				mBundler.putSerializable("product", mEntity);
				openActivity(AffirmOrderActivity.class, mBundler);
				break;
			default:
				break;
			}
			break;
		case R.id.id_chat_send:
			// The text is sent, the box is cleared, and the message is appended and scrolled into
			// view.
			TextContent text = new TextContent(mEtContent.getText().toString());
			Message message = conv.createSendMessage(text);
			JMessageClient.sendMessage(message);
			mEtContent.setText("");
			adapter.addMsgToList(message);
			mListView.setSelection(mListView.getBottom());
			break;
		case R.id.id_chat_add:
			// Opens the image picker whose result comes back in onActivityResult.
			ImageLoderUtils.gotoChoseImage(this, true, 0, 1, null);
			break;
		default:
			break;
		}
	}

	private void stateSetText(int state) {
		// Maps order state codes -1 to 4 to button labels; any other code leaves the label
		// unchanged.
		switch (state) {
		case -1: // 立即购买
			mBtnGoods.setText("立即购买");
			break;
		case 0: // 去评价
			mBtnGoods.setText("去评价");
			break;
		case 1: // 确认收货
			mBtnGoods.setText("确认收货");
			break;
		case 2: // 提醒发货
			mBtnGoods.setText("提醒发货");
			break;
		case 3: // 去付款
			mBtnGoods.setText("去付款");
			break;
		case 4: // 申请退款
			mBtnGoods.setText("申请退款");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JMessageClient.unRegisterEventReceiver(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// The fallback account "wmmx" is no user id and has no shop.
		if (!TextUtils.isDigitsOnly(targetId)) {
			return;
		}
		Bundle mBundle = new Bundle();
		// A padded username parses back to the number, e.g. "0007" gives 7.
		mBundle.putInt("userId", Integer.parseInt(targetId));
		openActivity(ShopDetailActivity.class, mBundle);
	}

}
