/*
 * Hosts a WebView that opens a URL passed in the launching Intent, with a URL field, a Go button
 * and a progress bar. onCreate wires the views and the web clients once. onResume reads the Intent
 * extras, sets the cookie, installs a Downloader that ends the activity with the download URL, and
 * loads the URL field. Back walks the page history before finishing, and the options menu offers
 * Back to App and Refresh.
 */
package com.nw.android.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.nw.android.commons.Utils;
import com.nw.easyband.R;

public class BrowserActivity extends Activity {

	/**
	 * Intent extra keys, read in onResume.
	 */
	public static String PARAM_INITIAL_URL = "PARAM_INITIAL_URL";
	public static String PARAM_COOKIE_DOMAIN = "PARAM_COOKIE_DOMAIN";
	public static String PARAM_COOKIE = "PARAM_COOKIE";
	public static String PARAM_DOWNLOAD_PARAM_NAME = "PARAM_DOWNLOAD_PARAM_NAME";

	private String initialUrl;
	private String downloadParamName;

	/**
	 * Recreated on each resume so that it uses the current download parameter name.
	 */
	private Downloader downloader;

	/**
	 * Nothing in this class assigns these views; onCreate relies on Utils.wireViews to set them
	 * before they are used.
	 */
	public Button goButton;
	public ProgressBar progressBar;
	public EditText url;
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browseractivity);
		// Must run after setContentView and before any of the view fields below are touched.
		Utils.wireViews(R.id.class, this, "", getWindow().getDecorView());

		// Shows the bar while a page loads and hides it once progress reaches 100.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new DefaultWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		// Created here, before onResume sets a cookie through CookieManager.
		CookieSyncManager.createInstance(getApplicationContext());
		goButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				go();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Extras are read again on every resume, so coming back to the activity reloads the
		// initial URL and drops any in-page navigation.
		initialUrl = getIntent().getStringExtra(PARAM_INITIAL_URL);
		downloadParamName = getIntent().getStringExtra(PARAM_DOWNLOAD_PARAM_NAME);
		url.setText(initialUrl);
		CookieManager.getInstance().setCookie(getIntent().getStringExtra(PARAM_COOKIE_DOMAIN),
				getIntent().getStringExtra(PARAM_COOKIE));
		downloader = new Downloader(this, downloadParamName);
		webView.setDownloadListener(downloader);
		go();
	}

	/**
	 * Back goes to the previous page when there is history, otherwise it finishes; the finish case
	 * and all other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				consumed = true;
			} else {
				finish();
			}
		}
		return consumed;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("Back to App");
		menu.add("Refresh");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CharSequence title = item.getTitle();
		// Items are matched by title text, so these strings must equal the ones added in
		// onCreateOptionsMenu.
		if (title.equals("Back to App")) {
			finish();
		} else if (title.equals("Refresh")) {
			webView.reload();
		}
		return true;
	}

	/**
	 * Loads the URL field's current text rather than initialUrl, so the user's edits take effect.
	 */
	private void go() {
		webView.loadUrl(url.getText().toString());
	}
}
