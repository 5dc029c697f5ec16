/*
 * Runs a paged keyword search against the Constants.searchQyy endpoint and shows the results in a
 * pull-to-load list. A search starts from the keyboard's search action, the search text button, or
 * the getNetData(int) override. Each start resets to page 1, stores the keyword in history under
 * "historyQyys" and posts the keyword with a page number. Scrolling to the end calls onLoadMore,
 * which reuses the stored keyword and the next page. The success callback either replaces or
 * appends to the shared list, and the failure callback rolls the page counter back. Tapping a row
 * opens WebDetailActivity with a URL picked from that row's bean.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.SearchQyyAdapter;
import com.weldano.android.brandranking.bean.QyyBean;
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
 * Serves as its own click listener, pull-list listener and row-click listener, so every callback
 * reads and writes the same list, page and keyWord fields.
 */
public class SearchQyyActivity extends BaseSearchActivity implements View.OnClickListener,AbOnListViewListener,AdapterView.OnItemClickListener{

	private EditText searchEditText;//搜索输入框
	private Button button_clear;//清空搜索框
	private TextView title_middle,right_text,text_search;
	private ImageView left_title_back_img;
	private RelativeLayout ts_linear_one,ts_linear_two_;
	/**
	 * The adapter holds this same instance, so the code never reassigns it and only clears or adds
	 * in place, then calls notifyDataSetChanged.
	 */
	private List<QyyBean> list;
	private SearchQyyAdapter adapter;
	private ProgressBar load_progressBar;
	private RelativeLayout ts_relative_two; //展示没有搜索到内容
	private AbPullListView listView;
	/**
	 * Holds the last page asked for. onLoadMore increments it before the request, and onFailure
	 * moves it back one if that request fails.
	 */
	private int page = 1;
	/**
	 * Paging reuses the keyword from the last real search, not the live text, so editing the box
	 * without searching leaves onLoadMore on the old keyword.
	 */
	private String keyWord;
	@Override
	public Object getContentResView() {
		return R.layout.activity_searchqyy;
	}

	@Override
	public void initView() {
		title_middle = (TextView) findViewById(R.id.title_middle);
		title_middle.setText("百思客");
		right_text = (TextView)findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("搜索频道");
		right_text.setTextSize(14);
		right_text.setOnClickListener(this);
		right_text.setVisibility(View.GONE);
		left_title_back_img = (ImageView) findViewById(R.id.left_title_back_img);
		left_title_back_img.setOnClickListener(this);
		left_title_back_img.setVisibility(View.VISIBLE);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		button_clear = (Button)findViewById(R.id.button_clear);
		button_clear.setOnClickListener(this);
		text_search = (TextView)findViewById(R.id.text_search);
		text_search.setOnClickListener(this);
		listView = (AbPullListView)findViewById(R.id.pull_listView);
		ts_relative_two = (RelativeLayout)findViewById(R.id.ts_relative_two);
		ts_linear_one = (RelativeLayout)findViewById(R.id.ts_linear_one);
		ts_linear_two_ = (RelativeLayout)findViewById(R.id.ts_linear_two_);
		load_progressBar =(ProgressBar)findViewById(R.id.load_progressBar);
		listView.setAbOnListViewListener(this);
		list = new ArrayList<QyyBean>();
		adapter = new SearchQyyAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Only pull-to-load-more is used here; pull-to-refresh stays off.
		listView.setPullRefreshEnable(false);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts only to the keyboard's search key, so other editor actions fall through
				// untouched.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					((InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					dismissHistoryPopup();
					load_progressBar.setVisibility(View.VISIBLE);
					ts_linear_one.setVisibility(View.GONE);
					ts_linear_two_.setVisibility(View.VISIBLE);
					// A new search always starts again from the first page, whatever page the
					// previous keyword reached.
					page = 1;
					getNetData(searchEditText.getText().toString(), page);
					saveHistory("historyQyys", searchEditText);
				}
				// Returning false leaves the event unconsumed, so the default editor handling
				// still runs after the search starts.
				return false;
			}
		});
		listView.setPullRefreshEnable(false);
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Showing the popup on focus gain lets a tap into the box offer earlier
					// keywords saved under the same "historyQyys" key.
					showHistoryPopup("historyQyys", searchEditText, findViewById(R.id.search_relative), findViewById(R.id.ts_relative_two1));
				}
			}
		});
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Load-more is enabled only while there is text. Emptying the box turns it off and
				// drops focus, so the next tap regains focus and brings the history popup back.
				if(s.length() > 0){
					findViewById(R.id.button_clear).setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(true);
					dismissHistoryPopup();
				}else{
					findViewById(R.id.button_clear).setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
					searchEditText.clearFocus();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText handle touches normally.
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			load_progressBar.setVisibility(View.VISIBLE);
			ts_linear_one.setVisibility(View.GONE);
			ts_linear_two_.setVisibility(View.VISIBLE);
			// The list is emptied here before getNetData clears it again for page 1, so stale rows
			// vanish as soon as the button is pressed.
			list.clear();
			saveHistory("historyQyys", searchEditText);
			getNetData(searchEditText.getText().toString(),1);
			((InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Log.e("", "-----------搜索按钮----");
			break;
		case R.id.button_clear:
			searchEditText.setText("");
			break;
		case R.id.left_title_back_img:
			onBackPressed();
			break;
		case R.id.right_text:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * @param KeyWord 关键字
	 * @param page 页码
	 */
	private void getNetData(String KeyWord , final int page){
		((InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		dismissHistoryPopup();
		// The list is emptied before the request, and the adapter is notified right away.
		if(page == 1 || page == 0){
			list.clear();
			adapter.notifyDataSetChanged();
		}
		// Stores the keyword and page so onRefresh and onLoadMore can repeat or continue this
		// search.
		keyWord = KeyWord;
		this.page = page;
		Log.d("", "page-!!!!!!!!!!!!!!!!!!"+page);
		Log.d("", "key！！！！！！！！！！"+KeyWord);
		AjaxParams params = new AjaxParams();
		params.put("keywordname", KeyWord);
		// AjaxParams takes strings, so the page number is sent as its decimal text, for example
		// "2".
		params.put("page", page + "");
		new MFinalHttp<String>().PostNormal(Constants.searchQyy, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("", ""+t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// If "dataList" is absent, get throws JSONException. That is caught below, the
					// list is left as it was, and the progress bar is still hidden afterwards.
					String datalist = jsonObject.get("dataList").toString();
					List<QyyBean> list1 = Json2Beans.getJsonList(datalist, new TypeToken<List<QyyBean>>() {});
					// An empty page means the results have run out. Load-more is switched off
					// until the text changes or onRefresh turns it back on.
					if(list1.size() == 0){
						Toast.makeText(SearchQyyActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						listView.setPullLoadEnable(false);
					}
					// Page 1 replaces the contents and later pages append. For example, with 10
					// rows shown, a page-2 reply of 10 beans leaves 20 rows.
					if(page == 1){
						list.clear();
						list.addAll(0, list1);
					}else{
						list.addAll(list1);
					}
					adapter.notifyDataSetChanged();
					// Runs after every parsed reply, so the "nothing found" view tracks the list
					// size even after an empty first page.
					checkList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These lines sit outside the try block, so the spinner and the load-more footer
				// are reset whether or not parsing succeeded.
				load_progressBar.setVisibility(View.GONE);
				listView.stopLoadMore();
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Log.e("", "strMsg"+strMsg);
				// The counter is moved back only when it still equals the failed page, so a newer
				// request is not undone. For example, if page 3 fails, page goes back to 2 and the
				// next load-more asks for 3 again.
				if(page > 1 && SearchQyyActivity.this.page == page){
					SearchQyyActivity.this.page = page - 1;
				}
				load_progressBar.setVisibility(View.GONE);
				listView.stopLoadMore();
			}
		});
	}
	
	private void checkList(){
		// Hides the history area once results arrive, then shows the empty-result view only when
		// the list has no rows.
		findViewById(R.id.ts_relative_two1).setVisibility(View.GONE);
		if(list.size() == 0){
			ts_relative_two.setVisibility(View.VISIBLE);
		}else{
			ts_relative_two.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// Starts over at page 1 with the stored keyword and turns load-more back on in case an
		// empty page had turned it off.
		page = 1;
		getNetData(keyWord, page);
		listView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// Increments first, so a list showing page 1 asks for page 2.
		++page;
		Log.d("", "page---------"+page);
		getNetData(keyWord, page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row positions run one ahead of list indices, so the tapped row is mapped back by
		// subtracting one.
		QyyBean bean = list.get(position - 1);
		String status = bean.getStatus();
		// A bean with status "101" opens its own domain URL. Any other bean opens
		// Constants.QyyInfo followed by its index page id, and a tap does nothing when that id is
		// null or empty.
		if(status != null && status.equals("101")){
			Bundle bundle = new Bundle();
			bundle.putInt("detail_flag", 11);
			bundle.putString("qyyName", bean.getName());
			bundle.putString("web_url", bean.getDomainUrl());
			startActivity(new Intent(this, WebDetailActivity.class).putExtra("bundle", bundle));
		}else{
			if((bean.getIndexPageId() != null) && !bean.getIndexPageId().equals("")){
				Bundle bundle = new Bundle();
				bundle.putInt("detail_flag", 11);
				bundle.putString("qyyName", bean.getName());
				bundle.putString("web_url", Constants.QyyInfo + bean.getIndexPageId());
				startActivity(new Intent(this, WebDetailActivity.class).putExtra("bundle", bundle));
			}
		}
	}

	@Override
	public void getNetData(int page) {
		load_progressBar.setVisibility(View.VISIBLE);
		ts_linear_one.setVisibility(View.GONE);
		ts_linear_two_.setVisibility(View.VISIBLE);
		getNetData(searchEditText.getText().toString(), page);
	}

}
