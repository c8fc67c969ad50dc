package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static replacement.backend.Backend.*;

/**
 * Part of the backend replacement (see Backend): chat groups, autogroup/* (online "YHJS" rooms type 1, password
 * groups 2, same-car-model groups 3, own groups 9) and their commands over push (1012, 3001-3008, 3012, 3013).
 */
class Groups {

	static final int ROOM_SIZE = 50;

	static class Group {
		int id, type, owner, model;
		long created;
		String name, icon = "", tags = "", pwd = "";
	}

	final Backend b;
	final Map<Integer, Group> groups = new ConcurrentHashMap<Integer, Group>();

	Groups(Backend b) {
		this.b = b;
		b.route("autogroup/getlist", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			int type = r.i("group_type") > 0 ? r.i("group_type") : r.i("type");
			for (Group g : groups.values()) if (g.type == type && b.members(g.id).contains(r.uid())) l.add(info2(g, r.uid()));
			return page(r, l, "msg_ld", true);
		});
		b.route("autogroup/info", r -> {
			Group g = groups.get(r.i("group_id"));
			return g == null ? err(1, "群不存在") : merge(ok(), info2(g, r.uid()));
		});
		b.route("autogroup/search", r -> {
			JsonArray a = new JsonArray();
			for (Group g : groups.values())
				if (g.type == 9 && (r.s("key").isEmpty() || Answers.overlap(r.s("key"), g.tags)) && g.name.contains(r.s("name"))) a.add(info(g, r.uid()));
			return ok("msg_ld", a);
		});
		b.route("autogroup/getmemberlist", r -> {
			JsonArray a = new JsonArray();
			for (int id : b.members(r.i("group_id")).toArray(new Integer[0])) {
				Accounts.User u = b.accounts.users.get(id);
				if (r.i("type") == 0 && id == r.uid()) continue;
				a.add(o("user_id", id, "tag", u.tags, "nick_name", u.nick_name, "user_pic", u.user_pic));
			}
			return ok("msg_ld", a);
		});
		b.route("autogroup/addtmpgroup", r -> room(r.uid(), false, 0));
		b.route("autogroup/changegroup", r -> room(r.uid(), true, 0));
		b.route("autogroup/exitgroup", r -> {
			Group g = groups.get(r.i("group_id"));
			if (g == null) return err(1, "群不存在");
			leave(g, r.uid());
			return ok("data", o("group_id", g.id, "group_name", g.name, "member_num", b.members(g.id).size(), "msg_ld", new JsonArray()));
		});
		b.route("autogroup/portal", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			List<Integer> seen = new ArrayList<Integer>();
			for (Group g : groups.values()) {
				if (g.type != 1) continue;
				JsonArray h = b.history(g.id);
				for (int i = h.size() - 1; i >= 0 && l.size() < 11; i--) {
					JsonObject c = h.get(i).getAsJsonObject();
					int uid = c.has("suid") ? c.get("suid").getAsInt() : 0;
					Accounts.User u = b.accounts.users.get(uid);
					if (u == null || seen.contains(uid)) continue;
					seen.add(uid);
					l.add(o("dataid", g.id, "user_id", uid, "nick_name", u.nick_name, "user_pic", u.user_pic,
							"content", c.has("msg") ? c.get("msg").getAsString() : "", "tm", c.has("tm") ? Roads.ago(c.get("tm").getAsLong()) : "", "type", 30));
				}
			}
			return page(r, l, "data", false);
		});
		b.route("autogroup/addgroup", r -> {
			Group g = groups.get(r.i("group_id"));
			if (g == null) return err(1, "群不存在");
			if (r.p.containsKey("group_type")) join(g, r.uid());
			else leave(g, r.uid());
			return ok();
		});
	}

	static JsonObject merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, com.google.gson.JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
		return into;
	}

	/** GroupInfo2 fields: ismy 1 created, 2 joined; expaire_date a day after creation (the app lists password groups until then). */
	JsonObject info2(Group g, int uid) {
		return o("group_id", g.id, "group_name", g.name, "group_icon", g.icon, "group_type", g.type, "tags", g.tags,
				"ismember", b.members(g.id).contains(uid), "is_valide", 1, "user_id", g.owner, "own_id", g.owner, "ismy", g.owner == uid ? 1 : 2,
				"expaire_date", g.created + 24 * 3600, "create_date", g.created, "writetime", g.created, "member_num", b.members(g.id).size());
	}

	/** GroupInfo fields. */
	JsonObject info(Group g, int uid) {
		return o("group_id", g.id, "group_name", g.name, "group_icon", g.icon, "group_type", g.type, "type", g.type, "tags", g.tags,
				"ismember", b.members(g.id).contains(uid), "is_valide", 1, "user_id", g.owner, "expaire_date", 0,
				"member_num", b.members(g.id).size(), "online_num", b.members(g.id).size(), "new_qty", 0, "new_msg", "", "mct", "text");
	}

	private Group create(int type, int owner, String name) {
		Group g = new Group();
		g.id = b.newGroup();
		g.type = type;
		g.owner = owner;
		g.name = name;
		g.created = now();
		groups.put(g.id, g);
		return g;
	}

	private void join(Group g, int uid) {
		if (!b.members(g.id).add(uid)) return;
		JsonObject u = userCard(uid);
		for (int id : b.members(g.id).toArray(new Integer[0]))
			if (id != uid) push(id, merge(o("mt", 3016, "suid", uid, "group_id", g.id, "type", 1, "msg", u.get("suname").getAsString() + "加入了群"), u));
	}

	private void leave(Group g, int uid) {
		if (!b.members(g.id).remove(uid)) return;
		JsonObject u = userCard(uid);
		for (int id : b.members(g.id).toArray(new Integer[0]))
			push(id, merge(o("mt", 3016, "suid", uid, "group_id", g.id, "type", 2, "msg", u.get("suname").getAsString() + "离开了群"), u));
	}

	/** Joins the online room with space (switch: another one than the current), as YHJSGroupJson. */
	private JsonObject room(int uid, boolean change, int mt) {
		Group cur = null, to = null;
		for (Group g : groups.values()) if (g.type == 1 && b.members(g.id).contains(uid)) cur = g;
		if (cur != null && !change) to = cur;
		for (Group g : groups.values())
			if (to == null && g.type == 1 && g != cur && b.members(g.id).size() < ROOM_SIZE) to = g;
		if (to == null) to = create(1, 0, "车友聊天室" + (groups.size() + 1));
		if (cur != null && cur != to) leave(cur, uid);
		join(to, uid);
		if (mt > 0) return o("mt", mt, "suid", uid, "msg", "0", "group_id", to.id, "group_name", to.name, "group_type", 1, "member_num", b.members(to.id).size());
		return ok("data", o("group_id", to.id, "group_name", to.name, "member_num", b.members(to.id).size(), "msg_ld", b.history(to.id)));
	}

	// ---- commands over push; returns the replies for the sender ----

	List<JsonObject> command(int suid, int mt, JsonObject m) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		Accounts.User u = b.accounts.users.get(suid);
		String msg = m.has("msg") ? m.get("msg").getAsString() : "";
		Group g = m.has("group_id") ? groups.get(m.get("group_id").getAsInt()) : null;
		if (u == null) return out;
		if (mt == 3001 || mt == 3002) out.add(room(suid, mt == 3002, mt));
		else if (mt == 1012) {
			String[] model = Misc.model(Integer.parseInt("0" + msg.replaceAll("\\D", "")));
			if (model != null) {
				u.model_id = Integer.parseInt(msg.replaceAll("\\D", ""));
				u.model_name = model[0] + " " + model[1];
			}
			out.add(o("mt", 1012, "suid", suid, "msg", model == null ? "1" : "0", "msg_err", model == null ? "车型不存在" : ""));
		} else if (mt == 3003) {
			if (g != null) leave(g, suid);
			out.add(o("mt", 3003, "suid", suid, "msg", "0", "group_id", g == null ? 0 : g.id));
		} else if (mt == 3004 || mt == 3005) {
			Group found = null;
			for (Group x : groups.values()) if (x.type == 2 && x.pwd.equals(msg)) found = x;
			if (msg.isEmpty() || (mt == 3004) == (found != null)) {
				out.add(o("mt", mt, "suid", suid, "msg", "1", "msg_err", mt == 3004 ? "该口令已被使用" : "口令不存在"));
				return out;
			}
			if (found == null) {
				found = create(2, suid, m.has("group_name") && !m.get("group_name").getAsString().isEmpty() ? m.get("group_name").getAsString() : "私密群" + msg);
				found.pwd = msg;
			}
			join(found, suid);
			out.add(merge(o("mt", mt, "suid", suid, "msg", "0"), info(found, suid)));
		} else if (mt == 3007 || mt == 3008) {
			if (u.model_id == 0) {
				out.add(o("mt", mt, "suid", suid, "msg", "请先选择车型", "msg_err", "请先选择车型", "group_id", 0));
				return out;
			}
			Group same = null;
			for (Group x : groups.values()) if (x.type == 3 && x.model == u.model_id) same = x;
			if (same == null) {
				same = create(3, 0, u.model_name + "车友群");
				same.model = u.model_id;
			}
			for (Group x : groups.values()) if (x.type == 3 && x != same) leave(x, suid);
			join(same, suid);
			out.add(merge(o("mt", mt, "suid", suid, "msg", "0"), info2(same, suid)));
		} else if (mt == 3012) {
			if (msg.isEmpty()) {
				out.add(o("mt", 3012, "suid", suid, "msg", "1", "msg_err", "请输入群名称"));
				return out;
			}
			Group n = create(9, suid, msg);
			n.tags = m.has("tags") ? m.get("tags").getAsString() : "";
			n.icon = m.has("group_icon") ? m.get("group_icon").getAsString() : "";
			join(n, suid);
			out.add(merge(o("mt", 3012, "suid", suid, "msg", "0"), info(n, suid)));
		} else if (mt == 3013 || mt == 3014) {
			int ruid = m.has("ruid") ? m.get("ruid").getAsInt() : 0;
			if (g == null || mt == 3014 && g.owner != suid) out.add(o("mt", mt, "suid", suid, "msg", "1", "msg_err", "操作失败"));
			else {
				if (mt == 3013) join(g, suid);
				else leave(g, ruid);
				out.add(merge(o("mt", mt, "suid", suid, "msg", "0"), info(g, suid)));
			}
		}
		return out;
	}

}
