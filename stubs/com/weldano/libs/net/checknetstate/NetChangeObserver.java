// Working replacement of the maker's NetChangeObserver (com.weldano.libs), written from the app's
// calls: told by NetWorkStateReceiver when the network comes back or goes away.
package com.weldano.libs.net.checknetstate;

import com.weldano.libs.vo.NetType;

public interface NetChangeObserver {
	/** The network is connected. */
	void onConnect(NetType type);

	/** The network is gone. */
	void onDidConnect();
}
