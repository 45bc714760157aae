/*
 * Result holding a feed of activity posts. Each post carries its text, images, author, status,
 * share card and counters, plus two lists: comments and the users who commended it. addComment
 * keeps comments as a short newest-first preview, and addCommend appends users. Nested classes
 * describe a reposted item and a single comment. A comment's author id and name come from the
 * embedded User when it is present.
 */
package com.welrizo.domain.queryBlog;

import android.text.TextUtils;

import com.welrizo.database.table.User;
import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.HttpShareDomain;
import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpActiveDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public List<HttpActiveData> data;

	public class HttpActiveData implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 转发的内容 直接发布的就是null
		 */
		public HttpActiveBiz biz;
		public Object bizId;
		public String id;
		/**
		 * 动态发布的内容
		 */
		public String content;
		/**
		 * 动态发布内容的时间
		 */
		public String time;

		/**
		 * 动态发布的图片
		 */
		public List<HttpImageDomain> image;
		public int type;
		public User personal;
		/**
		 * -1、0（发布中、发布失败、隐藏）、1（正常）、10（强制隐藏）
		 */
		public int status;
		/**
		 * 回复内容
		 */
		public List<HttpComment> comments;

		public List<User> commends;
		public boolean isDel;
		public HttpShareDomain share;

		public int commendCount;
		public boolean commend;

		public int commentCount;

		public boolean collect;

		public List<HttpComment> getComments() {
			return comments;
		}

		public List<User> getCommends() {
			return commends;
		}

		public void addComment(HttpComment comment) {
			if (comments == null)
				comments = new ArrayList<HttpComment>();
			// When the list has more than two items, the last one is dropped before inserting at
			// index 0. Starting empty, the size goes 1, 2, 3 and then stays at 3, newest first. A
			// list that arrives longer than three stays the same length, because each call drops
			// one item and adds one.
			if (comments.size() > 2)
				comments.remove(comments.size() - 1);
			comments.add(0, comment);
		}

		/**
		 * Appends without checking for duplicates, and changes neither commendCount nor commend.
		 */
		public void addCommend(User user) {
			if (commends == null)
				commends = new ArrayList<User>();

			commends.add(user);
		}

		public class HttpActiveBiz implements Serializable {
			private static final long serialVersionUID = 1L;
			public String id;
			public String name;
			/** 头像图片 */
			public String head;
			/** 性别 主要分为 “男/女” */
			public String sex;
			/** 公司名称 */
			public String company;
			/** 职位 ，例如 经理 */
			public String job;
			/** 正文 */
			public String content;
			/** 例如篮球 足球 案例 组件 API */
			public List<String> tags;
			/** 摘要 */
			public String summary;
			/**
			 * 转帖的图片
			 */
			public List<HttpImageDomain> image;
			/**
			 * 转帖的原始信息
			 */
			public User original;

			/**
			 * 解析职位
			 */
			public String getPosition() {
				// Joins company and job with a space. With only a job set, the result starts with
				// a space: an empty company and job "经理" give " 经理". With neither set, the result
				// is the empty string.
				String result = "";
				if (!TextUtils.isEmpty(this.company)) {
					result = this.company;
				}
				if (!TextUtils.isEmpty(this.job)) {
					result += " " + this.job;
				}
				return result;
			}

			/**
			 * 是否为男性
			 */
			public boolean isMan() {
				// Defaults to true, so a null or empty sex counts as male. Any other non-empty
				// value apart from "男" returns false.
				boolean result = true;
				if (!TextUtils.isEmpty(sex)) {
					if (!sex.equals("男"))
						result = false;
				}
				return result;
			}
		}

		/**
		 * 评论
		 */
		public class HttpComment implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * 创建人，存在时优先于createPersonalId与createPersonalName
			 */
			public User createPersonal;

			/**
			 * Falls back to the flat field only when createPersonal is null. A non-null
			 * createPersonal with a null personalId therefore yields null even if createPersonalId
			 * is set.
			 */
			public String getCreatePersonalId() {
				if (createPersonal != null)
					return createPersonal.personalId;
				return this.createPersonalId;
			}

			public String getCreatePersonalName() {
				if (createPersonal != null)
					return createPersonal.personalName;

				return this.createPersonalName;
			}

			/**
			 * "回复人的 名字"
			 */
			public String replayPersonalName;
			/**
			 * "回复人的 id"
			 */
			public String replayPersonalId;

			/**
			 * 评论内容
			 */
			public String content;
			/**
			 * 评论 的id
			 */
			public String id;
			/**
			 * 创建人的 名字
			 */
			public String createPersonalName;
			/**
			 * 创建人的 id
			 */
			public String createPersonalId;
			/**
			 * 创建时间
			 */
			public String createTime;
			/**
			 * blogId
			 */
			public String blogId;

			public boolean commend;

			public int commendCount;
		}
	}
}
