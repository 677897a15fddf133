/*
 * Lets the user withdraw part of their balance to a bank card and see what will actually arrive.
 * onCreate reads the balance from the "price" extra and asks the server for the bound cards, and
 * the handler preselects the card marked "默认". Each typed amount shows amount − rate × amount − 3
 * as the amount received, and the method dialog switches the rate between 0.007 (normal, type "0")
 * and 0.008 (fast, type "1"). Next checks the amount, the balance and the card, then opens the
 * payment-password dialog, or the set-password prompt first if no password is stored. The dialog's
 * OK sends the encrypted request, and on success the new balance goes back to the caller and the
 * detail screen opens.
 */
package jz.jzdb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.CipitalData;
import jz.jzdb.data.UserData;
import jz.jzdb.entity.BCardEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.CircleImageview;
import jz.jzdb.view.NavigationWhileView;

/**
 * One onClick handles the screen's own views and also the buttons inside all three dialogs, since
 * each dialog view registers this activity as its listener.
 */
public class WithDrawalsActivity extends BaseActivity implements View.OnClickListener, NavigationWhileView.ClickCallback {
    /**
     * The card to withdraw to, set from the default card in the list response or from the card
     * picker (request 18); Next refuses while it is null or its bankId is 0.
     */
    private BCardEntity mBankEntity;
    /**
     * Parsed once in onCreate; below 5 it disables Next, and the OK handler refuses to send.
     */
    private double mLastPrice; // 可用余额
    private NavigationWhileView mTitleBar;
    private EditText mPriceEt; // 提现金额
    private Button mNextButton; // 下一步
    private ImageView mClearBtn; // 清空输入框的价格
    private TextView mCanPriceTv; // 支付的金额显示

    private RelativeLayout mCardItem; // 选择银行卡的item
    private CircleImageview mBankIco; // 银行小图标
    private TextView mBankName; // 银行名称
    private TextView mPriceCalMethod; // 费率计算方法

    private RelativeLayout mTimeItem; // 选择到账时间的item
    private TextView mTimeTv; // 选择到账时间时间

    private TextView mWaitFortv; // 等待计算中
    private LinearLayout mCalLayout; // 手续费
    private TextView mRealPrice; // 实际金额

    //    支付密码弹出框相关
    private Dialog mPayDialog; // 验证支付密码弹出框
    private View mPayView; // 验证支付密码试图
    private EditText mPayPswEt; // 支付密码输入框
    private TextView mOkBtn; // 支付密码页面的确定按钮
    private TextView mCancelBtn; // 支付密码框的取消按钮
    private  TextView mForgetPswBtn; // 支付密码框忘记密码按钮
    private TextView mPayPriceTv;

    private TextView mPswContentTv; // 提示框内容
    private TextView mPswTitleTv; // 提示框标题
    private TextView mPswOkBtn; // 提示框确定
    private TextView mPswCancelBtn; // 提示框取消

    private Dialog mTimeDialog; // 选择到账时间弹出框框
    private View mTimeViwe; // 选择到账时间布局
    private Dialog mPswDialog; // 设置密码弹出框
    private View mPswView; // 设置密码试图

    /**
     * Read again from SPUtils on every Next press, so a password set on another screen is picked
     * up.
     */
    private int payPswState=1; // 用户是否已设置支付密码

    private String currentPrice; // 当前余额
    /**
     * Read by the text watcher and replaced by the method choices in onClick: 0.007 for normal,
     * 0.008 for fast.
     */
    private double currentRate = 0.007; // 费率

    /**
     * Rebuilt with the same formula used for the received amount, e.g. 1000 at 0.007 gives 1000 −
     * 7 − 3 = 990.
     */
    private double maxPrice; // 最大可提现金额
    /**
     * Appended as a single character to the withdrawal payload, so it must stay "0" or "1".
     */
    private  String currentWithStyle="0";  // 当前的提现类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawl);
        initView();
        initListener();
        currentPrice = getIntent().getStringExtra("price");
        mCanPriceTv.setText(currentPrice);
        // The "price" extra is a number, optionally prefixed with ￥; empty or missing counts as 0.
        mLastPrice = String2Double(currentPrice);
		// For a balance of 100 at the default rate this gives 100 − 0.7 − 3 = 96.3.
		maxPrice = mLastPrice-(mLastPrice*currentRate)-3;
        mPriceEt.setHint("当前余额"+mLastPrice);
        // Below 5 the Next button is only greyed and made unclickable; nothing re-enables it on
        // this screen.
        if (mLastPrice<5){
            mPriceEt.setHint("当前余额"+mLastPrice);
            mNextButton.setClickable(false);
            mNextButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.btn_round_style_grey));
            mNextButton.setTextColor(getResources().getColor(R.color.whiteColor));
        }
        // The bound bank cards come back as SUCCESS_CODE2, handled in its case below.
        UserData.bindBankList(mHandler, EncryptionUtils.encrypt(TimeUtils.getInstatnce().getCurrentTime()+ BaseUtils.changeUserId(getLoginUserId(mContext)+"")),CommonValue.SUCCESS_CODE2);
    }

    /**
     * Message codes: SUCCESS_CODE is the withdrawal result, SUCCESS_CODE2 is the bank card list
     * and ERROR_CODE is a server error.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CommonValue.SUCCESS_CODE : // 提现结果
            			LogUtils.d(msg.obj.toString());
						String callResult = JsonUtils.getInstance().getNetStat(msg.obj.toString());
                    if ("SUCCESS".equals(callResult)){
                    		showToast("提现成功");
                    		mPayPswEt.setText("");
                    		closeProgressDialog();
                    		DecimalFormat df = new DecimalFormat("0.00");
                			// The amount field still holds the sent amount here, because only the
                			// password field is cleared after sending.
                			double temtPrice = Double.parseDouble(mPriceEt.getText().toString());
                    	   	// The caller receives the new balance with a ￥ prefix and no grouping,
                    	   	// so 1234.5 - 200 gives "￥1034.50", which the next withdrawal parses.
                    	   	setResult(RESULT_OK,new Intent().putExtra("current","￥"+df.format(mLastPrice-temtPrice)));
                            openActivity(WithDrawalsDetailActivity.class);
                            finish();
                    }else{
                    		mPayPswEt.setText("");
						showToast(callResult);
						 closeProgressDialog();
                    }
                break;
                case CommonValue.SUCCESS_CODE2 : // 获取银行卡集合
                		// Walks the list to find the first card flagged "默认" and shows it as the
                		// preselected card; if none is flagged, mBankEntity stays null until the
                		// user picks one.
                		List<BCardEntity> list = JsonUtils.getInstance().jsonToList(msg.obj.toString(), BCardEntity.class);
					if (list!=null&&list.size()>0){
						for (BCardEntity bankCard : list ){
							Map<String,String> cardInfo = new HashMap<String, String>();
							cardInfo.put("bankName", bankCard.openBank);
							cardInfo.put("cardNo", bankCard.bankAccount);
							cardInfo.put("bankImg", bankCard.bankIcon);
							cardInfo.put("def", bankCard.def);
							if (!TextUtils.isEmpty(bankCard.def)&&bankCard.def.equals("默认")){
								// The label is bank name, then card type, then the last four
								// digits of the account in brackets, e.g. an account ending 6789
								// gives "(6789)"; the account must be at least four characters
								// long for the substring.
								mBankName.setText(bankCard.openBank+bankCard.bankType+"("+bankCard.bankAccount.substring(bankCard.bankAccount.length()-4,bankCard.bankAccount.length())+")");
								ImageLoderUtils.displayImage(bankCard.bankIcon,mBankIco);
								mBankEntity = bankCard;
								break;
							}
						}
					}
                break;
                case CommonValue.ERROR_CODE : // 服务器异常
                		showToast("服务器异常");
                		closeProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {

        mTitleBar = $(R.id.withdrawl_titlebar);
        mTitleBar.setTitle("我要提现");
        mNextButton = $(R.id.withdrawlas_next);
        mPriceEt = $(R.id.withdrawlas_prices_et);
        mClearBtn = $(R.id.withdrawlas_clear_price);
        mCanPriceTv =  $(R.id.withdrawlas_can_price);

        mCardItem =  $(R.id.withdrawlas_select_card_item);
        mBankIco = $(R.id.with_drawals_bank_ico);
        mBankName = $(R.id.with_drawals_bank_name);

        mTimeItem = $(R.id.withdrawlas_select_time);
        mTimeTv = $(R.id.with_drawals_time_tv);

        mWaitFortv = $(R.id.withdrawlas_wait_for_cal);
        mCalLayout = $(R.id.with_cal_layout);
        mRealPrice =  $(R.id.with_read_accept_tv);
		mPriceCalMethod = $(R.id.with_cau_method);

		// Must run before the next two lines and before initListener, because mPayView, and with
		// it mOkBtn and mCancelBtn, is inflated inside it.
		showDialog();
		mOkBtn = (TextView) mPayView.findViewById(R.id.sure_pay_ok);
		mCancelBtn = (TextView) mPayView.findViewById(R.id.sure_pay__canel);
			mPriceEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text, or text starting with a point, hides the fee layout and shows the
				// waiting text instead.
				if (!TextUtils.isEmpty(s)&&!s.toString().startsWith(".")){
					double mDoublePrice = Double.parseDouble(s.toString().replace("￥", ""));
						DecimalFormat df = new DecimalFormat();
					// 低于5元不计算手续费
					if (Double.parseDouble(s.toString().replace("￥", ""))<5){
						return ;
					}
					mWaitFortv.setVisibility(View.GONE);
					mCalLayout.setVisibility(View.VISIBLE);
					// Reuses the balance label to echo the typed amount, replacing the balance
					// shown in onCreate.
					mCanPriceTv.setText(BaseUtils.decimalTwoPlaces(mDoublePrice));
					// E.g. 200 at 0.007 shows 200 − 1.4 − 3 = 195.6 in the form decimalTwoPlaces
					// returns.
					mRealPrice.setText(BaseUtils.decimalTwoPlaces(mDoublePrice-(currentRate*mDoublePrice)-3));
				}else{
					mWaitFortv.setVisibility(View.VISIBLE);
					mCalLayout.setVisibility(View.GONE);
				}
			}
		});
    }

    private void initListener() {
        mTitleBar.setClickCallback(this);
        mClearBtn.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mCardItem.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mTimeItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case  R.id.withdrawlas_select_card_item  :  // 点击选择银行卡
        			Bundle mBundle = new Bundle();
		    	mBundle.putBoolean("isSelect", true);
        			// Request code 18 comes back in onActivityResult with the chosen card under
        			// "bankCard".
        			openActivityForResult(BankCatrdList.class, mBundle, 18);
            break;
        case R.id.withdrawlas_select_time : // 点击选择到账时间
        		showReacTime();
        		// The first call builds the dialog; later calls reuse the same dialog and view.
        		mTimeDialog.show();
            break;
        case R.id.withdrawlas_clear_price : // 清空输入的提现金额
        		mPriceEt.setText("");
			break;
        case R.id.withdrawlas_next :
            	String entryText = mPriceEt.getText().toString();
            	// Empty input or a lone point counts as 0, which fails the check below.
            	double entryPrice = TextUtils.isEmpty(entryText) || ".".equals(entryText) ? 0 : Double.parseDouble(entryText);
			// The checks run in this order: a positive amount, then an amount no greater than the
			// balance, then a selected card.
			if(TextUtils.isEmpty(mPriceEt.getText().toString()) || entryPrice <= 0) {
				showToast("请输入提现的金额并验证");
				return;
			}
			// The balance is parsed again from the raw extra, with any ￥ removed.
			if(entryPrice > String2Double(currentPrice)) {
				showToast("提现余额大于可用余额");
				return;
			}

			if(mBankEntity==null||mBankEntity.bankId==0){
				showToast("请选择要提现的银行卡");
				return;
			}
        		// A "payPsw" flag of 0 or below, which is the default, means no payment password
        		// is set. The set-password prompt is shown instead, and a successful result SUCCESS_CODE
        		// opens the payment dialog.
        		payPswState = (Integer) SPUtils.get(getApplicationContext(), "payPsw", 0);
			// The amount is put into the payment dialog before the password branch, so it is
			// already filled when request 17 returns and the dialog opens from onActivityResult.
			mPayPriceTv.setText(BaseUtils.decimalTwoPlaces(Double.parseDouble(mPriceEt.getText().toString())));
				if (payPswState<=0){
                    showPswDialog();
					mPswDialog.show();
					return;
				}
				mPayPriceTv.setText(BaseUtils.decimalTwoPlaces(Double.parseDouble(mPriceEt.getText().toString())));
				mPayDialog.show();
			break;
        case  R.id.dialog_sex_men_tv : // 到账时间选择器选择时间
		    	// Fast withdrawal: type "1" at rate 0.008, e.g. 200 gives 200 − 1.6 − 3 = 195.4;
		    	// the received amount is only recalculated when the field holds a non-zero number.
		    	currentWithStyle="1";
        		mTimeTv.setText("快速提现");
        		currentRate = 0.008;
        		if (!TextUtils.isEmpty(mPriceEt.getText().toString()) && !".".equals(mPriceEt.getText().toString())){
        			double mDoublePrice = Double.parseDouble(mPriceEt.getText().toString());
        			mPriceCalMethod.setText("-0.8%(费率)-3(手续费)=");
        			if (mDoublePrice!=0){
        				maxPrice = mDoublePrice-(currentRate*mDoublePrice)-3;
					mRealPrice.setText(BaseUtils.decimalTwoPlaces(maxPrice));
        			}
        		}
        		mTimeDialog.dismiss();
            break;

        case  R.id.dialog_sex_women_tv : // 到账时间选择器选择时间
		    	// Normal withdrawal: type "0" at rate 0.007, the same recalculation as the fast
		    	// option.
		    	currentWithStyle="0";
        		mTimeTv.setText("普通提现");
        		currentRate = 0.007;
            if (!TextUtils.isEmpty(mPriceEt.getText().toString()) && !".".equals(mPriceEt.getText().toString())){
                double mDoublePrice = Double.parseDouble(mPriceEt.getText().toString());
                mPriceCalMethod.setText("-0.7%(费率)-3(手续费)=");
                if (mDoublePrice!=0){
                    maxPrice = mDoublePrice-(currentRate*mDoublePrice)-3;
                    mRealPrice.setText(BaseUtils.decimalTwoPlaces(maxPrice));
                }
            }
            mTimeDialog.dismiss();
            break;

        case R.id.more_enter_d:
                // Request code 17; a RESULT_OK answer opens the payment dialog directly.
                openActivityForResult(PayPasswordActivity.class,null,17);
                mPswDialog.dismiss();
            break;
        case R.id.more_canel_d:
		    	mPswDialog.dismiss();
            break;
		case R.id.sure_pay_ok:
				// The dialog closes before the checks, so after any failure below the user has to
				// press Next again to retry.
				mPayDialog.dismiss();
			if (TextUtils.isEmpty(mPayPswEt.getText().toString())){
				showToast("支付密码不能为空");
				return;
			}
        		if (!NetUtlis.isNetOpen(mContext)){
        			showToast("当前网络不稳定，请重试！");
				return ;
        		}
			// This checks the whole balance, not the entered amount.
			if (mLastPrice<5){
				showToast("提现余额不足，暂不能提现");
				return ;
			}

			// Closed again by the SUCCESS_CODE or ERROR_CODE branch of the handler.
			showProgressDialog();
			// The payload joins the current time, user id, amount, bank id, withdrawal type and
			// the separately encrypted password in this fixed order, with no separators, then
			// encrypts the whole string. The result arrives in the handler as message SUCCESS_CODE.
			CipitalData.instruct(EncryptionUtils.encrypt(TimeUtils.getInstatnce().getCurrentTime()+ BaseUtils.changeUserId(BaseUtils.getLoginUserId(mContext)+"")+
					BaseUtils.changeUserId(mPriceEt.getText().toString())+BaseUtils.changeUserId(mBankEntity.bankId+"")+currentWithStyle+
					EncryptionUtils.encryptNoBase(mPayPswEt.getText().toString())),mHandler);
			break;
        case R.id.sure_pay__canel:
        		mPayPswEt.setText("");
			mPayDialog.dismiss();
			break;
        case R.id.sure_pay_forgetPsw:
        		showToast("忘记密码");
			break;
        default :
            break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }

	/**
	 * 展示验证密码弹出框
	 */
	private void showDialog() {
		// The dialog and its view are created only once, but the window size and content view are
		// applied again on every call; the width is 85% of the screen, e.g. 918 px on a 1080 px
		// screen.
		if (mPayDialog == null) {
			mPayDialog = new Dialog(mContext, R.style.Theme_Transparent);
		}
		if (null == mPayView) {
			mPayView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sure_pay, null);
			mPayPswEt = (EditText) mPayView.findViewById(R.id.sure_pay__pwd);
			mPayPriceTv = (TextView) mPayView.findViewById(R.id.sure_pay_price);
			mForgetPswBtn = (TextView) mPayView.findViewById(R.id.sure_pay_forgetPsw);
			mForgetPswBtn.setOnClickListener(this);
		}

		WindowManager.LayoutParams p = mPayDialog.getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = (int) (BaseUtils.getWidthPixels(WithDrawalsActivity.this) *0.85);
		mPayDialog.getWindow().setAttributes(p);
		mPayDialog.setCanceledOnTouchOutside(true);
		mPayDialog.setContentView(mPayView);
	}
	/**
	 * 展示设置密码弹出框
	 */
	private void showPswDialog() {
		if (mPswDialog == null) {
			mPswDialog = new Dialog(mContext, R.style.Theme_Transparent);
		}
		if (null == mPswView) {
			mPswView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_delete, null);
			mPswContentTv = (TextView) mPswView.findViewById(R.id.more_hint);
			mPswTitleTv = (TextView) mPswView.findViewById(R.id.more_title);
			mPswOkBtn = (TextView) mPswView.findViewById(R.id.more_enter_d);
			mPswCancelBtn = (TextView) mPswView.findViewById(R.id.more_canel_d);
			SpannableString spanString = new SpannableString("为保障您的资金安全，请先设置你的支付密码");
			// Colours the last four characters of the prompt in #de6838.
			spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#de6838")), spanString.length()-4,spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mPswContentTv.setText(spanString);
			mPswTitleTv.setText("提示");
			mPswOkBtn.setOnClickListener(this);
			mPswCancelBtn.setOnClickListener(this);
		}

		WindowManager.LayoutParams p = mPswDialog.getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = (int) (BaseUtils.getWidthPixels(WithDrawalsActivity.this) *0.85);
		mPswDialog.getWindow().setAttributes(p);
		mPswDialog.setCanceledOnTouchOutside(true);
		mPswDialog.setContentView(mPswView);
	}
	/**
	 *  展示提现方式
	 */
	private void showReacTime() {
		if (mTimeDialog == null) {
			mTimeDialog = new Dialog(mContext, R.style.Theme_Transparent);
		}
		if (null == mTimeViwe) {
			mTimeViwe = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_sex, null);
			// The two option views of the reused layout become fast and normal withdrawal; their
			// ids are the ones onClick switches on.
			TextView mTimeNow =  (TextView) mTimeViwe.findViewById(R.id.dialog_sex_men_tv);
			TextView mTimeToday =  (TextView) mTimeViwe.findViewById(R.id.dialog_sex_women_tv);
			TextView mTitle = (TextView) mTimeViwe.findViewById(R.id.dialog_sex_title);
			mTitle.setText("提现方式");
			mTimeNow.setText("快速提现(日0.8%手续费)");
			mTimeToday.setText("普通提现(日0.7%手续费)");
			mTimeNow.setOnClickListener(this);
			mTimeToday.setOnClickListener(this);
		}

		WindowManager.LayoutParams p =mTimeDialog.getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = (int) (BaseUtils.getWidthPixels(WithDrawalsActivity.this) *0.85);
		mTimeDialog.getWindow().setAttributes(p);
		mTimeDialog.setCanceledOnTouchOutside(true);
		mTimeDialog.setContentView(mTimeViwe);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
				// After a password has been set, the payment dialog opens without pressing Next
				// again, using the amount filled in earlier.
				if (requestCode==17){ // 设置支付密码回调
					LogUtils.d("设置支付密码返回");
					mPayDialog.show();
				}else if (requestCode==18&&data!=null){ // 选择银行卡名片的回调
					// A card chosen in the picker replaces the default card and gets the same
					// label format.
					mBankEntity = (BCardEntity) data.getExtras().getSerializable("bankCard");
					mBankName.setText(mBankEntity.openBank+mBankEntity.bankType+"("+mBankEntity.bankAccount.substring(mBankEntity.bankAccount.length()-4,mBankEntity.bankAccount.length())+")");
					ImageLoderUtils.displayImage(mBankEntity.bankIcon,mBankIco);
				}
		}
	}

	/**
	 * 字符串转换成Double型
	 */
	public double String2Double(String data){
		double price;
		if(TextUtils.isEmpty(data)) {
			price = 0d;
		} else {
			price = Double.parseDouble(data.replace("￥", ""));
			if(price <= 0)
				price=0d;
		}
		return price;
	}



}
