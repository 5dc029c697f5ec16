/*
 * Deprecated result callback base with SUCCESS and CANCEL codes; doComplete ignores everything by
 * default.
 */
package com.weldano.android.brandranking.thirdtools.i;

@Deprecated
public abstract class GetNetWorkData {
	public static final int SUCCESS =1;
	public static final int CANCEL =-1;

	public void doComplete(int code,String s){

	}

}
