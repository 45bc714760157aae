/*
 * Response model for one material's detail record, built on the shared result base. Its data
 * object holds the material's prices, stock, images, area, share info, the poster, trend points,
 * reference prices and like state. Counts of similar items come as strings, while the like count
 * is an int. The reference-price list reuses the item type from the reference-list response. Only
 * the summary accessor contains logic, and it rewrites its field when the especial flag is set.
 */
package com.welrizo.domain.queryDetail;

import android.text.TextUtils;

import com.welrizo.database.table.User;
import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpShareDomain;
import com.welrizo.domain.HttpTendencyDomain;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryRefer.HttpQueryReferDomain;

import java.io.Serializable;
import java.util.List;

public class HttpQueryDetailDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds null when the response has no detail payload.
	 */
	public HttpQueryDetailData data;

	/**
	 * This is a non-static inner class, so creating one needs an enclosing HttpQueryDetailDomain
	 * instance.
	 */
	public class HttpQueryDetailData implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		public HttpObject materialType;
		public String brand;
		public List<HttpImageDomain> images;
		public String location;
		public String unit;
		public String price;
		public String storage;// 库存
		public String maxPrice;
		public String minPrice;
		public String quality;
		public String createDate;
		public String otherSummary;

		public boolean readed;
		public boolean collect;
		public HttpShareDomain share;
		public List<HttpObject> area;
		public String year;
		public String month;
		public String day;
		public String summary;
		public boolean especial;

		public String sameDemandCount;
		public String samePersonalCount;
		public String sameMarketCount;
		public String sameReferCount;// 参考的数量
		/**
		 * Rewrites the field itself, not a copy, when especial is true and summary is non-empty.
		 * The text is trimmed, then each single space becomes a newline, so " a b c " becomes
		 * "a\nb\nc". Otherwise summary is returned as stored, which may be null.
		 */
		public String getSummary() {
			if(especial&&!TextUtils.isEmpty(summary)){
				summary=summary.trim();
				summary=summary.replace(" ", "\n");
			}					
			return summary;
		}

		// 走势图
		public List<HttpTendencyDomain> tendency;
		// 用户
		public User personal;
		// 参考价
		public List<HttpQueryReferDomain.HttpQueryReferData> recommendMaterial;
		public boolean commend;// 我是否给此材料点过点赞
		public int commendCount;// 点赞该材料的数量
		public List<User> recommendPersonal;
	}
	
}
