/*
 * Wraps the ShareSDK one-key share screen for a link. Both overloads set up the SDK and fill an
 * OnekeyShare with the link, the text and the app name as the site. Each also registers a callback
 * that swaps the title for the share text on WechatMoments, and then shows the chooser. The first
 * overload uses the app name as the title and adds an image only from a non-empty resource; the
 * second takes the title and image from the caller.
 */
package com.vellero.android;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtil {
	private Context context;
	public ShareUtil(Context context) {
		this.context=context;
	}
	
    public void showShare(String shareUrl,String shareContent) {
        // The SDK is initialised on every call, before the share object is built.
        ShareSDK.initSDK(context);
        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.icon_notify, context.getString(R.string.app_name));
        // title标题
        oks.setTitle(context.getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(shareContent);
        // 配置了分享图片地址时才设置图片
        if(!context.getResources().getString(R.string.share_image_url).equals("")){
        oks.setImageUrl(context.getResources().getString(R.string.share_image_url));
        }
        oks.setUrl(shareUrl);
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);
        // 微信朋友圈使用分享文本作为标题
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Runs for the platform the user picks: only WechatMoments gets shareContent as
				// its title, and the others keep the title set above.
				if(platform.getName().equals(WechatMoments.NAME)) {
					paramsToShare.setTitle(shareContent);
				}
			}
		});
        // 启动分享GUI
        oks.show(context);
   }
    
    public void showShare(String shareUrl,String shareTitle,String shareContent,String shareImageUrl) {
        ShareSDK.initSDK(context);
        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.icon_notify, context.getString(R.string.app_name));
        // title标题
        oks.setTitle(shareTitle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(shareContent);
        // Here the caller's image URL is always set, whereas the two-argument form sets one only
        // from a non-empty resource.
        oks.setImageUrl(shareImageUrl);
        oks.setUrl(shareUrl);
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);
        // 微信朋友圈使用分享文本作为标题
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if(platform.getName().equals(WechatMoments.NAME)) {
					paramsToShare.setTitle(shareContent);
				}
			}
		});
        // 启动分享GUI
        oks.show(context);
   }
}
