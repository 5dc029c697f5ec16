/*
 * Wraps the history array in a fixed-size list backed by the array and hands it to
 * CoachSortAdapter with selected index -1.
 */
package com.weldano.android.brandranking.adapter;

import android.app.Activity;

import java.util.Arrays;

/**
 * 搜索历史列表的适配器：每行一条历史搜索词。
 */
public class SearchHistoryAdapter extends CoachSortAdapter {

	public SearchHistoryAdapter(String[] history, Activity activity) {
		super(Arrays.asList(history), activity, -1);
	}
}
