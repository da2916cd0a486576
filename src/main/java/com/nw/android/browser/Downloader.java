/*
 * Turns a WebView download request into an activity result: rather than downloading, it puts the
 * file URL in an Intent extra named by downloadParamName, sets the browser activity's result and
 * finishes it.
 */
package com.nw.android.browser;

import android.app.Activity;
import android.content.Intent;
import android.webkit.DownloadListener;

public class Downloader implements DownloadListener {
	private final BrowserActivity browserActivity;
	private final String downloadParamName;

	public Downloader(BrowserActivity browserActivity,String downloadParamName) {
		this.browserActivity = browserActivity;
		this.downloadParamName = downloadParamName;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent();
		intent.putExtra(downloadParamName, url);
		// Uses RESULT_CANCELED, as DefaultWebViewClient does; the caller reads the URL from the
		// extra.
		browserActivity.setResult(Activity.RESULT_CANCELED, intent);
		browserActivity.finish();
	}
}
