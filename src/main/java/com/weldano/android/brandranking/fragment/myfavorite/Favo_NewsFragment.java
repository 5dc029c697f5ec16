/*
 * Shows the user's saved news items of type "4" in a swipeable list, loaded page by page from the
 * favorites endpoint, and lets the user delete an item by swiping it. onCreate builds the shared
 * news list and the adapter over it, and starts the first request. onCreateView wires the refresh,
 * load-more, swipe-delete and item-click listeners to that same list. getDate merges each page
 * into news, skipping ids already present, and checkList then chooses between the list and the
 * nomoredata view. currentPage moves forward on load-more and steps back when that page's request
 * fails.
 */
package com.weldano.android.brandranking.fragment.myfavorite;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.AbOnListViewListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.InformationDetailsActivity;
import com.weldano.android.brandranking.MyFavourNoPageActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.myfavorite.FavoNewsAdapter;
import com.weldano.android.brandranking.bean.InfoNewsBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Favo_NewsFragment extends Fragment {

	SwipeMenuListView mListView;
	private FavoNewsAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; every add or remove here must be followed by
	 * notifyDataSetChanged before the rows change on screen.
	 */
	private List<InfoNewsBean> news;
	private int currentPage = 1; // 分页页码
	private TextView nomoredata;
	/**
	 * Stays true until onCreateView returns; the callbacks in getDate skip
	 * stopLoadMore/stopRefresh while it is true, because mListView is only assigned in
	 * onCreateView.
	 */
	private boolean isfirstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favo_rank, container, false);
		nomoredata = (TextView) view.findViewById(R.id.nomoredata);
		mListView = (SwipeMenuListView) view.findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);
		mListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh always asks for page 1. The duplicate filter in getDate keeps ids already
				// shown out of the list.
				getDate("4", 1);
			}

			@Override
			public void onLoadMore() {
				// The page counter moves forward before the request; if that page fails, getDate's
				// onFailure steps it back so the next load-more asks for the same page again.
				currentPage++;
				getDate("4", currentPage);
			}
		});
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(60));
				deleteItem.setIcon(R.drawable.ilike_delete_image);
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds only one item, the delete button, so index 0 is the only case.
				switch (index) {
				case 0:
					if (news.size() != 0) {
						// The row is removed locally at once, without waiting for the server;
						// DeleteItemData only toasts the outcome and never puts the item back.
						DeleteItemData("4", news.get(position).getId());
						news.remove(position);
						mAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (news.size() != 0) {
					Intent intent;
					// Row positions here run one ahead of indexes into news, so position - 1 picks
					// the clicked item; an isDel of "1" opens MyFavourNoPageActivity instead of
					// the details screen.
					if (news.get(position - 1).getIsDel().equals("1")) {
						intent = new Intent(getActivity(), MyFavourNoPageActivity.class);
					} else {
						intent = new Intent(getActivity(), InformationDetailsActivity.class);
					}
					intent.putExtra("id", news.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
		isfirstLoad = false;
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list must exist before getDate and the adapter use it; the adapter wraps this same
		// instance rather than a copy made later.
		news = new ArrayList<InfoNewsBean>();
		getDate("4", currentPage);
		mAdapter = new FavoNewsAdapter(getActivity(), news);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Converts dp to pixels using the display density; for example, 60 dp at density 2.0 gives 120
	 * px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * The currentPage parameter shadows the field, so each callback keeps the page it asked for
	 * even if load-more changes the field meanwhile.
	 */
	private void getDate(String type, final int currentPage) {
		MFinalHttp<String> fidlhttp = new MFinalHttp<String>();
		fidlhttp.PostNormal(Constants.myfavoriteContentUrl + type + "/list/" + currentPage, null,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.e("test", "----获取我喜欢的资讯列表 -----成功---" + t);
						// The whole body is compared as text, so only this exact status object
						// shows the busy toast; anything else is parsed as JSON.
						if (t.equals("{\"status\":\"11111\"}")) {
							getToast("服务器忙", Gravity.TOP, 0, 150);
						} else {
							JsonObject js = Json2Beans.getJson(t, JsonObject.class);
							// A missing dataList is treated as no more data; an empty array still
							// passes and simply merges nothing.
							if (js.get("dataList") != null) {
								String jsonarry = js.get("dataList").toString();
								if (jsonarry != null) {
									List<InfoNewsBean> list = (ArrayList<InfoNewsBean>) Json2Beans.getJsonList(jsonarry,
											new TypeToken<List<InfoNewsBean>>() {
											});
									// drop entries that are already shown
									for (InfoNewsBean infoNewsBean : news) {
										// Each item already in news removes at most the first
										// incoming entry with the same id; news ids [3,5] and page
										// ids [5,7] leave [7].
										for (int i = 0; i < list.size(); i++) {
											if (list.get(i).getId() == infoNewsBean.getId()) {
												list.remove(i);
												break;
											}
										}
									}
									// Page 1 (first load or pull-to-refresh) goes to the front so
									// newly saved items appear on top; later pages are appended.
									if (currentPage == 1) {
										news.addAll(0, list);
									} else {
										news.addAll(list);
									}
									if (list.size() != 0) {
										mAdapter.notifyDataSetChanged();
									}
								}
							} else {
								getToast("没有数据了", Gravity.TOP, 0, 0);
							}
						}
						// Runs on every success branch, including busy and no-data, so the empty
						// view always matches news.
						checkList();
						if (!isfirstLoad) {
							mListView.stopLoadMore();
							mListView.stopRefresh();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Undo the load-more step only when this request is for the page the field
						// still holds; page-1 requests and stale requests leave the counter alone.
						if (currentPage > 1 && Favo_NewsFragment.this.currentPage == currentPage) {
							Favo_NewsFragment.this.currentPage--;
						}
						getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
						if (!isfirstLoad) {
							mListView.stopLoadMore();
							mListView.stopRefresh();
						}
						super.onFailure(t, strMsg);
					};
				});
	}

	/**
	 * Asks the server to drop favorite id of the given type; status 1 and 11111 show toasts, while
	 * 10000 is only logged.
	 */
	private void DeleteItemData(String type, int id) {
		AjaxParams params = new AjaxParams();
		MFinalHttp<String> fidlhttp = new MFinalHttp<String>();
		fidlhttp.PostNormal(Constants.removeIlike + type + "/" + id, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				if (t.equals("{\"status\":\"10000\"}")) {
					Log.e("test", "未登录");
				} else if (t.equals("{\"status\":\"11111\"}")) {
					getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
				} else if (t.equals("{\"status\":\"1\"}")) {
					getToast("删除成功", Gravity.TOP, 0, 150);
					// checkList runs after the local removal, so the empty view appears once the
					// last item is deleted.
					checkList();
				}
				Log.e("test", "----删除我喜欢的资讯 c成功 --------" + t);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----删除我喜欢的资讯  失败 --------" + strMsg);
				getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Shows nothing when detached: getActivity() is null then, and network replies can arrive
	 * after the fragment leaves.
	 */
	private void getToast(String toastcontent, int locations, int x, int y) {
		if (getActivity() != null) {
			Toast tst = Toast.makeText(getActivity(), toastcontent, 1000);
			tst.setGravity(locations, x, y);
			tst.show();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Closes any open swipe menu whenever visibility flips, then re-syncs the empty view with
		// the list.
		mListView.closeMenu();
		super.onHiddenChanged(hidden);
		checkList();
	}

	/**
	 * Shows nomoredata in place of the list exactly when news is empty.
	 */
	private void checkList() {
		if (news.size() == 0) {
			nomoredata.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			nomoredata.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	};
}
