/*
 * Opens the page whose URL arrives under the URL extra key. Any download that page starts is
 * handed to the system as an ACTION_VIEW intent, so another app does the actual download.
 */
package com.vellero.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 新版本下载页面
 *
 */
public class UpdateActivity extends Activity {

	public static String URL = "url";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Only the URL is passed on; the user agent, disposition, MIME type and length are
				// dropped.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		webView.loadUrl(getIntent().getStringExtra(URL));
	}
}
