/*
 * Shows a page whose title and address come from the title and url extras of the starting intent.
 * The title bar's back button closes the activity, and its right button does nothing.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.view.NavigationWhileView;

/**
 * 网页：标题栏显示 "title"，WebView 打开 "url"
 */
public class HtmlWebViewActivity extends BaseActivity implements NavigationWhileView.ClickCallback {
	private NavigationWhileView mTitleBar;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_html_webview);
		mTitleBar = (NavigationWhileView) $(R.id.html_titlebar);
		mWebView = (WebView) $(R.id.html_webview);
		mTitleBar.setTitle(getIntent().getStringExtra("title"));
		mTitleBar.setClickCallback(this);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackClick() {
		// Back only closes the activity; it does not step back through the page history.
		finish();
	}

	@Override
	public void onRightClick() {

	}
}
