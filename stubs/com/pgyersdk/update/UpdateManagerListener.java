/*
 * Stand-in for the Pgyer update SDK's listener (the SDK is served by no registry; see README).
 * PgyUpdateManager answers through it.
 */
package com.pgyersdk.update;

public interface UpdateManagerListener {

	void onUpdateAvailable(String result);

	void onNoUpdateAvailable();
}
