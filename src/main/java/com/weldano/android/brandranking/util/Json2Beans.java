/*
 * Converts server JSON to beans with one shared Gson instance. The TypeToken overload is needed
 * for lists, because generic element types are erased at runtime.
 */
package com.weldano.android.brandranking.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 服务器返回的 json 转成 bean（Gson 按字段名对应）。
 */
public class Json2Beans {
	private static final Gson GSON = new Gson();

	public static <T> T getJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	/**
	 * 列表用：new TypeToken<List<XxxBean>>() {}，得到的是 ArrayList。
	 */
	public static <T> T getJsonList(String json, TypeToken<T> type) {
		return GSON.fromJson(json, type.getType());
	}
}
