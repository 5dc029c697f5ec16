/*
 * Lists EntityAEntityShopBean shop results through SearchDealerAdapter and opens DealerActivity
 * with the tapped shop's id and attestation value. Rows reach the list in two ways. The caller can
 * change the list given to the constructor and call notifyFragment with type 2, or getNetData can
 * post a fuzzy query of type "J" and append the parsed "dataList" array through
 * addRankingListData. Both routes refresh the adapter, stop the load-more footer and switch
 * between the empty hint and the intro panel. Reaching the end of the list hands flag to the host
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
import com.weldano.android.brandranking.DealerActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.searchadapter.SearchDealerAdapter;
import com.weldano.android.brandranking.bean.EntityAEntityShopBean;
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

public class SearchFragmentThree extends Fragment implements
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

	private SearchDealerAdapter sra;
	private int currentPage = 1;
	/**
	 * Shared with the adapter by reference, so every append is shown after notifyDataSetChanged.
	 */
	private List<EntityAEntityShopBean> aEntityShopBeans;// 实体店
	private OnFragLoadMoreLintener loadMoreLintener;
	/**
	 * Sent as the "keyword" parameter of the fuzzy query in getNetData.
	 */
	private String keyWord;

	public SearchFragmentThree() {
	}

	public SearchFragmentThree(int flag) {
		this.flag = flag;
	}

	public SearchFragmentThree(int flag, List<EntityAEntityShopBean> aEntityShopBeans) {
		this.flag = flag;
		this.aEntityShopBeans = aEntityShopBeans;
		// With this constructor the list must be non-null, because size() is called on it here.
		Log.e("test", aEntityShopBeans.size() + "------------------当前的实体店bin");
	}

	public static Fragment getInstance(int flag,
			List<EntityAEntityShopBean> aEntityShopBeans) {
		return new SearchFragmentThree(flag, aEntityShopBeans);
	}

	public static Fragment getInstance(int flag) {
		return new SearchFragmentThree(flag);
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
		// The no-argument and flag-only constructors leave the list null, so it is replaced by an
		// empty list that the adapter can wrap.
		if (aEntityShopBeans == null) {
			aEntityShopBeans = new ArrayList<EntityAEntityShopBean>();
		}
		currentPage = 1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnFragLoadMoreLintener) {
			// The listener is stored only when the activity implements the interface; otherwise it
			// stays null.
			loadMoreLintener = (OnFragLoadMoreLintener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchone, null);
		abPullListView = (AbPullListView) view.findViewById(R.id.pull_listView);
		sra = new SearchDealerAdapter(getActivity(), aEntityShopBeans);
		abPullListView.setAdapter(sra);
		abPullListView.setAbOnListViewListener(this);
		abPullListView.setPullRefreshEnable(false);
		abPullListView.setOnItemClickListener(oiclicklistener);
		ts_relative_two = (RelativeLayout) view
				.findViewById(R.id.ts_relative_two);
		ts_linear_two_ = (LinearLayout) view.findViewById(R.id.ts_linear_two_);
		inroduce_ts_text = (TextView) view.findViewById(R.id.inroduce_ts_text);
		// Must come after all the findViewById calls, because isShowNullView uses all three hint
		// views.
		isShowNullView();
		sra.notifyDataSetChanged();
		return view;
	}

	@Override
	public void notifyFragment(int type) {
		Log.e("", "模糊查询经销商调用网络数据开始");
		// Only type 2 is handled. Each step has its own try, so if the views are not yet created,
		// one failing step does not stop the others.
		if (type == 2) {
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
	 * Posts type "J", keyWord and the page number as a string to Constants.fuzzy_query_url; page 2
	 * is sent as "2".
	 */
	private void getNetData(int currentPage) {
		AjaxParams params = new AjaxParams();
		params.put("type", "J");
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
							// it into a bean list through the TypeToken.
							String str_list = object.get("dataList")
									.toString();
							List<EntityAEntityShopBean> list = Json2Beans
									.getJsonList(
											str_list,
											new TypeToken<List<EntityAEntityShopBean>>() {
											});
							addRankingListData(list);

						} catch (Exception e) {
							// A parse error, such as a missing "dataList" key, is printed and the
							// list stays as it was.
							e.printStackTrace();
						}

					};

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// On failure only the base callback runs, so the list and the load-more
						// footer are left unchanged.
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Adds the page after the existing rows without clearing them, so successive pages build up.
	 * It then refreshes the adapter, closes the footer and updates the panels.
	 */
	private void addRankingListData(List<EntityAEntityShopBean> list) {
		aEntityShopBeans.addAll(list);
		sra.notifyDataSetChanged();
		abPullListView.stopLoadMore();
		isShowNullView();
	}

	/**
	 * With 0 shops, ts_relative_two is shown and ts_linear_two_ hidden. Otherwise the reverse
	 * happens, and the intro text comes from text_introduce_three.
	 */
	private void isShowNullView() {
		if (aEntityShopBeans.size() == 0) {
			ts_relative_two.setVisibility(View.VISIBLE);
			ts_linear_two_.setVisibility(View.GONE);
		} else {
			ts_relative_two.setVisibility(View.GONE);
			ts_linear_two_.setVisibility(View.VISIBLE);
			inroduce_ts_text.setText(getResources().getString(
					R.string.text_introduce_three));
		}
	}
	AdapterView.OnItemClickListener oiclicklistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getActivity(),DealerActivity.class);
			// The activity starts only when there are rows. The shop is read at position minus
			// one, so a tap at position 1 uses index 0.
			if(aEntityShopBeans.size()!=0){
				intent.putExtra("id", aEntityShopBeans.get(position - 1).getId());
				intent.putExtra("isattestation", aEntityShopBeans.get(position - 1).getIsAttestation());
				startActivity(intent);
			}
		};
	};
}
