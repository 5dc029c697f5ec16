package com.weldano.android.brandranking.util;

/**
 * 微博授权信息：同 thirdtools.wb.AccessTokenKeeper。
 */
public class AccessTokenKeeper extends com.weldano.android.brandranking.thirdtools.wb.AccessTokenKeeper {
}
