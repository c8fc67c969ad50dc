package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static replacement.backend.Backend.*;

/**
 * Part of the backend replacement (see Backend): companion travel, trips and convoys (ctrip/*, portal/ctrip,
 * portal/travelnote) and the convoy commands that arrive over push (6001, 60021, 6003-6006).
 */
class CTrip {

	static class Trip {
		int id, uid, start_date, end_date;
		double start_lat, start_lng, dest_lat, dest_lng;
		String start_desc, dest_desc, start_loc, dest_loc, start_city, lines;
	}

	static class Group extends Trip {
		int bjoin, limit;
		String name, desc, pic = "", tags;
		final Set<Integer> pending = new LinkedHashSet<Integer>();
	}

	final Backend b;
	final Map<Integer, Trip> trips = new ConcurrentHashMap<Integer, Trip>();
	final Map<Integer, Group> groups = new ConcurrentHashMap<Integer, Group>();
	final Map<Integer, Integer> current = new ConcurrentHashMap<Integer, Integer>();
	final List<JsonObject> notes = new CopyOnWriteArrayList<JsonObject>();
	int tripSeq, noteSeq, discussSeq;

	CTrip(Backend b) {
		this.b = b;
		b.route("ctrip/join", this::join);
		b.route("ctrip/createproc", this::createproc);
		b.route("ctrip/procinfo", r -> {
			Group g = groups.get(r.i("group_id") > 0 ? r.i("group_id") : current.getOrDefault(r.uid(), 0));
			return g == null ? err(404, "没有车队") : ok("data", group(g, r.uid(), true));
		});
		b.route("ctrip/autojoin", r -> {
			Trip t = trips.get(r.uid());
			for (Group g : groups.values())
				if (t != null && g.bjoin == 1 && b.members(g.id).size() < g.limit && dist(t.dest_lat, t.dest_lng, g.dest_lat, g.dest_lng) < 20000) {
					enter(g, r.uid());
					return ok("已加入车队", "data", group(g, r.uid(), true));
				}
			return err(404, "没有合适的车队");
		});
		b.route("ctrip/locate", r -> {
			Accounts.User u = r.user;
			u.lat = r.d("lat");
			u.lng = r.d("lng");
			u.province = r.s("province");
			u.city = r.s("city");
			u.district = r.s("district");
			u.street = r.s("street");
			u.street_number = r.s("street_number");
			b.misc.seen(u);
			Group g = groups.get(current.getOrDefault(u.id, 0));
			return g == null ? ok() : ok("group_id", g.id, "group_name", g.name, "member_num", b.members(g.id).size(), "ctrip_id", trip(u.id));
		});
		b.route("ctrip/recomm", r -> {
			List<Group> gs = matching(trips.get(r.uid()));
			return ok("data", o("group_num", gs.size(), "member_num", friends(r.uid()).size()));
		});
		b.route("ctrip/recommend", r -> groupPage(r, matching(trips.get(r.uid())), false));
		b.route("ctrip/recommendmember", r -> tripPage(r, friends(r.uid())));
		b.route("ctrip/searchproc", r -> {
			List<Group> l = new ArrayList<Group>();
			for (Group g : groups.values()) if (dist(r.d("lat"), r.d("lng"), g.start_lat, g.start_lng) < 50000) l.add(g);
			return groupPage(r, l, false);
		});
		b.route("ctrip/searchmember", r -> {
			List<Trip> l = new ArrayList<Trip>();
			for (Trip t : trips.values()) if (t.uid != r.uid() && dist(r.d("lat"), r.d("lng"), t.start_lat, t.start_lng) < 50000) l.add(t);
			return tripPage(r, l);
		});
		b.route("ctrip/memberinfo", r -> {
			Trip t = trips.get(r.i("user_id"));
			Accounts.User u = b.accounts.users.get(r.i("user_id"));
			if (u == null) return err(1, "用户不存在");
			JsonObject j = friend(t != null ? t : new Trip(), u);
			Group g = groups.get(current.getOrDefault(r.uid(), 0));
			boolean asked = g != null && g.pending.contains(u.id);
			j.addProperty("msg", asked ? u.nick_name + "申请加入车队" + g.name : "");
			j.addProperty("status", asked ? "" : g != null && b.members(g.id).contains(u.id) ? "1" : "2");
			JsonArray a = new JsonArray();
			a.add(j);
			return ok("data", a, "count", g == null ? 0 : g.pending.size());
		});
		b.route("ctrip/portal", r -> {
			List<Group> l = new ArrayList<Group>();
			long now = now();
			for (Group g : groups.values()) {
				int t = r.i("type");
				if (t == 1 ? g.start_date <= now && now <= g.end_date : t == 2 ? g.start_date > now : t != 3 || b.members(g.id).size() > 1) l.add(g);
			}
			return groupPage(r, l, true);
		});
		b.route("ctrip/portalsearch", r -> {
			List<Group> l = new ArrayList<Group>();
			for (Group g : groups.values())
				if ((g.name + g.tags + g.dest_desc + g.start_desc + g.desc).contains(r.s("key"))) l.add(g);
			return groupPage(r, l, true);
		});
		b.route("portal/ctrip", r -> groupPage(r, new ArrayList<Group>(groups.values()), true));
		b.route("ctrip/nearuser", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Accounts.User u : b.accounts.users.values())
				if (u.id != r.uid() && u.lat != 0 && dist(r.d("lat"), r.d("lng"), u.lat, u.lng) < 20000) {
					Trip t = trips.get(u.id);
					l.add(friend(t == null ? new Trip() : t, u));
				}
			r.p.put("page_size", String.valueOf(r.i("limit") > 0 ? r.i("limit") : 20));
			return page(r, l, "data", false);
		});
		b.route("ctrip/addtravelnote", r -> {
			if (r.s("content").isEmpty() && r.files.isEmpty()) return err(1, "请输入内容");
			notes.add(0, o("noteid", ++noteSeq, "user_id", r.uid(), "group_id", r.i("group_id"), "content", r.s("content"),
					"lat", r.d("lat"), "lng", r.d("lng"), "locate", r.s("locate"), "tm", time(now()), "file_ld", b.keepFiles(r, "type"),
					"press", new JsonArray(), "discuss", new JsonArray()));
			return ok("发布成功");
		});
		b.route("ctrip/travelnote", r -> notePage(r, r.i("group_id")));
		b.route("portal/travelnote", r -> notePage(r, 0));
		b.route("ctrip/travelnotedetail", r -> {
			JsonObject n = note(r.i("noteid"));
			if (n == null) return err(1, "游记不存在");
			JsonArray a = new JsonArray();
			a.add(noteView(n, r));
			return ok("data", a);
		});
		b.route("ctrip/travelnotepress", r -> {
			JsonObject n = note(r.i("noteid"));
			if (n == null) return err(1, "游记不存在");
			JsonArray p = n.getAsJsonArray("press");
			if (p.contains(new com.google.gson.JsonPrimitive(r.uid()))) return err(1, "已赞过");
			p.add(r.uid());
			return ok("点赞成功");
		});
		b.route("ctrip/travelnotediscuss", r -> {
			JsonObject n = note(r.i("noteid"));
			if (n == null || r.s("content").isEmpty()) return err(1, "评论失败");
			JsonObject to = null;
			for (com.google.gson.JsonElement e : n.getAsJsonArray("discuss"))
				if (e.getAsJsonObject().get("discussid").getAsInt() == r.i("discussid")) to = e.getAsJsonObject();
			JsonObject d = o("discussid", ++discussSeq, "user_id", r.uid(), "nick_name", r.user.nick_name, "user_pic", r.user.user_pic,
					"content", r.s("content"), "tm", time(now()), "reply_user_id", to == null ? 0 : to.get("user_id").getAsInt(),
					"reply_nick_name", to == null ? "" : to.get("nick_name").getAsString());
			n.getAsJsonArray("discuss").add(d);
			return ok("评论成功", "discuss_ld", copy(d));
		});
		b.route("ctrip/travelnotediscusslist", r -> {
			JsonObject n = note(r.i("noteid"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			if (n != null) for (com.google.gson.JsonElement e : n.getAsJsonArray("discuss")) l.add(e.getAsJsonObject());
			return page(r, l, "data", false);
		});
	}

	int trip(int uid) {
		Trip t = trips.get(uid);
		return t == null ? 0 : t.id;
	}

	private void fill(Trip t, Req r) {
		t.start_lat = r.d("start_lat");
		t.start_lng = r.d("start_lng");
		t.dest_lat = r.d("dest_lat");
		t.dest_lng = r.d("dest_lng");
		t.start_city = r.s("start_city");
		t.start_loc = r.s("start_province") + r.s("start_city") + r.s("start_district") + r.s("start_street") + r.s("start_street_number");
		t.dest_loc = r.s("dest_province") + r.s("dest_city") + r.s("dest_district") + r.s("dest_street") + r.s("dest_street_number");
		t.start_desc = r.s("start_desc").isEmpty() ? t.start_loc : r.s("start_desc");
		t.dest_desc = r.s("dest_desc").isEmpty() ? t.dest_loc : r.s("dest_desc");
		t.start_date = r.i("start_date");
		t.end_date = r.i("end_date");
		t.lines = r.s("lines_data");
	}

	private JsonObject join(Req r) {
		if (r.d("dest_lat") == 0 || r.i("end_date") < r.i("start_date")) return err(1, "行程信息错误");
		Trip t = new Trip();
		fill(t, r);
		t.uid = r.uid();
		t.id = ++tripSeq;
		trips.put(t.uid, t);
		Group g = groups.get(current.getOrDefault(t.uid, 0));
		JsonObject d = o("ctrip_id", t.id, "start_desc", t.start_desc, "dest_desc", t.dest_desc);
		if (g != null) d.add("group_data", group(g, t.uid, true));
		return ok("行程已保存", "data", d);
	}

	private JsonObject createproc(Req r) {
		Group g = groups.get(r.i("group_id"));
		if (r.i("group_id") > 0) {
			if (g == null || g.uid != r.uid()) return err(1, "只有队长可以修改车队");
		} else {
			if (r.files.isEmpty()) return err(1, "请选择车队图片");
			if (groups.get(current.getOrDefault(r.uid(), 0)) != null) return err(1, "请先退出当前车队");
			if (r.d("dest_lat") == 0 || r.i("end_date") < r.i("start_date")) return err(1, "行程信息错误");
			g = new Group();
			fill(g, r);
			g.uid = r.uid();
			g.id = b.newGroup();
		}
		if (r.s("group_name").isEmpty()) return err(1, "请输入车队名称");
		g.name = r.s("group_name");
		g.desc = r.s("group_desc");
		g.tags = r.s("tags");
		g.bjoin = r.i("bjoin");
		g.limit = r.i("member_num") > 0 ? r.i("member_num") : 20;
		if (!r.files.isEmpty()) g.pic = "/img/" + b.keep(r.files.get(0));
		if (!groups.containsKey(g.id)) {
			groups.put(g.id, g);
			enter(g, g.uid);
		}
		return ok("车队已保存", "data", group(g, r.uid(), true));
	}

	private void enter(Group g, int uid) {
		Integer old = current.get(uid);
		if (old != null && old != g.id) leave(uid, old);
		b.members(g.id).add(uid);
		current.put(uid, g.id);
		g.pending.remove(uid);
	}

	private void leave(int uid, int gid) {
		b.members(gid).remove(uid);
		current.remove(uid, gid);
	}

	/** CTripGroupBean / CTripGroupItemBean / CTripUserBean fields of a convoy as uid sees it. */
	JsonObject group(Group g, int uid, boolean members) {
		Accounts.User owner = b.accounts.users.get(g.uid);
		long now = now();
		JsonObject j = o("group_id", g.id, "group_name", g.name, "group_pic", g.pic, "group_img", 0, "group_desc", g.desc,
				"user_id", g.uid, "nick_name", owner.nick_name, "user_pic", owner.user_pic, "tags", g.tags, "start_desc", g.start_desc,
				"dest_desc", g.dest_desc, "start_loc", g.start_loc, "dest_loc", g.dest_loc, "start_date", g.start_date,
				"end_date", g.end_date, "start_lat", g.start_lat, "start_lng", g.start_lng, "dest_lat", g.dest_lat, "dest_lng", g.dest_lng,
				"lat", g.start_lat, "lng", g.start_lng, "cur_lat", owner.lat, "cur_lng", owner.lng, "member_num", b.members(g.id).size(),
				"limit_num", g.limit, "bjoin", g.bjoin, "is_official", 0, "is_member", b.members(g.id).contains(uid),
				"is_join", b.members(g.id).contains(uid), "flag", g.start_date > now ? "2" : "1");
		if (members) {
			JsonArray a = new JsonArray();
			for (int id : b.members(g.id).toArray(new Integer[0])) {
				Accounts.User u = b.accounts.users.get(id);
				a.add(o("member_id", id, "user_id", id, "nick_name", u.nick_name, "user_pic", u.user_pic, "signature", u.signature,
						"tags", u.tags, "lat", u.lat, "lng", u.lng, "cur_lat", u.lat, "cur_lng", u.lng, "dest_desc", g.dest_desc));
			}
			j.add("member_ld", a);
		}
		return j;
	}

	/** The convoy the user is in, for user/simpleinfo ctrip_data. */
	JsonObject userGroup(int uid) {
		Group g = groups.get(current.getOrDefault(uid, 0));
		return g == null ? null : group(g, uid, false);
	}

	private JsonObject groupPage(Req r, List<Group> l, boolean empty404) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		l.sort((x, y) -> y.id - x.id);
		for (Group g : l) rows.add(group(g, r.uid(), false));
		return page(r, rows, "data", empty404);
	}

	private List<Group> matching(Trip t) {
		List<Group> l = new ArrayList<Group>();
		if (t != null)
			for (Group g : groups.values())
				if (dist(t.dest_lat, t.dest_lng, g.dest_lat, g.dest_lng) < 30000 && !b.members(g.id).contains(t.uid)) l.add(g);
		return l;
	}

	private List<Trip> friends(int uid) {
		Trip t = trips.get(uid);
		List<Trip> l = new ArrayList<Trip>();
		if (t != null)
			for (Trip x : trips.values())
				if (x.uid != uid && dist(t.dest_lat, t.dest_lng, x.dest_lat, x.dest_lng) < 30000) l.add(x);
		return l;
	}

	private JsonObject friend(Trip t, Accounts.User u) {
		return o("user_id", u.id, "ctrip_id", t.id, "nick_name", u.nick_name, "user_pic", u.user_pic, "signature", u.signature,
				"tags", u.tags, "start_desc", t.start_desc, "dest_desc", t.dest_desc, "start_loc", t.start_loc, "dest_loc", t.dest_loc,
				"start_date", t.start_date, "end_date", t.end_date, "lat", u.lat, "lng", u.lng, "cur_lat", u.lat, "cur_lng", u.lng);
	}

	private JsonObject tripPage(Req r, List<Trip> l) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Trip t : l) rows.add(friend(t, b.accounts.users.get(t.uid)));
		return page(r, rows, "data", false);
	}

	private JsonObject note(int id) {
		for (JsonObject n : notes) if (n.get("noteid").getAsInt() == id) return n;
		return null;
	}

	private JsonObject noteView(JsonObject n, Req r) {
		JsonObject j = copy(n);
		Accounts.User u = b.accounts.users.get(n.get("user_id").getAsInt());
		j.addProperty("nick_name", u.nick_name);
		j.addProperty("user_pic", u.user_pic);
		JsonArray press = new JsonArray();
		for (com.google.gson.JsonElement e : j.remove("press").getAsJsonArray()) {
			Accounts.User p = b.accounts.users.get(e.getAsInt());
			press.add(Accounts.base(p, o("is_friend", r.user.favorites.contains(p.id))));
		}
		j.addProperty("press_num", press.size());
		j.add("press_ld", press);
		j.addProperty("discuss_num", j.remove("discuss").getAsJsonArray().size());
		return j;
	}

	private JsonObject notePage(Req r, int gid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject n : notes) if (gid == 0 || n.get("group_id").getAsInt() == gid) l.add(noteView(n, r));
		return page(r, l, "data", true);
	}

	// ---- convoy commands over push; returns the replies for the sender, others are pushed ----

	List<JsonObject> command(int suid, int mt, JsonObject m) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		int gid = m.has("group_id") ? m.get("group_id").getAsInt() : 0;
		Group g = groups.get(gid);
		Accounts.User me = b.accounts.users.get(suid);
		if (mt == 6006) {
			trips.remove(suid);
			out.add(o("mt", 6006, "suid", suid, "msg", "0"));
			return out;
		}
		if (g == null || me == null) {
			out.add(o("mt", mt, "suid", suid, "msg", "1", "group_id", gid, "msg_err", "车队不存在"));
			return out;
		}
		Set<Integer> mem = b.members(g.id);
		if (mt == 6001) {
			if (mem.contains(suid)) out.add(o("mt", 6001, "suid", suid, "msg", "0", "group_id", g.id, "group_name", g.name, "msg_err", "已在车队中"));
			else if (mem.size() >= g.limit) out.add(o("mt", 6001, "suid", suid, "msg", "1", "group_id", g.id, "group_name", g.name, "msg_err", "车队人数已满"));
			else if (g.bjoin == 1) {
				enter(g, suid);
				out.add(o("mt", 6001, "suid", suid, "msg", "0", "group_id", g.id, "group_name", g.name, "msg_err", "已加入车队"));
			} else {
				g.pending.add(suid);
				out.add(o("mt", 6001, "suid", suid, "msg", "0", "group_id", g.id, "group_name", g.name, "msg_err", "申请已发送，等待队长审核"));
				push(g.uid, o("mt", 6002, "suid", suid, "group_id", g.id, "group_name", g.name, "msg", me.nick_name + "申请加入车队"));
			}
		} else if (mt == 60021 || mt == 6003) {
			int ruid = m.has("ruid") ? m.get("ruid").getAsInt() : 0;
			if (g.uid != suid) {
				out.add(o("mt", mt, "suid", suid, "msg", "1", "group_id", g.id, "msg_err", "只有队长可以操作"));
				return out;
			}
			if (mt == 6003) {
				leave(ruid, g.id);
				out.add(o("mt", 60031, "suid", suid, "msg", "0", "ruid", ruid, "group_id", g.id));
				push(ruid, o("mt", 6003, "suid", suid, "msg", "0", "ruid", ruid, "group_id", g.id, "msg_err", "您已被移出车队" + g.name));
				return out;
			}
			boolean accept = "0".equals(m.get("msg").getAsString()) && g.pending.contains(ruid) && mem.size() < g.limit;
			g.pending.remove(ruid);
			if (accept) enter(g, ruid);
			out.add(o("mt", 60021, "suid", suid, "msg", "0", "ruid", ruid, "group_id", g.id, "group_name", g.name));
			push(ruid, o("mt", 60021, "suid", suid, "msg", accept ? "0" : "1", "ruid", ruid, "group_id", g.id, "group_name", g.name,
					"msg_err", accept ? "您已加入车队" + g.name : "队长拒绝了您加入车队" + g.name));
		} else if (mt == 6004 && g.uid != suid) {
			leave(suid, g.id);
			out.add(o("mt", 6004, "suid", suid, "msg", "0", "group_id", g.id));
		} else if (mt == 6004 || mt == 6005) {
			if (g.uid != suid) {
				out.add(o("mt", 6005, "suid", suid, "msg", "1", "group_id", g.id, "msg_err", "只有队长可以解散车队"));
				return out;
			}
			for (int id : mem.toArray(new Integer[0])) {
				leave(id, g.id);
				JsonObject d = o("mt", 6005, "suid", suid, "msg", "0", "group_id", g.id, "msg_err", "车队" + g.name + "已解散");
				if (id == suid) out.add(d);
				else push(id, d);
			}
			groups.remove(g.id);
		}
		return out;
	}
}
