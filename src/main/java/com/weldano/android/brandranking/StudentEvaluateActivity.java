/*
 * Shows a paged, pull-to-refresh list of comments for the coach whose uid arrives in the intent.
 * initData builds the adapter over data and registers this activity for refresh and load-more;
 * getNetData, onRefresh and onLoadMore each post the current page through getCommentData. A
 * successful page 1 replaces data, later pages are appended, and any failure rolls page back so
 * the next load-more asks for the same page again.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.StudentEvaluateAdapter;
import com.weldano.android.brandranking.bean.StudentEvaluateBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentEvaluateActivity extends BaseActivity implements
		AbOnListViewListener {
	private AbPullListView mListView;
	private StudentEvaluateAdapter mAdapter;
	private List<StudentEvaluateBean> data;
	private MFinalHttp<String> mFinalHttp;
	private String querytime = "";
	/**
	 * 1-based page number shared by all requests; onLoadMore raises it before the request and the
	 * failure paths lower it again when above 1.
	 */
	private int page = 1;
	private String flag;
	private ImageView mBackImage;
	private String uid;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_student_evaluate;
	}

	@Override
	public void initView() {
		initTitle();
		mListView = (AbPullListView) findViewById(R.id.listview_evalute);

	}

	/**
	 * Uses mListView, so it depends on initView having run first.
	 */
	@Override
	public void initData() {
		// 获取主页面传过来的flag
		flag = getIntent().getStringExtra("flag");

		mFinalHttp = new MFinalHttp<String>();
		data = new ArrayList<StudentEvaluateBean>();
		mAdapter = new StudentEvaluateAdapter(data, this, flag);
		mListView.setAdapter(mAdapter);
		mListView.setAbOnListViewListener(this);

		uid = getIntent().getStringExtra("coachUid");
	}

	@Override
	public void getNetData() {
		// 获取评论数据
		getCommentData(uid, page + "", querytime);
	}

	/**
	 * Only uid and currentPage are posted; a response counts as success only when status is "1",
	 * with the entries under comment.data.
	 */
	private void getCommentData(String uid, String currentPage, String time) {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("currentPage", currentPage);
		mFinalHttp.PostNormal(Constants.COMMENTLIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println("--------->" + t);
						JSONObject jsonObject;
						JSONObject jsonData;
						try {
							jsonObject = new JSONObject(t);
							if ("1".equals(jsonObject
									.getString("status"))) {
								jsonData = new JSONObject(jsonObject
										.getString("comment"));
								querytime = jsonObject.getString("querytime");
								List<StudentEvaluateBean> list = Json2Beans
										.getJsonList(jsonData
												.getJSONArray("data")
												.toString(),
												new TypeToken<List<StudentEvaluateBean>>() {
												});

								// Load more is offered only when the page came back full: 10 or
								// more entries enable it, while e.g. 7 entries mark the last page
								// and disable it.
								if (list != null && list.size() >= 10) {// 设置PullListView是否可以加载更多

									mListView.setPullLoadEnable(true);
								} else {
									mListView.setPullLoadEnable(false);
								}

								// Page 1 replaces the contents, so a refresh drops older pages
								// instead of duplicating them.
								if (page == 1) {
									data.clear();
									data.addAll(list);
								} else {
									data.addAll(list);
								}
								if (data != null) {
									System.out.println("data------>"
											+ data.size());
								}
								// Both loading indicators are stopped on every outcome, since
								// either a refresh or a load-more may have started this request.
								mListView.stopLoadMore();
								mListView.stopRefresh();
								mAdapter.notifyDataSetChanged();
							} else {
								// Undoes onLoadMore's increment: after a failed request for page
								// 3, page is back at 2 and the next load-more retries 3.
								if (page > 1) {
									page = page - 1;
								}
								mListView.stopLoadMore();
								mListView.stopRefresh();
								Toast.makeText(StudentEvaluateActivity.this,
										"网络异常", Toast.LENGTH_SHORT).show();
							}
							dismissProgressDia();
						} catch (JSONException e) {
							if (page > 1) {
								page = page - 1;
							}
							mListView.stopLoadMore();
							mListView.stopRefresh();
							dismissProgressDia();
							Toast.makeText(StudentEvaluateActivity.this,
									"服务器繁忙", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (page > 1) {
							page = page - 1;
						}
						mListView.stopLoadMore();
						mListView.stopRefresh();
						dismissProgressDia();
						Toast.makeText(StudentEvaluateActivity.this, "服务器繁忙",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}

	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_middle);
		title.setText(getResources().getString(R.string.studentevaluate));
		mBackImage = (ImageView) findViewById(R.id.left_title_back_img);
		mBackImage.setVisibility(View.VISIBLE);
		mBackImage.setOnClickListener(this);
	}

	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh() {
		page = 1;
		getCommentData(uid, page + "", querytime);
	}

	/**
	 * 加载更多监听
	 */
	@Override
	public void onLoadMore() {
		page = page + 1;
		getCommentData(uid, page + "", querytime);
	}

}
