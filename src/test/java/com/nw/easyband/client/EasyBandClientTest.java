/*
 * Exercises EasyBandClient against a local SongServer on a free port. The tests cover an upload
 * and download round trip, download after logout, server errors raised as HttpError with the
 * status line, session sign-in through a token and the backdoor URL, and a login answered with a
 * redirect. Each test gets a fresh server and client, and tearDown stops the server.
 */
package com.nw.easyband.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nw.easyband.server.SongServer;
import com.nw.midi.Song;
import com.nw.midi.SongMidiTest;
import com.nw.midi.utils.MidiUtils;
import com.nw.midi.utils.Utils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The song server client against the stand-in server on this machine.
 */
public class EasyBandClientTest {

	private SongServer server;
	private EasyBandClient client;

	@Before
	public void setUp() throws Exception {
		server = new SongServer(0, "player:secret");
		client = new EasyBandClient("http://127.0.0.1:" + server.getPort(), "player", "secret");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void addedSongDownloadsTheSame() throws Exception {
		client.login();
		String json = Utils.toJsonString(SongMidiTest.song(SongMidiTest.styles()));
		String id = client.add("Test", json);
		String downloaded = client.download(id);
		Song song = MidiUtils.loadSong(downloaded, SongMidiTest.styles());
		assertEquals("rock", song.getStyle().getName());
		assertEquals(2, song.getPart(0).getBars().size());
		// The song page for the id links to the song's data URL, which is what the in-app browser
		// downloads.
		assertTrue(client.get(client.getSongPageUrl(id), true).contains("/app/service/songs/" + id + "/data"));
	}

	@Test
	public void expiredSessionLogsInOnceAndRetries() throws Exception {
		client.login();
		String id = client.add("Test", "{}");
		// Logout drops the session, so download must log in once and retry; the JSON comes back
		// the same apart from surrounding whitespace.
		client.logout();
		assertEquals("{}", client.download(id).trim());
	}

	@Test
	public void serverErrorThrowsWithStatusLine() throws Exception {
		client.login();
		try {
			// Posting the add form with a name but no song data makes the server fail, and the
			// client throws HttpError carrying the raw status line.
			client.post(client.getUrl() + "/app/api/add", true, "name", "no data");
			fail();
		} catch (HttpError e) {
			assertEquals("HTTP/1.1 500 Internal Server Error", e.getMessage());
		}
	}

	@Test
	public void tokenOpensASessionThroughTheBackdoor() throws Exception {
		client.login();
		String token = client.token("/app/service/songs");
		// A second client with empty credentials acts as a browser: it only gets a session by
		// visiting the backdoor URL with the token, after which the songs page loads.
		EasyBandClient browser = new EasyBandClient(client.getUrl(), "", "");
		browser.get(client.getBackdoorUrl(token), false);
		assertTrue(browser.get(client.getUrl() + "/app/service/songs", false).contains("<h1>Songs</h1>"));
	}

	@Test
	public void redirectedLoginFailsWithoutLoggingInAgain() throws Exception {
		// Answers every path with a 302 to the registration page, so login must report the
		// redirect as an HttpError instead of succeeding.
		HttpServer redirecting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		redirecting.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Location", "/app/service/appregister");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		redirecting.start();
		try {
			new EasyBandClient("http://127.0.0.1:" + redirecting.getAddress().getPort(), "player", "secret").login();
			fail();
		} catch (HttpError e) {
			assertTrue(e.getMessage().contains("302"));
		} finally {
			redirecting.stop(0);
		}
		// The failed login on another client leaves this client free to log in to the real server.
		client.login();
		assertTrue(client.isLoggedIn());
	}
}
