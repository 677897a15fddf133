/*
 * Runs the second step of password recovery. It shows the masked phone number or email chosen
 * earlier, requests a verification code for it, checks the typed code, and on success forwards a
 * server-issued code to LookForPsw3. The contact details, user id and type flag come from the
 * Intent extras set by LookForPswMainActivity. Both network calls report back through mHandler,
 * which starts the resend countdown after a successful send and navigates after a successful
 * check. MyCount drives the button label and clickability while the countdown runs, and onDestroy
 * stops it.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.UserData;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.view.NavigationWhileView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：密码找回第二步的页面，验证码输入界面
 */
public class LookForPsw2 extends BaseActivity implements NavigationWhileView.ClickCallback,
        View.OnClickListener {
    private NavigationWhileView mTitleBar;
    private EditText mCodeEt;
    private Button mGetCodeBtn, mNextBtn;
    private TextView mPhoneTv, mMoreMethodTv, mMessageTv;
    private String emailStr, phoneStr;
    private boolean sendFlag = false;// 计时中为true，计时完成为false
    private MyCount mCountThread;// 计数器
    private int userId;
    private String submitCode = "";// 提交的验证码
    private boolean isPhone = true;// 手机号码还是邮箱找回的标志位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookfor_psw2);
        initView();
        initEvent();
        // Extras are read after initView so the masking below can write to views that have already
        // been looked up.
        emailStr = getIntent().getExtras().getString("email");
        phoneStr = getIntent().getExtras().getString("phone");
        userId = getIntent().getExtras().getInt("userId");
        // True selects the phone path and false the email path. The same flag later decides which
        // contact is sent to getPswCode and folded into the verification string.
        isPhone = getIntent().getExtras().getBoolean("type");

        if (isPhone) {
            mMessageTv.setText("我们已经发送了验证码到你的手机");
            if (!TextUtils.isEmpty(phoneStr)) {
                // Keeps the first three characters and everything from index 7 onward, so
                // "12345678901" shows as "123****8901".
                mPhoneTv.setText(phoneStr.substring(0, 3) + "****"
                        + phoneStr.substring(7, phoneStr.length()));
            }
        } else {
            mMessageTv.setText("我们已经发送了验证码到你的邮箱");
            int i = emailStr.indexOf("@");
            if (emailStr.substring(0, i).length() < 4) {
                mPhoneTv.setText(emailStr);
            } else {
                mPhoneTv.setText(emailStr.substring(0, 3) + "**"+"**"
                        + emailStr.substring(i, emailStr.length()));
            }
        }
    }

    private void initView() {
        mTitleBar = $(R.id.lookfor_psw2_titlebar);
        mTitleBar.setTitle("找回密码");
        mNextBtn = $(R.id.lookfor_psw2_next);
        mPhoneTv = $(R.id.lookfor_psw2_phone);
        mMoreMethodTv = $(R.id.lookfor_psw2_more);
        mGetCodeBtn = $(R.id.lookfor_psw2_get_code);
        mCodeEt = $(R.id.lookfor_psw2_code);
        mMessageTv = $(R.id.lookfor_psw2_message);

    }

    private void initEvent() {
        mTitleBar.setClickCallback(this);
        mNextBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
        mMoreMethodTv.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookfor_psw2_get_code:
                // 获取验证码
                if (!NetUtlis.isNetOpen(this)) {
                    showToast(getString(R.string.net_error));
                    return;
                }
                UserData.getPswCode(this, mHandler, isPhone ? phoneStr : emailStr);

                break;
            case R.id.lookfor_psw2_next:
                // 验证验证码
                UserData.codeVerification(
                        this,
                        mHandler,
                        EncryptionUtils.encrypt(mCodeEt.getText().toString()
                                + BaseUtils.changeUserId(userId + "")
                                + EncryptionUtils.encryptNoBase(isPhone ? phoneStr : emailStr)));
                break;
            case R.id.lookfor_psw2_more:
                // 切换登录方式
                showToast("切换登录方式");
                // Hands the same email, phone and user id back to the chooser so it can show both
                // options again. Finishing this screen avoids stacking a second copy of the flow.
                Bundle mBundle = new Bundle();
                mBundle.putString("email", emailStr);
                mBundle.putString("phone", phoneStr);
                mBundle.putInt("userId", userId);
                openActivity(LookForPswMainActivity.class, mBundle);
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Receives replies for both requests. SUCCESS_CODE carries a status that getNetStat reduces to
     * a keyword, ERROR_CODE marks a failed call, and SUCCESS_CODE2 carries the verification
     * result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonValue.SUCCESS_CODE:
                    LogUtils.d(msg.obj.toString());
                    String result = JsonUtils.getInstance().getNetStat(
                            msg.obj.toString());
                    if ("SUCCESS".equals(result)) {
                        // 开始计时
                        mCountThread = new MyCount(60000, 1000);
                        mCountThread.start();
                    } else if ("异常".equals(result)) {
                        showToast(getString(R.string.call_err));
                    } else {
                        // Any status other than the two keywords is shown to the user as the raw
                        // reply text.
                        showToast(msg.obj.toString());
                    }
                    break;
                case CommonValue.ERROR_CODE:
                    LogUtils.d("错误");
                    showToast(getString(R.string.call_err));
                    break;
                case CommonValue.SUCCESS_CODE2:
                    // 接收到找回密码验证码的结果
                    try {
                        // Expects a JSON array whose first object holds "code". An empty array, a
                        // missing key or a non-array reply goes to the catch and asks the user to
                        // check the code.
                        JSONObject json = new JSONArray(msg.obj.toString())
                                .getJSONObject(0);
                        submitCode = json.getString("code");
                        Bundle mBundle = new Bundle();
                        mBundle.putString("code", submitCode);
                        openActivity(LookForPsw3.class, mBundle);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("请检验您的验证码");
                    }
                    break;

            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls that would otherwise touch this
        // activity's button after it is gone.
        if (mCountThread != null) {
            mCountThread.cancel();
        }
    }

    /**
     * Each new instance greys the button as soon as it is constructed, before start is called;
     * onFinish restores the clickable orange look.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mGetCodeBtn.setTextColor(getResources().getColor(
                    R.color.whiteColor));
            mGetCodeBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_round_style_grey));
        }

        @Override
        public void onFinish() {
            mGetCodeBtn.setText("从新获取");
            mGetCodeBtn.setClickable(true);
            mGetCodeBtn.setTextColor(getResources().getColor(
                    R.color.orange_color));
            mGetCodeBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_round_hollow));
            sendFlag = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is reset on every tick, so the button stays disabled for the whole
            // count until onFinish re-enables it.
            mGetCodeBtn.setClickable(false);
            mGetCodeBtn.setText(millisUntilFinished / 1000 + "S后从新发送");
            sendFlag = true;
        }
    }
}
