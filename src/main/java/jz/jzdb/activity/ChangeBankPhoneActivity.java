/*
 * Shows a screen for changing the bank card phone number. It sets up the title bar, whose back
 * button closes the screen, and underlines the contact text view.
 */
package jz.jzdb.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

//修改银行卡手机号
public class ChangeBankPhoneActivity extends BaseActivity implements NavigationWhileView.ClickCallback {

    private NavigationWhileView mTitleBar;
    private TextView mPersonTellTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bank_phone);

        initView();
        initEvent();
    }

    private void initView() {

        mTitleBar = (NavigationWhileView) $(R.id.change_bank_phone_titlebar);
        mPersonTellTv = (TextView) $(R.id.change_phone_person_tell);
        // setFlags replaces all paint flags with only the underline flag, so anti-aliasing has to
        // be turned on again on the next line.
        mPersonTellTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPersonTellTv.getPaint().setAntiAlias(true);
    }

    private void initEvent() {

        mTitleBar.setClickCallback(this);
    }

    @Override
    public void onBackClick() {

        finish();
    }

    /**
     * The title bar's right button does nothing on this screen.
     */
    @Override
    public void onRightClick() {

    }
}
