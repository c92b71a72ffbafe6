/*
 * Shows a web page in an in-app WebView, taking its address from a string extra and keeping a
 * title bar in step with the page title. Taps on links go through shouldOverrideUrlLoading, which
 * does one of four things: opens ThirdActivity with the link, loads the page in place, drops the
 * tap, or hands the link to the system. The on-screen back button and the hardware back key follow
 * the same rule. They step back in history unless the previous entry matches a fixed set of hosts,
 * in which case the activity closes instead.
 */
package com.vellero.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class SecondActivity extends Activity {


    private ProgressWebView webView;
    /**
     * Static, so the value outlives this activity: if the extra is missing or empty, the address
     * stored by an earlier instance loads again, or the empty string on first use.
     */
    private static String URL = "";
    /**
     * Extra key used by callers, and by the link routing below when it starts ThirdActivity.
     */
    public static String TURNURL = "url";
    private TextView secondTitle;
    private String shareUrl = "";
    /**
     * Holds the latest page title, updated at the same time as the title view.
     */
    private String shareContent = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        if (getIntent().getStringExtra(TURNURL) != null && !getIntent().getStringExtra(TURNURL).equals("")) {
            URL = getIntent().getStringExtra(TURNURL);
        }

        Log.e("", "get url is ------------" + URL);

        // The listener reads webView only when clicked, by which time the assignment below has
        // run.
        findViewById(R.id.left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "1111111");
                if (webView.canGoBack()) {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    // canGoBack being true means the current index is at least 1, so this lookup
                    // always finds the previous entry.
                    String url = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                    Log.e("", "current url is ========" + url);
                    if (url.contains("s.click.taobao.com") || url.contains("yiqifa.com") || url.contains("union.click.jd.com") || url.contains("product.dangdang.com")
                            || url.contains("item.yhd.com") || url.contains("promo.dangdang.com")) {
                        finish();
                    } else {
                        webView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        // Must come before loadUrl, which does nothing while webView is null.
        webView = (ProgressWebView) findViewById(R.id.webview_second);
        secondTitle = (TextView) findViewById(R.id.second_title);

        loadUrl(URL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new HelloWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                shareContent = title;
                secondTitle.setText(title);
            }
        });

        // Downloads never happen inside the WebView; the download address is passed to whichever
        // app handles ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Ignores the view argument and loads a fixed address in the same WebView.
     */
    public void doShare(View v) {
        loadUrl("http://app.dealportal.example");
    }


    public void loadUrl(String mUrl) {
        if (webView != null)
            webView.loadUrl(mUrl);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when there is history; otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            String url = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
            Log.e("", "current url is ========" + url);
            if (url.contains("s.click.taobao.com") || url.contains("yiqifa.com") || url.contains("union.click.jd.com") || url.contains("product.dangdang.com")
                    || url.contains("item.yhd.com") || url.contains("promo.dangdang.com")) {
                finish();
            } else {
                webView.goBack();
            }
            // Returns true whether the step went back or finished the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("", "url is ------------" + url);
            shareUrl = url;
            // Any "https" address also starts with "http", so the first test alone decides this
            // branch. For example, a link containing one of the listed click paths opens
            // ThirdActivity, and any other web address loads here.
            if (url.startsWith("http") || url.startsWith("https")) {
                if (url.contains("http://g.click.taobao.com") || url.contains("http://app.dealportal.example/click/tdj/?id=")
                        || url.contains("https://s.click.taobao.com") || url.contains("http://app.dealportal.example/click/?url=") || url.contains("http://app.dealportal.example/click/item/?id=")) {
                    Intent i = new Intent();
                    i.setClass(SecondActivity.this, ThirdActivity.class);
                    i.putExtra(SecondActivity.TURNURL, url);
                    startActivity(i);
                } else {
                    view.loadUrl(url);
                }
            } else if (url.startsWith("tmall:")) {
                // tmall: links are swallowed
            } else if (url.startsWith("taobaotravel:")) {
                // taobaotravel: links are swallowed
            } else {
                // Links in other schemes, for example "tel:", are offered to the system.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url)
                );
                // If no app handles the scheme, the exception is logged and the tap has no effect.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true for every URL means the WebView never navigates by itself, which is
            // why the in-place case calls view.loadUrl explicitly.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
