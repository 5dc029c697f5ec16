// Stand-in for the JPush SDK (push service): not rebuilt; no network, never connected.
// setAliasAndTags is never answered, as there is no push server.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	// The broadcasts the push service sends to the app's receiver (category = package name), and their extras.
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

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
