/*
 * Shows one product's detail screen: an image pager, product and seller details, and buyer
 * messages, all in one RecyclerView whose first item is the inflated header view. A footer offers
 * chat, shop, favourite, leave-a-message and order actions. onCreate builds the views, wires the
 * listeners, reads the product id and, when the network is open, starts a detail request and a
 * message request through ProductData. Their results return to mHandler by message code, which
 * fills the header, the comment list, the message-post result and the favourite result.
 * mProductEntity, isFavo and isSubmitMessage are the state that the click handlers and mHandler
 * share.
 */
package jz.jzdb.activity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.adapter.ProductCommentAdapter;
import jz.jzdb.adapter.ProductDetailAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.ProductCommentEntity;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.swiperefresloadmore.HeaderViewRecyclerAdapter;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.CircleImageview;
import jz.jzdb.view.NavigationWhileView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the title bar's callback for back and right clicks, and as the one OnClickListener for
 * every footer button, the seller row and the retry image, switching on the clicked view's id.
 */
public class PruductDetailActivity extends BaseActivity implements NavigationWhileView.ClickCallback,View.OnClickListener{
	private NavigationWhileView mTitlebar;
	private ViewPager mViewPager;
	private TextView mCurrentNum,mTitleTv,mCurrentPrice,mOrigialPrice,mDetailTv,mNoCommentTv,mCommentNumTv;
	private TextView mPublicTime,mItemClickTv,mUserName,mUserItemCount,mUserOder,mIsNew,mCategoryName,mAreaTv;
	private RecyclerView mRecycleView;
	private RecyclerView.LayoutManager mLayoutManager;
	private View mHeadView,mErrorView;
	private Context context;
	private ProductDetailAdapter mAdapter;
	private ImageView mChatIco,mFavoIco,mReCallBtn;
	private TextView mChatText,mFavoText,mIWantBtn;
	private CircleImageview mUserIco;
	/**
	 * Read from the intent's "productId" extra and sent with every ProductData request made here.
	 */
	private int productId;
	/**
	 * Number of semicolon-separated image entries in the current product, used as the denominator
	 * of the pager indicator; stays 0 until product data arrives.
	 */
	private int imageCount=0;
	private LinearLayout chatBtn,showBtn,favoBtn,messageBtn,mMenuLayout,mMessageLayout;
	private ProductEntity mProductEntity;
	private ProductCommentAdapter mCommentAdapter;
	private HeaderViewRecyclerAdapter mHeadAdapter;
	/**
	 * Starts empty and is handed to the comment adapter; each messages response reassigns it and
	 * pushes the new list through replaceAll.
	 */
	private ArrayList<ProductCommentEntity>mCommentList=new ArrayList<>();
	/**
	 * Holds the "rowCount" string from the latest messages response; "0" means the product has no
	 * messages.
	 */
	private String num="";
	private RelativeLayout mPersonLayout,mBottomLayout;
	private EditText mMessageEt;
	private TextView mSendMessageBtn;
	/**
	 * isSubmitMessage is true while the message box holds text; isFavo mirrors the server's
	 * favourite flag and is only changed through setFavoState.
	 */
	private boolean isSubmitMessage,isFavo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		// initView must run first because initEvent attaches listeners to the views it finds, and
		// it also sets context, which the comment adapter below needs.
		initView();
		initEvent();
		// productId has to be read before the requests below, which send it.
		getIntentData();
		mViewPager.setOnPageChangeListener(new MyPageListener());
		mCommentAdapter=new ProductCommentAdapter(context, R.layout.item_product_comment, mCommentList);
		mHeadAdapter=new HeaderViewRecyclerAdapter(mCommentAdapter);
		// The header holds the images and product info, so they scroll together with the comments
		// as item zero.
		mHeadAdapter.addHeaderView(mHeadView);
		mRecycleView.setAdapter(mHeadAdapter);
		// Without a network at start, no request is sent and the screen keeps its layout defaults.
		if(NetUtlis.isNetOpen(this)){
			showProgressDialog();
			ProductData.getProductDetail(mHandler,productId,BaseUtils.getLoginUserId(mContext));
			ProductData.getProductMessage(mHandler,productId);
		}
	}

	private void initEvent(){
		mTitlebar.setClickCallback(this);
		mSendMessageBtn.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		showBtn.setOnClickListener(this);
		favoBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		mIWantBtn.setOnClickListener(this);
		mPersonLayout.setOnClickListener(this);
		mReCallBtn.setOnClickListener(this);
		// Returns false so the event still reaches onClick; the icon turns orange on press and
		// grey again on release or cancel.
		chatBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					changeOragne(mChatIco, mChatText, R.drawable.private_letter2);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					changeGrey(mChatIco, mChatText, R.drawable.private_letter_grey);
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					changeGrey(mChatIco, mChatText, R.drawable.private_letter_grey);
				}
				return false;
			}
		});
		mMessageEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// The send button doubles as a close button: clearing the box relabels it and sets
				// isSubmitMessage to false, so onClick hides the message bar instead of posting.
				if(s.length()==0){
					mSendMessageBtn.setText("返回");
					isSubmitMessage=false;
				}else{
					mSendMessageBtn.setText("提交");
					isSubmitMessage=true;
				}
			}
		});
	}


	private void initView() {
		context=this;
		mTitlebar=$(R.id.product_detail_titlebar);
		mTitlebar.setTitle("商品详情");
		mTitlebar.setRightDrawable(R.drawable.fx_ico);
		mRecycleView=$(R.id.product_detial_recycleview);
		mLayoutManager=new LinearLayoutManager(context);
		mRecycleView.setLayoutManager(mLayoutManager);
		mHeadView= LayoutInflater.from(context).inflate(R.layout.view_product_head, mRecycleView,false);
		mViewPager=(ViewPager) mHeadView.findViewById(R.id.product_detail_viewpager);
		mCurrentNum=(TextView) mHeadView.findViewById(R.id.product_detail_current);
		mErrorView=$(R.id.error_view);
		chatBtn=$(R.id.product_footer_chat);
		showBtn=$(R.id.product_footer_shop);
		favoBtn=$(R.id.product_footer_favo);
		messageBtn=$(R.id.product_footer_message);
		mMenuLayout=$(R.id.product_footer_menulay);
		mMessageLayout=$(R.id.product_footer_message_lay);
		mSendMessageBtn=$(R.id.product_footer_sendMessage);
		mIWantBtn=$(R.id.product_footer_iwant);
		mChatIco=$(R.id.view_footer_chatico);
		mFavoIco=$(R.id.product_footer_favo_ico);
		mChatText=$(R.id.view_footer_chattext);
		mFavoText=$(R.id.product_footer_favo_text);
		mReCallBtn=$(R.id.error_call_image);
		mMessageEt=$(R.id.product_detail_message_et);
		mTitleTv=(TextView) mHeadView.findViewById(R.id.product_detail_title);
		mCurrentPrice=(TextView) mHeadView.findViewById(R.id.product_detail_price);
		mOrigialPrice=(TextView) mHeadView.findViewById(R.id.product_detail_price2);
		mPublicTime=(TextView) mHeadView.findViewById(R.id.product_detail_time_tv);
		mItemClickTv=(TextView) mHeadView.findViewById(R.id.product_detail_itemclick);
		mUserName=(TextView) mHeadView.findViewById(R.id.product_detail_username);
		mUserItemCount=(TextView) mHeadView.findViewById(R.id.product_detail_shownum);
		mUserOder=(TextView) mHeadView.findViewById(R.id.product_detail_showsell);
		mIsNew=(TextView) mHeadView.findViewById(R.id.product_detail_isNew);
		mCategoryName=(TextView) mHeadView.findViewById(R.id.product_detail_category_name);
		mAreaTv=(TextView) mHeadView.findViewById(R.id.product_detail_area);
		mDetailTv=(TextView) mHeadView.findViewById(R.id.product_detail_detail);
		mUserIco=(CircleImageview) mHeadView.findViewById(R.id.product_detail_userico);
		mNoCommentTv=(TextView) mHeadView.findViewById(R.id.product_head_nocomment);
		mCommentNumTv=(TextView) mHeadView.findViewById(R.id.product_head_comment_num);
		mPersonLayout=(RelativeLayout) mHeadView.findViewById(R.id.product_detail_person_layout);
		mBottomLayout=(RelativeLayout) findViewById(R.id.product_detail_bottm);
		mOrigialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加删除线
	}

	@Override
	public void onBackClick() { finish(); }
	@Override
	public void onRightClick() {
		showReportPop();
	}

	private void getIntentData(){
		// Callers must start this screen with extras; a missing "productId" key yields 0 from
		// Bundle.getInt.
		productId=getIntent().getExtras().getInt("productId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_footer_chat:
			// Chat checks the stored "imIsLogin" flag, which defaults to false, rather than the
			// login user id the other actions use.
			boolean islogin=(boolean)SPUtils.get(this, "imIsLogin", false);
			changeGrey(mChatIco, mChatText, R.drawable.private_letter_grey);
			if(!islogin){
				openActivity(LoginActivity.class);
				return;
			}
			Bundle bd=new Bundle();
			// Passes whatever mProductEntity holds at the moment of the click.
			bd.putSerializable("pEntity", mProductEntity);
			bd.putBoolean("flag", true);
			openActivity(ChatActivity.class,bd);
			break;
			case R.id.product_footer_shop:
			// Both go to the seller's shop and depend on mProductEntity, which is only set once
			// message SUCCESS_CODE has arrived; before that there is no seller to open.
			case R.id.product_detail_person_layout:
				if(mProductEntity==null)break;
				Bundle mBundle=new Bundle();
				mBundle.putInt("userId", mProductEntity.getUserId());
				openActivity(ShopDetailActivity.class, mBundle);
				break;
			case R.id.product_footer_favo:
				if(!NetUtlis.isNetOpen(this))showToast(getString(R.string.net_error));
				else{
					if(getLoginUserId(this)>0){
						changeOragne(mFavoIco, mFavoText, R.drawable.col_ico2);
						// The last argument is the inverse of isFavo, so a favourited product is
						// removed and any other is added; the icon turns orange at once, and the
						// reply under SUCCESS_CODE4 sets the final look.
						ProductData.addProductFavo(context, mHandler, productId, getLoginUserId(mContext), isFavo==true?false:true);
					}else{
						openActivity(LoginActivity.class);
					}
				}
				break;
			case R.id.product_footer_message:
				// Swaps the action menu for the message bar and toggles the soft keyboard so the
				// user can type.
				mMenuLayout.setVisibility(View.GONE);
				mMessageLayout.setVisibility(View.VISIBLE);
				BaseUtils.inputSoftSwitch(context);
				break;
			case R.id.product_footer_iwant:
				if(getLoginUserId(context)>0){
					Bundle mBundler=new Bundle();
					mBundler.putSerializable("product",mProductEntity);
					openActivity(AffirmOrderActivity.class,mBundler);
				}else openActivity(LoginActivity.class);
				break;
			case R.id.product_footer_sendMessage:
				// isSubmitMessage is kept by the TextWatcher, so it reflects whether the box is
				// empty.
				if(isSubmitMessage){
					if(getLoginUserId(this)>0){
						if(NetUtlis.isNetOpen(context)){
							// The reply arrives as message SUCCESS_CODE3.
							ProductData.addProductMessage(context, mHandler, productId, mMessageEt.getText().toString());
						}else showToast(getString(R.string.net_error));
					}else openActivity(LoginActivity.class);
				}else{
					// With an empty box the button closes: the menu bar returns and the keyboard
					// is toggled back.
					mMenuLayout.setVisibility(View.VISIBLE);
					mMessageLayout.setVisibility(View.GONE);
					BaseUtils.inputSoftSwitch(context);
				}
				break;
			case R.id.error_call_image:
				// The retry image in the error view repeats the same pair of requests that
				// onCreate sends.
				if(NetUtlis.isNetOpen(this)){
					showProgressDialog();
					ProductData.getProductDetail(mHandler,productId,BaseUtils.getLoginUserId(mContext));
					ProductData.getProductMessage(mHandler,productId);
				}
				break;

		default: break;
		}
	}

	private ImageView imageView;
	private PopupWindow popWindow;
	public void showReportPop(){
		// The report image and its popup are built on the first right click and reused on later
		// ones.
		if(imageView==null){
			imageView=new ImageView(this);
			imageView.setBackgroundResource(R.drawable.jb_cg);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast("举报");
					if(popWindow!=null)popWindow.dismiss();
				}
			});
		}
		if(popWindow==null){
			popWindow=new PopupWindow(imageView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			// With focusable and outside-touchable set, a background drawable lets a tap outside
			// the popup dismiss it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			// Anchors the popup under the title bar's right icon, shifted 50 pixels to the left.
			popWindow.showAsDropDown(mTitlebar.getRightImage(), -50, 0);
		}else{
			popWindow.showAsDropDown(mTitlebar.getRightImage(), -50, 0);
		}
	}

	//改为灰色
	public void changeGrey(ImageView iv,TextView tv,int drawId){
		iv.setBackgroundResource(drawId);
		tv.setTextColor(getResources().getColor(R.color.grey_color1));
	}
	//改为橘黄色
	public void changeOragne(ImageView iv,TextView tv,int drawId){
		iv.setBackgroundResource(drawId);
		tv.setTextColor(getResources().getColor(R.color.orange_color));
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * every branch here runs on the UI thread and can touch views directly.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				LogUtils.d(msg.obj.toString());
				// If parsing yields null, only the progress dialog is closed and the views stay as
				// they were.
				mProductEntity=JsonUtils.getInstance().jsonToObject(msg.obj.toString(), ProductEntity.class);
				if(mProductEntity!=null){
					mRecycleView.setVisibility(View.VISIBLE);
					mErrorView.setVisibility(View.GONE);
					setProductData(mProductEntity);
				}
				closeProgressDialog();
				break;
			case CommonValue.ERROR_CODE:
				closeProgressDialog();
				showToast(getString(R.string.call_err));
				mRecycleView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				break;
			case CommonValue.SUCCESS_CODE2:
				LogUtils.d("留言"+msg.obj.toString());
				try {
					// Expects an array whose first object carries a "rowCount" string and an
					// "items" array; for example, rowCount "3" with three items replaces the list
					// and sets the header count to 3.
					JSONArray mArray=new JSONArray(msg.obj.toString());
					JSONObject json=mArray.getJSONObject(0);
					num=json.getString("rowCount");
					// If rowCount is non-zero but the items parse to an empty list, neither
					// label's visibility changes.
					if(!"0".equals(num)){
						mCommentList=JsonUtils.getInstance().jsonToList(json.getString("items"), ProductCommentEntity.class);
						if(mCommentList!=null && mCommentList.size()>0){
							mNoCommentTv.setVisibility(View.GONE);
							mCommentNumTv.setVisibility(View.VISIBLE);
							mCommentAdapter.replaceAll(mCommentList);
							mCommentNumTv.setText("意向者留言（"+num+"）");
						}
					}else{
						mNoCommentTv.setVisibility(View.VISIBLE);
						mCommentNumTv.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		case CommonValue.SUCCESS_CODE3://增加留言
			// On "SUCCESS" the messages are fetched again, and clearing the box fires the
			// TextWatcher, which puts the send button back into close mode.
			String msgState=JsonUtils.getInstance().getNetStat(msg.obj.toString());
			if("SUCCESS".equals(msgState)){
				ProductData.getProductMessage(mHandler,productId);
				mMessageEt.setText("");
				showToast("评论成功");
			}else{
				// For the "异常" status the raw response text is shown; any other non-success status
				// is shown as it is.
				if("异常".equals(msgState))showToast(msg.obj.toString());
				else showToast(msgState);
			}
			break;
		case CommonValue.SUCCESS_CODE4:
			//收藏 ,取消收藏
			String favoState=JsonUtils.getInstance().getNetStat(msg.obj.toString());
			if("SUCCESS".equals(favoState)){
				// Flips according to isFavo as it stood before the request: a favourite becomes 0
				// (not favourite), and anything else becomes 1.
				if(isFavo){
					setFavoState(0);
				}else{
					setFavoState(1);
				}
			}else{
				if("异常".equals(favoState))showToast(msg.obj.toString());
				else showToast(favoState);
			}
			break;
		default:break;
		}
	}};

	public void setProductData(ProductEntity mEntity){
		// The image list is one semicolon-separated string, so "a.jpg;b.jpg;c.jpg" gives three
		// pages and the indicator "1/3"; String.split drops trailing empty entries.
		mAdapter =new ProductDetailAdapter(context, mEntity.getImgList().split(";"));
		mViewPager.setAdapter(mAdapter);
		imageCount=mEntity.getImgList().split(";").length;
		mCurrentNum.setText("1/"+imageCount);
		mTitleTv.setText(mEntity.getTitle());
		mCurrentPrice.setText("￥"+BaseUtils.decimalTwoPlaces(mEntity.getPrice()));
		mOrigialPrice.setText("原价：￥"+BaseUtils.decimalTwoPlaces(mEntity.getMarketPrice()));
		// Replacing 'T' with a space and keeping the first 19 characters turns a value like
		// "yyyy-MM-ddTHH:mm:ss.fff" into "yyyy-MM-dd HH:mm:ss" before compareDate formats it.
		mPublicTime.setText("发布时间"+TimeUtils.getInstatnce().compareDate(mEntity.getTimes().replace("T", " ").substring(0, 19)));
		mItemClickTv.setText(mEntity.getClick()+"浏览");

		if(!TextUtils.isEmpty(mEntity.getUserNickName())){
			mUserName.setText(mEntity.getUserNickName());
		}else{
			mUserName.setText("未知商户");
		}
		mUserItemCount.setText("商品"+mEntity.getP_count());
		mUserOder.setText("成交"+mEntity.getO_count()+"笔");
		mIsNew.setText(mEntity.getIsNew());
		mCategoryName.setText(mEntity.getCategoryName());
		mAreaTv.setText(mEntity.getArea());
		ImageLoderUtils.displayImageForPer(mEntity.getUserPortrait(), mUserIco);
		mDetailTv.setText(mEntity.getDetail());
		// The footer is shown only for the status "正常".
		if("正常".equals(mEntity.getStatus()))mBottomLayout.setVisibility(View.VISIBLE);
		else mBottomLayout.setVisibility(View.GONE);
		// A favourite value of 0 means not favourited; any other value counts as favourited.
		setFavoState(mEntity.getFavorite());
		// When userLoginId equals the seller's id, the footer is hidden whatever the status, so
		// sellers get no buy or chat actions on their own item.
		if(userLoginId==mEntity.getUserId()){
			mBottomLayout.setVisibility(View.GONE);
		}
	}

	//设置是否收藏
	private void setFavoState(int favoType){
		// Updates the label, icon colour and isFavo together so that the next favourite click
		// sends the opposite request.
		if(favoType==0){
			mFavoText.setText("收藏商品");
			changeGrey(mFavoIco,mFavoText,  R.drawable.col_ico);
			isFavo=false;
		}else {
			isFavo=true;mFavoText.setText("已收藏");
			changeOragne(mFavoIco, mFavoText, R.drawable.col_ico2);
		}
	}
	
	private class MyPageListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0){}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2){}
		@Override
		public void onPageSelected(int position){
			// The position is zero-based, so page 0 shows "1/N".
			mCurrentNum.setText((position+1)+"/"+imageCount);
		}
		
	}
	
}
