/*
 * Shows the user's favourite brands as a paged list with pull-to-refresh, load-more,
 * swipe-to-delete and tap-to-open. onCreate builds the data list and adapter and requests page 1,
 * and onCreateView then wires the list view and its listeners. getDate fetches a page, drops rows
 * already present and adds the rest. The swipe delete removes a row locally and sends
 * DeleteItemData to the server. checkList runs after replies, deletes and visibility changes, and
 * switches between the list and the empty-state text.
 */
package com.weldano.android.brandranking.fragment.myfavorite;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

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
import com.weldano.android.brandranking.BrandActivity;
import com.weldano.android.brandranking.MyFavourNoPageActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.myfavorite.FavoBrandAdapter;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢排行榜— 列表fragment—品牌fragment---type=2
 */
public class Favo_BrandFragment extends Fragment{
	SwipeMenuListView mListView;//列表加载更多控件
	private FavoBrandAdapter mAdapter;//适配器
	/**
	 * Rows shown by the list: getDate fills it, the swipe delete shrinks it, and checkList reads
	 * its size to pick the list or the empty-state text.
	 */
	private List<RankingBeanTB> brands;	//我喜欢的品牌列表
	/**
	 * Page used by load-more: onLoadMore raises it and a failed page request lowers it again.
	 */
	private int currentPage = 1;//当前页
	/**
	 * Stays true until onCreateView has finished wiring mListView; while it is true, request
	 * callbacks skip stopLoadMore and stopRefresh.
	 */
	private boolean isfirstLoad = true;//是否第一次加载
	private TextView nomoredata;	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favo_rank, container, false);
		nomoredata = (TextView) view.findViewById(R.id.nomoredata);
		mListView = (SwipeMenuListView)view.findViewById(R.id.listView);	
		mListView.setAdapter(mAdapter);//设置适配器
		
		/**
		 * 下拉刷新、上拉加载更多
		 */
		mListView.setAbOnListViewListener(new AbOnListViewListener(){
			@Override
			public void onRefresh() {			//下拉刷新逻辑
				// Type "2" selects brand favourites in the request path that getDate builds.
				getDate("2", 1);
			}
			@Override
			public void onLoadMore() {			//上拉加载更多逻辑
				// The page number grows before the request and drops back if the request fails.
				currentPage ++;
				getDate("2", currentPage);
			}
		});
		
		// 创建侧滑删除菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,0x25)));
				// 70 dp turned into pixels, e.g. 140 px at a density of 2.0.
				deleteItem.setWidth(dp2px(70));
				deleteItem.setIcon(R.drawable.ilike_delete_image);
				menu.addMenuItem(deleteItem);
			}
		};
		//设置ListView的侧滑菜单
		mListView.setMenuCreator(creator);		
		
		//设置滑动删除选项添加点击事件监听类
	    mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds a single item, so index 0 is the delete button and any other
				// index does nothing.
				switch (index) {
				case 0:
					if(brands.size() != 0){
						// The row is removed locally at once, without waiting for the server's
						// answer; a failed delete only shows a toast and does not put the row
						// back.
						DeleteItemData("2",brands.get(position).getId());
						brands.remove(position);
						mAdapter.notifyDataSetChanged();				
					}					
					break;
				default:
					break;
				}
			}
		});
		
		//设置滑动监听事件
	    mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {}
			
			@Override
			public void onSwipeEnd(int position) {}
		});
	    
	    //设置item点击事件
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {							
					if(brands.size()!=0){
						Intent intent = null;
						// Rows are read at position-1, one below the position the list reports.
						// isDel "1" opens MyFavourNoPageActivity and any other value opens
						// BrandActivity; both get the row id as the "id" extra.
						if(brands.get(position-1).getIsDel().equals("1")){//已删除的，点击跳转到没有页面的界面
							intent = new Intent(getActivity(),MyFavourNoPageActivity.class);
						}else{
							intent = new Intent(getActivity(),BrandActivity.class);
							
						}
						intent.putExtra("id",brands.get(position-1).getId());
						startActivity(intent);
					}
				}
		});
	    
	    isfirstLoad = false;
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Built here, before onCreateView attaches mAdapter to the list view; the first page
		// request starts here too.
		brands = new ArrayList<RankingBeanTB>();
		mAdapter = new FavoBrandAdapter(getActivity(),brands);
		getDate("2", currentPage);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
	}
	
	private int dp2px(int dp) {
		// Scales by display density and truncates, e.g. 70 dp at density 1.5 gives 105.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * 向服务器发送post请求，请求数据
	 */
	@SuppressWarnings("unchecked")
	private void getDate(String type,final int currentPage) {
		MFinalHttp<String> iLikeFinalhttp = new MFinalHttp<String>();
		// The path is the base URL, the type, "/list/" and the page, e.g. type "2" page 3 gives
		// myfavoriteContentUrl + "2/list/3".
		iLikeFinalhttp.PostNormal(Constants.myfavoriteContentUrl+type+"/list/"+currentPage, null, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				Log.e("test", "----我喜欢的品牌-- 成功-"+t);
				// Only a body exactly equal to this status string counts as busy; anything else is
				// parsed as JSON.
				if(t.equals("{\"status\":\"11111\"}")){
					getToast("服务器忙", Gravity.TOP, 0, 0);						
				}else{
					JsonObject js = Json2Beans.getJson(t, JsonObject.class);				
					if(js.get("dataList")!=null){
						String jsonarry = js.get("dataList").toString();					
						if(jsonarry!=null){	
							@SuppressWarnings("rawtypes")
							List<RankingBeanTB> list = (ArrayList<RankingBeanTB>)Json2Beans.getJsonList(jsonarry, new TypeToken<List<RankingBeanTB>>() {});
							// Removes from the new page any row whose id is already in brands, at
							// most one match per existing row; e.g. brands ids [5, 7] and a page
							// [7, 9] leave [9].
							for (RankingBeanTB rankingBeanTB : brands) {
								for(int i=0;i<list.size();i++){
									if(list.get(i).getId()==rankingBeanTB.getId()){
										list.remove(i);
										break;
									}
								}
							}
							// Page 1 goes to the front so a refresh shows new rows on top.
							// onRefresh always requests page 1.
							if(currentPage==1){
								brands.addAll(0, list);
							}else{
								brands.addAll(list);
							}
							if(list.size()!=0){	
								mAdapter.notifyDataSetChanged();	
							}
						}
					}else{
						getToast("没有数据了", Gravity.TOP, 0, 0);
					}				
				}
				// Runs after every reply, so the empty-state text also follows brands after busy
				// or empty answers.
				checkList();
				if(!isfirstLoad){
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}
				super.onSuccess(t);
			}
			public void onFailure(Throwable t, String strMsg) {
				getToast("服务器错误请稍后再试", Gravity.TOP, 0, 0);
				// The parameter shadows the field, so a failed page 3 sets the field back to 2 and
				// a failed page 1 leaves it alone.
				if(currentPage>1){
					Favo_BrandFragment.this.currentPage = currentPage - 1;
				}
				if(!isfirstLoad){
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}
				super.onFailure(t, strMsg);
			}
		});
	}	
	
	/**
	 * 向服务器传递删除信息
	 */
	private void DeleteItemData(String type,int id) {
		AjaxParams ajaxParams = new AjaxParams();
		MFinalHttp<String> iLikeFinalhttp = new MFinalHttp<String>();
		// The path is removeIlike, the type and the id, e.g. type "2" id 15 gives removeIlike +
		// "2/15".
		iLikeFinalhttp.PostNormal(Constants.removeIlike+type+"/"+id, null, new AjaxCallBack<String>() {
			
			public void onSuccess(String t) {							
				// Replies are matched against three exact status strings; any other body is only
				// logged.
				if (t.equals("{\"status\":\"10000\"}")) {					
					Log.e("test", "未登录");
				}else if(t.equals("{\"status\":\"11111\"}")){							
					getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
				}else if(t.equals("{\"status\":\"1\"}")){
					getToast("删除成功", Gravity.TOP, 0, 150);
					// The row is already gone, so this shows the empty-state text once the last
					// one is deleted.
					checkList();
				}
				Log.e("test", "----删除我喜欢的品牌 c成功 --------"+t);
				super.onSuccess(t);
			}
			public void onFailure(Throwable t, String strMsg) {
				
				Log.e("test", "----删除我喜欢的品牌  失败 --------"+strMsg);
				// Guarded the same way getToast is, because the reply can arrive after the
				// fragment has been detached.
				if(getActivity()!=null){
				Toast toast = Toast.makeText(getActivity(), "服务器错误请稍后再试", 1000);
				toast.setGravity(Gravity.TOP, 0, 150);						
				toast.show();
				}
				super.onFailure(t, strMsg);
			}
		});
	}
	
	/**显示提示窗
	 * @param toastcontent 显示内容
	 * @param gravity 显示位置
	 * @param xoff 偏移值
	 * @param yoff 偏移值
	 */
	private void getToast(String toastcontent,int gravity,int xoff,int yoff){
		// Skipped when no activity is attached, such as when a reply comes back after the fragment
		// is detached.
		if(getActivity()!=null){
			Toast toast = Toast.makeText(getActivity(), toastcontent, 1000);
			toast.setGravity(gravity, xoff, yoff);						
			toast.show();	
		}
	
	}
	
	/**
	 * fragment切换隐藏或显示重写此方法，关闭item编辑框，检测页面刷新
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Closes any open swipe menu when the fragment is shown or hidden, then refreshes the
		// empty-state view.
		mListView.closeMenu();
		super.onHiddenChanged(hidden);
		checkList();
	}
	
	/**
	 * 检测list列表size是否为0,true隐藏listview  否则 显示listview
	 */
	private void checkList(){
		if(brands.size()==0){
			nomoredata.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			nomoredata.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
}
