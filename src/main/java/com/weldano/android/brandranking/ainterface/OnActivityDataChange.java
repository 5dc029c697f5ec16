/*
 * Single-method callback that receives an int type code with each notification.
 */
package com.weldano.android.brandranking.ainterface;

/**
 * @Destription:这个接口是为activity提供数据变化的通知
 */
public interface OnActivityDataChange {
		
	public void onActivityDataChange(int type);

}
