/*
 * Collects an account identifier, asks UserData.getPswList for the matching user, and on reply
 * opens LookForPswMainActivity with that user's email, mobile number and id, then closes itself.
 * The button handler only fires the request. The result arrives later on mHandler, which does the
 * parsing and navigation, so the two meet only through the Handler passed to getPswList.
 */
package jz.jzdb.activity;

import android.content.Intent;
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
import jz.jzdb.view.NavigationWhileView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：密码找回的第一步
 */
public class LookForPsw1 extends BaseActivity implements
        NavigationWhileView.ClickCallback {
    private NavigationWhileView mTitleBar;
    private EditText mNumEdit;
    private Button mNextBtn;
    private String email;
    private String phone;
    private int userId;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views and start
     * activities. Only SUCCESS_CODE is handled; any other what value is ignored with no feedback
     * to the user.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonValue.SUCCESS_CODE:
                    String pswListStr = msg.obj.toString();
                    try {
                        // Drops the first and last characters of the reply, so "[{...}]" becomes
                        // "{...}" and a one-element array can be read as a single object. A
                        // missing key or an unexpected shape lands in the catch below and shows
                        // the no-account toast.
                        JSONObject json = new JSONObject(pswListStr.substring(1,
                                pswListStr.length() - 1));
                        Intent inten = new Intent(LookForPsw1.this,
                                LookForPswMainActivity.class);
                        // These three extra keys are the ones LookForPswMainActivity reads back in
                        // its onCreate, so the names must stay in step with that screen.
                        inten.putExtra("email", json.getString("userEmail"));
                        inten.putExtra("phone", json.getString("userMobile"));
                        inten.putExtra("userId", json.getInt("userId"));
                        startActivity(inten);
                        // Finishing keeps this step off the back stack, so pressing back from the
                        // method chooser leaves the recovery flow instead of returning here.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("未有相关账户信息，请重新确认");
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookfor_psw_1);
        initView();
        initEvent();
    }

    private void initView() {
        mTitleBar = $(R.id.lookfor_psw1_titlebar);
        mTitleBar.setTitle("找回密码");
        mNumEdit = $(R.id.lookfor_psw1_num);
        mNextBtn = $(R.id.lookfor_psw1_next);

    }

    private void initEvent() {
        mTitleBar.setClickCallback(this);
        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed so input made only of spaces counts as empty and no request is sent.
                String account = mNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入找回账户的相关信息");
                } else {
                    UserData.getPswList(LookForPsw1.this, mHandler, account);
                }
            }
        });
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }
}
