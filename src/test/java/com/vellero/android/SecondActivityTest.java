/*
 * Tests SecondActivity and provides the helpers OtherScreensTest reuses. open builds any screen
 * with the URL under TURNURL, and web finds its ProgressWebView by the webview_second id.
 */
package com.vellero.android;

import static com.vellero.android.MainActivityTest.assertStarted;
import static com.vellero.android.MainActivityTest.back;
import static com.vellero.android.MainActivityTest.nextStarted;
import static com.vellero.android.MainActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The second web screen: its URL, title, back rule, link rules and share button. */
@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

	static <T extends Activity> T open(Class<T> screen, String url) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(SecondActivity.TURNURL, url)).setup().get();
	}

	static ProgressWebView web(Activity activity) {
		return (ProgressWebView) activity.findViewById(R.id.webview_second);
	}

	@Test
	public void opensGivenOrLastUrlShowsTitleAndShares() {
		SecondActivity second = open(SecondActivity.class, "http://app.shop.example/item/3");
		assertEquals("http://app.shop.example/item/3", shadowOf(web(second)).getLastLoadedUrl());
		shadowOf(web(second)).getWebChromeClient().onReceivedTitle(web(second), "商品");
		assertEquals("商品", title(second, R.id.second_title));
		// doShare is called with a null view, which the screen does not need.
		second.doShare(null);
		assertEquals("http://app.dealportal.example", shadowOf(web(second)).getLastLoadedUrl());

		// Built with no URL extra, a new SecondActivity loads the URL the previous one was opened
		// with, not the shared page that one loaded later.
		SecondActivity again = Robolectric.buildActivity(SecondActivity.class).setup().get();
		assertEquals("http://app.shop.example/item/3", shadowOf(web(again)).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackUnlessPreviousPageIsAffiliateThenCloses() {
		SecondActivity second = open(SecondActivity.class, "http://app.shop.example/a");
		// Four entries put the index at 3. One back press lands on 2, and because the entry before
		// it, at 1, is an affiliate-link page, the next press closes the screen instead of
		// returning there.
		shadowOf(web(second)).pushEntryToHistory("http://app.shop.example/a");
		shadowOf(web(second)).pushEntryToHistory("https://s.click.taobao.com/t?e=2");
		shadowOf(web(second)).pushEntryToHistory("http://item.shop.example/2");
		shadowOf(web(second)).pushEntryToHistory("http://item.shop.example/3");
		assertTrue(back(second));
		assertEquals(2, web(second).copyBackForwardList().getCurrentIndex());
		assertFalse(second.isFinishing());
		second.findViewById(R.id.left_menu).performClick();
		assertTrue(second.isFinishing());

		// Without such an entry, the button simply goes back first and closes only once the
		// history is used up.
		SecondActivity plain = open(SecondActivity.class, "http://app.shop.example/a");
		shadowOf(web(plain)).pushEntryToHistory("http://app.shop.example/a");
		shadowOf(web(plain)).pushEntryToHistory("http://app.shop.example/b");
		plain.findViewById(R.id.left_menu).performClick();
		assertEquals(0, web(plain).copyBackForwardList().getCurrentIndex());
		assertFalse(plain.isFinishing());
		plain.findViewById(R.id.left_menu).performClick();
		assertTrue(plain.isFinishing());
	}

	@Test
	public void linkRules() {
		SecondActivity second = open(SecondActivity.class, "http://app.shop.example/a");
		WebViewClient client = shadowOf(web(second)).getWebViewClient();

		// A click-through link on the share host goes to ThirdActivity.
		client.shouldOverrideUrlLoading(web(second), "http://app.dealportal.example/click/item/?id=5");
		assertStarted(ThirdActivity.class, "http://app.dealportal.example/click/item/?id=5");

		// Own-site links load in place, one app scheme is swallowed, and a mailto link goes to the
		// system.
		client.shouldOverrideUrlLoading(web(second), "http://app.shop.example/b");
		assertEquals("http://app.shop.example/b", shadowOf(web(second)).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web(second), "tmall://page");
		assertNull(nextStarted());
		client.shouldOverrideUrlLoading(web(second), "mailto:shop@example.com");
		assertEquals("mailto:shop@example.com", nextStarted().getDataString());
		// With resolution checked, an unhandled scheme is still reported as handled and starts
		// nothing.
		shadowOf(second.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web(second), "mqqwpa://im/chat")); // no app handles it
		assertNull(nextStarted());
	}
}
