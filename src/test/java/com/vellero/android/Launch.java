/*
 * Builds the launch activity with the launcher intent itself, so it sees the same action and
 * extras as a real launch, then prints four lines by reading views by id. It asserts nothing and
 * fails only if a step throws, for example when one of those ids is missing from the started
 * layout.
 */
package com.vellero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test): does the host's part. It finds the launcher activity in the manifest,
 * starts it as a device would, and prints what the screen shows.
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws if the launcher class is not an Activity, which ends the run before
		// anything is printed.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		System.out.println("started " + type.getName() + " in " + activity.getApplication().getClass().getName());
		System.out.println("title:   " + ((TextView) activity.findViewById(R.id.content_title)).getText());
		System.out.println("tabs:    " + labels(activity.findViewById(R.id.menu_layout)));
		System.out.println("menu:    " + labels(activity.findViewById(R.id.slidingpane_menu)));
		System.out.println("page:    " + shadowOf((ProgressWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Walks the tree depth first and joins the text of every TextView leaf, each as "[text] ". Any
	 * other leaf adds nothing; for example, two buttons labelled A and B under one layout give
	 * "[A] [B] ".
	 */
	private static String labels(View view) {
		if (!(view instanceof ViewGroup)) {
			return view instanceof TextView ? "[" + ((TextView) view).getText() + "] " : "";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(labels(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}
}
