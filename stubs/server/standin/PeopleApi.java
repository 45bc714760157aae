package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * People: browsing and finding people (queryPersonal: region, main category, job direction,
 * experts, name), the newest users and people one may like (queryLast types 3 and 6, answered
 * through PriceApi's queryLast), follow lists and their groups (queryNotice, queryGroupNotice,
 * removeAllNotice; following itself is MainApi's notice, kept in Follows), a person's profile
 * (queryPersonalInfo) with its tags (addPersonalTag, commendPersonalTag), sharing a card
 * (sharePersonal), profile pictures (updatePersonalImage), reports (queryAccuse, addAccuse) and
 * people near a point (queryCoordPersonal, queryCoordPersonalInfo) from the positions that
 * updateCurrentCoord stored, for those who share theirs.
 */
public class PeopleApi implements StandInServer.Area {

	private static final String MY = "/201501/welrizo/service/my/", MY2 = "/201502/welrizo/service/my/",
			NOTICE = "/201501/welrizo/service/notice/";

	/** Highest consultation prices (元) a user may set, for chat and for phone. */
	static final int CHAT_MAX = 50, PHONE_MAX = 100;

	/** At most this many tags per person, each at most TAG_LENGTH characters. */
	static final int TAGS = 50, TAG_LENGTH = 8;

	/** How far (km) queryCoordPersonal looks around its point. */
	static final double NEAR_KM = 20;

	/** The area's state: store().state(PeopleApi.People.class). */
	public static class People {
		/** tag id → who endorsed it. */
		final Map<String, Set<String>> endorsed = new HashMap<String, Set<String>>();
		/** personalId → the cover picture's address. */
		public final Map<String, String> covers = new HashMap<String, String>();
		/** Reports made: "personalId>otherPersonalId:type:content". */
		public final List<String> reports = new ArrayList<String>();
		/** Cards shared: "personalId>id:type". */
		public final List<String> shares = new ArrayList<String>();
	}

	/** One reason to report someone, from data.json's "accuse" section. */
	static class Reason {
		String type, name;
	}

	@Override
	public void register(final StandInServer server) {
		// others who let themselves be found, by region, main category, job direction, name; queryType 2: experts
		server.on(MY2 + "queryPersonal.action", req -> {
			UserRecord me = req.user();
			List<String> areas = PriceApi.ids(req.param("area")), types = PriceApi.ids(req.param("materialType")),
					directions = PriceApi.ids(req.param("jobDirection"));
			boolean experts = "2".equals(req.param("queryType"));
			List<UserRecord> found = new ArrayList<UserRecord>();
			for (UserRecord u : req.store().users())
				if (u != me && u.visible == 1 && (!experts || u.specialistAuth == 3)
						&& in(u.location == null ? null : u.location.id, areas)
						&& in(u.conductClass == null ? null : u.conductClass.id, types)
						&& in(u.jobDirection == null ? null : u.jobDirection.id, directions)
						&& matches(u, req.param("name")))
					found.add(u);
			return Reply.ok(seen(req, PriceApi.page(req, found)));
		});

		// queryType 1: whom the user (queryPersonalId, else me) follows, 2: friends, 3: fans; within a group (type, id); content: a keyword
		server.on("/201502/welrizo/service/notice/queryNotice.action", req -> {
			req.user();
			UserRecord whose = req.store().user(req.param("queryPersonalId"));
			List<UserRecord> found = new ArrayList<UserRecord>();
			for (UserRecord u : list(req, whose != null ? whose : req.user(), req.param("queryType", "1")))
				if ((req.param("id") == null || group(u, req.param("type", "5"))[0].equals(req.param("id")))
						&& matches(u, req.param("content")))
					found.add(u);
			return Reply.ok(seen(req, PriceApi.page(req, found)));
		});

		// my list of queryType split into groups of type: 0 region, 1 job, 2 job direction, 3 main category, 4 company, 5 all
		server.on(NOTICE + "queryGroupNotice.action", req -> {
			Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
			for (UserRecord u : list(req, req.user(), req.param("queryType", "1"))) {
				String[] g = group(u, req.param("type", "5"));
				Map<String, Object> row = groups.get(g[0]);
				if (row == null) {
					groups.put(g[0], row = new LinkedHashMap<String, Object>());
					row.put("id", g[0]);
					row.put("name", g[1]);
					row.put("value", "0");
				}
				row.put("value", String.valueOf(Integer.parseInt((String) row.get("value")) + 1));
			}
			return Reply.ok(new ArrayList<Object>(groups.values()));
		});

		// noticeId: JSON array of people to stop following
		server.on(NOTICE + "removeAllNotice.action", req -> {
			UserRecord me = req.user();
			Follows follows = req.store().state(Follows.class);
			int n = 0;
			for (String id : PriceApi.ids(req.param("noticeId")))
				if (follows.follows(me.personalId, id)) {
					follows.toggle(req.store(), me.personalId, id);
					n++;
				}
			if (n == 0)
				throw new Refuse("请选择要取消关注的人");
			return Reply.status(0, "已取消关注" + n + "人");
		});

		// the profile, by personalId or mobile, as the viewer sees it
		server.on(MY2 + "queryPersonalInfo.action", req -> {
			UserRecord me = req.user(), u = person(req, req.param("queryPersonalId"));
			Follows follows = req.store().state(Follows.class);
			JsonObject o = MainApi.seenBy(server, u, me, follows);
			int fans = follows.followers(u.personalId).size();
			o.addProperty("personalCount", fans);
			o.addProperty("followerCount", fans);
			o.addProperty("noticed", follows.follows(me.personalId, u.personalId));
			List<FeedApi.Comment> reviews = req.store().state(FeedApi.Feed.class).reviews.get(u.personalId);
			o.addProperty("commentCount", reviews == null ? 0 : reviews.size());
			o.addProperty("cover", people(req).covers.get(u.personalId));
			o.addProperty("coordinate", u.location == null ? "未填写" : u.location.name);
			if (u.sex == null)
				o.addProperty("sex", "男"); // a user who never chose counts as 男, as the app's isMan does
			o.add("chatControl", range(server, u.chatControl, CHAT_MAX));
			o.add("phoneControl", range(server, u.phoneControl, PHONE_MAX));
			o.add("tags", server.gson().toJsonTree(tags(req, u, me)));
			Map<String, Object> share = new LinkedHashMap<String, Object>();
			share.put("title", (u.personalName == null ? "" : u.personalName) + "的名片");
			share.put("content", (u.company == null ? "" : u.company) + " " + (u.job == null ? "" : u.job));
			share.put("img", u.portrait);
			share.put("url", "http://" + StandInServer.HOST + ":" + StandInServer.API_PORT + "/card/" + u.personalId);
			o.add("share", server.gson().toJsonTree(share));
			return Reply.ok(o);
		});

		// type: the platform (1 WeChat, 2 Weibo, 3 QQ, 4 business circle, 5 moments, 6 Qzone)
		server.on(MY + "sharePersonal.action", req -> {
			UserRecord me = req.user();
			person(req, req.param("id"));
			people(req).shares.add(me.personalId + ">" + req.param("id") + ":" + req.param("type", ""));
			return Reply.status(0, "分享成功");
		});

		// a tag on tagPersonalId (me if not given); data: the new tag
		server.on(MY + "addPersonalTag.action", req -> {
			UserRecord me = req.user();
			UserRecord u = req.param("tagPersonalId") == null ? me : person(req, req.param("tagPersonalId"));
			String name = req.require("name", "请输入标签");
			if (name.length() > TAG_LENGTH)
				throw new Refuse("标签最多" + TAG_LENGTH + "个字");
			if (u.tags == null)
				u.tags = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : u.tags)
				if (name.equals(t.get("name")))
					throw new Refuse("已有这个标签");
			if (u.tags.size() >= TAGS)
				throw new Refuse("最多可以拥有" + TAGS + "个标签");
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("id", req.store().nextId());
			t.put("tagPersonalId", u.personalId);
			t.put("name", name);
			t.put("commend", 0);
			t.put("createPersonalId", me.personalId);
			u.tags.add(t);
			return Reply.ok("添加成功", t);
		});

		// endorses tagId of tagPersonalId, or takes the endorsement back; data: {status, count}
		server.on(MY + "commendPersonalTag.action", req -> {
			UserRecord me = req.user(), u = person(req, req.param("tagPersonalId"));
			Map<String, Object> tag = null;
			if (u.tags != null)
				for (Map<String, Object> t : u.tags)
					if (t.get("id").equals(req.param("tagId")))
						tag = t;
			if (tag == null)
				throw new Refuse("标签不存在");
			Set<String> by = endorsers(req, (String) tag.get("id"));
			boolean now = by.remove(me.personalId) ? false : by.add(me.personalId);
			tag.put("commend", by.size());
			Map<String, Object> count = new LinkedHashMap<String, Object>();
			count.put("status", now);
			count.put("count", by.size());
			return Reply.ok(now ? "推荐成功" : "已取消推荐", count);
		});

		// type 1: portrait, 2: identity card (reviewed at once: approved with a picture, else refused), 3: cover; data: the picture's address
		server.on(MY + "updatePersonalImage.action", req -> {
			UserRecord me = req.user();
			if (req.files().isEmpty()) {
				if ("2".equals(req.param("type")) && me.identifionAuth != 3)
					me.identifionAuth = 2;
				throw new Refuse("请选择图片");
			}
			Req.Part p = req.files().values().iterator().next();
			String url = req.store().putFile(p.fileName, p.bytes);
			String type = req.param("type", "");
			if (type.equals("1")) {
				me.portrait = url;
			} else if (type.equals("2")) {
				me.identiftionImage = url;
				me.identifionAuth = 3;
			} else if (type.equals("3")) {
				people(req).covers.put(me.personalId, url);
			} else {
				throw new Refuse("图片类型错误");
			}
			return Reply.ok("上传成功", url);
		});

		server.on("/201501/welrizo/service/common/queryAccuse.action", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Reason r : server.data().list("accuse", Reason.class)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("name", r.name);
				row.put("status", false);
				row.put("type", r.type);
				out.add(row);
			}
			return Reply.ok(out);
		});

		server.on("/201501/welrizo/service/after/addAccuse.action", req -> {
			UserRecord me = req.user();
			String type = req.require("type", "请选择举报理由");
			boolean known = false;
			for (Reason r : server.data().list("accuse", Reason.class))
				known |= r.type.equals(type);
			if (!known)
				throw new Refuse("请选择举报理由");
			UserRecord u = person(req, req.param("otherPersonalId"));
			if (u == me)
				throw new Refuse("不能举报自己");
			people(req).reports.add(me.personalId + ">" + u.personalId + ":" + type + ":" + req.param("content", ""));
			return Reply.status(0, "举报成功，我们会尽快处理");
		});

		// others who share their position within NEAR_KM of (lat, lon); type 1-4: that job catalog, 5: any other, 0: all
		server.on(MY + "queryCoordPersonal.action", req -> {
			UserRecord me = req.user();
			double lat = req.doubleParam("lat", 0), lon = req.doubleParam("lon", 0);
			int type = req.intParam("type", 0);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (UserRecord u : req.store().users()) {
				int catalog = u.jobDirection == null ? 0 : u.jobDirection.catalog;
				boolean ofType = type == 0 || (type == 5 ? catalog < 1 || catalog > 4 : catalog == type);
				if (u == me || u.shareCoord != 1 || u.coordTime == 0 || !ofType || km(lat, lon, u.lat, u.lon) > NEAR_KM)
					continue;
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("lat", u.lat);
				row.put("lon", u.lon);
				row.put("id", u.personalId);
				row.put("jobDirection", u.jobDirection);
				out.add(row);
			}
			return Reply.ok(out);
		});

		// a person on the map with the first pageSize of their supply offers
		server.on(MY + "queryCoordPersonalInfo.action", req -> {
			UserRecord me = req.user(), u = person(req, req.param("queryPersonalId"));
			JsonObject o = MainApi.seenBy(server, u, me, req.store().state(Follows.class));
			List<Market.Price> offers = new ArrayList<Market.Price>();
			for (Market.Price p : req.store().state(Market.class).market)
				if (u.personalId.equals(p.personalId))
					offers.add(p);
			int size = Math.max(1, req.intParam("pageSize", 3));
			o.add("market", server.gson().toJsonTree(PriceApi.rows(req, Market.MARKET, offers.subList(0, Math.min(size, offers.size())))));
			return Reply.ok(o);
		});
	}

	/**
	 * queryLast's people (PriceApi hands these types over): type 3 the newest users, 6 people the
	 * user may like: those not yet followed, most in common first (main category, job direction,
	 * region), newest first among equals. Neither holds the user.
	 */
	static Object last(Req req, String type) {
		final UserRecord me = req.user();
		Follows follows = req.store().state(Follows.class);
		List<UserRecord> found = new ArrayList<UserRecord>();
		for (UserRecord u : req.store().users())
			if (u != me && u.visible == 1 && (type.equals("3") || !follows.follows(me.personalId, u.personalId)))
				found.add(0, u);
		if (type.equals("6"))
			Collections.sort(found, new Comparator<UserRecord>() {
				@Override
				public int compare(UserRecord a, UserRecord b) {
					return common(b, me) - common(a, me);
				}
			});
		return Reply.ok(seen(req, PriceApi.page(req, found)));
	}

	private static int common(UserRecord u, UserRecord me) {
		int n = 0;
		if (u.conductClass != null && me.conductClass != null && u.conductClass.id.equals(me.conductClass.id))
			n++;
		if (u.jobDirection != null && me.jobDirection != null && u.jobDirection.catalog == me.jobDirection.catalog)
			n++;
		if (u.location != null && me.location != null && u.location.id.equals(me.location.id))
			n++;
		return n;
	}

	/** The people of a user's follow list: "2" friends, "3" fans, else those followed. */
	private static List<UserRecord> list(Req req, UserRecord u, String queryType) {
		Follows follows = req.store().state(Follows.class);
		List<String> ids = queryType.equals("2") ? follows.friends(u.personalId)
				: queryType.equals("3") ? follows.followers(u.personalId) : follows.following(u.personalId);
		List<UserRecord> out = new ArrayList<UserRecord>();
		for (String id : ids)
			if (req.store().user(id) != null)
				out.add(req.store().user(id));
		return out;
	}

	/** {id, name} of the user's group of a type (see queryGroupNotice); unknown fields group as 未填写. */
	private static String[] group(UserRecord u, String type) {
		String id = null, name = null;
		if (type.equals("0") && u.location != null) {
			id = u.location.id;
			name = u.location.name;
		} else if (type.equals("1") || type.equals("4")) {
			id = name = type.equals("1") ? u.job : u.company;
		} else if (type.equals("2") && u.jobDirection != null) {
			id = u.jobDirection.id;
			name = u.jobDirection.catalogName + "-" + u.jobDirection.name;
		} else if (type.equals("3") && u.conductClass != null) {
			id = u.conductClass.id;
			name = u.conductClass.name;
		} else if (!"01234".contains(type) || type.isEmpty()) {
			return new String[] { "", "全部" };
		}
		return id == null || id.isEmpty() ? new String[] { "-", "未填写" } : new String[] { id, name };
	}

	/** Whether an id passes a filter: no filter, or an id within or holding one of it. */
	private static boolean in(String id, List<String> filter) {
		return filter.isEmpty() || id != null && !id.isEmpty() && PriceApi.in(id, filter);
	}

	/** Whether the keyword occurs in the user's name, company, job or main category. */
	private static boolean matches(UserRecord u, String key) {
		return key == null || key.trim().isEmpty()
				|| PriceApi.contains(key, u.personalName, u.company, u.job, u.conductClass == null ? null : u.conductClass.name);
	}

	private static List<JsonObject> seen(Req req, List<UserRecord> l) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (UserRecord u : l)
			out.add(MainApi.seenBy(req.server(), u, req.user(), req.store().state(Follows.class)));
		return out;
	}

	/** The user with this personalId or mobile, else refused. */
	private static UserRecord person(Req req, String id) {
		UserRecord u = req.store().user(id);
		if (u == null && id != null)
			u = req.store().userByMobile(id);
		if (u == null)
			throw new Refuse("该用户不存在");
		return u;
	}

	/** The user's tags, each with its endorsements and whether the viewer gave one. */
	private static List<Map<String, Object>> tags(Req req, UserRecord u, UserRecord viewer) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (u.tags != null)
			for (Map<String, Object> t : u.tags) {
				Map<String, Object> c = new LinkedHashMap<String, Object>(t);
				Set<String> by = endorsers(req, (String) t.get("id"));
				c.put("commend", by.size());
				c.put("commended", by.contains(viewer.personalId));
				out.add(c);
			}
		return out;
	}

	private static Set<String> endorsers(Req req, String tagId) {
		Map<String, Set<String>> m = people(req).endorsed;
		if (!m.containsKey(tagId))
			m.put(tagId, new LinkedHashSet<String>());
		return m.get(tagId);
	}

	/** A price range as the app reads it: the user's own, else 0 to max. */
	private static JsonObject range(StandInServer server, UserRecord.MinMax own, int max) {
		if (own != null)
			return server.gson().toJsonTree(own).getAsJsonObject();
		JsonObject o = new JsonObject();
		o.addProperty("min", 0);
		o.addProperty("max", max);
		return o;
	}

	private static People people(Req req) {
		return req.store().state(People.class);
	}

	/** Distance in km between two points (haversine). */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
