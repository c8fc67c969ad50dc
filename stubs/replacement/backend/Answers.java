package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static replacement.backend.Backend.*;

/** Part of the backend replacement (see Backend): riders' questions and answers, answer/* and portal/answer. */
class Answers {

	static class Question {
		int id, uid, tipstype, tipsnum, solved, views;
		long tm;
		String province, city, title, content, tags, enddate;
		JsonArray files;
		final Set<Integer> wish = new LinkedHashSet<Integer>();
		final List<JsonObject> replies = new CopyOnWriteArrayList<JsonObject>();
	}

	final Backend b;
	final List<Question> questions = new CopyOnWriteArrayList<Question>();
	final Map<Integer, String> tags = new HashMap<Integer, String>();
	int seq, discussSeq;

	Answers(Backend b) {
		this.b = b;
		b.route("answer/addquestion", this::add);
		b.route("answer/getlist", r -> {
			List<Question> l = new ArrayList<Question>();
			String mine = tags.containsKey(r.uid()) ? tags.get(r.uid()) : r.user.tags;
			for (Question q : questions)
				if (r.i("type") == 3 ? q.wish.contains(r.uid()) : r.i("type") != 2 || mine.isEmpty() || overlap(mine, q.tags)) l.add(q);
			return list(r, l, true);
		});
		b.route("portal/answer", r -> {
			List<Question> l = new ArrayList<Question>(questions);
			l.sort((x, y) -> y.replies.size() + y.wish.size() - x.replies.size() - x.wish.size());
			return list(r, l.subList(0, Math.min(l.size(), 5)), true);
		});
		b.route("answer/detail", r -> {
			Question q = find(r);
			if (q == null) return err(1, "问题不存在");
			q.views++;
			JsonArray a = new JsonArray();
			a.add(view(q, r));
			return ok("data", a);
		});
		b.route("answer/replylist", r -> {
			Question q = find(r);
			return q == null ? err(1, "问题不存在") : page(r, q.replies, "data", true);
		});
		b.route("answer/reply", this::reply);
		b.route("answer/solve", this::solve);
		b.route("answer/wish:P", r -> wish(r, true));
		b.route("answer/wish:G", r -> wish(r, false));
		b.route("answer/tags:P", r -> {
			tags.put(r.uid(), r.s("tags"));
			return ok("保存成功");
		});
		b.route("answer/tags:G", r -> ok("data", tags.containsKey(r.uid()) ? tags.get(r.uid()) : ""));
		b.route("answer/myreply", r -> {
			List<Question> l = new ArrayList<Question>();
			for (Question q : questions)
				for (JsonObject d : q.replies)
					if (d.get("user_id").getAsInt() == r.uid()) {
						l.add(q);
						break;
					}
			return list(r, l, true);
		});
		b.route("answer/relatelist", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Question q : questions)
				for (JsonObject d : q.replies)
					if ((q.uid == r.uid() || d.get("reply_user_id").getAsInt() == r.uid()) && d.get("user_id").getAsInt() != r.uid()) l.add(0, d);
			return page(r, l, "data", true);
		});
		b.route("answer/search", r -> {
			List<Question> l = new ArrayList<Question>();
			for (Question q : questions) if (q.title.contains(r.s("key")) || q.content.contains(r.s("key")) || q.tags.contains(r.s("key"))) l.add(q);
			return list(r, l, true);
		});
	}

	static boolean overlap(String a, String b) {
		for (String t : a.split(",")) if (!t.trim().isEmpty() && b.contains(t.trim())) return true;
		return false;
	}

	private Question find(Req r) {
		int id = r.i("questionid") > 0 ? r.i("questionid") : r.i("questionId");
		for (Question q : questions) if (q.id == id) return q;
		return null;
	}

	private JsonObject add(Req r) {
		Question q = new Question();
		q.uid = r.uid();
		q.title = r.s("title");
		q.content = r.s("content");
		q.province = r.s("province");
		q.city = r.s("city");
		q.tags = r.s("tags");
		q.enddate = r.s("enddate");
		q.tipstype = r.i("tipstype");
		q.tipsnum = Math.max(0, r.i("tipsnum"));
		if (q.title.isEmpty() && q.content.isEmpty() && r.files.isEmpty()) return err(1, "请输入问题内容");
		if (q.tipsnum > 0) {
			int have = q.tipstype == 2 ? r.user.flower : r.user.points;
			if (have < q.tipsnum) return err(1, q.tipstype == 2 ? "鲜花不足" : "积分不足");
			b.accounts.addPoints(r.user, q.tipstype == 2 ? 2 : 1, -q.tipsnum, "悬赏提问");
		}
		q.files = b.keepFiles(r, "type");
		q.tm = now();
		q.id = ++seq;
		questions.add(0, q);
		b.accounts.addPoints(r.user, 1, 2, "发布问题");
		// data: how many riders the question reaches, those last seen in the asker's city
		int reach = 0;
		for (Accounts.User u : b.accounts.users.values()) if (u.id != q.uid && !q.city.isEmpty() && q.city.equals(u.city)) reach++;
		return ok("发布成功", "data", String.valueOf(reach));
	}

	private JsonObject list(Req r, List<Question> l, boolean empty404) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Question q : l) rows.add(view(q, r));
		return page(r, rows, "data", empty404);
	}

	private JsonObject view(Question q, Req r) {
		Accounts.User u = b.accounts.users.get(q.uid);
		return o("questionid", q.id, "user_id", q.uid, "nick_name", u.nick_name, "gender", u.gender, "user_pic", u.user_pic,
				"tags", q.tags, "tm", Roads.ago(q.tm), "locate", q.province + q.city, "title", q.title, "content", q.content,
				"tipstype", q.tipstype, "tipsnum", q.tipsnum, "discuss_num", q.replies.size(), "display_num", q.views,
				"iswish", q.wish.contains(r.uid()), "wish_num", q.wish.size(), "is_solve", q.solved > 0, "file_ld", q.files.deepCopy());
	}

	private JsonObject reply(Req r) {
		Question q = find(r);
		if (q == null) return err(1, "问题不存在");
		if (q.solved > 0) return err(1, "问题已解决");
		JsonArray f = b.keepFiles(r, "type");
		boolean voice = f.size() > 0;
		if (r.s("content").isEmpty() && !voice) return err(1, "请输入回复内容");
		JsonObject to = null;
		for (JsonObject d : q.replies) if (d.get("discussid").getAsInt() == r.i("discussid")) to = d;
		JsonObject d = o("discussid", ++discussSeq, "questionid", q.id, "user_id", r.uid(), "nick_name", r.user.nick_name,
				"user_pic", r.user.user_pic, "contenttype", voice ? "amr" : "text", "size", voice ? r.i("size") : 0,
				"content", voice ? f.get(0).getAsJsonObject().get("fileurl").getAsString() : r.s("content"), "tm", time(now()),
				"isbest", 0, "floor", q.replies.size() + 1);
		put(d, "reply_id", to == null ? 0 : to.get("discussid").getAsInt());
		put(d, "reply_user_id", to == null ? 0 : to.get("user_id").getAsInt());
		for (String k : new String[]{"nick_name", "contenttype", "content", "size", "user_pic"})
			put(d, "reply_" + k, to == null ? (k.equals("size") ? (Object) 0 : "") : to.get(k));
		q.replies.add(d);
		int notify = to == null ? q.uid : to.get("user_id").getAsInt();
		if (notify != r.uid()) push(notify, o("mt", 7001, "suid", r.uid(), "msgid", q.id, "msg", r.user.nick_name + "回复了：" + q.title));
		return ok("回复成功", "data", copy(d));
	}

	private JsonObject solve(Req r) {
		Question q = find(r);
		if (q == null || q.uid != r.uid()) return err(1, "只有提问者可以采纳");
		if (q.solved > 0) return err(1, "已采纳过答案");
		for (JsonObject d : q.replies)
			if (d.get("discussid").getAsInt() == r.i("discussid")) {
				if (d.get("user_id").getAsInt() == r.uid()) return err(1, "不能采纳自己的回答");
				d.addProperty("isbest", 1);
				q.solved = d.get("discussid").getAsInt();
				if (q.tipsnum > 0) b.accounts.addPoints(b.accounts.users.get(d.get("user_id").getAsInt()), q.tipstype == 2 ? 2 : 1, q.tipsnum, "回答被采纳");
				return ok("采纳成功");
			}
		return err(1, "回答不存在");
	}

	private JsonObject wish(Req r, boolean add) {
		Question q = find(r);
		if (q == null) return err(1, "问题不存在");
		if (add) q.wish.add(r.uid());
		else q.wish.remove(r.uid());
		return ok(add ? "关注成功" : "已取消关注");
	}
}
