/*
 * WebView that adds a horizontal ProgressBar as a child view, full width, 5 pixels high and placed
 * at x 0, y 0; other code drives it through getProgressbar.
 */
package com.vellero.android;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带进度条的WebView
 *
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				5, 0, 0));
		addView(progressbar);
	}

	public ProgressBar getProgressbar() {
		return progressbar;
	}
}
