/*
 * Shows the detail screen for one ranking, chosen by the "id" intent extra, with a header (name,
 * favourite icon, optional web button) and five swipeable pages under a row of tabs that stay in
 * sync with the pager. onCreate finds the views, builds the pages, and then fetches the header
 * data over HTTP; the reply fills the header and sets isLike. Tapping the favourite icon posts to
 * an add or a remove endpoint chosen by isLike, and a successful reply flips it. The activity
 * listens for network changes through NetChangeObserver and fetches again on each onConnect. One
 * ProgressDialog field is shared by the fetch and the favourite requests.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weldano.android.brandranking.adapter.HomeFragmentAdapter;
import com.weldano.android.brandranking.bean.ElementBean;
import com.weldano.android.brandranking.fragment.CustomFragment;
import com.weldano.android.brandranking.fragment.SalesPromotionFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.view.viewpager.UnderlinePageIndicator;
import com.weldano.libs.vo.NetType;

import java.util.ArrayList;

import org.json.JSONObject;

public class RankingActivity extends FragmentActivity implements CustomFragment.OnItemClickListener, CustomFragment.OnListViewLoadMore,NetChangeObserver{

	private LinearLayout rank_linear;
	
	private Context context;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	
	private ArrayList<Fragment> vpFragment;
	/**
	 * Read from the "id" extra; -20 is the value used when the extra is absent, and it makes
	 * onCreate close the activity at once.
	 */
	private int rankingID;
	private TextView bottom_sign_text,right_bottom_sign_btn;
	private TextView top_sign_text;
	private ImageView left_sign_img,left_sign_rank_img,likeImage;
	/**
	 * Holds the launching intent at first; the web-button click overwrites it with the intent for
	 * WebDetailActivity.
	 */
	private Intent intent;
	private MFinalHttp<String> finalHttp;
	/**
	 * network_relative is the offline panel, swapped with rank_linear. ts_relative_two is shown
	 * when the fetch fails or the data parses to null, and hidden when a reply arrives.
	 */
	private RelativeLayout network_relative,ts_relative_two;
	private TextView network_text;
	/**
	 * Stays empty until addTitleInfo copies the bean's URL into it; the web button opens a page
	 * only when it is non-empty.
	 */
	private String web_url = "";
	private LinearLayout introduce_linear;
	
	
	private TextView dealer_TOP10_item_text;//rank_title
	private TextView dealer_brand_item_text;
	private TextView dealer_localshop_item_text;
	private TextView dealer_netshop_item_text;
	private TextView dealer_sales_item_text;
	
	private TextView dealer_TOP10_item_line;	//rank_title_line
	private TextView dealer_brand_item_line;
	private TextView dealer_localshop_item_line;
	private TextView dealer_netshop_item_line;
	private TextView dealer_sales_item_line;
	
	private ImageView dealer_TOP10_item_img;	//rank_arrow
	private ImageView dealer_brand_item_img;
	private ImageView dealer_localshop_item_img;
	private ImageView dealer_netshop_item_img;
	private ImageView dealer_sales_item_img;
	
	/**
	 * Set from the "like" field of the fetch reply and flipped by each accepted favourite reply;
	 * addORrmLike reads it to choose the add or the remove endpoint.
	 */
	private boolean isLike;//收藏
	/**
	 * Null whenever no dialog is open: showProgressDia creates one only when null, and
	 * dismissProgressDia clears it. Overlapping requests therefore share one dialog, and the first
	 * to finish closes it.
	 */
	private ProgressDialog progressDialog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		context = this;
		// Registered before the id check, so even the early finish path has an observer; onDestroy
		// pairs this with the unregister call.
		NetWorkStateReceiver.registerNetStateObserver(this);
		intent = getIntent();
		rankingID = intent.getIntExtra("id", -20);
		Log.e("test", "-----传递过来的id---"+ rankingID);
		if (rankingID == -20) {
			finish();
			return;
		}
		finalHttp = new MFinalHttp<String>();
		
		// Order matters: the header views must exist before the fetch reply writes likeImage; the
		// tab views must exist before changeTextColorAndArrow(0); and initNetworkLinear must run
		// before checkLocalNetwork, which reads the panels it finds.
		initTopBar();
		initTopDetailSign();
		initItemTitle();
		initVpFragment();
		initNetworkLinear();
		checkLocalNetwork();
		// Looked up before getNetData runs, because both of its callbacks change this view's
		// visibility.
		ts_relative_two = (RelativeLayout) findViewById(R.id.ts_relative_two);
		
		// Wraps vpFragment, so initVpFragment must already have filled the list.
		HomeFragmentAdapter adapter = new HomeFragmentAdapter(getSupportFragmentManager(), vpFragment);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		final UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		adapter.notifyDataSetChanged();
		fragmentManager = getSupportFragmentManager();
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		indicator.setCurrentItem(0);
		changeTextColorAndArrow(0);
		// Page changes arrive through the indicator once it is bound to the pager. A swipe
		// restyles the tabs with the page index as the tab index (0 to 4), and any other position
		// leaves them unchanged.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					changeTextColorAndArrow(0);
					break;

				case 1:
					changeTextColorAndArrow(1);
					break;
				case 2:
					changeTextColorAndArrow(2);
					break;
				case 3:
					changeTextColorAndArrow(3);
					break;
				case 4:
					changeTextColorAndArrow(4);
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
		
		// First load, with 1 and 1 as the last two path segments of the request URL.
		getNetData(rankingID,1,1,0);
	}

	private void initNetworkLinear() {
		network_relative = (RelativeLayout) findViewById(R.id.network_linear);
		rank_linear = (LinearLayout) findViewById(R.id.rank_linear);
		network_text = (TextView) findViewById(R.id.network_text);
		// A tap here only re-checks connectivity and swaps the panels; the data is fetched again
		// only when onConnect fires.
		network_text.setOnClickListener(clickListener);
	}

	/**
	 * Tab index order, shared with the pager and changeTextColorAndArrow: 0 TOP10, 1 brand, 2
	 * localshop, 3 netshop, 4 sales. Each title has an arrow image and an underline that show only
	 * for the selected tab.
	 */
	private void initItemTitle()
	{
		dealer_TOP10_item_text = (TextView)findViewById(R.id.dealer_TOP10_item_text);
		dealer_brand_item_text = (TextView)findViewById(R.id.dealer_brand_item_text);
		dealer_localshop_item_text = (TextView)findViewById(R.id.dealer_localshop_item_text);
		dealer_netshop_item_text = (TextView)findViewById(R.id.dealer_netshop_item_text);
		dealer_sales_item_text = (TextView)findViewById(R.id.dealer_sales_item_text);
		
		dealer_TOP10_item_img = (ImageView)findViewById(R.id.dealer_TOP10_item_img);
		dealer_brand_item_img = (ImageView)findViewById(R.id.dealer_brand_item_img);
		dealer_localshop_item_img = (ImageView)findViewById(R.id.dealer_localshop_item_img);
		dealer_netshop_item_img = (ImageView)findViewById(R.id.dealer_netshop_item_img);
		dealer_sales_item_img = (ImageView)findViewById(R.id.dealer_sales_item_img);
		
		dealer_TOP10_item_line = (TextView)findViewById(R.id.dealer_TOP10_item_line);
		dealer_brand_item_line = (TextView)findViewById(R.id.dealer_brand_item_line);
		dealer_localshop_item_line = (TextView)findViewById(R.id.dealer_localshop_item_line);
		dealer_netshop_item_line = (TextView)findViewById(R.id.dealer_netshop_item_line);
		dealer_sales_item_line = (TextView)findViewById(R.id.dealer_sales_item_line);
		
		dealer_TOP10_item_text.setOnClickListener(clickListener);
		dealer_brand_item_text.setOnClickListener(clickListener);
		dealer_localshop_item_text.setOnClickListener(clickListener);
		dealer_netshop_item_text.setOnClickListener(clickListener);
		dealer_sales_item_text.setOnClickListener(clickListener);
	}
	
	/**
	 * The list order fixes the page indexes: four CustomFragment pages whose first argument
	 * matches their index 0 to 3, then the promotion page at 4.
	 */
	private void initVpFragment(){
		vpFragment = new ArrayList<Fragment>();
		vpFragment.add(CustomFragment.getInstance(0,rankingID,0));
		vpFragment.add(CustomFragment.getInstance(1,rankingID,0));
		vpFragment.add(CustomFragment.getInstance(2,rankingID,0));
		vpFragment.add(CustomFragment.getInstance(3,rankingID,0));
		vpFragment.add(SalesPromotionFragment.getInstance(rankingID));
	}

	private void initTopBar() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.category_two) + getResources().getString(R.string.text_detail));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(clickListener);
	}
	
	/**
	 * The rank logo replaces left_sign_img, and the bottom text stays hidden. The favourite icon
	 * is shown and clickable, while the web button stays hidden until addTitleInfo finds a URL.
	 */
	private void initTopDetailSign() {
		top_sign_text = (TextView)findViewById(R.id.top_sign_text);
		left_sign_img = (ImageView)findViewById(R.id.left_sign_img);
		left_sign_rank_img = (ImageView)findViewById(R.id.left_rank_sign_img);
		left_sign_img.setVisibility(View.GONE);
		left_sign_rank_img.setVisibility(View.VISIBLE);
		left_sign_rank_img.setImageResource(R.drawable.rank_logo);
		
		bottom_sign_text = (TextView)findViewById(R.id.bottom_sign_text);
		bottom_sign_text.setVisibility(View.GONE);
		bottom_sign_text.setTextSize(12);
		likeImage = (ImageView) findViewById(R.id.right_bottom_collection);
		likeImage.setVisibility(View.VISIBLE);
		likeImage.setOnClickListener(clickListener);
		right_bottom_sign_btn = (TextView)findViewById(R.id.right_bottom_sign_btn);
		right_bottom_sign_btn.setVisibility(View.GONE);
		right_bottom_sign_btn.setBackgroundResource(R.drawable.ranking_top_access_light_app_btn_bg);
		right_bottom_sign_btn.setOnClickListener(clickListener);
	}

	
	/**网络访问数据**/
	private void getNetData(int _id,int pt,int p,final int flag){
		showProgressDia();
		// The URL is the base plus "id/pt/p"; for example, id 12 with pt 1 and p 1 gives base +
		// "12/1/1".
		finalHttp.getNormal(Constants.rank_related_url + _id + "/" + pt + "/" + p, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ts_relative_two.setVisibility(View.GONE);
				// A missing "data" or "like" key, or a body that is not JSON, jumps to the catch,
				// which skips the panel changes below; the dialog is still closed because the
				// dismiss comes after the try.
				try {
					JSONObject object = new JSONObject(t);
					String jsonString = object.get("data").toString();
					// Any "like" value other than the string "0" counts as liked, so "1" and "2"
					// both select the filled icon.
					isLike = !object.get("like").toString().equals("0") ? true:false;
					if (isLike) {
						likeImage.setImageResource(R.drawable.top_sign_collect_selected);
					} else {
						likeImage.setImageResource(R.drawable.top_sign_collect_unselect);
					}
					ElementBean bean = Json2Beans.getJson(jsonString, ElementBean.class);
					// A null bean shows the hint panel, yet the content panel below is still made
					// visible.
					if (bean == null) {
						ts_relative_two.setVisibility(View.VISIBLE);
					} else {
						addTitleInfo(bean);
					}
					network_relative.setVisibility(View.GONE);
					rank_linear.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissProgressDia();
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// On failure both the hint panel and the offline panel are shown, so the user can
				// tap network_text to re-check.
				ts_relative_two.setVisibility(View.VISIBLE);
				super.onFailure(t, strMsg);
				network_relative.setVisibility(View.VISIBLE);
				dismissProgressDia();
			}
		});
	}
	
	
	/**填充头部信息**/
	protected void addTitleInfo(ElementBean bean) {
		// Sets the URL used by the web button and shows the button only when that URL is
		// non-empty, so a null or "" value keeps it hidden.
		web_url = bean.getQyyUrl();
		top_sign_text.setText(TextUtilForStr.replace(bean.getName()));
		String url = bean.getQyyUrl();
		if (TextUtils.isEmpty(url)) {
			right_bottom_sign_btn.setVisibility(View.GONE);
		} else {
			right_bottom_sign_btn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClickListener(AdapterView<?> parent, View view,
			int position, int flag) {
		switch (flag) {
		default:
			break;
		}
	}
	
	@Override
	public void onLoadMore(int flag) {
		switch (flag) {
		default:
			break;
		}
	}
	
	/**
	 * Kept as a field so it exists before onCreate hands it to the views. A tab click restyles the
	 * tabs and then moves the pager, and the move fires onPageSelected, which applies the same
	 * index again.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dealer_localshop_item_text:
				changeTextColorAndArrow(2);
				viewPager.setCurrentItem(2);
				break;
			case R.id.dealer_netshop_item_text:
				changeTextColorAndArrow(3);
				viewPager.setCurrentItem(3);
				break;
			case R.id.dealer_TOP10_item_text:
				changeTextColorAndArrow(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.dealer_brand_item_text:
				changeTextColorAndArrow(1);
				viewPager.setCurrentItem(1);
				break;
			case R.id.dealer_sales_item_text:
				changeTextColorAndArrow(4);
				viewPager.setCurrentItem(4);
				break;

			case R.id.network_text:
				checkLocalNetwork();
				break;
			case R.id.left_title_back_img:
				finish();
				break;
			case R.id.right_bottom_sign_btn:
				// The page receives the URL and detail_flag 7 inside a Bundle stored under the
				// "bundle" extra; an empty URL shows a toast instead of opening anything.
				Bundle bundle = new Bundle();
				bundle.putString("web_url", web_url );
				bundle.putInt("detail_flag", 7);
				if(!TextUtils.isEmpty(web_url) ){
				intent = new Intent(context, WebDetailActivity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent); 
				}
				else{
					Toast.makeText(context, getResources().getString(R.string.not_qyy), 1000).show();
				}
				break;
			case R.id.right_bottom_collection:
				addORrmLike();
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Colours the selected title green and the rest with the normal text colour, and shows only
	 * the selected tab's arrow and underline. An index outside 0 to 4 changes nothing.
	 */
	private void changeTextColorAndArrow(int position){
		int color_chooseed = getResources().getColor(R.color.green_color);
		int color_unchoosed = getResources().getColor(R.color.text_color_one);
		
		switch (position) {
		case 0:
			dealer_TOP10_item_text.setTextColor(color_chooseed);
			dealer_brand_item_text.setTextColor(color_unchoosed);
			dealer_localshop_item_text.setTextColor(color_unchoosed);
			dealer_netshop_item_text.setTextColor(color_unchoosed);
			dealer_sales_item_text.setTextColor(color_unchoosed);
			
			dealer_TOP10_item_img.setVisibility(View.VISIBLE);
			dealer_brand_item_img.setVisibility(View.GONE);
			dealer_localshop_item_img.setVisibility(View.GONE);
			dealer_netshop_item_img.setVisibility(View.GONE);
			dealer_sales_item_img.setVisibility(View.GONE);
			
			dealer_TOP10_item_line.setVisibility(View.VISIBLE);
			dealer_brand_item_line.setVisibility(View.GONE);
			dealer_localshop_item_line.setVisibility(View.GONE);
			dealer_netshop_item_line.setVisibility(View.GONE);
			dealer_sales_item_line.setVisibility(View.GONE);
			break;

		case 1:
			dealer_TOP10_item_text.setTextColor(color_unchoosed);
			dealer_brand_item_text.setTextColor(color_chooseed);
			dealer_localshop_item_text.setTextColor(color_unchoosed);
			dealer_netshop_item_text.setTextColor(color_unchoosed);
			dealer_sales_item_text.setTextColor(color_unchoosed);
			
			dealer_TOP10_item_img.setVisibility(View.GONE);
			dealer_brand_item_img.setVisibility(View.VISIBLE);
			dealer_localshop_item_img.setVisibility(View.GONE);
			dealer_netshop_item_img.setVisibility(View.GONE);
			dealer_sales_item_img.setVisibility(View.GONE);
			
			dealer_TOP10_item_line.setVisibility(View.GONE);
			dealer_brand_item_line.setVisibility(View.VISIBLE);
			dealer_localshop_item_line.setVisibility(View.GONE);
			dealer_netshop_item_line.setVisibility(View.GONE);
			dealer_sales_item_line.setVisibility(View.GONE);
			break;
		case 2:
			dealer_TOP10_item_text.setTextColor(color_unchoosed);
			dealer_brand_item_text.setTextColor(color_unchoosed);
			dealer_localshop_item_text.setTextColor(color_chooseed);
			dealer_netshop_item_text.setTextColor(color_unchoosed);
			dealer_sales_item_text.setTextColor(color_unchoosed);
			
			dealer_TOP10_item_img.setVisibility(View.GONE);
			dealer_brand_item_img.setVisibility(View.GONE);
			dealer_localshop_item_img.setVisibility(View.VISIBLE);
			dealer_netshop_item_img.setVisibility(View.GONE);
			dealer_sales_item_img.setVisibility(View.GONE);
			
			dealer_TOP10_item_line.setVisibility(View.GONE);
			dealer_brand_item_line.setVisibility(View.GONE);
			dealer_localshop_item_line.setVisibility(View.VISIBLE);
			dealer_netshop_item_line.setVisibility(View.GONE);
			dealer_sales_item_line.setVisibility(View.GONE);
			break;
		case 3:
			dealer_TOP10_item_text.setTextColor(color_unchoosed);
			dealer_brand_item_text.setTextColor(color_unchoosed);
			dealer_localshop_item_text.setTextColor(color_unchoosed);
			dealer_netshop_item_text.setTextColor(color_chooseed);
			dealer_sales_item_text.setTextColor(color_unchoosed);
			
			dealer_TOP10_item_img.setVisibility(View.GONE);
			dealer_brand_item_img.setVisibility(View.GONE);
			dealer_localshop_item_img.setVisibility(View.GONE);
			dealer_netshop_item_img.setVisibility(View.VISIBLE);
			dealer_sales_item_img.setVisibility(View.GONE);
			
			dealer_TOP10_item_line.setVisibility(View.GONE);
			dealer_brand_item_line.setVisibility(View.GONE);
			dealer_localshop_item_line.setVisibility(View.GONE);
			dealer_netshop_item_line.setVisibility(View.VISIBLE);
			dealer_sales_item_line.setVisibility(View.GONE);
			break;
		case 4:
			dealer_TOP10_item_text.setTextColor(color_unchoosed);
			dealer_brand_item_text.setTextColor(color_unchoosed);
			dealer_localshop_item_text.setTextColor(color_unchoosed);
			dealer_netshop_item_text.setTextColor(color_unchoosed);
			dealer_sales_item_text.setTextColor(color_chooseed);
			
			dealer_TOP10_item_img.setVisibility(View.GONE);
			dealer_brand_item_img.setVisibility(View.GONE);
			dealer_localshop_item_img.setVisibility(View.GONE);
			dealer_netshop_item_img.setVisibility(View.GONE);
			dealer_sales_item_img.setVisibility(View.VISIBLE);
			
			dealer_TOP10_item_line.setVisibility(View.GONE);
			dealer_brand_item_line.setVisibility(View.GONE);
			dealer_localshop_item_line.setVisibility(View.GONE);
			dealer_netshop_item_line.setVisibility(View.GONE);
			dealer_sales_item_line.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Only toggles which panel is visible from the current connectivity; it starts no request.
	 */
	private void checkLocalNetwork() {
		if (NetWorkStateReceiver.getNetWorkState(context)) {
			rank_linear.setVisibility(View.VISIBLE);
			network_relative.setVisibility(View.GONE);
		} else {
			network_relative.setVisibility(View.VISIBLE);
			rank_linear.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConnect(NetType netType) {
		// Refetches the header every time a connection is reported, which reloads it after the
		// device comes back online.
		getNetData(rankingID,1,1,0);
	}

	@Override
	public void onDidConnect() {
		
	}
	
	@Override
	protected void onResume() {
		// The same page label is used in onPause, so each start has a matching end.
		StatService.onPageStart(context, "榜单页面");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		StatService.onPageEnd(context, "榜单页面");
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		NetWorkStateReceiver.unRegisterNetStateObserver(this);
		super.onDestroy();
	}
	
	private void showProgressDia() {
		if (progressDialog == null) {
			// The default dialog content is replaced with a bare ProgressBar, since no title or
			// message is given.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(new ProgressBar(this));
		}
	}
	
	private void dismissProgressDia() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Sends rankingID to the endpoint opposite the current state; isLike changes only when the
	 * reply arrives. The dialog is shown after the request is issued, and the success callback
	 * closes it.
	 */
	private void addORrmLike() {
		String url = null;
		if (!isLike) {
			url = Constants.addIlike;
		} else {
			url = Constants.removeIlike;
		}
		finalHttp.post(RankingActivity.this, url, 1, rankingID, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// A reply of "0" (refused, or no answer) leaves the local state and icon as they
				// are. Any other reply flips it, and the icon is redrawn from the resulting state.
				if(!t.equals("0")){
					isLike = !isLike;
				} else {
					dismissProgressDia();
					return;
				}
				if(isLike){
					likeImage.setImageResource(R.drawable.top_sign_collect_selected);
					Toast toast =  Toast.makeText(RankingActivity.this, getString(R.string.added_collect), 1000);
					toast.setGravity(Gravity.TOP, 0, 150);
					toast.show();
				}else{
					likeImage.setImageResource(R.drawable.top_sign_collect_unselect);
				}
				dismissProgressDia();
			}
		}); 
		showProgressDia();
		
	}
	
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		Log.e("", "arg0--->"+arg0+"---arg1--->"+arg1);
		// Request code 4 with result code 365 runs the favourite toggle again, while result 0 for
		// the same request is logged as a cancelled login.
		if(arg0 == 4 && arg1 == 365) {
			addORrmLike();
		} else if(arg0 == 4 && arg1 ==0) {
			Log.e("", "登陆请求取消");
		}
		// Runs after every result. In the 4/365 case it closes the dialog that addORrmLike has
		// just opened, while that request goes on.
		dismissProgressDia();
	}
}
