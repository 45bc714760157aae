package standin;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inquiry pushes and the assistant's messages. A push (addPush, multipart: pictures "image01"...,
 * a voice note "audio") costs one of the sender's push credits and is delivered at once to every
 * other user whose location lies in one of the chosen areas (an area id is the prefix of the ids
 * below it) and whose job direction is one of the chosen ones; no areas or no directions chosen
 * means any. A push that reached someone is "推送完成" (status 2), one that reached nobody goes to
 * manual service (status 3). Pictures and the voice note are kept as files the app downloads back.
 * The assistant tells the sender how many were reached, and tells him of each reply.
 */
public class InquiryApi implements StandInServer.Area {

	private static final String PUSH = "/201501/welrizo/service/push/";

	/** The area's state: pushes, newest last, and the assistant's messages. */
	public static class State {
		public final List<Push> pushes = new ArrayList<Push>();
		public final List<Helper> helper = new ArrayList<Helper>();

		/** Adds an assistant message for the user; source (may be null) is the person it is about. */
		public Helper tell(String personalId, int type, String title, String subTitle, String content,
				UserRecord source) {
			Helper h = new Helper();
			h.to = personalId;
			h.type = type;
			h.title = title;
			h.subTitle = subTitle;
			h.content = content;
			h.sourcePersonal = source == null ? null : person(source);
			h.time = System.currentTimeMillis();
			helper.add(h);
			return h;
		}

		Push push(String id) {
			for (Push p : pushes)
				if (p.id.equals(id))
					return p;
			return null;
		}
	}

	/** A push as stored; the server's own fields are transient. */
	public static class Push {
		public String id, personalId, name, summary, count, brand, level, purpose, otherSummary, time, audio;
		public List<String> cost;
		public int audioTime, status, byPushCount, replyCount, notice;
		public List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		/** Who it reached, in order, and who of them replied. */
		public transient List<String> reached = new ArrayList<String>();
		public transient Set<String> replied = new LinkedHashSet<String>();
	}

	/** An assistant message in the shape of HttpAssistantData. */
	public static class Helper {
		public int type;
		public String title, subTitle, content;
		public long time;
		public Map<String, Object> sourcePersonal;
		public transient String to;
	}

	@Override
	public void register(StandInServer server) {
		final RefData data = server.data();

		server.on(PUSH + "addPush.action", req -> {
			UserRecord u = req.user();
			String name = req.require("name", "请输入材料名称");
			if (u.pushCount <= 0)
				throw new Refuse("推送服务条数不足，请先购买推送服务");
			List<String> areas = ids(req, "assess"), directions = ids(req, "jobDirection");
			for (String id : areas)
				if (data.area(id) == null)
					throw new Refuse("地区不存在");
			for (String id : directions)
				if (data.direction(id) == null)
					throw new Refuse("从业方向不存在");
			Store store = req.store();
			State s = store.state(State.class);
			Push p = new Push();
			p.id = store.nextId();
			p.personalId = u.personalId;
			p.name = name;
			p.summary = req.param("summary");
			p.count = req.param("count");
			p.brand = req.param("brand");
			p.level = req.param("level");
			p.purpose = req.param("purpose");
			p.otherSummary = req.param("otherSummary");
			p.notice = req.intParam("notice", 0);
			p.cost = ids(req, "costSummary");
			p.audioTime = req.intParam("audioTime", 0);
			p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			for (Req.Part f : req.files().values()) {
				String url = store.putFile(f.fileName, f.bytes);
				if ("audio".equals(f.name)) {
					p.audio = url;
				} else {
					Map<String, Object> img = new LinkedHashMap<String, Object>();
					img.put("id", store.nextId());
					img.put("url", url);
					img.put("bigUrl", url);
					img.put("smallUrl", url);
					p.images.add(img);
				}
			}
			List<Object> people = new ArrayList<Object>();
			for (UserRecord r : store.users()) {
				if (r == u || !inAreas(r, areas) || !(directions.isEmpty()
						|| r.jobDirection != null && directions.contains(r.jobDirection.id)))
					continue;
				p.reached.add(r.personalId);
				people.add(person(r));
			}
			p.byPushCount = p.reached.size();
			p.status = p.reached.isEmpty() ? 3 : 2;
			u.pushCount--;
			s.pushes.add(p);
			s.tell(u.personalId, 5, null, null, p.reached.isEmpty()
					? "您的询价“" + name + "”没有找到相关人员，已转人工服务"
					: "您的询价“" + name + "”已推送给" + p.reached.size() + "位相关人员", null);
			return Reply.ok("推送成功", people);
		});

		// the user's own pushes, newest first
		server.on(PUSH + "queryMyPush.action", req -> {
			UserRecord u = req.user();
			List<Object> rows = new ArrayList<Object>();
			for (Push p : newestFirst(req))
				if (p.personalId.equals(u.personalId))
					rows.add(p);
			return Reply.ok(page(req, rows));
		});

		// pushes that reached the user, newest first, with the sender; status 1 once replied
		server.on(PUSH + "queryMyByPush.action", req -> {
			UserRecord u = req.user();
			List<Object> rows = new ArrayList<Object>();
			for (Push p : newestFirst(req)) {
				if (!p.reached.contains(u.personalId))
					continue;
				Map<String, Object> row = person(req.store().user(p.personalId));
				row.put("id", p.id);
				row.put("name", p.name);
				row.put("summary", p.summary);
				row.put("count", p.count);
				row.put("brand", p.brand);
				row.put("level", p.level);
				row.put("purpose", p.purpose);
				row.put("cost", p.cost);
				row.put("otherSummary", p.otherSummary);
				row.put("images", p.images);
				row.put("audio", p.audio);
				row.put("audioTime", p.audioTime);
				row.put("date", p.time);
				row.put("status", p.replied.contains(u.personalId) ? 1 : 0);
				rows.add(row);
			}
			return Reply.ok(page(req, rows));
		});

		server.on(PUSH + "queryPushPersonal.action", req -> {
			UserRecord u = req.user();
			Push p = req.store().state(State.class).push(req.require("pushId", "参数不完整"));
			if (p == null || !p.personalId.equals(u.personalId))
				throw new Refuse("推送不存在");
			List<Object> people = new ArrayList<Object>();
			for (String id : p.reached)
				people.add(person(req.store().user(id)));
			return Reply.ok(people);
		});

		// a receiver answers; the sender's count goes up and the assistant tells him
		server.on(PUSH + "replyPush.action", req -> {
			UserRecord u = req.user();
			Store store = req.store();
			State s = store.state(State.class);
			Push p = s.push(req.require("id", "参数不完整"));
			if (p == null || !p.reached.contains(u.personalId))
				throw new Refuse("推送不存在");
			if (p.replied.add(u.personalId)) {
				p.replyCount++;
				s.tell(p.personalId, 2, "询价回复", p.name,
						(u.personalName == null ? u.mobile : u.personalName) + "回复了您的询价", u);
			}
			return Reply.status(0, "回复成功");
		});

		// the user's assistant messages, newest first
		server.on("/201501/welrizo/service/after/queryHelper.action", req -> {
			UserRecord u = req.user();
			List<Helper> all = req.store().state(State.class).helper;
			List<Object> rows = new ArrayList<Object>();
			for (int i = all.size() - 1; i >= 0; i--)
				if (all.get(i).to.equals(u.personalId))
					rows.add(all.get(i));
			return Reply.ok(page(req, rows));
		});
	}

	/** What another user sees of a person: no session, password or money. */
	static Map<String, Object> person(UserRecord r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("personalId", r.personalId);
		m.put("personalName", r.personalName);
		m.put("portrait", r.portrait);
		m.put("sex", r.sex);
		m.put("company", r.company);
		m.put("job", r.job);
		m.put("jobDirection", r.jobDirection);
		m.put("location", r.location);
		m.put("power", r.power);
		m.put("mobile", r.mobile);
		return m;
	}

	private static boolean inAreas(UserRecord r, List<String> areas) {
		if (areas.isEmpty())
			return true;
		if (r.location == null)
			return false;
		for (String id : areas)
			if (r.location.id.startsWith(id))
				return true;
		return false;
	}

	/** A parameter holding a JSON array of strings, as a list (empty when absent). */
	private static List<String> ids(Req req, String name) {
		List<String> out = new ArrayList<String>();
		JsonElement e = req.json(name);
		if (e == null)
			return out;
		if (!e.isJsonArray())
			throw new Refuse("参数格式错误");
		for (JsonElement x : e.getAsJsonArray())
			out.add(x.getAsString());
		return out;
	}

	private static List<Push> newestFirst(Req req) {
		List<Push> all = new ArrayList<Push>(req.store().state(State.class).pushes);
		java.util.Collections.reverse(all);
		return all;
	}

	/** Page "page" (from 1) of "pageSize" rows (10 unless told). */
	static List<Object> page(Req req, List<Object> rows) {
		int size = Math.max(1, req.intParam("pageSize", 10)), from = (Math.max(1, req.intParam("page", 1)) - 1) * size;
		return from >= rows.size() ? new ArrayList<Object>() : rows.subList(from, Math.min(rows.size(), from + size));
	}
}
