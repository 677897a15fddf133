/*
 * Shows one order's details to either its buyer or its seller, and moves the order through
 * payment, shipping, receipt and refund steps. onCreate builds the views and dialog contents,
 * wires clicks, then sends an order-detail request and a recommended-product request; each reply
 * comes back to mHandler keyed by msg.what. The detail reply is stored in detail and bound by
 * bindData, which turns the order state into an int and lets buySetText or sellSetText, chosen by
 * flag, paint the progress bar and relabel the two bottom buttons. Taps on those buttons read the
 * same state again to choose a dialog, a screen or a request. The one Dialog mdialog has its
 * content swapped between the shipping choice, the shipping warning and the pay-password form.
 */
package jz.jzdb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.CategoryListAdapter;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base.PayBaseActivity;
import jz.jzdb.base.PayUtils;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.data.OrderData;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.OrderDetail;
import jz.jzdb.entity.OrdersEntity;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.swiperefresloadmore.EndlessRecyclerOnScrollListener;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.DividerGridItemDecoration;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ImageBlurUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.FullyGridLayoutManager;
import jz.jzdb.view.NavigationWhileView;

/**
 * Serves as the click listener for the bottom buttons, the contact button and every button inside
 * the dialog contents, all dispatched by view id in onClick, and as the toolbar's ClickCallback.
 */
public class OrderDetailActivity extends PayBaseActivity implements NavigationWhileView.ClickCallback, View.OnClickListener {

    /**
     * Set to this activity in onCreate before initView runs, because initView inflates the dialog
     * layouts through it.
     */
    private Context mContext;
    /**
     * one to five are the steps of the progress bar, coloured from the left. mEnterD and mCancelD
     * belong to the shipping-warning content, and mEnter and mCancel belong to the pay-password
     * content.
     */
    private TextView one, two, three, four, five, mEnterD, mCancelD, mEnter, mCancel;
    /**
     * Connectors between neighbouring progress steps: oneLine joins one and two, and so on. In
     * every state a connector is coloured only together with the step after it.
     */
    private View oneLine, twoLine, threeLine, fourLine;

    private Dialog mdialog;
    /**
     * Inflated once in initView and swapped into mdialog with setContentView. Text typed into them
     * therefore stays until it is cleared, which is why the pay-password field is emptied each
     * time that form is shown.
     */
    private View mPayView, mCloseView, mDelete, mMainView;
    private ImageView mGoodsImg, mShopImg, mBlurBack;

    private TextView mLogissNo, mNamePhone, mShippingAddress, mShopName, mNumber_deals, mContactBuys, mTitle, mUpdatePrice,
            mGoodsDetail, mGoodsPrice, mGoodsState, mRequeReturn, mOrderNO, mGuaranteNo, mHint, mOne, mTwo,
            mCJTime, mFKTime, mFHTime, mCheckLogistics, mConfigGoods, mOrderState, mPayPwd, mPayHint;
    private LinearLayout mBottomLayout;
    /**
     * Chooses the request sent when the pay-password form is confirmed: 0 confirm receipt, 1
     * request refund, 2 cancel the refund request. It starts at 0 and is set by the click handlers
     * that come before the form.
     */
    private int flag2;
    /**
     * True only when the screen was opened with the flag extra SELLUSER. It selects sellSetText,
     * sellOnClick and sellStateOnClick over their buyer versions, and it makes the contact button
     * reach the buyer.
     */
    private boolean flag = false;
    private TextView mCloseOne, mCloseTwo,
            mCloseThree,
            mCloseEnter,
            mCloseCanel;
    private NavigationWhileView mToolBar;
    /**
     * Parsed from the code-4 reply. It is null until that reply arrives and is replaced whole by
     * each later code-4 reply, and the reply and click handlers read it without checking.
     */
    private OrderDetail detail;

    private RecyclerView mRecyclerView;
    private EndlessRecyclerOnScrollListener mListener;
    private CategoryListAdapter maAdapter;
    private GridLayoutManager mGirdManager;

    /**
     * Last parsed recommended-product list; its items are appended to maAdapter, not swapped in.
     */
    private ArrayList<ProductEntity> mHotList;

    /**
     * The order passed in the orderEntity extra. It supplies the order id for the first detail
     * request, is handed to the price-edit screen, and is updated with that screen's result.
     */
    private OrdersEntity entity;
    private static final int postion = 0;
    /**
     * This must differ from the other message codes handled in mHandler (4, SUCCESS_CODE to SUCCESS_CODE4, 21 and 22).
     */
    private final int SEND_GOODS = 2457;

    /**
     * initView must run before setOnClickListener, which attaches listeners to the views and
     * adapter that initView creates. initData comes last because its replies write into those
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mContext = this;
        initView();
        setOnClickListener();
        initData();
    }


    /**
     * Copies detail into the views, then paints the state. The address is split on commas: for
     * A,B,C the name-and-phone line reads "B  C" and the address line reads "A". An address with
     * fewer than three parts throws here.
     */
    private void bindData() {
        ImageLoderUtils.displayImage(detail.getUserPortrait(), mShopImg);
        mNamePhone.setText(detail.getAddress().split(",")[1] + "  " + detail.getAddress().split(",")[2]);
        mShippingAddress.setText(detail.getAddress().split(",")[0]);
        mShopName.setText(detail.getUserNickName());
        mNumber_deals.setText("商品 " + detail.getP_count() + " | 达成交易 " + detail.getO_count());
        mGoodsDetail.setText(detail.getTitle());
        mGoodsPrice.setText("￥" + BaseUtils.decimalTwoPlaces(detail.getPayPrice()));
        mOrderNO.setText(detail.getOrderId() + "");
        mGuaranteNo.setText(detail.getQueryId());
        // An empty or null waybill number is shown as a face-to-face trade that needs no shipping.
        if (!TextUtils.isEmpty(detail.getWaybill())) {
            mLogissNo.setText(detail.getWaybill());
        } else {
            mLogissNo.setText("见面交易  无需物流");
        }

        // Trims the time to seconds. For xxxxT12:30:45.678 the last colon is at index 10, so the
        // cut ends at 13 and gives "xxxx 12:30:45". The index comes from the original string,
        // which is safe because replacing T with a space keeps the length. Fewer than two
        // characters after the last colon throws.
        if (!TextUtils.isEmpty(detail.getOrderTime())) {
            mCJTime.setText(detail.getOrderTime().replace("T", " ").substring(0, detail.getOrderTime().lastIndexOf(":") + 3));
        }
        if (!TextUtils.isEmpty(detail.getPayTime())) {
            mFKTime.setText(detail.getPayTime().replace("T", " ").substring(0, detail.getPayTime().lastIndexOf(":") + 3));
        }
        if (!TextUtils.isEmpty(detail.getSendGoodsTime())) {
            mFHTime.setText(detail.getSendGoodsTime().replace("T", " ").substring(0, detail.getSendGoodsTime().lastIndexOf(":") + 3));
        }
        // When the paid price differs from the total, the total is shown struck through next to
        // the price. The same check is repeated in onActivityResult after a price edit.
        if (detail.getPayPrice() != detail.getTotalPrice()) {
            mUpdatePrice.setVisibility(View.VISIBLE);
            mUpdatePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
            mUpdatePrice.setText("￥" + BaseUtils.decimalTwoPlaces(detail.getTotalPrice()));
        } else {
            mUpdatePrice.setVisibility(View.GONE);
        }
        // Called last so that the state text and buttons reflect the detail just bound.
        setBackGround(BaseUtils.getOrderState(detail.getOrderState()));

        // Only the first image in the semicolon-separated list is shown. Once it loads, a
        // box-blurred copy of the same bitmap fills the background view.
        if (!TextUtils.isEmpty(detail.getImg())) {
            ImageLoderUtils.imageLoader.displayImage(detail.getImg().split(";")[0], mGoodsImg, ImageLoderUtils.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mBlurBack.setImageDrawable(ImageBlurUtils.BoxBlurFilter(loadedImage));
                }
            });
        }
    }

    /**
     * Finds every view and builds the shared dialog and the product grid. It runs once, so each
     * later change to the dialog only swaps its content view.
     */
    private void initView() {
        mPayView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_edit, null);
        mCloseView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_close, null);
        mDelete = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_delete, null);
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_two, null);

        mHint = (TextView) mDelete.findViewById(R.id.more_hint);
        mEnterD = (TextView) mDelete.findViewById(R.id.more_enter_d);
        mCancelD = (TextView) mDelete.findViewById(R.id.more_canel_d);
        mTitle = (TextView) mDelete.findViewById(R.id.more_title);

        mOne = (TextView) mMainView.findViewById(R.id.more_one);
        mTwo = (TextView) mMainView.findViewById(R.id.more_two);

        mPayPwd = (TextView) mPayView.findViewById(R.id.more_pay_pwd);
        mPayHint = (TextView) mPayView.findViewById(R.id.pay_hint);
        mEnter = (TextView) mPayView.findViewById(R.id.more_enter);
        mCancel = (TextView) mPayView.findViewById(R.id.more_canel);

        mCloseOne = (TextView) mCloseView.findViewById(R.id.more_close_one);
        mCloseTwo = (TextView) mCloseView.findViewById(R.id.more_close_two);
        mCloseThree = (TextView) mCloseView.findViewById(R.id.more_close_three);
        mCloseEnter = (TextView) mCloseView.findViewById(R.id.more_close_enter);
        mCloseCanel = (TextView) mCloseView.findViewById(R.id.more_close_canel);

        mToolBar = (NavigationWhileView) $(R.id.top_bar);
        mToolBar.setTitle("订单详情");
        mBlurBack = (ImageView) $(R.id.blur_back);
        mBottomLayout = (LinearLayout) $(R.id.bottom_bar);
        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mShopImg = (ImageView) $(R.id.shop_img);
        mGoodsImg = (ImageView) $(R.id.goods_img);
        mLogissNo = (TextView) $(R.id.logiss_no);
        mNamePhone = (TextView) $(R.id.name_phone);
        mShippingAddress = (TextView) $(R.id.shipping_address);
        mShopName = (TextView) $(R.id.shop_name);
        mNumber_deals = (TextView) $(R.id.number_deals);
        mContactBuys = (TextView) $(R.id.contact_buys);
        mGoodsDetail = (TextView) $(R.id.goos_detail);
        mGoodsPrice = (TextView) $(R.id.goods_price);
        mUpdatePrice = (TextView) findViewById(R.id.goods_upprice);
        mGoodsState = (TextView) $(R.id.goods_state);
        mRequeReturn = (TextView) $(R.id.request_refund);
        mOrderNO = (TextView) $(R.id.order_no);
        mGuaranteNo = (TextView) $(R.id.guarante_no);
        mCJTime = (TextView) $(R.id.create_time);
        mFKTime = (TextView) $(R.id.fukuan_time);
        mFHTime = (TextView) $(R.id.fahuo_time);
        mCheckLogistics = (TextView) $(R.id.check_logistics);
        mConfigGoods = (TextView) $(R.id.confirm_the_goods);
        mOrderState = (TextView) $(R.id.order_state);

        one = (TextView) $(R.id.one);
        two = (TextView) $(R.id.two);
        three = (TextView) $(R.id.three);
        four = (TextView) $(R.id.four);
        five = (TextView) $(R.id.five);

        oneLine = $(R.id.one_line);
        twoLine = $(R.id.two_line);
        threeLine = $(R.id.three_line);
        fourLine = $(R.id.four_line);

        // One transparent dialog serves all three contents. Touching outside it closes it, which
        // leaves flag2 as it was set.
        mdialog = new Dialog(mContext, R.style.Theme_Transparent);
        mdialog.setCanceledOnTouchOutside(true);

        // Dialog width is 85% of the screen width, cast down to an int. For a screen 1080 pixels
        // wide, that is 918.
        WindowManager.LayoutParams p = mdialog.getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = (int) (BaseUtils.getWidthPixels(this) * 0.85);
        mdialog.getWindow().setAttributes(p);

        // Two-column grid. The adapter starts with no data and is filled by the reply under SUCCESS_CODE.
        mGirdManager = new FullyGridLayoutManager(mContext, 2);
        mGirdManager.setOrientation(GridLayoutManager.VERTICAL);
        maAdapter = new CategoryListAdapter(mContext, R.layout.item_main_hot, null);
        mRecyclerView.setLayoutManager(mGirdManager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));
        mRecyclerView.setAdapter(maAdapter);
    }

    private void setOnClickListener() {
        mEnter.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mOne.setOnClickListener(this);
        mTwo.setOnClickListener(this);
        mEnterD.setOnClickListener(this);
        mCancelD.setOnClickListener(this);

        mCloseOne.setOnClickListener(this);
        mCloseTwo.setOnClickListener(this);
        mCloseThree.setOnClickListener(this);
        mCloseEnter.setOnClickListener(this);
        mCloseCanel.setOnClickListener(this);

        mToolBar.setClickCallback(this);
        mCheckLogistics.setOnClickListener(this);
        mConfigGoods.setOnClickListener(this);
        mRequeReturn.setOnClickListener(this);
        mContactBuys.setOnClickListener(this);

        mRecyclerView.setOnScrollListener(mListener);
        // A tap on a recommended item opens its product page, passing that item's id as productId.
        maAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bd = new Bundle();
                bd.putInt("productId", maAdapter.getItem(position).getId());
                startActivity(new Intent(mContext, PruductDetailActivity.class).putExtras(bd));
            }
        });

    }

    /**
     * Reads the extras and sends the first two requests. Without extras nothing is requested and
     * detail stays null. With extras, orderEntity must be present, since its id is read at once.
     */
    private void initData() {

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            entity = (OrdersEntity) bd.getSerializable("orderEntity");
            // Any flag other than SELLUSER, including none, gives the buyer view.
            if ("SELLUSER".equals(bd.getString("flag"))) {
                flag = true;
                mContactBuys.setText("联系买家");
            } else {
                mContactBuys.setText("联系卖家");
                flag = false;
            }
            // The request key is the order id, then the converted login user id, then the raw flag
            // string, all encrypted together. The seller refresh under reply 22 builds the same
            // shape with SELLUSER.
            String par = entity.getOrderId() + BaseUtils.changeUserId(BaseUtils.getLoginUserId(mContext) + "") + bd.getString("flag");
            // Both requests go out together. The loading dialog is dismissed by the product-list
            // reply (SUCCESS_CODE), not by the detail reply (4), so it can close before the detail is bound.
            mBaseDialog.show();
            ProductData.orderDetail(mHandler, 4, EncryptionUtils.encrypt(par));
            ProductData.getProductList(mHandler, CommonValue.SUCCESS_CODE, 1, "", 0);

        }
    }

    /**
     * Replies by msg.what are 4 order detail, SUCCESS_CODE recommended products, SUCCESS_CODE3 payment tn,
     * 21 confirm receipt, SUCCESS_CODE2 refund request, SUCCESS_CODE4 cancel refund, 22 the seller's answer to a refund request, and
     * SEND_GOODS for the seller's shipping. Each
     * reply is read through msg.obj.toString(), so msg.obj must be non-null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Closes the loading dialog that initData opened, then parses and appends the
                // recommended products. An empty or unparsable list adds nothing.
                case CommonValue.SUCCESS_CODE:
                    if (mBaseDialog != null && mBaseDialog.isShowing()) {
                        mBaseDialog.dismiss();
                    }
                    mHotList = JsonUtils.getInstance().jsonToList(msg.obj.toString(), ProductEntity.class);
                    if (mHotList != null && mHotList.size() > 0) {
                        maAdapter.addAll(mHotList);
                    }
                    break;
                case 4:// 订单详情
                    System.out.println("订单详情------->" + msg.obj.toString());
                    // A reply that does not parse to an OrderDetail leaves the previous detail and
                    // the views unchanged.
                    detail = JsonUtils.getInstance().jsonToObject(msg.obj.toString(), OrderDetail.class);
                    if (detail != null) {
                        bindData();
                    }
                    break;

                case CommonValue.SUCCESS_CODE3:// 待付款  去付款
                    if (mBaseDialog != null && mBaseDialog.isShowing()) {
                        mBaseDialog.dismiss();
                    }
                    // Only a SUCCESS status passes the tn field to the UnionPay plugin in mode
                    // "00". Any other status shows a timeout toast, whatever the server sent.
                    if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString()))) {
                        String tn = JsonUtils.getInstance().getNetStat(msg.obj.toString(), "tn");
                        mPayListener.payPlugin(tn, "00");
                    } else {
                        showToast("网络连接超时,请稍后重试");
                    }

                    break;
                case 21:// 确认收货
                    if (mBaseDialog != null && mBaseDialog.isShowing()) {
                        mBaseDialog.dismiss();
                    }

                    System.out.println("确认收货---->" + msg.obj.toString());
                    // On success the local state string is changed and the buyer view is repainted
                    // as state 0, without fetching the order again. On failure the returned status
                    // text itself is shown.
                    if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString()))) {
                        showToast("确认收货成功");
                        detail.setOrderState("交易完成");
                        buySetText(0);
                    } else {
                        showToast(JsonUtils.getInstance().getNetStat(msg.obj.toString()));
                    }

                    break;
                case CommonValue.SUCCESS_CODE2:// 申请退款
                    if (mBaseDialog != null && mBaseDialog.isShowing()) {
                        mBaseDialog.dismiss();
                    }
                    System.out.println("申请退款---->" + msg.obj.toString());
                    // On success the buyer view shows the refund-requested state 4 locally. The
                    // next tap reads the new state string back through BaseUtils.getOrderState.
                    if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString()))) {
                        showToast("申请退款已提交 ,等待卖家处理");
                        detail.setOrderState("申请退款");
                        buySetText(4);
                    } else {
                        showToast(JsonUtils.getInstance().getNetStat(msg.obj.toString()));
                    }

                    break;
                case CommonValue.SUCCESS_CODE4:// 取消申请退款
                    if (mBaseDialog != null && mBaseDialog.isShowing()) {
                        mBaseDialog.dismiss();
                    }

                    System.out.println("取消申请退款---->" + msg.obj.toString());
                    // On success the state becomes the refund-cancelled state 5. buySetText then
                    // shows either the paid or the shipped layout, depending on whether a ship
                    // time exists.
                    if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString()))) {
                        showToast("已取消退款");
                        detail.setOrderState("取消退款");
                        buySetText(5);
                    } else {
                        showToast(JsonUtils.getInstance().getNetStat(msg.obj.toString()));
                    }

                    break;
                // Shared by the seller's accept (sellStateOnClick) and refuse (sellOnClick)
                // requests. Unlike the other cases it does not close the loading dialog.
                case 22:// 卖家同意或拒绝退款，成功后重新读取订单
                    String refund = JsonUtils.getInstance().getNetStat(msg.obj.toString());
                    showToast("SUCCESS".equals(refund) ? "退款申请已处理" : refund);
                    // Whatever the status, the order is fetched again as the seller. That reply
                    // arrives as code 4 and repaints everything through bindData.
                    ProductData.orderDetail(mHandler, 4, EncryptionUtils.encrypt(detail.getOrderId() + BaseUtils.changeUserId(getLoginUserId(mContext) + "") + "SELLUSER"));
                    break;
                case SEND_GOODS://卖家 确认发货
                    if (mBaseDialog != null && mBaseDialog.isShowing()) {
                        mBaseDialog.dismiss();
                    }

                    System.out.println("确认发货---->" + msg.obj.toString());
                    // On success the seller view switches to shipped state 1, which hides the
                    // whole bottom bar.
                    if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString()))) {
                        showToast("发货成功");
                        sellSetText(1);
                    } else {
                        showToast(JsonUtils.getInstance().getNetStat(msg.obj.toString()));
                    }

                    break;
            }

        }
    };


    /**
     * Sends the state int to the buyer or the seller painter, according to flag.
     */
    private void setBackGround(int state) {
        if (!flag) {
            buySetText(state);
        } else {
            sellSetText(state);
        }
    }

    /**
     * Opens the seller's shop page with the seller's user id. It reads detail, so it only works
     * once the code-4 reply has arrived.
     */
    public void openShop(View view) {
        Bundle bd = new Bundle();
        bd.putInt("userId", detail.getSelluserId());
        openActivity(ShopDetailActivity.class, bd);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Paints the buyer view for a state int, where 3 is awaiting payment, 2 paid, 1 shipped, 0
     * received, 4 refund requested, 5 refund cancelled and 6 closed. It only colours views, never
     * clears them, so repainting from a later state to an earlier one leaves the extra steps
     * coloured. Ints outside 0 to 6 change nothing.
     */
    private void buySetText(int state) {
        System.out.println("订单详情   状态---》" + state);
        switch (state) {
            case 1:
                one.setBackgroundResource(R.drawable.round_red_17_btn);
                oneLine.setBackgroundResource(R.color.orange_color);
                two.setBackgroundResource(R.drawable.round_red_17_btn);
                twoLine.setBackgroundResource(R.color.orange_color);
                three.setBackgroundResource(R.drawable.round_red_17_btn);
                threeLine.setBackgroundResource(R.color.orange_color);
                four.setBackgroundResource(R.drawable.round_red_17_btn);

                mOrderState.setText("已发货,等待确认收货");
                mGoodsState.setText("等待确认发货");

                mRequeReturn.setText("申请退款");
                mConfigGoods.setText("确认收货");
                mCheckLogistics.setVisibility(View.VISIBLE);
                break;
            case 2:
                one.setBackgroundResource(R.drawable.round_red_17_btn);
                oneLine.setBackgroundResource(R.color.orange_color);
                two.setBackgroundResource(R.drawable.round_red_17_btn);
                twoLine.setBackgroundResource(R.color.orange_color);
                three.setBackgroundResource(R.drawable.round_red_17_btn);

                mOrderState.setText("已付款,等待卖家发货");
                mGoodsState.setText("等待卖家发货");

                mRequeReturn.setText("关闭交易");
                mConfigGoods.setText("申请退款");

                mCheckLogistics.setVisibility(View.GONE);
                break;
            case 3:
                one.setBackgroundResource(R.drawable.round_red_17_btn);
                mOrderState.setText("已拍下,等待买家付款");
                mGoodsState.setText("等待买家付款");
                mRequeReturn.setText("取消订单");
                mConfigGoods.setText("去付款");
                mCheckLogistics.setVisibility(View.GONE);
                break;
            // With no ship time, the bar stops at step three, as for a paid order. With a ship
            // time it reaches step four, as for a shipped order.
            case 4:
                if (TextUtils.isEmpty(detail.getSendGoodsTime())) {// 无物流
                    one.setBackgroundResource(R.drawable.round_red_17_btn);
                    oneLine.setBackgroundResource(R.color.orange_color);
                    two.setBackgroundResource(R.drawable.round_red_17_btn);
                    twoLine.setBackgroundResource(R.color.orange_color);
                    three.setBackgroundResource(R.drawable.round_red_17_btn);
                } else {
                    one.setBackgroundResource(R.drawable.round_red_17_btn);
                    oneLine.setBackgroundResource(R.color.orange_color);
                    two.setBackgroundResource(R.drawable.round_red_17_btn);
                    twoLine.setBackgroundResource(R.color.orange_color);
                    three.setBackgroundResource(R.drawable.round_red_17_btn);
                    threeLine.setBackgroundResource(R.color.orange_color);
                    four.setBackgroundResource(R.drawable.round_red_17_btn);
                }
                mOrderState.setText("买家申请退款");
                mGoodsState.setText("买家申请退款");

                mRequeReturn.setText("取消退款");
                mConfigGoods.setText("取消退款");

                mCheckLogistics.setVisibility(View.GONE);
                break;
            // After a cancelled refund, the buyer's buttons return to those of the paid state or
            // the shipped state, depending on whether goods have been sent.
            case 5:
                if (TextUtils.isEmpty(detail.getSendGoodsTime())) {// 无物流
                    one.setBackgroundResource(R.drawable.round_red_17_btn);
                    oneLine.setBackgroundResource(R.color.orange_color);
                    two.setBackgroundResource(R.drawable.round_red_17_btn);
                    twoLine.setBackgroundResource(R.color.orange_color);
                    three.setBackgroundResource(R.drawable.round_red_17_btn);
                    mOrderState.setText("已付款,等待卖家发货");
                    mGoodsState.setText("等待卖家发货");

                    mRequeReturn.setText("关闭交易");
                    mConfigGoods.setText("申请退款");

                    mCheckLogistics.setVisibility(View.GONE);
                } else {
                    one.setBackgroundResource(R.drawable.round_red_17_btn);
                    oneLine.setBackgroundResource(R.color.orange_color);
                    two.setBackgroundResource(R.drawable.round_red_17_btn);
                    twoLine.setBackgroundResource(R.color.orange_color);
                    three.setBackgroundResource(R.drawable.round_red_17_btn);
                    threeLine.setBackgroundResource(R.color.orange_color);
                    four.setBackgroundResource(R.drawable.round_red_17_btn);

                    mOrderState.setText("已发货,等待确认收货");
                    mGoodsState.setText("等待确认发货");

                    mRequeReturn.setText("申请退款");
                    mConfigGoods.setText("确认收货");
                    mCheckLogistics.setVisibility(View.VISIBLE);
                }
                break;
            // A closed trade changes only the texts, so whatever steps were already coloured stay
            // coloured.
            case 6:
                mOrderState.setText("交易已关闭");
                mGoodsState.setText("交易已关闭");
                mRequeReturn.setText("删除订单");
                mConfigGoods.setText("删除订单");
                mCheckLogistics.setVisibility(View.GONE);
                break;
            // The only state that colours all five steps and the last connector.
            case 0:
                one.setBackgroundResource(R.drawable.round_red_17_btn);
                oneLine.setBackgroundResource(R.color.orange_color);
                two.setBackgroundResource(R.drawable.round_red_17_btn);
                twoLine.setBackgroundResource(R.color.orange_color);
                three.setBackgroundResource(R.drawable.round_red_17_btn);
                threeLine.setBackgroundResource(R.color.orange_color);
                four.setBackgroundResource(R.drawable.round_red_17_btn);
                fourLine.setBackgroundResource(R.color.orange_color);
                five.setBackgroundResource(R.drawable.round_red_17_btn);

                mOrderState.setText("已收货,等待买家评价");
                mGoodsState.setText("等待买家评价");

                mRequeReturn.setText("申请售后");
                mConfigGoods.setText("评价");

                mCheckLogistics.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The seller's version of buySetText, with the same state ints. It differs in the button
     * labels and, in the shipped states, in hiding the bottom bar because the seller has nothing
     * left to do.
     */
    private void sellSetText(int state) {
        switch (state) {
            case 0:
                one.setBackgroundResource(R.drawable.round_red_17_btn);
                oneLine.setBackgroundResource(R.color.orange_color);
                two.setBackgroundResource(R.drawable.round_red_17_btn);
                twoLine.setBackgroundResource(R.color.orange_color);
                three.setBackgroundResource(R.drawable.round_red_17_btn);
                threeLine.setBackgroundResource(R.color.orange_color);
                four.setBackgroundResource(R.drawable.round_red_17_btn);
                fourLine.setBackgroundResource(R.color.orange_color);
                five.setBackgroundResource(R.drawable.round_red_17_btn);

                mOrderState.setText("已收货,等待买家评价");
                mGoodsState.setText("等待买家评价");

                mRequeReturn.setText("删除订单");
                mConfigGoods.setText("评价");

                mCheckLogistics.setVisibility(View.GONE);
                break;
            case 1:
                one.setBackgroundResource(R.drawable.round_red_17_btn);
                oneLine.setBackgroundResource(R.color.orange_color);
                two.setBackgroundResource(R.drawable.round_red_17_btn);
                twoLine.setBackgroundResource(R.color.orange_color);
                three.setBackgroundResource(R.drawable.round_red_17_btn);
                threeLine.setBackgroundResource(R.color.orange_color);
                four.setBackgroundResource(R.drawable.round_red_17_btn);

                mOrderState.setText("已发货,等待确认收货");
                mGoodsState.setText("等待确认收货");

                // Hides the whole bottom bar. No state shown here makes it visible again.
                mBottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                one.setBackgroundResource(R.drawable.round_red_17_btn);
                oneLine.setBackgroundResource(R.color.orange_color);
                two.setBackgroundResource(R.drawable.round_red_17_btn);
                twoLine.setBackgroundResource(R.color.orange_color);
                three.setBackgroundResource(R.drawable.round_red_17_btn);

                mOrderState.setText("已付款,等待卖家发货");
                mGoodsState.setText("等待卖家发货");

                mRequeReturn.setText("关闭交易");
                mConfigGoods.setText("发货");

                mCheckLogistics.setVisibility(View.GONE);
                break;
            case 3:
                one.setBackgroundResource(R.drawable.round_red_17_btn);
                mOrderState.setText("已拍下,等待买家付款");
                mGoodsState.setText("等待买家付款");
                mRequeReturn.setText("修改价格");
                mConfigGoods.setText("关闭交易");
                mCheckLogistics.setVisibility(View.GONE);
                break;
            case 4:
                if (TextUtils.isEmpty(detail.getSendGoodsTime())) {// 无物流
                    one.setBackgroundResource(R.drawable.round_red_17_btn);
                    oneLine.setBackgroundResource(R.color.orange_color);
                    two.setBackgroundResource(R.drawable.round_red_17_btn);
                    twoLine.setBackgroundResource(R.color.orange_color);
                    three.setBackgroundResource(R.drawable.round_red_17_btn);
                } else {
                    one.setBackgroundResource(R.drawable.round_red_17_btn);
                    oneLine.setBackgroundResource(R.color.orange_color);
                    two.setBackgroundResource(R.drawable.round_red_17_btn);
                    twoLine.setBackgroundResource(R.color.orange_color);
                    three.setBackgroundResource(R.drawable.round_red_17_btn);
                    threeLine.setBackgroundResource(R.color.orange_color);
                    four.setBackgroundResource(R.drawable.round_red_17_btn);
                }
                mOrderState.setText("买家申请退款");
                mGoodsState.setText("买家申请退款");


                // Left button accepts the refund through sellStateOnClick, and the right button
                // refuses it through sellOnClick.
                mRequeReturn.setText("同意退款");
                mConfigGoods.setText("拒绝");

                mCheckLogistics.setVisibility(View.GONE);
                break;
            // A cancelled refund with no ship time offers shipping again. With a ship time, the
            // seller only waits, so the bar is hidden.
            case 5:
                if (TextUtils.isEmpty(detail.getSendGoodsTime())) {// 无物流
                    one.setBackgroundResource(R.drawable.round_red_17_btn);
                    oneLine.setBackgroundResource(R.color.orange_color);
                    two.setBackgroundResource(R.drawable.round_red_17_btn);
                    twoLine.setBackgroundResource(R.color.orange_color);
                    three.setBackgroundResource(R.drawable.round_red_17_btn);
                    mOrderState.setText("已付款,等待卖家发货");
                    mGoodsState.setText("等待卖家发货");

                    mRequeReturn.setText("关闭交易");
                    mConfigGoods.setText("发货");

                    mCheckLogistics.setVisibility(View.GONE);
                } else {
                    one.setBackgroundResource(R.drawable.round_red_17_btn);
                    oneLine.setBackgroundResource(R.color.orange_color);
                    two.setBackgroundResource(R.drawable.round_red_17_btn);
                    twoLine.setBackgroundResource(R.color.orange_color);
                    three.setBackgroundResource(R.drawable.round_red_17_btn);
                    threeLine.setBackgroundResource(R.color.orange_color);
                    four.setBackgroundResource(R.drawable.round_red_17_btn);

                    mOrderState.setText("已发货,等待确认收货");
                    mGoodsState.setText("等待确认收货");

                    mRequeReturn.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                }
                break;
            case 6:
                mOrderState.setText("交易已关闭");
                mGoodsState.setText("交易已关闭");
                mRequeReturn.setText("删除订单");
                mConfigGoods.setText("删除订单");
                mCheckLogistics.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * All ids here belong to the bottom buttons, the contact button, or the buttons inside the
     * three dialog contents that initView inflated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_logistics://查物流
                showToast("查物流");
                break;
            case R.id.confirm_the_goods:// 收货/评价
                // The right-hand bottom button; its action depends on both the viewer side and the
                // current state.
                if (flag) {
                    sellOnClick();
                } else {
                    buyOnclick();
                }

                break;
            case R.id.request_refund://退款
                if (flag) {
                    sellStateOnClick();
                } else {
                    buyStateOnclick();
                }
                break;
            case R.id.contact_buys://联系
                // If the messaging login flag is not set in preferences, the login screen opens
                // instead of the chat.
                boolean islogin = (Boolean) SPUtils.get(mContext, "imIsLogin", false);

                if (!islogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Bundle bd = new Bundle();
                    ProductEntity pe = new ProductEntity();
                    // The chat partner is the other party: the buyer for the seller view, the
                    // seller for the buyer view. Price, freight, state and images come from
                    // detail.
                    if (flag) {
                        pe.setUserId(detail.getBuyuserId());
                    } else {
                        pe.setUserId(detail.getSelluserId());
                    }
                    pe.setPrice(detail.getPrice());
                    pe.setFreightPrice(detail.getFreightPrice());
                    pe.setStatus(detail.getOrderState());
                    pe.setImgList(detail.getImg());
                    bd.putSerializable("pEntity", pe);
                    bd.putBoolean("flag", false);
                    openActivity(ChatActivity.class, bd);
                }
                break;
            // The three close reasons act as a single choice: selecting one clears the other two.
            case R.id.more_close_one:
                mCloseOne.setSelected(true);
                mCloseTwo.setSelected(false);
                mCloseThree.setSelected(false);
                break;
            case R.id.more_close_two:
                mCloseOne.setSelected(false);
                mCloseTwo.setSelected(true);
                mCloseThree.setSelected(false);
                break;
            case R.id.more_close_three:
                mCloseOne.setSelected(false);
                mCloseTwo.setSelected(false);
                mCloseThree.setSelected(true);
                break;
            // Shows the selected reason as a toast and closes the dialog. When none is selected
            // the third reason is used.
            case R.id.more_close_enter:
                if (mCloseOne.isSelected()) {
                    showToast(mCloseOne.getText().toString());
                } else if (mCloseTwo.isSelected()) {
                    showToast(mCloseTwo.getText().toString());
                } else {
                    showToast(mCloseThree.getText().toString());
                }
                mdialog.dismiss();
                break;
            case R.id.more_enter_d:
                // Confirming the face-to-face warning sends the shipping request for the seller as
                // an encrypted query string. Its reply returns under SEND_GOODS.
                String par = "order=" + detail.getOrderId() + "&userId=" + BaseUtils.changeUserId(detail.getSelluserId() + "");
                OrderData.orderSend(mHandler, SEND_GOODS, EncryptionUtils.encrypt(par));
                mdialog.dismiss();
                break;
            case R.id.more_canel_d:
                mdialog.dismiss();
                break;
            case R.id.more_enter:
                // An empty password keeps the form open and sends nothing.
                String pwd = mPayPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入支付密码");
                    return;
                }
                mdialog.dismiss();
                mBaseDialog.show();
                // par is the variable declared in the more_enter_d case; cases of one switch share
                // a scope, so it is only assigned here. The key is the order id, the converted
                // seller id, the converted login user id, and the password passed through
                // encryptNoBase, all encrypted again as one.
                par = detail.getOrderId() + BaseUtils.changeUserId(detail.getSelluserId() + "")
                        + BaseUtils.changeUserId(getLoginUserId(mContext) + "")
                        + EncryptionUtils.encryptNoBase(pwd);
                // Any flag2 other than 0 to 2 sends nothing, while the loading dialog opened just
                // above stays showing.
                switch (flag2) {
                    case 0://确认收货
                        OrderData.orderConfirm(mHandler, 21, EncryptionUtils.encrypt(par));
                        break;
                    case 1://申请退款
                        ProductData.orderReturn(mHandler, CommonValue.SUCCESS_CODE2, EncryptionUtils.encrypt(par));
                        break;
                    case 2://取消申请退款
                        ProductData.orderCancelRefund(mHandler, CommonValue.SUCCESS_CODE4, EncryptionUtils.encrypt(par));
                        break;
                }
                break;
            case R.id.more_canel:
                mdialog.dismiss();
                break;
            // Switches the same dialog to the warning content. Confirming that content sends the
            // shipping request in the more_enter_d case.
            case R.id.more_one:// 见面交易发货
                mTitle.setText("重要提醒！");
                mHint.setText(Html.fromHtml(getString(R.string.send_goods_confirm)));
                mdialog.setContentView(mDelete);
                mdialog.show();

                break;
            case R.id.more_two:// 快递物流发货
                // Courier shipping continues in its own screen with the order id, seller id and
                // address, under request code 801. onActivityResult has no case for 801, so that
                // result changes nothing here.
                startActivityForResult(new Intent(mContext, SendGoodsActivity.class)
                        .putExtra("orderId", detail.getOrderId())
                        .putExtra("sellId", detail.getSelluserId())
                        .putExtra("address", detail.getAddress()), 801);
                mdialog.dismiss();
                break;
        }
    }

    /**
     * Seller taps the right-hand button. State 2 opens a dialog, to choose face-to-face or
     * courier shipping, and state 4 refuses the refund. States 5 and 1 only set flag2 and show
     * nothing.
     */
    private void sellOnClick() {
        int state = BaseUtils.getOrderState(detail.getOrderState());
        switch (state) {
            case 2:// 已付款，卖家可对买家进行发货
                mTitle.setText("发货");
                mOne.setText("见面交易");
                mTwo.setText("快递物流");
                mdialog.setContentView(mMainView);
                mdialog.show();

                break;
            case 4://买家申请退款
                // The key is the order id, then the converted seller id, then the converted buyer
                // id. Its reply, code 22, shows the status and fetches the order again.
                ProductData.orderRejectRefund(mHandler, 22, EncryptionUtils.encrypt(detail.getOrderId() + BaseUtils.changeUserId(detail.getSelluserId() + "") + BaseUtils.changeUserId(detail.getBuyuserId() + "")));
                break;
            case 5:// 买家取消申请退款
                flag2 = 2;
                break;
            case 1:// 确认收货
                flag2 = 0;
                break;
        }
    }

    private void buyOnclick() {
        int state = BaseUtils.getOrderState(detail.getOrderState());
        switch (state) {
            case 3:// 待付款   去付款
                mBaseDialog.show();
                // A successful reply under SUCCESS_CODE3 passes its tn to mPayListener, which starts the
                // UnionPay plugin.
                PayUtils.getInStance().getTn(mContext, mHandler, detail.getOrderId() + "", getLoginUserId(mContext) + "");
                break;
            // Both the paid state and the refund-cancelled state open the refund form.
            case 2:
            case 5:// 申请退款
                flag2 = 1;
                mPayHint.setText("申请退款");
                mPayPwd.setText("");
                mdialog.setContentView(mPayView);
                mdialog.show();
                break;
            case 4:// 取消申请退款
                flag2 = 2;
                mPayHint.setText("取消退款");
                mPayPwd.setText("");
                mdialog.setContentView(mPayView);
                mdialog.show();
                break;
            case 1:// 确认收货
                flag2 = 0;
                mPayHint.setText("确认收货");
                mPayPwd.setText("");
                mdialog.setContentView(mPayView);
                mdialog.show();
                break;
        }
    }

    /**
     * 卖家点击左侧按钮：待付款时修改价格，申请退款时同意退款
     */
    private void sellStateOnClick() {
        // Any other state does nothing.
        int state = BaseUtils.getOrderState(detail.getOrderState());
        switch (state) {
            case 3:// 修改价格
                Bundle bd = new Bundle();
                // Sends the original entity, not detail, under the key orderentity. A successful
                // result returns to onActivityResult with request code 1.
                bd.putSerializable("orderentity", entity);
                Intent i = new Intent(mContext, UpdatePriceActivity.class);
                i.putExtras(bd);
                startActivityForResult(i, 1);
                break;
            case 4:// 同意退款
                // Accepting uses orderReturn, as the buyer's refund request does, but with a key
                // of order, seller and buyer ids and reply code 22 instead of SUCCESS_CODE2.
                ProductData.orderReturn(mHandler, 22, EncryptionUtils.encrypt(detail.getOrderId() + BaseUtils.changeUserId(detail.getSelluserId() + "") + BaseUtils.changeUserId(detail.getBuyuserId() + "")));
                break;
        }
    }

    /**
     * 买家点击左侧按钮，暂无操作
     */
    private void buyStateOnclick() {
        // No state has an action, so the left button does nothing in the buyer view.
        int state = BaseUtils.getOrderState(detail.getOrderState());
        switch (state) {
            default:
                break;
        }
    }

    // 调起银联支付控件
    PayBaseActivity.doUnionPayPluginListener mPayListener = new PayBaseActivity.doUnionPayPluginListener() {
        @Override
        public void payPlugin(String tn, String mode) {
            // Starts UnionPay with the tn taken from the SUCCESS_CODE3 reply. The mode comes from
            // that caller, which passes "00".
            UPPayAssistEx.startPayByJAR((Activity) mContext, PayActivity.class, null, null, tn, mode);
        }
    };


    /**
     * Only RESULT_OK results are handled, and only request code 1, from the price edit, changes
     * anything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // 修改价格返回
                    // Missing extras read as 0.0. Only entity is updated; detail keeps its old pay
                    // price, so a new detail reply shows the server's value again.
                    entity.setPayPrice(data.getDoubleExtra("updatePrice", 0.0));
                    entity.setFreightPrice(data.getDoubleExtra("freight", 0.0));
                    mGoodsPrice.setText("￥" + BaseUtils.decimalTwoPlaces(entity.getPayPrice()));
                    // Compares the new pay price with the order total. With total 100 and new
                    // price 80 the total shows struck through; with new price 100 it is hidden.
                    if (entity.getPayPrice() != detail.getTotalPrice()) {
                        mUpdatePrice.setVisibility(View.VISIBLE);
                        mUpdatePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        mUpdatePrice.setText("￥" + BaseUtils.decimalTwoPlaces(detail.getTotalPrice()));
                    } else {
                        mUpdatePrice.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
