package com.weldano.android.brandranking.global;

import com.weldano.android.brandranking.util.LogUtilFengLuo;

/**
 * 日志：同 LogUtilFengLuo。
 */
public class MLog extends LogUtilFengLuo {
}
