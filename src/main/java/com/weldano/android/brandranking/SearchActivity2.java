/*
 * Search screen with a title bar and back button, and a search bar whose clear button is shown
 * only while the field holds text. The keyboard's search action and the search label both call
 * searching. setResultView fills up to three result sections, for news, answers and cards. Each
 * section is a block with its own list, heading and "more" link, and is shown only when its list
 * has entries. The title and search bar clicks all go through the single onClick override.
 */
package com.weldano.android.brandranking;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.brandranking.adapter.AskAdapter;
import com.weldano.android.brandranking.adapter.CardListShowAdapter;
import com.weldano.android.brandranking.adapter.SearchInfoAdapter;
import com.weldano.android.brandranking.bean.AnswerBean;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.bean.InfoNewsBean;

import java.util.List;

public class SearchActivity2 extends BaseActivity {

	private EditText searchEditText;
	private Button clearButton;
	private TextView text_search;
	private List<InfoNewsBean> infos;
	private List<CardBean> cards;
	private List<AnswerBean> answers;

	/**
	 * Clear, search and back were registered with this activity as listener, so one switch on the
	 * view id dispatches all three.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			searching();
			break;
		case R.id.button_clear:
			searchEditText.setText("");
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
		return R.layout.activity_search2;
	}

	@Override
	public void initView() {
		initTitleBar();
		initSearchBar();
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.app_name));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	private void initSearchBar() {
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		clearButton = (Button) findViewById(R.id.button_clear);
		text_search = (TextView) findViewById(R.id.text_search);
		searchEditText.addTextChangedListener(mTextWatcher);
		clearButton.setOnClickListener(this);
		text_search.setOnClickListener(this);
		// Only IME_ACTION_SEARCH triggers a search. Returning false lets the editor's default
		// action handling still run.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searching();
				}
				return false;
			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// INVISIBLE rather than GONE keeps the button's space, so the field does not shift as
			// text comes and goes.
			if ((searchEditText.getText().toString() != null) && (!searchEditText.getText().toString().equals(""))) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * The one request code shared by all three "more" links, so a returned result cannot tell
	 * which section launched it.
	 */
	private final int infoRequestCode = 1001;

	private void searching() {
	}

	/**
	 * Precondition: infos, answers and cards must all be non-null, since size() is called on each.
	 * An empty list leaves its section in whatever visibility the layout gives it.
	 */
	private void setResultView() {
		if (infos.size() > 0) {
			// Each section is found by its own id and its children are looked up inside it, which
			// lets the three blocks share the child ids search_listview, search_title_name and
			// search_title_more.
			View view = findViewById(R.id.search_info);
			view.setVisibility(View.VISIBLE);
			ListView listview = (ListView) view.findViewById(R.id.search_listview);
			((TextView) view.findViewById(R.id.search_title_name)).setText("相关资讯");
			view.findViewById(R.id.search_title_more).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity2.this, SearchFAQActivity.class);
					startActivityForResult(intent, infoRequestCode);
				}
			});
			SearchInfoAdapter adapter = new SearchInfoAdapter(infos, this);
			// The row listeners have empty bodies, so tapping a result row does nothing.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
			listview.setAdapter(adapter);
		}
		if (answers.size() > 0) {
			View view = findViewById(R.id.search_answer);
			view.setVisibility(View.VISIBLE);
			ListView listview = (ListView) view.findViewById(R.id.search_listview);
			((TextView) view.findViewById(R.id.search_title_name)).setText("相关问答");
			view.findViewById(R.id.search_title_more).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity2.this, SearchFAQActivity.class);
					startActivityForResult(intent, infoRequestCode);
				}
			});
			// Answers use AskAdapter, built with the activity first and then the list, unlike
			// SearchInfoAdapter above.
			AskAdapter askAdapter = new AskAdapter(this, answers);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
			listview.setAdapter(askAdapter);
		}
		if (cards.size() > 0) {
			View view = findViewById(R.id.search_card);
			view.setVisibility(View.VISIBLE);
			ListView listview = (ListView) view.findViewById(R.id.search_listview);
			((TextView) view.findViewById(R.id.search_title_name)).setText("相关问答");
			view.findViewById(R.id.search_title_more).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity2.this, SearchFAQActivity.class);
					startActivityForResult(intent, infoRequestCode);
				}
			});
			// Cards get their own adapter over the cards list; the heading text and "more" target
			// repeat those of the answer section.
			CardListShowAdapter cardAdapter = new CardListShowAdapter(this, cards);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
			listview.setAdapter(cardAdapter);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

}
