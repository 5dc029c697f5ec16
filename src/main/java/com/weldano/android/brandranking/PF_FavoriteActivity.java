/*
 * Shows the user's liked news items (type "6") in a swipe-menu list with pull-to-refresh and
 * load-more paging. getDate posts to a paged URL and merges the returned dataList into the shared
 * news list. checkList then switches between the list and the "no more data" view. Swiping an item
 * reveals a delete button that removes it locally and asks the server to remove it. Tapping an
 * item opens a details screen or a no-page screen, depending on its isDel flag.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.AbOnListViewListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.myfavorite.FavoNewsAdapter;
import com.weldano.android.brandranking.bean.InfoNewsBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;

import java.util.ArrayList;
import java.util.List;

/**我喜欢的资讯*/
public class PF_FavoriteActivity extends Activity implements View.OnClickListener {
	
	
	SwipeMenuListView mListView;
	
	private FavoNewsAdapter mAdapter;
	
	/**
	 * Backing list shared with mAdapter; getDate, the delete menu, the item click and checkList
	 * all read or change it.
	 */
	private List<InfoNewsBean>news;
	
	/**
	 * 1-based page number. Refresh resets it to 1, load-more increments it before the request, and
	 * a failed request rolls it back.
	 */
	private int currentPage = 1;
	
	 private TextView nomoredata;
	 
	/**
	 * Set to false at the end of onCreate; the callbacks stop the refresh and load-more indicators
	 * only when it is false.
	 */
	private boolean isfirstLoad =true;
	 
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pf_favorite2);
		initTopView();

		news = new ArrayList<InfoNewsBean>();
		// This request's callback uses mAdapter, nomoredata and mListView, which are assigned
		// further down, so it must not run before onCreate returns.
		getDate("6", currentPage);
		
		mAdapter = new FavoNewsAdapter(this, news);

		nomoredata = (TextView) findViewById(R.id.nomoredata);
		
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		
		mListView.setAdapter(mAdapter);
		
		
		mListView.setAbOnListViewListener(new AbOnListViewListener() {
	
			@Override
			public void onRefresh() {
				// Reloads page 1, whose new items are put in front of the current ones rather than
				// replacing them.
				currentPage =1;
				getDate("6", currentPage);
			}
			
			@Override
			public void onLoadMore() {
				// Advances before the request; onFailure steps back if this page fails.
				currentPage++;
				getDate("6", currentPage);
			}
		});
			
		
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						PF_FavoriteActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(60));
				// set a icon
				deleteItem.setIcon(R.drawable.ilike_delete_image);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				switch (index) {
				// Index 0 is the only menu item, the delete button added by the creator above.
				case 0:
					if(news.size()!=0){
					// The menu position indexes news directly, unlike the item click below. The
					// item is removed locally without waiting for the server reply.
					DeleteItemData("6",news.get(position).getId());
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

		// other setting------------------------------------------------------------------------------------------
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent;
				if(news.size()!=0){
					// Here the position is shifted by one, so position 3 reads news.get(2). isDel
					// "1" opens MyFavourNoPageActivity, and anything else opens
					// InformationDetailsActivity; both receive the item's id as "id".
					if(news.get(position-1).getIsDel().equals("1")){
						 intent = new Intent(PF_FavoriteActivity.this, 
								MyFavourNoPageActivity.class);					
					}else{
						
						intent = new Intent(PF_FavoriteActivity.this, 
								InformationDetailsActivity.class);
					}					

					intent.putExtra("id",news.get(position-1).getId());					
					startActivity(intent);
				}
			}
			
		});
		isfirstLoad = false;
	}
	
	
	private void initTopView() {
		
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.pf_myfavorite_text));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);		
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		}
		
	}
	private int dp2px(int dp) {
		// For example, 60dp at density 2.0 gives 120.0, truncated to 120 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	
	//获取我喜欢的资讯列表
	private void  getDate(String type, int currentPage ){
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----获取我喜欢的资讯列表 -----成功---"+t);
				// The busy reply is matched as an exact string; any other reply is parsed as JSON.
				if(t.equals("{\"status\":\"11111\"}")){
					Toast toast = Toast.makeText(PF_FavoriteActivity.this, "服务器忙", 1000);
					toast.setGravity(Gravity.TOP, 0, 150);
					toast.show();
				}else{
					JsonObject js = Json2Beans.getJson(t, JsonObject.class);
					// A missing dataList means no more items. Only pages after the first show a
					// toast, so an empty first page shows just the empty view.
					if(js.get("dataList")!=null){
						String jsonarry = js.get("dataList").toString();
						if(jsonarry!=null){
							List<InfoNewsBean> list = (ArrayList<InfoNewsBean>) Json2Beans
									.getJsonList(jsonarry,
											new TypeToken<List<InfoNewsBean>>() {
											});
							// For each item already shown, the first incoming item with the same
							// id is dropped. For example, shown ids 4,5 and a page of 5,6 leave
							// only 6 to add.
							for (InfoNewsBean infoNewsBean : news) {
								for (int i = 0; i < list.size(); i++) {
									if(list.get(i).getId()==infoNewsBean.getId()){
										list.remove(i);
										break;
									}
								}
							}
							if (currentPage == 1) {
								// Page-1 results go on top, so a refresh adds newer items above
								// the existing ones; later pages are appended.
								news.addAll(0, list);
							} else {
								news.addAll(list);
								
							}
							// The adapter is notified only when at least one new item survived the
							// de-duplication.
							if(list.size()!=0){
								mAdapter.notifyDataSetChanged();
							}

						}
						
					}else{
						if(currentPage!=1){
							getToast("没有数据了", Gravity.TOP, 0, 0);
						}

					}
				}
				// Runs after every successful reply, including the busy one, so the empty view
				// stays in step with news.
				checkList();

				if(!isfirstLoad){
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}
				
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				Toast toast = Toast.makeText(PF_FavoriteActivity.this, "服务器错误请稍后再试", 1000);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
				// Rolls back only if no other refresh or load-more has moved the field since. For
				// example, a failed page 3 sets it back to 2, but if a refresh already set it to
				// 1, it stays 1.
				if(currentPage!=1 && PF_FavoriteActivity.this.currentPage==currentPage){
					PF_FavoriteActivity.this.currentPage = currentPage - 1;
				}
				if(!isfirstLoad){
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}
				super.onFailure(t, strMsg);
			}
		};
		finalHttp.PostNormal(Constants.myfavoriteContentUrl+type+"/list"+"/"+currentPage, null, callBack);
		
	}
	
	  /**
	   * Asks the server to drop one liked item at removeIlike + type + "/" + id. The reply is
	   * matched as exact strings, and on success the empty view is rechecked.
	   */
	  private void DeleteItemData(String type,int id){
		  AjaxParams params = new AjaxParams();
		   MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		   AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
			   @Override
			   public void onSuccess(String t) {				
				   if(t.equals("{\"status\":\"10000\"}")){
					   Log.e("test", "未登录");
				   }else if(t.equals("{\"status\":\"11111\"}")){
					   Toast toast = Toast.makeText(PF_FavoriteActivity.this, "服务器错误请稍后再试", 1000);
					   toast.setGravity(Gravity.TOP, 0, 150);
					   toast.show();	
				   }else if (t.equals("{\"status\":\"1\"}")){
					   Toast toast = Toast.makeText(PF_FavoriteActivity.this, "删除成功", 1000);
					   toast.setGravity(Gravity.TOP, 0, 150);
					   toast.show();
					   checkList();
				   }
				   Log.e("test", "----删除我喜欢的资讯 c成功 --------"+t);
				   super.onSuccess(t);
			   }
			   @Override
			   public void onFailure(Throwable t, String strMsg) {
				   Log.e("test", "----删除我喜欢的资讯  失败 --------"+strMsg);
				   Toast toast = Toast.makeText(PF_FavoriteActivity.this, "服务器错误请稍后再试", 1000);
				   toast.setGravity(Gravity.TOP, 0, 150);
				   toast.show();
				   super.onFailure(t, strMsg);
			   }
		   };
		   finalHttp.PostNormal(Constants.removeIlike+type+"/" +id, null, callBack);
	   }
	
	/**
	 * 吐司提示
	 * 
	 * @param toastcontent
	 *            吐司内容
	 * @param gravity
	 *            指定位置
	 */
	private void getToast(String toastcontent, int gravity, int xoff, int yoff ) {
		if (this != null) {
			Toast toast = Toast.makeText(this, toastcontent,
					1000);
			toast.setGravity(gravity, xoff, yoff);
			toast.show();
		}
	}
	
	private void checkList(){
		// An empty list hides the list view and shows nomoredata instead; otherwise the reverse.
		if(news.size()==0){
			nomoredata.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			nomoredata.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}







	@Override
	protected void onStop() {
		// Closes any open swipe menu and rechecks the empty view before the screen goes out of
		// sight.
		mListView.closeMenu();
		checkList();
		super.onStop();
	}
	
	
}
