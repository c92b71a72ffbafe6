/*
 * Hosts a sliding layout with a menu pane and a content pane, and animates both while the menu is
 * dragged. onCreate fills the panes, derives the largest margin from screen height and installs a
 * slide listener; the last slide offset it records also decides what the back key does.
 * onActivityResult answers a pending upload callback for request code 1, and loads scanned URLs
 * for other requests. If the push application flags an update, it registers with the Pgyer update
 * service and may show a download dialog.
 */
package com.vellero.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.evtatec.project.push.PushApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class MainActivity extends Activity {

	private SlidingPaneLayout slidingPaneLayout;
	/**
	 * Last offset reported by the pane, 0 when fully closed and 1 when fully open; onKeyDown reads
	 * it to choose between closing the menu and passing the back key on.
	 */
	private float offset;
	private MenuFragment menuFragment;
	private DisplayMetrics displayMetrics = new DisplayMetrics();	//屏幕分辨率类
	private ContentFragment contentFragment;	//内容Fragment
	private int maxMargin = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取屏幕分辨率类
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		setContentView(R.layout.slidingpane_main_layout);
		slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.slidingpanellayout);
		menuFragment = new MenuFragment();
		contentFragment = new ContentFragment();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.slidingpane_menu, menuFragment);	//替换菜单
		transaction.replace(R.id.slidingpane_content, contentFragment);	//替换内容
		transaction.commit();	//提交事物
		// One tenth of screen height, e.g. 192 on a 1920-pixel screen; the slide listener scales
		// both margin and menu size by it.
		maxMargin = displayMetrics.heightPixels / 10;
		
		boolean hasLeft = PushApplication.hasLeft;
		//滑动监听着
		slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
			
			@Override
			public void onPanelSlide(View panel, float oset) {
				offset = oset;
				// Margins grow with the offset: on a 1920-pixel screen, offset 0.5 gives 0.5 * 192
				// = 96 pixels above and below the content view.
				int newMargin = (int) (offset * maxMargin);
				FrameLayout.LayoutParams params = contentFragment.getCurrentViewParams();
				params.setMargins(0, newMargin, 0, newMargin);
				contentFragment.setCurrentViewParams(params);
				
				// On that screen the menu scales from 0.8 to 1: offset 0 gives 1 - 192 * 2 / 1920
				// = 0.8, offset 0.5 gives 0.9, offset 1 gives 1. The pivot sits at the left edge
				// and vertical middle, and alpha follows the offset, so the menu grows out from
				// the side as it fades in.
				float newScale = 1 - (1 - offset) * maxMargin * 2 / displayMetrics.heightPixels;
				menuFragment.getCurrentView().setScaleX(newScale);
				menuFragment.getCurrentView().setScaleY(newScale);
				menuFragment.getCurrentView().setPivotX(0.0f);
				menuFragment.getCurrentView().setPivotY(displayMetrics.heightPixels / 2);
				menuFragment.getCurrentView().setAlpha(offset);
			}
			
			@Override
			public void onPanelOpened(View panel) {
				
			}
			
			@Override
			public void onPanelClosed(View panel) {
				
			}
		});
		
		if (PushApplication.hasUpdate) {
			checkUpdate();
		}
	}
	
	public ContentFragment getContentFragment() {
		return contentFragment;
	}
	
	public void setContentFragment(ContentFragment contentFragment) {
		this.contentFragment = contentFragment;
	}

	/**
	 * Pending upload callback, set through setUploadMessage and answered once in onActivityResult.
	 */
	public ValueCallback<Uri> mUploadMessage;

	public void setUploadMessage(ValueCallback uploadMessage) {
		this.mUploadMessage = uploadMessage;
	}
	
	public SlidingPaneLayout getSlidingPaneLayout() {
		return this.slidingPaneLayout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (null == this.mUploadMessage)
				return;
			// A cancelled or empty result still answers the callback with null, and the field is
			// then cleared so the same callback is never answered twice.
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data
					.getData();
			this.mUploadMessage.onReceiveValue(result);
			this.mUploadMessage = null;
		} else {
			// For any other request, result code 30000 carries scanned text under "Code"; only
			// text starting with "http" is loaded into the content fragment.
			if (resultCode == 30000) {
				String code = data.getStringExtra("Code");
				Log.e("", "code is ------------" + code);
				if (code.startsWith("http")) {
					getContentFragment().loadUrl(code);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			// Back is always consumed: with the menu fully closed it goes to the content fragment,
			// otherwise it only closes the menu.
			if (offset == 0) {
				contentFragment.onKeyDown(keyCode, event);
			}else {
				slidingPaneLayout.closePane();
			}
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public void toMenu(View v) {
		if (slidingPaneLayout.isOpen()) {
			slidingPaneLayout.closePane();
		}else {			
			slidingPaneLayout.openPane();
		}
	}
	
	public void onRefresh(View v) {
		
	}
	
	/**************************检测更新*****************************/
	
	/**
	 * 检查更新的方法
	 */
	private void checkUpdate() {
		PgyUpdateManager.register(MainActivity.this, PushApplication.pgyIdString, 
			    new UpdateManagerListener() {
			    public void onUpdateAvailable( String arg0) {
			    	Log.e("", "arg0 is -------------" + arg0);
			    	try {
			    		JSONObject jsonObject = new JSONObject(arg0);
			    		JSONObject dataObject = jsonObject.getJSONObject("data");
			    		// The report is a JSON string whose data object holds versionCode,
			    		// releaseNote and appUrl; the dialog appears only when the reported
			    		// versionCode is greater than the installed one. A JSONException is
			    		// printed and ignored.
			    		if (Integer.valueOf(dataObject.getString("versionCode")) > PushApplication.versionCode) {
			    			showDownloadDialog(dataObject.getString("releaseNote"), dataObject.getString("appUrl"));
			    		}else {
			    			Toast.makeText(MainActivity.this, "已经是最新版本！", Toast.LENGTH_LONG).show();
			    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			      }
			      public void onNoUpdateAvailable() {}
			});
	}

	private void showDownloadDialog(String mess, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提醒");
		builder.setMessage(mess);
		builder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						// The download link reaches UpdateActivity through its URL extra.
						intent.putExtra(UpdateActivity.URL, url);
						intent.setClass(MainActivity.this, UpdateActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("稍后更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
}
