/*
 * Base for news tab fragments that calls the subclass's getDataFromNet when the tab becomes
 * visible, or on start if nothing has loaded since the last pause.
 */
package com.weldano.android.brandranking.fragment.home.news;

import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.fragment.home.BaseFragment;

public abstract class NewsBaseFragment extends BaseFragment{
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
    	MyApplication.setLog(getClass().getName()+"是否对用户可见--------->"+isVisibleToUser);	
    	if (isVisibleToUser) {
    		getDataFromNet();
			hasLoaded = true;
		}
	}
	@Override
	public void getNetData() {
	}
	@Override
	public void onStart() {
		super.onStart();
		if (!hasLoaded) {
			getDataFromNet();
		}
	}
	@Override
	public void onPause() {	
		// Clearing the flag makes the next onStart load again.
		hasLoaded = false;
		super.onPause();
	}
	public abstract void getDataFromNet(); 	

}
