/*
 * Shows RankingBeanTB brand results in a pull list view through FavoBrandAdapter and opens
 * BrandActivity with the tapped row's id. Rows arrive either from the caller, which changes the
 * list passed to the constructor and then calls notifyFragment with type 1, or from getNetData,
 * which posts a fuzzy query of type "P" and appends the parsed "dataList" page through
 * addRankingListData. Both paths end by refreshing the adapter, stopping the load-more footer and
 * switching between the empty hint and the intro panel. onLoadMore forwards flag to the host
 * activity through OnFragLoadMoreLintener.
 */
package com.weldano.android.brandranking.fragment.search;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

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

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.BrandActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.myfavorite.FavoBrandAdapter;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.fragment.search.i.OnFragLoadMoreLintener;
import com.weldano.android.brandranking.fragment.search.i.notifyFragmentData;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 品牌榜
 */
public class SearchFragmentTwo extends Fragment implements
		notifyFragmentData, AbOnListViewListener{
	private AbPullListView abPullListView;
	/**
	 * Passed back unchanged to the host activity in onLoadMore.
	 */
	private int flag;
	private View view;
	private TextView inroduce_ts_text;
	private RelativeLayout ts_relative_two;
	private LinearLayout ts_linear_two_;

	private FavoBrandAdapter sra;
	private int currentPage = 1;
	/**
	 * Kept by reference and given to the adapter, so appends by either path show after
	 * notifyDataSetChanged.
	 */
	private List<RankingBeanTB> ranklists;
	private OnFragLoadMoreLintener loadMoreLintener;
	/**
	 * Sent as the "keyword" parameter of the fuzzy query.
	 */
	private String keyWord;

	public SearchFragmentTwo() {
	}

	public SearchFragmentTwo(int flag) {
		this.flag = flag;
	}

	public SearchFragmentTwo(int flag, List<RankingBeanTB> ranklists) {
		this.ranklists = ranklists;
		this.flag = flag;
	}

	public static Fragment getInstance(int flag, List<RankingBeanTB> ranklists) {
		return new SearchFragmentTwo(flag, ranklists);
	}

	public static Fragment getInstance(int flag) {
		return new SearchFragmentTwo(flag);
	}

	/**
	 * Reads the "index" int from the fragment arguments, and returns 0 when that key is absent.
	 */
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument and flag-only constructors leave the list null, and an empty list lets
		// the adapter and isShowNullView handle a size of 0.
		if (ranklists == null) {
			ranklists = new ArrayList<RankingBeanTB>();
		}
		currentPage = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchone, null);
		abPullListView = (AbPullListView) view.findViewById(R.id.pull_listView);
		abPullListView.setPullRefreshEnable(false);
		Log.e("test","---------------------searchfragment----------"+getActivity());
		sra = new FavoBrandAdapter(getActivity(), ranklists);
		abPullListView.setAdapter(sra);
		abPullListView.setAbOnListViewListener(this);
		abPullListView.setOnItemClickListener(oiclicklistener);
		ts_relative_two = (RelativeLayout) view
				.findViewById(R.id.ts_relative_two);
		ts_linear_two_ = (LinearLayout) view.findViewById(R.id.ts_linear_two_);
		inroduce_ts_text = (TextView) view.findViewById(R.id.inroduce_ts_text);
		// Must come after the three findViewById calls, because isShowNullView writes to those
		// views.
		isShowNullView();
		sra.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is stored only when the activity implements the interface; otherwise it
		// stays null.
		if (activity instanceof OnFragLoadMoreLintener) {
			loadMoreLintener = (OnFragLoadMoreLintener) activity;
		}
	}

	@Override
	public void notifyFragment(int type) {
		Log.e("", "模糊查询品牌调用网络数据开始");
		// Only type 1 is handled. Separate try blocks let each refresh step fail on its own, such
		// as before onCreateView, without skipping the rest.
		if (type == 1) {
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

	/**
	 * Left empty; pull refresh is switched off in onCreateView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		loadMoreLintener.onFragLoadmore(flag);
	}


	/**
	 * Posts type "P", keyWord and the page number as a string to Constants.fuzzy_query_url; page 3
	 * is sent as "3".
	 */
	private void getNetData(int currentPage) {
		AjaxParams params = new AjaxParams();
		params.put("type", "P");
		params.put("keyword", keyWord);
		params.put("currentPage", String.valueOf(currentPage));
		(new MFinalHttp<String>()).PostNormal(Constants.fuzzy_query_url,
				params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject object = new JSONObject(t);
							// The "dataList" value is turned back into JSON text so Gson can read
							// it into a RankingBeanTB list through the TypeToken.
							String str_list = object.get("dataList").toString();
							List<RankingBeanTB> list = Json2Beans.getJsonList(
									str_list,
									new TypeToken<List<RankingBeanTB>>() {
									});
							addRankingListData(list);

						} catch (Exception e) {
							// A parse error, such as a missing "dataList" key, is printed and
							// nothing is appended.
							e.printStackTrace();
						}

					};

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// On failure only the base callback runs, so the list and the footer are
						// left unchanged.
						super.onFailure(t, strMsg);
					}
				});
	}

	private void addRankingListData(List<RankingBeanTB> list) {
		for (int i = 0; i < ranklists.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (ranklists.get(i).getId() == list.get(j).getId()) {
					break;
				}
			}
		}
		// The whole incoming page goes after the existing rows, so pages build up. The adapter,
		// footer and panels are refreshed afterwards, in that order.
		ranklists.addAll(list);
		sra.notifyDataSetChanged();
		abPullListView.stopLoadMore();
		isShowNullView();
	}

	/**
	 * With 0 brands, ts_relative_two is shown and ts_linear_two_ hidden. With any brands it is the
	 * reverse, and the intro text comes from text_introduce_two.
	 */
	private void isShowNullView() {
		Log.e("test", "----------------当前searchtwofragment页面的size"
				+ ranklists.size());
		if (ranklists.size() == 0) {
			ts_relative_two.setVisibility(View.VISIBLE);
			ts_linear_two_.setVisibility(View.GONE);
		} else {
			ts_relative_two.setVisibility(View.GONE);
			ts_linear_two_.setVisibility(View.VISIBLE);
			inroduce_ts_text.setText(getResources().getString(
					R.string.text_introduce_two));
		}
	}
	AdapterView.OnItemClickListener oiclicklistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Taps are ignored while the list is empty. Otherwise the brand at position minus one
			// is opened, so a tap at position 2 uses index 1.
			if(ranklists.size()!=0){
				Intent intent = new Intent(getActivity(),BrandActivity.class);
				intent.putExtra("id", ranklists.get(position - 1).getId());
				startActivity(intent);
			}
		};
	};
}
