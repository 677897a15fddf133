/*
 * Shows the splash layout full-screen for three seconds, then goes to MenuActivity if the
 * "isFirstEntity" key is stored and to FirstActivity otherwise, finishing itself either way.
 */
package jz.jzdb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.utils.SPUtils;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity{
	private Context context;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initView();
        initEvent();
    }

    private void initView() {
    }

    private void initEvent() {
		context=this;
        // Posting to the decor view runs the jump on the main thread after 3000 ms; only the
        // presence of the key matters, not its value.
        getWindow().getDecorView().postDelayed(new Runnable() {

            public void run() {
				// 判断是否已进入过应用
				if (SPUtils.contains(context, "isFirstEntity")) {
					// 跳转到主页面并关闭该Activity
					openActivity(MenuActivity.class);
					finish();
				} else {
					// 首次进入，跳转到FirstActivity
					openActivity(FirstActivity.class);
					finish();
				}

            }
        }, 3000);
    }

}
