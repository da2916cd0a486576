/*
 * Routes link clicks in BrowserActivity's WebView: easyband: links end the activity and hand the
 * link back as Intent data, tel: links are ignored, and every other URL loads in the same WebView.
 */
package com.nw.android.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DefaultWebViewClient extends WebViewClient {
	BrowserActivity browserActivity;

	public DefaultWebViewClient(BrowserActivity browserActivity) {
		this.browserActivity = browserActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("easyband:")) {
			Intent intent = new Intent();
			intent.setData(Uri.parse(url));
			// The result code is RESULT_CANCELED even here; the caller gets the link from the
			// Intent data.
			browserActivity.setResult(Activity.RESULT_CANCELED, intent);
			browserActivity.finish();
		} else if (url.startsWith("tel:")) {
			// don't do anything
		} else {
			view.loadUrl(url);
		}
		// Returns true in every branch because loading is handled, or skipped, here.
		return true;
	}
}
