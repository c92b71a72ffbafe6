/*
 * Checks the main screen's content page. Each test gets a freshly set-up MainActivity, and its
 * WebViewClient and WebChromeClient are taken from the Robolectric shadow and called directly to
 * simulate page events. The helpers read getLastLoadedUrl after a click or a link to see where the
 * web view went. MainActivityTest.nextStarted shows which activity, if any, was started.
 */
package com.vellero.android;

import static com.vellero.android.MainActivityTest.assertStarted;
import static com.vellero.android.MainActivityTest.nextStarted;
import static com.vellero.android.MainActivityTest.start;
import static com.vellero.android.MainActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The content page: tab bar, title bar, link rules, error view, progress bar, page requests. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

	private final MainActivity activity = start();
	private final ProgressWebView web = activity.getContentFragment().getWebView();
	private final WebViewClient client = shadowOf(web).getWebViewClient();
	private final WebChromeClient chrome = shadowOf(web).getWebChromeClient();

	private String click(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(web).getLastLoadedUrl();
	}

	private String follow(String url) {
		// Every link tested here must be reported as handled; a false return would leave loading
		// to the WebView itself.
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void tabsLoadTheirPagesAndUserPageChecksItsTab() {
		assertEquals("http://app.shop.example/brand", click(R.id.product));
		assertEquals("http://app.shop.example/jiu", click(R.id.guangbo));
		assertEquals("http://app.shop.example/shijiu", click(R.id.gouwuche));
		assertEquals("http://app.shop.example", click(R.id.sy));
		((RadioButton) activity.findViewById(R.id.sy)).setChecked(true);
		activity.getContentFragment().loadUrl("http://app.shop.example/user");
		assertTrue(((RadioButton) activity.findViewById(R.id.mytaobao)).isChecked());
	}

	@Test
	public void titleBarOpensMenuAndSearchAndFollowsPageTitle() {
		activity.findViewById(R.id.left_menu).performClick();
		// slide asserts that the pane ends up open, so the left menu button must have opened it.
		MainActivityTest.slide(activity.getSlidingPaneLayout(), true);
		activity.findViewById(R.id.refresh).performClick();
		assertStarted(SecondActivity.class, "http://app.shop.example/search");
		chrome.onReceivedTitle(web, "品牌特卖");
		assertEquals("品牌特卖", title(activity, R.id.content_title));
	}

	@Test
	public void linkRules() {
		// account pages load in place and keep the next links in place until a main page comes
		assertEquals("http://app.shop.example/user/login", follow("http://app.shop.example/user/login"));
		assertEquals("http://auth.partner.example/cb", follow("http://auth.partner.example/cb"));
		assertEquals("http://app.shop.example/brand", follow("http://app.shop.example/brand"));
		assertNull(nextStarted());

		// Click-through links go to ThirdActivity and other item pages go to SecondActivity, both
		// carrying the URL under TURNURL, while the content page keeps its last URL.
		follow("http://app.shop.example/click/?url=abc");
		assertStarted(ThirdActivity.class, "http://app.shop.example/click/?url=abc");
		follow("http://app.shop.example/item/2");
		assertStarted(SecondActivity.class, "http://app.shop.example/item/2");

		// A scheme that some app handles becomes an ACTION_VIEW intent; the next app scheme is
		// swallowed and nothing is started.
		follow("tel:10086");
		Intent system = nextStarted();
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals("tel:10086", system.getDataString());
		follow("taobaotravel://open");
		assertNull(nextStarted());
		// From here, startActivity throws when no app resolves the intent; the next link checks
		// that the content page absorbs this and keeps its last URL.
		shadowOf(activity.getApplication()).checkActivities(true);
		follow("mqqwpa://im/chat"); // no app handles it: the page stays
		assertNull(nextStarted());
		assertEquals("http://app.shop.example/brand", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void errorViewProgressBarGeolocationAndDownloads() {
		View error = activity.findViewById(R.id.erroe_show);
		// A clean finish keeps the error view hidden. After onReceivedError the next finish shows
		// it, and a later clean finish of another page hides it again, so an error covers one load
		// only.
		client.onPageFinished(web, "http://app.shop.example");
		assertEquals(View.GONE, error.getVisibility());
		client.onReceivedError(web, -2, "host lookup", "http://app.shop.example");
		client.onPageFinished(web, "http://app.shop.example");
		assertEquals(View.VISIBLE, error.getVisibility());
		client.onPageFinished(web, "http://app.shop.example/brand");
		assertEquals(View.GONE, error.getVisibility());

		// Progress below 100 shows the bar at that value, 100 hides it, and any later lower value
		// shows it again.
		chrome.onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, web.getProgressbar().getVisibility());
		assertEquals(40, web.getProgressbar().getProgress());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, web.getProgressbar().getVisibility());
		chrome.onProgressChanged(web, 10);
		assertEquals(View.VISIBLE, web.getProgressbar().getVisibility());

		final List<Object> granted = new ArrayList<Object>();
		// Positive, then negative: each prompt waits for a dialog button, then calls back with
		// allow true or false and retain always false.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			chrome.onGeolocationPermissionsShowPrompt("http://app.shop.example",
					(origin, allow, retain) -> granted.add(origin + " " + allow + " " + retain));
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? 0 : 1, granted.size()); // the user is asked first
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			// The button's handler is queued on the main looper, so the looper must run before the
			// next check.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[http://app.shop.example true false, http://app.shop.example false false]", granted.toString());

		// Downloads are handed to the system as ACTION_VIEW of the file URL.
		shadowOf(web).getDownloadListener().onDownloadStart("http://dl.shop.example/a.apk", "", "", "", 1);
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://dl.shop.example/a.apk", download.getDataString());
	}
}
