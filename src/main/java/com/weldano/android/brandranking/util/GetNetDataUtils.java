package com.weldano.android.brandranking.util;

import afinal.http.AjaxCallBack;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.net.MFinalHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取网络数据
 */
public class GetNetDataUtils<T> {
	/**
	 * The request is asynchronous: the list comes back empty and is filled with the beans that
	 * type describes when the reply arrives.
	 */
	public <T> List<T> getNetDataList(String url, String jsonKey, TypeToken<List<T>> type) {
		List<T> list = new ArrayList<T>();
		MFinalHttp<String> httpClient = new MFinalHttp<String>();
		httpClient.get(url, new myAjaxCallBack(jsonKey, list, type));
		return list;
	}

	class myAjaxCallBack extends AjaxCallBack<String> {
		String jsonKey;
		List list;
		TypeToken type;

		public <T> myAjaxCallBack(String jsonKey, List<T> list, TypeToken<List<T>> type) {
			this.jsonKey = jsonKey;
			this.list = list;
			this.type = type;
		}

		/**
		 * Parses the response as a JSON object and adds the value under jsonKey, read by Json2Beans
		 * as a list, to the returned list; a missing key or bad JSON is only printed.
		 */
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			try {
				JSONObject jsonObj = new JSONObject(t.toString());
				String jsonStr = jsonObj.get(jsonKey).toString();
				list.addAll((List) Json2Beans.getJsonList(jsonStr, type));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Failures are only logged with the throwable.
		 */
		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			Log.e("", "t--------------" + "\n" + t);
		}
	}
}
