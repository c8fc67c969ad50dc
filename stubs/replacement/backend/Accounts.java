package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static replacement.backend.Backend.*;

/**
 * Part of the backend replacement (see Backend): accounts, SMS codes, tokens, profile and points;
 * areas system/*, user/*, ucenter/*, tips/*, contactus/*.
 */
class Accounts {

	static final Set<String> OPEN = new HashSet<String>(Arrays.asList("system/dologin", "system/register108",
			"system/sendcode", "system/verifymobile", "system/validatemobile", "system/forgetpwd108", "system/config"));

	static class User {
		int id, gender = 1, identity = 1, ptype, isbusy, model_id, points, flower, medal;
		String mn, pwd, pn = "", pncolor = "", nick_name, user_pic = "", signature = "", tags = "", email = "",
				driver_age = "", model_name = "", invite_code;
		double lat, lng;
		String province = "", city = "", district = "", street = "", street_number = "";
		final Set<Integer> favorites = new LinkedHashSet<Integer>(), black = new LinkedHashSet<Integer>();
		final List<JsonObject> pointlog = new ArrayList<JsonObject>();
		JsonObject pushset = o("isopen", 1, "reportfav", 1, "reportnear", 1, "report_am", "07:00-09:00", "report_pm", "17:00-19:00");
		long seenAt;

		String locate() {
			return city + district + street;
		}
	}

	final Backend b;
	final Map<Integer, User> users = new ConcurrentHashMap<Integer, User>();
	final Map<String, User> byMn = new ConcurrentHashMap<String, User>();
	final Map<String, User> tokens = new ConcurrentHashMap<String, User>();
	final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>(), peaches = new ArrayList<JsonObject>(),
			calls = new ArrayList<JsonObject>();
	final Random rnd = new Random();
	int seq = 10000;

	Accounts(Backend b) {
		this.b = b;
		b.route("system/sendcode", this::sendcode);
		b.route("system/verifymobile", r -> byMn.containsKey(r.s("mn")) ? err(1, "该手机号已注册") : ok("该手机号未注册"));
		b.route("system/validatemobile", r -> codeOk(r.s("mn"), r.s("msg")) ? ok() : err(1, "验证码错误"));
		b.route("system/register108", this::register);
		b.route("system/dologin", this::login);
		b.route("system/validetoken", r -> ok("suid", r.uid(), "tm", now(), "configdata", configdata()));
		b.route("system/forgetpwd108", this::forget);
		b.route("system/changepwd", this::changepwd);
		b.route("system/count", r -> ok(String.valueOf(users.size())));
		b.route("system/notify", r -> ok("欢迎使用，共有" + users.size() + "位车友"));
		// A fixed failure whose message tells the client to use its local configuration.
		b.route("system/config", r -> err(1, "使用本地配置"));
		b.route("system/checkversion", this::checkversion);
		b.route("system/changemodel", this::changemodel);
		b.route("user/simpleinfo", this::simpleinfo);
		b.route("user/info", r -> {
			User u = users.get(r.i("user_id") > 0 ? r.i("user_id") : r.uid());
			return u == null ? err(1, "用户不存在") : base(u, ok("pwd", "", "gender", String.valueOf(u.gender),
					"driver_age", u.driver_age, "model_name", u.model_name, "tags", u.tags));
		});
		b.route("user/callvehicle", this::callvehicle);
		b.route("user/callhistory", this::callhistory);
		b.route("ucenter/icon", this::icon);
		b.route("ucenter/info", this::info);
		b.route("ucenter/mobile", this::mobile);
		b.route("ucenter/isbusy", r -> {
			r.user.isbusy = r.i("isbusy");
			return ok(r.user.isbusy == 1 ? "已开启免打扰" : "已关闭免打扰");
		});
		b.route("ucenter/carno", this::carno);
		b.route("ucenter/identity", r -> {
			r.user.identity = r.i("identity") == 2 ? 2 : 1;
			return ok();
		});
		b.route("ucenter/applyvehicle", r -> {
			if (r.user.pn.isEmpty()) return err(1, "请先绑定车牌");
			peaches.add(o("user_id", r.uid(), "pn", r.user.pn, "reason", "applyvehicle", "tm", now()));
			return ok("申请已提交，请等待审核");
		});
		b.route("ucenter/favorites:P", r -> mark(r, r.user.favorites, true, "收藏成功"));
		b.route("ucenter/favorites:G", r -> mark(r, r.user.favorites, false, "已取消收藏"));
		b.route("ucenter/userblack:P", r -> mark(r, r.user.black, true, "已加入黑名单"));
		b.route("ucenter/userblack:G", r -> mark(r, r.user.black, false, "已移出黑名单"));
		b.route("ucenter/favoritelist", r -> page(r, inList(r.user.favorites, true), "msg_ld", false));
		b.route("ucenter/userblacklist", r -> page(r, inList(r.user.black, false), "msg_ld", false));
		b.route("ucenter/pointinfo", r -> ok("medal", r.user.medal, "flower", r.user.flower, "points", r.user.points));
		b.route("ucenter/pointlist", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int i = r.user.pointlog.size() - 1; i >= 0; i--) {
				JsonObject p = r.user.pointlog.get(i);
				if (r.i("type") <= 0 || p.get("score_type").getAsString().equals(r.s("type"))) l.add(p);
			}
			return page(r, l, "msg_ld", false);
		});
		b.route("ucenter/infoverify", this::peach);
		b.route("ucenter/push:P", r -> {
			r.user.pushset = o("isopen", r.i("isopen"), "reportfav", r.i("reportfav"), "reportnear", r.i("reportnear"),
					"report_am", r.s("report_am"), "report_pm", r.s("report_pm"));
			return ok();
		});
		b.route("ucenter/push:G", r -> ok("data", copy(r.user.pushset)));
		b.route("tips/tips", r -> {
			User to = users.get(r.i("user_id"));
			if (to == null) return err(1, "用户不存在");
			String e = give(r.user, to, r.i("score"), "打赏");
			return e == null ? ok("打赏成功") : err(1, e);
		});
		b.route("tips/exchang", this::exchange);
		b.route("contactus/advise", r -> {
			if (r.s("content").isEmpty()) return err(1, "请填写内容");
			feedback.add(o("user_id", r.uid(), "flag", r.i("flag"), "content", r.s("content"), "contact", r.s("contact"), "tm", now()));
			return ok("感谢您的反馈");
		});
		b.route("contactus/peach", this::peach);
	}

	User byToken(String t) {
		return t == null ? null : tokens.get(t);
	}

	static JsonObject configdata() {
		return o("server", System.getProperty("soj.cim.host", "127.0.0.1"), "port", Integer.getInteger("soj.cim.port", 0));
	}

	private boolean codeOk(String mn, String code) {
		return !code.isEmpty() && code.equals(codes.get(mn));
	}

	private JsonObject sendcode(Req r) {
		String mn = r.s("mn");
		if (!mn.matches("1\\d{10}")) return err(1, "手机号格式错误");
		if (r.i("type") == 1 && byMn.containsKey(mn)) return err(2, "该手机号已注册");
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(mn, code);
		// The code is only logged, never texted, though the reply says it was sent.
		log("SMS to " + mn + ": 验证码 " + code);
		return ok("验证码已发送");
	}

	private JsonObject register(Req r) {
		String mn = r.s("mn"), pn = r.s("pn");
		if (!mn.matches("1\\d{10}") || r.s("msg").isEmpty()) return err(1, "手机号或密码错误");
		if (byMn.containsKey(mn)) return err(3, "该手机号已注册");
		if (!codeOk(mn, r.s("rnd"))) return err(6, "验证码错误");
		User ref = byMn.get(r.s("rmn")), inviter = null;
		for (User i : users.values()) if (r.s("invite_code").equalsIgnoreCase(i.invite_code)) ref = inviter = i;
		if (!r.s("invite_code").isEmpty() && inviter == null) return err(1, "邀请码不存在");
		User owner = plateOwner(pn);
		User u = new User();
		u.id = ++seq;
		u.mn = mn;
		u.pwd = r.s("msg");
		u.nick_name = "车友" + mn.substring(7);
		u.identity = r.i("identity") == 2 ? 2 : 1;
		u.invite_code = String.format("%06d", u.id);
		u.pncolor = r.s("pncolor");
		u.ptype = r.i("ptype");
		if (owner == null) u.pn = pn;
		codes.remove(mn);
		users.put(u.id, u);
		byMn.put(mn, u);
		addPoints(u, 1, 20, "注册奖励");
		if (ref != null) addPoints(ref, 1, 10, "邀请注册");
		log("registered " + u.id + " " + mn);
		if (owner != null) {
			JsonObject j = err(4, "车牌" + pn + "已被其他用户绑定，可申诉");
			j.addProperty("suid", u.id);
			return j;
		}
		return ok("注册成功", "suid", u.id, "msg_ld", "");
	}

	User plateOwner(String pn) {
		if (pn.isEmpty()) return null;
		for (User u : users.values()) if (pn.equalsIgnoreCase(u.pn)) return u;
		return null;
	}

	private JsonObject login(Req r) {
		User u = byMn.get(r.s("mn"));
		if (u == null) return o("code", 1, "msg", "2", "msg_err", "用户不存在");
		if (!u.pwd.equalsIgnoreCase(r.s("msg"))) return o("code", 1, "msg", "1", "msg_err", "密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.values().removeIf(t -> t == u);
		tokens.put(token, u);
		return ok("登录成功", "suid", u.id, "mn", u.mn, "pn", u.pn, "authkey", token, "nick_name", u.nick_name,
				"user_pic", u.user_pic, "signature", u.signature, "tags", u.tags, "gender", u.gender, "email", u.email,
				"vcolor", u.pncolor, "driver_type", u.ptype, "driver_age", u.driver_age, "model_name", u.model_name,
				"is_verify", 0, "identity", u.identity, "tm", now(), "invite_code", u.invite_code, "configdata", configdata());
	}

	/** The release the operators entered (data.json "release"), offered when newer than softvs; its apk is served under /img/. */
	private JsonObject checkversion(Req r) {
		JsonObject rel = data().getAsJsonObject("release");
		if (rel == null || rel.get("version_no").getAsInt() <= r.i("softvs")) return err(404, "已是最新版本");
		String apk = "soj" + rel.get("version_no").getAsString() + ".apk";
		b.media.put(apk, rel.get("apk").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return ok(rel.get("title").getAsString(), "version_no", rel.get("version_no").getAsString(),
				"comment", rel.get("comment").getAsString(), "url", "http://" + r.host + "/img/" + apk);
	}

	private JsonObject forget(Req r) {
		User u = byMn.get(r.s("mn"));
		if (u == null) return err(1, "该手机号未注册");
		if (!codeOk(r.s("mn"), r.s("rnd"))) return err(1, "验证码错误");
		if (r.s("newpwd").isEmpty()) return err(1, "密码不能为空");
		u.pwd = r.s("newpwd");
		codes.remove(u.mn);
		return ok("密码已重置");
	}

	private JsonObject changepwd(Req r) {
		if (!r.user.pwd.equalsIgnoreCase(r.s("oldpwd"))) return err(1, "原密码错误");
		if (r.s("newpwd").isEmpty()) return err(1, "密码不能为空");
		r.user.pwd = r.s("newpwd");
		return ok("密码已修改");
	}

	private JsonObject changemodel(Req r) {
		String[] m = Misc.model(r.i("model_id"));
		if (m == null) return err(1, "车型不存在");
		r.user.model_id = r.i("model_id");
		r.user.model_name = m[0] + " " + m[1];
		return ok();
	}

	/** The UserBaseInfo part of a user. */
	static JsonObject base(User u, JsonObject j) {
		put(j, "suid", u.id);
		put(j, "user_id", u.id);
		put(j, "nick_name", u.nick_name);
		put(j, "user_pic", u.user_pic);
		put(j, "signature", u.signature);
		return j;
	}

	private JsonObject simpleinfo(Req r) {
		User u = users.get(r.i("user_id"));
		if (u == null) return err(1, "用户不存在");
		JsonObject j = base(u, ok("mn", u.mn, "gender", String.valueOf(u.gender), "driver_age", u.driver_age, "email", u.email,
				"tags", u.tags, "medal", u.medal, "flower", u.flower, "points", u.points,
				"isblack", r.user.black.contains(u.id), "isfavorite", r.user.favorites.contains(u.id)));
		JsonObject g = b.ctrip.userGroup(u.id);
		if (g != null) j.add("ctrip_data", g);
		return j;
	}

	private JsonObject callvehicle(Req r) {
		User to = plateOwner(r.s("pn"));
		if (to == null) return err(1, "该车牌未绑定用户");
		if (to.isbusy == 1) return err(1, "车主设置了免打扰");
		if (to.black.contains(r.uid())) return err(1, "对方拒绝了您的呼叫");
		calls.add(o("from", r.uid(), "to", to.id, "tm", now()));
		push(to.id, o("mt", 9001, "suid", r.uid(), "title", "挪车提醒", "msg", r.user.nick_name + "呼叫您的车辆" + to.pn, "tm", now(), "mct", "text"));
		return ok("已通知车主");
	}

	private JsonObject callhistory(Req r) {
		JsonArray a = new JsonArray();
		for (int i = calls.size() - 1; i >= 0; i--) {
			JsonObject c = calls.get(i);
			int from = c.get("from").getAsInt(), to = c.get("to").getAsInt();
			if (from != r.uid() && to != r.uid()) continue;
			User o = users.get(from == r.uid() ? to : from);
			a.add(o("user_id", o.id, "user_pic", o.user_pic, "nick_name", o.nick_name, "locate", o.locate(),
					"signature", o.signature, "tm", time(c.get("tm").getAsLong()), "flag", from == r.uid() ? 1 : 2));
		}
		return a.size() == 0 ? err(404, "没有记录") : ok("data", a);
	}

	private JsonObject icon(Req r) {
		if (r.files.isEmpty()) return err(1, "请选择图片");
		r.user.user_pic = "/img/" + b.keep(r.files.get(0));
		return base(r.user, ok());
	}

	private JsonObject info(Req r) {
		User u = r.user;
		if (!r.s("nick_name").isEmpty()) u.nick_name = r.s("nick_name");
		if (!r.s("signature").isEmpty()) u.signature = r.s("signature");
		if (!r.s("driver_age").isEmpty()) u.driver_age = r.s("driver_age");
		if (!r.s("tags").isEmpty()) u.tags = r.s("tags");
		if (!r.s("email").isEmpty()) u.email = r.s("email");
		if (r.i("gender") == 1 || r.i("gender") == 2) u.gender = r.i("gender");
		return ok("修改成功");
	}

	private JsonObject mobile(Req r) {
		String mn = r.s("mn");
		if (r.user.mn.equals(mn)) return ok("手机号已修改");
		if (!r.user.mn.equals(r.s("oldmn")) && !r.s("oldmn").isEmpty()) return err(1, "原手机号错误");
		if (byMn.containsKey(mn)) return err(1, "该手机号已注册");
		if (!codeOk(mn, r.s("rnd"))) return err(1, "验证码错误");
		byMn.remove(r.user.mn);
		r.user.mn = mn;
		byMn.put(mn, r.user);
		codes.remove(mn);
		return ok("手机号已修改");
	}

	private JsonObject carno(Req r) {
		String pn = r.s("pn");
		if (pn.length() < 7) return err(1, "车牌号格式错误");
		User o = plateOwner(pn);
		if (o != null && o != r.user) return err(2, "该车牌已被其他用户绑定");
		r.user.pn = pn;
		r.user.pncolor = r.s("pncolor");
		r.user.ptype = r.i("ptype");
		return ok("车牌绑定成功");
	}

	private JsonObject mark(Req r, Set<Integer> set, boolean add, String msg) {
		if (r.i("user_id") == r.uid()) return err(1, "不能对自己操作");
		if (!users.containsKey(r.i("user_id"))) return err(1, "用户不存在");
		if (add) set.add(r.i("user_id"));
		else set.remove(r.i("user_id"));
		return ok(msg);
	}

	private List<JsonObject> inList(Set<Integer> ids, boolean rid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (int id : ids) {
			User u = users.get(id);
			JsonObject j = o("suid", id, "suname", u.nick_name, "suicon", u.user_pic, "signature", u.signature, "tm", "");
			if (rid) j.addProperty("rid", id);
			l.add(0, j);
		}
		return l;
	}

	private JsonObject peach(Req r) {
		JsonArray f = b.keepFiles(r, "type");
		String no = "JB" + now() + peaches.size();
		JsonObject p = o("case_no", no, "user_id", r.uid(), "files", f);
		for (Map.Entry<String, String> e : r.p.entrySet()) if (!e.getKey().equals("access_token")) p.addProperty(e.getKey(), e.getValue());
		peaches.add(p);
		return ok("举报已提交", "case_no", no);
	}

	private JsonObject exchange(Req r) {
		int from = r.i("fromtype"), to = r.i("totype"), score = r.i("score");
		int mul = from == 1 ? 10 : 50;
		if (score < mul || to != from + 1 || from < 1 || from > 2) return err(1, "兑换数量错误");
		User u = r.user;
		if ((from == 1 ? u.points : u.flower) < score) return err(1, from == 1 ? "积分不足" : "鲜花不足");
		addPoints(u, from, -score, "兑换");
		addPoints(u, to, score / mul, "兑换");
		return ok("兑换成功");
	}

	/** Adds score (may be negative) to points (1), flowers (2) or medals (3), with a record. */
	void addPoints(User u, int type, int score, String event) {
		if (type == 1) u.points += score;
		else if (type == 2) u.flower += score;
		else u.medal += score;
		u.pointlog.add(o("rid", u.pointlog.size() + 1, "event", event, "prefix", score < 0 ? "-" : "+",
				"score", String.valueOf(Math.abs(score)), "tm", time(now()), "module", event, "score_type", String.valueOf(type)));
	}

	/** Moves flowers (or, lacking them, points) from one user to another; returns an error text or null. */
	String give(User from, User to, int score, String event) {
		if (score <= 0) return "数量错误";
		if (from == to) return "不能打赏自己";
		if (from.flower >= score) addPoints(from, 2, -score, event);
		else if (from.points >= score * 10) addPoints(from, 1, -score * 10, event);
		else return "鲜花不足";
		addPoints(to, 2, score, event);
		return null;
	}
}
