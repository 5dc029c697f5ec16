/*
 * Shows paged news search results for the keyword passed in the "name" extra, fetched by POST from
 * Constants.InfoNewsSearchUrl and shown through HomeNewsAdapter. The page field is advanced before
 * each request and rolled back on failure. The querytime from page 1 is sent with later pages.
 * Touching the search field closes the screen. A keyboard search returns the text to the caller,
 * and tapping a row opens the news detail with its id converted to an int.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.HomeNewsAdapter;
import com.weldano.android.brandranking.bean.HomeBean;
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
 * 搜索咨询列表
 * 
 */
public class SSInfoNewsResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbOnListViewListener {
	private AbPullListView listView;

	private MFinalHttp<String> finalHttp;

	private EditText searchEditText;

	private List<HomeBean> list;

	private HomeNewsAdapter homeNewsAdapter;

	/**
	 * Holds the next page to request; getNetData sets it to the requested page plus one.
	 */
	private int page = 1;
	private String name;
	/**
	 * Empty until a page-1 response is parsed; only requests for pages other than 1 send it.
	 */
	private String queryTime = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			// Result 10002 carries no intent data; the keyboard search returns 10001 with
			// "searchKey".
			setResult(10002);
			finish();
			break;
		case R.id.button_clear:// 软键盘删除
			searchEditText.setText("");
			searchEditText.clearFocus();
			break;

		case R.id.left_title_back_img:// 返回按钮
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public Object getContentResView() {
		// Reuses the question-search layout, so it supplies the same view ids used by initView.
		return R.layout.activity_ssfaqresult;
	}

	@Override
	public void initView() {
		finalHttp = new MFinalHttp<String>();
		InitTopBar();
		listView = (AbPullListView) findViewById(R.id.listView);
		list = new ArrayList<HomeBean>();
		homeNewsAdapter = new HomeNewsAdapter(this, list);
		listView.setAdapter(homeNewsAdapter);
		listView.setOnItemClickListener(this);
		listView.setAbOnListViewListener(this);
		listView.setPullRefreshEnable(true);// 是否可以下拉
		findViewById(R.id.text_search).setOnClickListener(this);
		findViewById(R.id.button_clear).setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// 回车键监听
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search IME action ends the activity; returning false keeps the editor's
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					((InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent();
					intent.putExtra("searchKey", searchEditText.getText().toString());
					setResult(10001, intent);
					finish();
				}
				return false;
			}
		});
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event on the field, including the first press, finishes the activity.
				// Returning false lets the field still handle the touch.
				Log.e("进入nTouchListener", "---------------------");
				// 触摸搜索框时关闭界面
				finish();
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while there is text; emptying the field also
				// drops its focus.
				if (s.length() > 0) {
					findViewById(R.id.button_clear).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.button_clear).setVisibility(View.GONE);
					searchEditText.clearFocus();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	// 初始化顶部bar
	private void InitTopBar() {
		// 返回按钮
		findViewById(R.id.left_title_back_img).setVisibility(View.VISIBLE);
		findViewById(R.id.left_title_back_img).setOnClickListener(this);
	}

	@Override
	public void initData() {
		name = getIntent().getStringExtra("name");

		// finish() does not return early, so setText below still runs with the empty or null name.
		if (TextUtils.isEmpty(name)) {// 当intent传值为name=null,出现闪退
			finish();
		}
		searchEditText.setText(name);

	}

	@Override
	public void getNetData() {
		getNetData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转进入资讯详情
		if (position - 1 >= 0 && position - 1 < list.size()) {// 因为有个header要-1
			// The row's string id is parsed to an int for the "id" extra; a non-numeric id throws
			// NumberFormatException.
			startActivity(new Intent(this, InformationDetailsActivity.class).putExtra("id",
					Integer.parseInt(list.get(position - 1).getId())));
		}
	}

	@Override
	public void onRefresh() {
		// A refresh also re-enables load-more, which an empty later page disables.
		page = 1;
		getNetData(page);
		listView.setPullLoadEnable(true);

	}

	@Override
	public void onLoadMore() {
		// Requests whatever page holds; after page 1 succeeds that is 2.
		getNetData(page);
	}

	// 获取list网络数据
	public void getNetData(final int currentPage) {
		// Pages 1 and 0 empty the list before the request. Page 0 still sends querytime and does
		// not record a new one.
		if (currentPage == 1 || currentPage == 0) {
			list.clear();
			homeNewsAdapter.notifyDataSetChanged();
		}
		page = currentPage;
		page++;
		AjaxParams params = new AjaxParams();
		params.put("currentPage", currentPage + "");
		params.put("name", name);
		if (currentPage != 1) {// 当不是第一次加载
			params.put("querytime", queryTime);
		}
		finalHttp.PostNormal(Constants.InfoNewsSearchUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----ZI咨询列表 -----成功---" + t);
				try {
					JSONObject object = new JSONObject(t);
					// 设置querytime
					if (currentPage == 1) {
						// Only page 1 records querytime; a missing key throws JSONException, which
						// is caught below.
						queryTime = object.getString("querytime");
					}
					// Results come under "newsList"; get throws JSONException if the key is
					// absent.
					String jsonarry = object.get("newsList").toString();

					if (jsonarry != null) {
						// 把json数据转化为对象
						List<HomeBean> newhomebeans = (ArrayList<HomeBean>) Json2Beans.getJsonList(jsonarry,
								new TypeToken<List<HomeBean>>() {
								});
						// The toast appears only when more than three items are already shown, but
						// load-more is disabled on any empty later page.
						if (newhomebeans.size() == 0 && currentPage != 1) {
							if (list.size() > 3) {
								Toast.makeText(SSInfoNewsResultActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}

							listView.setPullLoadEnable(false);
						}
						// Each incoming item removes the first existing entry with the same id, so
						// [a,b,c] plus [b,d] ends as [a,c,b,d].
						for (HomeBean answerbean : newhomebeans) {// 判断是否与原来的数据id重复
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getId() == answerbean.getId()
										|| list.get(i).getId().equals(answerbean.getId())) {
									list.remove(i);
									break;
								}
							}
						}
						// Page 1 replaces the whole list, so the duplicate pass matters only for
						// later pages.
						if (currentPage == 1) {
							list.clear();
							list.addAll(0, newhomebeans);

						} else {
							list.addAll(newhomebeans);
						}
						homeNewsAdapter.notifyDataSetChanged();
						// With an empty list the load-more indicator is not stopped; refresh is
						// always stopped.
						if (list.size() != 0) {
							listView.stopLoadMore();
						}
						listView.stopRefresh();
					}
				} catch (JSONException e) {
					// A parse error ends both indicators but, unlike a success, does not redraw
					// the list.
					e.printStackTrace();
					listView.stopRefresh();
					listView.stopLoadMore();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----咨询列表 -----失败---" + t);
				// On failure the load-more and refresh states are reset, and the failed page is
				// requested again next time.
				if (page == currentPage + 1) {
					page = currentPage;
				}
				SSInfoNewsResultActivity.this.listView.stopLoadMore();
				SSInfoNewsResultActivity.this.listView.stopRefresh();
				super.onFailure(t, strMsg);
			}
		});
	}
}
