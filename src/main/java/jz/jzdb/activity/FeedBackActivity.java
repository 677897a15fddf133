/*
 * Collects free-text feedback and posts it, with the logged-in user id, to the user service's
 * feedback call. The send button listener is wired in initView, so postBtn and contentEd must
 * already be looked up when it runs. The reply toast depends on whether the parsed status is
 * SUCCESS.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base.Consts;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 *意见反馈
 */

public class FeedBackActivity extends BaseActivity implements NavigationWhileView.ClickCallback{
   private NavigationWhileView mTitleBar;
    private Button  postBtn;
    private EditText contentEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // These lookups must come before initView, because initView calls
        // postBtn.setOnClickListener and the listener reads contentEd.
        postBtn=(Button)$(R.id.post_feedback_btn);
        contentEd=(EditText)$(R.id.feedback_content_ed);
        initView();
        initEvent();
    }

    private void initView() {
        mTitleBar = (NavigationWhileView) findViewById(R.id.feefback_titlebar);
        mTitleBar.setTitle("意见反馈");


        postBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContentValues values = new ContentValues();
                values.put("user", getLoginUserId(mContext));
                values.put("content", contentEd.getText().toString());
                // Each click makes a fresh request and a fresh Handler. Any status other than
                // SUCCESS shows the same generic apology rather than the server's text.
                ThreadPoolUtils.call(mContext, Consts.USER_URI, "feedback", values, new Handler() {
                    public void handleMessage(Message msg) {
                        showToast("SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString())) ? "感谢您的反馈" : "不好意思，服务器开了个小差!");
                    }
                }, CommonValue.SUCCESS_CODE);
            }
        });

	}

    private void initEvent() {
        mTitleBar.setClickCallback(this);
    }

    @Override
    public void onBackClick() {

        finish();
    }

    /**
     * The title bar's right action does nothing on this screen.
     */
    @Override
    public void onRightClick() {

    }
}
