/*
 * Changes only the constructor's argument order to activity first, then the list. It forwards both
 * to SearchInfoAdapter and inherits all row binding from it.
 */
package com.weldano.android.brandranking.adapter.myfavorite;

import android.app.Activity;

import com.weldano.android.brandranking.adapter.SearchInfoAdapter;
import com.weldano.android.brandranking.bean.InfoNewsBean;

import java.util.List;

/**
 * 收藏的资讯列表：与搜索结果同样的资讯行，见 SearchInfoAdapter。
 */
public class FavoNewsAdapter extends SearchInfoAdapter {

	public FavoNewsAdapter(Activity activity, List<InfoNewsBean> list) {
		super(list, activity);
	}
}
