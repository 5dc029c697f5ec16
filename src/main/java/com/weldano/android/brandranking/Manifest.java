/*
 * Declares the package's custom JPush message permission name as a constant.
 */
package com.weldano.android.brandranking;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.weldano.android.brandranking.permission.JPUSH_MESSAGE";
    }
}
