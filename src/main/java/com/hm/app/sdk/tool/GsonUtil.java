/*
 * Converts between JSON text and objects with one shared Gson instance in its default setup.
 */
package com.hm.app.sdk.tool;

import com.google.gson.Gson;

public class GsonUtil {

	/**
	 * A Gson instance can serve several threads, so this one is used for every call.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Returns null when the text is not JSON of that shape.
	 */
	public static <T> T toDomain(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null fields are left out.
	 */
	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
