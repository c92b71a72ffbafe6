/*
 * Holds app-wide static switches that other code reads: which parts of the screen to show, whether
 * to check for updates, and the app's update identity.
 */
package com.evtatec.project.push;

import android.app.Application;

/**
 * 应用配置
 *
 */
public class PushApplication extends Application {

	public static boolean hasBar = true;	//显示底部菜单
	public static boolean hasTitle = true;	//显示标题栏
	public static boolean hasLeft = true;	//显示左侧菜单
	public static boolean hasUpdate = true;	//启动时检查更新

	public static String pgyIdString = "vellero-android";	//蒲公英应用id

	public static int versionCode = 1;	//与AndroidManifest.xml中的versionCode一致
}
