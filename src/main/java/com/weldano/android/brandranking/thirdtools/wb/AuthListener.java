/*
 * Adapts the Weibo auth callbacks to one onComplete(flag, bundle): 1 for success with the bundle,
 * -1 for cancel and -2 for error, both with a null bundle. The base version ignores all three.
 */
package com.weldano.android.brandranking.thirdtools.wb;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class AuthListener implements WeiboAuthListener {

	@Override
	public void onCancel() {
		onComplete(-1, null);
	}

	@Override
	public void onComplete(Bundle values) {
		
		onComplete(1, values);
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		onComplete(-2, null);
	}
	
	public void onComplete(int Flag , Bundle values){
		
	}

}
