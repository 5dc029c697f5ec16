package com.weldano.android.brandranking.util;

/**
 * 显示或提交前的字符串处理。
 */
public class TextUtilForStr {

	/**
	 * null 和服务器的 "null" 变成 ""，其余原样返回（可重复调用）。
	 */
	public static String replace(String s) {
		if (s == null || "null".equals(s)) {
			return "";
		}
		return s;
	}

	/**
	 * 标签 "a,b" 显示成 "a  b"。
	 */
	public static String replaceToLabel(String tag) {
		return replace(tag).replaceAll("[,，]", "  ");
	}

	/**
	 * 资讯列表 json：每条的标签数组 zSports 改名为 HomeBean 的 newstagbean，由 Gson 直接填充。
	 */
	public static String replaceNewsJsonStr(String jsonArray) {
		return jsonArray.replace("\"zSports\":", "\"newstagbean\":");
	}
}
