/*
 * Tests the slide-out menu. The click helper opens the pane, waits for it to settle, presses a
 * view and then waits for the pane to close, asserting both ends, so every button pressed through
 * it must close the pane.
 */
package com.vellero.android;

import static com.vellero.android.MainActivityTest.assertStarted;
import static com.vellero.android.MainActivityTest.nextStarted;
import static com.vellero.android.MainActivityTest.slide;
import static com.vellero.android.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The slide-out menu: its buttons, the scan result, clearing the cache, the pane's scaling. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	private final MainActivity activity = start();

	private void click(int id) {
		activity.getSlidingPaneLayout().openPane();
		slide(activity.getSlidingPaneLayout(), true);
		activity.findViewById(id).performClick();
		slide(activity.getSlidingPaneLayout(), false);
	}

	@Test
	public void buttonsOpenPagesAndClosePaneWhichScalesTheMenu() {
		// The menu root is the parent of the menu title; its scale and alpha follow how far the
		// pane is open.
		View menu = (View) activity.findViewById(R.id.menu_title).getParent();
		click(R.id.bt1);
		assertEquals("http://app.mall.example",
				shadowOf(activity.getContentFragment().getWebView()).getLastLoadedUrl());
		assertNull(nextStarted());
		// Closed, the menu sits at 0.8 scale and is fully transparent; opened again, it returns to
		// scale 1.
		assertEquals(0.8f, menu.getScaleX(), 0.01f);
		assertEquals(0f, menu.getAlpha(), 0.01f);

		// This button starts SecondActivity, whereas bt1 loaded its page in the content view and
		// started nothing.
		click(R.id.bt6);
		assertStarted(SecondActivity.class, "http://app.mall.example/meishi");
		activity.getSlidingPaneLayout().openPane();
		slide(activity.getSlidingPaneLayout(), true);
		assertEquals(1f, menu.getScaleX(), 0.01f);
	}

	@Test
	public void scannedHttpCodeOpensSecondScreenAndOtherCodesNothing() {
		click(R.id.bottom_02);
		// The scan button starts CaptureActivity for a result, so both the application queue and
		// the activity's for-result queue are read to keep them in step.
		assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// Result 30000 with a non-http code opens nothing; an http code opens SecondActivity with
		// that URL.
		shadowOf(activity).receiveResult(scan.intent, 30000, new Intent().putExtra("Code", "WIFI:S:shop;;"));
		assertNull(nextStarted());

		click(R.id.bottom_02);
		nextStarted();
		scan = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(scan.intent, 30000,
				new Intent().putExtra("Code", "http://app.shop.example/item/9"));
		assertStarted(SecondActivity.class, "http://app.shop.example/item/9");
	}

	@Test
	public void clearCacheDeletesWebViewDatabasesWithLoadingDialog() {
		// Creating both files first means their absence afterwards proves the clear-cache button
		// deleted them.
		activity.openOrCreateDatabase("webview.db", 0, null).close();
		activity.openOrCreateDatabase("webviewCache.db", 0, null).close();
		click(R.id.bottom_03);
		assertFalse(activity.getDatabasePath("webview.db").exists());
		assertFalse(activity.getDatabasePath("webviewCache.db").exists());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("缓存清理中...", ((TextView) loading.findViewById(R.id.down_msg)).getText().toString());

		// After three seconds of main-looper time the loading dialog is closed and the success
		// toast is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(loading.isShowing());
		assertEquals("缓存清理成功!", ShadowToast.getTextOfLatestToast());

		// This activity is destroyed before its delayed close runs; the test needs only that the
		// late callback throws nothing.
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		left.get().findViewById(R.id.bottom_03).performClick();
		left.pause().stop().destroy(); // the user leaves before the three seconds are up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
