/*
 * Shows one order type's list with load-more paging and opens an order's details on tap. It does
 * not fetch data itself: load-more is forwarded to the host activity, and results arrive through
 * dataBack, which keeps only replies whose type equals this fragment's num. Pages are appended to
 * beans, the list the adapter shows. A CLEAR_DATA signal empties it and re-enables load-more, and
 * an empty page disables load-more.
 */
package com.weldano.android.brandranking.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.OrderDetailsActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.OrderListAdapter;
import com.weldano.android.brandranking.ainterface.LoadMoreFragToActListener;
import com.weldano.android.brandranking.bean.OrderBean;
import com.weldano.android.brandranking.fragment.BaseFragment;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表fragment
 */
public class OrderListFragment extends BaseFragment implements OrderData.DataCallBack, AbOnListViewListener,
		AdapterView.OnItemClickListener {
	private AbPullListView mListView;
	private OrderListAdapter mAdapter;
	private LoadMoreFragToActListener actListener;
	private List<OrderBean> beans;// 列表的数据集合
	private int mNum;
	private int orderType;
	long currentTimeMillis;// 上次点击时间

	/**
	 * 获取Fragment对象
	 * @param num 序号
	 * @param orderType 订单类型
	 */
	public static OrderListFragment newInstance(int num, int orderType) {
		OrderListFragment f = new OrderListFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putInt("orderType", orderType);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, num defaults to 1 and orderType to 0. dataBack matches replies
		// against num, while orderType goes to the adapter and the details screen.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		orderType = getArguments() != null ? getArguments().getInt("orderType") : 0;
		beans = new ArrayList<OrderBean>();
		mAdapter = new OrderListAdapter(getActivity(), beans, orderType);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public Object getContentResView() {
		return R.layout.fragment_order_list;
	}

	@Override
	public void initView() {
		mListView = (AbPullListView) rootView.findViewById(R.id.pulllistview);
		mListView.setAbOnListViewListener(this);
		// Pull-to-refresh is turned off, so only load-more is active.
		mListView.setPullRefreshEnable(false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {
	}

	@Override
	public void dataBack(int type, int flag, Object data) {
		// Replies tagged with any other type are ignored.
		if(type == mNum){
			switch (flag) {
			case OrderData.SUCCESS:
				try {
					// A parse error is only logged; the code after the switch still ends the
					// loading state.
					analyticJsonData(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Clearing starts a new load: the progress dialog stays up and the method returns
			// without stopping load-more, which the next SUCCESS or FAILURE handles.
			case OrderData.CLEAR_DATA:
				showProgressDia();
				mListView.setPullLoadEnable(true);
				beans.clear();
				mAdapter.notifyDataSetChanged();
				return;
			}
			// Reached for SUCCESS and FAILURE; FAILURE leaves the list unchanged.
			mListView.stopLoadMore();
			dismissProgressDia();
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param data
	 * @throws JSONException
	 */
	private void analyticJsonData(Object data) throws JSONException {
		// Only called for SUCCESS, where OrderData passes a JSONObject; a missing or non-array
		// dataList throws JSONException.
		JSONObject object = (JSONObject) data;
		String str = object.get("dataList").toString();
		LogUtilFengLuo.e("---str---" + str);
		LogUtilFengLuo.e("---object.getJSONArray(dataList).toString()---" + object.getJSONArray("dataList").toString());
		List<OrderBean> jsonList = Json2Beans.getJsonList(object.getJSONArray("dataList").toString(),
				new TypeToken<List<OrderBean>>() {
				});
		// An empty page shows a toast and turns load-more off until a CLEAR_DATA turns it back on.
		if (jsonList.size() == 0) {
			showToastView(getActivity(), getString(R.string.text_no_date), Toast.LENGTH_SHORT);
			mListView.setPullLoadEnable(false);
			dismissProgressDia();
		}
		beans.addAll(jsonList);
		mAdapter.notifyDataSetChanged();
		mListView.stopLoadMore();
		dismissProgressDia();
	}

	@Override
	public void onRefresh() {
		beans.clear();
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onLoadMore() {
		// Paging is driven by the host activity; if it does not implement
		// LoadMoreFragToActListener, load-more does nothing.
		if (actListener != null) {
			actListener.onLoadMoreCall(mNum);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof LoadMoreFragToActListener) {
			actListener = (LoadMoreFragToActListener) activity;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps within 1.5 s of the last one that opened details. The time is recorded only
		// after a launch and starts at 0, so the first tap always passes.
		if (System.currentTimeMillis() - currentTimeMillis < 1500) {
			return;
		}
		OrderBean bean = (OrderBean) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("orderType", orderType);
		startActivity(intent);
		currentTimeMillis = System.currentTimeMillis();
	}

}
