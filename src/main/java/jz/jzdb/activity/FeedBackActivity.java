package jz.jzdb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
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

    @Override
    public void onRightClick() {

    }
}
