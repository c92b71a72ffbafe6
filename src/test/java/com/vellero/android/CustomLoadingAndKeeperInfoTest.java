/*
 * Covers CustomLoading, a dialog whose message can be changed while it is showing, and
 * KeeperInfo's stored first-open flag.
 */
package com.vellero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialog and the first-open flag. */
@RunWith(RobolectricTestRunner.class)
public class CustomLoadingAndKeeperInfoTest {

	@Test
	public void loadingDialogShowsMessageTakesNewTextAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomLoading loading = new CustomLoading(activity, "加载中");
		loading.showDialog();
		assertTrue(loading.isShowing());
		// The message view is taken from the dialog that is actually showing, so the later
		// assertion proves that setText changes that same view in place.
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.down_msg);
		assertEquals("加载中", message.getText().toString());
		loading.setText("完成");
		assertEquals("完成", message.getText().toString());
		loading.closeDialog();
		assertFalse(loading.isShowing());
	}

	@Test
	public void firstOpenFlagIsTrueUntilKept() {
		Context context = RuntimeEnvironment.getApplication();
		// On a fresh application with nothing stored the flag reads true; once kept as false, it
		// reads false.
		assertTrue(KeeperInfo.readIsFirst(context));
		KeeperInfo.keepIsFirst(context, false);
		assertFalse(KeeperInfo.readIsFirst(context));
	}
}
