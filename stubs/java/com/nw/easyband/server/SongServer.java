package com.nw.easyband.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's song server, which is the maker's and can't be had. It serves, on this
 * machine, each address that EasyBandClient builds: login sets a session cookie, logout ends it,
 * token gives a token that the backdoor address turns into a session, add keeps a posted song and
 * answers its id, songs/ID/data returns it and songs/ID a page linking it; songs lists them. The
 * song and add addresses answer 302 without a session. Accounts are given as NICK:PASSWORD.
 *
 * Start: java -cp CLASSPATH com.nw.easyband.server.SongServer PORT NICK:PASSWORD...
 */
public class SongServer {

	private static final String COOKIE = "EASYBANDSESSION";

	private final HttpServer server;
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Map<String, String> songs = new ConcurrentHashMap<String, String>();
	private final Map<String, String> songNames = new ConcurrentHashMap<String, String>();

	public SongServer(int port, String... accounts) throws IOException {
		for (String account : accounts) {
			String[] nickAndPassword = account.split(":", 2);
			this.accounts.put(nickAndPassword[0], nickAndPassword[1]);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if (exchange.getRequestMethod().equals("POST")) {
				params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			String session = session(exchange);
			if (path.equals("/app/api/login")) {
				String password = accounts.get(params.get("emailOrNick"));
				if (password == null || !password.equals(params.get("password"))) {
					reply(exchange, 401, "text/plain", "Wrong nick or password");
					return;
				}
				String id = UUID.randomUUID().toString();
				sessions.put(id, params.get("emailOrNick"));
				exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
				reply(exchange, 200, "text/plain", "OK");
			} else if (path.equals("/app/api/logout")) {
				if (session != null) {
					sessions.remove(session);
				}
				reply(exchange, 200, "text/plain", "OK");
			} else if (path.equals("/app/service/appregister")) {
				reply(exchange, 200, "text/html", "<html><body><h1>Register</h1><p>Ask for an account.</p></body></html>");
			} else if (path.equals("/app/service/backdoor")) {
				String[] tokenSession = tokens.remove(String.valueOf(params.get("value"))).split("\n", 2);
				exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + tokenSession[0] + "; Path=/");
				exchange.getResponseHeaders().add("Location", tokenSession[1]);
				reply(exchange, 302, "text/plain", "");
			} else if (session == null) {
				exchange.getResponseHeaders().add("Location", "/app/service/appregister");
				reply(exchange, 302, "text/plain", "Login required");
			} else if (path.equals("/app/api/token")) {
				String token = UUID.randomUUID().toString();
				tokens.put(token, session + "\n" + params.get("value"));
				reply(exchange, 200, "text/plain", token);
			} else if (path.equals("/app/api/add")) {
				String id = String.valueOf(songs.size() + 1);
				songs.put(id, params.get("data").toString());
				songNames.put(id, params.get("name"));
				reply(exchange, 200, "text/plain", id + "\n");
			} else if (path.equals("/app/service/songs")) {
				StringBuilder page = new StringBuilder("<html><body><h1>Songs</h1><ul>");
				for (String id : songs.keySet()) {
					page.append("<li><a href=\"/app/service/songs/" + id + "\">" + songNames.get(id) + "</a></li>");
				}
				reply(exchange, 200, "text/html", page.append("</ul></body></html>").toString());
			} else if (path.matches("/app/service/songs/\\d+/data") && songs.containsKey(path.split("/")[4])) {
				reply(exchange, 200, "application/json", songs.get(path.split("/")[4]));
			} else if (path.matches("/app/service/songs/\\d+") && songs.containsKey(path.split("/")[4])) {
				String id = path.split("/")[4];
				reply(exchange, 200, "text/html", "<html><body><h1>" + songNames.get(id) + "</h1><a href=\"/app/service/songs/"
						+ id + "/data\">Download</a> <a href=\"easyband:" + id + "\">Open in EasyBand</a></body></html>");
			} else {
				reply(exchange, 404, "text/plain", "Not found");
			}
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private String session(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] nameValue = cookie.trim().split("=", 2);
					if (nameValue[0].equals(COOKIE) && sessions.containsKey(nameValue[1])) {
						return nameValue[1];
					}
				}
			}
		}
		return null;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] nameValue = pair.split("=", 2);
				params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		String[] accounts = new String[args.length - 1];
		System.arraycopy(args, 1, accounts, 0, accounts.length);
		SongServer server = new SongServer(Integer.parseInt(args[0]), accounts);
		System.out.println("Song server on http://127.0.0.1:" + server.getPort());
	}
}
