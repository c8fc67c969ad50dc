package replacement.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app's HTTP backend (the server behind Constant.SERVER_URL ".../v115.php/" and IMG_URL),
 * which cannot be had: a small in-memory server on 127.0.0.1 speaking the protocol the app's Ado classes use.
 * Routes /v115.php/&lt;area&gt;/&lt;action&gt;; replies with the flat envelope {code,msg,msg_err,...payload};
 * the token is access_token (query, body or multipart field); uploads are served back under /img/ (beside the placeholder pictures in img/ for the images data.json and the brand list name) and
 * media/upload. Start: main(args) [port], or start(port) / stop() in-process. Port: argument, system property
 * soj.backend.port, or a free one. Push address handed out at login: soj.cim.host / soj.cim.port.
 */
public class Backend {

	/** Hook the push replacement sets to deliver a message (compact JSON, "mt" first) to an account. */
	public interface Pusher {
		void push(int uid, String json);
	}

	public static volatile Pusher pusher;

	interface Handler {
		JsonObject handle(Req r) throws Exception;
	}

	static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
	private static Backend current;

	final Map<String, Handler> routes = new HashMap<String, Handler>();
	final Map<String, byte[]> media = new ConcurrentHashMap<String, byte[]>();
	final AtomicInteger mediaSeq = new AtomicInteger(100);
	final Accounts accounts;
	Roads roads;
	CTrip ctrip;
	Groups groups;
	Misc misc;
	Answers answers;
	private HttpServer server;

	Backend() {
		accounts = new Accounts(this);
		roads = new Roads(this);
		answers = new Answers(this);
		ctrip = new CTrip(this);
		groups = new Groups(this);
		misc = new Misc(this);
	}

	/** Starts a fresh server (empty state) on 127.0.0.1:port (0 = a free port); returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.server.createContext("/", b::serve);
		b.server.setExecutor(Executors.newCachedThreadPool());
		b.server.start();
		current = b;
		log("listening on http://127.0.0.1:" + port() + "/v115.php/");
		return port();
	}

	public static synchronized void stop() {
		if (current != null) {
			current.server.stop(0);
			current = null;
		}
	}

	public static int port() {
		return current == null ? -1 : current.server.getAddress().getPort();
	}

	/** The running instance, so the push replacement can read and change the state it shares. */
	public static Backend get() {
		return current;
	}

	/** The last code the SMS gateway stand-in sent to mn, as its log shows. */
	public String sms(String mn) {
		return accounts.codes.get(mn);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("soj.backend.port", 0);
		start(port);
	}

	static void log(String s) {
		System.out.println("[backend] " + s);
	}

	/** What the operators entered (data.json beside this class), one top-level key per kind of content. */
	static JsonObject data() {
		try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
			return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The placeholder picture (img/ beside this class) for an image data.json or the brand list names, or null. */
	static byte[] picture(String name) throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("img/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	/** Sends a push message to one account through the hook, if the push side has set it. */
	static void push(int uid, JsonObject msg) {
		Pusher p = pusher;
		if (p != null && uid > 0) p.push(uid, GSON.toJson(msg));
	}

	void route(String path, Handler h) {
		routes.put(path, h);
	}

	// ---- chat groups (report discussions, chat groups and convoys share one id space) ----

	final AtomicInteger groupSeq = new AtomicInteger(1000);
	final Map<Integer, Set<Integer>> members = new ConcurrentHashMap<Integer, Set<Integer>>();
	final Map<Integer, List<JsonObject>> chats = new ConcurrentHashMap<Integer, List<JsonObject>>();

	int newGroup() {
		return groupSeq.incrementAndGet();
	}

	Set<Integer> members(int gid) {
		return members.computeIfAbsent(gid, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
	}

	JsonArray history(int gid) {
		JsonArray a = new JsonArray();
		List<JsonObject> l = chats.get(gid);
		if (l != null) synchronized (l) {
			for (JsonObject c : l) a.add(copy(c));
		}
		return a;
	}

	/** For the push replacement: the members of a group (report discussion, chat group or convoy) to fan a chat out to. */
	public static int[] groupMembers(int groupId) {
		Backend b = current;
		if (b == null) return new int[0];
		synchronized (b.members(groupId)) {
			return b.members(groupId).stream().mapToInt(Integer::intValue).toArray();
		}
	}

	/** For the push replacement: keeps a group chat message (3009/6007/8007 JSON) for the history HTTP replies carry. */
	public static void groupChat(int groupId, String chatJson) {
		Backend b = current;
		if (b == null) return;
		List<JsonObject> l = b.chats.computeIfAbsent(groupId, k -> new ArrayList<JsonObject>());
		synchronized (l) {
			l.add(GSON.fromJson(chatJson, JsonObject.class));
			if (l.size() > 50) l.remove(0);
		}
	}

	/**
	 * For the push replacement: carries out a group or convoy command a client sent over push (mt 1012, 3001-3005,
	 * 3007, 3008, 3012-3014, 6001, 60021, 6003-6006; the text as the client wrote it, single quotes allowed).
	 * Returns the replies for the sender's connection (compact JSON, "mt" first); messages for other accounts go
	 * out through {@link #pusher}. Returns null for any other mt (chat, bind, heartbeat...).
	 */
	public static List<String> command(String text) {
		Backend b = current;
		if (b == null) return null;
		JsonObject m;
		int mt, suid;
		try {
			com.google.gson.stream.JsonReader jr = new com.google.gson.stream.JsonReader(new java.io.StringReader(text));
			jr.setStrictness(com.google.gson.Strictness.LENIENT);
			m = com.google.gson.JsonParser.parseReader(jr).getAsJsonObject();
			mt = m.get("mt").getAsInt();
			suid = m.has("suid") ? m.get("suid").getAsInt() : 0;
		} catch (RuntimeException e) {
			return null;
		}
		List<JsonObject> out;
		synchronized (b) {
			if (mt >= 6001 && mt <= 6006 || mt == 60021) out = b.ctrip.command(suid, mt, m);
			else if (mt == 1012 || mt >= 3001 && mt <= 3005 || mt == 3007 || mt == 3008 || mt >= 3012 && mt <= 3014) out = b.groups.command(suid, mt, m);
			else return null;
		}
		List<String> s = new ArrayList<String>();
		for (JsonObject j : out) s.add(GSON.toJson(j));
		return s;
	}

	/** For the push replacement: whether 'to' has blacklisted 'from'. */
	public static boolean blocked(int from, int to) {
		Backend b = current;
		Accounts.User u = b == null ? null : b.accounts.users.get(to);
		return u != null && u.black.contains(from);
	}

	/** For the push replacement: nick name and avatar of an account, {"suname":..,"suicon":..}, or null. */
	public static JsonObject userCard(int uid) {
		Backend b = current;
		Accounts.User u = b == null ? null : b.accounts.users.get(uid);
		return u == null ? null : o("suname", u.nick_name, "suicon", u.user_pic);
	}

	// ---- request ----

	static class Upload {
		String name, filename;
		byte[] data;
	}

	static class Req {
		String path, method, host;
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final List<Upload> files = new ArrayList<Upload>();
		Accounts.User user;

		String s(String k) {
			String v = p.get(k);
			return v == null || "null".equals(v) ? "" : v.trim();
		}

		int i(String k) {
			return (int) d(k);
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k).replace(',', '.'));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean get() {
			return "GET".equals(method);
		}

		int uid() {
			return user == null ? 0 : user.id;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.host = ex.getRequestHeaders().getFirst("Host");
			if (r.host == null) r.host = "127.0.0.1:" + port();
			parseForm(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, r);
			else if (body.length > 0) parseForm(new String(body, StandardCharsets.ISO_8859_1), r.p);
			if (path.startsWith("/img/")) {
				byte[] kept = media.get(path.substring(5));
				sendBytes(ex, kept != null ? kept : picture(path.substring(5)), path);
				return;
			}
			int at = path.indexOf("/v115.php/");
			if (at < 0) {
				sendBytes(ex, null, path);
				return;
			}
			r.path = path.substring(at + 10);
			String token = r.p.get("access_token");
			if (token == null) token = ex.getRequestHeaders().getFirst("access_token");
			r.user = accounts.byToken(token);
			log(r.method + " " + r.path + " " + r.p.keySet() + (r.files.isEmpty() ? "" : " files " + r.files.size()));
			if (r.path.equals("media/upload") && r.get()) {
				if (r.user == null) send(ex, err(401, "请重新登录"));
				else sendBytes(ex, media.get(r.s("media_id")), r.s("media_id"));
				return;
			}
			Handler h = routes.get(r.path + (r.get() ? ":G" : ":P"));
			if (h == null) h = routes.get(r.path);
			JsonObject out;
			if (h == null) out = err(404, "接口不存在");
			else if (r.user == null && !Accounts.OPEN.contains(r.path)) out = err(401, "请重新登录");
			else synchronized (this) {
				out = h.handle(r);
			}
			send(ex, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, err(500, "服务器错误"));
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** k=v&amp;k2=v2, percent-encoded or raw UTF-8 alike; the first value of a repeated key counts. */
	static void parseForm(String s, Map<String, String> into) {
		if (s == null) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!into.containsKey(k)) into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s, i + 1)) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') b.write(' ');
			else if (c < 256) b.write(c);
			else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(String s, int i) {
		return Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
	}

	private static void parseMultipart(byte[] body, String ct, Req r) {
		int bi = ct.indexOf("boundary=");
		if (bi < 0) return;
		String bnd = ct.substring(bi + 9).replace("\"", "");
		if (bnd.contains(";")) bnd = bnd.substring(0, bnd.indexOf(';'));
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(bnd))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0) continue;
			String head = part.substring(0, he);
			String data = part.substring(he + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (name == null) continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (filename == null) {
				if (!r.p.containsKey(name)) r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
			} else if (bytes.length > 0) {
				Upload u = new Upload();
				u.name = name;
				u.filename = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				u.data = bytes;
				r.files.add(u);
			}
		}
	}

	private static String attr(String head, String a) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---- media ----

	static boolean isVoice(Upload u) {
		String f = u.filename.toLowerCase();
		return f.endsWith(".amr") || f.endsWith(".mp3") || f.endsWith(".wav");
	}

	/** Keeps an upload; returns its id "&lt;n&gt;.&lt;ext&gt;" (served at /img/&lt;id&gt; and media/upload?media_id=&lt;id&gt;). */
	String keep(Upload u) {
		String f = u.filename;
		String ext = f.lastIndexOf('.') >= 0 ? f.substring(f.lastIndexOf('.') + 1).toLowerCase() : "jpg";
		String id = mediaSeq.incrementAndGet() + "." + ext;
		media.put(id, u.data);
		return id;
	}

	/** file_ld entries (voice first), fileurl relative to SERVER_URL; key "type" or "file_type". */
	JsonArray keepFiles(Req r, String typeKey) {
		JsonArray a = new JsonArray();
		List<Upload> sorted = new ArrayList<Upload>();
		for (Upload u : r.files) if (isVoice(u)) sorted.add(u);
		for (Upload u : r.files) if (!isVoice(u)) sorted.add(u);
		for (Upload u : sorted) {
			boolean v = isVoice(u);
			a.add(o(typeKey, v ? "amr" : "image", "fileurl", "media/upload?media_id=" + keep(u), "size", v ? r.i("size") : 0));
		}
		return a;
	}

	private void sendBytes(HttpExchange ex, byte[] data, String name) throws IOException {
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		String n = name.toLowerCase();
		ex.getResponseHeaders().set("Content-Type", n.endsWith(".amr") ? "audio/amr" : n.endsWith(".png") ? "image/png" : "image/jpeg");
		ex.sendResponseHeaders(200, data.length);
		OutputStream o = ex.getResponseBody();
		o.write(data);
		o.close();
	}

	private void send(HttpExchange ex, JsonObject out) throws IOException {
		byte[] b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	// ---- replies ----

	/** A JSON object from key, value pairs. */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	static void put(JsonObject j, String k, Object v) {
		if (v == null) return;
		if (v instanceof JsonElement) j.add(k, (JsonElement) v);
		else if (v instanceof Number) j.addProperty(k, (Number) v);
		else if (v instanceof Boolean) j.addProperty(k, (Boolean) v ? 1 : 0);
		else j.addProperty(k, v.toString());
	}

	/** code 0; an odd leading argument is the msg text, the rest are key, value pairs of the payload. */
	static JsonObject ok(Object... kv) {
		int from = kv.length % 2;
		JsonObject j = o("code", 0, "msg", from == 1 ? kv[0] : "成功", "msg_err", "");
		for (int i = from; i + 1 < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	/** An error with the text in both msg and msg_err (some callers show msg). */
	static JsonObject err(int code, String text) {
		return o("code", code, "msg", text, "msg_err", text);
	}

	/** One 1-based page of rows under key; an empty page answers 404 if empty404. */
	static JsonObject page(Req r, List<JsonObject> rows, String key, boolean empty404) {
		int size = r.i("page_size") > 0 ? r.i("page_size") : 10;
		int cur = r.i("page_cur") > 0 ? r.i("page_cur") : 1;
		JsonArray a = new JsonArray();
		for (int i = (cur - 1) * size; i < rows.size() && i < cur * size; i++) a.add(rows.get(i));
		if (a.size() == 0 && empty404) return err(404, "没有数据");
		JsonObject j = ok();
		j.add(key, a);
		j.addProperty("rows_count", rows.size());
		j.addProperty("page_count", (rows.size() + size - 1) / size);
		j.addProperty("page_cur", cur);
		return j;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String time(long sec) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(sec * 1000));
	}

	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double k = Math.PI / 180, a = Math.sin((lat2 - lat1) * k / 2), b = Math.sin((lng2 - lng1) * k / 2);
		return 12742000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * k) * Math.cos(lat2 * k) * b * b));
	}

	static String juli(double m) {
		return m < 1000 ? Math.round(m) + "m" : String.format(java.util.Locale.US, "%.1fkm", m / 1000);
	}

	/** Copy of a stored object (stored rows are not handed out for changing). */
	static JsonObject copy(JsonObject j) {
		return j.deepCopy();
	}
}
