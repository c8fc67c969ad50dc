package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static replacement.backend.Backend.*;

/**
 * Part of the backend replacement (see Backend): the smaller areas - media/upload, carbrand, carlog, myshow,
 * portal/myshow, ucenter/memory, parkplace, meet, taglib, banner, business, promotion, baiduapi, system/getwz*.
 */
class Misc {

	/** Reference lists an operator would keep: brands {id, letter, name}, models per brand. */
	static final String[][] BRANDS = {{"1", "A", "奥迪"}, {"2", "B", "本田"}, {"3", "D", "大众"}, {"4", "F", "丰田"}, {"5", "J", "吉利"}};
	static final String[][] MODELS = {{"A4L", "A6L", "Q5"}, {"雅阁", "思域", "CR-V"}, {"朗逸", "速腾", "帕萨特"}, {"卡罗拉", "凯美瑞", "RAV4"}, {"帝豪", "博越"}};
	static final String[][] TAGS = {{"30", "旅行家", "商务", "摄影", "美食", "自驾", "越野"}, {"70", "路况", "保养", "维修", "保险", "违章", "驾驶技巧"}};
	static final String[][] WZ = {{"BJ", "北京", "BJ", "北京"}, {"SH", "上海", "SH", "上海"}, {"GD", "广东", "GD_SZ", "深圳"}, {"GD", "广东", "GD_GZ", "广州"}};

	static class Show {
		int id, uid;
		long tm;
		double lat, lng;
		String province, city, district, street, title, content;
		JsonArray files;
		final Set<Integer> press = new LinkedHashSet<Integer>();
		final List<JsonObject> discuss = new ArrayList<JsonObject>();
	}

	final Backend b;
	final List<Show> shows = new CopyOnWriteArrayList<Show>();
	final Map<Integer, List<JsonObject>> carlogs = new ConcurrentHashMap<Integer, List<JsonObject>>();
	final List<JsonObject> meets = new CopyOnWriteArrayList<JsonObject>();
	/** Promotions {rid, title, url, tm}; there is no admin side here that adds any. */
	final List<JsonObject> promotions = new CopyOnWriteArrayList<JsonObject>();
	int showSeq, logSeq, discussSeq;

	/** {brand name, model name} of a model id (brand * 100 + index + 1), or null. */
	static String[] model(int id) {
		int br = id / 100 - 1, m = id % 100 - 1;
		return br < 0 || br >= MODELS.length || m < 0 || m >= MODELS[br].length ? null : new String[]{BRANDS[br][2], MODELS[br][m]};
	}

	Misc(Backend b) {
		this.b = b;
		b.route("media/upload", r -> {
			JsonArray a = new JsonArray();
			for (Upload u : r.files) a.add(o("fileid", "http://" + r.host + "/v115.php/media/upload?media_id=" + b.keep(u), "filename", u.filename));
			return a.size() == 0 ? err(1, "没有文件") : ok("data", a);
		});
		b.route("carbrand/brand", r -> {
			JsonArray a = new JsonArray();
			for (String[] x : BRANDS) if (Integer.parseInt(x[0]) > r.i("max_id")) a.add(o("brand_id", Integer.parseInt(x[0]), "first_alph", x[1], "brand_name", x[2]));
			return ok("msg_ld", a, "img_url", "http://" + r.host + "/img/brand/");
		});
		b.route("carbrand/model", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			int br = r.i("brand_id");
			for (int i = 0; br >= 1 && br <= MODELS.length && i < MODELS[br - 1].length; i++)
				l.add(o("model_id", br * 100 + i + 1, "sbrand_id", br, "model_name", MODELS[br - 1][i], "sbrand_name", BRANDS[br - 1][2]));
			return page(r, l, "msg_ld", false);
		});
		b.route("carlog/post", r -> {
			if (r.s("item").isEmpty() || r.s("date").isEmpty()) return err(1, "请填写日期和项目");
			StringBuilder img = new StringBuilder();
			for (Upload u : r.files) img.append(img.length() == 0 ? "" : ",").append("/img/").append(b.keep(u));
			JsonObject j = o("logid", ++logSeq, "date", r.s("date"), "item", r.s("item"), "fee", r.s("fee"), "merchant", r.s("merchant"),
					"mileage", r.s("mileage"), "remark", r.s("remark"), "bills_img", img.toString(), "bills_img_path", "", "flag", r.i("flag"),
					"rid", logSeq, "writetime", now());
			logs(r.uid()).add(0, j);
			return ok(j.get("logid").getAsString());
		});
		b.route("carlog/getlist", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject j : logs(r.uid())) if (j.get("logid").getAsInt() > r.i("max_logid")) l.add(copy(j));
			JsonObject j = page(r, l, "msg_ld", false);
			j.addProperty("img_url", "http://" + r.host + "/img/brand/");
			return j;
		});
		b.route("carlog/del", r -> {
			for (JsonObject j : logs(r.uid()))
				if (j.get("logid").getAsInt() == r.i("logid")) {
					logs(r.uid()).remove(j);
					return ok("删除成功");
				}
			return err(1, "记录不存在");
		});
		b.route("myshow/add", this::addShow);
		b.route("myshow/getlist", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Show s : shows) if (r.s("keyword").isEmpty() || locate(s).contains(r.s("keyword"))) l.add(view(s, r));
			return page(r, l, "data", true);
		});
		b.route("portal/myshow", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Show s : shows)
				for (com.google.gson.JsonElement f : s.files) {
					JsonObject j = copy(f.getAsJsonObject());
					j.addProperty("recid", s.id);
					if (!"amr".equals(j.get("file_type").getAsString())) l.add(j);
				}
			return page(r, l, "data", true);
		});
		b.route("myshow/keywords", r -> {
			JsonArray a = new JsonArray();
			Set<String> seen = new LinkedHashSet<String>();
			for (Show s : shows) if (locate(s).contains(r.s("key")) && seen.add(locate(s))) a.add(o("keyword", locate(s)));
			return ok("data", a);
		});
		b.route("myshow/del", r -> {
			Show s = show(r.i("recid"));
			if (s == null || s.uid != r.uid()) return err(1, "只能删除自己的发布");
			shows.remove(s);
			return ok("删除成功");
		});
		b.route("myshow/press:P", r -> {
			Show s = show(r.i("recid"));
			if (s == null) return err(1, "内容不存在");
			if (s.press.remove(r.uid())) return ok("已取消赞");
			s.press.add(r.uid());
			return ok("点赞成功");
		});
		b.route("myshow/press:G", r -> {
			Show s = show(r.i("recid"));
			return s == null ? err(1, "内容不存在") : ok("data", b.roads.users(r, s.press, null));
		});
		b.route("myshow/detail", r -> {
			Show s = show(r.i("recid"));
			if (s == null) return err(1, "内容不存在");
			JsonObject j = view(s, r);
			put(j, "lat", s.lat);
			put(j, "lng", s.lng);
			j.add("press_ld", b.roads.users(r, s.press, null));
			JsonArray d = new JsonArray();
			for (JsonObject x : s.discuss) d.add(copy(x));
			j.add("discuss_ld", d);
			return ok("data", j);
		});
		b.route("myshow/discuss", r -> {
			Show s = show(r.i("recid"));
			if (s == null) return err(1, "内容不存在");
			if (r.s("content").isEmpty()) return err(1, "请输入评论内容");
			JsonObject to = null;
			for (JsonObject d : s.discuss) if (d.get("discussid").getAsInt() == r.i("replyid")) to = d;
			if (to == null && r.i("replyid") > 0) return err(1, "评论不存在");
			JsonObject d = o("discussid", ++discussSeq, "user_id", r.uid(), "floor", s.discuss.size() + 1, "nick_name", r.user.nick_name,
					"user_pic", r.user.user_pic, "tm", time(now()), "content", r.s("content"), "reply_user_id", to == null ? 0 : to.get("user_id").getAsInt());
			for (String k : new String[]{"floor", "nick_name", "user_pic", "content"}) put(d, "reply_" + k, to == null ? "" : to.get(k));
			s.discuss.add(d);
			return ok("评论成功", "data", copy(d));
		});
		b.route("ucenter/memory", this::memory);
		b.route("parkplace/vehicle", r -> {
			Accounts.User u = b.accounts.plateOwner(r.s("pn"));
			if (u == null) return o("code", 1, "msg", "该车牌尚未绑定", "msg_err", "该车牌尚未绑定", "data", o("flag", 0));
			return ok("data", o("user_id", u.id, "user_pic", u.user_pic, "nick_name", u.nick_name, "locate", u.locate(),
					"signature", u.signature, "tm", "", "flag", u.isbusy == 1 ? 2 : 1));
		});
		b.route("parkplace/round", r -> {
			int n = 0;
			for (Accounts.User u : b.accounts.users.values())
				if (u.id != r.uid() && u.lat != 0 && dist(r.d("lat"), r.d("lng"), u.lat, u.lng) < 3000) n++;
			return ok("rows_count", n, "page_count", 1, "page_cur", 1);
		});
		b.route("meet/getlist", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			Set<Integer> seen = new LinkedHashSet<Integer>();
			for (int i = meets.size() - 1; i >= 0; i--) {
				JsonObject m = meets.get(i);
				int other = other(m, r.uid());
				if (other == 0 || !seen.add(other)) continue;
				Accounts.User u = b.accounts.users.get(other);
				l.add(o("user_id", other, "nick_name", u.nick_name, "user_pic", u.user_pic, "meet_time", meets.stream().filter(x -> other(x, r.uid()) == other).count(), "locate", m.get("locate").getAsString()));
			}
			return page(r, l, "msg_ld", false);
		});
		b.route("meet/detail", r -> {
			Map<String, Integer> places = new LinkedHashMap<String, Integer>();
			for (int i = meets.size() - 1; i >= 0; i--)
				if (other(meets.get(i), r.uid()) == r.i("user_id") && r.i("user_id") > 0) places.merge(meets.get(i).get("locate").getAsString(), 1, Integer::sum);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Map.Entry<String, Integer> p : places.entrySet()) l.add(o("meet_time", p.getValue(), "locate", p.getKey()));
			return page(r, l, "msg_ld", false);
		});
		b.route("taglib/getlist", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String[] t : TAGS)
				for (int i = 1; t[0].equals(r.s("type")) && i < t.length; i++) l.add(o("tag_id", Integer.parseInt(t[0]) * 100 + i, "tag_name", t[i]));
			return page(r, l, "msg_ld", false);
		});
		b.route("banner/getlist", r -> ok("msg_ld", data().getAsJsonArray("banners")));
		b.route("business/getlist", r -> ok("msg_ld", data().getAsJsonArray("business")));
		b.route("promotion/getlist", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject j : promotions) l.add(copy(j));
			return page(r, l, "msg_ld", false);
		});
		b.route("baiduapi/local", r -> {
			// the place search: of the tag and keyword, nearest first within radius (default 5 km), 0-based pages as the app asks them
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement e : data().getAsJsonArray("places")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				double m = dist(r.d("lat"), r.d("lng"), p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
				if (!p.get("tag").getAsString().equals(r.s("tag")) || m > (r.d("radius") > 0 ? r.d("radius") : 5000)
						|| !p.get("key").getAsString().equals(r.s("keyword")) && !p.get("name").getAsString().contains(r.s("keyword"))) continue;
				p.addProperty("m", m);
				p.addProperty("juli", juli(m));
				l.add(p);
			}
			l.sort((x, y) -> Double.compare(x.get("m").getAsDouble(), y.get("m").getAsDouble()));
			int size = r.i("page_size") > 0 ? r.i("page_size") : 10, cur = r.i("page_cur");
			JsonArray a = new JsonArray();
			for (int i = cur * size; i >= 0 && i < l.size() && i < (cur + 1) * size; i++) a.add(l.get(i));
			return ok("msg_ld", a, "rows_count", l.size(), "page_count", (l.size() + size - 1) / size, "page_cur", cur);
		});
		b.route("baiduapi/geoconv", r -> {
			JsonArray a = new JsonArray();
			for (String c : r.s("coords").split(";")) {
				String[] ll = (c + ",").split(",");
				if (ll[0].trim().isEmpty()) continue;
				double lng = Double.parseDouble(ll[0].trim()), lat = Double.parseDouble(ll[1].trim());
				// the Baidu API this route forwards to: each point named from its own coordinate, as the map stand-in names places
				String[] n = com.baidu.mapapi.StandIn.names(lat, lng);
				a.add(o("lat", lat, "lng", lng, "province", n[0], "city", n[1], "district", n[2], "street", n[3], "street_number", n[4],
						"locate", n[1] + n[2] + n[3]));
			}
			return ok("msg_ld", a);
		});
		b.route("system/getwzprovince", r -> {
			JsonArray a = new JsonArray();
			Set<String> seen = new LinkedHashSet<String>();
			for (String[] w : WZ) if (seen.add(w[0])) a.add(o("province_code", w[0], "province", w[1], "recId", seen.size(), "create_date", 0, "tm", 0));
			return ok("msg_ld", a);
		});
		b.route("system/getwzcity", r -> {
			JsonArray a = new JsonArray();
			for (String[] w : WZ)
				if ((r.s("province_code").isEmpty() || w[0].equals(r.s("province_code"))) && w[3].contains(r.s("city_name").replace("市", "")))
					a.add(o("city_code", w[2], "city_name", w[3], "engine", 1, "engineno", 6, "classa", 1, "classno", 6));
			return ok("msg_ld", a);
		});
		b.route("system/getwz", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : data().getAsJsonArray("violations")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("hphm").getAsString().equalsIgnoreCase(r.s("hphm")) && c.get("engineno").getAsString().endsWith(r.s("engineno"))
						&& c.get("classno").getAsString().endsWith(r.s("classno"))) a = c.getAsJsonArray("records").deepCopy();
			}
			return ok(a.size() == 0 ? "没有违章记录" : "查询成功", "msg_ld", a);
		});
	}

	private List<JsonObject> logs(int uid) {
		return carlogs.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JsonObject>());
	}

	private Show show(int id) {
		for (Show s : shows) if (s.id == id) return s;
		return null;
	}

	static String locate(Show s) {
		return s.city + s.district + s.street;
	}

	private JsonObject addShow(Req r) {
		Show s = new Show();
		s.uid = r.uid();
		s.lat = r.d("lat");
		s.lng = r.d("lng");
		s.province = r.s("province");
		s.city = r.s("city");
		s.district = r.s("district");
		s.street = r.s("street");
		s.title = r.s("title");
		s.content = r.s("content");
		if (s.content.isEmpty() && s.title.isEmpty() && r.files.isEmpty()) return err(1, "请输入内容");
		s.files = b.keepFiles(r, "file_type");
		s.tm = now();
		s.id = ++showSeq;
		shows.add(0, s);
		b.accounts.addPoints(r.user, 1, 2, "发布晒图");
		return ok("发布成功");
	}

	private JsonObject view(Show s, Req r) {
		Accounts.User u = b.accounts.users.get(s.uid);
		return o("showmeid", s.id, "recid", s.id, "user_id", s.uid, "nick_name", u.nick_name, "user_pic", u.user_pic,
				"gender", String.valueOf(u.gender), "tm", Roads.ago(s.tm), "locate", locate(s), "title", s.title, "content", s.content,
				"juli", r.d("lat") == 0 ? "" : juli(dist(r.d("lat"), r.d("lng"), s.lat, s.lng)), "press_num", s.press.size(),
				"discuss_num", s.discuss.size(), "is_press", s.press.contains(r.uid()), "file_ld", s.files.deepCopy());
	}

	/** My posts (road reports 80, questions 70, shows 16), newest first. */
	private JsonObject memory(Req r) {
		List<Object[]> all = new ArrayList<Object[]>();
		for (Roads.Report p : b.roads.reports)
			if (p.uid == r.uid()) all.add(new Object[]{p.tm, mem(80, p.id, p.tm, Roads.TYPES[p.type], p.content, p.discuss.size(), p.press.size(), p.files, 0)});
		for (Answers.Question q : b.answers.questions)
			if (q.uid == r.uid()) all.add(new Object[]{q.tm, mem(70, q.id, q.tm, q.title, q.content, q.replies.size(), q.wish.size(), q.files, q.solved > 0 ? 1 : 0)});
		for (Show s : shows)
			if (s.uid == r.uid()) all.add(new Object[]{s.tm, mem(16, s.id, s.tm, s.title, s.content, s.discuss.size(), s.press.size(), s.files, 0)});
		all.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Object[] x : all) l.add((JsonObject) x[1]);
		return page(r, l, "data", false);
	}

	private static JsonObject mem(int type, int id, long tm, String title, String content, int discuss, int press, JsonArray files, int solved) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(tm * 1000);
		JsonArray f = new JsonArray();
		for (com.google.gson.JsonElement e : files) {
			JsonObject j = e.getAsJsonObject();
			f.add(o("type", j.has("type") ? j.get("type") : j.get("file_type"), "fileurl", j.get("fileurl"), "size", j.get("size")));
		}
		return o("dataid", id, "datatype", type, "title", title, "content", content, "tm", time(tm), "yy", c.get(Calendar.YEAR),
				"mm", c.get(Calendar.MONTH) + 1, "dd", c.get(Calendar.DAY_OF_MONTH), "discuss_num", discuss, "display_num", 0,
				"press_num", press, "is_solve", solved, "file_ld", f);
	}

	private static int other(JsonObject m, int uid) {
		int a = m.get("a").getAsInt(), c = m.get("b").getAsInt();
		return a == uid ? c : c == uid ? a : 0;
	}

	/** A position report: every user seen within 500 m in the last 10 minutes is met (once per 30 minutes). */
	void seen(Accounts.User u) {
		long now = now();
		for (Accounts.User o : b.accounts.users.values()) {
			if (o == u || o.lat == 0 || now - o.seenAt > 600 || dist(u.lat, u.lng, o.lat, o.lng) > 500) continue;
			boolean recent = false;
			for (JsonObject m : meets) recent |= other(m, u.id) == o.id && now - m.get("meet_time").getAsLong() < 1800;
			if (!recent) meets.add(o("a", u.id, "b", o.id, "meet_time", now, "locate", u.locate()));
		}
		u.seenAt = now;
	}
}
