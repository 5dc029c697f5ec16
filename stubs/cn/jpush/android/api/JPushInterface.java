// Stand-in for the JPush SDK (push service): not rebuilt; no network, never connected.
// setAliasAndTags is never answered, as there is no push server.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
	}

	public static boolean getConnectionState(Context context) {
		return false;
	}
}
