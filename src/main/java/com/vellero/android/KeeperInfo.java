/*
 * Stores and reads the "first launch" flag in the user_login_info preferences under is_first;
 * readIsFirst returns true until keepIsFirst has saved a value.
 */
package com.vellero.android;

import android.content.Context;
import android.content.SharedPreferences;

public class KeeperInfo {

	//记录是否第一次打开app
	public static void keepIsFirst(Context context,Boolean isFirst) {
		SharedPreferences pref = context.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(ISFIRST, isFirst);
		editor.commit();
	}
	
	public static boolean readIsFirst(Context context) {
		SharedPreferences pref = context.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		return pref.getBoolean(ISFIRST, true);
	}

    private static final String USERLOGININFO = "user_login_info";
	private static final String ISFIRST = "is_first";

}
