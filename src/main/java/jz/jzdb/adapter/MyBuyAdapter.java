/*
 * Binds each purchase order to a list row: title, paid price, first image, a remaining-time label,
 * an optional struck-out total, and a state label plus action button picked from the mapped order
 * state. For unpaid orders that have a query id but no pay id, convert asks OrderData for the
 * current state, and mHandler writes the reply into the item and redraws that row. The action
 * button and the call, more and layout clicks all go to the one onClickListener set through
 * setOnClickListener, which gets the row position; with no listener set, clicks do nothing.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.data.OrderData;
import jz.jzdb.entity.OrdersEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;

public class MyBuyAdapter extends QuickAdapter<OrdersEntity> {
	Context mContext;
	//点击监听
	onClickListener mClickListener;
	/**
	 * A Handler built with no Looper argument is tied to the thread that creates the adapter, so
	 * the reply handling below runs there and may touch the list items and notify the adapter.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply's what is the position of the row that asked. A reply of "异常" or of the row's
			// own state leaves the row as it is. Any other reply becomes its order state, and the row
			// is redrawn.
			int pos = msg.what;
			String state = JsonUtils.getInstance().getNetStat(msg.obj.toString());
			if (!"异常".equals(state) && !state.equals(getItem(pos).getOrderState())) {
				MyBuyAdapter.this.getItem(pos).setOrderState(state);
				MyBuyAdapter.this.notifyItemChanged(pos);
			}
		}
	};

	public MyBuyAdapter(Context context, int layoutResId, List<OrdersEntity> data) {
		super(context, layoutResId, data);
		// The context is kept so that convert can read the logged-in user id when it builds the
		// state query.
		mContext = context;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, OrdersEntity item) {
		helper.setText(R.id.my_sell_detail, item.getTitle());
		helper.setText(R.id.my_sell_price, "￥" + BaseUtils.decimalTwoPlaces(item.getPayPrice()));
		//交易状态
		if ("未付款".equals(item.getOrderState()) && !TextUtils.isEmpty(item.getQueryId())
				&& TextUtils.isEmpty(item.getPayId())) {
			// Only unpaid orders with a query id and no pay id ask the server for their state. The
			// reply arrives on mHandler, with the row's position as its what.
			// The order id and the logged-in user id are joined as text before encryption.
			String par = EncryptionUtils.encryptNoBase("" + item.getOrderId() + BaseUtils.getLoginUserId(mContext));
			// The reply only redraws the row when the state changes, and a changed state is no
			// longer 未付款, so the redraw does not trigger the same query again.
			OrderData.orderSate(mHandler, helper.getPosition(), par);
		}
		// The image field holds semicolon-separated paths, and only the part before the first ";"
		// is shown.
		helper.setImageUrlWithNull(R.id.my_sell_img, item.getImg().split(";")[0]);
		helper.setText(R.id.my_sell_yxq, "剩余23小时");
		// The colour range runs from index 2 to the text length minus 2; for the six-character
		// "剩余23小时" that is 2 to 4, which spans the "23".
		BaseUtils.setTextDtColor(helper.getTextView(R.id.my_sell_yxq), 2, helper.getTextView(R.id.my_sell_yxq).getText()
				.length() - 2, Color.parseColor("#de6838"));

		//如果优惠了的价格
		if (item.getPayPrice() != item.getTotalPrice()) {
			// When the paid price differs from the total, the total is shown struck through beside
			// it; otherwise the view is hidden so that a reused row keeps no old price.
			helper.setVisible(R.id.my_sell_uprice, true);
			((TextView) helper.getView(R.id.my_sell_uprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			helper.setText(R.id.my_sell_uprice, "￥ " + BaseUtils.decimalTwoPlaces((item.getTotalPrice())));
		} else {
			helper.setVisible(R.id.my_sell_uprice, false);
		}
		// These defaults are set before the switch because cases 0 and 3 change the button colours
		// and case 6 hides both views, and a reused row would otherwise keep those changes.
		helper.setVisible(R.id.my_sell_update, true);
		helper.setVisible(R.id.my_sell_yxq, true);
		helper.setBackgroundRes(R.id.my_sell_update, R.drawable.round_sell);
		helper.setTextColorRes(R.id.my_sell_update, R.color.grey_color1);
		// BaseUtils.getOrderState maps the state text to the numbers 0 to 6 used by the cases
		// below.
		switch (BaseUtils.getOrderState(item.getOrderState())) {

		case 0:
			// 谈成
			helper.setText(R.id.my_sell_stateDetail, "交易成功");
			helper.setText(R.id.my_sell_update, "评价");
			helper.setBackgroundRes(R.id.my_sell_update, R.drawable.round_orge);
			helper.setTextColorRes(R.id.my_sell_update, R.color.orange_color);

			break;

		case 1:
			helper.setText(R.id.my_sell_stateDetail, "等待确认收货");
			helper.setText(R.id.my_sell_update, "确认收货");
			break;

		case 2:
			helper.setText(R.id.my_sell_stateDetail, "等待卖家发货");
			helper.setText(R.id.my_sell_update, "申请退款");
			break;

		case 3:
			// 等待买家付款
			helper.setText(R.id.my_sell_stateDetail, "等待买家付款");
			helper.setText(R.id.my_sell_update, "付款");
			helper.setBackgroundRes(R.id.my_sell_update, R.drawable.round_orge);
			helper.setTextColorRes(R.id.my_sell_update, R.color.orange_color);
			break;

		case 4:
			//退款申请已提交
			helper.setText(R.id.my_sell_stateDetail, "退款申请已提交");
			helper.setText(R.id.my_sell_update, "取消退款");

			break;

		// This state is split on whether a send-goods time is present, so an empty time shows the
		// same text as case 2.
		case 5:
			//还没发货
			if (TextUtils.isEmpty(item.getSendGoodsTime())) {
				helper.setText(R.id.my_sell_stateDetail, "等待卖家发货");
				helper.setText(R.id.my_sell_update, "申请退款");

			} else {
				helper.setText(R.id.my_sell_stateDetail, "买家已发货");
				helper.setText(R.id.my_sell_update, "申请退款");

			}
			break;

		// A closed order hides both the action button and the remaining-time label.
		case 6:
			helper.setText(R.id.my_sell_stateDetail, "交易已关闭");
			helper.setText(R.id.my_sell_update, "已关闭");
			helper.setVisible(R.id.my_sell_update, false);
			helper.setVisible(R.id.my_sell_yxq, false);
			break;
		}
		// The position is read from the helper when the click happens rather than when the row is
		// bound.
		helper.setOnClickListener(R.id.my_sell_update, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null)
					mClickListener.onClick(helper.getPosition());
			}
		});
		helper.setOnClickListener(R.id.my_sell_call, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null)
					mClickListener.onClickCall(helper.getPosition());
			}
		});
		helper.setOnClickListener(R.id.my_sell_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null)
					mClickListener.onClickMore(helper.getPosition());
			}
		});
		helper.setOnClickListener(R.id.click_layou, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null)
					mClickListener.onClickLayout(helper.getPosition());
			}
		});
	}

	//给外界提供接口
	public void setOnClickListener(onClickListener listener) {
		mClickListener = listener;
	}

	//将回调接口暴露给外部调用
	public interface onClickListener {

		void onClick(int pos);

		void onClickMore(int pos);

		void onClickCall(int pos);

		void onClickLayout(int pos);
	}
}
