package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The business-circle feed (商圈): posts with up to nine pictures, comments and replies, likes,
 * shares (a share into the circle itself is a repost, type 2), deletion by the author and the two
 * blocks (1: I don't see their posts, 2: they don't see mine); and the reviews (评价) of a person.
 * A like, comment or share by someone else counts on the author's latestBlogCount, which
 * queryLatestBlog (the author's posts, latest touched first) clears.
 * QUERY_BLOG's queryType is the position of the feed's type picker plus one: 1 all, 2 the people
 * I follow (Follows), 3 mine.
 */
public class FeedApi implements StandInServer.Area {

	private static final String DISTRICT = "/201501/welrizo/service/community/";
	private static final String DISTRICT2 = "/201502/welrizo/service/community/";
	private static final String MY = "/201501/welrizo/service/my/";

	/** The area's state: store().state(FeedApi.Feed.class). */
	public static class Feed {
		/** Every post, newest first; deleted ones stay (a repost still shows its original). */
		public final List<Post> posts = new ArrayList<Post>();
		/** personalId → the reviews of that person, newest first. */
		public final Map<String, List<Comment>> reviews = new HashMap<String, List<Comment>>();
		/** "type:me>other" for ALLOW_BLOG's type 1 and 2. */
		public final Set<String> blocks = new LinkedHashSet<String>();

		public Post post(String id) {
			for (Post p : posts)
				if (p.id.equals(id))
					return p;
			return null;
		}

		/** Ids of the people the user blocked with this type (1: hidden from me, 2: I hide mine from). */
		public List<String> blocked(String personalId, int type) {
			List<String> out = new ArrayList<String>();
			String head = type + ":" + personalId + ">";
			for (String b : blocks)
				if (b.startsWith(head))
					out.add(b.substring(head.length()));
			return out;
		}

		boolean visible(Post p, String viewer) {
			return !p.deleted && (p.personalId.equals(viewer) || !blocks.contains("1:" + viewer + ">" + p.personalId)
					&& !blocks.contains("2:" + p.personalId + ">" + viewer));
		}
	}

	public static class Post {
		public String id, personalId, content;
		/** 1 a post, 2 a repost of bizId. */
		public int type;
		public String bizId;
		public long time;
		/** When someone other than the author last liked, commented or shared it; 0 never. */
		public long touched;
		public boolean deleted;
		public int shareCount;
		public final List<String> images = new ArrayList<String>();
		/** Newest first. */
		public final List<Comment> comments = new ArrayList<Comment>();
		/** personalIds, in the order liked. */
		public final Set<String> likes = new LinkedHashSet<String>();
	}

	/** A comment on a post (replayId: the person replied to) or a review of a person. */
	public static class Comment {
		public String id, personalId, replayId, content;
		public long time;
	}

	@Override
	public void register(StandInServer server) {
		server.on(DISTRICT2 + "queryBlog.action", req -> {
			UserRecord me = req.user();
			Feed f = feed(req);
			int type = req.intParam("queryType", 1);
			String key = req.param("content", "").trim().toLowerCase();
			List<String> following = req.store().state(Follows.class).following(me.personalId);
			List<Post> out = new ArrayList<Post>();
			for (Post p : f.posts)
				if (f.visible(p, me.personalId) && (type != 2 || following.contains(p.personalId))
						&& (type != 3 || p.personalId.equals(me.personalId))
						&& (key.isEmpty() || p.content != null && p.content.toLowerCase().contains(key)))
					out.add(p);
			return Reply.ok(page(req, out, me));
		});

		server.on(DISTRICT2 + "queryPersonalBlog.action", req -> {
			UserRecord me = req.user();
			Feed f = feed(req);
			String who = req.param("queryPersonalId", me.personalId);
			List<Post> out = new ArrayList<Post>();
			for (Post p : f.posts)
				if (p.personalId.equals(who) && f.visible(p, me.personalId))
					out.add(p);
			return Reply.ok(page(req, out, me));
		});

		server.on(DISTRICT + "queryLatestBlog.action", req -> {
			UserRecord me = req.user();
			List<Post> out = new ArrayList<Post>();
			for (Post p : feed(req).posts)
				if (p.personalId.equals(me.personalId) && !p.deleted && p.touched > 0)
					out.add(p);
			Collections.sort(out, (a, b) -> Long.compare(b.touched, a.touched));
			me.latestBlogCount = 0;
			return Reply.ok(page(req, out, me));
		});

		// multipart: content, type and the pictures (image01, image11, ...), kept under /files/
		server.on(DISTRICT + "addBlog.action", req -> {
			UserRecord me = req.user();
			Post p = new Post();
			p.content = req.require("content", "请先填写发布内容");
			p.type = 1;
			for (Req.Part part : req.files().values())
				p.images.add(req.store().putFile(part.fileName, part.bytes));
			add(req.store(), p, me);
			return Reply.status(0, "发布成功");
		});

		server.on(DISTRICT2 + "queryBlogDetail.action", req -> {
			UserRecord me = req.user();
			return Reply.ok(view(req, visiblePost(req, me), me));
		});

		server.on(DISTRICT + "queryBlogComment.action", req -> {
			UserRecord me = req.user();
			Post p = visiblePost(req, me);
			List<Object> out = new ArrayList<Object>();
			for (Comment c : slice(req, p.comments))
				out.add(comment(req.store(), c, p.id));
			return Reply.ok(out);
		});

		server.on(DISTRICT + "addBlogComment.action", req -> {
			UserRecord me = req.user();
			Post p = visiblePost(req, me);
			Comment c = new Comment();
			c.content = req.require("content", "请输入评论");
			c.replayId = req.param("replayId", null);
			if (c.replayId != null && req.store().user(c.replayId) == null)
				throw new Refuse("回复的人不存在");
			c.personalId = me.personalId;
			c.id = req.store().nextId();
			c.time = System.currentTimeMillis();
			p.comments.add(0, c);
			touch(req, p, me);
			return Reply.ok("评论成功", comment(req.store(), c, p.id));
		});

		// a like, or takes it back; data: {status: liked now, count}
		server.on(DISTRICT + "commendBlog.action", req -> {
			UserRecord me = req.user();
			Post p = visiblePost(req, me);
			boolean now = p.likes.remove(me.personalId) ? false : p.likes.add(me.personalId);
			if (now)
				touch(req, p, me);
			Map<String, Object> count = new LinkedHashMap<String, Object>();
			count.put("status", now);
			count.put("count", p.likes.size());
			return Reply.ok(now ? "点赞成功" : "已取消赞", count);
		});

		// type 4 shares into the circle: a repost with the sharer's words; other types name a platform
		server.on(DISTRICT + "shareBlog.action", req -> {
			UserRecord me = req.user();
			Post p = visiblePost(req, me);
			p.shareCount++;
			touch(req, p, me);
			if ("4".equals(req.param("type"))) {
				Post r = new Post();
				r.type = 2;
				r.bizId = p.type == 2 ? p.bizId : p.id;
				r.content = req.param("content", "");
				add(req.store(), r, me);
			}
			return Reply.status(0, "分享成功");
		});

		server.on(DISTRICT + "removeBlog.action", req -> {
			UserRecord me = req.user();
			Post p = visiblePost(req, me);
			if (!p.personalId.equals(me.personalId))
				throw new Refuse("只能删除自己的动态");
			p.deleted = true;
			me.blogCount = Math.max(0, me.blogCount - 1);
			return Reply.status(0, "删除成功");
		});

		// the same call blocks and unblocks
		server.on(DISTRICT + "allowBlog.action", req -> {
			UserRecord me = req.user();
			String other = req.require("otherPersonalId", "请选择用户");
			String type = req.param("type", "1");
			if (!type.equals("1") && !type.equals("2"))
				throw new Refuse("参数格式错误");
			if (other.equals(me.personalId) || req.store().user(other) == null)
				throw new Refuse("用户不存在");
			Set<String> blocks = feed(req).blocks;
			String key = type + ":" + me.personalId + ">" + other;
			boolean on = blocks.remove(key) ? false : blocks.add(key);
			if (type.equals("1"))
				return Reply.status(0, on ? "已屏蔽Ta的动态" : "已取消屏蔽");
			return Reply.status(0, on ? "已不让Ta看我的动态" : "已允许Ta看我的动态");
		});

		server.on(MY + "queryPersonalComment.action", req -> {
			req.user();
			List<Comment> list = feed(req).reviews.get(req.param("commentPersonalId", ""));
			List<Object> out = new ArrayList<Object>();
			for (Comment c : slice(req, list == null ? new ArrayList<Comment>() : list))
				out.add(comment(req.store(), c, null));
			return Reply.ok(out);
		});

		server.on(MY + "addPersonalComment.action", req -> {
			UserRecord me = req.user();
			String who = req.param("commentPersonalId", "");
			if (req.store().user(who) == null)
				throw new Refuse("用户不存在");
			Comment c = new Comment();
			c.content = req.require("content", "请输入评论");
			c.personalId = me.personalId;
			c.id = req.store().nextId();
			c.time = System.currentTimeMillis();
			List<Comment> list = feed(req).reviews.get(who);
			if (list == null)
				feed(req).reviews.put(who, list = new ArrayList<Comment>());
			list.add(0, c);
			return Reply.ok("评论成功", comment(req.store(), c, null));
		});
	}

	private static Feed feed(Req req) {
		return req.store().state(Feed.class);
	}

	/** Stores a new post by me on top of the feed (also a test's way to seed the feed). */
	public static Post add(Store store, Post p, UserRecord me) {
		p.id = store.nextId();
		p.personalId = me.personalId;
		p.time = System.currentTimeMillis();
		store.state(Feed.class).posts.add(0, p);
		me.blogCount++;
		return p;
	}

	/** Counts a like, comment or share by someone else on the author's latest-news badge. */
	private static void touch(Req req, Post p, UserRecord me) {
		if (p.personalId.equals(me.personalId))
			return;
		p.touched = System.currentTimeMillis();
		UserRecord author = req.store().user(p.personalId);
		if (author != null)
			author.latestBlogCount++;
	}

	/** The post blogId names, if this user may see it. */
	private static Post visiblePost(Req req, UserRecord me) {
		Feed f = feed(req);
		Post p = f.post(req.param("blogId", ""));
		if (p == null || !f.visible(p, me.personalId))
			throw new Refuse("该动态不存在或已删除");
		return p;
	}

	private static <T> List<T> slice(Req req, List<T> all) {
		int size = Math.max(1, req.intParam("pageSize", 10)), from = (Math.max(1, req.intParam("page", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static List<Object> page(Req req, List<Post> all, UserRecord me) {
		List<Object> out = new ArrayList<Object>();
		for (Post p : slice(req, all))
			out.add(view(req, p, me));
		return out;
	}

	/** A post in the shape of HttpActiveDomain.HttpActiveData, as this user sees it (also for search). */
	public static Map<String, Object> view(Req req, Post p, UserRecord me) {
		Store s = req.store();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", p.id);
		m.put("type", p.type);
		m.put("status", 1);
		m.put("content", p.content);
		m.put("time", time(p.time));
		m.put("personal", person(s, p.personalId));
		m.put("image", images(p.images));
		List<Object> commends = new ArrayList<Object>();
		for (String id : p.likes)
			commends.add(person(s, id));
		m.put("commends", commends);
		m.put("commendCount", p.likes.size());
		m.put("commend", p.likes.contains(me.personalId));
		List<Object> comments = new ArrayList<Object>();
		for (Comment c : p.comments.subList(0, Math.min(3, p.comments.size())))
			comments.add(comment(s, c, p.id));
		m.put("comments", comments);
		m.put("commentCount", p.comments.size());
		Post o = p.bizId == null ? null : feed(req).post(p.bizId);
		if (o != null) {
			Map<String, Object> biz = new LinkedHashMap<String, Object>();
			biz.put("id", o.id);
			biz.put("content", o.content);
			biz.put("image", images(o.images));
			biz.put("original", person(s, o.personalId));
			m.put("biz", biz);
		}
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("title", "商圈动态");
		share.put("content", p.content);
		share.put("img", p.images.isEmpty() ? null : p.images.get(0));
		m.put("share", share);
		return m;
	}

	/** A comment or review in the shape of HttpActiveData.HttpComment. */
	private static Map<String, Object> comment(Store s, Comment c, String blogId) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Map<String, Object> by = person(s, c.personalId);
		m.put("id", c.id);
		m.put("blogId", blogId);
		m.put("content", c.content);
		m.put("createTime", time(c.time));
		m.put("createPersonal", by);
		m.put("createPersonalId", c.personalId);
		m.put("createPersonalName", by.get("personalName"));
		if (c.replayId != null) {
			m.put("replayPersonalId", c.replayId);
			m.put("replayPersonalName", person(s, c.replayId).get("personalName"));
		}
		return m;
	}

	/** What a post shows of a person (never the session or contact details). */
	private static Map<String, Object> person(Store s, String id) {
		UserRecord u = s.user(id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("personalId", id);
		if (u != null) {
			m.put("personalName", u.personalName);
			m.put("portrait", u.portrait);
			m.put("sex", u.sex);
			m.put("company", u.company);
			m.put("job", u.job);
		}
		return m;
	}

	private static List<Object> images(List<String> urls) {
		List<Object> out = new ArrayList<Object>();
		for (String url : urls) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("url", url);
			m.put("bigUrl", url);
			m.put("smallUrl", url);
			out.add(m);
		}
		return out;
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}
}
