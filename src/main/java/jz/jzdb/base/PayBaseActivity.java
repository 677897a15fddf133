/*
 * Base for screens that pay an order through a UnionPay plugin. A subclass calls startThread to
 * show a loading dialog and requests a transaction number (tn). The reply arrives on mHandler,
 * which this class created as its own callback. handleMessage then hides the dialog and passes the
 * tn to the registered doUnionPayPluginListener, or shows a network error if the reply is empty.
 * The plugin's outcome comes back in onActivityResult as pay_result, which decides whether the
 * screen closes and where the user goes next.
 */
package jz.jzdb.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import jz.jzdb.activity.MyBuyActivity;
import jz.jzdb.utils.LogUtils;

/**
 * Description : 刷卡支付的基类
 */
public abstract class PayBaseActivity extends BaseActivity implements
		Handler.Callback {

	/**
	 * A private field that hides BaseActivity's mContext; it is set again in onCreate.
	 */
	private Context mContext = null; // 当前应用对应的Activity或者Context均可

	private int mGoodsIdx = 0; // 范例列表的商品id，测试用的

	private Handler mHandler = null; // 本实例的消息入口

	private ProgressDialog mLoadingDialog = null; // 加载提示框

	

	public interface doUnionPayPluginListener {
		void payPlugin(String tn, String payMode);
	};

	private String orderInfo = "";// 订单信息

	public doUnionPayPluginListener mPayListener = null;

	/*************************************************
	 * 步骤1：从网络开始,获取交易流水号即TN
	 ************************************************/

	public void startThread() {
		mLoadingDialog = ProgressDialog.show(mContext, "", "正在努力的获取tn中,请稍候...", true);
	}

	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Handed to request code such as PayUtils.getTn so that the tn reply is delivered to
		// handleMessage below.
		mHandler = new Handler(this); // 设置消息入口，获取TN的结果从这个入口进入
	}

	// 处理返回的TN结果
	public boolean handleMessage(Message msg) {
		LogUtils.e(" " + msg.obj);

		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (msg.obj == null || msg.obj.toString().length() == 0) {
			PayUtils.getInStance().netErrorDialog(mContext);
		} else {

			String tn = msg.obj.toString();
			// Without a registered listener, a valid tn is only logged and dropped.
			if (mPayListener != null) {
				LogUtils.d("tn" + tn);
				this.mPayListener.payPlugin(tn, Consts.PAY_MODE);
			}
		}
		return false;
	}

	/**
	 * 注意返回值的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtils.d("PayBaseActivity REQUEST_CODE" + requestCode);

		if (data != null) {
			// Compared without regard to case. "cancel" closes this screen and opens
			// MyBuyActivity; "fail" only closes it.
			String str = data.getExtras().getString("pay_result");

			LogUtils.d("支付 返回结果：" + str);
			if (str != null && !str.equals("")) {

				if (str.equalsIgnoreCase("success")) {
					Bundle bundle=new Bundle();
					bundle.putString("orderInfo", orderInfo);
					
					
				} else if (str.equalsIgnoreCase("fail")) {
					finish();
				} else if (str.equalsIgnoreCase("cancel")) {
					finish();
					openActivity(MyBuyActivity.class);
				}
			}

		}
	}

	public void setOnDoUnionPayListener(doUnionPayPluginListener mPayListener) {
		this.mPayListener = mPayListener;
	}

}
