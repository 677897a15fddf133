/*
 * Carries out the final recovery step: takes a new password twice, checks it locally, then sends
 * it to UserData.updateLoginPsw together with the code received from LookForPsw2 and the current
 * time. The reply arrives on mHandler, which closes the screen on success and otherwise reports
 * the error.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.UserData;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 * 功能描述：密码找回的第三步，修改密码的页面
 */
public class LookForPsw3 extends BaseActivity implements View.OnClickListener, NavigationWhileView.ClickCallback {
    private NavigationWhileView mTitleBar;
    private EditText mpsw1, mpsw2,mLastPsw;
    private Button mButton;
    /**
     * Set from the "code" extra in onCreate. It is the server-issued value that ties this request
     * to the verification done in the previous step.
     */
    private String codeStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        initView();
        initEvent();
        codeStr=getIntent().getExtras().getString("code");
    }

    private void initView() {
        mTitleBar = $(R.id.login_password_title);
        mTitleBar.setTitle("找回密码");
        mpsw1 = $(R.id.pay_login_psw);
        mpsw2 = $(R.id.login_confirm_psw);
        mButton = $(R.id.login_psw_sure_btn);
    }

    private void initEvent() {
        mButton.setOnClickListener(this);
        mTitleBar.setClickCallback(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Only SUCCESS_CODE is handled, so an ERROR_CODE message shows nothing to the user.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonValue.SUCCESS_CODE:
                    LogUtils.d(msg.obj.toString());
                    String result = JsonUtils.getInstance().getNetStat(
                            msg.obj.toString());
                    // Only the exact keyword "SUCCESS" closes the screen. "异常" maps to the generic
                    // call-error text, and anything else is shown raw.
                    if ("SUCCESS".equals(result)) {
                        finish();
                        showToast("密码修改成功");
                    } else if ("异常".equals(result)) {
                        showToast(getString(R.string.call_err));
                    } else {
                        showToast(msg.obj.toString());
                    }
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_psw_sure_btn:
                String mpsw1Str = mpsw1.getText().toString();
                String mpsw2Str = mpsw2.getText().toString();
                if (TextUtils.isEmpty(mpsw1Str) || TextUtils.isEmpty(mpsw2Str)) {
                    showToast("密码为空");
                    return;
                }
                // Only the confirmation field is length-checked. Because the equality test
                // follows, both entries end up at least six characters long: "12345" is rejected
                // and "123456" passes.
                if (mpsw2Str.length() < 6) {
                	showToast("密码长度必须为6位以上");
                	return;
                }
                if (!mpsw1Str.equals(mpsw2Str)) {
                    showToast("输入的密码不一致");
                    return;
                }
                // Builds a query-style string of the form time=…&code=…&pwd=…, where only the
                // password goes through encryptNoBase. The whole string is then encrypted once
                // more before it is sent.
                String data = "time="+TimeUtils.getInstatnce().getCurrentTime()+"&code="+codeStr
                                +"&pwd="+ EncryptionUtils.encryptNoBase(mpsw2Str);
                UserData.updateLoginPsw(this, mHandler,EncryptionUtils.encrypt(data));
                break;
            default:
                break;
        }
    }
}
