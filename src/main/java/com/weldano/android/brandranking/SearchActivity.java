/*
 * Runs the search screen: a typed keyword is first posted to the through URL, and the reply either
 * opens a ranking, brand or dealer detail screen with the returned jumpId, or starts three paged
 * fuzzy queries of types "B", "P" and "J". Each fuzzy reply is appended to one of three lists
 * shared with the three pager pages, and the matching page is then told to refresh. Pager
 * position, query type and the flag passed through Fuzzy_query and addFuzzyData all use the same
 * index 0, 1, 2. Every response carries the keyword it was sent with and is dropped once keyWord
 * has moved on. Per-tab page counters are reset by searching, raised by load-more and stepped back
 * when a load-more fails.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.HomeFragmentAdapter;
import com.weldano.android.brandranking.bean.EntityAEntityShopBean;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.fragment.search.SearchFragmentOne;
import com.weldano.android.brandranking.fragment.search.SearchFragmentThree;
import com.weldano.android.brandranking.fragment.search.SearchFragmentTwo;
import com.weldano.android.brandranking.fragment.search.i.OnFragLoadMoreLintener;
import com.weldano.android.brandranking.fragment.search.i.notifyFragmentData;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.libs.keyboard_control.Input_KeyBoard_Control;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.view.viewpager.UnderlinePageIndicator;
import com.weldano.libs.vo.NetType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the screen itself, receives network change callbacks (registered in onCreate,
 * unregistered in onDestroy) and load-more requests from its pages through onFragLoadmore.
 */
public class SearchActivity extends FragmentActivity implements NetChangeObserver, OnFragLoadMoreLintener {

	//fragment
	private ViewPager viewPager;
	private FragmentManager fragmentManager;
	/**
	 * Pages behind the pager adapter; index 0, 1 and 2 line up with query types "B", "P" and "J"
	 * and with the flag values used by Fuzzy_query and addFuzzyData.
	 */
	private ArrayList<Fragment> vpFragment;
	/**
	 * The same three pages seen as notifyFragmentData; each is called after its list changes or
	 * its tab is selected.
	 */
	private notifyFragmentData notifyFragmentData1;
	private notifyFragmentData notifyFragmentData2;
	private notifyFragmentData notifyFragmentData3;
	/**
	 * These list instances are handed to the pages when they are created and are never reassigned
	 * here; searches only clear them and append to them.
	 */
	private List<RankingBeanTB> ranklists1;
	private List<RankingBeanTB> ranklists2;
	private List<EntityAEntityShopBean> aEntityShopBeans;
	//搜索栏
	EditText searchEditText;
	Button clearButton;
	int curren_page = 1;
	String querry_type;
	/**
	 * Each is set to true when its type's results first reach addFuzzyData; once all three are
	 * set, the hint panel is hidden.
	 */
	private boolean flag1;
	private boolean flag2;
	private boolean flag3;
	private TextView text_search;
	private RelativeLayout search_relative,ts_linear_one;
	private TextView tishi_shuru_text;
	private ProgressBar load_progressBar;
	private RelativeLayout network_linear;
	private LinearLayout introduce_linear;
	private TextView network_text,right_text;
	private TextView choose_rank_text,choose_brand_text,choose_dealer_text;
	private Context context;
	private MFinalHttp<String> finalHttp;
	TextWatcher mTextWatcher=new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		// The clear button shows only while there is text: typing "a" shows it and deleting that
		// "a" hides it again; INVISIBLE keeps its space in the layout, so the field does not
		// shift.
		public void afterTextChanged(Editable s) {
			if(searchEditText.getText().toString() != null && !searchEditText.getText().toString().equals("")){
				clearButton.setVisibility(View.VISIBLE);
			}else{
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
	};
	public String querry_keyword;
	/**
	 * Keyword of the latest search, null until the first one. Replies from getNetData and
	 * Fuzzy_query compare their own keyword with it and are ignored when they differ.
	 */
	private String keyWord;
	/**
	 * True when the last through query opened a detail screen, which lets searching() run the same
	 * keyword again.
	 */
	private boolean isGoing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The result pages are built anew below around this screen's own lists, so the pages the
		// system would restore, each with an empty list of its own, are not brought back.
		super.onCreate(null);
		setContentView(R.layout.activity_search);
		// 实例化afinal
		finalHttp = new MFinalHttp<String>();
		context=this;
		NetWorkStateReceiver.registerNetStateObserver(this);
		initTop();
		initSearchbar();
		search_relative=(RelativeLayout) findViewById(R.id.search_relative);
		ts_linear_one=(RelativeLayout) findViewById(R.id.ts_linear_one);
		tishi_shuru_text=(TextView) findViewById(R.id.tishi_shuru_text);
		load_progressBar=(ProgressBar) findViewById(R.id.load_progressBar);
		network_linear=(RelativeLayout) findViewById(R.id.network_linear);
		introduce_linear=(LinearLayout) findViewById(R.id.introduce_linear);
		network_text=(TextView) findViewById(R.id.network_text);
		network_text.setOnClickListener(onClickListener);
		//右侧文字搜索找
		right_text=(TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("搜索轻应用");
		right_text.setTextSize(14);
		right_text.setOnClickListener(onClickListener);
		// Must run after the views it toggles have been looked up above, or it would fail on null
		// views.
		checkLocalNetwork();
		//顶部tab切换文字
		choose_rank_text=(TextView) findViewById(R.id.choose_rank_text);
		choose_brand_text=(TextView) findViewById(R.id.choose_brand_text);
		choose_dealer_text=(TextView) findViewById(R.id.choose_dealer_text);
		choose_rank_text.setOnClickListener(onClickListener);
		choose_brand_text.setOnClickListener(onClickListener);
		choose_dealer_text.setOnClickListener(onClickListener);
		UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		vpFragment = new ArrayList<Fragment>();
		ranklists1 = new ArrayList<RankingBeanTB>();
		ranklists2 = new ArrayList<RankingBeanTB>();
		aEntityShopBeans = new ArrayList<EntityAEntityShopBean>();
		// The adapter wraps vpFragment while it is still empty; it is set on the pager again
		// below, once the three pages have been added.
		HomeFragmentAdapter mHomeFragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), vpFragment);
		viewPager =(ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(mHomeFragmentAdapter);
        fragmentManager = getSupportFragmentManager();
        vpFragment.add(SearchFragmentOne.getInstance(0,ranklists1));
		vpFragment.add(SearchFragmentTwo.getInstance(1,ranklists2));
		vpFragment.add(SearchFragmentThree.getInstance(2,aEntityShopBeans));
        viewPager.setAdapter(mHomeFragmentAdapter);
        // Each page must implement notifyFragmentData, or these casts throw when the screen is
        // created.
        notifyFragmentData1 = (notifyFragmentData) vpFragment.get(0);
		notifyFragmentData2 = (notifyFragmentData) vpFragment.get(1);
		notifyFragmentData3 = (notifyFragmentData) vpFragment.get(2);
		indicator.setViewPager(viewPager);
		indicator.setCurrentItem(0);
		changeBg(0);
		// On a page change this records the query type for that page, restyles the tab labels and
		// tells the newly shown page to refresh from its list.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					querry_type = "B";
					changeBg(0);
					break;
				case 1:
					querry_type = "P";
					changeBg(1);
					break;
				case 2:
					querry_type = "J";
					changeBg(2);
					break;
				}

				switch (arg0) {
				case 0:
					notifyFragmentData1.notifyFragment(0);	
					break;
				case 1:
					notifyFragmentData2.notifyFragment(1);	
					break;
				case 2:
					notifyFragmentData3.notifyFragment(2);	
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private void initSearchbar() {
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		clearButton=(Button) findViewById(R.id.button_clear);
		text_search=(TextView) findViewById(R.id.text_search);
		searchEditText.addTextChangedListener(mTextWatcher);
		clearButton.setOnClickListener(onClickListener);
		text_search.setOnClickListener(onClickListener);
		// Only the keyboard's search action is handled, and the search runs only while a network
		// is present; returning false leaves the default handling of the action in place.
		searchEditText.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {     
			 		public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					 	boolean flag = false;
					 	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				 			tsDisappear();
				 			if (NetWorkStateReceiver.getNetWorkState(context)) {
									searching();
									Input_KeyBoard_Control.i(SearchActivity.this).close();
								}
				 			flag = false;
				 		}
				 		return flag;
			 		}
				}
		);
	}
	private void initTop() {
		TextView middle_title=(TextView) findViewById(R.id.title_middle);
		middle_title.setText(getResources().getString(R.string.text_search));
		ImageView go_back_img=(ImageView) findViewById(R.id.left_title_back_img);
		go_back_img.setVisibility(View.VISIBLE);
		go_back_img.setOnClickListener(onClickListener);
	}
	/**
	 * 网络监测
	 */
	private void checkLocalNetwork() {
		if (NetWorkStateReceiver.getNetWorkState(context)) {
			search_relative.setVisibility(android.view.View.VISIBLE);
			ts_linear_one.setVisibility(android.view.View.VISIBLE);
			network_linear.setVisibility(android.view.View.GONE);
		} else {
			network_linear.setVisibility(android.view.View.VISIBLE);
			ts_linear_one.setVisibility(android.view.View.GONE);
			search_relative.setVisibility(android.view.View.GONE);
		}
	}
	/**
	 * Posts the keyword to the through URL. A reply for a keyword other than the current keyWord
	 * is dropped, so searching "a" and then "ab" ignores the late reply for "a". Any exception
	 * from parsing is caught here, including one thrown inside isFuzzySearch.
	 */
	private void getNetData(final String keyword) {
		// 参数封装
		AjaxParams params = new AjaxParams();
		params.put("keyword", keyword);
		finalHttp.PostNormal(Constants.through_url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String message) {
				super.onSuccess(message);
				if (!TextUtils.equals(keyword, keyWord)) {
					return;
				}
				Log.e("test", "----传递过来的message---" + message);
				try {
					if (!TextUtils.isEmpty(message)) {
						isFuzzySearch(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// A failure hides the spinner shown by tsDisappear; on success it is hidden only
				// on the redirect path in isFuzzySearch.
				load_progressBar.setVisibility(android.view.View.GONE);
			}
		});
	}
	/**
	 * Acts only when status is "1". A jumpType of "0" fetches page 1 of all three types into pages
	 * 0, 1 and 2; any other jumpType hides the spinner and opens the detail screen for "B", "P" or
	 * "J" with jumpId, and opens nothing for other values.
	 */
	private void isFuzzySearch(String message) {
		try {
			JSONObject jsonObject = new JSONObject(message);
			if (jsonObject.get("status").toString().equals("1")) {
				String jumpType = jsonObject.get("jumpType").toString();
				if (jumpType != null && jumpType.equals("0")) {
					Fuzzy_query("B",keyWord,1,0);
					Fuzzy_query("P",keyWord,1,1);
					Fuzzy_query("J",keyWord,1,2);
					introduce_linear.setVisibility(View.VISIBLE);
					isGoing = false;
				}else{
					isGoing = true;
					load_progressBar.setVisibility(android.view.View.GONE);
					// jumpId is cast straight to Integer; a value of another type throws
					// ClassCastException, which the catch in getNetData handles, since the catch
					// below takes only JSONException.
					int jumpId = (Integer) jsonObject.get("jumpId");
					switch (jumpType) {
					case "B":
						startActivity(new Intent(SearchActivity.this, RankingActivity.class).putExtra("id", jumpId));
						break;
					case "P":
						startActivity(new Intent(SearchActivity.this, BrandActivity.class).putExtra("id", jumpId));
						break;
					case "J":
						startActivity(new Intent(SearchActivity.this, DealerActivity.class).putExtra("id", jumpId));
						break;
					default:
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Last page requested for each tab: set back to 1 by searching(), raised by onFragLoadmore and
	 * lowered again by rollbackPage.
	 */
	private int currentPage0 = 1;
	private int currentPage1 = 1;
	private int currentPage2 = 1;
	/**
	 * A new search starts only on the first search, when the text differs from keyWord, or when
	 * the last search led to a detail screen. For example, with keyWord "shoe", text "shoe" and
	 * isGoing false, nothing is sent; the same case with isGoing true sends the request again.
	 * Counters go back to 1 and the lists are cleared before the request, so new results are
	 * appended to empty lists.
	 */
	private void searching(){
		Log.e("", "*****************************isGoing**********" + isGoing);
		if (keyWord == null) {
			keyWord = searchEditText.getText().toString();
			currentPage0 = 1;
			currentPage1 = 1;
			currentPage2 = 1;
			ranklists1.clear();
			ranklists2.clear();
			aEntityShopBeans.clear();
			getNetData(keyWord);
		}else if(!keyWord.equals(searchEditText.getText().toString()) | isGoing){
			Log.e("", "***************************************");	
			keyWord = searchEditText.getText().toString();
			currentPage0 = 1;
			currentPage1 = 1;
			currentPage2 = 1;
			ranklists1.clear();
			ranklists2.clear();
			aEntityShopBeans.clear();
			getNetData(keyWord);
		}
	}
	//模糊搜索
	private void Fuzzy_query(String type ,final String keyWord,final int currentPage,final int flag){
		AjaxParams params = new AjaxParams();
		params.put("type",type);
		params.put("keyword",keyWord);
		params.put("currentPage", String.valueOf(currentPage));
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		finalHttp.PostNormal(Constants.fuzzy_query_url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String message) {
				super.onSuccess(message);
				if (!TextUtils.equals(keyWord, SearchActivity.this.keyWord)) {
					return;
				}
				try {
					JSONObject jsonResult = new JSONObject(message);
					String js = jsonResult.get("dataList").toString();
					addFuzzyData(js,currentPage,flag);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				load_progressBar.setVisibility(android.view.View.GONE);
				// A failed page 1 keeps the counter at 1; a failed load-more for the current
				// keyword steps that tab's counter back, so the next load-more asks for the same
				// page again.
				if (currentPage > 1 && TextUtils.equals(keyWord, SearchActivity.this.keyWord)) {
					rollbackPage(flag, currentPage);
				}
			}
		});
	}
	/**
	 * Lowers the counter only if it still equals the failed page. With counter 3 and page 3
	 * failing, it becomes 2; if a later load-more has already raised it to 4, it is left alone.
	 */
	private void rollbackPage(int flag, int page) {
		if (flag == 0 && currentPage0 == page) {
			currentPage0 = page - 1;
		} else if (flag == 1 && currentPage1 == page) {
			currentPage1 = page - 1;
		} else if (flag == 2 && currentPage2 == page) {
			currentPage2 = page - 1;
		}
	}
	/**
	 * Parses dataList into the bean type for the flag, appends the result to that page's shared
	 * list and tells the page to refresh.
	 */
	protected void addFuzzyData(String dataList,int currentPage2,int flag) {
		switch (flag) {
		case 0:
			List<RankingBeanTB> rankingBeanTB0 = Json2Beans.getJsonList(dataList,new TypeToken<List<RankingBeanTB>>() {});
			ranklists1.addAll(rankingBeanTB0);
			for (RankingBeanTB rankingBeanTB : ranklists2) {
			}
			notifyFragmentData1.notifyFragment(0);	
			flag1 = true;
			break;
		case 1:
			List<RankingBeanTB> rankingBeanTB1 = Json2Beans.getJsonList(dataList,new TypeToken<List<RankingBeanTB>>() {});
			ranklists2.addAll(rankingBeanTB1);
			for (RankingBeanTB rankingBeanTB : ranklists2) {
			}
			notifyFragmentData2.notifyFragment(1);
			flag2 = true;
			break;
		case 2:
			List<EntityAEntityShopBean> shopBeans  = Json2Beans.getJsonList(dataList,new TypeToken<List<EntityAEntityShopBean>>() {});
			aEntityShopBeans.addAll(shopBeans);
			for (EntityAEntityShopBean entityShopBean : shopBeans) {
			}
			notifyFragmentData3.notifyFragment(2);
			flag3 = true;
			break;
		}
		// The hint panel goes away only after all three types have delivered results at least
		// once.
		if (flag1 && flag2 && flag3) {
			ts_linear_one.setVisibility(android.view.View.GONE);
		}
	}
	/**
	 * The selected tab gets white text on rectangle_style_two, and the other two get the top bar
	 * text color on rectangle_style_one; any other index changes nothing.
	 */
	private void changeBg(int i) {
		switch (i) {
		case 0:
			choose_rank_text.setTextColor(getResources().getColor(R.color.white_color));	
			choose_rank_text.setBackgroundResource(R.drawable.rectangle_style_two);
			choose_dealer_text.setBackgroundResource(R.drawable.rectangle_style_one);
			choose_dealer_text.setTextColor(getResources().getColor(R.color.top_bar_txt_color));
			choose_brand_text.setBackgroundResource(R.drawable.rectangle_style_one);
			choose_brand_text.setTextColor(getResources().getColor(R.color.top_bar_txt_color));	
			break;
		case 1:
			choose_brand_text.setTextColor(getResources().getColor(R.color.white_color));	
			choose_brand_text.setBackgroundResource(R.drawable.rectangle_style_two);	
			choose_rank_text.setBackgroundResource(R.drawable.rectangle_style_one);
			choose_rank_text.setTextColor(getResources().getColor(R.color.top_bar_txt_color));
			choose_dealer_text.setBackgroundResource(R.drawable.rectangle_style_one);
			choose_dealer_text.setTextColor(getResources().getColor(R.color.top_bar_txt_color));
			break;
		case 2:
			choose_dealer_text.setTextColor(getResources().getColor(R.color.white_color));	
			choose_dealer_text.setBackgroundResource(R.drawable.rectangle_style_two);
			choose_rank_text.setBackgroundResource(R.drawable.rectangle_style_one);
			choose_rank_text.setTextColor(getResources().getColor(R.color.top_bar_txt_color));
			choose_brand_text.setBackgroundResource(R.drawable.rectangle_style_one);	
			choose_brand_text.setTextColor(getResources().getColor(R.color.top_bar_txt_color));
			break;

		default:
			break;
		}
	}
	/**
	 * Hides the input hint and shows the spinner; the spinner is hidden again by a failed request
	 * or by a redirect in isFuzzySearch.
	 */
	private void tsDisappear() {
		tishi_shuru_text.setVisibility(android.view.View.GONE);
		load_progressBar.setVisibility(android.view.View.VISIBLE);
	}
	//点击监听
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_title_back_img:
				finish();
				break;
			case R.id.button_clear:
				searchEditText.setText("");
				break;
			// Unlike the keyboard search action, this path does not check the network before
			// calling searching().
			case R.id.text_search:
				tsDisappear();
				searching();
			    Input_KeyBoard_Control.i(SearchActivity.this).close(v);
				break;
				//跳转轻应用界面
			case R.id.right_text:
				startActivity(new Intent(SearchActivity.this, SearchQyyActivity.class));
				break;
			case R.id.network_text:
				checkLocalNetwork();
				break;
			// A tab label moves the pager to its page and restyles the labels directly.
			case R.id.choose_rank_text:
				viewPager.setCurrentItem(0);
				changeBg(0);
				break;
			case R.id.choose_brand_text:
				viewPager.setCurrentItem(1);
				changeBg(1);
				break;
			case R.id.choose_dealer_text:
				viewPager.setCurrentItem(2);
				changeBg(2);
				break;
			}
		}
	};

	/**
	 * NetChangeObserver callbacks, each showing only a short toast.
	 */
	@Override
	public void onConnect(NetType type) {
		Toast.makeText(context, "当前网络恢复", 1000).show();
	}

	@Override
	public void onDidConnect() {
		Toast.makeText(context, "当前网络不通", 1000).show();
	}
	
	@Override
    protected void onResume() {
        // Page start and end are reported to StatService under the same page name, so the two
        // calls pair up.
        StatService.onPageStart(context, "搜索页面");
        super.onResume();
    }
    @Override
    protected void onPause() {
        StatService.onPageEnd(context, "搜索页面");
        super.onPause();
    }

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so the receiver stops calling back into this
		// activity after it is destroyed.
		NetWorkStateReceiver.unRegisterNetStateObserver(this);
		super.onDestroy();
	}
	
	// 上拉刷新的回调，刷新数据
	@Override
	public void onFragLoadmore(int position) {
		// Load-more from tab position: the page counter goes up before the request, so the first
		// load-more after a search asks for page 2. A failed load-more steps its counter back;
		// otherwise the counters return to 1 only in searching().
		switch (position) {
		// Each case passes its position as the flag, so the new page of results is appended to
		// that tab's own list.
		case 0:
			currentPage0 += 1;
			Fuzzy_query("B",keyWord,currentPage0,position);	
			break;
		case 1:
			currentPage1 += 1;
			Fuzzy_query("P",keyWord,currentPage1,position);
			break;
		case 2:
			currentPage2 += 1;
			Fuzzy_query("J",keyWord,currentPage2,position);	
			break;
		default:
			break;
		}
	}
	
}
