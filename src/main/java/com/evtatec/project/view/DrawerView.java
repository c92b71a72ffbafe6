/*
 * Builds a left-hand SlidingMenu for the given activity and turns taps on its entries into page
 * loads, system intents and utility actions. The caller constructs the object and then calls
 * initSlidingMenu once. That call creates the menu and inflates its layout, then hands off to
 * initView, which wires ten fixed category buttons, a title, three bottom buttons and one row per
 * item in PushApplication.data. Most actions either load a page (through MainActivity.loadUrl, or
 * SecondActivity via toSecond) or start another app, then toggle the shared slidingMenu closed.
 */
package com.evtatec.project.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.vellero.android.CaptureActivity;
import com.vellero.android.CustomLoading;
import com.vellero.android.MainActivity;
import com.vellero.android.R;
import com.vellero.android.SecondActivity;
import com.vellero.android.ShareUtil;
import com.evtatec.project.model.LeftItem;
import com.evtatec.project.push.PushApplication;

/**
 * The handlers for bt1 and bottom_01 cast the activity to MainActivity, so the activity passed in
 * must be one when those buttons are tapped, or the click throws ClassCastException.
 */
public class DrawerView implements View.OnClickListener{
	private final Activity activity;
	SlidingMenu slidingMenu;
	private LinearLayout layout;
	private LinearLayout bottomLayout;
	private Button bottom1;
	private Button bottom2;
	private Button bottom3;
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
	/**
	 * A fresh Dialog is assigned on every initDialog call, so this field holds only the most
	 * recent one.
	 */
	private Dialog dialogMessage;
	public DrawerView(Activity activity){
	    this.activity = activity;
	}
	
	public SlidingMenu initSlidingMenu(){
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // In margin touch mode, a swipe opens the menu only when it starts near the screen edge;
        // swipes elsewhere go to the content.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35F);
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.slidingpane_menu_layout);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				
			}
		});
        // The views are looked up only after setMenu has inflated the menu layout. Clicks before
        // initSlidingMenu has run would find slidingMenu null.
        initView();
        // Returned so the caller can work with the same instance that this class closes after each
        // action.
        return slidingMenu;
	}
	
	/**
	 * Every id looked up here must exist in slidingpane_menu_layout, because each button gets a
	 * listener right away and a missing one fails with a NullPointerException.
	 */
	private void initView(){
		layout = (LinearLayout)slidingMenu.findViewById(R.id.menu_layout);
		bottomLayout = (LinearLayout)slidingMenu.findViewById(R.id.menu_bottom);
		bt1 = (Button)slidingMenu.findViewById(R.id.bt1);
		bt2 = (Button)slidingMenu.findViewById(R.id.bt2);
		bt3 = (Button)slidingMenu.findViewById(R.id.bt3);
		bt4 = (Button)slidingMenu.findViewById(R.id.bt4);
		bt5 = (Button)slidingMenu.findViewById(R.id.bt5);
		bt6 = (Button)slidingMenu.findViewById(R.id.bt6);
		bt7 = (Button)slidingMenu.findViewById(R.id.bt7);
		bt8 = (Button)slidingMenu.findViewById(R.id.bt8);
		bt9 = (Button)slidingMenu.findViewById(R.id.bt9);
		bt10 = (Button)slidingMenu.findViewById(R.id.bt10);
		slidingMenu.findViewById(R.id.menu_title).setOnClickListener(DrawerView.this);
		bottom1 = (Button)slidingMenu.findViewById(R.id.bottom_01);
		bottom2 = (Button)slidingMenu.findViewById(R.id.bottom_02);
		bottom3 = (Button)slidingMenu.findViewById(R.id.bottom_03);
		
		bt1.setOnClickListener(DrawerView.this);
		bt2.setOnClickListener(DrawerView.this);
		bt3.setOnClickListener(DrawerView.this);
		bt4.setOnClickListener(DrawerView.this);
		bt5.setOnClickListener(DrawerView.this);
		bt6.setOnClickListener(DrawerView.this);
		bt7.setOnClickListener(DrawerView.this);
		bt8.setOnClickListener(DrawerView.this);
		bt9.setOnClickListener(DrawerView.this);
		bt10.setOnClickListener(DrawerView.this);
		bottom1.setOnClickListener(DrawerView.this);
		bottom2.setOnClickListener(DrawerView.this);
		bottom3.setOnClickListener(DrawerView.this);
		
		// Any value other than 1 leaves the bottom bar at the visibility the layout declares.
		if(PushApplication.data.getBottom() == 1){
			bottomLayout.setVisibility(View.VISIBLE);
		}
		
		for (int i = 0; i < PushApplication.data.getItems().size(); i++) {
			final LeftItem item = (LeftItem) PushApplication.data.getItems().get(i);
			View v;
			v = LayoutInflater.from(activity).inflate(R.layout.left_item, null); 
			// Type 10 rows are still inflated, wired and added, only hidden, so later rows keep
			// their position i for icon naming.
			if(item.getType() == 10){
				v.setVisibility(View.GONE);
			}
			Button b = (Button)v.findViewById(R.id.bt);
			final View itemRed = v.findViewById(R.id.item_red);
			b.setText(item.getName());
			if(PushApplication.data.getShowPic() == 1){
			    // The icon is found by its 1-based position: the item at i = 2 uses a drawable
			    // named icon_3, and hidden rows are counted too.
			    int id = activity.getResources().getIdentifier("icon_"+(i+1), "drawable", activity.getPackageName());
			    setLeftDraw(id,b);
			}
			if(PushApplication.data.getShowFlag() == 1){
			    // Shows the row's red marker while a finger is down and hides it on release or
			    // cancel. Returning false lets the button still receive the click.
			    b.setOnTouchListener(new View.OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            itemRed.setVisibility(View.VISIBLE);
                        }
                        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                            itemRed.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
            }
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item type chooses the action. Type 9 opens the exit dialog and, unlike
					// the other handled types, leaves the menu open.
					if(item.getType() == 1){
						toSecond(item.getUrl());
					}else if(item.getType() == 2){
						// ACTION_DIAL only opens the dialer with the item's URL as the number; the
						// user still has to place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.getUrl()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						 slidingMenu.toggle();
					}else if(item.getType() == 3){
						 ShareUtil share = new ShareUtil(activity);
						 // Type 3 shares a fixed link and text through ShareUtil; the item's own
						 // URL is not used.
						 share.showShare("http://www.vendor.example/product/show/id/118.html","示例商城，新西兰-澳大利亚，一站式购物网。");
						 slidingMenu.toggle();
					}else if(item.getType() == 4){
		                String url="mqqwpa://im/chat?chat_type=wpa&uin="+item.getUrl();//uin是发送过去的qq号码
		                // Only the launch is guarded: if no installed app handles this URI scheme,
		                // the error is printed and the menu still closes.
		                try {
		                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		                } catch (ActivityNotFoundException e) {
		                    e.printStackTrace();
		                }
		                slidingMenu.toggle();
					}else if(item.getType() == 5){
						 // With an empty smsto: target the user picks the recipient, and the
						 // item's URL string is prefilled as the message body.
						 Uri smsToUri = Uri.parse("smsto:");
				         Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				         String href=item.getUrl();//获取短信内容
				         mIntent.putExtra("sms_body",href);//将内容传递到短信中
				         activity.startActivity(mIntent);
				         slidingMenu.toggle();
					}else if(item.getType() == 6 || item.getType() == 7){
					}else if(item.getType() == 8){
						  final CustomLoading loading = new CustomLoading(activity, "缓存清理中...");
				          loading.showDialog();
				          clearWebViewCache();
				          // The loading dialog stays for a fixed 3000 ms whatever the deletion
				          // took, since clearWebViewCache has already finished synchronously. The
				          // Handler posts to the current thread's looper, which here is the UI
				          // thread.
				          new Handler().postDelayed(new Runnable() {
				              @Override
				              public void run() {
				                  // After the delay the activity may be gone, so the dialog and
				                  // toast are skipped for a destroyed activity.
				                  if (activity.isDestroyed()) {
				                      return;
				                  }
				                  loading.closeDialog();
				                  Toast.makeText(activity, "缓存清理成功!", Toast.LENGTH_LONG).show();
				              }
				          }, 3000);
				          slidingMenu.toggle();
					}else if(item.getType() == 9){
						initDialog();
					}
				}
			});
			
			
			layout.addView(v);
		}
	}
	
	// 清除WebView缓存
    public void clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            // deleteDatabase removes the named database from the app's private storage and returns
            // false rather than throwing when it is absent; both results are ignored.
            activity.deleteDatabase("webview.db");
            activity.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Opens SecondActivity with the URL in the TURNURL extra, then closes the menu. The title, the
	 * category buttons and type-1 items all use it.
	 */
	private void toSecond(String url){
		 Intent intent = new Intent();
	    intent.setClass(activity, SecondActivity.class);
	    intent.putExtra(SecondActivity.TURNURL, url);
	    activity.startActivity(intent);
	    slidingMenu.toggle();
	}
	
	private void setLeftDraw(int resource,Button t){
		Drawable drawable = activity.getResources().getDrawable(resource); 
		// setCompoundDrawables draws nothing without bounds, so they are first set to the
		// drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
		t.setCompoundDrawables(drawable, null, null, null); 
	}

	/**
	 * Handles only the fixed buttons and the title; dynamic rows have their own listeners. bt1 and
	 * bottom_01 load into the current MainActivity, and the rest open SecondActivity or the
	 * scanner.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_title:
			toSecond("http://app.shop.example/search");
			break;
		case R.id.bt1://首页
			 ((MainActivity)activity).loadUrl("http://app.shop.example");
			 slidingMenu.toggle();
			break;
		case R.id.bt2://女装
			toSecond("http://app.shop.example/nvzhuang");
			break;
		case R.id.bt3://男装
			toSecond("http://app.shop.example/nanzhuang");
			break;
		case R.id.bt4://居家
			toSecond("http://app.shop.example/jujia");
			break;
		case R.id.bt5://母婴
			toSecond("http://app.shop.example/muying");
			break;
		case R.id.bt6://美食
			toSecond("http://app.shop.example/meishi");
			break;
		case R.id.bt7://美妆
			toSecond("http://app.shop.example/meizhuang");
			break;
		case R.id.bt8://问题
			toSecond("http://app.shop.example/wenti");
			break;
		case R.id.bt9://鞋包
			toSecond("http://app.shop.example/xiebao");
			break;
		case R.id.bt10://数码
			toSecond("http://app.shop.example/shuma");
			break;
		case R.id.bottom_01://个人中心
				((MainActivity)activity).loadUrl("http://app.shop.example/user");
			     slidingMenu.toggle();
			break;
		case R.id.bottom_02://扫描
			 Intent openCameraIntent = new Intent();  
             openCameraIntent.setClass(activity, CaptureActivity.class);  
             // With request code 0, the scan result returns to this activity's onActivityResult.
             activity.startActivityForResult(openCameraIntent, 0); 
			 slidingMenu.toggle();
			break;
		case R.id.bottom_03://清缓存
			  // Same cache-clearing flow as item type 8, with a 3-second loading dialog before the
			  // toast.
			  final CustomLoading loading = new CustomLoading(activity, "缓存清理中...");
	          loading.showDialog();
	          clearWebViewCache();
	          new Handler().postDelayed(new Runnable() {
	              @Override
	              public void run() {
	                  loading.closeDialog();
	                  Toast.makeText(activity, "缓存清理成功!", 3000).show();
	              }
	          }, 3000);
	          slidingMenu.toggle();
			break;
			
		default:
			break;
		}
	}
	
	private View dialogMessageView;
	/**
	 * Builds a new Dialog on each call. Cancel dismisses it, while Exit calls System.exit(0),
	 * ending the whole process at once without the usual activity lifecycle callbacks.
	 */
	private void initDialog() {
	    dialogMessage = new Dialog(activity, R.style.CustomDialogStyle);
	    dialogMessageView = View.inflate(activity, R.layout.dialog_send, null);
	    TextView cancle = (TextView) dialogMessageView.findViewById(R.id.cancle);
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
}
