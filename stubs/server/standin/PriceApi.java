package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Market.Demand;
import standin.Market.Price;

/**
 * Prices and the market: the lists of information prices (refer), market prices (sct), supply
 * offers (market) and purchase requests (demand), with their filters and pages; the home page's
 * latest lists; the periods that have information prices; details and price trends; collect, like
 * and share; the user's collections; buying an information price. The records live in Market.
 * An information price shows its price only to a user who bought it or has a time package for its area.
 */
public class PriceApi implements StandInServer.Area {

	private static final String M = "/201501/welrizo/service/material/", M2 = "/201502/welrizo/service/material/";

	/** What one information price costs from the wallet (元). */
	public static final int REFER_PRICE = 2;

	/** Rows of the same kind or type a detail recommends. */
	private static final int RECOMMEND = 3;

	@Override
	public void register(StandInServer server) {
		MainApi.count("referCount", store -> store.state(Market.class).refer.size());
		MainApi.count("sctCount", store -> store.state(Market.class).sct.size());
		MainApi.count("marketCount", store -> store.state(Market.class).market.size());
		MainApi.count("demandCount", store -> store.state(Market.class).demand.size());
		list(server, M2 + "queryRefer.action", Market.REFER);
		list(server, M + "querySct.action", Market.SCT);
		list(server, M2 + "queryMarket.action", Market.MARKET);
		server.on(M + "queryDemand.action", req -> Reply.ok(demandRows(req, page(req, demands(req, market(req).demand)))));

		// type: 1 information prices, 5 market prices, 2 supply, 7 purchase requests; newest first; 3 and 6: people
		server.on("/201501/welrizo/service/query/queryLast.action", req -> {
			Market m = market(req);
			req.user();
			String type = req.param("type", "");
			if (type.equals("3") || type.equals("6"))
				return PeopleApi.last(req, type); // new users, people one may like
			if (type.equals("7"))
				return Reply.ok(demandRows(req, page(req, sortDemands(new ArrayList<Demand>(m.demand)))));
			String kind = type.equals("1") ? Market.REFER : type.equals("5") ? Market.SCT : type.equals("2") ? Market.MARKET : null;
			List<Price> all = kind == null ? new ArrayList<Price>() : sort(new ArrayList<Price>(m.prices(kind)));
			return Reply.ok(rows(req, kind, page(req, all)));
		});

		// the months of a year that have information prices, with 0 (the whole year) first
		server.on(M + "queryReferMonth.action", req -> {
			req.user();
			int year = req.intParam("year", 0);
			Set<Integer> months = new java.util.TreeSet<Integer>();
			for (Price p : market(req).refer)
				if (p.year == year)
					months.add(p.month);
			List<Integer> out = new ArrayList<Integer>();
			if (!months.isEmpty())
				out.add(0);
			out.addAll(months);
			return Reply.ok(out);
		});

		detail(server, M2 + "queryReferDetail.action", Market.REFER);
		detail(server, M + "querySctDetail.action", Market.SCT);
		detail(server, M2 + "queryMarketDetail.action", Market.MARKET);
		server.on(M + "queryDemandDetail.action", req -> Reply.ok(demandDetail(req, demand(req))));

		// {priceId, minYear, minMonth, maxYear, maxMonth}: the price's points within the range
		tendency(server, M + "queryReferTendency.action", Market.REFER);
		tendency(server, M + "querySctTendency.action", Market.SCT);

		collect(server, M + "collectReferPrice.action", Market.REFER, "priceId");
		collect(server, M + "collectSctPrice.action", Market.SCT, "priceId");
		collect(server, M + "collectMarket.action", Market.MARKET, "marketId");
		collect(server, M + "collectDemand.action", Market.DEMAND, "demandId");

		commend(server, M + "commendReferPrice.action", Market.REFER, "priceId");
		commend(server, M + "commendSctPrice.action", Market.SCT, "priceId");
		commend(server, M + "commendMarket.action", Market.MARKET, "marketId");
		commend(server, M + "commendDemand.action", Market.DEMAND, "demandId");

		share(server, M + "shareReferPrice.action", Market.REFER, "priceId");
		share(server, M + "shareSctPrice.action", Market.SCT, "priceId");
		share(server, M + "shareMarket.action", Market.MARKET, "marketId");
		share(server, M + "shareDemand.action", Market.DEMAND, "demandId");

		collection(server, M + "queryReferPriceCollect.action", Market.REFER);
		collection(server, M + "querySctPriceCollect.action", Market.SCT);
		collection(server, M + "queryMarketCollect.action", Market.MARKET);
		server.on(M + "queryDemandCollect.action", req -> {
			Market m = market(req);
			List<Demand> l = new ArrayList<Demand>();
			for (String id : newestFirst(m.collectedIds(req.user().personalId, Market.DEMAND)))
				if (m.demand(id) != null)
					l.add(m.demand(id));
			return Reply.ok(demandRows(req, page(req, l)));
		});

		// type 1: one of the user's information-price queries; type 2: REFER_PRICE from the wallet
		server.on("/201501/welrizo/service/pay/buyReferPrice.action", req -> {
			UserRecord u = req.user();
			Market m = market(req);
			Price p = m.price(Market.REFER, req.require("priceId", "请选择信息价"));
			if (p == null)
				throw new Refuse("信息价不存在");
			if (m.bought(u.personalId, p.id))
				return Reply.ok("已购买过该信息价", p.price);
			String type = req.param("type", "");
			if (type.equals("1")) {
				if (u.referCount < 1)
					throw new Refuse("信息价查询条数不足，请先购买");
				u.referCount--;
			} else if (type.equals("2")) {
				if (u.wallet < REFER_PRICE)
					throw new Refuse("余额不足，请先充值");
				u.wallet -= REFER_PRICE;
			} else {
				throw new Refuse("请选择支付方式");
			}
			m.buy(u.personalId, p.id);
			return Reply.ok("购买成功", p.price);
		});
	}

	static Market market(Req req) {
		return req.store().state(Market.class);
	}

	// ---- lists

	private static void list(StandInServer server, String path, final String kind) {
		server.on(path, req -> Reply.ok(rows(req, kind, page(req, sort(prices(req, market(req).prices(kind)))))));
	}

	private static void collection(StandInServer server, String path, final String kind) {
		server.on(path, req -> {
			Market m = market(req);
			List<Price> l = new ArrayList<Price>();
			for (String id : newestFirst(m.collectedIds(req.user().personalId, kind)))
				if (m.price(kind, id) != null)
					l.add(m.price(kind, id));
			return Reply.ok(rows(req, kind, page(req, l)));
		});
	}

	private static List<String> newestFirst(List<String> ids) {
		Collections.reverse(ids);
		return ids;
	}

	/** The prices that pass the request's filters: area, materialType, year, month, day, name. */
	static List<Price> prices(Req req, List<Price> all) {
		req.user();
		List<String> areas = ids(req.param("area")), types = ids(req.param("materialType"));
		int year = req.intParam("year", 0), month = req.intParam("month", 0), day = req.intParam("day", 0);
		String key = req.param("name");
		List<Price> out = new ArrayList<Price>();
		for (Price p : all)
			if (in(p.area, areas) && in(p.materialType, types) && (year == 0 || p.year == year)
					&& (month == 0 || p.month == month) && (day == 0 || p.day == day) && matches(req, p, key))
				out.add(p);
		return out;
	}

	/** The purchase requests that pass the filters: area, materialType, queryPersonalId, content or name. */
	static List<Demand> demands(Req req, List<Demand> all) {
		req.user();
		List<String> areas = ids(req.param("area")), types = ids(req.param("materialType"));
		String owner = req.param("queryPersonalId"), key = req.param("content", req.param("name"));
		List<Demand> out = new ArrayList<Demand>();
		for (Demand d : all)
			if (in(d.area, areas) && in(d.materialType, types) && (owner == null || owner.equals(d.personalId))
					&& matches(req, d, key))
				out.add(d);
		return sortDemands(out);
	}

	/** Newest posted first, then by the price's date, latest first. */
	static List<Price> sort(List<Price> l) {
		Collections.sort(l, new Comparator<Price>() {
			@Override
			public int compare(Price a, Price b) {
				if (a.time != b.time)
					return a.time > b.time ? -1 : 1;
				return date(b.year, b.month, b.day) - date(a.year, a.month, a.day);
			}
		});
		return l;
	}

	static List<Demand> sortDemands(List<Demand> l) {
		Collections.sort(l, new Comparator<Demand>() {
			@Override
			public int compare(Demand a, Demand b) {
				return a.time == b.time ? 0 : a.time > b.time ? -1 : 1;
			}
		});
		return l;
	}

	private static int date(int y, int m, int d) {
		return y * 400 + m * 32 + d;
	}

	/** One page of a list: page counts from 1, pageSize rows (20 unless told). */
	static <T> List<T> page(Req req, List<T> all) {
		int page = Math.max(1, req.intParam("page", 1)), size = req.intParam("pageSize", 20);
		if (size <= 0)
			size = 20;
		int from = (page - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** Ids of a filter: a JSON array ["a","b"], or one id; none for an empty or missing one. */
	static List<String> ids(String value) {
		List<String> out = new ArrayList<String>();
		if (value == null || value.trim().isEmpty())
			return out;
		JsonElement e;
		try {
			e = JsonParser.parseString(value);
		} catch (RuntimeException x) {
			throw new Refuse("参数格式错误");
		}
		if (e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray())
				if (!i.getAsString().isEmpty())
					out.add(i.getAsString());
		} else if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
			out.add(e.getAsString());
		}
		return out;
	}

	/**
	 * Whether a record's area or type passes a filter: no filter, no id on the record (all areas),
	 * or one id within the other (a province holds its cities).
	 */
	static boolean in(String id, List<String> filter) {
		if (filter.isEmpty() || id == null || id.isEmpty())
			return true;
		for (String f : filter)
			if (id.startsWith(f) || f.startsWith(id))
				return true;
		return false;
	}

	/** Whether the keyword occurs in the price's name, summary, brand, type or publisher. */
	static boolean matches(Req req, Price p, String key) {
		return key == null || key.trim().isEmpty()
				|| contains(key, p.name, p.summary, p.brand, typeName(req, p.materialType), publisher(req, p.personalId, p.personalName));
	}

	static boolean matches(Req req, Demand d, String key) {
		return key == null || key.trim().isEmpty() || contains(key, d.title, d.content, typeName(req, d.materialType));
	}

	static boolean contains(String key, String... texts) {
		String k = key.trim().toLowerCase();
		for (String t : texts)
			if (t != null && t.toLowerCase().contains(k))
				return true;
		return false;
	}

	// ---- replies

	/** Rows in the shape of HttpQueryReferData; an information price not bought has no price. */
	static List<Map<String, Object>> rows(Req req, String kind, List<Price> l) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Price p : l)
			out.add(row(req, kind, p));
		return out;
	}

	static Map<String, Object> row(Req req, String kind, Price p) {
		boolean readed = readed(req, kind, p);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", p.id);
		r.put("name", p.name);
		r.put("price", readed ? p.price : null);
		r.put("unit", p.unit);
		r.put("area", area(req, p.area));
		r.put("readed", readed);
		r.put("personalId", p.personalId);
		r.put("personalName", publisher(req, p.personalId, p.personalName));
		r.put("summary", p.summary);
		r.put("especial", p.especial);
		return r;
	}

	private static boolean readed(Req req, String kind, Price p) {
		return !Market.REFER.equals(kind) || market(req).bought(req.user().personalId, p.id) || PayApi.covers(req, p.area);
	}

	/** Rows in the shape of HttpQueryDemandData. */
	static List<Map<String, Object>> demandRows(Req req, List<Demand> l) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Demand d : l)
			out.add(demandRow(req, d));
		return out;
	}

	static Map<String, Object> demandRow(Req req, Demand d) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", d.id);
		r.put("title", d.title);
		r.put("materialType", req.server().data().materialType(d.materialType));
		r.put("area", area(req, d.area));
		r.put("year", d.year);
		r.put("month", d.month);
		r.put("day", d.day);
		r.put("validityTime", String.format("%d-%02d-%02d", d.year, d.month, d.day));
		r.put("content", d.content);
		r.put("time", d.time == 0 ? null : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(d.time)));
		r.put("audio", d.audio);
		r.put("audioTime", d.audioTime);
		return r;
	}

	private static void detail(StandInServer server, String path, final String kind) {
		server.on(path, req -> {
			Market m = market(req);
			String uid = req.user().personalId;
			Price p = m.price(kind, req.require("id", "参数不完整"));
			if (p == null)
				throw new Refuse("该信息不存在");
			Map<String, Object> d = row(req, kind, p);
			d.put("materialType", req.server().data().materialType(p.materialType));
			List<Obj> areas = new ArrayList<Obj>();
			if (p.area != null)
				areas.add(area(req, p.area));
			d.put("area", areas);
			d.put("brand", p.brand);
			d.put("quality", p.quality);
			d.put("storage", p.storage);
			d.put("location", p.location);
			d.put("images", images(p.images));
			d.put("year", String.valueOf(p.year));
			d.put("month", String.valueOf(p.month));
			d.put("day", String.valueOf(p.day));
			d.put("collect", m.collected(uid, kind, p.id));
			d.put("commend", m.commended(uid, kind, p.id));
			d.put("commendCount", m.commendCount(kind, p.id));
			d.put("share", share(p.name, p.summary, p.images));
			d.put("sameReferCount", String.valueOf(same(m.refer, p.area, p.materialType, null).size()));
			d.put("sameMarketCount", String.valueOf(same(m.market, p.area, p.materialType, null).size()));
			int demands = 0;
			for (Demand x : m.demand)
				if (in(x.area, one(p.area)) && in(x.materialType, one(p.materialType)))
					demands++;
			d.put("sameDemandCount", String.valueOf(demands));
			List<Object> people = suppliers(req, p.area, p.materialType);
			d.put("samePersonalCount", String.valueOf(people.size()));
			d.put("recommendPersonal", people.subList(0, Math.min(RECOMMEND, people.size())));
			List<Price> like = same(m.prices(kind), p.area, p.materialType, p);
			d.put("recommendMaterial", rows(req, kind, like.subList(0, Math.min(RECOMMEND, like.size()))));
			if (!Market.MARKET.equals(kind))
				d.put("tendency", trend(req, kind, p, 0, 0));
			d.put("personal", person(req, req.store().user(p.personalId)));
			return Reply.ok(d);
		});
	}

	static Demand demand(Req req) {
		Demand d = market(req).demand(req.require("demandId", "参数不完整"));
		if (d == null)
			throw new Refuse("该求购信息不存在");
		return d;
	}

	private static Map<String, Object> demandDetail(Req req, Demand d) {
		Market m = market(req);
		String uid = req.user().personalId;
		Map<String, Object> r = demandRow(req, d);
		r.put("images", images(d.images));
		r.put("personal", person(req, req.store().user(d.personalId)));
		r.put("collect", m.collected(uid, Market.DEMAND, d.id));
		r.put("commend", m.commended(uid, Market.DEMAND, d.id));
		r.put("commendCount", m.commendCount(Market.DEMAND, d.id));
		r.put("share", share(d.title, d.content, d.images));
		List<Demand> like = new ArrayList<Demand>();
		for (Demand x : m.demand)
			if (in(x.area, one(d.area)) && in(x.materialType, one(d.materialType)))
				like.add(x);
		// the count is what the "same kind" link lists (this request included); the rows leave it out
		r.put("sameMarketCount", like.size());
		like.remove(d);
		r.put("recommendMaterial", demandRows(req, like.subList(0, Math.min(RECOMMEND, like.size()))));
		List<Object> people = suppliers(req, d.area, d.materialType);
		r.put("samePersonalCount", people.size());
		r.put("recommendPersonal", people.subList(0, Math.min(RECOMMEND, people.size())));
		return r;
	}

	private static List<String> one(String id) {
		List<String> l = new ArrayList<String>();
		if (id != null && !id.isEmpty())
			l.add(id);
		return l;
	}

	/** Records of a list with the area and type of a record, leaving out the record itself. */
	private static List<Price> same(List<Price> list, String area, String type, Price self) {
		List<Price> out = new ArrayList<Price>();
		for (Price q : list)
			if (q != self && in(q.area, one(area)) && in(q.materialType, one(type)))
				out.add(q);
		return out;
	}

	/** Users whose main category is of this type and who are in (or not tied to) this area. */
	private static List<Object> suppliers(Req req, String area, String type) {
		List<Object> out = new ArrayList<Object>();
		for (UserRecord u : req.store().users())
			if (u.conductClass != null && in(u.conductClass.id, one(type))
					&& (u.location == null || in(u.location.id, one(area))))
				out.add(person(req, u));
		return out;
	}

	/** A user as the requesting user sees one (MainApi.seenBy), or null. */
	static Object person(Req req, UserRecord u) {
		return u == null ? null : MainApi.seenBy(req.server(), u, req.user(), req.store().state(Follows.class));
	}

	private static List<Map<String, Object>> images(List<String> urls) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (urls != null)
			for (String u : urls) {
				Map<String, Object> i = new LinkedHashMap<String, Object>();
				i.put("id", u); // a picture's id is its url (SupplyApi's deleteImage)
				i.put("bigUrl", u);
				i.put("smallUrl", u);
				out.add(i);
			}
		return out;
	}

	private static Map<String, Object> share(String title, String content, List<String> images) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("title", title);
		s.put("content", content);
		s.put("img", images == null || images.isEmpty() ? null : images.get(0));
		return s;
	}

	/** An area as the app reads it; a record tied to no area is in 全部. */
	static Obj area(Req req, String id) {
		Obj a = id == null ? null : req.server().data().area(id);
		return a != null ? a : new Obj("", "全部", null);
	}

	static String typeName(Req req, String id) {
		Obj t = id == null ? null : req.server().data().materialType(id);
		return t == null ? null : t.name;
	}

	/** Who published a record: the user's name, else the name the record carries. */
	static String publisher(Req req, String personalId, String name) {
		UserRecord u = req.store().user(personalId);
		return u == null ? name : u.personalName != null ? u.personalName : u.company;
	}

	private static void tendency(StandInServer server, String path, final String kind) {
		server.on(path, req -> {
			Price p = market(req).price(kind, req.require("priceId", "参数不完整"));
			if (p == null)
				throw new Refuse("该信息不存在");
			int min = date(req.intParam("minYear", 0), req.intParam("minMonth", 0), 0);
			int max = req.intParam("maxYear", 0) == 0 ? 0 : date(req.intParam("maxYear", 0), req.intParam("maxMonth", 12), 0);
			return Reply.ok(trend(req, kind, p, min, max));
		});
	}

	/**
	 * The points of a price: the records of its list with its name, summary, type and area, oldest
	 * first, within [min, max] when given; of information prices only the ones the user bought.
	 */
	private static List<Map<String, Object>> trend(Req req, String kind, Price p, int min, int max) {
		List<Price> l = new ArrayList<Price>();
		for (Price q : market(req).prices(kind)) {
			int at = date(q.year, q.month, 0);
			if (eq(q.name, p.name) && eq(q.summary, p.summary) && eq(q.materialType, p.materialType) && eq(q.area, p.area)
					&& at >= min && (max == 0 || at <= max) && readed(req, kind, q))
				l.add(q);
		}
		Collections.reverse(sort(l));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Price q : l) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("price", Double.parseDouble(q.price));
			t.put("year", q.year);
			t.put("month", q.month);
			t.put("readed", true);
			out.add(t);
		}
		return out;
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The record a collect, like or share names by its parameter; refused when there is none. */
	private static String target(Req req, String kind, String param) {
		String id = req.require(param, "参数不完整");
		Market m = market(req);
		if (Market.DEMAND.equals(kind) ? m.demand(id) == null : m.price(kind, id) == null)
			throw new Refuse("该信息不存在");
		return id;
	}

	/** Collects or un-collects; the user's collect count follows. Reply {status, count}. */
	private static void collect(StandInServer server, String path, final String kind, final String param) {
		server.on(path, req -> {
			UserRecord u = req.user();
			String id = target(req, kind, param);
			boolean on = market(req).toggleCollect(u.personalId, kind, id);
			u.collectCount = Math.max(0, u.collectCount + (on ? 1 : -1));
			return Reply.ok(on ? "收藏成功" : "已取消收藏", count(on, u.collectCount));
		});
	}

	/** Likes or un-likes. Reply {status, count of likes}. */
	private static void commend(StandInServer server, String path, final String kind, final String param) {
		server.on(path, req -> {
			UserRecord u = req.user();
			String id = target(req, kind, param);
			Market m = market(req);
			boolean on = m.toggleCommend(u.personalId, kind, id);
			return Reply.ok(on ? "点赞成功" : "已取消点赞", count(on, m.commendCount(kind, id)));
		});
	}

	/** Records a share (type: 1 WeChat, 2 Weibo, 3 QQ, 4 business circle, 5 moments, 6 Qzone). */
	private static void share(StandInServer server, String path, final String kind, final String param) {
		server.on(path, req -> {
			UserRecord u = req.user();
			String id = target(req, kind, param);
			market(req).shares.add(kind + ":" + id + ":" + u.personalId + ":" + req.param("type", ""));
			return Reply.status(0, "分享成功");
		});
	}

	private static Map<String, Object> count(boolean status, int count) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("status", status);
		c.put("count", count);
		return c;
	}
}
