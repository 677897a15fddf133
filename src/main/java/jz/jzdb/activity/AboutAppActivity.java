/*
 * Runs the About screen: it binds the views, sets up the title bar, colours parts of a slogan and
 * shows the installed version from BaseUtils.getVersion. initView must run before initEvent,
 * because initEvent uses every field that initView fills. Clicks come back to onClick through the
 * listeners set in initEvent. The update row starts Bugly's upgrade check, and the about-us row
 * opens HtmlWebViewActivity with a title and a URL. The title bar's back callback closes the
 * screen.
 */
package jz.jzdb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.view.NavigationView;
import jz.jzdb.view.RoundImageView;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener,NavigationView.ClickCallback{
	private Context context;
	private RelativeLayout about_we_layout;//关于我们
	private TextView about_app_user;//用户协议
	private TextView about_app_title_tv;
	private TextView about_app_version;
	private RoundImageView logo;
	private NavigationView mTitleBar;
	private RelativeLayout update_layout;//检测更新
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		initView();
		initEvent();
	}

	private void initView() {
		mTitleBar = (NavigationView) findViewById(R.id.about_app_titlebar);
		logo = $(R.id.logo);
		about_app_title_tv = $(R.id.about_app_title_tv);
		about_app_version = $(R.id.about_app_version);
		update_layout = $(R.id.update_layout);
		about_we_layout = $(R.id.about_we_layout);
		about_app_user = $(R.id.about_app_user);
	}

	private void initEvent() {
		context = this;
		mTitleBar.setTitle("关于APP");
		mTitleBar.setRightGone();
		mTitleBar.setClickCallback(this);
		logo.setRectAdius(15);
		// Character indices of this slogan: 轻0 松1 G2 O3 ，4 放5 心6 买7 好8 货9 !10.
		SpannableStringBuilder sps =  new SpannableStringBuilder("轻松GO，放心买好货!");
		// End indices are exclusive, so 2..4 colours "GO" and 8..11 colours "好货!".
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the colour.
		sps.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_color)), 2,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sps.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_color)), 8,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		about_app_title_tv.setText(sps);
		about_app_version.setText(BaseUtils.getVersion(context));
		update_layout.setOnClickListener(this);
		about_we_layout.setOnClickListener(this);
		about_app_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle mBundle ;
		switch (v.getId()){
			case R.id.update_layout:
				// Bugly carries out the whole upgrade check and any prompt; nothing is returned
				// here.
				Beta.checkUpgrade();
				break;
			case R.id.about_we_layout:
				mBundle = new Bundle();
				// The page title and address go to HtmlWebViewActivity in the Bundle under the
				// keys "title" and "url".
				mBundle.putString("title","关于我们");
				mBundle.putString("url","https://app.example:518/h5/about.htm");
				openActivity(HtmlWebViewActivity.class,mBundle);
				break;
		}
	};
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		
	}
}
