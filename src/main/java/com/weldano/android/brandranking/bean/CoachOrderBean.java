/*
 * Coach-side order type that inherits everything from OrderBean, adding nothing.
 */
package com.weldano.android.brandranking.bean;

public class CoachOrderBean extends OrderBean {


}
