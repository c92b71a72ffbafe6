/*
 * Builds the side menu and turns each tap into navigation. onCreateView inflates the menu, keeps
 * its root view for MainActivity's slide animation, and routes every button and the title to
 * onClick. The home and user buttons load their page into the host's content fragment, while
 * category and search buttons open SecondActivity with a URL. One button starts a scan whose
 * result is read in onActivityResult, and another clears WebView databases behind a timed loading
 * dialog. The host must be MainActivity, because onClick casts to it.
 */
package com.vellero.android;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

/**
 * 菜单Fragement
 *
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Root of the inflated menu; it stays null until onCreateView runs, and MainActivity scales
	 * and fades it while the pane slides.
	 */
	private View currentView;
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Button bt5;
	private Button bt6;
	private Button bt7;
	private Button bt8;
	private Button bt9;
	private Button bt10;
	
	private Button bottom1;
	private Button bottom2;
	private Button bottom3;
	
	public View getCurrentView() {
		return this.currentView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.currentView = inflater.inflate(R.layout.slidingpane_menu_layout, container, false);
		this.bt1 = (Button) currentView.findViewById(R.id.bt1);
		this.bt2 = (Button) currentView.findViewById(R.id.bt2);
		this.bt3 = (Button) currentView.findViewById(R.id.bt3);
		this.bt4 = (Button) currentView.findViewById(R.id.bt4);
		this.bt5 = (Button) currentView.findViewById(R.id.bt5);
		this.bt6 = (Button) currentView.findViewById(R.id.bt6);
		this.bt7 = (Button) currentView.findViewById(R.id.bt7);
		this.bt8 = (Button) currentView.findViewById(R.id.bt8);
		this.bt9 = (Button) currentView.findViewById(R.id.bt9);
		this.bt10 = (Button) currentView.findViewById(R.id.bt10);
		
		this.bottom1 = (Button) currentView.findViewById(R.id.bottom_01);
		this.bottom2 = (Button) currentView.findViewById(R.id.bottom_02);
		this.bottom3 = (Button) currentView.findViewById(R.id.bottom_03);
		
		
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		bt6.setOnClickListener(this);
		bt7.setOnClickListener(this);
		bt8.setOnClickListener(this);
		bt9.setOnClickListener(this);
		bt10.setOnClickListener(this);
		
		bottom1.setOnClickListener(this);
		bottom2.setOnClickListener(this);
		bottom3.setOnClickListener(this);
		
		currentView.findViewById(R.id.menu_title).setOnClickListener(this);
		
		return currentView;
	}

	@Override
	public void onClick(View v) {
	
		// Every branch, including unknown ids, goes on to close the pane after the switch, so the
		// menu always shuts after a tap.
		switch (v.getId()) {
		// bt1 and bottom_01 reuse the content fragment in place, while the other page entries each
		// start a new SecondActivity.
		case R.id.bt1:
			//首页
			((MainActivity)getActivity()).getContentFragment().loadUrl("http://app.mall.example");
			break;
		case R.id.bt2:
			//女装
			toSecond("http://app.mall.example/nvzhuang");
			break;
		case R.id.bt3:
			//男装
			toSecond("http://app.mall.example/nanzhuang");
			break;
		case R.id.bt4:
			//居家
			toSecond("http://app.mall.example/jujia");
			break;
		case R.id.bt5:
			//母婴
			toSecond("http://app.mall.example/muying");
			break;
		case R.id.bt6:
			//美食
			toSecond("http://app.mall.example/meishi");
			break;
		case R.id.bt7:
			//美妆
			toSecond("http://app.mall.example/meizhuang");
			break;
		case R.id.bt8:
			//问题
			toSecond("http://app.mall.example/wenti");
			break;
		case R.id.bt9:
			//鞋包
			toSecond("http://app.mall.example/xiebao");
			break;
		case R.id.bt10:
			//数码
			toSecond("http://app.mall.example/shuma");
			break;
		case R.id.menu_title:
			//搜索
			toSecond("http://app.mall.example/search");
			break;
		case R.id.bottom_01:
			((MainActivity)getActivity()).getContentFragment().loadUrl("http://app.mall.example/user");
			break;
		case R.id.bottom_02:
			Intent intent = new Intent();
			intent.setClass(getActivity(), CaptureActivity.class);
			// Opens the scanner with request code 0; onActivityResult tells a scan result apart by
			// its result code, not by the request code.
			startActivityForResult(intent, 0);
			break;
		case R.id.bottom_03:
			final CustomLoading customLoading = new CustomLoading(getActivity(), "缓存清理中...");
			customLoading.showDialog();
			// The deletion runs synchronously before the timer starts, so the fixed 3000 ms delay
			// only sets how long the loading dialog stays up.
			clearWebViewCache();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The fragment may have been detached during the delay, and then getActivity()
					// would give no context for the toast.
					if (!isAdded()) {
						return;
					}
					customLoading.closeDialog();
					Toast.makeText(getActivity(), "缓存清理成功!", Toast.LENGTH_LONG).show();
				}
			}, 3000);
			break;
		default:
			break;
		}
		((MainActivity)getActivity()).getSlidingPaneLayout().closePane();
	}
	
	/**
	 * Passes the URL in the TURNURL extra; each call starts a new SecondActivity.
	 */
	private void toSecond(String url) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SecondActivity.class);
		intent.putExtra(SecondActivity.TURNURL, url);
		startActivity(intent);
	}
	
	public void clearWebViewCache(){
		//清理Webview缓存数据库
		try {
			// Removes both WebView database files by name; deleteDatabase returns false rather
			// than throwing when a file is missing, and any exception is printed and ignored.
			getActivity().deleteDatabase("webview.db");
			getActivity().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫描结果中 "Code" 为二维码的内容
		if (resultCode == 30000) {
			// Result code 30000 marks a scan result; text starting with "http" opens in a new
			// SecondActivity, and anything else is ignored.
			String code = data.getStringExtra("Code");
			Log.e("", "code is ------------" + code);
			if (code.startsWith("http")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SecondActivity.class);
				intent.putExtra(SecondActivity.TURNURL, code);
				startActivity(intent);
			}
		}
	}	
}
