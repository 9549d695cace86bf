package com.cydetia.stub.server;

/*
 * STAND-IN SERVER. This is not the product's server: it is a small local replacement for it,
 * written for development and tests, so the customer app has something to talk to. It answers
 * every call the app makes (see the "Server calls" sections of the code maps) over plain HTTP on
 * 127.0.0.1, at the paths src/main/assets/configfile.properties names, and does the work over
 * its own in-memory store seeded from stubs/server/seed.json.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's server. Tests: {@link #start(int)} / {@link #stop()},
 * {@link #reset()} (store back to the seed), {@link #settings()} (offered version, token
 * lifetime, face-to-face radius) and {@link #store()} (read accessors). Command line:
 * {@code java -cp <test classes>:<gson> com.cydetia.stub.server.StubServer [port]}.
 * System properties: stub.server.seed (seed file), stub.server.config (properties file).
 */
public final class StubServer {

	/** Where the seed is looked for, relative to the working directory or one of its parents. */
	static final String SEED = "stubs/server/seed.json";
	static final String CONFIG = "src/main/assets/configfile.properties";

	private interface Handler {
		void handle(Call c) throws IOException;
	}

	private static StubServer running;
	private static Store store;

	private final HttpServer http;
	private final ExecutorService pool;
	private final int port;
	private final Properties config;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	// ---------------------------------------------------------------- lifecycle (static API)

	/** Starts on the port configfile.properties names (server.port). */
	public static synchronized void start() {
		start(configuredPort());
	}

	/** Starts on 127.0.0.1:port with a store fresh from the seed; a running server is stopped first. */
	public static synchronized void start(int port) {
		stop();
		Properties config = loadConfig();
		store = new Store(loadSeed());
		try {
			running = new StubServer(port, config);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:" + port, e);
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	public static synchronized boolean isRunning() {
		return running != null;
	}

	/** Puts the store back to the seed (accounts, tokens, messages, feedback ...) and the settings too. */
	public static synchronized void reset() {
		store().reset();
	}

	/** The store, for the read accessors (feedbacks(), deviceTokens(), messagesFrom() ...). */
	public static synchronized Store store() {
		if (store == null) {
			throw new IllegalStateException("stand-in server not started");
		}
		return store;
	}

	/** Settings a test may change: latestVersion, versionMessage, updateStrategy, tokenSeconds, nearMeters, searchBody. */
	public static Store.Settings settings() {
		return store().settings;
	}

	/** The port it listens on. */
	public static synchronized int port() {
		if (running == null) {
			throw new IllegalStateException("stand-in server not started");
		}
		return running.port;
	}

	/** server.port of configfile.properties. */
	public static int configuredPort() {
		return Integer.parseInt(expand(loadConfig(), "server.port"));
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				stop();
			}
		}));
		System.out.println("Stand-in server (not the real one) on http://127.0.0.1:" + port() + "/");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- configuration and seed

	static Properties loadConfig() {
		Properties p = new Properties();
		try {
			String override = System.getProperty("stub.server.config");
			InputStream in = override != null ? new FileInputStream(override)
					: StubServer.class.getResourceAsStream("/assets/configfile.properties");
			if (in == null) {
				File f = find(CONFIG);
				if (f == null) {
					throw new IllegalStateException("configfile.properties not found (class path /assets/ or " + CONFIG + ")");
				}
				in = new FileInputStream(f);
			}
			try {
				p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return p;
	}

	/** A property with its {key} placeholders expanded. */
	static String expand(Properties p, String key) {
		String v = p.getProperty(key);
		if (v == null) {
			throw new IllegalStateException("configfile.properties has no " + key);
		}
		for (int guard = 0; guard < 20 && v.contains("{"); guard++) {
			int s = v.indexOf('{');
			int e = v.indexOf('}', s);
			if (e < 0) {
				break;
			}
			v = v.substring(0, s) + expand(p, v.substring(s + 1, e)) + v.substring(e + 1);
		}
		return v;
	}

	private static String loadSeed() {
		String path = System.getProperty("stub.server.seed");
		File f = path != null ? new File(path) : find(SEED);
		if (f == null || !f.isFile()) {
			throw new IllegalStateException("seed not found: " + (path != null ? path : SEED));
		}
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The file at that relative path under the working directory or its nearest parent having it. */
	private static File find(String relative) {
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File f = new File(dir, relative);
			if (f.isFile()) {
				return f;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- server and routes

	private StubServer(int port, Properties config) throws IOException {
		this.config = config;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		this.port = http.getAddress().getPort();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		route("oauth.host", this::oauth);
		route("oauth.host.exp", this::oauth);
		route("mobile.synch.basic", this::synchBasic);
		route("mobile.version.host", this::version);
		routes.put(path("mobile.version.host") + "/package", this::versionPackage);
		route("mobile.reg.sms", this::regSms);
		route("mobile.reg.mic", this::regMic);
		route("mobile.reg.host", this::regPage);
		route("web.forget", this::forgetPage);
		routes.put(path("web.host") + "/m/p.action", this::portalPage);
		route("web.portal", this::contentPage);
		route("mobile.person.card.current", this::cardCurrent);
		route("mobile.person.card.show", this::cardShow);
		route("mobile.person.show", this::cardShow);
		route("mobile.person.card.update", this::cardUpdate);
		route("mobile.contacts.list", this::contacts);
		route("mobile.person.community", this::personCommunity);
		route("mobile.community.search", this::communitySearch);
		route("mobile.community.join", this::communityJoin);
		route("mobile.message.download", this::messageDownload);
		route("mobile.message.upload", this::messageSend);
		route("mobile.invite.sms.list", this::inviteList);
		route("mobile.invite.sms.agree", this::inviteAgree);
		route("mobile.invite.face", this::faceInvite);
		route("mobile.invite.face.cancel", this::faceCancel);
		route("mobile.file.upload", c -> upload(c, false));
		route("mobile.avatar.upload", c -> upload(c, true));
		route("mobile.file.download", this::fileDownload);
		route("mobile.picture.download", this::pictureDownload);
		route("mobile.avatar.download", this::avatarDownload);
		route("mobile.feedback", this::feedback);
		route("mobile.push.create", this::pushCreate);
		route("mobile.push.destroy", this::pushDestroy);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		http.start();
	}

	private void route(String key, Handler h) {
		routes.put(path(key), h);
	}

	/** The URL path of a config key, e.g. mobile.person.card.current -> /mobile/person/card/current. */
	private String path(String key) {
		String p = URI.create(expand(config, key)).getRawPath();
		return p == null ? "" : p;
	}

	/** A config URL rebuilt on the port this server listens on (path and query kept). */
	private String url(String key) {
		URI u = URI.create(expand(config, key));
		return "http://127.0.0.1:" + port + (u.getRawPath() == null ? "" : u.getRawPath())
				+ (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			Call c = new Call(ex);
			Handler h = routes.get(c.path);
			if (h == null) {
				c.error(404, 3000, "no such call: " + c.path);
			} else {
				h.handle(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				JsonObject o = new JsonObject();
				o.addProperty("errorCode", 3000);
				o.addProperty("errorMessage", "server error: " + e);
				byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (IOException | RuntimeException ignored) {
				// the reply had already started
			}
		} finally {
			ex.close();
		}
	}

	/** The account of the call's access_token; otherwise answers 401 / 1003 and returns null. */
	private Store.Account auth(Call c) throws IOException {
		Store.Account a = store.byToken(c.given("access_token"));
		if (a == null) {
			c.error(401, 1003, "登录已过期，请重新登录");
		}
		return a;
	}

	private static void bool(Call c, boolean b) throws IOException {
		c.json(200, b ? "true" : "false");
	}

	// ---------------------------------------------------------------- OAuth, synch, version

	private void oauth(Call c) throws IOException {
		String header = c.ex.getRequestHeaders().getFirst("Authorization");
		String[] client = null;
		if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
			try {
				String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
				int i = pair.indexOf(':');
				client = i < 0 ? null : new String[] { pair.substring(0, i), pair.substring(i + 1) };
			} catch (IllegalArgumentException e) {
				client = null;
			}
		}
		if (client == null || !store.clientOk(client[0], client[1])) {
			c.error(401, 1003, "客户端认证失败");
			return;
		}
		String grant = c.given("grant_type");
		Store.Token t = null;
		if ("password".equals(grant)) {
			Store.Account a = store.login(c.param("username"), c.param("password"));
			t = a == null ? null : store.issueToken(a.personID);
		} else if ("refresh_token".equals(grant)) {
			t = store.refresh(c.given("refresh_token"));
		} else {
			c.error(400, 9000, "unsupported grant_type");
			return;
		}
		if (t == null) {
			c.error(400, 9000, "用户名或密码错误，请重新输入");
			return;
		}
		JsonObject o = new JsonObject();
		o.addProperty("access_token", t.access);
		o.addProperty("refresh_token", t.refresh);
		o.addProperty("token_type", "bearer");
		o.addProperty("expires_in", String.valueOf((t.expiresAt - System.currentTimeMillis() + 999) / 1000));
		c.json(200, o.toString());
	}

	/** MBasicTransInfo: server time in seconds and this server's hosts. Needs no token. */
	private void synchBasic(Call c) throws IOException {
		String[] client = store.clientCredentials();
		JsonObject o = new JsonObject();
		o.addProperty("time", System.currentTimeMillis() / 1000);
		o.addProperty("authHost", url("oauth.host"));
		o.addProperty("authHostExp", url("oauth.host.exp"));
		o.addProperty("authUser", client[0]);
		o.addProperty("authPass", client[1]);
		o.addProperty("webHost", url("web.host"));
		o.addProperty("webShort", url("web.shortchain"));
		o.addProperty("mobileHost", url("mobile.app.host"));
		o.addProperty("mobileHostExp", url("mobile.app.host.exp"));
		o.addProperty("versionHost", url("mobile.version.host"));
		c.json(200, o.toString());
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseOr0(x[i]) : 0;
			int q = i < y.length ? parseOr0(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parseOr0(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject value(String v) {
		JsonObject o = new JsonObject();
		o.addProperty("value", v);
		return o;
	}

	/** The update JSON util.UpdateUtil parses ({"fValueMap":{"success":..,"content":{"value":{"fValueMap":..}}}}). */
	private void version(Call c) throws IOException {
		Store.Settings s = store.settings;
		String latest = s.latestVersion;
		String current = c.given("cVersion");
		String message = s.versionMessage != null && !s.versionMessage.isEmpty() ? s.versionMessage
				: current != null && compareVersions(latest, current) > 0
						? "发现新版本 " + latest + "（当前 " + current + "），是否更新？"
						: "当前已是最新版本 " + latest;
		JsonObject fields = new JsonObject();
		fields.add("downloadUrl", value(url("mobile.version.host") + "/package?version=" + URLEncoder.encode(latest, "UTF-8")));
		fields.add("message", value(message));
		fields.add("latestVersion", value(latest));
		fields.add("updateStrategy", value(String.valueOf(s.updateStrategy)));
		JsonObject inner = new JsonObject();
		inner.add("fValueMap", fields);
		JsonObject content = new JsonObject();
		content.add("value", inner);
		JsonObject map = new JsonObject();
		map.add("success", value(String.valueOf(current != null)));
		map.add("content", content);
		JsonObject o = new JsonObject();
		o.add("fValueMap", map);
		c.json(200, o.toString());
	}

	/** Bytes standing for the offered package. */
	private void versionPackage(Call c) throws IOException {
		String v = c.given("version") != null ? c.given("version") : store.settings.latestVersion;
		byte[] line = ("stand-in package of the customer app, version " + v + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[32 * 1024];
		for (int i = 0; i < data.length; i++) {
			data[i] = line[i % line.length];
		}
		c.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"customer-" + v + ".apk\"");
		c.send(200, "application/vnd.android.package-archive", data);
	}

	// ---------------------------------------------------------------- accounts and pages

	private void regSms(Call c) throws IOException {
		String phone = c.given("personPhone");
		String code = c.given("inviteCode");
		if (phone == null || code == null) {
			c.error(400, 3000, "personPhone and inviteCode are required");
			return;
		}
		c.json(200, store.smsRegister(phone, code).toString());
	}

	private void regMic(Call c) throws IOException {
		String mic = c.given("micCode");
		if (mic == null) {
			c.error(400, 3000, "micCode is required");
			return;
		}
		c.json(200, store.micRegister(mic, c.given("phoneName")).toString());
	}

	private void regPage(Call c) throws IOException {
		String token = c.given("access_token");
		Store.Account self = null;
		if (token != null) {
			self = store.byToken(token);
			if (self == null) {
				c.html(401, Pages.message("注册", "登录已过期，请重新登录后再注册"));
				return;
			}
			String pid = c.given("personID");
			if (pid != null && !pid.equals(self.personID)) {
				c.html(403, Pages.message("注册", "账号不符"));
				return;
			}
		}
		String action = path("mobile.reg.host");
		if (!"POST".equals(c.method)) {
			String mobile = c.given("phone") != null ? c.given("phone") : c.given("phoneCode");
			c.html(200, Pages.regForm(action, mobile, token, self == null ? null : self.personID, null));
			return;
		}
		String mobile = c.given("mobile");
		String password = c.param("password");
		String error = store.register(self, mobile, password, c.param("personName"));
		if (error != null) {
			c.html(200, Pages.regForm(action, mobile, token, self == null ? null : self.personID, error));
		} else {
			c.html(200, Pages.regDone(mobile, password));
		}
	}

	private void forgetPage(Call c) throws IOException {
		String action = path("web.forget");
		if (!"POST".equals(c.method)) {
			c.html(200, Pages.forgetForm(action, null));
			return;
		}
		String sent = store.resetPassword(c.given("mobile"));
		if (sent == null) {
			c.html(200, Pages.forgetForm(action, "该手机号没有注册"));
		} else {
			c.html(200, Pages.message("找回密码", "新密码已通过短信发送至 " + sent.substring(0, 3) + "****"
					+ sent.substring(Math.max(3, sent.length() - 4))));
		}
	}

	private void portalPage(Call c) throws IOException {
		Store.Community com = store.community(c.given("c"));
		if (com == null) {
			c.html(404, Pages.message("门户", "没有这个社区"));
			return;
		}
		String personID = c.given("personID");
		String html = Pages.portal(store, com, personID, store.isMember(personID, com.communityID),
				"1".equals(c.given("backShow")), !"0".equals(c.given("topicShow")), path("mobile.picture.download"),
				url("web.portal").substring(("http://127.0.0.1:" + port).length()));
		store.markViewed(personID, com.communityID);
		c.html(200, html);
	}

	private void contentPage(Call c) throws IOException {
		Object[] found = store.content(c.given("c"));
		if (found == null) {
			c.html(404, Pages.message("门户", "没有这条内容"));
			return;
		}
		c.html(200, Pages.content(store, (Store.Community) found[0], (Store.Content) found[1], path("mobile.picture.download")));
	}

	// ---------------------------------------------------------------- cards and contacts

	private void cardCurrent(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a != null) {
			c.json(200, store.card(a).toString());
		}
	}

	/** person.card.show and person.show: the card of a salesperson or customer. */
	private void cardShow(Call c) throws IOException {
		if (auth(c) == null) {
			return;
		}
		JsonObject card = store.cardOf(c.given("personID"));
		if (card == null) {
			c.error(404, 3000, "no such person");
		} else {
			c.json(200, card.toString());
		}
	}

	private void cardUpdate(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		JsonElement card = c.json == null ? null : c.json.get("personCard");
		if (card == null || !card.isJsonObject()) {
			c.error(400, 3000, "personCard is required");
			return;
		}
		bool(c, store.updateCard(a, card.getAsJsonObject()));
	}

	private void contacts(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a != null) {
			c.json(200, store.contacts(a).toString());
		}
	}

	// ---------------------------------------------------------------- communities

	private void personCommunity(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a != null) {
			c.json(200, store.personCommunities(a, c.intParam("pageNo", 1), c.intParam("pageSize", 20)).toString());
		}
	}

	private void communitySearch(Call c) throws IOException {
		if (auth(c) != null) {
			c.json(200, store.settings.searchBody != null ? store.settings.searchBody
					: store.searchCommunities(c.param("cName"), c.intParam("pageNo", 1), c.intParam("pageSize", 20)).toString());
		}
	}

	private void communityJoin(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		Boolean joined = store.joinCommunity(a, c.given("communityID"));
		if (joined == null) {
			c.error(404, 3000, "no such community");
		} else {
			bool(c, joined);
		}
	}

	// ---------------------------------------------------------------- messages and invites

	private void messageDownload(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a != null) {
			c.json(200, store.download(a, c.given("sendPID"), c.given("time"), c.intParam("pageNo", 1),
					c.intParam("pageSize", 20)).toString());
		}
	}

	/** mobile.message.upload: {"message":{...}} (or the message itself). */
	private void messageSend(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		JsonObject m = null;
		if (c.json != null) {
			JsonElement e = c.json.get("message");
			m = e != null && e.isJsonObject() ? e.getAsJsonObject() : c.json;
		}
		String time = m == null ? null : store.send(a, m);
		if (time == null) {
			c.error(400, 3000, "message needs receives with known destPID");
			return;
		}
		JsonObject o = new JsonObject();
		o.addProperty("time", time);
		c.json(200, o.toString());
	}

	private void inviteList(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a != null) {
			c.json(200, store.inviteList(a, c.given("time"), c.intParam("pageNo", 1), c.intParam("pageSize", 20)).toString());
		}
	}

	private void inviteAgree(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		String code = store.agree(a, c.given("inviteID"), c.given("communityID"), c.given("personPhone"), c.given("inviteCode"));
		if (code == null) {
			c.error(404, 3000, "no such invite");
			return;
		}
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		c.json(200, o.toString());
	}

	/** The nearest salesperson's card, or the body `null` (no coordinates, nobody near). */
	private void faceInvite(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		JsonObject card = null;
		try {
			double lng = Double.parseDouble(c.given("longitude"));
			double lat = Double.parseDouble(c.given("dimensions"));
			if (!Double.isNaN(lng) && !Double.isNaN(lat)) {
				card = store.faceInvite(a, lng, lat);
			}
		} catch (NumberFormatException | NullPointerException e) {
			card = null;
		}
		c.json(200, card == null ? "null" : card.toString());
	}

	private void faceCancel(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a != null) {
			bool(c, store.faceCancel(a, c.given("communityID"), c.given("invitePID")));
		}
	}

	// ---------------------------------------------------------------- files, feedback, push

	private void upload(Call c, boolean avatar) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		Call.Part p = c.file("file");
		if (p == null) {
			c.error(400, 3000, "multipart part \"file\" is required");
			return;
		}
		String id = store.storeFile(a, p.fileName, p.contentType, p.data, c.given("communityID"), c.given("from"));
		if (avatar) {
			store.setAvatar(a, id);
		}
		JsonObject o = new JsonObject();
		o.addProperty("fileID", id);
		c.json(200, o.toString());
	}

	private static void sendFile(Call c, Store.FileItem f, byte[] data, boolean attachment) throws IOException {
		if (attachment && f.fileName != null) {
			c.ex.getResponseHeaders().set("Content-Disposition",
					"attachment; filename*=UTF-8''" + URLEncoder.encode(f.fileName, "UTF-8").replace("+", "%20"));
		}
		String type = data == f.data ? f.contentType : "image/png";
		c.send(200, type == null ? "application/octet-stream" : type, data);
	}

	private void fileDownload(Call c) throws IOException {
		Store.FileItem f = store.file(c.given("fileID"));
		if (f == null) {
			c.error(404, 3000, "no such file");
		} else {
			sendFile(c, f, f.data, true);
		}
	}

	private void pictureDownload(Call c) throws IOException {
		Store.FileItem f = store.file(c.given("fileID"));
		if (f == null) {
			c.error(404, 3000, "no such picture");
		} else {
			sendFile(c, f, Store.pictureBytes(f, c.given("size")), false);
		}
	}

	private void avatarDownload(Call c) throws IOException {
		Store.FileItem f = store.avatarOf(c.given("userID"));
		if (f == null) {
			c.error(404, 3000, "no avatar");
		} else {
			sendFile(c, f, Store.pictureBytes(f, c.given("size")), false);
		}
	}

	private void feedback(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		JsonElement f = c.json == null ? null : c.json.get("feedback");
		if (f == null || !f.isJsonObject()) {
			c.error(400, 3000, "feedback is required");
			return;
		}
		store.addFeedback(a, f.getAsJsonObject());
		bool(c, true);
	}

	private void pushCreate(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		String device = c.given("deviceToken");
		if (device == null) {
			c.error(400, 3000, "deviceToken is required");
			return;
		}
		store.addDevice(a, device, c.given("clientType"));
		bool(c, true);
	}

	private void pushDestroy(Call c) throws IOException {
		Store.Account a = auth(c);
		if (a == null) {
			return;
		}
		String device = c.given("deviceToken");
		if (device == null) {
			c.error(400, 3000, "deviceToken is required");
			return;
		}
		bool(c, store.removeDevice(a, device));
	}
}
