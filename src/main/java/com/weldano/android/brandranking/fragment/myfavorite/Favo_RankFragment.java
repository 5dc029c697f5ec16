/*
 * Shows the user's saved rankings (type "1") in a swipeable list, loaded page by page from the
 * favorites endpoint, with swipe-to-delete. onCreate creates the ranks list and its adapter before
 * it issues the first request. onCreateView hooks the click, swipe-delete, refresh and load-more
 * listeners to that list. getDate filters out ids already shown, inserts page 1 at the front and
 * appends later pages. checkList switches between the list and the nomoredata view whenever the
 * list may have changed. currentPage tracks load-more and is stepped back when a page fails.
 */
package com.weldano.android.brandranking.fragment.myfavorite;

import afinal.http.AjaxCallBack;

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
import com.weldano.android.brandranking.MyFavourNoPageActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.RankingActivity;
import com.weldano.android.brandranking.adapter.myfavorite.FavoBrandAdapter;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Favo_RankFragment extends Fragment {

	SwipeMenuListView mListView;
	private FavoBrandAdapter mAdapter;
	private int currentPage = 1; // 分页页码
	private TextView nomoredata;
	/**
	 * Shared with mAdapter; changes become visible only after notifyDataSetChanged.
	 */
	private List<RankingBeanTB> ranks;
	/**
	 * Cleared at the end of onCreateView; until then callbacks must not touch mListView, which is
	 * still unassigned.
	 */
	private boolean isfirstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favo_rank, container, false);
		nomoredata = (TextView) view.findViewById(R.id.nomoredata);
		mListView = (SwipeMenuListView) view.findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(50));
				// set a icon
				deleteItem.setIcon(R.drawable.ilike_delete_image);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("", "positions-------->" + position);
				if (ranks.size() != 0) {
					Intent intent;
					// position - 1 is used because row positions here run one ahead of indexes
					// into ranks; an isDel of "1" routes to MyFavourNoPageActivity instead of
					// RankingActivity.
					if (ranks.get(position - 1).getIsDel().equals("1")) {
						intent = new Intent(getActivity(), MyFavourNoPageActivity.class);
					}else{
						intent = new Intent(getActivity(), RankingActivity.class);
					}
					intent.putExtra("id", ranks.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					if (ranks.size() != 0) {
						// Removal is local and immediate; the server request only reports success
						// or failure by toast, and the row is not restored on failure.
						DeleteItemData("1", ranks.get(position).getId());
						ranks.remove(position);
						mAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		});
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
		mListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh always asks for page 1. The duplicate filter in getDate keeps ids already
				// shown out of the list.
				getDate("1", 1);
			}

			@Override
			public void onLoadMore() {
				// Advanced before the request; onFailure in getDate reverts it if this page fails.
				currentPage++;
				getDate("1", currentPage);
			}
		});
		isfirstLoad = false;
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ranks = new ArrayList<RankingBeanTB>();
		// The adapter is built before the request, so a fast reply already has an adapter to
		// notify.
		mAdapter = new FavoBrandAdapter(getActivity(), ranks);
		getDate("1", currentPage);
		super.onCreate(savedInstanceState);
	}

	/**
	 * dp to px via display density; for example, 50 dp at density 3.0 gives 150 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * The parameter hides the field of the same name, so the callback compares the page it
	 * requested with the field's current value.
	 */
	private void getDate(String type, final int currentPage) {
		MFinalHttp<String> fidlhttp = new MFinalHttp<String>();
		fidlhttp.PostNormal(Constants.myfavoriteContentUrl + type + "/list/" + currentPage, null,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.e("test", "----获取我喜欢的榜单列表 -----成功---" + t);
						// Exact text match on the whole body; any other reply goes to JSON
						// parsing.
						if (t.equals("{\"status\":\"11111\"}")) {
							getToast("服务器忙", Gravity.TOP, 0, 150);
						} else {
							JsonObject js = Json2Beans.getJson(t, JsonObject.class);
							// No dataList key means no more data; an empty array merges nothing
							// but is not reported.
							if (js.get("dataList") != null) {
								String jsonarry = js.get("dataList").toString();
								List<RankingBeanTB> list = (ArrayList<RankingBeanTB>) Json2Beans.getJsonList(jsonarry,
										new TypeToken<List<RankingBeanTB>>() {
										});
								// drop entries that are already shown
								for (RankingBeanTB rankingBeanTB : ranks) {
									// For each existing rank, the first incoming entry with a
									// matching id is dropped; ranks [2,4] and page [4,6] leave
									// [6].
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getId() == rankingBeanTB.getId()) {
											list.remove(i);
											break;
										}
									}
								}
								// Page 1 comes from the first load or refresh and goes on top;
								// other pages extend the tail.
								if (currentPage == 1) {
									ranks.addAll(0, list);
								} else {
									ranks.addAll(list);
								}
								if (list.size() != 0) {
									mAdapter.notifyDataSetChanged();
								}
							} else {
								getToast("没有数据了", Gravity.TOP, 0, 0);
							}
						}
						// Called on every success branch so the empty view follows ranks.
						checkList();
						if (!isfirstLoad) {
							mListView.stopLoadMore();
							mListView.stopRefresh();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
						// Only a load-more page that is still current is rolled back; page 1 and
						// superseded requests keep the counter.
						if (currentPage > 1 && currentPage == Favo_RankFragment.this.currentPage) {
							Favo_RankFragment.this.currentPage--;
						}
						if (!isfirstLoad) {
							mListView.stopLoadMore();
							mListView.stopRefresh();
						}
						super.onFailure(t, strMsg);
					};
				});
	}

	/**
	 * Sends the remove request for id under the given type; status 1 toasts success, 11111 toasts
	 * an error, and 10000 is only logged.
	 */
	private void DeleteItemData(String type, int id) {
		Log.e("test", id + "---------------删除某一条信息");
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
					// After a confirmed delete, the empty view shows if no ranks remain.
					checkList();
				}
				Log.e("test", "----删除我喜欢的榜单 c成功 --------" + t);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----删除我喜欢的榜单  失败 --------" + strMsg);
				getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Skips the toast when the fragment has no activity, as can happen when a reply arrives after
	 * detach.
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
		// Closes an open swipe menu on show or hide, then updates the empty view.
		mListView.closeMenu();
		super.onHiddenChanged(hidden);
		checkList();
	}

	/**
	 * nomoredata is visible exactly when ranks is empty; otherwise the list is.
	 */
	private void checkList() {
		if (ranks.size() == 0) {
			nomoredata.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			nomoredata.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	};
}
