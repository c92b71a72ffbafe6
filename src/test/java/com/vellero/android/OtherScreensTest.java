/*
 * Tests ThirdActivity, UpdateActivity and CaptureActivity directly. It reuses SecondActivityTest's
 * open and web helpers because ThirdActivity reads the same TURNURL extra and uses the same
 * webview_second id.
 */
package com.vellero.android;

import static com.vellero.android.MainActivityTest.back;
import static com.vellero.android.MainActivityTest.nextStarted;
import static com.vellero.android.MainActivityTest.title;
import static com.vellero.android.SecondActivityTest.open;
import static com.vellero.android.SecondActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The affiliate-link screen, the update screen and the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void thirdScreenShowsLinkInPlaceAndBacksOutOfHistory() {
		ThirdActivity third = open(ThirdActivity.class, "http://app.shop.example/click/?url=abc");
		WebView web = web(third);
		assertEquals("http://app.shop.example/click/?url=abc", shadowOf(web).getLastLoadedUrl());
		// ThirdActivity loads even another host in place, returns true and starts nothing.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://detail.store.example/9"));
		assertEquals("https://detail.store.example/9", shadowOf(web).getLastLoadedUrl());
		assertEquals(null, nextStarted());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "宝贝详情");
		assertEquals("宝贝详情", title(third, R.id.second_title));

		// Two entries leave the index at 1. One back press reaches 0 without finishing, and the
		// left button, with no history left, finishes.
		shadowOf(web).pushEntryToHistory("http://app.shop.example/click/?url=abc");
		shadowOf(web).pushEntryToHistory("https://detail.store.example/9");
		back(third);
		assertEquals(0, web.copyBackForwardList().getCurrentIndex());
		assertFalse(third.isFinishing());
		third.findViewById(R.id.left_menu).performClick();
		assertTrue(third.isFinishing());
	}

	@Test
	public void updateScreenShowsDownloadPageAndHandsDownloadToSystem() {
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
				new Intent().putExtra(UpdateActivity.URL, "http://dl.shop.example/v2")).setup().get();
		WebView web = (WebView) update.findViewById(R.id.webview);
		assertEquals("http://dl.shop.example/v2", shadowOf(web).getLastLoadedUrl());
		// The download's own URL, not the page URL, is what the system is asked to view.
		shadowOf(web).getDownloadListener().onDownloadStart("http://dl.shop.example/v2.apk", "", "",
				"application/vnd.android.package-archive", 1);
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://dl.shop.example/v2.apk", download.getDataString());
	}

	@Test
	public void scannerReturnsDecodedCodeAndReleasesCamera() throws Exception {
		// Granting first lets the permission checks in onCreate and openCamera pass, so no request
		// is made.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity capture = controller.get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
		// surfaceCreated is delivered by hand to each registered callback, the activity included;
		// that sets hasSurface, and openCamera then opens the camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The camera field is private, so reflection is used to read it.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		assertTrue(shadowOf(camera).isPreviewing());

		Camera.Size size = camera.getParameters().getPreviewSize();
		// width*height*3/2 bytes is one YUV 4:2:0 frame. Filled with 128, it is flat grey, so the
		// decoder finds nothing and the scanner keeps running.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(capture.isFinishing());

		// The 300 by 300 matrix is drawn into the luminance plane with its top-left corner at
		// (170, 90). Pixel (x, y) is black when the matrix is set at (x-170, y-90), and every
		// other pixel is white; for example, (170, 90) takes the matrix's (0, 0).
		BitMatrix code = new QRCodeWriter().encode("http://app.shop.example/item/5", BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
				frame[y * size.width + x] = dark ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// One readable frame finishes the activity with result 30000 and the text under Code;
		// pausing afterwards releases the camera.
		assertTrue(capture.isFinishing());
		assertEquals(30000, shadowOf(capture).getResultCode());
		assertEquals("http://app.shop.example/item/5", shadowOf(capture).getResultIntent().getStringExtra("Code"));
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}
}
