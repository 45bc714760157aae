/*
 * Response model for a single demand's detail. The date is stored as int day, month and year
 * fields, and an audio clip is paired with its duration. It also carries the area, images, share
 * info, like state, the poster, recommended users, and counts of similar market and personal
 * entries. The recommendMaterial list nests more entries of this same type, so each related demand
 * can hold its own lists.
 */
package com.welrizo.domain.queryRefer;

import com.welrizo.database.table.User;
import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpShareDomain;
import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpQueryDemandDetailDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public HttpQueryDemandData data;

	public class HttpQueryDemandData implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String audio;
		public int audioTime;
		public HttpObject materialType;
		public String title;
		public int day;
		public int month;
		public int year;
		public String validityTime;
		public String content;
		public HttpObject area;
		public String time;// 时间
		public boolean commend;// 我是否给此材料点过点赞
		public int commendCount;// 点赞该材料的数量
		public HttpShareDomain share;
		public List<HttpImageDomain> images;
		public List<User> recommendPersonal;
		public int sameMarketCount;
		public int samePersonalCount;
		public User personal;
		public boolean collect;
		/**
		 * Items here use the full detail type, so their own recommendation lists may be null or
		 * filled.
		 */
		public List<HttpQueryDemandData> recommendMaterial;
	}

	
}
