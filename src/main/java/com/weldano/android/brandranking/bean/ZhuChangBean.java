package com.weldano.android.brandranking.bean;

/**
 * 驻场场地：与 PlaceBean 同一数据（id, address, coordX, coordY）。
 */
public class ZhuChangBean extends PlaceBean {
}
