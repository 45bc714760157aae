/*
 * Calls the server's material, query and pay actions directly over HTTP. call() turns alternating
 * key and value strings into form parameters for PriceTestCase.post, and ids() collects the id of
 * each row in the reply's data array. The tests cover filtering and paging, the one-time charge of
 * a purchase and its effect on later replies, and the toggling of collect and like with the
 * refusals of bad calls. The shared user record is read or set through me() between calls, for
 * example referCount and collectCount.
 */
package com.welrizo.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Market;
import standin.StandInServer;
import standin.UserRecord;

/** The stand-in's rules the price screens rest on, as the app calls them. */
public class PriceRulesTest extends PriceTestCase {

	/**
	 * M2 is used for the information price list and detail actions, and M for the other material
	 * actions.
	 */
	static final String M = "/201501/welrizo/service/material/", M2 = "/201502/welrizo/service/material/";

	/** Lists filter by area (a province holds its cities), type, period, date and keyword, and page. */
	@Test
	public void listsFilterAndPage() throws Exception {
		// Area takes a JSON array string; a province code also matches the rows of its cities.
		assertEquals(Arrays.asList("r7", "r6", "r5"), ids(call(M2 + "queryRefer.action", "area", "[\"310\"]")));
		assertEquals(Arrays.asList("r2"), ids(call(M2 + "queryRefer.action", "materialType", "[\"01\"]", "year", "2016", "month", "2")));
		assertEquals(Arrays.asList("r8"), ids(call(M2 + "queryRefer.action", "name", "乳胶")));
		assertEquals(Arrays.asList("s3"), ids(call(M + "querySct.action", "year", "2016", "month", "4", "day", "15", "area", "[\"310100\"]")));
		assertEquals(Arrays.asList("r6", "r2", "r5", "r1"), ids(call(M2 + "queryRefer.action", "page", "2", "pageSize", "4")));
		// Page 4 with pageSize 4 lies past the last row and gives an empty list rather than an
		// error.
		assertEquals(Arrays.asList(), ids(call(M2 + "queryRefer.action", "page", "4", "pageSize", "4")));
		// an information price not bought comes without its price
		JsonObject row = call(M2 + "queryRefer.action", "name", "乳胶").getAsJsonArray("data").get(0).getAsJsonObject();
		assertFalse(row.has("price"));
		// The unbought row also reports readed as false.
		assertFalse(row.get("readed").getAsBoolean());

		assertEquals(Arrays.asList("d2"), ids(call(M + "queryDemand.action", "content", "螺纹钢")));
		assertEquals(Arrays.asList("d3"), ids(call(M + "queryDemand.action", "area", "[\"440\"]")));
		assertEquals("[0,1,2,3,4]", call(M + "queryReferMonth.action", "year", "2016").get("data").toString());
		// A year without rows gives an empty array, not an error.
		assertEquals("[]", call(M + "queryReferMonth.action", "year", "2014").get("data").toString());

		// what is posted comes first, and a user's requests are found by its id
		Market.Demand d = new Market.Demand();
		d.title = "求购聚氨酯防水涂料";
		d.personalId = me().personalId;
		market().add(store(), d);
		// queryPersonalId limits the reply to one user's requests, so only the new one matches.
		assertEquals(Arrays.asList(d.id), ids(call(M + "queryDemand.action", "queryPersonalId", me().personalId)));
		// The request just added is first in queryLast's reply for type 7.
		assertEquals(d.id, ids(call("/201501/welrizo/service/query/queryLast.action", "type", "7")).get(0));
	}

	/** A purchase charges once; the price and the user's trend points show only once bought. */
	@Test
	public void purchaseRules() throws Exception {
		String buy = "/201501/welrizo/service/pay/buyReferPrice.action";
		// An unknown id is refused before the payment type is checked; for a known id, a missing
		// type is refused.
		assertEquals("信息价不存在", call(buy, "priceId", "x", "type", "1").get("message").getAsString());
		assertEquals("请选择支付方式", call(buy, "priceId", "r1").get("message").getAsString());
		// Before any purchase, the trend of r4 holds no points for this user.
		assertEquals("[]", call(M + "queryReferTendency.action", "priceId", "r4").get("data").toString());
		// The user record is shared with the server's thread, so it is changed while holding the
		// store's lock.
		synchronized (store()) {
			me().referCount = 2;
		}
		// The first purchase returns the price and uses one of the two credits, leaving referCount
		// at 1.
		assertEquals("32.0", call(buy, "priceId", "r1", "type", "1").get("data").getAsString());
		JsonObject again = call(buy, "priceId", "r1", "type", "1");
		// A second purchase is refused without a second charge, so referCount stays 1.
		assertEquals("已购买过该信息价", again.get("message").getAsString());
		assertEquals(1, me().referCount);
		// The bought row now carries its price in the list.
		assertEquals("32.0", call(M2 + "queryRefer.action", "month", "1").getAsJsonArray("data").get(0).getAsJsonObject().get("price").getAsString());
		// the trend of r4 (same price, later months) holds the one point bought
		JsonObject trend = call(M + "queryReferTendency.action", "priceId", "r4", "minYear", "2000", "minMonth", "1", "maxYear", "2017", "maxMonth", "1");
		// The range from 2000 to 2017 takes in every month, yet only the bought point comes back.
		assertEquals(1, trend.getAsJsonArray("data").size());
		assertEquals(1, trend.getAsJsonArray("data").get(0).getAsJsonObject().get("month").getAsInt());
	}

	/** Collect and like toggle per user; unknown records and stale sessions are refused. */
	@Test
	public void collectLikeAndRefusals() throws Exception {
		JsonObject c = call(M + "collectMarket.action", "marketId", "m1");
		assertEquals("收藏成功", c.get("message").getAsString());
		// status true means collected; the same call again flips it to false and brings the count
		// back to 0.
		assertTrue(c.getAsJsonObject("data").get("status").getAsBoolean());
		assertEquals(1, me().collectCount);
		assertEquals(Arrays.asList("m1"), ids(call(M + "queryMarketCollect.action")));
		assertFalse(call(M + "collectMarket.action", "marketId", "m1").getAsJsonObject("data").get("status").getAsBoolean());
		assertEquals(0, me().collectCount);
		assertEquals(Arrays.asList(), ids(call(M + "queryMarketCollect.action")));

		UserRecord other = createUser("13900000043", "pw");
		// Another user's like first makes the count 2 after this user's like, so likes are kept
		// per user.
		market().toggleCommend(other.personalId, Market.DEMAND, "d1");
		JsonObject like = call(M + "commendDemand.action", "demandId", "d1");
		assertEquals(2, like.getAsJsonObject("data").get("count").getAsInt());

		// commendSctPrice looks the id up among market prices, and r1 is not one of them.
		assertEquals("该信息不存在", call(M + "commendSctPrice.action", "priceId", "r1").get("message").getAsString());
		assertEquals("参数不完整", call(M2 + "queryReferDetail.action").get("message").getAsString());
		String old = me().sessionId;
		// Logging in again issues a new session, so the old sessionId passed here takes over from
		// post's current one and is refused with status 2.
		store().login(me());
		JsonObject expired = call(M2 + "queryRefer.action", "sessionId", old);
		assertEquals(2, expired.get("status").getAsInt());
		assertEquals(StandInServer.EXPIRED, expired.get("message").getAsString());
	}

	/**
	 * kv must have an even length, taken as key and value pairs; LinkedHashMap keeps the
	 * parameters in the order given.
	 */
	private static JsonObject call(String path, String... kv) throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return post(path, p);
	}

	/**
	 * The reply must hold a data array; each row's id is read as a string, in reply order.
	 */
	private static List<String> ids(JsonObject reply) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : reply.getAsJsonArray("data"))
			out.add(e.getAsJsonObject().get("id").getAsString());
		return out;
	}
}
