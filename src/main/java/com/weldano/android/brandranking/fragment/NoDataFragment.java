/*
 * Shows a static empty-state layout. It is inflated without attaching because the fragment manager
 * adds the returned view to the container itself.
 */
package com.weldano.android.brandranking.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldano.android.brandranking.R;

//没有数据（或数据已删除）时显示此页面
public class NoDataFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_no_data, container, false);
	}
}
