/*
 * Opens a web page passed in the "url" extra. launcher stores the URL, initUI sets up the view and
 * its clients, and initData loads the page only after that, so even the first page gets the title
 * and link handling. The title bar starts empty and is rebuilt through initTopTitle each time the
 * page reports a title.
 */
package com.obvovan.yckx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvovan.yckx.R;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.UIHelper;

/**
 * 网页: shows the page at the url; links open in the same view and the title bar shows the page's
 * title.
 */
public class WebActivity extends BaseActivity {
	private WebView webView;

	public static void launcher(BaseActivity activity, String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(activity, WebActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		UIHelper.initTopTitle(activity, findViewById(R.id.lay_title), "", false, true, null);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				UIHelper.initTopTitle(activity, findViewById(R.id.lay_title), title, false, true, null);
			}
		});
	}

	@Override
	protected void initData() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public String setTag() {
		return null;
	}
}
