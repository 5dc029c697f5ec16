// Stand-in for the old WeChat SDK (sign-in/share): not rebuilt; lets the app's code run.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public String transaction;
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
