/*
 * Result carrying one profile. Its data class extends User and adds a remark, a cover image, a
 * follower count, average scores with their rate values, follow and recommend flags, a comment
 * count and a share card.
 */
package com.welrizo.domain.personal;

import com.welrizo.database.table.User;
import com.welrizo.domain.HttpShareDomain;
import com.welrizo.domain.base.HttpResultDomain;

public class HttpPersonalInfoDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public HttpPersonalInfoData data;

	/**
	 * Because it is an inner subclass of User, each instance carries every User field plus a
	 * hidden reference to its enclosing result.
	 */
	public class HttpPersonalInfoData extends User {
		private static final long serialVersionUID = 1L;
		/** 备注 */
		public String alias;
		/** 封面图片*/
        public String cover;
		/**
		 * 粉丝数
		 */
		public int followerCount;
		/**
		 * 口碑平均分
		 */
		public double manner;
		/**
		 * 品质平均分
		 */
		public double quality;
		public int rl_reward;
		/**
		 * 口碑的人数
		 */
		public double mannerRate;
		/**
		 * 品质的人数
		 */
		public double qualityRate;
		/**
		 * 专人服务的人数
		 */
		public int personalCount;
		public String coordinate;
		/**
		 * 专人服务与响应度的平均分
		 */
		public double respond;
		/**
		 * 响应度的人数
		 */
		public double respondRate;
		/**
		 * 是否关注
		 */
		public boolean noticed;
		/**
		 * 是否推荐
		 */
		public boolean commended;
		/**
		 * 评论人数
		 */
		public int commentCount;
		/**
		 * 名片
		 */
		public HttpShareDomain share;
	}
}
