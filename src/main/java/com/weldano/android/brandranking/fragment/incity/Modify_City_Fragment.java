/*
 * City level of the region picker. Its factory borrows the argument bundle built by the parent
 * factory and moves it onto an instance of this subclass.
 */
package com.weldano.android.brandranking.fragment.incity;

/**
 * 城市列表（省份的下一级）：与 Modify_Region_Fragment 相同，列出 id 之下的地区。
 */
public class Modify_City_Fragment extends Modify_Region_Fragment {

	public static Modify_City_Fragment Instance(int id, String name) {
		Modify_City_Fragment mFragment = new Modify_City_Fragment();
		mFragment.setArguments(Modify_Region_Fragment.Instance(id, name).getArguments());
		return mFragment;
	}
}
