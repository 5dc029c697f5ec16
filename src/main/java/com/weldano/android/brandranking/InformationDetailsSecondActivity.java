/*
 * Shows one news item fetched by id: a header with title, source, date, body, related news and
 * tags, then a paged list of comments, plus buttons to post a comment, like, share and jump to the
 * top. initData reads the id from the launching Intent and creates the HTTP client, and init binds
 * the adapters. getNetData then posts the id and a page number, and setInfoContent parses the
 * reply; it fills the header only for page 1 and updates the comment list on every page. The page
 * field, the commentList shared with CommentAdapter and the "login" entry in MyApplication.map tie
 * the click handlers, network callbacks and onActivityResult together.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.CommentAdapter;
import com.weldano.android.brandranking.adapter.NewsTagDetailsAdapter;
import com.weldano.android.brandranking.bean.CommentBean;
import com.weldano.android.brandranking.bean.InfoBean;
import com.weldano.android.brandranking.bean.NewsTagBean;
import com.weldano.android.brandranking.emojiutil.FaceRelativeLayout;
import com.weldano.android.brandranking.fragment.home.news.NewAboutTagActivity;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.NetUtil;
import com.weldano.android.brandranking.util.ShareUtil;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.InfoContentView;
import com.weldano.android.brandranking.view.NoScrollGridView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;
import com.weldano.libs.keyboard_control.Input_KeyBoard_Control;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.vo.NetType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network-state observer, whose connect callbacks here do nothing, and the
 * pull-list listener, of which only onRefresh loads data.
 */
public class InformationDetailsSecondActivity extends
		BaseActivity implements NetChangeObserver, AbOnListViewListener {
	private AbPullListView listView;
	private InfoContentView infoContentView;
	private MFinalHttp<String> finalHttp;
	private TextView infoTitle, infoDate, infoSource;
	/**
	 * Id of the news item from the Intent extra "id"; -20 means the extra was absent.
	 */
	private int infoId;
	/**
	 * Backing list owned by this activity and shown by CommentAdapter; it is changed in place and
	 * followed by notifyDataSetChanged so the adapter sees each change.
	 */
	private List<CommentBean> commentList;
	private CommentAdapter adapter;
	private View v,relativeNewsLayout;
	private ImageView commentImage;
	private ImageView share_img;
	private ImageView backImage;
	private TextView noCommentView;
	private List<NewsTagBean>   newTagBeans;
	private View newsTag;
	private NewsTagDetailsAdapter adapter_tag;
	private NoScrollGridView gridView;
	private TextView[]relativeNews=new TextView[3];
	private Intent intent;
	/**
	 * Last comment page requested. It is 0 after init, set by getNetData, raised by the more link
	 * and rolled back when a later page fails.
	 */
	private int page;

	@Override public Object getContentResView() {
		return R.layout.activity_informationdetails2;
	}

	@Override public void initView() {
		listView = (AbPullListView) findViewById(R.id.ListView1);
		listView.setAbOnListViewListener(this);
		// Pull refresh and pull load stay off, so further comment pages come only from the more
		// footer handled in onClick.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.getFooterView().setTextColor(Color.parseColor("#20c7a6"));
		infodetail_left = (RelativeLayout) findViewById(R.id.infodetail_left);
		infodetail_right = (RelativeLayout) findViewById(R.id.infodetail_right);
		infodetail_comment = (RelativeLayout) findViewById(R.id.infodetail_comment);
		infodetail_examine = (RelativeLayout) findViewById(R.id.infodetail_examine);
		infodetail_left.setOnClickListener(this);
		infodetail_right.setOnClickListener(this);
		infodetail_comment.setOnClickListener(this);
		infodetail_examine.setOnClickListener(this);
		// The "infodetail_first" flag in the "first_time" preferences defaults to true, so a first
		// visit shows the left guide panel. Taps step through left, right and comment, and the
		// last step writes false, so later visits start with every panel hidden.
		settings= getSharedPreferences("first_time", 0);
		isGuide=settings.getBoolean("infodetail_first", true);//第一次进入给false，第二次进入不会出现
		if(isGuide){
			infodetail_left.setVisibility(View.VISIBLE);
			infodetail_right.setVisibility(View.GONE);
			infodetail_comment.setVisibility(View.GONE);
			infodetail_examine.setVisibility(View.GONE);
		}else{
			infodetail_left.setVisibility(View.GONE);
			infodetail_right.setVisibility(View.GONE);
			infodetail_comment.setVisibility(View.GONE);
			infodetail_examine.setVisibility(View.GONE);
		}
		
		// The header layout is inflated once and added as the list header, so the article, related
		// news and tags scroll together with the comments below them.
		v = LayoutInflater.from(this).inflate(R.layout.info_hear_view, null);
		infoContentView = (InfoContentView) v.findViewById(R.id.info_content);
		infoTitle = (TextView) v.findViewById(R.id.info_title);
		infoSource = (TextView) v.findViewById(R.id.info_source);
		infoDate = (TextView) v.findViewById(R.id.info_date);
		noCommentView = (TextView) v.findViewById(R.id.not_data_textview);
		listView.addHeaderView(v);
		newsTag = v.findViewById(R.id.news_tag);
		gridView = (NoScrollGridView) v.findViewById(R.id.grid_view_newstag);
		// position indexes newTagBeans, which also backs adapter_tag, so the two stay in step only
		// while the list is changed through analyticalNewsTagJson.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (NetUtil.isNetworkConnected(InformationDetailsSecondActivity.this)) {
					Intent intent = new Intent(InformationDetailsSecondActivity.this, NewAboutTagActivity.class);
					intent.putExtra("id", newTagBeans.get(position).getId());
					intent.putExtra("tagname", newTagBeans.get(position).getName().toString());
					startActivity(intent);
				} else {
					Toast.makeText(InformationDetailsSecondActivity.this, "当前网络不可用", 0).show();
				}
			}
		});
		
		relativeNews[0] = (TextView) v.findViewById(R.id.relative_news_1);
		relativeNews[1] = (TextView) v.findViewById(R.id.relative_news_2);
		relativeNews[2] = (TextView) v.findViewById(R.id.relative_news_3);
		relativeNewsLayout= v.findViewById(R.id.relative_news_view);
		
		
		// Footer holding the more link; it starts hidden, and analyticalCommentJson shows it only
		// when a page returns exactly 10 comments.
		mView = LayoutInflater.from(this).inflate(R.layout.more, null);
		mTv_more = (TextView) mView.findViewById(R.id.tv_more);
		mTv_more.setOnClickListener(this);
		listView.addFooterView(mView);
		mTv_more.setVisibility(View.GONE);
		
		// Although it is looked up by the share_img id, this floating image posts a comment:
		// onClick's share_img case opens CommentActivity or the login screen.
		commentImage = (ImageView) findViewById(R.id.share_img);
		commentImage.setImageResource(R.drawable.newsinfo_suspend_commit);
		commentImage.setOnClickListener(this);
		findViewById(R.id.move_to_top_img).setOnClickListener(this);//快速回顶部。
		
		
		likeImage = (ImageView) findViewById(R.id.right_more_img_comment);
		likeImage.setVisibility(View.VISIBLE);
		likeImage.setImageResource(R.drawable.infonews_unlike);
		likeImage.setOnClickListener(this);
		
		share_img = (ImageView) findViewById(R.id.right_more_img);
		share_img.setVisibility(View.VISIBLE);
		share_img.setImageResource(R.drawable.newsinfo_share);
		share_img.setOnClickListener(this);
		
		findViewById(R.id.title_shade).setVisibility(View.VISIBLE);
		backImage = (ImageView) findViewById(R.id.left_title_back_img);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		commentBtn = (Button) findViewById(R.id.btn_send);
		commentBtn.setOnClickListener(this);
		commentBtn.setEnabled(false);//默认为false
		commentEdit = (EditText) findViewById(R.id.et_sendmessage);
		//设置获得焦点时监听
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					//登陆了就切换为发送状态 未登陆跳转到登陆界面
					if(MyApplication.isLogined()){
						commentBtn.setBackgroundResource(R.drawable.info_comment_btn_send_bg2);
						commentBtn.setText(getString(R.string.comment_btn_send_text));
						commentBtn.setTextColor(Color.WHITE);
						commentBtn.setEnabled(true);
					}else{
						startActivityForResult(new Intent(InformationDetailsSecondActivity.this, LoginActivity.class), 1138);
					}
				}else {
					//失去焦点时让按钮的状态回到未编辑状态 bg1 ...
					commentBtn.setBackgroundResource(R.drawable.info_comment_btn_send_bg1);
					// commentBtnContent stays null until page 1 is parsed, so the label is
					// restored only once a count exists.
					if (!TextUtils.isEmpty(commentBtnContent)) {
						commentBtn.setText(commentBtnContent);
					}
					commentBtn.setTextColor(0xFF20c7a6);
					commentBtn.setEnabled(false);
				}
			}
		});
		
		TextView middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setText(getResources().getString(R.string.text_infodetail));
		// 双击标题回到顶部
		findViewById(R.id.title_middle).setOnClickListener(new View.OnClickListener() {
			// Starts at 0, so the first tap never counts; two taps under 1000 ms apart, e.g. at
			// 5000 and 5600 ms, scroll the list back to the header.
			long lastClickTime;
			@Override
			public void onClick(View v) {
				
				if(System.currentTimeMillis() - lastClickTime < 1000){
					listView.setSelection(0);
				}
				lastClickTime=System.currentTimeMillis();
			}
		});
		
	}

	@Override public void initData() {
		// Paired with the unregister call in onDestroy.
		NetWorkStateReceiver.registerNetStateObserver(this);//注册
		intent = getIntent();
		infoId = intent.getIntExtra("id", -20);
		pid = intent.getIntExtra("pid", -20);
		
		MyApplication.setLog("-----传递过来的id--->>"+infoId);
		// A missing id closes the screen.
		if(infoId == -20){
			finish();
		}
		finalHttp = new MFinalHttp<String>();
		init();
		
	}

	private void init() {
		
		// Creates the empty lists and both adapters; calling checkBRlist on the still-empty list
		// leaves page at 0.
		sp=new SharedPreferenceUtil(this);
		commentList = new ArrayList<CommentBean>();
		newTagBeans = new ArrayList<NewsTagBean>();
		adapter = new CommentAdapter(this, commentList);
		adapter_tag = new  NewsTagDetailsAdapter(newTagBeans, this);
		listView.setAdapter(adapter);
		Log.e("gridview", "----------798798--------"+gridView);
		gridView.setAdapter(adapter_tag);
		checkBRlist(commentList);
	}
	
	
	private void checkBRlist(List<CommentBean> list) {
		// Runs after every comment update to stop the load-more indicator; an empty list resets
		// page to 0.
		listView.stopLoadMore();
		if (list.size() == 0) {
			page = 0;
		}
	}

	@Override public void getNetData() {
		// Page 1 is the only page that carries the article itself as well as the first comments.
		showProgressDia();
		getNetData(infoId, 1);
	}

	private ImageView likeImage;
	/**
	 * page is set before the request is sent and put back if a later page fails, so a "more" tap
	 * asks for the failed page again.
	 */
	private void getNetData(int infoId, final int currentPage) {
		page = currentPage;
		showProgressDia();
		// Both values are sent as strings, and the same page number goes to setInfoContent so it
		// knows whether to rebuild the header.
		AjaxParams params = new AjaxParams();
		params.put("id", infoId + "");
		params.put("currentPage", currentPage + "");
		finalHttp.PostNormal(Constants.InfoAppcomment, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("获取资讯评论---"+t);
						super.onSuccess(t);
						try {
							setInfoContent(t, currentPage);
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON rolls the page counter back just like
							// a failed request.
							if (currentPage > 1) {
								page = currentPage - 1;
							}
						}
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						if (currentPage > 1) {
							page = currentPage - 1;
						}
						dismissProgressDia();
						// Only this path stops the load-more indicator directly; on success
						// checkBRlist does it.
						listView.stopLoadMore();
					}
				});
	}

	/**
	 * Pull refresh is disabled in initView; if called, this reloads page 1, which replaces the
	 * whole comment list.
	 */
	@Override public void onRefresh() {
		page = 1;
		getNetData(infoId, page);
	}

	@Override public void onLoadMore() {

	}

	private View mView;
	private TextView mTv_more;
	private InfoBean bean;
	private String commentBtnContent;
	/**
	 * A status of "11111" or an isDel of "1" swaps in the no-data view, and then neither the
	 * header nor the comments are filled. Any other page-1 reply fills the like icon, header,
	 * comment count, comments, related news and tags; later pages touch only the comments.
	 */
	protected void setInfoContent(String t, int currentPage)
			throws JSONException {
		JSONObject object = new JSONObject(t);
		if (currentPage == 1) {
			String jsonString = object.optString("data");

			if (object.get("status").toString().equals("11111")) {
				noDataForFragment(R.id.content);
			} else {
				bean = Json2Beans.getJson(jsonString, InfoBean.class);
				if(bean.getIsDel().equals("1")){
					noDataForFragment(R.id.content);
				}else {
					// Any like value other than "0" counts as liked.
					isLike= !object.get("like").toString().equals("0");
					if (isLike) {
						likeImage.setImageResource(R.drawable.infonews_islike);
					} else {
						likeImage.setImageResource(R.drawable.infonews_unlike);
					}
					infoTitle.setText(TextUtilForStr.replace(bean.getTitle()));
					infoDate.setText(bean.getCreatetime());
					infoSource.setText(TextUtilForStr.replace(bean.getSource()));

					infoContentView.setContentValues(object.getJSONArray("contents")
							.toString());
					// counts labels the send button: e.g. counts 12 gives "12评", saved in
					// commentBtnContent so the focus listener can restore it. The count is also
					// stored through SharedPreferenceUtil.
					if (!object.get("counts").toString().equals("0")) {
						commentBtn.setText(object.get("counts") + "评");
						commentBtnContent=object.get("counts") + "评";
						noCommentView.setVisibility(View.GONE);
						sp.setCommentNum(object.get("counts").toString());
					}else {
						commentBtn.setText("0评");
						commentBtnContent="0评";
						listView.setPullLoadEnable(false);
						noCommentView.setVisibility(View.VISIBLE);
						sp.setCommentNum("0");
					}

					analyticalCommentJson(object, currentPage);

					analyticalRelativeNewsJson(object);
					
					analyticalNewsTagJson(object);
				}
				
			}
		} else {
			analyticalCommentJson(object, currentPage);
		}

	}

	private void analyticalCommentJson(JSONObject object, int currentPage)
			throws JSONException {
		// The "conmentList" key is read exactly as spelled here; a missing array throws
		// JSONException, which getNetData's callback catches.
		List<CommentBean> comments = Json2Beans.getJsonList(object.getJSONArray(
						"conmentList").toString(),
						new TypeToken<List<CommentBean>>() {
						});
		// An empty later page marks the end, e.g. tapping more after a full page of 10 when no
		// 11th comment exists.
		if (comments.size() == 0&&currentPage!=1) {//最后一页
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			listView.setPullLoadEnable(false);
		}

		// Exactly 10 counts as a full page. For example, page 1 with 10 comments shows more;
		// tapping it fetches page 2 with 4, giving 14 rows and hiding more.
		if (comments != null && comments.size() == 10) {
			mTv_more.setVisibility(View.VISIBLE);
		} else {
			mTv_more.setVisibility(View.GONE);
		}

		// Page 1 ends with clear then addAll, so it always replaces the list and a reload after
		// posting shows the server's order; later pages append at the end.
		if (currentPage == 1) {//需要去重
			for (CommentBean bean : comments) {
				for (int i = 0; i < commentList.size(); i++) {
					if (commentList.get(i).getId()==bean.getId()||commentList.get(i).getId().equals(bean.getId())) {//去除重复的id
						commentList.remove(i);
						break;
					}
				}
			}

			commentList.clear();
			commentList.addAll(0, comments);
		} else {
			commentList.addAll(comments);
		}
		adapter.notifyDataSetChanged();
		checkBRlist(commentList);
		dismissProgressDia();
		
	}
	
	
	/**
	 * 相关新闻
	 * @param object
	 * @throws JSONException
	 */
	private void analyticalRelativeNewsJson(JSONObject object) throws JSONException {
		// All three slots are hidden, then one slot is filled per item, up to 3: 2 items leave the
		// third hidden, and 5 items show only the first 3. An empty list hides the whole section.
		List<InfoBean> infoBeans= Json2Beans.getJsonList(object.getJSONArray("relatedList")
				.toString() ,new TypeToken<List<InfoBean>>() {});
		if (infoBeans.size()>0) {
			for (int i = 0; i < relativeNews.length; i++) {
				relativeNews[i].setVisibility(View.GONE);
			}
			relativeNewsLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < infoBeans.size()&&i<relativeNews.length; i++) {
				relativeNews[i].setVisibility(View.VISIBLE);
				relativeNews[i].setText(TextUtilForStr.replace(infoBeans.get(i).getTitle()));
				final int id= infoBeans.get(i).getId();
				// Opens a new instance of this screen with only "id", so its pid is -20, and
				// finishes this one, so Back does not return here.
				relativeNews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(InformationDetailsSecondActivity.this,InformationDetailsSecondActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
						finish();
					}
				});
			}
			
		}else {
			relativeNewsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 相关Tag
	 * @param object
	 * @throws JSONException
	 */
	private void analyticalNewsTagJson(JSONObject object) throws JSONException {
		// The list is cleared before parsing so a reload does not duplicate tags; this method only
		// ever makes the tag section visible, never hides it.
		newTagBeans.clear();
		List<NewsTagBean> newsTagBean = Json2Beans.getJsonList(object.getJSONObject("data").getJSONArray("zSports")
				.toString() ,new TypeToken<List<NewsTagBean>>() {});
					if (newsTagBean!=null&&newsTagBean.size()!=0) {
							newTagBeans.addAll(newsTagBean);
							newsTag.setVisibility(View.VISIBLE);
						}
						adapter_tag.notifyDataSetChanged();
					
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_to_top_img://快速回到顶部
			listView.setSelection(0);
			break;
		case R.id.share_img:// 发表评论
			// Logged in means the "login" entry equals "1". Otherwise the login screen opens with
			// 1137, and onActivityResult then continues to the comment screen.
			String isLogin = MyApplication.map.get("login");
			if (isLogin != null && isLogin.equals("1")){
				startActivityForResult(
						new Intent(this, CommentActivity.class)
								.putExtra("id", infoId), 1136);
			} else
				startActivityForResult(new Intent(this, LoginActivity.class),
						1137);
			
			break;
		case R.id.right_more_img_comment:// 是否喜欢
			String is = MyApplication.map.get("login");
			if (is != null && is.equals("1"))
				addORrmLike(this, 6, infoId, likeImage);
			else
				startActivityForResult(new Intent(this, LoginActivity.class),
						6);
			break;
		case R.id.right_more_img://分享
			// bean is set only after page 1 is parsed, so tapping share earlier does nothing.
			if (bean != null) {
				String url=Constants.ShareNewsUrl+infoId;
				ShareUtil.popupShareWindow(this, bean,url);
			}
			break;
		case R.id.tv_more:
			// The counter is raised before the request; getNetData puts it back if that page
			// fails.
			page++;
			getNetData(infoId, page);
			break;
			
		case R.id.left_title_back_img:
			// Stores the same flags, keyed by pid and infoId, as onBackPressed.
			sp.setIsBack(true);
			sp.setFirstBack(pid+"",true);
			sp.setSecondBack(pid+"",true);
			sp.setId(infoId+"");
			sp.setSecondAllBack(true);
			finish();
			break;
			
		case R.id.btn_send:
			String isLog = MyApplication.map.get("login");
			if (isLog != null && isLog.equals("1")){
				// currentTime updates on every tap, so sending needs a full second of quiet: taps
				// at t, t+800 and t+1500 ms post only once, on the first tap.
				if ((System.currentTimeMillis() - currentTime) > 1000) {
					checkEdittext(commentEdit);
				}
				currentTime = System.currentTimeMillis();
			}else {
				startActivityForResult(new Intent(this, LoginActivity.class),
						1138);
			}
			break;
		case R.id.infodetail_left:
			infodetail_left.setVisibility(View.GONE);
			infodetail_right.setVisibility(View.VISIBLE);
			break;
		case R.id.infodetail_right:
			infodetail_right.setVisibility(View.GONE);
			infodetail_comment.setVisibility(View.VISIBLE);
			break;
		case R.id.infodetail_comment:
			infodetail_comment.setVisibility(View.GONE);
			
			// The final guide step persists the flag, so the panels stay hidden on later visits.
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putBoolean("infodetail_first", false);//第一次进去不会显示此界面了
			localEditor.commit();
			break;
		case R.id.infodetail_examine:
			infodetail_examine.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	private long currentTime;
	
	
	
	
	
	private Button commentBtn;
	private EditText commentEdit;
	/**
	 * Length is counted in chars: 0 shows the empty message, 1 to 140 posts, and 141 or more shows
	 * the over-limit message.
	 */
	private void checkEdittext(EditText editText) {
		if (editText != null) {
			int con = editText.getText().toString().length();
			if (con == 0) {
				showToastView(this, getString(R.string.comment_text_isempty),1000);
			} else if (con > 0 && con <= 140) {
				commentContent(editText, infoId);
			} else if (con > 140) {
				showToastView(this, getString(R.string.comment_text_over140),1000);
			}
		}
	}
	private void commentContent(EditText contentEdit, final int infoid) {
		FaceRelativeLayout faceLayout =(FaceRelativeLayout) findViewById(R.id.comment_edit1);//获取评论输入框view
		faceLayout.hideFaceView();//隐藏表情键盘
		
		// Blocks repeat taps while posting; both callbacks make the button clickable again, the
		// success one even after a JSON error.
		commentBtn.setClickable(false);
		showProgressDia();
		AjaxParams params = new AjaxParams();
		// The item id goes as relatedId and the typed text as info.
		params.put("relatedId", "" + infoid);
		params.put("info", contentEdit.getText().toString());
		MyApplication.setLog("评论发表参数========="+params.toString());
		new MFinalHttp<String>().commentPost(this, Constants.AddInfoAppcomment,
				params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("评论发表结果========="+t);
						super.onSuccess(t);
						dismissProgressDia();
						try {
							JSONObject jsonObject = new JSONObject(t);
							String status = jsonObject.get("status").toString();
							if (t == null || t.equals("") || t.equals("null")) {
								
							}else{
								// Status "1" reloads page 1 so the new comment appears and clears
								// the text. clearFocus fires the focus listener, which puts the
								// count label back and disables the button.
								if (status.equals("1")) {
									showToastView(InformationDetailsSecondActivity.this,"评论成功",1000, Gravity.CENTER);
									getNetData(infoId, 1);
									commentEdit.setText("");
									commentEdit.clearFocus();
									Input_KeyBoard_Control.i(InformationDetailsSecondActivity.this).close();//评论成功关闭键盘  
								}
								// Status "10040" shows a rejected-content message and leaves the
								// typed text in place.
								if(status!=null&&status.equals("10040")){
									Toast toast = Toast.makeText(getApplicationContext(), "很遗憾，您所发布的信息包含违规内容，请检查修改。", Toast.LENGTH_SHORT);  
									toast.show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						commentBtn.setClickable(true);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dismissProgressDia();
						Toast.makeText(getApplicationContext(), "评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
						commentBtn.setClickable(true);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 365 is treated as success from the login and comment screens; for request 6
		// the like action is repeated.
		if (requestCode == 6 && resultCode == 365) {
			addORrmLike(this, 6, infoId, likeImage);
		} else if (requestCode == 6 && resultCode == 0) {
			MyApplication.setLog("登陆请求取消");
		}
		// After a comment is posted in CommentActivity, the list is emptied and page 1 fetched
		// again.
		if (requestCode == 1136 && resultCode == 365) {
			commentList.clear();
			adapter.notifyDataSetChanged();
			getNetData(infoId, 1);
		} else if (requestCode == 4 && resultCode == 0) {
			Log.e("", "取消评论");
		}
		// Login started from the floating comment image chains on to CommentActivity, whose result
		// comes back as 1136.
		if (requestCode == 1137 && resultCode == 365) {
			startActivityForResult(
					new Intent(this, CommentActivity.class)
							.putExtra("id", infoId), 1136);
		} else if (requestCode == 4 && resultCode == 0) {
			Log.e("", "取消评论");
		}else if (requestCode == 1138) {
			if (resultCode == 365) {//如果登陆成功就显示编辑
				commentBtn.setBackgroundResource(R.drawable.info_comment_btn_send_bg2);
				commentBtn.setText(getString(R.string.comment_btn_send_text));
				commentBtn.setTextColor(Color.WHITE);
				commentBtn.setEnabled(true);
			}else {
				commentEdit.clearFocus();
			}
		}
		// Runs for every result, closing any progress dialog left open when another screen was
		// started.
		dismissProgressDia();
	}

	@Override protected void onDestroy() {
		NetWorkStateReceiver.unRegisterNetStateObserver(this);
		super.onDestroy();
	}

	@Override public void onConnect(NetType type) {

	}

	@Override public void onDidConnect() {

	}
	private SharedPreferenceUtil sp;
	private int pid;
	/**
	 * Writes the same flags as the title back image, after the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		sp.setIsBack(true);
		sp.setFirstBack(pid+"",true);
		sp.setSecondBack(pid+"",true);
		sp.setSecondAllBack(true);
		sp.setId(infoId+"");
		
	}

	private SharedPreferences settings;
	private RelativeLayout infodetail_left;
	private RelativeLayout infodetail_right;
	private RelativeLayout infodetail_comment;
	private RelativeLayout infodetail_examine;
	/**
	 * Read from preferences in initView; true shows the first guide panel.
	 */
	private boolean isGuide=true;
	
}
