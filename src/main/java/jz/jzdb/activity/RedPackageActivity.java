/*
 * Drives the shake-for-a-red-packet screen. initSnatchDetail fetches the packet's details, which
 * mHandler stores as the count range, packet id, remaining count and start delay. A countdown
 * runnable keeps the button locked until the start time. Each tap on the button plays a sound and
 * sonar animation and shows a random message. At most once per second, a tap advances a counter,
 * and a winning attempt is sent only when that counter hits a randomly chosen position. The
 * remaining-to-total percentage shrinks that random window. Users who are not logged in are sent
 * to LoginActivity, and returning with RESULT_OK reloads the details.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.fragment.DialogFragmentRedPackage;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <抢红包Activity>
 */

public class RedPackageActivity extends BaseActivity implements View.OnClickListener {

	private SoundPool mShouPool;// 声明一个SoundPool
	private int sourceid;// 所需要的声音ID

	private Animation anRotate;// 声明旋转动画类

	private ImageView mRoateImage;

	Handler handler;
	Runnable mRunnable;
	private ImageView mSignalImageView;// 声纳
	private AnimationDrawable mSignalAnim;// 声纳动画
	private boolean isStopAnim = false;// 声纳动画

	private ImageButton mRodBtn;// 摇钱按钮
	private ImageView mBackBtn;// 返回按钮
	private TextView mMessageTv;// 摇一摇出红包
	private TextView mNumberTv;// 红包个数

	private TextView mRemark;
	private int clickCount = 0;
	private int currentPercent = 30;
	/**
	 * Random start position in [0, currentPercent); with the initial 30, any of 0..29.
	 */
	private int rowCount = (int) (Math.random() * currentPercent);// 这是单位当前需要随机一个数然后再当前范围里面随机一个数.
	/**
	 * True while no snatch request is in flight. It is cleared just before sending and restored
	 * when the SUCCESS_CODE reply is handled.
	 */
	private boolean result = true;
	private int max;// 最大数
	private int min;// 最小数
	private String id;// 中奖id
	private int redTotal;// 红包总数

	/**
	 * Set only after the detail reply parses. A failed parse, a network error or a server refusal
	 * clears it, which blocks the button logic.
	 */
	private boolean isSnatch = false;// 是否可以抢红包
	private int mRedNumber;// 红包剩余数
	private String mTime;// 红包开始时间
	private String mErrorStr;// 抢红包错误信息

	private String snatchError;// 抢红包错误信息
	private String mId;// 商品ID

	private String[] mMessageArr = new String[] { "1234 再来一次", "距离成功还有一步之遥", "红包君喊你继续抢", "换个姿势再来一次", "左手累了换右手", "换个姿势再来一次", "一二三四五上山打老虎", "转个方向再试试" };

	private int showPosition = 0;
	/**
	 * Starts at construction time, so taps within the first second after the screen is built are
	 * not counted.
	 */
	private long mClickTime = System.currentTimeMillis();
	private boolean isIntent = true;// 跳转到登录

	private DialogFragmentRedPackage mDialogFragmentRedPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_package);
		mId = getIntent().getStringExtra("id");
		handler = new Handler();
		initView();
		initListener();
		initSnatchDetail();
		BaseUtils.getLoginUserId(this);

		// Up to 10 simultaneous streams on the system audio stream. load returns the sound id that
		// play() needs later.
		mShouPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		sourceid = mShouPool.load(this, R.raw.red, 0);
		// 这里时加载创建ID，红包吧必须放在RAW文件夹中
		// 初始化旋转动画
		anRotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
		anRotate.setInterpolator(new LinearInterpolator());
		// 开始动画
		mRoateImage.startAnimation(anRotate);
	}

	/**
	 * 查看红包详情
	 */
	private void initSnatchDetail() {
		ContentValues values = new ContentValues();
		// The plaintext is current time + converted user id + converted item id, concatenated
		// without separators before encryption.
		values.put("param", EncryptionUtils.encrypt(TimeUtils.getInstatnce().getCurrentTime() + BaseUtils.changeUserId(getLoginUserId(mContext) + "") + BaseUtils.changeUserId(mId)));

		// The reply arrives in mHandler under SUCCESS_CODE2, which fills max, min, id and the
		// counters.
		ThreadPoolUtils.call("https://jzdb.example:518/item.asmx", "snatchDetail", values, mHandler, CommonValue.SUCCESS_CODE2);
	}

	private void initView() {
		// 红包状态简要说明
		mMessageTv = (TextView) $(R.id.red_package_message);
		mNumberTv = (TextView) $(R.id.red_package_number);

		mRemark = (TextView) $(R.id.tv_remark);
		GradientDrawable gDrawable = (GradientDrawable) mMessageTv.getBackground();
		// Assumes the message view's background is a GradientDrawable; the colour is a mostly
		// transparent black.
		gDrawable.setColor(Color.parseColor("#10000000"));

		// 返回按钮
		mBackBtn = (ImageView) $(R.id.red_package_back);
		// 摇钱按钮
		mRodBtn = (ImageButton) $(R.id.red_package_rod);
		// 设置声纳动画
		mSignalImageView = (ImageView) $(R.id.red_package_signal);
		mRoateImage = (ImageView) $(R.id.red_package_roate_image);
		mSignalImageView.setBackgroundResource(R.anim.anim_signal);
		mSignalAnim = (AnimationDrawable) mSignalImageView.getBackground();
	}

	private void initListener() {
		// 为摇钱按钮设置监听事件
		mRodBtn.setOnClickListener(this);
		// 为返回按钮设置监听事件
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.red_package_back:
			finish();
			break;
		// 点击摇一摇按钮
		case R.id.red_package_rod:
			// A non-positive user id means not logged in. The button is disabled and the countdown
			// toast then opens the login screen.
			if (BaseUtils.getLoginUserId(this) <= 0) {
				mRodBtn.setClickable(false);
				showCuToast();
				break;
			} else {
				mRodBtn.setClickable(true);
			}

			// mErrorStr holds the reason from the last detail or snatch reply, or the
			// network-error text.
			if (!isSnatch) {
				Toast.makeText(mContext, mErrorStr, Toast.LENGTH_SHORT).show();
				mRodBtn.setClickable(false);
				return;
			}

			// Stopping first makes the sonar animation restart from its first frame on every tap.
			if (mSignalAnim.isRunning()) {
				mSignalAnim.stop();
			}

			if (!mSignalAnim.isRunning()) {
				mSignalAnim.start();
			}

			mShouPool.autoPause();
			mShouPool.autoResume();
			mShouPool.play(sourceid, 1, 1, 0, 0, 1);// 参数依次为声音ID、左声道音量、右声道音量、优先级、循环次数、播放速率（1为正常速度）
			// 提交是否中奖的任务到服务器
			if (System.currentTimeMillis() - mClickTime >= 1000) {
				LogUtils.d("click   " + clickCount + "  " + currentPercent);
				// Example: with currentPercent 30 and rowCount 12, the 13th counted tap
				// (clickCount 12) sends a snatch if no request is pending. If clickCount reaches
				// 30 first, a new rowCount in 0..29 is drawn and counting restarts.
				if (clickCount == rowCount && result) {
					result = false;
					// 提交服务器
					ContentValues values = new ContentValues();
					int randomNumber = getRadom();
					LogUtils.d("TEMP==" + randomNumber);
					values.put(
							"param",
							EncryptionUtils.encrypt(BaseUtils.changeUserId(getLoginUserId(mContext) + "") + BaseUtils.changeUserId(randomNumber + "") + TimeUtils.getInstatnce().getCurrentTime() + id));
					ThreadPoolUtils.call("https://jzdb.example:518/item.asmx", "snatch", values, mHandler, CommonValue.SUCCESS_CODE);
				} else if (clickCount >= currentPercent) {
					rowCount = (int) (Math.random() * currentPercent);
					clickCount = 0;
				}

				clickCount++;
				mClickTime = System.currentTimeMillis();
			}

			showPosition = (int) (Math.random() * mMessageArr.length);
			mMessageTv.setText(mMessageArr[showPosition]);
			break;

		}
	}

	int getRadom() {
		Random random = new Random();
		// Example: max 10, min 5. nextInt(10) gives 0..9, % 6 gives 0..5, and + 5 gives 5..10. max
		// must be positive for nextInt, which holds only after a detail reply has set it.
		return random.nextInt(max) % (max - min + 1) + min;
	}

	public void showRedPackageDialog() {
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:// 提交服务器是否中奖

				LogUtils.d(msg.obj.toString());
				try {
					// Stripping the brackets turns a one-element JSON array reply into a single
					// object for JSONObject.
					JSONObject snatchJson = new JSONObject(msg.obj.toString().replace("[", "").replace("]", ""));
					snatchError = snatchJson.getString("method");
					// An empty "method" field means a win: the dialog shows the returned "key".
					// Any text there is the refusal reason, and it disables further attempts.
					if (TextUtils.isEmpty(snatchError)) {
						// 弹出抢红包对话框
						mDialogFragmentRedPackage = new DialogFragmentRedPackage(snatchJson.getString("key"));
						mDialogFragmentRedPackage.show(getFragmentManager(), "snatch");
						mDialogFragmentRedPackage.setCancelable(false);// 设置点击阴影不消失
						try {
							// Recomputes the draw window from the remaining count currently
							// displayed; a non-numeric label is caught and only logged.
							calculatedPercentTage(redTotal, Integer.parseInt(mNumberTv.getText().toString()));
						} catch (Exception e) {
							LogUtils.d("计算百分比失败");
						}

					} else {
						isSnatch = false;
						mErrorStr = snatchError;
						if (!TextUtils.isEmpty(snatchError)) {
							mMessageTv.setText(mErrorStr);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.d("红包失败" + e.getMessage());
				}
				result = true;
				break;
			// 红包详情结果
			case CommonValue.SUCCESS_CODE2:
				LogUtils.d(max + "   " + min);
				System.out.println("红包" + msg.obj.toString());
				String detailResult = msg.obj.toString().replace("[", "").replace("]", "");
				try {
					JSONObject json = new JSONObject(detailResult);
					max = json.getInt("m_count");
					min = json.getInt("n_count");

					id = json.getString("id");
					mRedNumber = json.getInt("number");
					mTime = json.getString("t_count");
					redTotal = json.getInt("total");
					calculatedPercentTage(redTotal, mRedNumber);
					mNumberTv.setText(mRedNumber + "");
					mRemark.setText(json.getString("remark"));

					// A positive t_count means the round has not started: the button stays locked
					// while the countdown runnable ticks it down.
					if (Integer.parseInt(mTime) > 0) {
						mMessageTv.setText(TimeUtils.formatDuring(Integer.parseInt(mTime)));
						mRodBtn.setClickable(false);
						initRunnable();
					} else {
						mMessageTv.setText("抢红包大战已经开始");
					}

					LogUtils.d(mRedNumber + mTime);
					isSnatch = true;
				} catch (JSONException e) {
					mErrorStr = JsonUtils.getInstance().getNetStat(msg.obj.toString());
					mMessageTv.setText(mErrorStr);
					e.printStackTrace();
					isSnatch = false;
				}

				// Closes the progress dialog that onActivityResult shows before reloading the
				// details.
				if (mBaseDialog != null && mBaseDialog.isShowing()) {
					closeProgressDialog();
				}
				break;
			case CommonValue.ERROR_CODE:
				mErrorStr = "当前网络不可用";
				isSnatch = false;
				break;
			}

		};

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSignalAnim.stop();
		anRotate.cancel();
		// Removing the pending tick stops the countdown from touching views after the activity is
		// destroyed.
		handler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 0x11:
			// 0x11 is the login request from showCuToast: after a successful login the details are
			// reloaded and the button is re-enabled.
			showProgressDialog();
			showPosition = (int) (Math.random() * mMessageArr.length);
			mMessageTv.setText(mMessageArr[showPosition]);
			initSnatchDetail();
			mRodBtn.setClickable(true);
			break;
		default:
			break;
		}
	}

	protected void initRunnable() {
		mRunnable = new Runnable() {

			@Override
			public void run() {
				// mTime is a whole-number string; each run subtracts one and reschedules itself
				// after 1000 ms until it reaches zero.
				int tiem = Integer.parseInt(mTime);
				--tiem;
				mTime = tiem + "";
				if (tiem > 0) {
					mMessageTv.setText(TimeUtils.formatDuring(tiem));
					handler.postDelayed(mRunnable, 1000);
				} else {
					mMessageTv.setText("抢红包大战已经开始");
					mRodBtn.setClickable(true);
					handler.removeCallbacks(mRunnable);
				}

			}
		};
		handler.post(mRunnable);
	}

	private void calculatedPercentTage(int total, int current) {
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
		numberFormat.setMaximumFractionDigits(2);
		// Example: total 200, current 90 gives 45.0, which falls in the 44–55 band and sets
		// currentPercent to 20. A lower remaining share means a smaller window and so fewer
		// counted taps before a draw.
		double persent = Double.valueOf(numberFormat.format((float) current / (float) total * 100));

		LogUtils.d("persent==" + persent + "current=" + current + "total" + total + "result" + result);
		if (persent >= 70.0) {
			currentPercent = 30;
		} else if (persent >= 55.0 && persent < 70.0) {
			currentPercent = 25;
		} else if (persent >= 44.0 && persent < 55.0) {
			currentPercent = 20;
		} else if (persent >= 39.0 && persent < 44.0) {
			currentPercent = 15;
		} else if (persent >= 30.0 && persent < 39.0) {
			currentPercent = 10;
		} else {
			currentPercent = 5;
		}
	}

	private void showCuToast() {
		final Toast mToast = Toast.makeText(this, "登录才能抢红包，3秒后跳转", Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(4000);
		// Ticks every 1000 ms over 3000 ms, updating the toast with the seconds left, then opens
		// the login screen with request code 0x11.
		new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				mToast.setText("登录才能抢红包，" + millisUntilFinished / 1000 + "秒后跳转");

			}

			@Override
			public void onFinish() {
				openActivityForResult(LoginActivity.class, null, 0x11);
			}
		}.start();
		mToast.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
