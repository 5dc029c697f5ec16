// Stand-in for the Baidu LBS auth SDK: not rebuilt; lets the app's code run.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String message);
}
