// Stand-in for the Baidu navigation SDK 1.x (navigation engine): not rebuilt; lets the app's code run.
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
