/*
 * Runs a question search screen: the typed name is posted with a page number, the answers fill a
 * pull-to-load list, and a tap opens the chosen question's detail. getNetData does all fetching,
 * and afterwards page holds the next page to request, so onLoadMore passes it unchanged. Keyboard
 * search starts at page 1 and saves history under "historyFaqs". The ask button checks a login
 * flag in MyApplication.map and then opens either the ask screen or the login screen for a result.
 * When the ask screen returns result 369, this screen passes that result on and closes.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class SearchFAQActivity extends BaseSearchActivity implements
		View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener {
	private AskAdapter answeradapter;
	private List<AnswerBean> list;
	private int page = 1;
	private MFinalHttp<String> finalHttp;
	private String keyWord;
	private EditText searchEditText;
	private AbPullListView listView;
	private RelativeLayout ts_relative_one, ts_relative_two;
	private Button button_clear;
	private TextView text_search;
	private Button searchfaq_enter_tw;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			onBackPressed();
			break;
		case R.id.button_clear:
			// Empty text hides the clear button through the watcher, and clearing focus keeps the
			// history popup from opening at once.
			searchEditText.setText("");
			searchEditText.clearFocus();
			break;
		case R.id.searchfaq_enter_tw:
			MyApplication.getInstance();
			String login = MyApplication.map.get("login");
			// A logged-in user has "login" set to "1"; request code 124 is matched in
			// onActivityResult, while code 6 is not checked there.
			if (login != null && login.equals("1")) {
				// 直接进入提问吧
				Intent intent2 = new Intent(this, YourAskActivity.class);
				startActivityForResult(intent2, 124);

			} else {
				// 跳转登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 6);
			}
			break;
		case R.id.left_title_back_img:
			onBackPressed();
			break;
		case R.id.left_title_per_center_img:
			Intent intent = new Intent(this, PersonalCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.right_text:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/** 问题列表获取 */
	@Override
	public void getNetData(final int currentPage) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		dismissHistoryPopup();
		// Pages 0 and 1 both start a fresh search, clearing rows and re-enabling load-more before
		// the request.
		if (currentPage == 1 || currentPage == 0) {
			list.clear();
			answeradapter.notifyDataSetChanged();
			listView.setPullLoadEnable(true);
		}
		// Stores the page being fetched and then moves one past it; e.g. getNetData(1) leaves page
		// at 2, so the next onLoadMore requests page 2 and leaves page at 3.
		this.page = currentPage;
		page++;
		AjaxParams params = new AjaxParams();
		params.put("currentPage", "" + currentPage);
		params.put("name", searchEditText.getText().toString());
		finalHttp.PostNormal(Constants.AskList, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----问题列表 -----成功---"
								+ t);
						String jsonarry;
						try {
							// The key read here is "datalist", in lower case; if it is absent, get
							// throws, and the catch ends the loading state.
							jsonarry = new JSONObject(t).get("datalist")
									.toString();
							if (jsonarry != null) {
								List<AnswerBean> newanswers = (ArrayList<AnswerBean>) Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<AnswerBean>>() {
												});

								/** 如果返回的条目为0且页码不在第1页可判定为没有更多数据了 */
								if (newanswers.size() == 0
										&& currentPage != 1) {
									if (list.size() > 10) {
										Toast.makeText(SearchFAQActivity.this,
												"没有更多数据", Toast.LENGTH_SHORT)
												.show();
									}
									listView.setPullLoadEnable(false);
								}
								/** 要检查一下是否之前已经存在该加载的条目 */

								for (AnswerBean answerbean : newanswers) {
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getId() == answerbean
												.getId()
												|| list.get(i).getId()
														.equals(answerbean
																.getId())) {
											list.remove(i);
											break;
										}
									}
								}

								/** 是一下一页还是刚进来并且刚刷新 */
								if (currentPage == 1) {
									list.clear();
									list.addAll(0, newanswers);
								} else {
									list.addAll(newanswers);
								}
								checkList(list);
								// With an empty list the adapter is not refreshed and stopLoadMore
								// is not called; checkList has already shown the empty view.
								if (list.size() != 0) {
									answeradapter.notifyDataSetChanged();
									listView.stopLoadMore();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listView.stopLoadMore();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----问题列表 -----失败---"
								+ t);
						listView.stopLoadMore();
						super.onFailure(t, strMsg);
					}

				});
	}

	/** 显示列表为空的图片 */
	private void checkList(List<AnswerBean> newanswers) {
		// Always hides ts_relative_two, the view the history popup is anchored to, and then shows
		// ts_relative_one only when there are no rows.
		ts_relative_two.setVisibility(View.GONE);
		if (newanswers.size() == 0) {
			ts_relative_one.setVisibility(View.VISIBLE);
		} else {
			ts_relative_one.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// getNetData(1) immediately moves page on to 2, so setting it to 1 here only selects the
		// first page.
		page = 1;
		getNetData(page);
		listView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// page already points one past the last page requested, so no increment is needed here.
		getNetData(page);
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_searchfaq;
	}

	@Override
	public void initView() {
		finalHttp = new MFinalHttp<String>();
		initTopbar();
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		button_clear = (Button) findViewById(R.id.button_clear);
		searchfaq_enter_tw = (Button) findViewById(R.id.searchfaq_enter_tw);
		button_clear.setOnClickListener(this);
		searchfaq_enter_tw.setOnClickListener(this);
		text_search = (TextView) findViewById(R.id.text_search);
		text_search.setOnClickListener(this);
		listView = (AbPullListView) findViewById(R.id.pull_listView);
		ts_relative_one = (RelativeLayout) findViewById(R.id.ts_relative_one);
		ts_relative_two = (RelativeLayout) findViewById(R.id.ts_relative_two);
		listView.setAbOnListViewListener(this);
		list = new ArrayList<AnswerBean>();
		answeradapter = new AskAdapter(this, list);
		listView.setAdapter(answeradapter);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(this);

		/** 监听输入键盘,搜索的地儿 */
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) searchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// getNetData(1) clears the list again and refreshes the adapter, so this
					// earlier clear changes nothing visible.
					list.clear();
					getNetData(1);
					saveHistory("historyFaqs", searchEditText);
					dismissHistoryPopup();
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					findViewById(R.id.button_clear)
							.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.button_clear).setVisibility(View.GONE);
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
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showHistoryPopup("historyFaqs",
							searchEditText,findViewById(R.id.search_relative),
							ts_relative_two);
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one higher than list indices, so position 1 opens list.get(0).
		startActivity(new Intent(this, FAQDetailActivity.class).putExtra(
				"faq_id",
				list.get(position - 1).getId()));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match: only the ask screen started with request 124 that returns 369
		// makes this screen pass 369 to its caller and close.
		if (resultCode == 369 && requestCode == 124) {
			setResult(369);
			finish();
		}
	}
}
