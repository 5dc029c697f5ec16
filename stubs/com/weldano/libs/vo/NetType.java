// Working replacement of the maker's NetType (com.weldano.libs), written from the app's calls:
// the kind of connection NetWorkStateReceiver reports.
package com.weldano.libs.vo;

public enum NetType {
	wifi, mobile, noneNet
}
