/*
 * Lets the user choose whether to recover through phone or email, showing only the options for
 * which step one returned a usable value. The chosen option opens LookForPsw2 with the same
 * contact details and user id plus a boolean "type". That flag is true for phone and false for
 * email. The screen then closes itself.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

/**
 * 功能描述：密码找回页面
 */
public class LookForPswMainActivity extends BaseActivity implements NavigationWhileView.ClickCallback, View.OnClickListener {
    private String accountStr = "";
    private NavigationWhileView mTitleBar;
    private RelativeLayout mPhoneLayout, mEmailLayout;
    private TextView mPhoneNumTv, mEmailTv;
    private String mSendPhoneStr = "";
    private String email = "", phone = "";
    private int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookfor_psw_main);
        initView();
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");
        // Defaults to 0 when the extra is absent.
        userId = getIntent().getIntExtra("userId", 0);

        // The literal "null" is excluded as well as empty text, because a JSON null read with
        // getString in step one arrives as that string. Otherwise the layout keeps the visibility
        // set in its layout file.
        if (!TextUtils.isEmpty(email) && !"null".equals(email)) {
            mEmailLayout.setVisibility(View.VISIBLE);
            mEmailTv.setText(email);
        }
        if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
            mPhoneLayout.setVisibility(View.VISIBLE);
            // Shows the first three digits, four stars and the rest from index 7, so "12345678901"
            // becomes "123****8901".
            mPhoneNumTv.setText(phone.substring(0, 3)
                    + "****" + phone.substring(7, phone.length()));
        }
        initEvent();
    }

    private void initView() {
        mTitleBar = $(R.id.lookfor_psw_main_titlebar);
        mTitleBar.setTitle("找回密码");
        mPhoneLayout = $(R.id.lookfor_psw_main_phone_layout);
        mEmailLayout = $(R.id.lookfor_psw_main_email_layout);
        mPhoneNumTv = $(R.id.lookfor_psw_main_phone);
        mEmailTv = $(R.id.lookfor_psw_main_email);
    }

    private void initEvent() {
        mTitleBar.setClickCallback(this);
        mPhoneLayout.setOnClickListener(this);
        mEmailLayout.setOnClickListener(this);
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
    	// A fresh Bundle is built on each click. Both branches fill the same keys and differ only
    	// in the type flag that LookForPsw2 reads to choose its path.
    	Bundle mBundler=new Bundle();
    	
        switch (v.getId()) {
            case R.id.lookfor_psw_main_phone_layout:
                // 跳转到手机号码找回的界面
            	mBundler.putString("email", email);
            	mBundler.putString("phone", phone);
            	mBundler.putInt("userId", userId);
            	mBundler.putBoolean("type", true);
            	openActivity(LookForPsw2.class, mBundler);
        		finish();
                break;
            case R.id.lookfor_psw_main_email_layout:
            	mBundler.putString("email", email);
            	mBundler.putString("phone", phone);
            	mBundler.putInt("userId", userId);
            	mBundler.putBoolean("type", false);
            	openActivity(LookForPsw2.class, mBundler);
        		finish();
                break;

        }
    }
}
