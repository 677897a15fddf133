package jz.jzdb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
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
        mPush = (TextView) $(R.id.eval_push);
        mGood = (RadioButton) $(R.id.eval_good);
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eval_push:
                String content = mContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    if (mGood.isChecked()) {
                        content = "好评";
                    } else if (mPoor.isChecked()) {
                        content = "差评";
                    }
                }
                showToast(content);
                break;
        }
    }

}
