package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The market's records, shared by the areas that list them (PriceApi, search) and the ones that
 * publish them: information prices (refer, 信息价), market prices (sct, 市场价), supply offers
 * (market, 供应) and purchase requests (demand, 求购). At every reset the lists start from the
 * "market" section of data.json; supply offers and requests then grow with what the publishing
 * screens post (add). Records hold ids (area, materialType, personalId); the replies turn them
 * into the objects the app reads. Per user it keeps what was collected, liked and bought.
 * Get it with req.store().state(Market.class).
 */
public class Market {

	public static final String REFER = "refer", SCT = "sct", MARKET = "market", DEMAND = "demand";

	/** A price or a supply offer (refer, sct, market). */
	public static class Price {
		public String id;
		public String name;
		/** The price as the app shows it, e.g. "3650". */
		public String price;
		public String unit;
		/** Ids of a material type and an area of data.json; area may be null (all areas). */
		public String materialType, area;
		/** Who published it (a user's personalId); null for the seed's own records. */
		public String personalId;
		/** Name shown when personalId is null (the seed's publisher). */
		public String personalName;
		public String summary, brand, quality, storage, location;
		/** Period (refer: year and month) or date of the price. */
		public int year, month, day;
		/** Picture URLs. */
		public List<String> images = new ArrayList<String>();
		/** A record whose summary is a space-separated list of choices (see the detail's getSummary). */
		public boolean especial;
		/** When it was stored (ms); the seed's records count as older than anything posted. */
		public long time;
	}

	/** A purchase request. */
	public static class Demand {
		public String id;
		public String title;
		public String materialType, area;
		public String personalId;
		public String content;
		/** Valid until this date. */
		public int year, month, day;
		/** Voice note URL and length (s), or null and 0. */
		public String audio;
		public int audioTime;
		public List<String> images = new ArrayList<String>();
		public long time;
	}

	/** A section of data.json: {refer: [...], sct: [...], market: [...], demand: [...]}. */
	private static class Seed {
		List<Price> refer, sct, market;
		List<Demand> demand;
	}

	public final List<Price> refer = new ArrayList<Price>();
	public final List<Price> sct = new ArrayList<Price>();
	public final List<Price> market = new ArrayList<Price>();
	public final List<Demand> demand = new ArrayList<Demand>();

	/** Shares made: "kind:id:personalId:type". */
	public final List<String> shares = new ArrayList<String>();

	/** personalId → "kind:id" of what the user collected, liked (in that order); refer ids bought. */
	private final Map<String, Set<String>> collected = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> commended = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> bought = new HashMap<String, Set<String>>();

	Market() {
		StandInServer s = StandInServer.get();
		Seed seed = s == null ? null : s.data().<Seed>section("market", Seed.class);
		if (seed != null) {
			addAll(refer, seed.refer);
			addAll(sct, seed.sct);
			addAll(market, seed.market);
			if (seed.demand != null)
				demand.addAll(seed.demand);
		}
	}

	private static void addAll(List<Price> to, List<Price> from) {
		if (from != null)
			to.addAll(from);
	}

	/** The list of a kind: REFER, SCT or MARKET. */
	public List<Price> prices(String kind) {
		return REFER.equals(kind) ? refer : SCT.equals(kind) ? sct : market;
	}

	/** The price of a kind with this id, or null. */
	public Price price(String kind, String id) {
		for (Price p : prices(kind))
			if (p.id.equals(id))
				return p;
		return null;
	}

	public Demand demand(String id) {
		for (Demand d : demand)
			if (d.id.equals(id))
				return d;
		return null;
	}

	/** Stores a posted supply offer (newest first); gives it an id and a time if it has none. */
	public Price add(Store store, Price p) {
		if (p.id == null)
			p.id = store.nextId();
		p.time = System.currentTimeMillis();
		market.add(0, p);
		return p;
	}

	/** Stores a posted purchase request (newest first); gives it an id and a time if it has none. */
	public Demand add(Store store, Demand d) {
		if (d.id == null)
			d.id = store.nextId();
		d.time = System.currentTimeMillis();
		demand.add(0, d);
		return d;
	}

	/** Whether the user collected the record of this kind. */
	public boolean collected(String personalId, String kind, String id) {
		return marks(collected, personalId).contains(kind + ":" + id);
	}

	/** Collects or un-collects; returns the new state. */
	public boolean toggleCollect(String personalId, String kind, String id) {
		return toggle(marks(collected, personalId), kind + ":" + id);
	}

	/** Ids of the records of this kind the user collected. */
	public List<String> collectedIds(String personalId, String kind) {
		List<String> ids = new ArrayList<String>();
		for (String k : marks(collected, personalId))
			if (k.startsWith(kind + ":"))
				ids.add(k.substring(kind.length() + 1));
		return ids;
	}

	public boolean commended(String personalId, String kind, String id) {
		return marks(commended, personalId).contains(kind + ":" + id);
	}

	/** Likes or un-likes; returns the new state. */
	public boolean toggleCommend(String personalId, String kind, String id) {
		return toggle(marks(commended, personalId), kind + ":" + id);
	}

	/** How many users like the record. */
	public int commendCount(String kind, String id) {
		int n = 0;
		for (Set<String> s : commended.values())
			if (s.contains(kind + ":" + id))
				n++;
		return n;
	}

	/** Whether the user has bought this information price (its price shows). */
	public boolean bought(String personalId, String referId) {
		return marks(bought, personalId).contains(referId);
	}

	public void buy(String personalId, String referId) {
		marks(bought, personalId).add(referId);
	}

	private static Set<String> marks(Map<String, Set<String>> m, String personalId) {
		Set<String> s = m.get(personalId);
		if (s == null)
			m.put(personalId, s = new LinkedHashSet<String>());
		return s;
	}

	private static boolean toggle(Set<String> s, String key) {
		if (s.remove(key))
			return false;
		s.add(key);
		return true;
	}
}
