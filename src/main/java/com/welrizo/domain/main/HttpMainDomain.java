/*
 * Result whose data nests two things: a statistics block of integer counters and a list of images.
 */
package com.welrizo.domain.main;

import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpMainDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public HttpMainData data;

	/**
	 * This is a non-static inner class, so each instance keeps a hidden reference to its enclosing
	 * object, and Java serialization writes that object along with it. The same holds for the
	 * statistics class inside it.
	 */
	public class HttpMainData implements Serializable {
		private static final long serialVersionUID = 1L;
		public HttpMainDataStatis statis;
		public List<HttpImageDomain> images;

		public class HttpMainDataStatis implements Serializable {
			private static final long serialVersionUID = 1L;
			public int sctCount;
			public int referCount;
			public int marketCount;
			public int personalCount;
			public int demandCount;
			public int specialistCount;
			public int noticeCount;
			public int enjoyCount;
			public int followerCount;
			public int friendCount;
		}
	}
}
