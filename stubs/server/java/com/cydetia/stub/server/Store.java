package com.cydetia.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The stand-in server's data: communities with their portal content and files, salespeople,
 * SMS invites, customer accounts, tokens, messages, feedback and device tokens. It is filled
 * from the seed JSON (see seed.json) and can be reset to it. All methods lock the store, so
 * request threads and tests may call them at any time. The read accessors at the end are for
 * tests; they return copies.
 */
public final class Store {

	/** Time format of every time the app reads (sendTime, inviteTime, the send reply). */
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** MPortalContent.type of a content that is a downloadable file (DialogueAdapter compares it). */
	static final String TYPE_FILE = "MOBILEPORTALWIDGETTYPEFILELIST";

	// ---------------------------------------------------------------- seed / model classes

	/** Server settings a test may change; reset() restores the seed's values. */
	public static final class Settings {
		/** Version the version call offers, e.g. "2.5" (the app's own) or "2.6" (an update). */
		public volatile String latestVersion = "2.5";
		/** Text the update dialog shows. */
		public volatile String versionMessage = "";
		/** UpdateBean.updateStrategy sent with the version. */
		public volatile int updateStrategy = 1;
		/** expires_in of new access tokens, in seconds. */
		public volatile long tokenSeconds = 30L * 24 * 3600;
		/** Face to face: the farthest a salesperson may be to be found, in metres. */
		public volatile double nearMeters = 1000;
		/** Body the community search answers instead of its page, when set (e.g. "null"). */
		public volatile String searchBody;
	}

	static final class Client {
		String id;
		String secret;
	}

	static final class Community {
		String communityID, communityName, companyID, companyName, logo;
		List<Content> contents = new ArrayList<Content>();
	}

	static final class Content {
		String contentID, type, title, sumary, body, picId, fileID, publishTime;
	}

	static final class Saler {
		String personID, personName, pinYin, communityID, companyID, companyName, department, position, mobile,
				officePhone, email, officeAddress, companyWebSite, biography, avatar;
		int gender;
		double longitude, latitude;
	}

	static final class Account {
		String personID, username, password, mobile, personName, pyjm, email, companyName, department, position,
				officePhone, officeAddress, biography, avatar, micCode;
		int gender;
		boolean registered;
		List<String> communities = new ArrayList<String>();
		/** communityID -> time the portal page was last opened by this person (for isNew). */
		Map<String, String> viewed = new LinkedHashMap<String, String>();
		/** device token -> client type. */
		Map<String, String> devices = new LinkedHashMap<String, String>();
	}

	static final class Invite {
		String inviteID, phone, code, communityID, salerID, content, time;
		boolean accepted;
	}

	static final class Image {
		int w, h;
		String color;
	}

	static final class FileItem {
		String fileID, fileName, contentType, text, base64, owner, communityID, from, time;
		Image image;
		transient byte[] data;
	}

	/** One message for one receiver. */
	static final class Message {
		String messageID, fromPID, toPID, communityID, content, sendTime;
		/** file ids / content ids of a seeded message. */
		List<String> files = new ArrayList<String>();
		List<String> portals = new ArrayList<String>();
		boolean delivered;
		/** The message JSON as the app sent it (with the server's sendPID, sendPName and sendTime). */
		JsonObject sent;
	}

	static final class Token {
		String access, refresh, personID;
		long expiresAt;
	}

	static final class FaceLink {
		String personID, salerID, communityID;
		boolean joined;
	}

	static final class Seed {
		Client client;
		Settings settings;
		List<Community> communities;
		List<Saler> salespeople;
		List<FileItem> files;
		List<Invite> invites;
		List<Account> accounts;
		List<Message> messages;
	}

	// ---------------------------------------------------------------- state

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final String seedText;
	final Settings settings = new Settings();

	private Client client;
	private final Map<String, Community> communities = new LinkedHashMap<String, Community>();
	private final Map<String, Saler> salers = new LinkedHashMap<String, Saler>();
	private final Map<String, FileItem> files = new LinkedHashMap<String, FileItem>();
	private final List<Invite> invites = new ArrayList<Invite>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final List<Message> messages = new ArrayList<Message>();
	private final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
	private final List<FaceLink> faceLinks = new ArrayList<FaceLink>();
	private final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
	private final List<String[]> smsOutbox = new ArrayList<String[]>();
	private long sequence;

	Store(String seedText) {
		this.seedText = seedText;
		reset();
	}

	/** Back to the seed: every change made through the server or by a test is dropped. */
	public synchronized void reset() {
		Seed seed = gson.fromJson(seedText, Seed.class);
		client = seed.client;
		communities.clear();
		salers.clear();
		files.clear();
		invites.clear();
		accounts.clear();
		messages.clear();
		tokens.clear();
		faceLinks.clear();
		feedbacks.clear();
		smsOutbox.clear();
		sequence = 100000;
		Settings s = seed.settings != null ? seed.settings : new Settings();
		settings.latestVersion = s.latestVersion;
		settings.versionMessage = s.versionMessage;
		settings.updateStrategy = s.updateStrategy;
		settings.tokenSeconds = s.tokenSeconds;
		settings.nearMeters = s.nearMeters;
		settings.searchBody = s.searchBody;
		for (Community c : list(seed.communities)) {
			communities.put(c.communityID, c);
		}
		for (Saler p : list(seed.salespeople)) {
			salers.put(p.personID, p);
		}
		for (FileItem f : list(seed.files)) {
			f.data = seedBytes(f);
			files.put(f.fileID, f);
		}
		invites.addAll(list(seed.invites));
		for (Account a : list(seed.accounts)) {
			accounts.put(a.personID, a);
		}
		messages.addAll(list(seed.messages));
	}

	private static <T> List<T> list(List<T> l) {
		return l == null ? Collections.<T>emptyList() : l;
	}

	private static byte[] seedBytes(FileItem f) {
		if (f.base64 != null) {
			return Base64.getDecoder().decode(f.base64);
		}
		if (f.image != null) {
			return drawImage(f.image.w, f.image.h, Color.decode(f.image.color));
		}
		return (f.text == null ? "" : f.text).getBytes(StandardCharsets.UTF_8);
	}

	/** A plain PNG: the colour with a lighter disc in the middle. */
	private static byte[] drawImage(int w, int h, Color color) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(color.brighter());
		int d = Math.min(w, h) / 2;
		g.fillOval((w - d) / 2, (h - d) / 2, d, d);
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String now() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
	}

	private String nextId() {
		return String.valueOf(++sequence);
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- OAuth and tokens

	synchronized boolean clientOk(String id, String secret) {
		return client != null && client.id.equals(id) && client.secret.equals(secret);
	}

	synchronized String[] clientCredentials() {
		return new String[] { client.id, client.secret };
	}

	/** The account whose username or mobile is the login name and whose password matches, or null. */
	synchronized Account login(String name, String password) {
		if (name == null || password == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if ((name.equals(a.username) || name.equals(a.mobile)) && password.equals(a.password)) {
				return a;
			}
		}
		return null;
	}

	synchronized Token issueToken(String personID) {
		Token t = new Token();
		t.access = randomHex(16);
		t.refresh = randomHex(16);
		t.personID = personID;
		t.expiresAt = System.currentTimeMillis() + settings.tokenSeconds * 1000L;
		tokens.put(t.access, t);
		return t;
	}

	/** A new token pair for a refresh token; the old pair is dropped. Null if unknown. */
	synchronized Token refresh(String refreshToken) {
		if (refreshToken == null) {
			return null;
		}
		for (Token t : tokens.values()) {
			if (refreshToken.equals(t.refresh)) {
				tokens.remove(t.access);
				return issueToken(t.personID);
			}
		}
		return null;
	}

	/** The account of a valid, unexpired access token, or null. */
	synchronized Account byToken(String accessToken) {
		Token t = accessToken == null ? null : tokens.get(accessToken);
		if (t == null || t.expiresAt <= System.currentTimeMillis()) {
			return null;
		}
		return accounts.get(t.personID);
	}

	// ---------------------------------------------------------------- accounts

	synchronized Account accountByMobile(String mobile) {
		for (Account a : accounts.values()) {
			if (mobile != null && mobile.equals(a.mobile)) {
				return a;
			}
		}
		return null;
	}

	private Account newAccount(String username, String password) {
		Account a = new Account();
		a.personID = nextId();
		a.username = username;
		a.password = password;
		accounts.put(a.personID, a);
		return a;
	}

	private void join(Account a, String communityID) {
		if (!a.communities.contains(communityID)) {
			a.communities.add(communityID);
		}
	}

	/** mobile.reg.sms: {code, message[, password (Base64), personCard]}. */
	synchronized JsonObject smsRegister(String phone, String code) {
		JsonObject r = new JsonObject();
		Account existing = accountByMobile(phone);
		if (existing != null && existing.registered) {
			r.addProperty("code", "2");
			r.addProperty("message", "该手机号已注册，请直接登录");
			return r;
		}
		List<Invite> mine = new ArrayList<Invite>();
		for (Invite i : invites) {
			if (i.phone.equals(phone)) {
				mine.add(i);
			}
		}
		if (mine.isEmpty()) {
			r.addProperty("code", "6");
			r.addProperty("message", "没有找到发给" + phone + "的邀请，您可以直接注册。");
			return r;
		}
		Invite match = null;
		for (Invite i : mine) {
			if (i.code.equals(code)) {
				match = i;
			}
		}
		if (match == null) {
			r.addProperty("code", "1");
			r.addProperty("message", "手机号或者验证码错误");
			return r;
		}
		Account a = existing;
		if (a == null) {
			a = newAccount(phone, String.valueOf(100000 + random.nextInt(900000)));
			a.mobile = phone;
		}
		join(a, match.communityID);
		match.accepted = true;
		r.addProperty("code", "0");
		r.addProperty("message", "加入成功");
		r.addProperty("password", Base64.getEncoder().encodeToString(a.password.getBytes(StandardCharsets.UTF_8)));
		r.add("personCard", card(a));
		return r;
	}

	/** mobile.reg.mic: the account of a device code, made on first use. */
	synchronized JsonObject micRegister(String micCode, String phoneName) {
		for (Account a : accounts.values()) {
			if (micCode.equals(a.micCode)) {
				return card(a);
			}
		}
		Account a = newAccount("sn" + micCode.hashCode(), micCode);
		a.micCode = micCode;
		a.personName = phoneName;
		return card(a);
	}

	/**
	 * The registration form: makes a registered account, or registers the caller's own account
	 * (signed in by token). Returns an error text, or null when done.
	 */
	synchronized String register(Account self, String mobile, String password, String name) {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return "请输入11位手机号码";
		}
		if (password == null || password.length() < 6) {
			return "密码至少6位";
		}
		Account holder = accountByMobile(mobile);
		if (holder != null && holder != self && holder.registered) {
			return "该手机号已注册，请直接登录";
		}
		Account a = self != null ? self : holder != null ? holder : newAccount(mobile, password);
		if (holder != null && holder != a) {
			// an SMS-joined account of that phone is folded into the caller's account
			for (String c : holder.communities) {
				join(a, c);
			}
			accounts.remove(holder.personID);
		}
		a.mobile = mobile;
		a.password = password;
		if (name != null && !name.trim().isEmpty()) {
			a.personName = name.trim();
		}
		a.registered = true;
		return null;
	}

	/** web.forget: a new password sent by SMS. Returns the phone it went to, or null if no account. */
	synchronized String resetPassword(String mobile) {
		Account a = accountByMobile(mobile);
		if (a == null || !a.registered) {
			return null;
		}
		a.password = String.valueOf(100000 + random.nextInt(900000));
		smsOutbox.add(new String[] { mobile, "您的新密码是" + a.password + "，请登录后修改。", now() });
		return mobile;
	}

	/** false, and nothing changed, when the card's mobile is another account's. */
	synchronized boolean updateCard(Account a, JsonObject c) {
		String mobile = str(c, "mobile", a.mobile);
		Account holder = accountByMobile(mobile);
		if (holder != null && holder != a) {
			return false;
		}
		a.personName = str(c, "personName", a.personName);
		a.email = str(c, "email", a.email);
		a.companyName = str(c, "companyName", a.companyName);
		a.department = str(c, "department", a.department);
		a.position = str(c, "position", a.position);
		a.officePhone = str(c, "officePhone", a.officePhone);
		a.officeAddress = str(c, "officeAddress", a.officeAddress);
		a.biography = str(c, "biography", a.biography);
		if (c.has("gender") && c.get("gender").isJsonPrimitive()) {
			try {
				a.gender = c.get("gender").getAsInt();
			} catch (NumberFormatException e) {
				// keeps the old value
			}
		}
		a.mobile = mobile;
		return true;
	}

	private static String str(JsonObject o, String key, String old) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? old : e.getAsString();
	}

	synchronized void addDevice(Account a, String deviceToken, String clientType) {
		a.devices.put(deviceToken, clientType == null ? "" : clientType);
	}

	synchronized boolean removeDevice(Account a, String deviceToken) {
		return a.devices.remove(deviceToken) != null;
	}

	// ---------------------------------------------------------------- cards

	/** MPersonCard JSON of a customer account. */
	synchronized JsonObject card(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("cardID", "card" + a.personID);
		o.addProperty("personID", a.personID);
		o.addProperty("personName", a.personName);
		if (!a.communities.isEmpty()) {
			Community c = communities.get(a.communities.get(0));
			o.addProperty("communityID", c.communityID);
			o.addProperty("communityName", c.communityName);
			o.addProperty("communityLogo", c.logo);
		}
		o.addProperty("companyName", a.companyName);
		o.addProperty("department", a.department);
		o.addProperty("position", a.position);
		o.addProperty("officeAddress", a.officeAddress);
		o.addProperty("email", a.email);
		o.addProperty("officePhone", a.officePhone);
		o.addProperty("mobile", a.mobile);
		o.addProperty("pyjm", a.pyjm);
		o.addProperty("role", "customer");
		o.addProperty("biography", a.biography);
		o.addProperty("authentication", a.registered ? 1 : 0);
		o.addProperty("gender", a.gender);
		o.addProperty("personRole", 1);
		return o;
	}

	/** MPersonCard JSON of a salesperson. */
	synchronized JsonObject card(Saler s) {
		Community c = communities.get(s.communityID);
		JsonObject o = new JsonObject();
		o.addProperty("cardID", "card" + s.personID);
		o.addProperty("personID", s.personID);
		o.addProperty("personName", s.personName);
		o.addProperty("communityID", s.communityID);
		o.addProperty("communityName", c == null ? null : c.communityName);
		o.addProperty("communityLogo", c == null ? null : c.logo);
		o.addProperty("companyID", s.companyID);
		o.addProperty("companyName", s.companyName);
		o.addProperty("department", s.department);
		o.addProperty("orgID", s.companyID);
		o.addProperty("position", s.position);
		o.addProperty("officeAddress", s.officeAddress);
		o.addProperty("email", s.email);
		o.addProperty("officePhone", s.officePhone);
		o.addProperty("mobile", s.mobile);
		o.addProperty("companyWebSite", s.companyWebSite);
		o.addProperty("pyjm", s.pinYin);
		o.addProperty("role", "saler");
		o.addProperty("biography", s.biography);
		o.addProperty("authentication", 1);
		o.addProperty("gender", s.gender);
		o.addProperty("personRole", 2);
		return o;
	}

	/** The system account (the app's GlobalConstants.SYSTEM_ID), listed among every customer's contacts. */
	private static Saler systemAccount() {
		Saler s = new Saler();
		s.personID = "99999";
		s.personName = "微小i";
		s.pinYin = "w";
		s.companyName = "客服中心";
		return s;
	}

	/** The card of any person (salesperson, the system account or a customer), or null. */
	synchronized JsonObject cardOf(String personID) {
		Saler s = "99999".equals(personID) ? systemAccount() : salers.get(personID);
		if (s != null) {
			return card(s);
		}
		Account a = accounts.get(personID);
		return a == null ? null : card(a);
	}

	/** ContactSalesBean JSON array: the salespeople of the account's communities and the system account, by pinyin. */
	synchronized JsonArray contacts(Account a) {
		List<Saler> list = new ArrayList<Saler>();
		list.add(systemAccount());
		for (Saler s : salers.values()) {
			if (a.communities.contains(s.communityID)) {
				list.add(s);
			}
		}
		Collections.sort(list, new Comparator<Saler>() {
			public int compare(Saler x, Saler y) {
				int c = x.pinYin.compareToIgnoreCase(y.pinYin);
				return c != 0 ? c : x.personID.compareTo(y.personID);
			}
		});
		JsonArray arr = new JsonArray();
		for (Saler s : list) {
			JsonObject o = new JsonObject();
			o.addProperty("pID", s.personID);
			o.addProperty("pName", s.personName);
			o.addProperty("picture", s.avatar);
			o.addProperty("cName", s.companyName);
			o.addProperty("cID", s.communityID);
			o.addProperty("pinYin", s.pinYin);
			arr.add(o);
		}
		return arr;
	}

	// ---------------------------------------------------------------- communities and portals

	static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
		JsonArray content = new JsonArray();
		int from = Math.max(0, (pageNo - 1) * pageSize);
		for (int i = from; i < all.size() && i < from + pageSize; i++) {
			content.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		o.addProperty("totalNumber", all.size());
		return o;
	}

	/** mobile.person.community: MPortalCommunity items of the account's communities. */
	synchronized JsonObject personCommunities(Account a, int pageNo, int pageSize) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (String id : a.communities) {
			Community c = communities.get(id);
			JsonObject o = new JsonObject();
			o.addProperty("communityID", c.communityID);
			o.addProperty("communityName", c.communityName);
			o.addProperty("logo", c.logo);
			Content latest = latest(c);
			String seen = a.viewed.get(c.communityID);
			boolean isNew = latest != null && (seen == null || latest.publishTime.compareTo(seen) > 0);
			o.addProperty("isNew", isNew ? "1" : "0");
			if (latest != null) {
				o.addProperty("publishTitle", latest.title);
				Content pic = latestWithPicture(c);
				o.addProperty("publishPic", pic == null ? null : pic.picId);
			}
			all.add(o);
		}
		return page(all, pageNo, pageSize);
	}

	private static List<Content> newestFirst(Community c) {
		List<Content> l = new ArrayList<Content>(c.contents);
		Collections.sort(l, new Comparator<Content>() {
			public int compare(Content x, Content y) {
				return y.publishTime.compareTo(x.publishTime);
			}
		});
		return l;
	}

	private static Content latest(Community c) {
		List<Content> l = newestFirst(c);
		return l.isEmpty() ? null : l.get(0);
	}

	private static Content latestWithPicture(Community c) {
		for (Content x : newestFirst(c)) {
			if (x.picId != null) {
				return x;
			}
		}
		return null;
	}

	/** mobile.community.search: MCommunity items whose name contains the text (any case). */
	synchronized JsonObject searchCommunities(String name, int pageNo, int pageSize) {
		String needle = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Community c : communities.values()) {
			if (!needle.isEmpty() && c.communityName.toLowerCase(Locale.ROOT).contains(needle)) {
				JsonObject o = new JsonObject();
				o.addProperty("communityID", c.communityID);
				o.addProperty("communityName", c.communityName);
				o.addProperty("logo", c.logo);
				all.add(o);
			}
		}
		return page(all, pageNo, pageSize);
	}

	/** true = joined now, false = already a member, null = no such community. */
	synchronized Boolean joinCommunity(Account a, String communityID) {
		if (communityID == null || !communities.containsKey(communityID)) {
			return null;
		}
		if (a.communities.contains(communityID)) {
			return Boolean.FALSE;
		}
		join(a, communityID);
		return Boolean.TRUE;
	}

	synchronized Community community(String id) {
		return id == null ? null : communities.get(id);
	}

	/** A community's contents, newest first. */
	synchronized List<Content> portalContents(Community c) {
		return newestFirst(c);
	}

	synchronized boolean isMember(String personID, String communityID) {
		Account a = personID == null ? null : accounts.get(personID);
		return a != null && a.communities.contains(communityID);
	}

	synchronized void markViewed(String personID, String communityID) {
		Account a = personID == null ? null : accounts.get(personID);
		if (a != null) {
			a.viewed.put(communityID, now());
		}
	}

	/** [community, content] of a content id, or null. */
	synchronized Object[] content(String contentID) {
		for (Community c : communities.values()) {
			for (Content x : c.contents) {
				if (x.contentID.equals(contentID)) {
					return new Object[] { c, x };
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- files

	synchronized FileItem file(String fileID) {
		return fileID == null ? null : files.get(fileID);
	}

	synchronized String storeFile(Account owner, String name, String contentType, byte[] data, String communityID,
			String from) {
		FileItem f = new FileItem();
		f.fileID = nextId();
		f.fileName = name;
		f.contentType = contentType == null ? "application/octet-stream" : contentType;
		f.data = data;
		f.owner = owner.personID;
		f.communityID = communityID;
		f.from = from;
		f.time = now();
		files.put(f.fileID, f);
		return f.fileID;
	}

	synchronized void setAvatar(Account a, String fileID) {
		a.avatar = fileID;
	}

	/** The avatar file of a salesperson or customer, or null. */
	synchronized FileItem avatarOf(String personID) {
		Saler s = salers.get(personID);
		if (s != null) {
			return file(s.avatar);
		}
		Account a = accounts.get(personID);
		return a == null ? null : file(a.avatar);
	}

	/** Picture bytes: size "1" is a thumbnail at most 120 px wide/high, else the file itself. */
	static byte[] pictureBytes(FileItem f, String size) {
		if (!"1".equals(size)) {
			return f.data;
		}
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
			if (img == null || (img.getWidth() <= 120 && img.getHeight() <= 120)) {
				return f.data;
			}
			double k = 120.0 / Math.max(img.getWidth(), img.getHeight());
			int w = Math.max(1, (int) Math.round(img.getWidth() * k));
			int h = Math.max(1, (int) Math.round(img.getHeight() * k));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			return png(small);
		} catch (IOException e) {
			return f.data;
		}
	}

	/** MAttachment.fileType: 1 picture, 3 voice, 2 any other file. */
	static int fileType(FileItem f) {
		String t = f.contentType == null ? "" : f.contentType;
		String n = f.fileName == null ? "" : f.fileName.toLowerCase(Locale.ROOT);
		if (t.startsWith("image/") || n.endsWith(".jpg") || n.endsWith(".png") || n.endsWith(".gif")) {
			return 1;
		}
		if (t.startsWith("audio/") || n.endsWith(".amr")) {
			return 3;
		}
		return 2;
	}

	static String sizeText(int bytes) {
		return bytes < 1024 ? bytes + "B" : String.format(Locale.US, "%.1fKB", bytes / 1024.0);
	}

	// ---------------------------------------------------------------- messages

	private String nameOf(String personID) {
		Saler s = salers.get(personID);
		if (s != null) {
			return s.personName;
		}
		Account a = accounts.get(personID);
		return a == null ? null : a.personName;
	}

	synchronized boolean personExists(String personID) {
		return personID != null && (salers.containsKey(personID) || accounts.containsKey(personID));
	}

	/** The app's MPrivateMessage JSON of a stored message. */
	private JsonObject messageJson(Message m) {
		JsonObject o;
		if (m.sent != null) {
			o = m.sent.deepCopy();
			for (String k : new String[] { "contentID", "isSuccess", "timeID", "type" }) {
				o.remove(k);
			}
		} else {
			o = new JsonObject();
			o.addProperty("communityID", m.communityID);
			o.addProperty("content", m.content);
			o.addProperty("sendPID", m.fromPID);
			o.addProperty("sendPName", nameOf(m.fromPID));
			o.addProperty("sendTime", m.sendTime);
			JsonArray fs = new JsonArray();
			for (String id : m.files) {
				FileItem f = files.get(id);
				JsonObject a = new JsonObject();
				a.addProperty("fileID", f.fileID);
				a.addProperty("fileName", f.fileName);
				a.addProperty("fileSize", f.data.length);
				a.addProperty("fileType", fileType(f));
				fs.add(a);
			}
			o.add("files", fs);
			JsonArray ps = new JsonArray();
			for (String id : m.portals) {
				Content c = (Content) content(id)[1];
				JsonObject p = new JsonObject();
				p.addProperty("contentID", c.contentID);
				p.addProperty("type", c.type);
				p.addProperty("title", c.title);
				p.addProperty("sumary", c.sumary);
				p.addProperty("picId", c.picId);
				p.addProperty("fileID", c.fileID);
				FileItem f = c.fileID == null ? null : files.get(c.fileID);
				p.addProperty("size", f == null ? null : sizeText(f.data.length));
				ps.add(p);
			}
			o.add("portals", ps);
			JsonArray rs = new JsonArray();
			JsonObject r = new JsonObject();
			r.addProperty("destPID", m.toPID);
			r.addProperty("destPName", nameOf(m.toPID));
			rs.add(r);
			o.add("receives", rs);
		}
		return o;
	}

	/**
	 * mobile.message.download: the account's undelivered messages (from sendPID if given, sent
	 * after time if given), oldest first, as the app saves a page in order and its conversation
	 * keeps the last message saved; the page returned counts as delivered.
	 */
	synchronized JsonObject download(Account a, String sendPID, String time, int pageNo, int pageSize) {
		List<Message> match = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.delivered || !a.personID.equals(m.toPID)) {
				continue;
			}
			if (sendPID != null && !sendPID.equals(m.fromPID)) {
				continue;
			}
			if (time != null && m.sendTime.compareTo(time) <= 0) {
				continue;
			}
			match.add(m);
		}
		Collections.sort(match, new Comparator<Message>() {
			public int compare(Message x, Message y) {
				return x.sendTime.compareTo(y.sendTime);
			}
		});
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Message m : match) {
			all.add(messageJson(m));
		}
		int from = Math.max(0, (pageNo - 1) * pageSize);
		for (int i = from; i < match.size() && i < from + pageSize; i++) {
			match.get(i).delivered = true;
		}
		return page(all, pageNo, pageSize);
	}

	/**
	 * The send call: stores the app's message for each receiver with the server's time; returns
	 * that time, or null when a receiver is missing or unknown.
	 */
	synchronized String send(Account a, JsonObject message) {
		JsonElement rs = message.get("receives");
		if (rs == null || !rs.isJsonArray() || rs.getAsJsonArray().size() == 0) {
			return null;
		}
		List<String> to = new ArrayList<String>();
		for (JsonElement e : rs.getAsJsonArray()) {
			JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("destPID") : null;
			if (id == null || id.isJsonNull() || !personExists(id.getAsString())) {
				return null;
			}
			to.add(id.getAsString());
		}
		String time = now();
		JsonObject sent = message.deepCopy();
		sent.addProperty("sendPID", a.personID);
		sent.addProperty("sendPName", a.personName);
		sent.addProperty("sendTime", time);
		for (String id : to) {
			Message m = new Message();
			m.messageID = nextId();
			m.fromPID = a.personID;
			m.toPID = id;
			m.communityID = str(message, "communityID", null);
			m.content = str(message, "content", null);
			m.sendTime = time;
			m.sent = sent;
			messages.add(m);
		}
		return time;
	}

	// ---------------------------------------------------------------- invites

	private JsonObject inviteJson(Invite i) {
		Community c = communities.get(i.communityID);
		JsonObject o = new JsonObject();
		o.addProperty("inviteID", i.inviteID);
		o.addProperty("invitePID", i.salerID);
		o.addProperty("invitePName", nameOf(i.salerID));
		o.addProperty("inviteCID", i.communityID);
		o.addProperty("inviteCName", c == null ? null : c.communityName);
		o.addProperty("invitedPhone", i.phone);
		o.addProperty("inviteCode", i.code);
		o.addProperty("inviteContent", i.content);
		o.addProperty("inviteTime", i.time);
		return o;
	}

	/** mobile.invite.sms.list: the open invites to the account's phone (after time), newest first. */
	synchronized JsonObject inviteList(Account a, String time, int pageNo, int pageSize) {
		List<Invite> match = new ArrayList<Invite>();
		for (Invite i : invites) {
			if (!i.accepted && a.mobile != null && a.mobile.equals(i.phone)
					&& (time == null || i.time.compareTo(time) > 0)) {
				match.add(i);
			}
		}
		Collections.sort(match, new Comparator<Invite>() {
			public int compare(Invite x, Invite y) {
				return y.time.compareTo(x.time);
			}
		});
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Invite i : match) {
			all.add(inviteJson(i));
		}
		return page(all, pageNo, pageSize);
	}

	/** mobile.invite.sms.agree: "0" joined, "1" wrong code or phone; null = no such invite. */
	synchronized String agree(Account a, String inviteID, String communityID, String phone, String code) {
		Invite match = null;
		for (Invite i : invites) {
			if (inviteID != null ? i.inviteID.equals(inviteID)
					: i.communityID.equals(communityID) && i.phone.equals(phone)) {
				match = i;
			}
		}
		if (match == null) {
			return null;
		}
		String mine = phone != null ? phone : a.mobile;
		if (!match.code.equals(code) || !match.phone.equals(mine)) {
			return "1";
		}
		join(a, match.communityID);
		match.accepted = true;
		return "0";
	}

	// ---------------------------------------------------------------- face to face

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The nearest salesperson within settings.nearMeters; the customer joins that community. */
	synchronized JsonObject faceInvite(Account a, double lng, double lat) {
		Saler best = null;
		double bestD = Double.MAX_VALUE;
		for (Saler s : salers.values()) {
			double d = distance(lat, lng, s.latitude, s.longitude);
			if (d < bestD) {
				bestD = d;
				best = s;
			}
		}
		if (best == null || bestD > settings.nearMeters) {
			return null;
		}
		FaceLink l = new FaceLink();
		l.personID = a.personID;
		l.salerID = best.personID;
		l.communityID = best.communityID;
		l.joined = !a.communities.contains(best.communityID);
		join(a, best.communityID);
		faceLinks.add(l);
		return card(best);
	}

	/** Undoes the account's face link with that salesperson; false if there is none. */
	synchronized boolean faceCancel(Account a, String communityID, String salerID) {
		for (int i = faceLinks.size() - 1; i >= 0; i--) {
			FaceLink l = faceLinks.get(i);
			Saler s = salers.get(l.salerID);
			if (l.personID.equals(a.personID) && l.salerID.equals(salerID)
					&& (communityID == null || communityID.equals(l.communityID) || communityID.equals(s.companyID))) {
				faceLinks.remove(i);
				if (l.joined) {
					a.communities.remove(l.communityID);
				}
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- feedback

	synchronized void addFeedback(Account a, JsonObject feedback) {
		JsonObject f = feedback.deepCopy();
		f.addProperty("personID", a.personID);
		f.addProperty("receivedTime", now());
		feedbacks.add(f);
	}

	// ---------------------------------------------------------------- read accessors for tests

	/** The feedback received, each with "personID" and "receivedTime" added (fileIds as sent). */
	public synchronized List<JsonObject> feedbacks() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : feedbacks) {
			l.add(f.deepCopy());
		}
		return l;
	}

	/** Device tokens kept for the account with that username (or mobile); empty if none. */
	public synchronized Set<String> deviceTokens(String username) {
		Account a = find(username);
		return a == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(a.devices.keySet());
	}

	/** Messages the person sent through the app, as received (sendTime is the server's). */
	public synchronized List<JsonObject> messagesFrom(String personID) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		Set<JsonObject> seen = Collections.newSetFromMap(new IdentityHashMap<JsonObject, Boolean>());
		for (Message m : messages) {
			if (m.fromPID.equals(personID) && m.sent != null && seen.add(m.sent)) {
				l.add(m.sent.deepCopy());
			}
		}
		return l;
	}

	/** Number of messages for the person still waiting to be downloaded. */
	public synchronized int pendingMessages(String personID) {
		int n = 0;
		for (Message m : messages) {
			if (m.toPID.equals(personID) && !m.delivered) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Queues a message from one person (e.g. a salesperson) to another, with attachments given as
	 * file ids (pictures, voice) or portal content ids; returns its time.
	 */
	public synchronized String queueMessage(String fromPID, String toPID, String communityID, String content,
			String... attachments) {
		Message m = new Message();
		m.messageID = nextId();
		m.fromPID = fromPID;
		m.toPID = toPID;
		m.communityID = communityID;
		m.content = content;
		m.sendTime = now();
		for (String id : attachments) {
			(files.containsKey(id) ? m.files : m.portals).add(id);
		}
		messages.add(m);
		return m.sendTime;
	}

	/** Queues an SMS invite (a salesperson inviting a phone into a community); returns its inviteID. */
	public synchronized String queueInvite(String phone, String code, String communityID, String salerID,
			String content) {
		Invite i = new Invite();
		i.inviteID = nextId();
		i.phone = phone;
		i.code = code;
		i.communityID = communityID;
		i.salerID = salerID;
		i.content = content;
		i.time = now();
		invites.add(i);
		return i.inviteID;
	}

	/** The account's card as the server would send it, or null (username or mobile). */
	public synchronized JsonObject accountCard(String username) {
		Account a = find(username);
		return a == null ? null : card(a);
	}

	/** Community ids the account belongs to, in joining order. */
	public synchronized List<String> communitiesOf(String username) {
		Account a = find(username);
		return a == null ? Collections.<String>emptyList() : new ArrayList<String>(a.communities);
	}

	/** An uploaded or seeded file's bytes, or null. */
	public synchronized byte[] fileBytes(String fileID) {
		FileItem f = file(fileID);
		return f == null ? null : f.data.clone();
	}

	/** The bytes of the account's avatar (username or mobile), or null. */
	public synchronized byte[] avatarBytes(String username) {
		Account a = find(username);
		FileItem f = a == null ? null : file(a.avatar);
		return f == null ? null : f.data.clone();
	}

	/** Text messages the server "sent" by SMS: {phone, text, time}. */
	public synchronized List<String[]> smsOutbox() {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] s : smsOutbox) {
			l.add(s.clone());
		}
		return l;
	}

	private Account find(String username) {
		for (Account a : accounts.values()) {
			if (username != null && (username.equals(a.username) || username.equals(a.mobile))) {
				return a;
			}
		}
		return null;
	}
}
