// Working replacement of xUtils' BitmapLoadFrom, written from the app's calls: where a bitmap
// came from (this replacement reports URI).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
