package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paid services, paid from the wallet kept on the user's record: the user's balances
 * (queryPersonalPay), the information-price packages by count and by time per area
 * (queryPersonalReferPay) and the push packages (queryPersonalPushPay), all bought through
 * buyReferPush; and paid consultations (ensureChatCall, ensurePhoneCall, buyCall). The goods come
 * from data.json "payGoods". No endpoint gives money: a purchase takes its price from the wallet
 * when the wallet holds enough, else it is refused; only a test's own code fills a wallet.
 */
public class PayApi implements StandInServer.Area {

	private static final String PAY = "/201501/welrizo/service/pay/", MY = "/201501/welrizo/service/my/";

	/** The area's state: store().state(PayApi.Pay.class). */
	public static class Pay {
		/** Consultations paid: "me>other:type" (type 1 chat, 0 phone). */
		public final Set<String> calls = new LinkedHashSet<String>();
		/** personalId → area id → when the user's time package for that area runs out (ms). */
		public final Map<String, Map<String, Long>> referTime = new HashMap<String, Map<String, Long>>();
	}

	/** A package in the shape of the app's HttpGoodsDomain; count: "10条", "1个月", ... */
	static class Goods {
		String id, count;
		int amount, discount;

		int number() {
			return Integer.parseInt(count.replaceAll("[^0-9]", ""));
		}
	}

	static class Catalog {
		List<Goods> referCount = new ArrayList<Goods>(), referTime = new ArrayList<Goods>(), push = new ArrayList<Goods>();
		int pushPrice;
	}

	@Override
	public void register(final StandInServer server) {
		final Catalog goods = server.data().section("payGoods", Catalog.class);

		server.on(PAY + "queryPersonalPay.action", req -> {
			UserRecord me = req.user();
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("wallet", me.wallet);
			d.put("fund", me.fund);
			d.put("present", me.present);
			d.put("referCount", me.referCount);
			d.put("pushCount", me.pushCount);
			List<Map<String, Object>> times = new ArrayList<Map<String, Object>>();
			Map<String, Long> mine = pay(req).referTime.get(me.personalId);
			if (mine != null)
				for (Map.Entry<String, Long> e : mine.entrySet())
					if (e.getValue() > System.currentTimeMillis()) {
						Map<String, Object> t = new LinkedHashMap<String, Object>();
						t.put("areaName", server.data().area(e.getKey()).name);
						t.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.getValue())) + " 到期");
						times.add(t);
					}
			d.put("referTime", times);
			return Reply.ok(d);
		});

		server.on(PAY + "queryPersonalReferPay.action", req -> {
			req.user();
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("referCount", goods.referCount);
			d.put("referTime", goods.referTime);
			return Reply.ok(d);
		});

		server.on(PAY + "queryPersonalPushPay.action", req -> {
			UserRecord me = req.user();
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("amount", String.valueOf(goods.pushPrice));
			d.put("surplus", String.valueOf(me.pushCount));
			d.put("countPayType", goods.push);
			return Reply.ok(d);
		});

		// id: the package; area: the region of a time package
		server.on(PAY + "buyReferPush.action", req -> {
			UserRecord me = req.user();
			String id = req.require("id", "请选择套餐");
			Goods g = find(goods.referCount, id), t = find(goods.referTime, id), p = find(goods.push, id);
			Goods any = g != null ? g : t != null ? t : p;
			if (any == null)
				throw new Refuse("套餐不存在");
			String area = req.param("area");
			if (t != null && (area == null || server.data().area(area) == null))
				throw new Refuse("请选择地区");
			take(me, any.amount);
			if (g != null) {
				me.referCount += g.number();
			} else if (p != null) {
				me.pushCount += p.number();
			} else {
				Map<String, Long> mine = pay(req).referTime.get(me.personalId);
				if (mine == null)
					pay(req).referTime.put(me.personalId, mine = new LinkedHashMap<String, Long>());
				Calendar c = Calendar.getInstance();
				Long until = mine.get(area);
				if (until != null && until > c.getTimeInMillis())
					c.setTimeInMillis(until);
				c.add(Calendar.MONTH, t.number());
				mine.put(area, c.getTimeInMillis());
			}
			return Reply.status(0, "购买成功");
		});

		server.on(MY + "ensureChatCall.action", req -> ensure(req, 1));
		server.on(MY + "ensurePhoneCall.action", req -> ensure(req, 0));

		// otherPersonalId; type 1 chat, 0 phone
		server.on(PAY + "buyCall.action", req -> {
			UserRecord me = req.user(), other = other(req);
			String type = req.param("type", "");
			if (!type.equals("1") && !type.equals("0"))
				throw new Refuse("参数格式错误");
			boolean chat = type.equals("1");
			if ((chat ? other.acceptChat : other.acceptPhone) != 1)
				throw new Refuse("对方已经关闭" + (chat ? "在线" : "电话") + "咨询服务");
			String key = me.personalId + ">" + other.personalId + ":" + type;
			if (pay(req).calls.contains(key))
				return Reply.status(0, "已支付");
			take(me, chat ? other.chatPrice : other.phonePrice);
			pay(req).calls.add(key);
			return Reply.status(0, "支付成功");
		});
	}

	/** Whether the other user takes this kind of consultation and whether the user has paid (or it is free). */
	private static Reply ensure(Req req, int type) {
		UserRecord me = req.user(), other = other(req);
		int price = type == 1 ? other.chatPrice : other.phonePrice;
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("acceptCall", (type == 1 ? other.acceptChat : other.acceptPhone) == 1);
		d.put("ensureCall", price == 0 || pay(req).calls.contains(me.personalId + ">" + other.personalId + ":" + type));
		d.put("price", price);
		d.put("wallet", me.wallet);
		return Reply.ok(d);
	}

	/**
	 * Takes a price from the user's wallet, refused when the wallet holds less; the gift money
	 * (present) is spent first, then the paid-in money (fund).
	 */
	static void take(UserRecord u, double price) {
		if (u.wallet < price)
			throw new Refuse("余额不足，请先充值");
		u.wallet -= price;
		double fromPresent = Math.min(u.present, price);
		u.present -= fromPresent;
		u.fund = Math.max(0, u.fund - (price - fromPresent));
	}

	/** Whether a time package of the user's for this area (or an area above it) is running. */
	static boolean covers(Req req, String area) {
		Map<String, Long> mine = pay(req).referTime.get(req.user().personalId);
		if (mine != null && area != null)
			for (Map.Entry<String, Long> e : mine.entrySet())
				if (area.startsWith(e.getKey()) && e.getValue() > System.currentTimeMillis())
					return true;
		return false;
	}

	private static UserRecord other(Req req) {
		UserRecord u = req.store().user(req.param("otherPersonalId"));
		if (u == null)
			throw new Refuse("该用户不存在");
		return u;
	}

	private static Goods find(List<Goods> l, String id) {
		for (Goods g : l)
			if (g.id.equals(id))
				return g;
		return null;
	}

	private static Pay pay(Req req) {
		return req.store().state(Pay.class);
	}
}
