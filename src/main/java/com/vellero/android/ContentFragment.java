/*
 * Hosts the main shop page in a WebView, with a title bar, a bottom tab bar of five fixed site
 * URLs and a back-key exit flow. onCreateView inflates the layout, loads the start page (or
 * forwards a launch URL to SecondActivity) and wires the clients and buttons. HelloWebViewClient
 * decides per link whether to load it in place, open it in SecondActivity or ThirdActivity, or
 * hand it to another app; the isTurn flag, set by loadUrl and the login-type links, drives that
 * choice. Page titles are stored per URL in titlePathes so exitApp can restore the title after
 * going back.
 */
package com.vellero.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatec.project.push.PushApplication;

import java.util.HashMap;
import java.util.Map;

public class ContentFragment extends Fragment {

	/**
	 * Set in onCreateView, so every method that touches it depends on the view having been
	 * created; loadUrl checks for null for this reason.
	 */
	private ProgressWebView webView;

	private ImageButton refresh;

	private ImageButton leftMenu;

	private TextView titleTextView;

	private LinearLayout errorView;

	private View currentView;

	private Dialog dialogMessage;

	private View dialogMessageView;

	/**
	 * Time of the last back-navigation in exitApp; a second back press within 500 ms of it opens
	 * the exit dialog instead.
	 */
	private long exitTime = 0;

	/**
	 * Cleared by onReceivedError and read and reset by onPageFinished, so one failed load shows
	 * the error view once.
	 */
	private boolean isSuccess = true;

	/**
	 * Maps a URL (the value of key at the time) to the page title received for it, read back by
	 * backShowTitle.
	 */
	private Map<String, String> titlePathes;

	private RadioGroup barLayout;

	private RadioButton product;

	private RadioButton shouYe;

	private RadioButton guangbo;

	private RadioButton gouwuche;

	private RadioButton mytaobao;

	private RelativeLayout titleLayout;

	/**
	 * URL1 is a prefix of URL2 to URL5, so a contains(URL1) test alone already matches all five.
	 */
	private static String URL1 = "http://app.shop.example";
	private static String URL2 = "http://app.shop.example/brand";
	private static String URL3 = "http://app.shop.example/jiu";
	private static String URL4 = "http://app.shop.example/shijiu";
	private static String URL5 = "http://app.shop.example/user";

	private String shareUrl = URL1;

	private String shareContent;

	/**
	 * The URL of the most recent navigation, used as the map key when the page's title arrives in
	 * onReceivedTitle.
	 */
	private String key = "";

	/**
	 * True means ordinary links open in a new activity; false means they load in this WebView
	 * until one of the five tab URLs is reached again.
	 */
	private boolean isTurn = true;

	/**
	 * Casts and sets on currentView, so both accessors need onCreateView to have run, and the
	 * getter needs the parent to be a FrameLayout.
	 */
	public void setCurrentViewParams(FrameLayout.LayoutParams layoutParams) {
		currentView.setLayoutParams(layoutParams);
	}

	public FrameLayout.LayoutParams getCurrentViewParams() {
		return (FrameLayout.LayoutParams) currentView.getLayoutParams();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titlePathes = new HashMap<String, String>();
		currentView = inflater.inflate(R.layout.slidingpane_content_layout,
				container, false);

		webView = (ProgressWebView) currentView.findViewById(R.id.webview);

		refresh = (ImageButton) currentView.findViewById(R.id.refresh);

		leftMenu = (ImageButton) currentView.findViewById(R.id.left_menu);

		titleTextView = (TextView) currentView.findViewById(R.id.content_title);
		errorView = (LinearLayout) currentView.findViewById(R.id.erroe_show);

		barLayout = (RadioGroup) currentView.findViewById(R.id.menu_layout);
		titleLayout = (RelativeLayout) currentView
				.findViewById(R.id.merchant_title);

		// A non-empty "url" extra on the launching intent goes to SecondActivity, and this WebView
		// then loads nothing at start.
		if (getActivity().getIntent().getStringExtra("url") != null
				&& !getActivity().getIntent().getStringExtra("url").equals("")) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SecondActivity.class);
			intent.putExtra(SecondActivity.TURNURL,
					getActivity().getIntent().getStringExtra("url"));
			startActivity(intent);
		} else {
			// Runs before initGroup, so mytaobao is still null here; this is only reached because
			// URL1 differs from the user URL that loadUrl checks.
			loadUrl(URL1);
		}

		// The app name is the share text until the first page title replaces it.
		shareContent = getResources().getString(R.string.app_name);

		initView();
		initGroup(currentView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setWebViewClient(new HelloWebViewClient());

		webView.setWebChromeClient(new MyWebChromeClient(
				(MainActivity) getActivity()));

		// Downloads are not done in place: the URL is handed to whatever app answers ACTION_VIEW.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Despite its name, this button opens the site's search page in SecondActivity.
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SecondActivity.class);
				intent.putExtra(SecondActivity.TURNURL,
						"http://app.shop.example/search");
				startActivity(intent);
			}
		});

		leftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).getSlidingPaneLayout()
						.openPane();
			}
		});

		return currentView;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public ProgressWebView getWebView() {
		return webView;
	}

	/**
	 * 根据相关的内容展示控件
	 */
	private void initView() {
		if (PushApplication.hasBar == false) {
			barLayout.setVisibility(View.GONE);
		}
		if (PushApplication.hasTitle == false) {
			titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tab button loads its fixed URL into this WebView through loadUrl, which also resets
	 * isTurn to true.
	 */
	private void initGroup(View view) {
		shouYe = (RadioButton) view.findViewById(R.id.sy);
		product = (RadioButton) view.findViewById(R.id.product);
		guangbo = (RadioButton) view.findViewById(R.id.guangbo);
		gouwuche = (RadioButton) view.findViewById(R.id.gouwuche);
		mytaobao = (RadioButton) view.findViewById(R.id.mytaobao);

		shouYe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL1);

			}
		});

		product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL2);

			}
		});

		guangbo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL3);
			}
		});

		gouwuche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL4);
			}
		});

		mytaobao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL5);
			}
		});

	}

	/**
	 * Every key is consumed (always returns true). Back with history goes through exitApp; back
	 * without history opens the exit dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			exitApp();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
			initDialog();
		}
		return true;
	}

	/**
	 * Resets isTurn so later link clicks open new activities again, and records the URL as key for
	 * the title map; the "user" URL also checks the last tab.
	 */
	public void loadUrl(String url) {
		if (webView != null) {
			isTurn = true;
			Log.e("", "loadurl is -------======" + url);
			if (url.equals("http://app.shop.example/user")) {
				mytaobao.setChecked(true);
			}
			key = url;
			webView.loadUrl(url);
		}

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.e("", "url is ------------" + url);
			shareUrl = url;

			key = url;

			if (url.startsWith("http") || url.startsWith("https")) {
				// Login, connect, forget, register and logout pages load in place and clear
				// isTurn, so the following steps of that flow also stay in this WebView.
				if (url.contains("http://app.shop.example/user/login")
						|| url.contains("http://app.shop.example/login/connect/type/qq")
						|| url.contains("http://app.shop.example/oauth/callback/type/qq")
						|| url.contains("http://app.shop.example/login/connect/type/taobao")
						|| url.contains("http://app.shop.example/login/connect/type/sina")
						|| url.contains("http://app.shop.example/user/forget")
						|| url.contains("http://app.shop.example/user/register")
						|| url.contains("http://app.shop.example/user/logout")) {
					view.loadUrl(url);
					isTurn = false;
				} else if (isTurn) {

					// Click-through and item links go to ThirdActivity; any other link goes to
					// SecondActivity, both with the URL under SecondActivity.TURNURL.
					if (url.contains("http://g.click.taobao.com")
							|| url.contains("http://app.shop.example/click/tdj/?id=")
							|| url.contains("https://s.click.taobao.com")
							|| url.contains("http://app.shop.example/click/?url=")
							|| url.contains("http://app.shop.example/click/item/?id=")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ThirdActivity.class);
						intent.putExtra(SecondActivity.TURNURL, url);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), SecondActivity.class);
						intent.putExtra(SecondActivity.TURNURL, url);
						startActivity(intent);
					}
				} else {
					view.loadUrl(url);
					if (url.contains(URL1) || url.contains(URL2)
							|| url.contains(URL3) || url.contains(URL4)
							|| url.contains(URL5)) {
						isTurn = true;
					}
				}

			} else {

				if (url.startsWith("taobaotravel:")) {
					// taobaotravel: 链接不做处理
				} else {
					// Non-http schemes are offered to other apps as a browsable view intent;
					// clearing component and selector keeps the intent to just the URL, and a
					// missing handler is only logged.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

				}
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the error view after a good load, or shows it once after a failed one and
			// resets the flag for the next load.
			if (isSuccess) {
				if (errorView.getVisibility() == View.VISIBLE) {
					errorView.setVisibility(View.GONE);
				}
			} else {
				errorView.setVisibility(View.VISIBLE);
				isSuccess = true;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isSuccess = false;
		}
	}

	/**
	 * Keeps the activity passed in so the file chooser result can be routed back through
	 * MainActivity.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		public MainActivity mainActivity = null;

		public MyWebChromeClient(MainActivity act) {
			mainActivity = act;
		}

		/**
		 * Three overloads cover the different openFileChooser signatures the WebView may call; all
		 * pick an image and deliver the result to MainActivity's onActivityResult with request
		 * code 1.
		 */
		public void openFileChooser(ValueCallback uploadMsg,
				String acceptType, String capture) {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			mainActivity.setUploadMessage(uploadMsg);
			mainActivity.startActivityForResult(
					Intent.createChooser(intent, "文件上传"),
					1);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			mainActivity.setUploadMessage(uploadMsg);
			mainActivity.startActivityForResult(
					Intent.createChooser(intent, "文件上传"),
					1);
		}

		public void openFileChooser(ValueCallback uploadMsg) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			mainActivity.setUploadMessage(uploadMsg);
			mainActivity.startActivityForResult(
					Intent.createChooser(intent, "文件上传"),
					1);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden at 100 and shown again as soon as a new load reports less.
			if (newProgress == 100) {
				webView.getProgressbar().setVisibility(View.GONE);
			} else {
				if (webView.getProgressbar().getVisibility() == View.GONE) {
					webView.getProgressbar().setVisibility(View.VISIBLE);
				}
				webView.getProgressbar().setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(origin + " 请求获取您的位置");
			builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The last argument false means the choice is not retained, so the origin is
					// asked again next time.
					callback.invoke(origin, true, false);
				}
			});
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					callback.invoke(origin, false, false);
				}
			});
			builder.create().show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.e("", "title is ------------" + title);
			// The title becomes the share text and is stored under key, the URL of the latest
			// navigation.
			shareContent = title;
			titleTextView.setText(title);
			titlePathes.put(key, title);
		}
	}

	/**
	 * Builds a new dialog each time it is called; the exit option ends the whole process with
	 * System.exit(0).
	 */
	private void initDialog() {

		dialogMessage = new Dialog(getActivity(), R.style.CustomDialogStyle);
		dialogMessageView = View.inflate(getActivity(),
				R.layout.dialog_send, null);
		TextView cancle = (TextView) dialogMessageView
				.findViewById(R.id.cancle);
		TextView exit = (TextView) dialogMessageView.findViewById(R.id.exit);

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogMessage.dismiss();
			}
		});

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.exit(0);

			}
		});

		dialogMessage.setContentView(dialogMessageView);
		dialogMessage.show();
	}

	/**
	 * An alternative exit confirmation built from the message_dialog string; its confirm button
	 * also calls System.exit(0).
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.message_dialog));
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				System.exit(0);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		builder.create().show();
	}

	public void exitApp() {
		// Only called while the WebView can go back, so currentIndex is at least 1 and the entry
		// before it exists. Example: a press at 1000 ms goes back and sets exitTime to 1000; a
		// press at 1300 ms is within 500 ms and shows the exit dialog.
		if ((System.currentTimeMillis() - exitTime) > 500) {
			WebBackForwardList mWebBackForwardList = webView
					.copyBackForwardList();
			// 得到当前索引
			int currentIndex = mWebBackForwardList.getCurrentIndex();
			// The previous entry's URL is read before goBack so its stored title can be restored.
			String url = mWebBackForwardList.getItemAtIndex(currentIndex - 1)
					.getUrl();
			webView.goBack();

			backShowTitle(url);

			exitTime = System.currentTimeMillis();
		} else {
			initDialog();
		}
	}

	private void backShowTitle(String url) {
		// Gets null when no title was recorded for this URL.
		titleTextView.setText(titlePathes.get(url));

	}
}
