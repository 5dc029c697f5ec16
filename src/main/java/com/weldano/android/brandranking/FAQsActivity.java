/*
 * Lists questions page by page from the ask-list endpoint in a pull-to-refresh list, and opens a
 * question's detail on tap. The ask button opens the login screen or the question form, depending
 * on the "login" flag in the application-wide map. initView creates answerbeans and binds the
 * list, initData creates the HTTP client, and getNetData builds the adapter over answerbeans
 * before fetching, so they must run in that order. currentPage is shared by refresh, load-more and
 * both failure paths. A result code of 369 from either child screen started with request code 3
 * triggers a full refresh.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.AskAdapter;
import com.weldano.android.brandranking.bean.AnswerBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有问必答
 */
public class FAQsActivity extends BaseActivity implements AbOnListViewListener {

	private AbPullListView ask_listview;
	private Button iask_btn;
	private AskAdapter answeradapter;
	private List<AnswerBean> answerbeans;

	// 刷新加载参数
	private int currentPage = 1;
	private MFinalHttp<String> finalHttp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_per_center_img:
			Intent intent = new Intent(FAQsActivity.this,
					PersonalCenterActivity2.class);
			startActivity(intent);
			break;
		case R.id.right_more_img:
			showPopupMenu(this, findViewById(R.id.include1));
			break;
		case R.id.iask_btn:
			// Treats a missing flag the same as "0", meaning not logged in.
			if (MyApplication.getInstance().map.get("login") == null
					|| MyApplication.getInstance().map.get("login").equals("0")) {
				Intent intent2 = new Intent(FAQsActivity.this,
						LoginActivity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(FAQsActivity.this,
						YourAskActivity.class);// 跳到提有所问界面
				// Request code 3 is the one onActivityResult checks before refreshing.
				startActivityForResult(intent2, 3);
			}
			break;
		case R.id.search_faqs_linear:
			Intent intenttt = new Intent(FAQsActivity.this,
					SearchFAQActivity.class);
			startActivityForResult(intenttt, 3);
			break;
		case R.id.move_to_top_img:
			ask_listview.setSelection(0);
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_faqs;
	}

	@Override
	public void initView() {
		answerbeans = new ArrayList<AnswerBean>();
		// 设置标题栏
		((ImageView) findViewById(R.id.left_title_per_center_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.right_more_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_per_center_img))
				.setBackgroundResource(R.drawable.top_selector_left_personal);
		((ImageView) findViewById(R.id.right_more_img))
				.setBackgroundResource(R.drawable.home_menu_imagebtn);
		((ImageView) findViewById(R.id.left_title_per_center_img))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.right_more_img))
				.setOnClickListener(this);
		// 提有所问-提交问题
		iask_btn = (Button) findViewById(R.id.iask_btn);
		iask_btn.setOnClickListener(this);
		// 获取控件
		ask_listview = (AbPullListView) findViewById(R.id.ask_listview);
		// 刷新
		ask_listview.setPullRefreshEnable(true);
		ask_listview.setAbOnListViewListener(this);
		ask_listview.smoothScrollToPosition(1);
		ask_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentask = new Intent(FAQsActivity.this,
						FAQDetailActivity.class);
				// Maps the clicked row to answerbeans by subtracting one, so position 1 opens the
				// first question.
				intentask.putExtra("faq_id", answerbeans.get(position - 1)
						.getId());
				startActivity(intentask);
			}
		});
		// 搜索问题
		findViewById(R.id.search_faqs_linear).setOnClickListener(this);
		findViewById(R.id.move_to_top_img).setOnClickListener(this);
		// 双击标题回到列表顶部
		findViewById(R.id.title_middle).setOnClickListener(
				new View.OnClickListener() {

					long lastClickTime;

					@Override
					public void onClick(View v) {
						// Taps less than one second apart scroll to the top; because lastClickTime
						// starts at 0, the first tap never does.
						if (System.currentTimeMillis() - lastClickTime < 1000L){
							ask_listview.setSelection(0);
						}
						lastClickTime = System.currentTimeMillis();

					}
				});
	}

	@Override
	public void initData() {

		finalHttp = new MFinalHttp<String>();

	}

	@Override
	public void getNetData() {
		// 适配器启动
		answeradapter = new AskAdapter(FAQsActivity.this, answerbeans);
		getDateFAQ(currentPage);
		ask_listview.setAdapter(answeradapter);
	}

	/**
	 * 请求问题列表
	 * 
	 * @param currentpage
	 */
	private void getDateFAQ(final int currentpage) {
		AjaxParams params = new AjaxParams();
		params.put("currentPage", currentpage + "");
		params.put("name", "");
		finalHttp.PostNormal(Constants.AskList, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----问题列表 -----成功---" + t);
						try {
							JSONObject j = new JSONObject(t);
							// Reads the array under "datalist", with a lowercase l, unlike the
							// card list's "dataList" key.
							String jsonarry = j.get("datalist").toString();
							if (jsonarry != null) {
								List<AnswerBean> newanswers = (ArrayList<AnswerBean>) Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<AnswerBean>>() {
												});

								// 判断数据是否为空
								if (newanswers.size() == 0) {
									// An empty page turns off load-more, and the merge below still
									// runs.
									Toast.makeText(FAQsActivity.this,
											"没有更多内容了", Toast.LENGTH_SHORT).show();
									ask_listview.setPullLoadEnable(false);

								}
								// Ids are compared with equals; each new question removes at most
								// one older copy, so a repeated question stays in its new
								// position.
								for (AnswerBean answerbean : newanswers) {
									for (int i = 0; i < answerbeans.size(); i++) {
										if (answerbeans.get(i).getId()
												.equals(answerbean.getId())) {
											answerbeans.remove(i);
											break;
										}
									}
								}
								// Page 1 replaces the list, and later pages are appended.
								if (currentpage == 1) {
									answerbeans.clear();
									answerbeans.addAll(0, newanswers);
								} else {
									answerbeans.addAll(newanswers);
								}
								// 判断是不是为空
								if (answerbeans.size() != 0) {
									// When the merged list is empty, neither the adapter nor the
									// load-more state is touched; only the refresh indicator is
									// stopped.
									answeradapter.notifyDataSetChanged();
									ask_listview.stopLoadMore();
								}
								ask_listview.stopRefresh();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response is handled like a failed request: the page
							// counter steps back unless a newer request has already changed it.
							if (currentpage > 1 && currentpage == currentPage) {
								currentPage--;
							}
							ask_listview.stopRefresh();
							ask_listview.stopLoadMore();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----问题列表 -----失败---" + t);
						// For example, load-more raises currentPage to 4, page 4 fails and it
						// returns to 3, so the next load-more retries page 4.
						if (currentpage > 1 && currentpage == currentPage) {
							currentPage--;
						}
						ask_listview.stopRefresh();
						ask_listview.stopLoadMore();
						super.onFailure(t, strMsg);
					}

				});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Restarts at page 1 and enables load-more again after an earlier empty page turned it
		// off.
		currentPage = 1;
		getDateFAQ(currentPage);
		ask_listview.setPullLoadEnable(true);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Raised before the request so the failure paths can compare it with the requested page.
		currentPage++;
		getDateFAQ(currentPage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 提交问题后重新加载列表
		if (resultCode == 369 && requestCode == 3) {
			// Runs for both the question form and the search screen, since both are started with
			// request code 3.
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
