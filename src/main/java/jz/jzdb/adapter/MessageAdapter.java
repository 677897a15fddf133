/*
 * Shows chat messages in a ListView using six row layouts, chosen by message type (0 text, 1
 * image, 2 order state) and by whether the message was sent or received. getItemViewType and
 * createViewByType use the same mapping, so each recycled convertView arrives with the matching
 * layout and with the ViewHolder stored in its tag. Taps on the avatar and on an image are passed
 * by position to an optional OnItemsClickListener. Order states arrive as text, and getOrderState
 * turns them into a code that picks the detail line.
 */
package jz.jzdb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.entity.Message;
import jz.jzdb.utils.ImageLoderUtils;

public class MessageAdapter extends BaseAdapter {

	private List<Message> data = null;
	private final int TYPE_RECEIVE_TXT = 0;
	private final int TYPE_SEND_TXT = 1;
	private final int TYPE_SEND_IMAGE = 2;
	private final int TYPE_RECEIVER_IMAGE = 3;
	private final int TYPE_SEND_STATE = 4;
	private final int TYPE_RECEIVER_STATE = 5;

	private OnItemsClickListener mItemsClickListener;

	/**
	 * 将点击事件的方位进行回调
	 */
	public interface OnItemsClickListener {

		void onSendImg(int position);

		void onUserImg(int position);

	}

	private Context context;
	private LayoutInflater mInflater;

	public MessageAdapter(Context context, List<Message> list) {
		this.context = context;
		data = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Unknown message types fall back to the sent-text type, which matches the sent-text
		// layout that createViewByType inflates for them.
		int type = TYPE_SEND_TXT;

		Message msg = data.get(position);
		switch (msg.getType()) {

		case 0:
			if (msg.getIsSend()) {
				type = TYPE_SEND_TXT;
			} else {
				type = TYPE_RECEIVE_TXT;
			}
			break;

		case 1:
			if (msg.getIsSend()) {
				type = TYPE_SEND_IMAGE;
			} else {
				type = TYPE_RECEIVER_IMAGE;
			}
			break;
		case 2:
			if (msg.getIsSend()) {
				type = TYPE_SEND_STATE;
			} else {
				type = TYPE_RECEIVER_STATE;
			}
			break;
		default:
			break;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// This must cover every value getItemViewType returns, 0 through 5, because the ListView
		// recycles views by type.
		return 6;
	}

	private View createViewByType(Message msg, int position) {

		View view = null;

		switch (msg.getType()) {
		case 0:
			// Sent or received is read back from getItemViewType, so the inflated layout always
			// matches the type the ListView recycles by.
			if (getItemViewType(position) == TYPE_SEND_TXT) {
				view = mInflater.inflate(R.layout.chat_item_send_text, null);
			} else {
				view = mInflater.inflate(R.layout.chat_item_receive_text, null);
			}
			break;
		case 1:
			if (getItemViewType(position) == TYPE_SEND_IMAGE) {
				view = mInflater.inflate(R.layout.chat_item_send_img, null);
			} else {
				view = mInflater.inflate(R.layout.chat_item_receive_img, null);
			}
			break;
		case 2:
			if (getItemViewType(position) == TYPE_SEND_STATE) {
				view = mInflater.inflate(R.layout.chat_item_send_state, null);
			} else {
				view = mInflater.inflate(R.layout.chat_item_receive_state, null);
			}
			break;

		default:
			view = mInflater.inflate(R.layout.chat_item_send_text, null);

			break;
		}

		return view;
	}

	static class ViewHolder {

		public TextView stateDetailView;

		public ImageView senImageView;

		public ImageView userAvatarImageView;

		public TextView contentView;

		public TextView sendDateTextView;

		public TextView stateView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("position---------->" + position);
		ViewHolder viewHolder = null;
		Message message = data.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createViewByType(message, position);

			// The date and avatar views are looked up for every layout. The rest of the holder is
			// filled only for the views this message type uses, and the other fields stay null.
			viewHolder.sendDateTextView = (TextView) convertView
					.findViewById(R.id.send_time_txt);
			viewHolder.userAvatarImageView = (ImageView) convertView
					.findViewById(R.id.avatar_iv);

			switch (message.getType()) {

			case 0:// 是文本时
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.msg_content);

				break;
			case 1:// 是图片
				viewHolder.senImageView = (ImageView) convertView
						.findViewById(R.id.senImageView);

				break;
			case 2:// 是交易状态
				viewHolder.stateView = (TextView) convertView
						.findViewById(R.id.chat_state);
				viewHolder.stateDetailView = (TextView) convertView
						.findViewById(R.id.chat_detail);

				break;

			default:
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.msg_content);
				break;
			}

			convertView.setTag(viewHolder);

		} else {
			// A recycled view always comes from the same view type, so its holder already holds
			// the fields this message type needs.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind so that the captured position belongs to the
		// current row, not to the row the view was first made for.
		viewHolder.userAvatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemsClickListener != null) {
					mItemsClickListener.onUserImg(position);
				}
			}
		});

		viewHolder.sendDateTextView.setText(message.getTime());

		// 对内部控件进行赋值
		switch (message.getType()) {

		case 0:// 是文本
			viewHolder.contentView.setText(message.getContent());

			break;

		case 1:// 是图片
			ImageLoderUtils.displayImage(message.getImgUrl(),
					viewHolder.senImageView);
			viewHolder.senImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemsClickListener != null) {
						mItemsClickListener.onSendImg(position);
					}
				}
			});

			break;

		case 2:// 是状态
			viewHolder.stateView.setText(message.getOrderState());

			// -1 and any other unlisted code leave the detail text unchanged.
			switch (getOrderState(message.getOrderState())) {

			case 0:
				viewHolder.stateDetailView.setText("已确认收货,交易完成");

				break;

			case 1:
				viewHolder.stateDetailView.setText("卖家已发货,等待买家确认");

				break;
			case 2:
				viewHolder.stateDetailView.setText("等待卖家发货");

				break;
			case 3:
				viewHolder.stateDetailView.setText("已拍下,待付款");

				break;
			case -1:
				break;

			default:
				break;
			}

			break;
		}

		return convertView;
	}

	public List<Message> getData() {
		return data;
	}

	public void setData(List<Message> data) {
		this.data = data;
	}

	/**
	 * 将过来的字符类型的订单状态转换为int型的状态值
	 * 
	 * @param state
	 * @return 订单状态值
	 */
	private int getOrderState(String state) {

		// Each check asks whether the fixed label contains the given text, in order. So "未付款"
		// gives 3 and "交易成功" gives 0, while an empty or unmatched state gives -1.
		if (state.isEmpty()) {
			return -1;
		} else if ("未付款".contains(state)) {
			return 3;
		} else if ("已付款".contains(state)) {
			return 2;
		} else if ("已发货".contains(state)) {
			return 1;
		} else if ("交易成功".contains(state)) {
			return 0;
		} else {
			return -1;
		}

	}

	/**
	 * 设置每个点击事件回调
	 * 
	 * @param l
	 *            传过来的
	 */
	public void setOnItemsClickListener(OnItemsClickListener l) {
		mItemsClickListener = l;
	}

}
