package replacement.push;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import replacement.backend.Backend;

/**
 * Stands in for the app's push (CIM) server behind Constant.CIM_SERVER_HOST/PORT and the login's configdata,
 * which cannot be had: Mina on 127.0.0.1, UTF-8 text packets each ended by one 0x08 byte.
 * Binds a socket to an account (1001, a second socket of the same account gets 1003; 1002 unbinds), answers the
 * heartbeat 0x11 with 0x12, relays chats (1013 to ruid, 3009/6007/8007 to the group's members, each copy with that member as ruid, as the backend
 * replacement keeps them) with the sender's ack (1014/3011/6008/80071), keeps what an offline account is sent and
 * hands it over after 1010 (answered by 1017); group and convoy commands go to Backend.command, whose replies go
 * back to the sender. push(account, json) delivers a message the backend causes; start()
 * sets it as Backend.pusher. Start: main(args) [port], or start(port) / stop() in-process; port: argument,
 * system property soj.cim.port, or a free one.
 */
public class PushServer extends IoHandlerAdapter {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern MT = Pattern.compile("'?mt'?\\s*:\\s*'?(\\d+)");
	private static final Pattern SUID = Pattern.compile("'?suid'?\\s*:\\s*'?(\\d+)");
	private static final String[] CHAT_FIELDS = { "suid", "suname", "suicon", "ruid", "msg", "mct", "mctext", "size",
			"group_id", "groupname", "dataid", "sayto" };
	private static final String ACCOUNT = "account";
	private static PushServer current;

	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	private final Map<Integer, IoSession> bound = new ConcurrentHashMap<Integer, IoSession>();
	private final Map<Integer, List<String>> stored = new ConcurrentHashMap<Integer, List<String>>();

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("soj.cim.port", 0));
	}

	/** Starts the server on 127.0.0.1:port (0 = a free one) and returns the port. */
	public static synchronized int start(int port) throws Exception {
		stop();
		PushServer s = new PushServer();
		TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8, new LineDelimiter("\b"),
				new LineDelimiter("\b"));
		codec.setDecoderMaxLineLength(32 * 1024 * 1024);
		codec.setEncoderMaxLineLength(32 * 1024 * 1024);
		s.acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		s.acceptor.setHandler(s);
		s.acceptor.setReuseAddress(true);
		s.acceptor.bind(new InetSocketAddress("127.0.0.1", port));
		current = s;
		Backend.pusher = PushServer::push;
		int p = port();
		log("listening on 127.0.0.1:" + p);
		return p;
	}

	public static synchronized void stop() {
		PushServer s = current;
		if (s == null) return;
		current = null;
		Backend.pusher = null;
		s.acceptor.unbind();
		for (IoSession session : s.acceptor.getManagedSessions().values()) session.closeNow();
		s.acceptor.dispose(true);
	}

	public static int port() {
		PushServer s = current;
		return s == null ? -1 : ((InetSocketAddress) s.acceptor.getLocalAddress()).getPort();
	}

	/** Whether an account is bound (1001) on a live connection now. */
	public static boolean isBound(int account) {
		PushServer s = current;
		IoSession session = s == null ? null : s.bound.get(account);
		return session != null && session.isConnected();
	}

	/** Delivers a message (compact JSON, "mt" first) to an account now, or keeps it until its next 1010. */
	public static void push(int account, String json) {
		PushServer s = current;
		if (s != null) s.deliver(account, json);
	}

	static void log(String s) {
		System.out.println("[push] " + s);
	}

	private void deliver(int account, String json) {
		IoSession session = bound.get(account);
		if (session != null && session.isConnected()) {
			session.write(json);
		} else {
			List<String> l = stored.computeIfAbsent(account, k -> new ArrayList<String>());
			synchronized (l) {
				l.add(json);
			}
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		String text = message.toString();
		if ("0x11".equals(text)) {
			session.write("0x12");
			return;
		}
		if ("0x12".equals(text)) return;
		JsonObject m = parse(text);
		if (m == null) {
			log("unreadable: " + text);
			return;
		}
		int mt = m.get("mt").getAsInt();
		int suid = m.has("suid") ? m.get("suid").getAsInt() : 0;
		long now = System.currentTimeMillis() / 1000;
		switch (mt) {
		case 1001:
			Integer before = (Integer) session.setAttribute(ACCOUNT, suid);
			if (before != null && before != suid) bound.remove(before, session);
			IoSession old = bound.put(suid, session);
			if (old != null && old != session && old.isConnected()) {
				old.write(GSON.toJson(o("mt", 1003, "suid", suid, "msg", "您的账号已在其他设备登录")));
			}
			break;
		case 1002:
			bound.remove(suid, session);
			break;
		case 1010:
			session.write(GSON.toJson(o("mt", 1017, "suid", suid, "rdt", new JsonArray(), "other", new JsonArray())));
			List<String> l = stored.remove(suid);
			if (l != null) synchronized (l) {
				for (String json : l) session.write(json);
			}
			break;
		case 1013:
		case 3009:
		case 6007:
		case 8007:
			chat(session, mt, m, now);
			break;
		default:
			// group and convoy commands: the backend replacement keeps their state
			List<String> replies = Backend.command(text);
			if (replies == null) log("not handled: " + text);
			else for (String json : replies) session.write(json);
		}
	}

	private void chat(IoSession session, int mt, JsonObject m, long now) {
		int ackMt = mt == 1013 ? 1014 : mt == 3009 ? 3011 : mt == 6007 ? 6008 : 80071;
		session.write(GSON.toJson(o("mt", ackMt, "rid", m.has("rid") ? m.get("rid").getAsInt() : 0, "tm", now)));
		JsonObject out = o("mt", mt);
		for (String f : CHAT_FIELDS) {
			if (m.has(f)) out.add(f, m.get(f));
		}
		out.addProperty("tm", now);
		String json = GSON.toJson(out);
		int suid = m.get("suid").getAsInt();
		if (mt == 1013) {
			int ruid = m.has("ruid") ? m.get("ruid").getAsInt() : 0;
			if (ruid > 0 && !Backend.blocked(suid, ruid)) deliver(ruid, json);
		} else {
			int groupId = m.has("group_id") ? m.get("group_id").getAsInt() : 0;
			Backend.groupChat(groupId, json);
			for (int member : Backend.groupMembers(groupId)) {
				out.addProperty("ruid", member);
				if (member != suid) deliver(member, GSON.toJson(out));
			}
		}
	}

	@Override
	public void sessionClosed(IoSession session) {
		Integer account = (Integer) session.getAttribute(ACCOUNT);
		if (account != null) bound.remove(account, session);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		log("session " + session.getId() + ": " + cause);
	}

	/** The app writes single quotes and leaves quotes in text unescaped: a lenient read, else mt/suid alone. */
	private static JsonObject parse(String text) {
		try {
			JsonReader r = new JsonReader(new StringReader(text));
			r.setLenient(true);
			JsonElement e = JsonParser.parseReader(r);
			if (e.isJsonObject() && e.getAsJsonObject().has("mt")) return e.getAsJsonObject();
		} catch (RuntimeException e) {
			// falls through to the regex below
		}
		Matcher mt = MT.matcher(text);
		if (!mt.find()) return null;
		Matcher suid = SUID.matcher(text);
		return o("mt", Integer.parseInt(mt.group(1)), "suid", suid.find() ? Integer.parseInt(suid.group(1)) : 0);
	}

	private static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) j.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) j.addProperty((String) kv[i], (Number) v);
			else j.addProperty((String) kv[i], String.valueOf(v));
		}
		return j;
	}
}
