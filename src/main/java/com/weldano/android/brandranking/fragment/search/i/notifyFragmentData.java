/*
 * Single-method callback that passes an int index to whichever class implements notifyFragment.
 */
package com.weldano.android.brandranking.fragment.search.i;

public interface notifyFragmentData {
	void notifyFragment(int index);
}
