package standin;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The main screen: the home page's counts and banner (queryFirst), people suggested to follow
 * (queryRandomPersonal) and following someone (notice). Who follows whom is kept in Follows.
 */
public class MainApi implements StandInServer.Area {

	/** How many people queryRandomPersonal suggests at most. */
	static final int SUGGESTED = 5;

	/** Counts one figure of the home page from the store. */
	public interface Counter {
		int count(Store store);
	}

	/**
	 * The home page's figures not kept here (sctCount, referCount, marketCount, demandCount, ...):
	 * the area that stores those posts adds its counter with MainApi.count(field, counter).
	 */
	private static final Map<String, Counter> COUNTERS = new ConcurrentHashMap<String, Counter>();

	/** A banner entry in the shape of the app's HttpImageDomain: the picture and the page a tap opens. */
	static class Banner {
		String imgUrl, url;
	}

	public static void count(String field, Counter counter) {
		COUNTERS.put(field, counter);
	}

	@Override
	public void register(final StandInServer server) {

		// the banner (data.json "banners"): each picture, a plain black PNG, served at its path here
		final List<Banner> banners = server.data().list("banners", Banner.class);
		for (Banner b : banners) {
			server.on(b.imgUrl, req -> {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB), "png", png);
				return png.toByteArray();
			});
			b.imgUrl = "http://" + StandInServer.HOST + ":" + StandInServer.API_PORT + b.imgUrl;
		}

		// counts of the home page and the banner
		server.on("/201502/welrizo/service/after/queryFirst.action", req -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("statis", statis(req.store(), req.userOrNull()));
			data.put("images", banners);
			return Reply.ok(data);
		});

		// people I don't follow yet, in random order
		server.on("/201501/welrizo/service/my/queryRandomPersonal.action", req -> {
			UserRecord me = req.user();
			Follows follows = req.store().state(Follows.class);
			List<UserRecord> others = new ArrayList<UserRecord>();
			for (UserRecord u : req.store().users())
				if (!u.personalId.equals(me.personalId) && !follows.follows(me.personalId, u.personalId))
					others.add(u);
			Collections.shuffle(others);
			List<JsonObject> data = new ArrayList<JsonObject>();
			for (UserRecord u : others.subList(0, Math.min(SUGGESTED, others.size())))
				data.add(seenBy(server, u, me, follows));
			return Reply.ok(data);
		});

		// follows noticeId, or stops following; data: {status: following now, count: its fans}
		server.on("/201501/welrizo/service/notice/notice.action", req -> {
			UserRecord me = req.user();
			UserRecord other = req.store().user(req.require("noticeId", "请选择要关注的人"));
			if (other == null)
				throw new Refuse("该用户不存在");
			if (other == me)
				throw new Refuse("不能关注自己");
			Follows follows = req.store().state(Follows.class);
			boolean now = follows.toggle(req.store(), me.personalId, other.personalId);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("status", now);
			data.put("count", follows.followers(other.personalId).size());
			return Reply.ok(now ? "关注成功" : "已取消关注", data);
		});
	}

	/** The home page's figures as the user (or, if null, a visitor) sees them. */
	public static Map<String, Object> statis(Store store, UserRecord me) {
		Map<String, Object> statis = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "sctCount", "referCount", "marketCount", "demandCount", "specialistCount", "enjoyCount" }) {
			Counter c = COUNTERS.get(f);
			statis.put(f, c == null ? 0 : c.count(store));
		}
		statis.put("personalCount", store.users().size());
		Follows follows = store.state(Follows.class);
		statis.put("noticeCount", me == null ? 0 : follows.following(me.personalId).size());
		statis.put("followerCount", me == null ? 0 : follows.followers(me.personalId).size());
		statis.put("friendCount", me == null ? 0 : follows.friends(me.personalId).size());
		return statis;
	}

	/** Another user as the viewer sees it: without session or IM secrets, notice=1 if followed. */
	public static JsonObject seenBy(StandInServer server, UserRecord u, UserRecord viewer, Follows follows) {
		JsonObject o = server.gson().toJsonTree(u).getAsJsonObject();
		for (String secret : new String[] { "sessionId", "subToken", "voipPwd", "invitCode", "wallet", "fund", "present" })
			o.remove(secret);
		o.addProperty("notice", follows.follows(viewer.personalId, u.personalId) ? 1 : 0);
		return o;
	}
}
