/*
 * Lets the user rate an order as good or poor, with optional text, and sends the rating to the
 * orders service. Tapping the send view builds a request from four things: the radio choice, the
 * typed text, the order id from the launching intent and the logged-in user id. It hands the
 * request to ThreadPoolUtils.call, and mHandler later shows a toast from the server status. The
 * toolbar's back action closes the screen, and its right action opens AllEavluationActivity.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.base.Consts;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 * 评价界面
 */
public class EvaluationActivity extends BaseActivity implements NavigationWhileView.ClickCallback, View.OnClickListener {
    private NavigationWhileView mToolBar;
    private TextView mPush;
    private RadioButton mGood;
    private RadioButton mPoor;
    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        initView();
        setOnClickListener();
    }

    private void initView() {
        mToolBar = (NavigationWhileView) $(R.id.top_bar);
        mToolBar.setTitle("我要评价");
        mToolBar.getRightView().setText("全部评价");
        mPush = (TextView) $(R.id.eval_push);
        mGood = (RadioButton) $(R.id.eval_good);
        // Good is preselected, so a grade is set even if the user never touches the radios.
        mGood.setChecked(true);
        mPoor = (RadioButton) $(R.id.eval_poor);
        mContent = (EditText) $(R.id.eval_content);
    }

    private void setOnClickListener() {
        mToolBar.setClickCallback(this);
        mPush.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        openActivity(AllEavluationActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eval_push:
                String content = mContent.getText().toString();
                // Empty text is replaced by the grade word itself, so content is not sent empty
                // while either radio is checked.
                if (TextUtils.isEmpty(content)) {
                    if (mGood.isChecked()) {
                        content = "好评";
                    } else if (mPoor.isChecked()) {
                        content = "差评";
                    }
                }
                ContentValues values = new ContentValues();
                // If the orderId extra is missing, 0 is sent as the order.
                values.put("order", getIntent().getLongExtra("orderId", 0));
                values.put("user", getLoginUserId(this));
                // The grade depends only on mGood, so any state where it is unchecked is sent as a
                // poor rating.
                values.put("grade", mGood.isChecked() ? "好评" : "差评");
                values.put("content", content);
                // The reply arrives later on mHandler, and the handler reads msg.obj without
                // looking at msg.what.
                ThreadPoolUtils.call(Consts.ORDERS_URL, "evaluate", values, mHandler, CommonValue.SUCCESS_CODE);
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = JsonUtils.getInstance().getNetStat(msg.obj.toString());
            // A parsed status of SUCCESS shows the thank-you toast; any other status string is
            // shown to the user as it is.
            showToast("SUCCESS".equals(result) ? "评价成功" : result);
        }
    };

}
