package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The "Me" tab and the user's own profile: the counters and completeness of the tab
 * (queryPersonalCount, querySimplePersonal), tags removed (removePersonalTag; adding is
 * PeopleApi's), the followed categories (queryCollectMt, collectMt: at most MAX_COLLECT),
 * certificates (queryCertification, addCertification, updateCertification, removeCertification),
 * feedback (addFeedback), the version check (versionUp) and the people blocked in the feed
 * (queryAbPersonal, over FeedApi's blocks). The stand-in reviews a certificate at once: one with a
 * picture is approved (authentication 3, and the user's businessAuth or specialistAuth becomes 3),
 * one without is refused (authentication 2, with the reason in error).
 */
public class PersonalApi implements StandInServer.Area {

	private static final String MY = "/201501/welrizo/service/my/", AFTER = "/201501/welrizo/service/after/";

	/** At most this many followed categories. */
	static final int MAX_COLLECT = 10;

	/** The area's state: store().state(PersonalApi.Personal.class). */
	public static class Personal {
		/** Every certificate, in the order added. */
		public final List<Cert> certs = new ArrayList<Cert>();
		/** Feedback received, in the order sent. */
		public final List<Feedback> feedback = new ArrayList<Feedback>();
		/** The newest release of the app; null: every version is the newest. */
		public Release release;
	}

	/** A certificate in the shape of the app's CertificationObject. */
	public static class Cert {
		public String id, certificationName, certificationImage, error;
		/** 1 business, 2 specialist. */
		public int type;
		/** 2 refused, 3 approved. */
		public int authentication;
		public transient String personalId;
	}

	public static class Feedback {
		public String personalId, content, audio;
		public final List<String> images = new ArrayList<String>();
	}

	/** A release as the app's HttpAppVersionData reads it; url: where the package is served. */
	public static class Release {
		public int code;
		public String version, content, url;
	}

	@Override
	public void register(final StandInServer server) {

		// the user's own record with the counters and completeness rates of the "Me" tab
		server.on(MY + "queryPersonalCount.action", req -> Reply.ok(rates(req.user())));

		// a user's header (name, portrait, job, auth states); one's own whole
		server.on(MY + "querySimplePersonal.action", req -> {
			UserRecord me = req.user(), u = req.store().user(req.param("queryPersonalId", me.personalId));
			if (u == null)
				throw new Refuse("该用户不存在");
			if (u == me)
				return Reply.ok(rates(me));
			return Reply.ok(MainApi.seenBy(server, u, me, req.store().state(Follows.class)));
		});

		// only one's own tags (tagPersonalId is the user)
		server.on(MY + "removePersonalTag.action", req -> {
			UserRecord me = req.user();
			String id = req.require("tagId", "请选择标签");
			if (me.tags != null)
				for (Iterator<Map<String, Object>> i = me.tags.iterator(); i.hasNext();)
					if (id.equals(i.next().get("id"))) {
						i.remove();
						return Reply.status(0, "删除成功");
					}
			throw new Refuse("标签不存在");
		});

		server.on(MY + "queryCollectMt.action", req -> {
			UserRecord me = req.user();
			return Reply.ok(me.collectMt == null ? new ArrayList<Obj>() : me.collectMt);
		});

		// type 1 follows the categories of materialType (a JSON list of ids), 2 stops following them
		server.on(MY + "collectMt.action", req -> {
			UserRecord me = req.user();
			List<String> ids = PriceApi.ids(req.param("materialType"));
			if (ids.isEmpty())
				throw new Refuse("请选择品类");
			List<Obj> now = me.collectMt == null ? new ArrayList<Obj>() : new ArrayList<Obj>(me.collectMt);
			String type = req.param("type", "");
			if (type.equals("1")) {
				for (String id : ids) {
					Obj t = server.data().materialType(id);
					if (t == null)
						throw new Refuse("品类不存在");
					if (find(now, id) == null)
						now.add(t);
				}
				if (now.size() > MAX_COLLECT)
					throw new Refuse("你最多可以关注" + MAX_COLLECT + "个品类");
			} else if (type.equals("2")) {
				for (String id : ids)
					now.remove(find(now, id));
			} else {
				throw new Refuse("参数格式错误");
			}
			me.collectMt = now;
			return Reply.status(0, type.equals("1") ? "关注成功" : "已取消关注");
		});

		// queryPersonalId's certificates of a type; others see only the approved ones
		server.on(MY + "queryCertification.action", req -> {
			UserRecord me = req.user(), u = req.store().user(req.param("queryPersonalId"));
			if (u == null)
				throw new Refuse("该用户不存在");
			int type = type(req);
			List<Cert> out = new ArrayList<Cert>();
			for (Cert c : personal(req).certs)
				if (c.personalId.equals(u.personalId) && c.type == type && (u == me || c.authentication == 3))
					out.add(c);
			return Reply.ok(out);
		});

		// name, type, the picture as file part "file"
		server.on(MY + "addCertification.action", req -> {
			UserRecord me = req.user();
			Cert c = new Cert();
			c.certificationName = req.require("name", "请输入资质名称");
			c.type = type(req);
			c.id = req.store().nextId();
			c.personalId = me.personalId;
			review(req, me, c);
			personal(req).certs.add(c);
			count(req, me);
			return Reply.ok("提交成功", c);
		});

		// id, name, a new picture (else the old one stays); reviewed anew
		server.on(MY + "updateCertification.action", req -> {
			UserRecord me = req.user();
			Cert c = own(req, me);
			c.certificationName = req.param("name", c.certificationName);
			review(req, me, c);
			return Reply.ok("修改成功", c);
		});

		server.on(MY + "removeCertification.action", req -> {
			UserRecord me = req.user();
			personal(req).certs.remove(own(req, me));
			count(req, me);
			return Reply.status(0, "删除成功");
		});

		// content (required), pictures image01, image11, ... and a voice clip "audio", kept under /files/
		server.on(AFTER + "addFeedback.action", req -> {
			UserRecord me = req.user();
			Feedback f = new Feedback();
			f.personalId = me.personalId;
			f.content = req.require("content", "请输入反馈内容");
			for (Req.Part p : req.files().values())
				if (p.name.equals("audio"))
					f.audio = req.store().putFile(p.fileName, p.bytes);
				else
					f.images.add(req.store().putFile(p.fileName, p.bytes));
			personal(req).feedback.add(f);
			return Reply.status(0, "感谢您的反馈");
		});

		// code: the app's version code; status 0 with the release when a newer one is out
		server.on(AFTER + "versionUp.action", req -> {
			Release r = personal(req).release;
			if (r == null || r.code <= req.intParam("code", 0))
				return Reply.status(1, "当前已是最新版本");
			return Reply.ok("发现新版本", r);
		});

		// the people the user blocked with ALLOW_BLOG's type (1: their posts hidden from me, 2: mine from them)
		server.on("/201501/welrizo/service/community/queryAbPersonal.action", req -> {
			UserRecord me = req.user();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (String id : req.store().state(FeedApi.Feed.class).blocked(me.personalId, req.intParam("type", 1)))
				if (req.store().user(id) != null)
					out.add(MainApi.seenBy(server, req.store().user(id), me, req.store().state(Follows.class)));
			return Reply.ok(PriceApi.page(req, out));
		});
	}

	/**
	 * Sets the user's completeness rates (percent of the fields filled) and returns the user:
	 * personal (name, sex, company, job, summary, portrait), business (main category, job
	 * direction, followed categories), contact (qq, wechat, microblog, email, location).
	 */
	static UserRecord rates(UserRecord u) {
		u.personalRate = rate(u.personalName, u.sex, u.company, u.job, u.personalSummary, u.portrait);
		u.businessRate = rate(u.conductClass, u.jobDirection, u.collectMt == null || u.collectMt.isEmpty() ? null : u.collectMt);
		u.contactRate = rate(u.qq, u.wechat, u.microblog, u.email, u.location);
		return u;
	}

	private static int rate(Object... fields) {
		int n = 0;
		for (Object f : fields)
			if (f != null && !"".equals(f))
				n++;
		return n * 100 / fields.length;
	}

	/** Reviews a certificate at once, with a new picture if the request has one. */
	private static void review(Req req, UserRecord u, Cert c) {
		Req.Part p = req.files().get("file");
		if (p != null && p.bytes.length > 0)
			c.certificationImage = req.store().putFile(p.fileName, p.bytes);
		if (c.certificationImage != null) {
			c.authentication = 3;
			c.error = null;
			if (c.type == 1)
				u.businessAuth = 3;
			else
				u.specialistAuth = 3;
		} else {
			c.authentication = 2;
			c.error = "未上传资质图片";
			if (c.type == 1 && u.businessAuth != 3)
				u.businessAuth = 2;
			else if (c.type == 2 && u.specialistAuth != 3)
				u.specialistAuth = 2;
		}
		count(req, u);
	}

	private static void count(Req req, UserRecord u) {
		u.certCount = u.certAuthCount = 0;
		for (Cert c : personal(req).certs)
			if (c.personalId.equals(u.personalId)) {
				u.certCount++;
				if (c.authentication == 3)
					u.certAuthCount++;
			}
	}

	private static int type(Req req) {
		String t = req.param("type", "");
		if (!t.equals("1") && !t.equals("2"))
			throw new Refuse("参数格式错误");
		return Integer.parseInt(t);
	}

	private static Cert own(Req req, UserRecord u) {
		String id = req.require("id", "请选择证书");
		for (Cert c : personal(req).certs)
			if (c.id.equals(id) && c.personalId.equals(u.personalId))
				return c;
		throw new Refuse("证书不存在");
	}

	private static Obj find(List<Obj> l, String id) {
		for (Obj o : l)
			if (o.id.equals(id))
				return o;
		return null;
	}

	static Personal personal(Req req) {
		return req.store().state(Personal.class);
	}
}
