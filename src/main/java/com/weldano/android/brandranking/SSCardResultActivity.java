/*
 * Shows coach search results for the name passed in the starting intent, paging through them with
 * pull-to-refresh and load-more. The page field is shared: onRefresh resets it to 1, onLoadMore
 * increments it, and getCoachList sends it with the name. After the first page, getCoachList also
 * sends the querytime saved from the previous response. initView must run before initData, which
 * fills the search box that initView creates, and initData supplies the name each request uses.
 * Submitting the box returns its text to the caller under result code 10001 and closes the screen,
 * and the search label closes it with result code 10002.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.CardListShowAdapter;
import com.weldano.android.brandranking.adapter.CoachAdapter;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.bean.CoachListBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SSCardResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,AbOnListViewListener {
	private List<CoachListBean> data;
	private AbPullListView listView;
	private CoachAdapter mCoaAdapter;
	private int page = 1;
	private String querytime = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			setResult(10002);
			finish();
			break;
		case R.id.button_clear:
			// Clearing the text also fires the watcher below, which hides this button again.
			searchEditText.setText("");
			searchEditText.clearFocus();
			button_clear.setVisibility(View.GONE);
			break;
		case R.id.left_title_back_img:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_ssfaqresult;
	}

	@Override
	public void initView() {
		// Only getNetData(int) uses this client; getCoachList builds a fresh MFinalHttp for each
		// request.
		finalHttp = new MFinalHttp<String>();
		InitTopBar();
		listView = (AbPullListView) findViewById(R.id.listView);
		list = new ArrayList<CardBean>();
		data = new ArrayList<CoachListBean>();

		mCoaAdapter = new CoachAdapter(data, this);
		listView.setAdapter(mCoaAdapter);
		listView.setOnItemClickListener(this);
		listView.setAbOnListViewListener(this);
		listView.setPullRefreshEnable(true);

		findViewById(R.id.text_search).setOnClickListener(this);
		button_clear = (Button) findViewById(R.id.button_clear);
		button_clear.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only action id 3 leaves the screen: the keyboard is hidden, the current
						// text is returned under "searchKey" and the activity finishes.
						if (actionId == 3) {
							// 隐藏输入软键盘
							InputMethodManager imm = (InputMethodManager) searchEditText
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

							Intent mIntent = new Intent();
							mIntent.putExtra("searchKey",
									searchEditText.getText().toString());
							SSCardResultActivity.this
									.setResult(10001, mIntent);
							SSCardResultActivity.this.finish();

						}
						return false;
					}
				});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while the box has text, and emptying the box also
				// drops its focus.
				if (s.length() > 0) {

					button_clear.setVisibility(View.VISIBLE);
				} else {
					button_clear.setVisibility(View.GONE);
					searchEditText.clearFocus();

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void InitTopBar() {
		findViewById(R.id.left_title_back_img).setVisibility(View.VISIBLE);
		findViewById(R.id.left_title_back_img).setOnClickListener(this);
	}

	private String name;

	@Override
	public void initData() {
		name = getIntent().getStringExtra("name");
		// finish() does not stop this method, so the box is still filled with the name, even when
		// it is empty.
		if (TextUtils.isEmpty(name)) {
			finish();
		}
		searchEditText.setText(name);
	}

	private MFinalHttp<String> finalHttp;

	@Override
	public void getNetData() {
		getCoachList(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted down by one, so position 1 opens data.get(0). Position 0 and any
		// index past the end are ignored.
		int index = position - 1;
		if (data != null && index >= 0 && index < data.size()) {
			Intent intent = new Intent(SSCardResultActivity.this,
					CoachCardActivity2.class);
			intent.putExtra("coachUid", data.get(index).getUid());
			startActivity(intent);
		}

	}

	@Override
	public void onRefresh() {
		page=1;
		getCoachList(page);
	}

	@Override
	public void onLoadMore() {
		page++;
		getCoachList(page);
	}

	/**
	 * Shows the progress dialog, then posts currentPage as a string and the name. Pages after 1
	 * also carry the querytime stored from the last successful response.
	 */
	private void getCoachList(final int currentPage) {
		showProgressDia();
		AjaxParams param=new AjaxParams();
		param.put("currentPage", currentPage+"");
		param.put("name", name);
		if (currentPage!=1) {
			param.put("querytime", querytime);
		}
		new MFinalHttp<String>().PostNormal(Constants.COACHINFOMORE, param,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						listView.stopRefresh();
						listView.stopLoadMore();
						try {
							JSONObject jsonObject = new JSONObject(t);
							if ("1".equals(jsonObject.getString("status"))) {
								List<CoachListBean> tmpList = Json2Beans
										.getJsonList(
												jsonObject.getJSONArray("list")
														.toString(),
												new TypeToken<List<CoachListBean>>() {
												});
								// A page with 10 or more items keeps load-more on; fewer items, or
								// a null list, turn it off.
								if (tmpList != null && tmpList.size()>=10) {
									listView.setPullLoadEnable(true);
								}else {
									listView.setPullLoadEnable(false);
								}
								// This checks the requested currentPage. Page 1 replaces the
								// data and any other page appends to it.
								if (currentPage == 1) {
									data.clear();
									data.addAll(tmpList);
								} else {
									data.addAll(tmpList);
								}
								mCoaAdapter.notifyDataSetChanged();
								// Saved after every successful page and sent with the next request
								// for a page after the first.
								querytime =  jsonObject.getString("querytime");
							}else {
								// Any status other than "1" only shows a network error toast, and
								// the list and querytime stay as they were.
								Toast.makeText(SSCardResultActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						dismissProgressDia();
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDia();
						// Rolls back a failed load-more so the next one asks for the same page
						// again; for example, a failure on page 3 sets page to 2. The page ==
						// currentPage test leaves page alone if a refresh has already reset it in
						// the meantime.
						if (currentPage > 1 && page == currentPage) {
							page = currentPage - 1;
						}
						Toast.makeText(SSCardResultActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}

				});
		
	}

	private CardListShowAdapter cardlistshowadapter;
	private Button button_clear;
	private EditText searchEditText;
	private List<CardBean> list;
	private String queryTime = "";
	// 网络加载卡片数据，增减适配器中的数据

	public void getNetData(final int currentPage) {

		if (currentPage == 1 || currentPage == 0) {
			list.clear();
		}

		page = currentPage;
		page++;
		AjaxParams params = new AjaxParams();
		params.put("currentPage", "" + currentPage);
		params.put("name", name);

		if (currentPage != 1) {
			params.put("querytime", queryTime);
		}
		finalHttp.PostNormal(Constants.CardSearch, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.e("test", "----卡片列表 -----成功---" + t);
						try {
							JSONObject object = new JSONObject(t);
							// Only the first page's response sets queryTime, and later pages reuse
							// it.
							if (currentPage == 1) {
								queryTime = object.getString("querytime");
							}
							String jsonarry = object.get("dataList").toString();
							if (jsonarry != null) {
								List<CardBean> newcars = Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<CardBean>>() {
												});
								// An empty page after the first shows a no-more-data toast and
								// turns load-more off; an empty first page just empties the list.
								if (newcars.size() == 0 && currentPage != 1) {

									Toast.makeText(SSCardResultActivity.this,
											"没有更多数据", Toast.LENGTH_SHORT)
											.show();
									listView.setPullLoadEnable(false);

								}
								// Each incoming card removes the first existing entry whose
								// getId() compares == to its own. A card that was already shown is
								// therefore not listed twice, and on a later page it ends up at
								// the end.
								for (CardBean answerbean : newcars) {

									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getId() == answerbean
												.getId()) {
											list.remove(i);
											break;
										}
									}

								}

								if (currentPage == 1) {
									list.clear();
									list.addAll(0, newcars);
								} else {
									list.addAll(newcars);
								}
								cardlistshowadapter.notifyDataSetChanged();
								listView.stopLoadMore();
								listView.stopRefresh();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// On failure only load-more is stopped; the refresh state, page and list
						// are left as they are.
						Log.e("test", "----卡片列表 -----失败---" + t);
						listView.stopLoadMore();
						super.onFailure(t, strMsg);
					}

				});
	}
}
