/*
 * Shows RankingBeanTB ranking results in a pull list view, with a hint panel when the list is
 * empty, and opens RankingActivity for a tapped row. The list comes in through the constructor and
 * is kept by reference, and this fragment never adds to it, so new rows appear only when the
 * caller changes that same list and then calls notifyFragment with type 0. That call refreshes the
 * adapter, the empty or filled panels and the load-more footer. Reaching the end of the list calls
 * onLoadMore, which hands flag to the host activity through OnFragLoadMoreLintener.
 */
package com.weldano.android.brandranking.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.RankingActivity;
import com.weldano.android.brandranking.adapter.myfavorite.FavoBrandAdapter;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.fragment.search.i.OnFragLoadMoreLintener;
import com.weldano.android.brandranking.fragment.search.i.notifyFragmentData;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentOne extends Fragment implements
		notifyFragmentData, AbOnListViewListener{
	private AbPullListView abPullListView;
	/**
	 * Handed back unchanged to the host activity in onLoadMore; nothing else here reads it.
	 */
	private int flag;
	private View view;
	private int currentPage = 1;
	private TextView inroduce_ts_text;
	/**
	 * The same list object goes to FavoBrandAdapter, so rows added to it by whoever holds the
	 * reference show after notifyDataSetChanged.
	 */
	private List<RankingBeanTB> ranklists;
	private OnFragLoadMoreLintener loadMoreLintener;
	private RelativeLayout ts_relative_two;
	private LinearLayout ts_linear_two_;
	private FavoBrandAdapter sra;

	public SearchFragmentOne() {
	}

	public SearchFragmentOne(int flag) {
		this.flag = flag;
	}

	public SearchFragmentOne(int flag, List<RankingBeanTB> ranklists) {
		this.flag = flag;
		this.ranklists = ranklists;
	}

	public static Fragment getInstance(int flag, List<RankingBeanTB> ranklists) {
		return new SearchFragmentOne(flag, ranklists);
	}

	public static Fragment getInstance(int flag) {
		return new SearchFragmentOne(flag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument and flag-only constructors leave the list null, and an empty list here
		// lets the adapter and isShowNullView work with a size of 0.
		if (ranklists == null) {
			ranklists = new ArrayList<RankingBeanTB>();
		}
		currentPage = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchone, null);
		inroduce_ts_text = (TextView) view.findViewById(R.id.inroduce_ts_text);
		abPullListView = (AbPullListView) view.findViewById(R.id.pull_listView);
		abPullListView.setPullRefreshEnable(false);
		sra = new FavoBrandAdapter(getActivity(), ranklists);
		abPullListView.setAdapter(sra);
		abPullListView.setPullRefreshEnable(false);
		abPullListView.setAbOnListViewListener(this);
		abPullListView.setOnItemClickListener(oiclicklistener);
		ts_relative_two = (RelativeLayout) view
				.findViewById(R.id.ts_relative_two);
		ts_linear_two_ = (LinearLayout) view.findViewById(R.id.ts_linear_two_);
		// Must come after the findViewById calls above, because isShowNullView writes to all three
		// hint views.
		isShowNullView();
		sra.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is stored only when the activity implements the interface; otherwise
		// loadMoreLintener stays null.
		if (activity instanceof OnFragLoadMoreLintener) {
			loadMoreLintener = (OnFragLoadMoreLintener) activity;
		}
	}

	/**
	 * With 0 items, ts_relative_two is shown and ts_linear_two_ hidden. With any items it is the
	 * other way round, and the intro text is set from text_introduce_one.
	 */
	private void isShowNullView() {
		Log.e("test", "----------------当前searchfragment页面的size"
				+ ranklists.size());
		if (ranklists.size() == 0) {
			ts_relative_two.setVisibility(View.VISIBLE);
			ts_linear_two_.setVisibility(View.GONE);
		} else {
			ts_relative_two.setVisibility(View.GONE);
			ts_linear_two_.setVisibility(View.VISIBLE);
			inroduce_ts_text.setText(getResources().getString(
					R.string.text_introduce_one));
		}
	}

	/**
	 * Left empty; pull refresh is switched off in onCreateView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The fragment loads nothing itself, so the resulting rows reach it only through ranklists
		// and a later notifyFragment call.
		loadMoreLintener.onFragLoadmore(flag);
	}

	AdapterView.OnItemClickListener oiclicklistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row is looked up at position minus one, so a tap at position 3 opens the item at
			// index 2.
			if(ranklists.size()!=0){
				Intent intent = new Intent(getActivity(),RankingActivity.class);
				intent.putExtra("id", ranklists.get(position - 1).getId());
				startActivity(intent);
			}
		};
	};

	@Override
	public void notifyFragment(int type) {
		Log.e("", "模糊查询榜单调用网络数据开始");
		// Only type 0 is handled; calls with other types leave this fragment untouched.
		if (type == 0) {
			// The adapter and views stay null until onCreateView runs. Each step has its own try,
			// so a step that throws is skipped and the later steps still run.
			try {
				sra.notifyDataSetChanged();
			} catch (Exception e) {
			}
			try {
				isShowNullView();
			} catch (Exception e) {
			}
			try {
				abPullListView.stopLoadMore();
			} catch (Exception e) {
			}
		}
	}
}
