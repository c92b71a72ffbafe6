/*
 * Shows the page whose URL arrives under SecondActivity.TURNURL in a ProgressWebView and copies
 * each page title into the title bar. Both the on-screen back button and the back key step back
 * through the web history, and the screen closes only when no history is left.
 */
package com.vellero.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 推广链接页面
 *
 */
public class ThirdActivity extends Activity {

	private ProgressWebView webView;
	private TextView thirdTitle;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		webView = (ProgressWebView) findViewById(R.id.webview_second);
		thirdTitle = (TextView) findViewById(R.id.second_title);

		findViewById(R.id.left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every followed link, on any host,
				// inside this view, so no outside activity is ever started from it.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				thirdTitle.setText(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra(SecondActivity.TURNURL));
	}

	// 布局中分享按钮的处理，与SecondActivity相同
	public void doShare(View v) {
		webView.loadUrl("http://app.dealportal.example");
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
