package com.vellero.android;

import android.content.Context;
import android.content.SharedPreferences;

public class KeeperInfo {

	//记录是否第一次打开app
	public static void keepUrl(Context context,Boolean msg) {
		SharedPreferences pref = context.getSharedPreferences(USERLOGININFO,
				0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(ISFIRST, msg);
		editor.commit();
	}
	
	public static boolean readUrl(Context context) {
		SharedPreferences pref = context.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		return pref.getBoolean(ISFIRST, true);
	}

    private static final String USERLOGININFO = "user_login_info";
	private static final String ISFIRST = "is_first";

}
