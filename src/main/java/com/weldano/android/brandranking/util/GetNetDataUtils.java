package com.weldano.android.brandranking.util;

import afinal.http.AjaxCallBack;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.net.MFinalHttp;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取网络数据
 */
public class GetNetDataUtils<T> {
	public <T> List<T> getNetDataList(String url, String jsonKey) {
		List<T> list = null;
		MFinalHttp<String> httpClient = new MFinalHttp<String>();
		httpClient.get(url, new myAjaxCallBack(jsonKey, list));
		return list;
	}

	class myAjaxCallBack extends AjaxCallBack<String> {
		String jsonKey;
		List list;

		public <T> myAjaxCallBack(String jsonKey, List<T> list) {
			this.jsonKey = jsonKey;
			this.list = list;
		}

		/**
		 * Parses the response as a JSON object and hands the value under jsonKey to Json2Beans as
		 * a list; a missing key or bad JSON is only printed.
		 */
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			try {
				JSONObject jsonObj = new JSONObject(t.toString());
				String jsonStr = jsonObj.get(jsonKey).toString();
				Json2Beans.getJsonList(jsonStr,
						new TypeToken<List<T>>() {
						});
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
