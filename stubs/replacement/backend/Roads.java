/*
 * Keeps road reports, their likes, flowers and comments, and users' followed road segments in
 * memory, and answers the trafficereport routes that the constructor registers with the Backend.
 * New reports go to the front of the list and take ids from a counter. Most handlers find a report
 * by id, then build their reply through view, list and page. Adding a report awards points and
 * pushes a notice to each other user with push switched on who follows that road or is within 5000
 * of it by dist. A report with flag 2 also opens a discussion group whose membership the Backend
 * holds. Followed segments match reports on city, district and street.
 */
package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static replacement.backend.Backend.*;

/** Part of the backend replacement (see Backend): road reports and broadcasts, area trafficereport/*. */
class Roads {

	static final String[] TYPES = {"", "交通事故", "异常拥堵", "交警执勤", "其他"};
	static final String[] COUNTERS = {"", "shigu", "yongdu", "zhiqin", "jianwen"};

	static class Report {
		int id, uid, flag, type, direction, groupId;
		long tm;
		double lat, lng;
		String province, city, district, street, content;
		JsonArray files;
		final Set<Integer> press = new java.util.LinkedHashSet<Integer>();
		final Map<Integer, Integer> flowers = new LinkedHashMap<Integer, Integer>();
		final List<JsonObject> discuss = new ArrayList<JsonObject>();

		String locate() {
			return city + district + street;
		}
	}

	final Backend b;
	final List<Report> reports = new CopyOnWriteArrayList<Report>();
	final List<JsonObject> favs = new CopyOnWriteArrayList<JsonObject>();
	int seq, discussSeq, favSeq;

	Roads(Backend b) {
		this.b = b;
		b.route("trafficereport/addreport", this::add);
		b.route("trafficereport/getlist", this::getlist);
		b.route("trafficereport/detail", r -> {
			Report p = find(r.i("reportid"));
			JsonObject v = p == null ? err(1, "路况不存在") : view(p, r, true);
			return p == null ? o("code", 1, "msg", "路况不存在", "msg_err", "路况不存在", "report_ld", v) : ok("report_ld", v);
		});
		b.route("trafficereport/discuss", r -> discuss(r, find(r.i("reportid")), null));
		b.route("trafficereport/discussreply", r -> {
			for (Report p : reports)
				for (JsonObject d : p.discuss)
					if (d.get("discussid").getAsInt() == r.i("discussid")) return discuss(r, p, d);
			return err(1, "评论不存在");
		});
		b.route("trafficereport/press:P", r -> {
			Report p = find(r.i("reportid"));
			if (p == null) return err(1, "路况不存在");
			if (p.press.remove(r.uid())) return ok("已取消赞");
			p.press.add(r.uid());
			return ok("点赞成功");
		});
		b.route("trafficereport/press:G", r -> {
			Report p = find(r.i("reportid"));
			return p == null ? err(1, "路况不存在") : ok("data", users(r, p.press, null));
		});
		b.route("trafficereport/tips", r -> {
			Report p = find(r.i("reportid"));
			if (p == null) return err(1, "路况不存在");
			String e = b.accounts.give(r.user, b.accounts.users.get(p.uid), r.i("score"), "路况送花");
			if (e != null) return err(1, e);
			Integer had = p.flowers.get(r.uid());
			p.flowers.put(r.uid(), (had == null ? 0 : had) + r.i("score"));
			return ok("送花成功");
		});
		b.route("trafficereport/flower", r -> {
			Report p = find(r.i("reportid"));
			return p == null ? err(1, "路况不存在") : ok("data", users(r, p.flowers.keySet(), p.flowers));
		});
		b.route("trafficereport/addfav", this::addfav);
		b.route("trafficereport/delfav", r -> {
			for (JsonObject f : favs)
				if (f.get("favid").getAsInt() == r.i("favid") && f.get("user_id").getAsInt() == r.uid()) {
					favs.remove(f);
					return ok("已取消关注");
				}
			return err(1, "关注不存在");
		});
		b.route("trafficereport/favlist", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject f : favs)
				if (f.get("user_id").getAsInt() == r.uid()) {
					JsonObject j = copy(f);
					count(j, onRoad(f, 0));
					a.add(j);
				}
			return ok("msg_ld", a);
		});
		b.route("trafficereport/getmaplist", this::maplist);
		b.route("trafficereport/getmapdisplaylist", r -> list(r, filter(r, r.i("msgtype")), false));
		b.route("trafficereport/searchroad", r -> {
			List<Report> l = new ArrayList<Report>();
			for (Report p : filter(r, 0)) if (p.locate().contains(r.s("key")) || p.content.contains(r.s("key"))) l.add(p);
			return list(r, l, false);
		});
		b.route("trafficereport/searchtooltip", this::roads);
		b.route("trafficereport/recommendroad", this::roads);
		b.route("trafficereport/complex", r -> ok("data", complex(r)));
		b.route("trafficereport/myreply", r -> {
			List<Report> l = new ArrayList<Report>();
			for (Report p : reports)
				for (JsonObject d : p.discuss)
					if (d.get("user_id").getAsInt() == r.uid()) {
						l.add(p);
						break;
					}
			return list(r, l, true);
		});
		b.route("trafficereport/relatelist", this::relatelist);
		b.route("trafficereport/publish", r -> {
			List<Report> l = new ArrayList<Report>();
			for (Report p : reports) if (p.uid == (r.i("user_id") > 0 ? r.i("user_id") : r.uid())) l.add(p);
			return list(r, l, false);
		});
		b.route("trafficereport/addgroup", r -> {
			Report p = find(r.i("reportid"));
			if (p == null || p.groupId == 0) return err(1, "讨论组不存在");
			b.members(p.groupId).add(r.uid());
			JsonObject v = view(p, r, true);
			v.add("message_ld", b.history(p.groupId));
			return ok("data", v);
		});
		b.route("trafficereport/exitgroup", r -> {
			b.members(r.i("group_id")).remove(r.uid());
			return ok();
		});
		b.route("trafficereport/groupmember", r -> ok("data", users(r, b.members(r.i("group_id")), null)));
	}

	Report find(int id) {
		for (Report p : reports) if (p.id == id) return p;
		return null;
	}

	private JsonObject add(Req r) {
		Report p = new Report();
		p.id = ++seq;
		p.uid = r.uid();
		p.flag = r.i("flag") == 2 ? 2 : 1;
		p.type = r.i("type") >= 1 && r.i("type") <= 4 ? r.i("type") : 4;
		p.lat = r.d("lat");
		p.lng = r.d("lng");
		p.province = r.s("province");
		p.city = r.s("city");
		p.district = r.s("district");
		p.street = r.s("street");
		p.content = r.s("content");
		p.direction = r.i("direction");
		p.files = b.keepFiles(r, "file_type");
		p.tm = now();
		if (p.content.isEmpty() && p.files.size() == 0) return err(1, "请输入路况内容或语音");
		if (p.flag == 2) {
			p.groupId = b.newGroup();
			b.members(p.groupId).add(p.uid);
		}
		reports.add(0, p);
		b.accounts.addPoints(r.user, 1, 2, "发布路况");
		int n = 0;
		for (Report q : reports) if (q.uid == p.uid) n++;
		for (Accounts.User u : b.accounts.users.values())
			if (u.id != p.uid && (onFav(u.id, p) || u.lat != 0 && dist(u.lat, u.lng, p.lat, p.lng) < 5000) && u.pushset.get("isopen").getAsInt() == 1)
				push(u.id, o("mt", 8001, "suid", p.uid, "msgid", p.id, "title", TYPES[p.type], "msg", p.locate() + " " + p.content));
		return ok("发布成功", "data", o("reportid", p.id, "report_num", n));
	}

	private boolean onFav(int uid, Report p) {
		for (JsonObject f : favs) if (f.get("user_id").getAsInt() == uid && onRoad(f, 0).contains(p)) return true;
		return false;
	}

	/** Reports on a followed road segment (same province, city, district and street), of one type or all (0). */
	List<Report> onRoad(JsonObject f, int type) {
		List<Report> l = new ArrayList<Report>();
		for (Report p : reports)
			if (p.street.equals(f.get("street").getAsString()) && p.city.equals(f.get("city").getAsString())
					&& p.district.equals(f.get("district").getAsString()) && (type == 0 || p.type == type)) l.add(p);
		return l;
	}

	static void count(JsonObject j, List<Report> l) {
		for (int t = 1; t <= 4; t++) j.addProperty(COUNTERS[t], 0);
		for (Report p : l) j.addProperty(COUNTERS[p.type], j.get(COUNTERS[p.type]).getAsInt() + 1);
	}

	/** Reports in the caller's city (when given) of one type or all (0). */
	private List<Report> filter(Req r, int type) {
		List<Report> l = new ArrayList<Report>();
		for (Report p : reports)
			if ((r.s("city").isEmpty() || r.s("city").equals(p.city)) && (type <= 0 || p.type == type)) l.add(p);
		return l;
	}

	private JsonObject getlist(Req r) {
		List<Report> l;
		if (r.i("type") == 3) {
			l = new ArrayList<Report>();
			for (JsonObject f : favs)
				if (f.get("user_id").getAsInt() == r.uid() && (r.i("favid") <= 0 || f.get("favid").getAsInt() == r.i("favid")))
					for (Report p : onRoad(f, r.i("msgtype"))) if (!l.contains(p)) l.add(p);
		} else {
			l = filter(r, r.i("msgtype"));
			if (r.i("type") == 1) l.sort((x, y) -> (y.press.size() + y.discuss.size()) - (x.press.size() + x.discuss.size()));
		}
		JsonObject j = list(r, l, false);
		Map<String, JsonObject> near = new LinkedHashMap<String, JsonObject>();
		for (Report p : filter(r, 0)) {
			if (r.d("lat") != 0 && dist(r.d("lat"), r.d("lng"), p.lat, p.lng) > 10000) continue;
			JsonObject n = near.get(p.locate());
			if (n == null) {
				near.put(p.locate(), n = o("locate", p.locate(), "province", p.province, "city", p.city, "district", p.district, "street", p.street));
				count(n, new ArrayList<Report>());
			}
			n.addProperty(COUNTERS[p.type], n.get(COUNTERS[p.type]).getAsInt() + 1);
		}
		JsonArray a = new JsonArray();
		for (JsonObject n : near.values()) a.add(n);
		j.add("near", a);
		return j;
	}

	/** A page of reports as both report_ld and data. */
	private JsonObject list(Req r, List<Report> l, boolean empty404) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Report p : l) rows.add(view(p, r, false));
		JsonObject j = page(r, rows, "report_ld", empty404);
		if (j.has("report_ld")) j.add("data", j.get("report_ld"));
		return j;
	}

	/** RoadStateDetails as the calling user sees it. */
	JsonObject view(Report p, Req r, boolean full) {
		Accounts.User u = b.accounts.users.get(p.uid);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(p.tm * 1000);
		int flowers = 0;
		for (int f : p.flowers.values()) flowers += f;
		JsonObject j = o("code", 0, "msg", "", "msg_err", "", "reportid", p.id, "user_id", p.uid, "flag", p.flag, "type", p.type,
				"typename", TYPES[p.type], "lat", p.lat, "lng", p.lng, "province", p.province, "city", p.city,
				"district", p.district, "street", p.street, "locate", p.locate(), "content", p.content, "direction", p.direction,
				"tm", ago(p.tm), "yy", c.get(Calendar.YEAR), "mm", c.get(Calendar.MONTH) + 1, "dd", c.get(Calendar.DAY_OF_MONTH),
				"juli", r.d("lat") == 0 ? "" : juli(dist(r.d("lat"), r.d("lng"), p.lat, p.lng)), "share_num", 0,
				"press_num", p.press.size(), "is_press", p.press.contains(r.uid()), "discuss_num", p.discuss.size(),
				"flower_num", flowers, "is_flower", p.flowers.containsKey(r.uid()), "group_id", p.groupId,
				"ismember", p.groupId > 0 && b.members(p.groupId).contains(r.uid()), "member_num", p.groupId > 0 ? b.members(p.groupId).size() : 0,
				"file_ld", p.files.deepCopy(), "userinfo", Accounts.base(u, o("gender", String.valueOf(u.gender), "tags", u.tags,
						"driver_age", u.driver_age, "model_name", u.model_name)));
		j.add("press_ld", users(r, p.press, null));
		JsonArray d = new JsonArray();
		if (full) for (JsonObject x : p.discuss) d.add(copy(x));
		j.add("discuss_ld", d);
		j.add("flower_ld", full ? users(r, p.flowers.keySet(), p.flowers) : new JsonArray());
		return j;
	}

	static String ago(long tm) {
		long s = now() - tm;
		return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : time(tm);
	}

	/** LuKuangUserInfo rows (likers, flower givers with their score, group members). */
	JsonArray users(Req r, Iterable<Integer> ids, Map<Integer, Integer> score) {
		JsonArray a = new JsonArray();
		for (int id : ids) {
			Accounts.User u = b.accounts.users.get(id);
			if (u == null) continue;
			a.add(Accounts.base(u, o("score_type", 2, "score", score == null ? 0 : score.get(id), "is_friend", r.user.favorites.contains(id),
					"gender", String.valueOf(u.gender), "tags", u.tags, "province", u.province, "city", u.city)));
		}
		return a;
	}

	private JsonObject discuss(Req r, Report p, JsonObject to) {
		if (p == null) return err(1, "路况不存在");
		if (r.s("content").isEmpty()) return err(1, "请输入评论内容");
		JsonObject d = o("discussid", ++discussSeq, "reportid", p.id, "user_id", r.uid(), "nick_name", r.user.nick_name,
				"user_pic", r.user.user_pic, "content", r.s("content"), "tm", time(now()),
				"reply_user_id", to == null ? 0 : to.get("user_id").getAsInt(), "reply_nick_name", to == null ? "" : to.get("nick_name").getAsString());
		p.discuss.add(d);
		int notify = to == null ? p.uid : to.get("user_id").getAsInt();
		if (notify != r.uid()) push(notify, o("mt", 8002, "suid", r.uid(), "msgid", p.id, "title", "与我相关", "msg", r.user.nick_name + "：" + r.s("content")));
		return ok("评论成功", "discuss_ld", copy(d));
	}

	private JsonObject relatelist(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Report p : reports)
			for (JsonObject d : p.discuss) {
				int from = d.get("user_id").getAsInt(), to = d.get("reply_user_id").getAsInt();
				boolean mine = r.i("type") == 2 ? to == r.uid() : p.uid == r.uid() && to == 0;
				if (!mine || from == r.uid()) continue;
				JsonObject j = copy(d);
				j.addProperty("fileurl", p.files.size() > 0 ? p.files.get(0).getAsJsonObject().get("fileurl").getAsString() : "");
				l.add(0, j);
			}
		return page(r, l, "discuss_ld", false);
	}

	private JsonObject addfav(Req r) {
		int n = 0;
		for (String seg : r.s("favlist").split(";")) {
			String[] f = (seg + ",,,,").split(",", -1);
			if (f[3].isEmpty()) continue;
			boolean had = false;
			for (JsonObject x : favs)
				had |= x.get("user_id").getAsInt() == r.uid() && x.get("street").getAsString().equals(f[3]) && x.get("city").getAsString().equals(f[1]);
			if (had) continue;
			favs.add(o("favid", ++favSeq, "user_id", r.uid(), "province", f[0], "city", f[1], "district", f[2], "street", f[3], "locate", f[1] + f[2] + f[3]));
			n++;
		}
		return n == 0 ? err(1, "路段已关注或为空") : ok("已关注" + n + "条路段");
	}

	private JsonObject maplist(Req r) {
		Map<String, List<Report>> by = new LinkedHashMap<String, List<Report>>();
		for (Report p : filter(r, 0)) by.computeIfAbsent(p.locate(), k -> new ArrayList<Report>()).add(p);
		JsonArray a = new JsonArray();
		for (List<Report> l : by.values()) {
			JsonObject j = o("lat", l.get(0).lat, "lng", l.get(0).lng, "locate", l.get(0).locate());
			count(j, l);
			a.add(j);
		}
		return ok("msg_ld", a);
	}

	private JsonObject complex(Req r) {
		List<Report> l = filter(r, 0);
		JsonObject j = o("province", r.s("province"), "city", r.s("city"));
		count(j, l);
		StringBuilder s = new StringBuilder(r.s("city") + "当前共有<b>" + l.size() + "</b>条路况");
		for (int t = 1; t <= 4; t++) s.append("，").append(TYPES[t]).append(j.get(COUNTERS[t]).getAsInt());
		return o("id", l.isEmpty() ? 0 : l.get(0).id, "report_time", l.isEmpty() ? "" : time(l.get(0).tm), "content", s.toString());
	}

	private JsonObject roads(Req r) {
		JsonArray a = new JsonArray();
		List<String> seen = new ArrayList<String>();
		for (Report p : filter(r, 0))
			if (!p.street.isEmpty() && !seen.contains(p.locate()) && p.locate().contains(r.s("key"))) {
				seen.add(p.locate());
				a.add(o("province", p.province, "city", p.city, "district", p.district, "street", p.street, "road_type", 1));
			}
		JsonObject c = complex(r);
		c.addProperty("content", c.get("content").getAsString().replaceAll("</?b>", ""));
		return ok("data", o("complex", c, "msg_ld", a));
	}
}
