/*
 * Binds a seller's orders into list rows, showing title, paid price, first image, a remaining-time
 * label and an action button whose text and style follow the order state. For unpaid orders,
 * convert starts a server state lookup, and mHandler writes the returned state back into the
 * entity before calling notifyItemChanged. That call makes convert run again for the same row, so
 * the button reflects the new state. Taps on the action button, call text, more view and row
 * layout are passed by row position to the single listener given to setOnClickListener; until one
 * is set, taps do nothing.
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

public class MySellAdapter extends QuickAdapter<OrdersEntity>{

	/**
	 * Stays null until setOnClickListener is called, which is why every click handler below checks
	 * it first.
	 */
	onClickListener mClickListener;

	public MySellAdapter(Context context, int layoutResId,
			List<OrdersEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper,
			final OrdersEntity item) {
		helper.setText(R.id.my_sell_detail, item.getTitle());
		// The paid price goes through decimalTwoPlaces and gets a yuan sign in front.
		helper.setText(R.id.my_sell_price, "￥"+BaseUtils.decimalTwoPlaces((item.getPayPrice())));
		// Only an unpaid order ("未付款") with a queryId but no payId asks the server for its current
		// state; the reply arrives on mHandler with the row's position as its what.
		if("未付款".equals(item.getOrderState()) && !TextUtils.isEmpty(item.getQueryId()) && TextUtils.isEmpty(item.getPayId())){
			// The leading "" makes both + operators string concatenation whatever the getters
			// return, e.g. ids 12 and 34 give "1234" rather than 46 if they were numbers.
			String sig = EncryptionUtils.encryptNoBase("" + item.getOrderId() + item.getBuyuserId());
			OrderData.orderSate(mHandler, helper.getPosition(), sig);
		}
		
		
		helper.setText(R.id.my_sell_call, "联系买家");
		// Only the first entry of the semicolon-separated image list is shown, e.g. "a.jpg;b.jpg"
		// gives "a.jpg"; a value without ';' is used whole.
		helper.setImageUrlWithNull(R.id.my_sell_img, item.getImg().split(";")[0]);
		helper.setText(R.id.my_sell_yxq, "剩余23小时");
		// The label is six characters long, so the range passed is 2 to 6 − 2 = 4, which covers
		// the "23".
		BaseUtils.setTextDtColor(helper.getTextView(R.id.my_sell_yxq), 2, helper
				.getTextView(R.id.my_sell_yxq).getText().length() - 2,
				Color.parseColor("#de6838"));
		// When the two prices differ, the total is shown struck through beside the paid price;
		// when they are equal, the view is hidden so a recycled row does not show an old value.
		if (item.getPayPrice() != item.getTotalPrice()) {
			helper.setVisible(R.id.my_sell_uprice, true);
			((TextView) helper.getView(R.id.my_sell_uprice)).getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			helper.setText(R.id.my_sell_uprice, "￥ "+BaseUtils.decimalTwoPlaces((item.getTotalPrice())));
		} else {
			helper.setVisible(R.id.my_sell_uprice, false);
		}
		// These four calls reset the button and label to the defaults before the switch, because
		// rows are reused. Without them, a row last bound in case 1 or 6 would keep its hidden
		// views.
		helper.setVisible(R.id.my_sell_update, true);
		helper.setVisible(R.id.my_sell_yxq, true);
		helper.setBackgroundRes(R.id.my_sell_update, R.drawable.round_sell);
		helper.setTextColorRes(R.id.my_sell_update, R.color.grey_color2);
		// A result matching no case leaves the defaults above and keeps the state text from the
		// row's previous binding.
		switch (BaseUtils.getOrderState(item.getOrderState())) {
		case 0:
			helper.setText(R.id.my_sell_stateDetail, "交易成功");
			helper.setText(R.id.my_sell_update, "评价");
			helper.setBackgroundRes(R.id.my_sell_update, R.drawable.round_orge);
			helper.setTextColorRes(R.id.my_sell_update, R.color.orange_color);
			break;
		case 1:
			helper.setText(R.id.my_sell_stateDetail, "等待确认收货");
			helper.setVisible(R.id.my_sell_update, false);
			break;
		case 2:
			helper.setText(R.id.my_sell_stateDetail, "买家已付款");
			helper.setText(R.id.my_sell_update, "发货");
			helper.setBackgroundRes(R.id.my_sell_update, R.drawable.round_orge);
			helper.setTextColorRes(R.id.my_sell_update, R.color.orange_color);
			break;
		case 3:
			helper.setText(R.id.my_sell_stateDetail, "等待买家付款");
			helper.setText(R.id.my_sell_update, "修改价格");
			break;
		case 4:
			helper.setText(R.id.my_sell_stateDetail, "买家申请退款");
			helper.setText(R.id.my_sell_update, "处理申请");
			break;
		case 5:
			// An empty send-goods time makes the button offer shipping; otherwise it shows the
			// waiting-for-receipt text.
			if (TextUtils.isEmpty(item.getSendGoodsTime())) {
				helper.setText(R.id.my_sell_stateDetail, "买家取消了退款");
				helper.setText(R.id.my_sell_update, "发货");
			}else{
				helper.setText(R.id.my_sell_stateDetail, "买家取消了退款");
				helper.setText(R.id.my_sell_update, "等待确认收货");
			}
			break;
		case 6:
			helper.setText(R.id.my_sell_stateDetail, "交易已关闭");
			helper.setVisible(R.id.my_sell_update, false);
			helper.setVisible(R.id.my_sell_yxq, false);
			break;
		}
		// Listeners are set again on every bind and read helper.getPosition() when tapped, so a
		// reused row reports its current position.
		helper.setOnClickListener(R.id.my_sell_update, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onClick(helper.getPosition());
				}
			}
		});
		helper.setOnClickListener(R.id.my_sell_call, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onClickCall(helper.getPosition());
				}
			}
		});
		helper.setOnClickListener(R.id.my_sell_more, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onClickMore(helper.getPosition());
				}
			}
		});

		helper.setOnClickListener(R.id.click_layou, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onClickLayout(helper.getPosition());
				}
			}
		});
	}
	/**
	 * Replaces any earlier listener; passing null turns off all four click callbacks.
	 */
	public void setOnClickListener(onClickListener listener) {
		mClickListener = listener;
	}

	public interface onClickListener {
		void onClick(int pos);

		void onClickMore(int pos);

		void onClickCall(int pos);
		
		void onClickLayout(int pos);

	}
	
	/**
	 * The no-argument Handler constructor uses the Looper of the thread that builds the adapter,
	 * so handleMessage runs on that thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// A reply whose state is "异常" or the row's own state is ignored and the row keeps its state.
			int pos = msg.what;
			// msg.obj must be non-null, since its toString() text is what gets parsed for the
			// state.
			String state = JsonUtils.getInstance().getNetStat(msg.obj.toString());
			// Skipping a state equal to the current one also stops a loop: rebinding an unpaid row
			// sends another lookup, so each same-state reply would otherwise cause another rebind
			// and another request.
			if("异常".equals(state) || state.equals(getItem(pos).getOrderState())){
				return;
			}
			// The row is rebound with the new state.
			getItem(pos).setOrderState(state);
			notifyItemChanged(pos);
		}
	};
}
