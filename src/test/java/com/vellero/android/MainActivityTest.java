/*
 * Tests the main screen and provides the static helpers the other test classes import. Update
 * checks see whatever release PushApplication.pgyIdString was given through
 * PgyUpdateManager.publish, and the @After hook withdraws it so that no test sees another test's
 * release.
 */
package com.vellero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.evtatec.project.push.PushApplication;
import com.pgyersdk.update.PgyUpdateManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: start, update check, back key, upload and scan results. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup drives the activity through create, start and resume, so it has already loaded its
	 * first page and made its start-up update check.
	 */
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Takes intents from the application's queue of started activities, so each call returns the
	 * next one, or null when none is left.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void slide(SlidingPaneLayout pane, boolean open) {
		// Sixty 16 ms steps advance the clock by 960 ms, calling computeScroll after each one so
		// that the pane's scroller moves as it would once per frame.
		for (int i = 0; i < 60; i++) { // about a second of frames: the slide settles
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pane.computeScroll();
		}
		assertEquals(open, pane.isOpen());
	}

	static String title(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean back(Activity activity) {
		// Calls onKeyDown directly, without key dispatch, and returns whether the activity handled
		// the key.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void assertStarted(Class<?> screen, String url) {
		Intent started = nextStarted();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Every screen opener tested here passes the URL under SecondActivity.TURNURL,
		// ThirdActivity included.
		assertEquals(url, started.getStringExtra(SecondActivity.TURNURL));
	}

	@After
	public void withdrawRelease() {
		// Publishing null clears the release for the app id.
		PgyUpdateManager.publish(PushApplication.pgyIdString, null);
	}

	@Test
	public void startsWithMenuAndHomePageAndNoUpdateNotice() {
		MainActivity activity = start();
		assertTrue(activity.getSlidingPaneLayout().isSlideable());
		assertEquals("http://app.shop.example",
				shadowOf(activity.getContentFragment().getWebView()).getLastLoadedUrl());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void startedWithUrlOpensItInSecondScreen() {
		Intent intent = new Intent().putExtra("url", "http://app.shop.example/item/7");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertStarted(SecondActivity.class, "http://app.shop.example/item/7");
		// A "url" extra sends the start straight to SecondActivity, and the content page loads
		// nothing.
		assertNull(shadowOf(activity.getContentFragment().getWebView()).getLastLoadedUrl());
	}

	@Test
	public void newerReleaseOffersUpdateThatOpensUpdateScreen() {
		PgyUpdateManager.publish(PushApplication.pgyIdString,
				"{\"versionCode\":\"2\",\"releaseNote\":\"修复问题\",\"appUrl\":\"http://dl.shop.example/v2\"}");
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's handler is posted, so the looper must run before the
		// UpdateActivity intent appears.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = nextStarted();
		assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://dl.shop.example/v2", started.getStringExtra(UpdateActivity.URL));
	}

	@Test
	public void sameReleaseToastsUpToDateAndBadAnswerIsIgnored() {
		// An equal version code gives the up-to-date toast and no dialog; truncated JSON gives
		// neither, so a failed parse stays silent.
		PgyUpdateManager.publish(PushApplication.pgyIdString,
				"{\"versionCode\":\"" + PushApplication.versionCode + "\",\"releaseNote\":\"\",\"appUrl\":\"\"}");
		start();
		assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Toasts from the first start remain recorded, so they are reset before the second case is
		// checked.
		ShadowToast.reset();
		PgyUpdateManager.publish(PushApplication.pgyIdString, "{\"versionCode\":");
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void backClosesPaneThenGoesBackWithTitleThenAsksToExit() {
		MainActivity activity = start();
		ContentFragment content = activity.getContentFragment();
		ProgressWebView web = content.getWebView();
		// the home page gets its title, then a login link (kept in place) and another page
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "首页");
		shadowOf(web).pushEntryToHistory("http://app.shop.example");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.shop.example/user/login");
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "登录");
		shadowOf(web).pushEntryToHistory("http://app.shop.example/user/login");
		shadowOf(web).pushEntryToHistory("http://app.shop.example/user/register");

		// The history now holds home, login and register at index 2. With the pane open, back only
		// closes the pane and leaves the history at index 2.
		activity.getSlidingPaneLayout().openPane();
		slide(activity.getSlidingPaneLayout(), true);
		back(activity);
		slide(activity.getSlidingPaneLayout(), false);
		assertEquals(2, web.copyBackForwardList().getCurrentIndex());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the clock starts near 0 here
		// After one second of clock time this press is well past 500 ms since the last one, so it
		// goes back to index 1 and the title bar shows the login title again.
		back(activity);
		assertEquals(1, web.copyBackForwardList().getCurrentIndex());
		assertEquals("登录", title(activity, R.id.content_title));
		assertNull(ShadowDialog.getLatestDialog());

		// A second press within 500 ms opens the exit dialog instead of going back; the history
		// stays at 1, and cancel only closes the dialog.
		back(activity); // within 500 ms
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(1, web.copyBackForwardList().getCurrentIndex());
		exit.findViewById(R.id.cancle).performClick();
		assertFalse(exit.isShowing());
	}

	@Test
	public void backWithoutHistoryAsksToExit() {
		MainActivity activity = start();
		// With no history, the first press asks to exit at once.
		back(activity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void uploadHandsPickedFileOrNullToPage() throws Exception {
		MainActivity activity = start();
		Object chrome = shadowOf(activity.getContentFragment().getWebView()).getWebChromeClient();
		// openFileChooser is looked up by reflection on the client's own class, with a single
		// ValueCallback<Uri> parameter.
		java.lang.reflect.Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		final List<Uri> received = new ArrayList<Uri>();
		ValueCallback<Uri> callback = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				received.add(value);
			}
		};

		open.invoke(chrome, callback);
		// peek leaves the request queued, so the following get returns the same request, whose
		// request code is 1.
		Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri picked = Uri.parse("content://media/external/images/1");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

		open.invoke(chrome, callback);
		// A cancel with no data still calls back, with null, so the page's callback is answered in
		// both cases.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals(2, received.size());
		assertEquals(picked, received.get(0));
		assertNull(received.get(1));
	}
}
