package standin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Market.Demand;
import standin.Market.Price;

/**
 * Searching everything (query): the first few information prices, market prices, supply offers
 * and purchase requests (Market) and people, experts and people followed (Follows) whose stored
 * texts hold the keyword (content), and posts of the feed (FeedApi). Each section's "more" opens
 * that kind's own list, which filters by the same keyword.
 */
public class SearchApi implements StandInServer.Area {

	/** Rows a section shows at most. */
	static final int ROWS = 3;

	@Override
	public void register(StandInServer server) {
		server.on("/201501/welrizo/service/query/query.action", req -> {
			UserRecord me = req.user();
			String key = req.param("content");
			Market m = PriceApi.market(req);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("refer", PriceApi.rows(req, Market.REFER, first(prices(req, m.refer, key))));
			data.put("sct", PriceApi.rows(req, Market.SCT, first(prices(req, m.sct, key))));
			data.put("market", PriceApi.rows(req, Market.MARKET, first(prices(req, m.market, key))));
			List<Demand> demands = new ArrayList<Demand>();
			for (Demand d : PriceApi.sortDemands(new ArrayList<Demand>(m.demand)))
				if (PriceApi.matches(req, d, key))
					demands.add(d);
			data.put("demand", PriceApi.demandRows(req, first(demands)));
			Follows follows = req.store().state(Follows.class);
			List<Object> people = new ArrayList<Object>(), experts = new ArrayList<Object>(), followed = new ArrayList<Object>();
			for (UserRecord u : req.store().users()) {
				if (u == me || !matches(u, key))
					continue;
				Object seen = MainApi.seenBy(server, u, me, follows);
				people.add(seen);
				if (u.specialistAuth == 3)
					experts.add(seen);
				if (follows.follows(me.personalId, u.personalId))
					followed.add(seen);
			}
			data.put("personal", first(people));
			data.put("specialist", first(experts));
			data.put("notice", first(followed));
			data.put("blog", posts(req, me, key));
			return Reply.ok(data);
		});
	}

	/** The first posts holding the keyword that the user may see, as the feed shows them (FeedApi.view). */
	private static List<Object> posts(Req req, UserRecord me, String key) throws Exception {
		FeedApi.Feed f = req.store().state(FeedApi.Feed.class);
		// FeedApi keeps its view of a post private; it is the one shape ActiveViewHolder reads
		Method view = FeedApi.class.getDeclaredMethod("view", Req.class, FeedApi.Post.class, UserRecord.class);
		view.setAccessible(true);
		List<Object> out = new ArrayList<Object>();
		for (FeedApi.Post p : f.posts)
			if (out.size() < ROWS && f.visible(p, me.personalId)
					&& (key == null || key.trim().isEmpty() || PriceApi.contains(key, p.content)))
				out.add(view.invoke(null, req, p, me));
		return out;
	}

	private static List<Price> prices(Req req, List<Price> all, String key) {
		List<Price> out = new ArrayList<Price>();
		for (Price p : PriceApi.sort(new ArrayList<Price>(all)))
			if (PriceApi.matches(req, p, key))
				out.add(p);
		return out;
	}

	/** Whether the keyword occurs in the user's name, company, job or main category. */
	private static boolean matches(UserRecord u, String key) {
		return key == null || key.trim().isEmpty()
				|| PriceApi.contains(key, u.personalName, u.company, u.job, u.conductClass == null ? null : u.conductClass.name);
	}

	private static <T> List<T> first(List<T> l) {
		return new ArrayList<T>(l.subList(0, Math.min(ROWS, l.size())));
	}
}
