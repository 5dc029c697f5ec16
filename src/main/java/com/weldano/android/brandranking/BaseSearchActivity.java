/*
 * Keeps search history per field key in the "network_url" SharedPreferences as one comma-separated
 * string, newest entry first, and offers it either as autocomplete suggestions or in a
 * SearchHistoryPopupWindow. Subclasses call initAutoComplete or the public showHistoryPopup with a
 * field key, call saveHistory after a search, and implement getNetData(int), which picking a
 * history entry calls with page 1. The field, the empty-state view and the popup window are shared
 * state, so the most recent setup call decides which key the focus-triggered popup reads. That
 * popup anchors to showView, so setShowView must be called before the field gains focus.
 */
package com.weldano.android.brandranking;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.view.SearchHistoryPopupWindow;

/**
 * 搜索页面基类
 */
public abstract class BaseSearchActivity extends BaseActivity {

	/**
	 * Popup most recently created; each show replaces it, and dismissHistoryPopup clears it only
	 * if it is still showing.
	 */
	SearchHistoryPopupWindow window;
	private View showView;
	/**
	 * SharedPreferences key under which this screen's history string is stored; it is also handed
	 * to the popup.
	 */
	private String field;
	/**
	 * Kept so the focus listener can show or hide the same empty-state view that was passed to
	 * initAutoComplete.
	 */
	private View nodataView1;

	public View getShowView() {
		return showView;
	}

	public void setShowView(View showView) {
		this.showView = showView;
	}

	
	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	/**
	 * Shows the personal-center and menu icons and sends both clicks to this activity's onClick.
	 */
	protected void initTopbar() {

		((ImageView) findViewById(R.id.right_more_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_per_center_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_per_center_img)).setImageResource(R.drawable.top_selector_left_personal);
		((ImageView) findViewById(R.id.left_title_per_center_img)).setOnClickListener(this);
		((ImageView) findViewById(R.id.right_more_img)).setImageResource(R.drawable.home_menu_imagebtn);
		((ImageView) findViewById(R.id.right_more_img)).setOnClickListener(this);
	}

	/**
	 * History picks call this with 1 so the search restarts from the first page.
	 */
	public abstract void getNetData(int page);

	/***
	 * 初始化autocomplete控件和nodata(无记录)的视图控件
	 * 
	 * @param field
	 * @param auto
	 * @param nodataView
	 */
	public void initAutoComplete(String field, AutoCompleteTextView auto, View nodataView) {
		this.field = field;
		nodataView1 = nodataView;
		// History is read once here, so entries saved later only reach the adapter when this
		// method runs again.
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, null);
		if (longhistory!=null&&!longhistory.equals("")) {
			
			nodataView.setVisibility(View.GONE);
			// split drops trailing empty strings, so a stored "b,a," gives ["b","a"].
			String[] hisArrays = longhistory.split(",");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.search_history_item, hisArrays);
			// Suggestions are capped at the first 50 entries, which are the newest because
			// saveHistory prepends.
			if (hisArrays.length > 50) {
				String[] newArrays = new String[50];
				System.arraycopy(hisArrays, 0, newArrays, 0, 50);
				adapter = new ArrayAdapter<String>(this, R.layout.search_history_item, newArrays);
			}
			auto.setAdapter(adapter);

			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the offset shifts the dropdown 40dp to
			// the left.
			auto.setDropDownWidth(-1);
			auto.setDropDownHeight(-2);
			auto.setDropDownHorizontalOffset(-DensityUtil.dip2px(BaseSearchActivity.this, 40.0F));
			auto.setThreshold(1);// 从第一个字母开始提示
			// The focus listener is only registered when history exists, so a field set up with no
			// history never opens the popup.
			auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					AutoCompleteTextView view = (AutoCompleteTextView) v;
					if (hasFocus) {
						showHistoryPopup(view, nodataView1);
					}
				}
			});
			
		}else {
			
			nodataView.setVisibility(View.VISIBLE);
		}

	}

	/***
	 * 展示autocompletetextView控件的历史输入框
	 * 
	 * @param autoTextView
	 * @param nodataView
	 */
	private void showHistoryPopup(final AutoCompleteTextView autoTextView, final View nodataView) {
		// Preferences are read again on every show, so the popup includes entries saved after
		// initAutoComplete.
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, null);
		if (longhistory!=null&&!longhistory.equals("")) {
			
			nodataView.setVisibility(View.GONE);
			String[] hisArrays = longhistory.split(",");
			new ArrayAdapter<String>(this, R.layout.search_history_item, hisArrays);
			// 最多展示5条历史记录
			String[] newArrays;
			// At most 5 entries are shown; with 8 stored, the 5 newest are copied.
			if (hisArrays.length > 5) {
				newArrays = new String[5];
				System.arraycopy(hisArrays, 0, newArrays, 0, 5);
			} else {
				newArrays = hisArrays;
			}

			// The click listener indexes this array by the clicked position, so it must be the
			// same trimmed array given to the popup.
			final String[] ss = newArrays;
			window = new SearchHistoryPopupWindow(field, this,
					newArrays, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Fills the field, starts a page-1 search, then closes the
							// autocomplete dropdown so it does not cover the results.
							autoTextView.setText(ss[position]);
							getNetData(1);
							autoTextView.dismissDropDown();
						}
					}, new SearchHistoryPopupWindow.ClearHistoryCallback() {

						@Override
						public void clearCallback() {
							// Clearing history from the popup brings back the empty-state view.
							nodataView.setVisibility(View.VISIBLE);
						}
					});
			// INPUT_METHOD_NEEDED keeps the soft keyboard usable while the popup is open, and
			// ADJUST_RESIZE lets the window shrink around it.
			window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			window.showAsDropDown(showView);

		} else {

			nodataView.setVisibility(View.VISIBLE);
		
		}

	}

	/****
	 * 展示输入框的历史记录弹窗
	 * 
	 * @param field
	 * @param autoTextView
	 * @param showView
	 * @param nodataView
	 */
	public void showHistoryPopup(String field, final EditText autoTextView, View showView, final View nodataView) {
		// Overwrites the shared field and empty view, so a later focus popup from initAutoComplete
		// reads this key too.
		this.field = field;
		nodataView1 = nodataView;
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, null);
		if (longhistory!=null&&!longhistory.equals("")) {

			nodataView.setVisibility(View.GONE);
			String[] hisArrays = longhistory.split(",");
			new ArrayAdapter<String>(this, R.layout.search_history_item, hisArrays);
			// 最多展示5条历史记录
			String[] newArrays;
			if (hisArrays.length > 5) {
				newArrays = new String[5];
				System.arraycopy(hisArrays, 0, newArrays, 0, 5);
			} else {
				newArrays = hisArrays;
			}

			final String[] ss = newArrays;
			// Unlike the private overload, this anchors to the showView argument rather than the
			// field and closes no dropdown after a pick.
			window = new SearchHistoryPopupWindow(this.field, this, newArrays, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					autoTextView.setText(ss[position]);
					getNetData(1);
				}
			}, new SearchHistoryPopupWindow.ClearHistoryCallback() {

				@Override
				public void clearCallback() {
					nodataView.setVisibility(View.VISIBLE);
				}
			});
			window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			window.showAsDropDown(showView);

		} else {
			nodataView.setVisibility(View.VISIBLE);
		}

	}

	/****
	 * 取消历史记录弹窗
	 */
	public void dismissHistoryPopup() {
		// A popup that exists but is no longer showing is neither dismissed nor cleared.
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before the activity is torn down keeps the popup window from outliving it.
		dismissHistoryPopup();
		super.onDestroy();
	}


	public void saveHistory(String field, AutoCompleteTextView auto) {
		// Prefixing a comma lets the first entry match too: with "b,a," stored, "a" finds ",a,"
		// and nothing changes, while "c" becomes "c,b,a,". A comma typed in the text is stored
		// as-is and later splits into separate entries.
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			// commit writes synchronously, so a popup opened right after sees the new entry.
			sp.edit().putString(field, sb.toString()).commit();
		}
	}

	/***
	 * 保存输入值到历史记录中
	 * 
	 * @param field
	 * @param auto
	 */
	public void saveHistory(String field, EditText auto) {
		// Same duplicate check and prepend as the AutoCompleteTextView overload.
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString(field, sb.toString()).commit();
		}
	}
}
