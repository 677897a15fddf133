/*
 * Feeds a chat screen's list with one single conversation's messages, oldest at index 0 and newest
 * last. The first 20 messages are loaded from the newest end, and older pages of 20 are put in
 * front as the user pulls down. mStart counts how many messages, counted back from the newest, are
 * already listed; each page fetch reads from there, and each appended message moves it up by one.
 * Outgoing image messages wait in the FIFO mMsgQueue and are sent one at a time, each
 * send-complete callback starting the next. getView picks one of six layouts by content type and
 * direction, binds time, avatar and content, and reports avatar and image clicks by position.
 */
package jz.jzdb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import welravia.jzdb.R;

import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.TimeUtils;

@SuppressLint("NewApi")
public class MsgListAdapter extends BaseAdapter {

  private static final String TAG = "MsgListAdapter";
  private List<Message> mMsgList = new ArrayList<Message>();
  private LayoutInflater mInflater;

  // 当前状态，将要被插入列表中的item类型
  private final int TYPE_RECEIVE_TXT = 0; // 文本类型，接收

  private final int TYPE_SEND_TXT = 1;// 文本类型，发送

  private final int TYPE_SEND_IMAGE = 2;

  private final int TYPE_RECEIVER_IMAGE = 3;

  private final int TYPE_SEND_STATE = 4;

  private final int TYPE_RECEIVER_STATE = 5;

  private Context mContext;

  private Activity mActivity;

  private OnItemsClickListener mItemsClickListener;

  private Conversation mConv;

  /**
   * Screen density, used by setPictureScale to turn the 100dp minimum image width into pixels.
   */
  private float mDensity;

  /**
   * Id of the image message whose send was last started from handleImgMsg or sendingImage's
   * callback; the send-complete callback polls the queue only when the head has this id.
   */
  private int mSendMsgId;

  private Queue<Message> mMsgQueue;

  private Dialog mDialog;

  /**
   * Size of the last page loaded, 20 after construction and 0 when a pull-down finds nothing;
   * refreshStartPosition adds it to mStart.
   */
  private int mOffset;

  /**
   * Number of messages, counted from the newest, already in the list; it is the start index for
   * the next getMessagesFromNewest call.
   */
  private int mStart;

  private String mTargetId;
  private String mTargetAppKey;

  /**
   * True only when the last dropDownToRefresh call returned at least one message.
   */
  private boolean mHasLastPage = false;

  public MsgListAdapter(Context context, String targetId, String targetAppKey) {
    mMsgQueue = new LinkedList<Message>();
    mOffset = 20;
    initData(context);
    this.mTargetId = targetId;
    this.mTargetAppKey = targetAppKey;
    // mConv stays null when the conversation can't be found, leaving the list empty and every
    // later pull-down a no-op.
    mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
    if (null != mConv) {
      /**
       * 直接获取最新的消息，由于需要按照顺时针排列最新的消息在最后，因此需要转换一下消息的顺序
       */
      mMsgList = mConv.getMessagesFromNewest(0, mOffset);
      reverse(mMsgList);
      // mStart is set to 20 here even when the conversation held fewer messages.
      mStart = mOffset;

      UserInfo info = (UserInfo) mConv.getTargetInfo();
      checkSendingImgMsg();
    }
  }

  private void reverse(List<Message> msgList) {
    if (msgList.size() > 0) {
      Collections.reverse(msgList);
    }
  }

  private void initData(Context context) {
    this.mContext = context;
    // The context must be an Activity: the cast fails otherwise, and the Activity is needed for
    // display metrics and runOnUiThread.
    mActivity = (Activity) mContext;
    DisplayMetrics dm = new DisplayMetrics();
    mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    mDensity = dm.density;
    mInflater = LayoutInflater.from(mContext);
  }

  public void dropDownToRefresh() {
    if (mConv != null) {
      // Pages come back newest first. Putting each one at index 0 in that order flips the page, so
      // [m25, m24, m23] ends up as [m23, m24, m25, ...existing].
      List<Message> msgList = mConv.getMessagesFromNewest(mStart, 20);
      if (msgList != null) {
        for (Message msg : msgList) {
          mMsgList.add(0, msg);
        }
        if (msgList.size() > 0) {
          // The whole list is rescanned, so created-but-unsent images in the older page join the
          // send queue.
          checkSendingImgMsg();
          mOffset = msgList.size();
          mHasLastPage = true;
        } else {
          mOffset = 0;
          mHasLastPage = false;
        }
        // mStart is not changed here; refreshStartPosition must be called afterwards, or the next
        // pull-down fetches the same page again.
        notifyDataSetChanged();
      }
    }
  }

  public int getOffset() {
    return mOffset;
  }

  public boolean isHasLastPage() {
    return mHasLastPage;
  }

  public void refreshStartPosition() {
    mStart += mOffset;
  }

  private void incrementStartPosition() {
    mStart++;
  }

  /**
   * Queues every image message that is still in the created state and not queued yet. It scans
   * the whole current list, not just the page that was added.
   */
  private void checkSendingImgMsg() {
    for (Message msg : mMsgList) {
      if (msg.getStatus() == MessageStatus.created && msg.getContentType() == ContentType.image
          && !mMsgQueue.contains(msg)) {
        mMsgQueue.offer(msg);
      }
    }
  }

  public void setSendImg(int[] ids) {
    // The conversation is looked up again because it may not have existed when the adapter was
    // built.
    mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
    Log.d(TAG, "mTargetAppKey: " + mTargetAppKey);
    // Ids with no message in the conversation are skipped, and they don't advance mStart.
    for (int id : ids) {
      Message msg = mConv.getMessage(id);
      if (msg != null) {
        mMsgList.add(msg);
        incrementStartPosition();
        mMsgQueue.offer(msg);
      }
    }
    if (mMsgQueue.size() > 0) {
      // Only the head is sent here; the rest of the queue follows one by one through the
      // send-complete callback.
      Message msg = mMsgQueue.element();
      sendNextImgMsg(msg);
      notifyDataSetChanged();
    }
  }

  private void sendNextImgMsg(Message msg) {
    JMessageClient.sendMessage(msg);
    msg.setOnSendCompleteCallback(new BasicCallback() {
      @Override
      public void gotResult(int i, String s) {
        mMsgQueue.poll();
        if (!mMsgQueue.isEmpty()) {
          sendNextImgMsg(mMsgQueue.element());
        }
        notifyDataSetChanged();
      }
    });
  }

  @Override public long getItemId(int i) {
    return i;
  }

  public void addMsgToList(Message msg) {
    mMsgList.add(msg);
    // The new message is one more listed from the newest end, so mStart grows to keep the next
    // page's start index right.
    incrementStartPosition();
    // Refresh the list on the UI thread.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        notifyDataSetChanged();
      }
    });
  }

  public Message getLastMsg() {
    // Returns null on an empty list rather than throwing.
    return mMsgList.size() > 0 ? mMsgList.get(mMsgList.size() - 1) : null;
  }

  public Message getMessage(int position) {
    return mMsgList.get(position);
  }

  public void removeMessage(int index) {
    mMsgList.remove(index);
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return mMsgList.size();
  }

  @Override public int getItemViewType(int position) {
    int type = 0;
    Message msg = mMsgList.get(position);
    switch (msg.getContentType()) {
      case text:
        // Text maps to 1 when sent and 0 when received; image maps to 2 or 3; any other content
        // type is treated as an order-state message, 4 or 5.
        type = msg.getDirect() == MessageDirect.send ? TYPE_SEND_TXT : TYPE_RECEIVE_TXT;
        break;
      case image:
        type = msg.getDirect() == MessageDirect.send ? TYPE_SEND_IMAGE : TYPE_RECEIVER_IMAGE;
        break;
      // TODO add your own content type here
      default:
        type = msg.getDirect() == MessageDirect.send ? TYPE_SEND_STATE : TYPE_RECEIVER_STATE;
        break;
    }
    return type;
  }

  @Override public int getViewTypeCount() {
    return 6;
  }

  /**
   * The layout is chosen from getItemViewType so that a recycled view always matches its type; the
   * views are inflated without a parent.
   */
  private View createViewByType(Message msg, int position) {
    // TODO modify the layout xml, note the type, it must be compatible with
    // getItemViewType
    switch (msg.getContentType()) {
      case text:
        return getItemViewType(position) == TYPE_SEND_TXT
            ? mInflater.inflate(R.layout.chat_item_send_text, null)
            : mInflater.inflate(R.layout.chat_item_receive_text, null);
      case image:
        return getItemViewType(position) == TYPE_SEND_IMAGE
            ? mInflater.inflate(R.layout.chat_item_send_img, null)
            : mInflater.inflate(R.layout.chat_item_receive_img, null);
      default:
        return getItemViewType(position) == TYPE_SEND_STATE
            ? mInflater.inflate(R.layout.chat_item_send_state, null)
            : mInflater.inflate(R.layout.chat_item_receive_state, null);
    }
  }

  public List<Message> getData() {
    return mMsgList;
  }

  @Override public Message getItem(int i) {
    return mMsgList.get(i);
  }

  public void clearMsgList() {
    mMsgList.clear();
    // Resetting mStart makes the next page load start again from the newest message; the send
    // queue is left as it is.
    mStart = 0;
    notifyDataSetChanged();
  }

  /**
   * Only the fields for the row's content type are filled: contentView for text, senImageView for
   * images, and the two state views for other types; the rest stay null.
   */
  static class ViewHolder {
    public TextView sendDateTextView;
    public TextView contentView;
    public ImageView senImageView;
    public ImageView userAvatarImageView;
    public TextView stateView;
    public TextView stateDetailView;
  }

  @Override public View getView(final int position, View convertview, ViewGroup viewGroup) {

    View contentView = null;
    ViewHolder holder = null;
    Message msg = mMsgList.get(position);
    UserInfo fromUser = msg.getFromUser();

    // ListView only passes back a convertview of the same view type, so a reused holder has the
    // fields this content type needs.
    if (convertview == null) {
      holder = new ViewHolder();
      contentView = createViewByType(msg, position);
      holder.sendDateTextView = (TextView) contentView.findViewById(R.id.send_time_txt);
      holder.userAvatarImageView = (ImageView) contentView.findViewById(R.id.avatar_iv);
      switch (msg.getContentType()) {
        case text:
          holder.contentView = (TextView) contentView.findViewById(R.id.msg_content);
          break;
        case image:
          holder.senImageView = (ImageView) contentView.findViewById(R.id.senImageView);
          break;
        default:
          holder.stateView = (TextView)contentView.findViewById(R.id.chat_state);
          holder.stateDetailView = (TextView)contentView.findViewById(R.id.chat_detail);
          break;
      }
      contentView.setTag(holder);
    } else {
      contentView = convertview;
      holder = (ViewHolder) contentView.getTag();
    }
    String date = TimeUtils.formatDataByDate(new Date(msg.getCreateTime()));
    holder.sendDateTextView.setText(date);

    if (holder.userAvatarImageView != null) {
      if (fromUser != null && !TextUtils.isEmpty(fromUser.getAvatar())) {
        final ViewHolder avatarHolder = holder;
        // The avatar arrives through a callback; a failed load (non-zero status) shows the default
        // icon instead.
        fromUser.getAvatarBitmap(new GetAvatarBitmapCallback() {
          @Override
          public void gotResult(int status, String descr, Bitmap bitmap) {
            if (status == 0) {
              avatarHolder.userAvatarImageView.setImageBitmap(bitmap);
            } else {
              avatarHolder.userAvatarImageView.setImageResource(R.drawable.user_ico_no_image);
            }
          }
        });
      } else {
        holder.userAvatarImageView.setImageResource(R.drawable.user_ico_no_image);
      }
    }
    holder.userAvatarImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The position is captured when the row is bound, so the listener gets the index at that
        // time.
        if (mItemsClickListener != null) mItemsClickListener.onUserImg(position);
      }
    });
    switch (msg.getContentType()) {
      case text:
        handleTextMsg(msg, holder, position);
        break;
      case image:
        handleImgMsg(msg, holder, position);
        holder.senImageView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (mItemsClickListener != null) mItemsClickListener.onSendImg(position);
          }
        });
        break;
      default:
        handleCustomMsg(msg, holder);
        break;
    }
    return contentView;
  }

  private void handleCustomMsg(Message msg, ViewHolder holder){
    CustomContent content = (CustomContent) msg.getContent();
    // The raw "state" value is shown as is, and getOrderState maps it to a detail line; for an
    // unknown state (-1) the detail view is left untouched.
    holder.stateView.setText(content.getStringValue("state"));
    //TODO set this string in a xml
    switch (getOrderState(content.getStringValue("state"))){
      case 0:
        holder.stateDetailView.setText("已确认收货,交易完成");
        break;
      case 1:
        holder.stateDetailView.setText("卖家已发货,等待买家确认");
        break;
      case 2:
        holder.stateDetailView.setText("等待卖家发货");
        break;
      case 3:
        holder.stateDetailView.setText("已拍下,待付款");
        break;
      default:
        break;
    }
  }

  private void handleTextMsg(Message msg, ViewHolder holder, int position) {
    String curContent = ((TextContent) msg.getContent()).getText();
    holder.contentView.setText(curContent);
    holder.contentView.setTag(position);
  }

  private int getOrderState(String state){
    int res = -1;
    if (!TextUtils.isEmpty(state)){
      // The check is the reverse of the usual one: it asks whether the fixed text contains state,
      // so a part of it matches too. "付款" matches the first branch and gives 3, while "已付款" skips
      // it and gives 2.
      if ("未付款".contains(state)){
        res = 3;
      }else if("已付款".contains(state)){
        res = 2;
      }else if ("已发货".contains(state)){
        res = 1;
      }else if ("交易成功".contains(state)){
        res = 0;
      }
    }
    return res;
  }

  private void handleImgMsg(Message msg, final ViewHolder holder, final int position) {
    final ImageContent imgContent = (ImageContent) msg.getContent();
    String path = imgContent.getLocalThumbnailPath();
    if (msg.getDirect() == MessageDirect.receive) {
      if (path == null) {
        // A received image with no local thumbnail is downloaded first and shown when done,
        // without the size adjustment the cached path gets.
        imgContent.downloadThumbnailImage(msg, new DownloadCompletionCallback() {
          @Override public void onComplete(int status, String desc, File file) {
            if (status == 0) {
              ImageLoderUtils.displayImage(file.getAbsolutePath(), holder.senImageView);
            }
          }
        });
      } else {
        setPictureScale(path, holder.senImageView);
        ImageLoderUtils.displayImage(path, holder.senImageView);
      }
    } else {
      try {
        setPictureScale(path, holder.senImageView);
        ImageLoderUtils.displayImage(path, holder.senImageView);
      } catch (NullPointerException e) {
      }
      switch (msg.getStatus()) {
        case send_going:
          sendingImage(msg, holder);
          break;
        default:
          // A sent image that isn't in progress is sent from here only when it is at the head of
          // the queue, and its id is recorded in mSendMsgId.
          if (!mMsgQueue.isEmpty()) {
            Message message = mMsgQueue.element();
            if (message.getId() == msg.getId()) {
              Log.d(TAG, "Start sending message");
              JMessageClient.sendMessage(message);
              mSendMsgId = message.getId();
              sendingImage(message, holder);
            }
          }
          break;
      }
    }
  }

  private void sendingImage(final Message msg, final ViewHolder holder) {
    // Reduced opacity marks an upload in progress; the send-complete callback sets it back to 1.0.
    holder.senImageView.setAlpha(0.75f);
    // The exists checks attach each callback at most once, so rebinding the same row doesn't stack
    // duplicate listeners.
    if (!msg.isContentUploadProgressCallbackExists()) {
      msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
        @Override public void onProgressUpdate(double v) {
          // The progress value is a fraction, so 0.42 becomes "42%".
          String progress = new StringBuilder().append((int) (v * 100)).append("%").toString();
          Log.d(TAG, "msg.getId: " + msg.getId() + " progress: " + progress);
        }
      });
    }
    if (!msg.isSendCompleteCallbackExists()) {
      msg.setOnSendCompleteCallback(new BasicCallback() {
        @Override public void gotResult(int responseCode, String responseMsg) {
          Log.d(TAG, "Got result status: " + responseCode);
          // Only the message recorded as being sent is taken off the queue, and the next head is
          // sent with its id recorded, keeping the queue moving.
          if (!mMsgQueue.isEmpty() && mMsgQueue.element().getId() == mSendMsgId) {
            mMsgQueue.poll();
            if (!mMsgQueue.isEmpty()) {
              Message message = mMsgQueue.element();
              JMessageClient.sendMessage(message);
              mSendMsgId = message.getId();
            }
          }
          holder.senImageView.setAlpha(1.0f);

          // Swaps in the conversation's copy of the message so the list holds its post-send state,
          // when the message is still listed.
          Message message = mConv.getMessage(msg.getId());
          if (mMsgList.contains(msg)) mMsgList.set(mMsgList.indexOf(msg), message);
          Log.d(TAG, "msg.getId " + msg.getId() + " msg.getStatus " + msg.getStatus());
          Log.d(TAG, "message.getId " + message.getId() + " message.getStatus " + message.getStatus());
        }
      });
    }
  }

  /**
   * Ids of every image message in list order, oldest first.
   */
  public ArrayList<Integer> getImgMsgIDList() {
    ArrayList<Integer> list = new ArrayList<Integer>();
    for (Message msg : mMsgList) {
      if (msg.getContentType() == ContentType.image) {
        list.add(msg.getId());
      }
    }

    return list;
  }

  private void setPictureScale(String path, ImageView imageView) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the image bounds are decoded, so no pixel memory is allocated.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    double width = options.outWidth;
    double height = options.outHeight;
    // Images narrower than 100dp are widened to 100dp and their height is scaled to keep the
    // aspect ratio. At density 2, a 100×150 image becomes 200×300; wider images keep their size,
    // with no upper limit.
    if (width < 100 * mDensity) {
      height *= (100 * mDensity) / width;
      width = 100 * mDensity;
    }
    ViewGroup.LayoutParams param = imageView.getLayoutParams();
    param.width = (int) width;
    param.height = (int) height;
    imageView.setLayoutParams(param);
  }

  /**
   * 点击列表某一项的图片或头像的响应事件
   */
  public interface OnItemsClickListener {
    // 点击发送方的图片
    void onSendImg(int pos);

    // 点击用户头像
    void onUserImg(int pos);
  }

  /**
   * 图片点击事件
   */
  public void setOnItemsClickListener(OnItemsClickListener listener) {
    // The listener may be null; both click handlers check for null before calling it.
    this.mItemsClickListener = listener;
  }
}
