// Working replacement of the maker's NetWorkStateReceiver (com.weldano.libs), written from the
// app's calls: receives android.net.conn.CONNECTIVITY_CHANGE (declared in the manifest), reads
// ConnectivityManager and tells the registered observers.
package com.weldano.libs.net.checknetstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldano.libs.vo.NetType;

import java.util.ArrayList;
import java.util.List;

public class NetWorkStateReceiver extends BroadcastReceiver {
	private static final List<NetChangeObserver> observers = new ArrayList<NetChangeObserver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = activeNetwork(context);
		NetType type = info == null || !info.isConnected() ? NetType.noneNet
				: info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.wifi : NetType.mobile;
		for (NetChangeObserver o : new ArrayList<NetChangeObserver>(observers)) {
			if (type == NetType.noneNet) {
				o.onDidConnect();
			} else {
				o.onConnect(type);
			}
		}
	}

	public static void registerNetStateObserver(NetChangeObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void unRegisterNetStateObserver(NetChangeObserver observer) {
		observers.remove(observer);
	}

	public static boolean getNetWorkState(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
