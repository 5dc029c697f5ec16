/*
 * Chooses a storage root path: external storage when it is mounted, otherwise the system data
 * directory. The state is checked again on every call.
 */
package com.weldano.android.brandranking.util;

import android.os.Environment;

/**
 * 存储路径
 */
public class SdcardUtil {

	/**
	 * 有 SD 卡时为 SD 卡根目录，否则为手机的数据目录。
	 */
	public static String getPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return Environment.getDataDirectory().getPath();
	}
}
