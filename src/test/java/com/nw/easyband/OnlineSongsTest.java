/*
 * Tests that songs uploaded to a local SongServer open in the editor through the in-app browser.
 * Each test uploads a song with a logged-in EasyBandClient and starts the main activity. It then
 * opens the songs page from the menu through browse, and triggers either a JSON download or an
 * easyband: link in the browser's WebView. Finally it replays the browser's result to the activity
 * through returnToScreen. setUp points Config.server at the local server and stores the same
 * account in the default preferences, so the app and the uploader use one user; tearDown stops the
 * server.
 */
package com.nw.easyband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.nw.android.browser.BrowserActivity;
import com.nw.android.midi.parteditor.shapes.SceneContext;
import com.nw.easyband.client.EasyBandClient;
import com.nw.easyband.server.SongServer;
import com.nw.midi.Song;
import com.nw.midi.SongMidiTest;
import com.nw.midi.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Songs from the song server (the stand-in on this machine) through the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSongsTest {

	private SongServer server;
	private EasyBandClient uploader;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, which getPort reads back to build
		// Config.server.
		server = new SongServer(0, "player:secret");
		Config.server = "http://127.0.0.1:" + server.getPort();
		// Clears the shared client so the app builds a new one against this test's server and
		// account instead of keeping one from an earlier test.
		SceneContext.instance().easyBandClient = null;
		// Stored under serverUser and serverPassword, matching the account the server was created
		// with, so the app's sign-in yields the session cookie that browse checks.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("serverUser", "player").putString("serverPassword", "secret").commit();
		uploader = new EasyBandClient(Config.server, "player", "secret");
		// The uploader holds its own session; each test's upload goes through it before the
		// activity starts.
		uploader.login();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Renames the shared two-bar rock song so returnToScreen can wait on that name.
	 */
	private static Song song(String name) {
		Song song = SongMidiTest.song(SongMidiTest.styles());
		song.setName(name);
		return song;
	}

	/** Opens the songs page from the menu: the in-app browser on it, with the session. */
	private static BrowserActivity browse(ChorderActivity activity) {
		MainScreenTest.menu(activity, "Songs");
		ShadowActivity shadow = Shadows.shadowOf(activity);
		// Polls until the shadow records the started activity, then only peeks at it so
		// returnToScreen can still take it.
		App.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent intent = shadow.peekNextStartedActivityForResult().intent;
		// Builds the browser from the intent the activity started, so it gets exactly the extras
		// the app sent.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		// Once setup returns, a session cookie for the server host must be in the CookieManager
		// and the WebView's last load must be the songs service page.
		assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").startsWith("EASYBANDSESSION="));
		assertEquals(Config.server + "/app/service/songs", Shadows.shadowOf(browser.webView).getLastLoadedUrl());
		return browser;
	}

	/** Hands the browser's result back to the screen and waits for the song to open. */
	private static Song returnToScreen(ChorderActivity activity, BrowserActivity browser, String expectedSong) {
		// The browser finishes itself once a song is chosen; its result code and intent are then
		// delivered to the activity as a result for its earlier request.
		assertTrue(browser.isFinishing());
		// getNext consumes the started-activity entry that browse only peeked at, pairing the
		// result with that request.
		Intent started = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(browser).getResultCode(),
				Shadows.shadowOf(browser).getResultIntent());
		// Opening is asynchronous: wait until the scene shows a song with the expected name, then
		// until the editor is ready.
		App.waitFor(() -> ((Song) activity.sceneView.getObject()).getName().equals(expectedSong));
		App.waitForEditor(activity);
		return (Song) activity.sceneView.getObject();
	}

	@Test
	public void downloadedSongOpensAsNewProject() throws Exception {
		String id = uploader.add("Online", Utils.toJsonString(song("Online")));
		ChorderActivity activity = App.start().get();
		BrowserActivity browser = browse(activity);
		String data = Config.server + "/app/service/songs/" + id + "/data";
		// Simulates the WebView starting a download of the song's data URL as application/json.
		// The browser must put that URL into its result under Config.songJsonUrl.
		Shadows.shadowOf(browser.webView).getDownloadListener().onDownloadStart(data, "", "", "application/json", 0);
		assertEquals(data, Shadows.shadowOf(browser).getResultIntent().getStringExtra(Config.songJsonUrl));

		Song song = returnToScreen(activity, browser, "Online");
		assertEquals("rock", song.getStyle().getName());
		assertEquals(2, song.getPart(0).getBars().size());
		// A downloaded song becomes a new project whose folder is named after the song.
		assertTrue(new java.io.File(activity.project.getPath()).getName().equals("Online"));
	}

	@Test
	public void easybandLinkOpensWrappedSong() throws Exception {
		// Wraps the song in a SongImport with its own name, unlike the bare song JSON of the
		// previous test, so the link path must unwrap it.
		SongImport wrapped = new SongImport();
		wrapped.setName("Shared");
		wrapped.setSong(song("Shared"));
		String id = uploader.add("Shared", Utils.toJsonString(wrapped));
		ChorderActivity activity = App.start().get();
		BrowserActivity browser = browse(activity);
		WebView webView = browser.webView;
		// A link to easyband: plus the song id, followed from the page, is caught by the
		// WebViewClient and returned as the data of the result intent.
		Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "easyband:" + id);
		assertEquals("easyband:" + id, Shadows.shadowOf(browser).getResultIntent().getDataString());

		Song song = returnToScreen(activity, browser, "Shared");
		assertEquals(2, song.getPart(0).getBars().size());
	}
}
