/*
 * Runs a card search screen: the typed name is posted with a page number, the returned cards fill
 * a pull-to-load list, and an empty-result view shows when nothing matches. Keyboard search, the
 * pull list's refresh and load-more callbacks, and getNetData all route into getDateCard. The page
 * field is shared with the response callbacks so that a failed page can be rolled back. Text,
 * focus and editor listeners set in initView decide when the history popup, clear button and
 * load-more footer appear.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.CardListShowAdapter;
import com.weldano.android.brandranking.bean.CardBean;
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
 * The list field is the same instance handed to the adapter, so rows are changed by mutating it in
 * place and then calling notifyDataSetChanged.
 */
public class SearchCardActivity extends BaseSearchActivity implements
		View.OnClickListener, AbOnListViewListener {
	private Button button_clear;
	private CardListShowAdapter cardlistshowadapter;
	private List<CardBean> list;
	private int page = 1;
	private MFinalHttp<String> finalHttp;
	private RelativeLayout searcard_linear_one, searcard_linear_two;
	private String keyWord;
	private EditText searchEditText;
	private AbPullListView listView;
	private TextView text_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			finish();
			break;
		// Setting empty text triggers the text watcher, which hides this button, turns off
		// load-more and clears focus.
		case R.id.button_clear:
			searchEditText.setText("");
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

	/**
	 * Sends the text currently in the edit box, not keyWord, and records currentPage in page
	 * before the request so that onFailure can tell whether it is still the latest page.
	 */
	private void getDateCard(final int currentPage) {
		InputMethodManager imm = (InputMethodManager) searchEditText
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		dismissHistoryPopup();
		this.page = currentPage;
		AjaxParams params = new AjaxParams();
		params.put("currentPage", "" + currentPage);
		params.put("name", searchEditText.getText().toString());
		finalHttp.PostNormal(Constants.CardSearch, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----名片列表 -----成功---"
								+ t);
						String jsonarry;
						try {
							// If "dataList" is absent, get throws JSONException, which is
							// logged below and ends the loading state; the list keeps its
							// previous state.
							jsonarry = new JSONObject(t).get("dataList")
									.toString();
							if (jsonarry != null) {
								List<CardBean> newcarbeans = (ArrayList<CardBean>) Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<CardBean>>() {
												});
								/** 如果返回的条目为0且页码不在第1页可判定为没有更多数据了 */
								if (newcarbeans.size() == 0
										&& currentPage != 1) {
									if (list.size() > 10) {
										Toast.makeText(SearchCardActivity.this,
												"没有更多数据", Toast.LENGTH_SHORT)
												.show();
									}
									listView.setPullLoadEnable(false);
								}
								/** 要检查一下是否之前已经存在该加载的条目 */
								for (CardBean carbean : newcarbeans) {
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getId() == carbean
												.getId()) {
											list.remove(i);
											break;
										}
									}
								}
								/** 是一下一页还是刚进来并且刚刷新 */
								if (currentPage == 1) {
									list.clear();
									list.addAll(0, newcarbeans);
								} else {
									list.addAll(newcarbeans);
								}
								checkList(list);
								cardlistshowadapter.notifyDataSetChanged();
								listView.stopLoadMore();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listView.stopLoadMore();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----名片列表 -----失败---"
								+ t);
						listView.stopLoadMore();
						// Rolls page back only if no newer request has changed it, so the next
						// onLoadMore asks for the same page again; e.g. page 3 fails, page becomes
						// 2, and load-more increments it back to 3.
						if (currentPage > 1
								&& SearchCardActivity.this.page == currentPage) {
							SearchCardActivity.this.page = currentPage - 1;
						}
						super.onFailure(t, strMsg);
					}

				});
	}

	/** 显示列表为空的图片 */
	private void checkList(List<CardBean> newcarbeans) {
		Log.e("test",
				newcarbeans.size() + "------------------------------当前数量");
		if (newcarbeans.size() == 0) {
			searcard_linear_one.setVisibility(View.VISIBLE);
		} else {
			searcard_linear_one.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDateCard(page);
		// Load-more is re-enabled after the request starts, undoing the disable set when an
		// earlier search ran out of pages.
		listView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// Increments before requesting, so page always names the page being fetched.
		page++;
		Log.d("", "page---------" + page);
		getDateCard(page);
	}

	@Override
	public void getNetData(int page) {
		// Clears the rows and redraws right away so that old results vanish while the new page
		// loads.
		list.clear();
		cardlistshowadapter.notifyDataSetChanged();
		getDateCard(page);

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_searchcard;
	}

	@Override
	public void initView() {
		// The HTTP client must exist before any listener below can trigger getDateCard.
		finalHttp = new MFinalHttp<String>();
		initTopbar();
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		button_clear = (Button) findViewById(R.id.button_clear);
		button_clear.setOnClickListener(this);
		text_search = (TextView) findViewById(R.id.text_search);
		text_search.setOnClickListener(this);
		listView = (AbPullListView) findViewById(R.id.pull_listView);
		searcard_linear_one = (RelativeLayout) findViewById(R.id.searcard_linear_one);
		searcard_linear_two = (RelativeLayout) findViewById(R.id.searcard_linear_two);
		listView.setAbOnListViewListener(this);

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
					// Resets to page 1 and empties the list, then saves the query under the key
					// "historyCards" that the focus listener reads back.
					page = 1;
					list.clear();
					cardlistshowadapter.notifyDataSetChanged();
					getDateCard(page);
					saveHistory("historyCards", searchEditText);
					findViewById(R.id.ts_relative_two).setVisibility(View.GONE);
					dismissHistoryPopup();
				}

				// Returning false lets the editor also do its default handling of the action.
				return false;
			}
		});
		// Created here, after the listeners are set but before any user event can run them,
		// because those listeners use list and cardlistshowadapter.
		list = new ArrayList<CardBean>();
		cardlistshowadapter = new CardListShowAdapter(this, list);
		listView.setAdapter(cardlistshowadapter);
		listView.setPullRefreshEnable(false);

		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus opens the popup; clearing the text drops focus, so the popup
				// reappears only when the box is focused again.
				if (hasFocus) {
					showHistoryPopup("historyCards", searchEditText,findViewById(R.id.search_relative),
							findViewById(R.id.ts_relative_two));
				}
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text shows the clear button and allows load-more; empty text hides
				// both and drops focus.
				if (s.length() > 0) {
					findViewById(R.id.button_clear)
							.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(true);
					dismissHistoryPopup();
				} else {
					findViewById(R.id.button_clear).setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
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
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the edit box's normal handling, such as
				// focusing and placing the cursor.
				return false;
			}
		});

	}

	@Override
	public void initData() {
	}

	@Override
	public void getNetData() {

	}

}
