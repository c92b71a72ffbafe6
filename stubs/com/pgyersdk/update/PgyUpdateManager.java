/*
 * Stand-in for the Pgyer update service (its SDK and server can't be had here; see README).
 * It keeps the releases published for each app id in this process and answers a check on the
 * main thread, as the service does, with {"data":{...}} for the published release. Nothing is
 * published unless a caller publishes it.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PgyUpdateManager {

	private static final Map<String, String> releases = new HashMap<String, String>();

	/** Publishes a release for appId: its JSON object, e.g. {"versionCode":"2","releaseNote":"...","appUrl":"..."}; null withdraws it. */
	public static synchronized void publish(String appId, String release) {
		if (release == null) {
			releases.remove(appId);
		} else {
			releases.put(appId, release);
		}
	}

	public static void register(Activity activity, String appId, final UpdateManagerListener listener) {
		final String release;
		synchronized (PgyUpdateManager.class) {
			release = releases.get(appId);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (release == null) {
					listener.onNoUpdateAvailable();
				} else {
					listener.onUpdateAvailable("{\"data\":" + release + "}");
				}
			}
		});
	}
}
