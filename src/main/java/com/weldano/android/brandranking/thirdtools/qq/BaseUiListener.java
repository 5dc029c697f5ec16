/*
 * Turns the three IUiListener callbacks into one doComplete(flag, json) call, so subclasses handle
 * a single method.
 */
package com.weldano.android.brandranking.thirdtools.qq;

import com.weldano.android.brandranking.thirdtools.MLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class BaseUiListener implements IUiListener {
	 private static final String TAG = "BaseUiListener";
	@Override
	public void onCancel() {
		doComplete(-1, null);
	}

	@Override
	public void onComplete(Object response) {
		// A null response and an empty JSONObject both give -3; any other response must be a
		// JSONObject, or the cast throws.
		if (null == response) {
			MLog.d("TAG", "onComplete.request=null");
			doComplete(-3, null);
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		
		if (null != jsonResponse && jsonResponse.length() == 0) {
			MLog.d("TAG", "onComplete.request.length=0");
			doComplete(-3, null);
			return;
		}
		
		doComplete(1, jsonResponse);
	}

	// Flag: 1 success, -1 cancelled, -2 error, -3 empty response
	public abstract void doComplete(int Flag,JSONObject values);
	
	@Override
	public void onError(UiError e) {
		
		doComplete(-2, null);
	}
}
