/*
 * Shows one paged, remotely loaded list inside an AbPullListView; the flag and channel given at
 * creation decide which data and adapter are used. onCreate builds the adapter for flag and fires
 * the first request through getNetData. Each response is parsed in addCategoryData, appended to
 * the list backing the adapter, and followed by stopLoadMore. onLoadMore raises the page counter
 * for the current flag and requests again, and restorePage rolls that counter back when a request
 * fails. For flags 2 and 3 an empty result swaps in BlankFragmentFail, either at once or when the
 * view is next created, through canCheckList.
 */
package com.weldano.android.brandranking.fragment;

import afinal.http.AjaxCallBack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.BrandActivity;
import com.weldano.android.brandranking.MapActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.WebDetailActivity;
import com.weldano.android.brandranking.adapter.EntityShopAdapter;
import com.weldano.android.brandranking.adapter.MCustomTopAdapter;
import com.weldano.android.brandranking.bean.EntityAEntityShopBean;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomFragment extends Fragment implements
		AdapterView.OnItemClickListener, AbOnListViewListener {
	/**
	 * Only the list matching flag is created in onCreate; the other three stay null.
	 */
	private List<RankingBeanTB> topBeanTBs;// 总排行榜数据
	private List<RankingBeanTB> brandBeanTBs;// 品牌200强
	private List<EntityAEntityShopBean> entityBeans;// 线下实体店数据
	private List<EntityAEntityShopBean> netShopBeans;// 网上店数据
	private BaseAdapter adapter;
	/**
	 * flag picks the tab: 0 is the overall ranking, 1 brands, 2 physical shops, 3 online shops.
	 * channel picks the URL base and how flag maps to the requested page type.
	 */
	private int flag;
	private int id;
	/**
	 * Separate page counters per flag; only the one matching this instance's flag changes.
	 */
	private int page1 = 1;
	private int page2 = 1;
	private int page3 = 1;
	private int page4 = 1;
	private AbPullListView abPullListView;
	private OnItemClickListener clickListener;
	private OnListViewLoadMore listViewLoadMore;
	/**
	 * Set once a flag 2 or 3 response has been handled, or when parsing fails, so that
	 * onCreateView knows an empty check is due.
	 */
	private boolean canCheckList = false;
	
	private int channel;	
	public CustomFragment() {
	}

	/**
	 * Instances are made through getInstance. flag, id and channel are also kept in the arguments.
	 */
	private CustomFragment(int flag, int id , int channel) {
		this.flag = flag;
		this.id = id;
		this.channel = channel;
	}

	public static Fragment getInstance(int flag, int id,int channel ) {
		CustomFragment fragment = new CustomFragment(flag, id , channel);
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		args.putInt("id", id);
		args.putInt("channel", channel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments survive recreation, when the system builds the fragment through the public
		// empty constructor, so they override the fields.
		Bundle args = getArguments();
		if (args != null) {
			flag = args.getInt("flag");
			id = args.getInt("id");
			channel = args.getInt("channel");
		}
		switch (flag) {
			case 0:
				topBeanTBs = new ArrayList<RankingBeanTB>();
				adapter = new MCustomTopAdapter(getActivity(), topBeanTBs,
						R.layout.detail_adapter_item_two, flag);// 总榜
				break;
			case 1:// 子分类品牌
				brandBeanTBs = new ArrayList<RankingBeanTB>();
				adapter = new MCustomTopAdapter(getActivity(), brandBeanTBs,
						R.layout.detail_adapter_item_two, flag);
				break;
			case 2:// 线下实体店数据
				entityBeans = new ArrayList<EntityAEntityShopBean>();
				// The adapter gets flag - 2, which is 0 here and 1 for online shops, plus true
				// only when channel is 2.
				if(channel == 2){
					adapter = new EntityShopAdapter(getActivity(), entityBeans,
							R.layout.detail_adapter_item_three,flag - 2,true);
				}else{
					adapter = new EntityShopAdapter(getActivity(), entityBeans,
							R.layout.detail_adapter_item_three,flag - 2,false);
				}
				break;
			case 3:// 网上店数据
				netShopBeans = new ArrayList<EntityAEntityShopBean>();
				if(channel == 2){
					adapter = new EntityShopAdapter(getActivity(), netShopBeans,
							R.layout.detail_adapter_item_four,flag - 2,true);
				}else{
					adapter = new EntityShopAdapter(getActivity(), netShopBeans,
							R.layout.detail_adapter_item_four,flag - 2,false);
				}
				break;

			default:
				break;
		}

		// The page type sent depends on channel. For example, flag 2 asks for type 3 on channel 0,
		// type 2 on channel 1 and type 1 on channel 2. An unknown channel sends no request.
		switch (channel) {
		case 0:
			getNetData(id, channel, flag + 1, 1,flag);
			break;

		case 1:
			getNetData(id, channel, flag, 1,flag);
			break;
		case 2:
			getNetData(id, channel, flag - 1, 1,flag);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网络数据
	 * 
	 * @param id
	 *            id
	 * @param url
	 *            请求的网址类型
	 * @param pageType
	 *            (1总榜2品牌3实体4网上)
	 * @param currentPage
	 *            当前页
	 * @param flag
	 *            标识第几个频道（总榜 品牌200 实体 网上）
	 */
	private void getNetData(int id, final int url, int pageType,
			final int currentPage, final int flag) {
		// The URL is base + id + "/" + pageType + "/" + page. For example, id 7, type 3, page 2
		// gives base + "7/3/2". With an unknown url value the base stays empty.
		StringBuffer StrUrl = new StringBuffer();
		switch (url) {
		case 0:
			StrUrl.append(Constants.rank_related_url);
			break;
		case 1:
			StrUrl.append(Constants.brand_related_url);
			break;
		case 2:
			StrUrl.append(Constants.dealer_related_url);			
			break;
		default:
			break;
		}
		new MFinalHttp<String>().getNormal(
				StrUrl.toString() + id + "/" + pageType + "/" + currentPage,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							// Reading "data" only checks that the key exists; a missing key throws
							// and takes the catch path.
							String titleText = new JSONObject(t)
									.get("data").toString();
							addCategoryData(titleText, t, currentPage, flag);
						} catch (Exception e) {
							// Any JSON or parsing error from addCategoryData lands here. Unlike
							// onFailure, it sets canCheckList, so a later onCreateView runs the
							// empty check.
							e.printStackTrace();							
							restorePage(currentPage, flag);
							abPullListView.stopLoadMore();
							canCheckList = true;
							Log.e("", "t---------erroe-------\n" + t);
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// A network failure stops the footer and restores the page counter.
						// canCheckList is not set, so no empty-state page is shown.
						super.onFailure(t, strMsg);
						Log.e("", "t--------------\n" + t);
						restorePage(currentPage, flag);
						abPullListView.stopLoadMore();
					}
				});
	}

	/**
	 * This rolls back the increment done by onLoadMore so the next scroll asks for the same page
	 * again. For example, page3 went from 2 to 3, the request fails, page3 returns to 2, and the
	 * next load asks for 3 again. A failed first page is never rolled back.
	 */
	private void restorePage(int currentPage, int flag) {
		if (currentPage <= 1) {
			return;
		}
		switch (flag) {
		case 0:
			page1 = currentPage - 1;
			break;
		case 1:
			page2 = currentPage - 1;
			break;
		case 2:
			page3 = currentPage - 1;
			break;
		case 3:
			page4 = currentPage - 1;
			break;
		default:
			break;
		}
	}

	/**
	 * 添加排行榜分类数据
	 */
	protected void addCategoryData(String info, String response,
			int currentPage, int flag) throws Exception {
		List<RankingBeanTB> list0;
		List<RankingBeanTB> list1;
		List<RankingBeanTB> list11;
		List<EntityAEntityShopBean> list2;
		List<EntityAEntityShopBean> list22;
		switch (flag) {
		case 0:
			// 总榜
			JSONObject object = new JSONObject(response);
			String jsonString = object.get("dataList").toString();
			list0 = Json2Beans.getJsonList(jsonString,
					new TypeToken<List<RankingBeanTB>>() {
					});
			topBeanTBs.addAll(list0);
			adapter.notifyDataSetChanged();
			abPullListView.setPullLoadEnable(false);
			break;
		case 1:
			JSONObject object1 = new JSONObject(response);
			// Only page 1 carries recommendList. Those entries are marked recommended and placed
			// ahead of the first dataList page, and later pages append dataList alone.
			if (currentPage == 1) {
				String jsonString1 = object1.get("recommendList").toString();
				String jsonString11 = object1.get("dataList").toString();
				list1 = Json2Beans.getJsonList(jsonString1,
						new TypeToken<List<RankingBeanTB>>() {
						});
				list11 = Json2Beans.getJsonList(jsonString11,
						new TypeToken<List<RankingBeanTB>>() {
						});
				for (RankingBeanTB rankingBeanTB : list1) {
					rankingBeanTB.setRecommend(true);
				}
				brandBeanTBs.addAll(list1);
				brandBeanTBs.addAll(list11);
			} else {
				String jsonString11 = object1.get("dataList").toString();
				list1 = Json2Beans.getJsonList(jsonString11,
						new TypeToken<List<RankingBeanTB>>() {
						});
				brandBeanTBs.addAll(list1);
			}

			adapter.notifyDataSetChanged();
			break;
		case 2:// 线下实体店
			JSONObject object2 = new JSONObject(response);
			// Channel 2 responses are read from dataList only, on every page.
			if(channel==2){
				String jsonString22 = object2.get("dataList").toString();
				list22 = Json2Beans.getJsonList(jsonString22,
						new TypeToken<List<EntityAEntityShopBean>>() {
						});
				entityBeans.addAll(list22);				
				
			}else{
				if (currentPage == 1) {
					String jsonString2 = object2.get("recommendList").toString();
					String jsonString22 = object2.get("dataList").toString();
					list2 = Json2Beans.getJsonList(jsonString2,
							new TypeToken<List<EntityAEntityShopBean>>() {
							});
					list22 = Json2Beans.getJsonList(jsonString22,
							new TypeToken<List<EntityAEntityShopBean>>() {
							});
					/**当list2不为空的时候才添加*/
					if (list2 != null) {
						for (EntityAEntityShopBean bean : list2) {
							bean.setRecommend(true);
						}
						entityBeans.addAll(list2);
					}
					entityBeans.addAll(list22);
				} else {
					String jsonString22 = object2.get("dataList").toString();
					list2 = Json2Beans.getJsonList(jsonString22,
							new TypeToken<List<EntityAEntityShopBean>>() {
							});
					entityBeans.addAll(list2);
				}
			}
			
			
			adapter.notifyDataSetChanged();
			// The empty check runs on the whole accumulated list, so only a first page with no
			// entries triggers it.
			canCheckList = true;
			checkList(entityBeans);			
			break;
		case 3:// 网上店
			JSONObject object3 = new JSONObject(response);
			if(channel==2){
				String jsonString33 = object3.get("dataList").toString();
				List<EntityAEntityShopBean> list33 = Json2Beans.getJsonList(jsonString33,
						new TypeToken<List<EntityAEntityShopBean>>() {
						});
				netShopBeans.addAll(list33);							
			}else{
				if (currentPage == 1) {
					String jsonString3 = object3.get("recommendList")
							.toString();
					String jsonString33 = object3.get("dataList").toString();
					list2 = Json2Beans.getJsonList(jsonString3,
							new TypeToken<List<EntityAEntityShopBean>>() {
							});
					List<EntityAEntityShopBean> list33 = Json2Beans
							.getJsonList(jsonString33,
									new TypeToken<List<EntityAEntityShopBean>>() {
									});
					/**当list2不为空的时候才添加*/
					if (list2 != null) {
						for (EntityAEntityShopBean bean : list2) {
							bean.setRecommend(true);
						}
						netShopBeans.addAll(list2);
					}
					netShopBeans.addAll(list33);
				} else {
					String jsonString33 = object3.get("dataList").toString();
					list2 = Json2Beans.getJsonList(jsonString33,
							new TypeToken<List<EntityAEntityShopBean>>() {
							});
					netShopBeans.addAll(list2);
				}
			}			
			adapter.notifyDataSetChanged();
			canCheckList = true;
			checkList(netShopBeans);
			break;
		default:
			break;
		}
		/**停止加载滚动事件*/
		abPullListView.stopLoadMore();
	}
	
	/**列表数据判断，显示信息*/
	private void checkList(List list){
		// The replacement is done only while the fragment is visible; otherwise canCheckList
		// leaves it to onCreateView.
		if (list!=null&&list.size() == 0 && this != null && isVisible()) {
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction tr = fragmentManager.beginTransaction();			
			tr.replace(R.id.custom_linear, new BlankFragmentFail(channel ,flag));
			tr.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_custon_layout, null);
		abPullListView = (AbPullListView) view
				.findViewById(R.id.pull_listView);
		/**关闭下拉刷新*/
		abPullListView.setPullRefreshEnable(false);
		abPullListView.setAdapter(adapter);
		abPullListView.setOnItemClickListener(this);
		abPullListView.setAbOnListViewListener(this);
		abPullListView.smoothScrollToPosition(1);

		// Handles a response that arrived while no view existed, such as after the view was torn
		// down and rebuilt.
		if(canCheckList){
			switch (flag) {			
			case 2:
				checkList(entityBeans);
				break;
			case 3:
				checkList(netShopBeans);
				break;
			default:
				break;
			}
		}
		// Only the overall ranking has no further pages; every other flag allows pull-to-load.
		if(flag == 0){
			abPullListView.setPullLoadEnable(false);
		}else{
			abPullListView.setPullLoadEnable(true);
		}
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		switch (flag) {
		case 0:
			intent = new Intent(getActivity(), BrandActivity.class);
			// Positions are shifted by one before indexing: position 1 reads element 0.
			intent.putExtra("id", topBeanTBs.get(position - 1).getId());
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(getActivity(), BrandActivity.class);
			intent.putExtra("id", brandBeanTBs.get(position - 1).getId());
			startActivity(intent);
			break;

		case 2:
			// The whole shop bean is passed as an extra to MapActivity.
			startActivity(new Intent(getActivity(),MapActivity.class).putExtra("bean",entityBeans.get(position - 1)));
			break;

		case 3:
			Bundle bundle2 = new Bundle();
			bundle2.putString("web_url", netShopBeans.get(position - 1).getUrl());

			bundle2.putInt("detail_flag", 9);
			// An online shop without a URL shows a message instead of opening WebDetailActivity.
			if (!TextUtils.isEmpty(netShopBeans.get(position - 1).getUrl())) {
				intent = new Intent(getActivity(), WebDetailActivity.class);
				intent.putExtra("bundle", bundle2);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(R.string.not_netshop),
						1000).show();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Each branch first raises the counter and then requests with the same flag-to-type
		// mapping as onCreate. Channel 1 and 2 handle only flags 2 and 3, so a load-more on other
		// flags there sends nothing.
		switch (channel) {
		case 0:
			switch (flag) {
			case 0:
				page1 += 1;
				getNetData(id, channel, flag + 1, page1, flag);
				break;
			case 1:
				page2 += 1;
				getNetData(id, channel, flag + 1, page2, flag);
				break;
			case 2:
				page3 += 1;
				getNetData(id, channel, flag + 1, page3, flag);
				break;
			case 3:
				page4 += 1;
				getNetData(id, channel, flag + 1, page4, flag);
				break;
			default:
				break;
			}			
			break;
		case 1:
			switch (flag) {
			case 2:
				page3 += 1;
				getNetData(id, channel, flag , page3, flag );
				break;
			case 3:
				page4 += 1;
				getNetData(id, channel, flag , page4, flag );
				break;
			default:
				break;
			}		
			break;
		case 2:
			switch (flag) {
			case 2:
				page3 += 1;
				getNetData(id, channel, flag - 1, page3, flag );
				break;
			case 3:
				page4 += 1;
				getNetData(id, channel, flag - 1, page4, flag);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	public interface OnListViewLoadMore {
		public void onLoadMore(int page);
	}

	// 条目点击接口
	public interface OnItemClickListener {
		public void onItemClickListener(AdapterView<?> parent, View view,
				int position, int id);
	}
}
