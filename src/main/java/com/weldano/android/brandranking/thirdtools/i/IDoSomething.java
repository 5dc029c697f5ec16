/*
 * Deprecated single-method callback that hands an untyped object to its implementer.
 */
package com.weldano.android.brandranking.thirdtools.i;

@Deprecated
public interface IDoSomething {
	void doSomething(Object obj);

}
