/*
 * Shows one news item: its title, source, date and content in a list header, up to three related
 * stories, topic tags, and a paged comment list below. initData reads the item id, and
 * getNetData() loads page 1. setInfoContent then fills the header, like state and comment count,
 * and hands the same JSON to the comment, related-news and tag parsers. The "more" footer asks for
 * later pages, which only append comments. Logged-out actions go to LoginActivity under distinct
 * request codes that onActivityResult uses to resume them. initView must run before initData
 * because init() binds adapters to views found there.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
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
import com.weldano.android.brandranking.util.LogUtilFengLuo;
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
 * 资讯详情界面
 */
public class InformationDetailsActivity extends BaseActivity implements
		NetChangeObserver, AbOnListViewListener {

	/**
	 * First-run guide overlays, shown as a chain in onClick: left, then right, then comment, which
	 * also records that the guide was seen.
	 */
	private RelativeLayout infodetail_left, infodetail_right,
			infodetail_comment, infodetail_examine;
	private SharedPreferences settings; // 判断是否第一次引导
	private boolean isGuide = true;

	/**
	 * Hosts the inflated header view, the comment rows and the "more" footer; pull refresh and
	 * pull load are both turned off, so paging goes through the footer.
	 */
	private AbPullListView listView;
	private InfoBean bean;
	private List<CommentBean> commentList;
	private List<NewsTagBean> newTagBeans;
	private CommentAdapter adapter;
	private NewsTagDetailsAdapter adapter_tag;
	private InfoContentView infoContentView; // 自定义View
	/**
	 * Three fixed slots, so at most three related stories are shown whatever the server returns.
	 */
	private TextView[] relativeNews = new TextView[3]; // 相关新闻的跳转

	private TextView infoTitle, infoSource, infoDate, noCommentView,mTv_more;
	private Button commentBtn;
	private ImageView commentImage, backImage, share_img, likeImage;
	/**
	 * page is the last requested comment page; it is rolled back when a later page fails. pid
	 * comes from the intent and is only written back to SharedPreferenceUtil on leaving.
	 */
	private int infoId, page,pid; // id:资讯id
	private View newsTag;
	private NoScrollGridView gridView;
	private View relativeNewsLayout;

	private EditText commentEdit;
	private Intent intent;
	/**
	 * Button label such as "12评" from the last page-1 load; restored when the edit box loses focus
	 * so the button again shows the count instead of "send".
	 */
	private String commentBtnContent;
	
	/**
	 * Time of the last send-button tap, used to ignore taps closer than 1000 ms to the previous
	 * one.
	 */
	private long currentTime; //发表评论一次点击间隔时间
	private SharedPreferenceUtil sp;
	private MFinalHttp<String> finalHttp;
	private View v,mView; // 把上面那些控件定义在自定义View中

	
	@Override
	public void initView() {
		listView = (AbPullListView) findViewById(R.id.ListView1);
		listView.setAbOnListViewListener(this);// 设置事件监听者
		listView.setPullRefreshEnable(false); // 不可下拉刷新
		listView.setPullLoadEnable(false); // 不可以加载更多
		listView.getFooterView().setTextColor(0xff20c7a6);

		infodetail_left = (RelativeLayout) findViewById(R.id.infodetail_left);
		infodetail_right = (RelativeLayout) findViewById(R.id.infodetail_right);
		infodetail_comment = (RelativeLayout) findViewById(R.id.infodetail_comment);
		infodetail_examine = (RelativeLayout) findViewById(R.id.infodetail_examine);

		infodetail_left.setOnClickListener(this);
		infodetail_right.setOnClickListener(this);
		infodetail_comment.setOnClickListener(this);
		infodetail_examine.setOnClickListener(this);
		settings = getSharedPreferences("first_time", Context.MODE_PRIVATE);

		// The flag defaults to true, so a fresh install sees the first guide overlay until the
		// chain in onClick writes false.
		isGuide = settings.getBoolean("infodetail_first", true);
		if (isGuide) {
			infodetail_left.setVisibility(View.VISIBLE);
			infodetail_right.setVisibility(View.GONE);
			infodetail_comment.setVisibility(View.GONE);
			infodetail_examine.setVisibility(View.GONE);
		} else {
			infodetail_left.setVisibility(View.GONE);
			infodetail_right.setVisibility(View.GONE);
			infodetail_comment.setVisibility(View.GONE);
			infodetail_examine.setVisibility(View.GONE);
		}

		// Everything above the comments lives in this header view, so it scrolls with the list.
		v = LayoutInflater.from(this).inflate(R.layout.info_hear_view, null);
		infoContentView = (InfoContentView) v.findViewById(R.id.info_content); // 自定义View
		infoTitle = (TextView) v.findViewById(R.id.info_title);
		infoSource = (TextView) v.findViewById(R.id.info_source);
		infoDate = (TextView) v.findViewById(R.id.info_date);
		noCommentView = (TextView) v.findViewById(R.id.not_data_textview);
		listView.addHeaderView(v); // 将自定义View添加到ListView头部

		newsTag = v.findViewById(R.id.news_tag);
		gridView = (NoScrollGridView) v.findViewById(R.id.grid_view_newstag);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tag screens need the network, so the tap only shows a toast when offline.
				if(NetUtil.isNetworkConnected(InformationDetailsActivity.this)){
					Intent intent = new Intent(InformationDetailsActivity.this,
							NewAboutTagActivity.class);
					intent.putExtra("id", newTagBeans.get(position).getId());
					intent.putExtra("tagname", newTagBeans.get(position).getName().toString());
					startActivity(intent);
				}else{
					Toast.makeText(InformationDetailsActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});

		relativeNews[0] = (TextView) v.findViewById(R.id.relative_news_1);
		relativeNews[1] = (TextView) v.findViewById(R.id.relative_news_2);
		relativeNews[2] = (TextView) v.findViewById(R.id.relative_news_3);
		relativeNewsLayout = v.findViewById(R.id.relative_news_view);
		
		mView = LayoutInflater.from(this).inflate(R.layout.more, null);
		mTv_more=(TextView)mView.findViewById(R.id.tv_more);
		mTv_more.setOnClickListener(this);
		listView.addFooterView(mView); // 给ListView添加尾部显示View
		mTv_more.setVisibility(View.GONE);// 默认隐藏

		// Despite the share_img id, this view is the floating comment button; the share_img case
		// in onClick opens the comment screen.
		commentImage = (ImageView) findViewById(R.id.share_img);
		commentImage.setImageResource(R.drawable.newsinfo_suspend_commit);
		commentImage.setOnClickListener(this);
		findViewById(R.id.move_to_top_img).setOnClickListener(this);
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
		// The send button starts disabled and shows the comment count; it becomes a live "send"
		// button only while the edit box has focus and the user is logged in.
		commentBtn.setEnabled(false);

		commentEdit = (EditText) findViewById(R.id.et_sendmessage);
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					if (MyApplication.isLogined()) {
						commentBtn
								.setBackgroundResource(R.drawable.info_comment_btn_send_bg2);
						commentBtn.setText(getString(R.string.comment_btn_send_text));
						commentBtn.setTextColor(Color.WHITE);
						commentBtn.setEnabled(true);
					} else {
						// Focusing the box while logged out opens login with code 1138;
						// onActivityResult then enables the button or clears focus, which runs the
						// lost-focus branch below.
						startActivityForResult(new Intent(
								InformationDetailsActivity.this,
								LoginActivity.class), 1138);
					}
				} else {
					// 此处为失去焦点时的处理内容
					commentBtn
							.setBackgroundResource(R.drawable.info_comment_btn_send_bg1);
					if (!TextUtils.isEmpty(commentBtnContent)) {
						commentBtn.setText(commentBtnContent);
					}
					commentBtn.setTextColor(0xff20c7a6);
					commentBtn.setEnabled(false);
				}
			}
		});

		TextView title_middle = (TextView) findViewById(R.id.title_middle);
		title_middle.setText(getResources().getString(R.string.text_infodetail));	
		// 双击标题回到列表顶部
		findViewById(R.id.title_middle).setOnClickListener(new View.OnClickListener() {
			 long lastClickTime; 

			@Override
			public void onClick(View v) {
				// Two taps on the title within 1000 ms jump to the top; each tap restarts the
				// window.
				if(System.currentTimeMillis() - lastClickTime  < 1000){
					listView.setSelection(0);}
				lastClickTime = System.currentTimeMillis();   
			}
		});		
		
	}


	@Override
	protected void onDestroy() {
		// Pairs with registerNetStateObserver in initData so the receiver stops holding this
		// activity.
		NetWorkStateReceiver.unRegisterNetStateObserver(this);
		super.onDestroy();
	}

	@Override
	public void onConnect(NetType type) {

	}

	@Override
	public void onDidConnect() {

	}

	/**
	 * 从登录或评论界面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 6 is the like button's login; result 365 is treated as a successful login, so the
		// like the user asked for is applied.
		if (requestCode == 6
				&& resultCode == 365) {
			addORrmLike(this, 6, infoId,likeImage);
		} else if (requestCode == 6
				&& resultCode == 0) {
			MyApplication.setLog("登陆请求取消");
		}

		// 从登陆界面到评论界面，评论完成返回信息更新界面
		if (requestCode == 1136
				&& resultCode == 365) {
			commentList.clear();
			adapter.notifyDataSetChanged();
			getNetData(infoId, 1);
		} else if (requestCode == 4 && resultCode == 0) {
			Log.e("", "取消评论");
		}

		// 发布评论时，登陆 is ok
		if (requestCode == 1137
				&& resultCode == 365) {
			startActivityForResult(
					new Intent(this, CommentActivity.class).putExtra(
							"id", infoId),
					1136);
		} else if (requestCode == 4 && resultCode == 0) {
			Log.e("", "取消评论");
		} else if (requestCode == 1138) {
			if (resultCode == 365) {
				commentBtn.setBackgroundResource(R.drawable.info_comment_btn_send_bg2);
				commentBtn.setText(getString(R.string.comment_btn_send_text));
				commentBtn.setTextColor(Color.WHITE);
				commentBtn.setEnabled(true);
			} else {
				commentEdit.clearFocus();
			}

		}
		// Runs for every result so a dialog left open before leaving for another screen is closed.
		dismissProgressDia();

	}


	@Override
	public Object getContentResView() {
		
		return R.layout.activity_informationdetails2;
	}


	@Override
	public void initData() {
		NetWorkStateReceiver.registerNetStateObserver(this);
		intent = getIntent();
		// -20 marks a missing id; finish() does not return early, so init() below still runs
		// before the activity closes.
		infoId = intent.getIntExtra("id", -20); // 未传递id时关闭界面
		pid=intent.getIntExtra("pid", -20);
		MyApplication.setLog("-----传递过来的id--->>" + infoId);
		if (infoId == -20) {
			finish();
		}
		finalHttp = new MFinalHttp<String>();
		init();
		
	}


	@Override
	public void getNetData() {
		// The no-argument form is the first load and always asks for page 1.
		showProgressDia();// 显示进度
		getNetData(infoId, 1);
	}


	/**
	 * 初始化 控件设置适配器
	 */
	private void init() {
		sp=new SharedPreferenceUtil(this);
		commentList = new ArrayList<CommentBean>();
		newTagBeans = new ArrayList<NewsTagBean>();
		adapter = new CommentAdapter(this, commentList);
		adapter_tag = new NewsTagDetailsAdapter(newTagBeans, this);
		listView.setAdapter(adapter);
		// gridView and listView come from initView, so this must run after it.
		Log.e("gridview", "----------798798--------" + gridView);
		gridView.setAdapter(adapter_tag);

		// On an empty list this sets page to 0 and stops the footer's load state.
		checkBRlist(commentList); // 检查评论列表

	}

	/**
	 * 检查列表数据，并作对应处理
	 * 
	 * @param list
	 *            接收评论列表
	 */
	private void checkBRlist(List<CommentBean> list) {
		// Called after every comment parse as well as at start.
		listView.stopLoadMore();
		// An empty list resets page to 0; the next footer tap then increments it to 1.
		if (list.size() == 0) {
			page = 0;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_to_top_img:
			listView.setSelection(0);	
			break;
		case R.id.share_img:
			// Logged in means the "login" entry is exactly "1"; a missing entry counts as logged
			// out.
			String login=MyApplication.map.get("login");
			if (login!=null && login.equals("1")) {
				startActivityForResult(
						new Intent(this, CommentActivity.class).putExtra(
								"id", infoId),
						1136);
			}else {
					startActivityForResult(
							new Intent(this, LoginActivity.class),
							1137);
			}
			break;
		case R.id.infodetail_comment:
			infodetail_comment.setVisibility(View.GONE);
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putBoolean("infodetail_first", false);
			// commit() writes synchronously, so the guide stays hidden on the next launch even if
			// the app is killed right after.
			localEditor.commit();

			break;
		case R.id.infodetail_examine:
			infodetail_examine.setVisibility(View.GONE);
			break;
		case R.id.infodetail_right:
			infodetail_right.setVisibility(View.GONE);
			infodetail_comment.setVisibility(View.VISIBLE);
			break;
		case R.id.infodetail_left:
			infodetail_left.setVisibility(View.GONE);
			infodetail_right.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_send:
			String login2=MyApplication.map.get("login");
			if (login2!=null && login2.equals("1")) {
				// currentTime is updated even on ignored taps, so steady tapping stays blocked:
				// taps at 0, 800 and 1500 ms send only the first, since 1500 − 800 is under 1000.
				if(System.currentTimeMillis()-currentTime>1000){
					checkEdittext(commentEdit);
				}
				currentTime=System.currentTimeMillis();

			}else {
				startActivityForResult(new Intent(this,
						LoginActivity.class),
						1138);
			}
			break;
		case R.id.left_title_back_img:
			// Same flags as onBackPressed, keyed by pid and infoId as strings, so the screen that
			// opened this one can tell a return happened.
			sp.setIsBack(true);
			sp.setFirstBack(""+pid, true);
			sp.setSecondBack(""+pid, true);
			sp.setId(""+infoId);
			sp.setSecondAllBack(true);
			finish();
			break;
		case R.id.tv_more:
			// Footer tap: page 2 follows page 1, and so on; getNetData rolls page back if the
			// request fails.
			page++;
			getNetData(infoId, page);
			break;
		case R.id.right_more_img_comment:
			String login3=MyApplication.map.get("login");
		    if(login3!=null && login3.equals("1")){
		    	addORrmLike(this, 6, infoId,likeImage);
		    }else{
		    	startActivityForResult(new Intent(this,
						LoginActivity.class),
						6);
		    }
		    break;
		case R.id.right_more_img:
			// bean is set only after a successful page-1 load, so sharing does nothing before
			// then.
			if(bean!=null){
				ShareUtil.popupShareWindow(this, bean,Constants.ShareNewsUrl + infoId);
		    }
			break;
		default:
			break;
		}

	}

	/**
	 * 检测评论内容
	 * 
	 * @param editText
	 */
	private void checkEdittext(EditText editText) {
		if (editText != null) {
			// Length counts UTF-16 units: 0 shows an empty warning, 1 to 140 posts, 141 or more
			// shows an over-length warning.
			int con = editText.getText().toString().length();
			if (con == 0) {
				showToastView(this,
						getString(R.string.comment_text_isempty),
						1000);
			} else if (con > 0 && con <= 140) {
				commentContent(editText, infoId);
			} else if (con > 140) {
				showToastView(this,
						getString(R.string.comment_text_over140),
						1000);
			}
		}

	}

	/**
	 * 将评论内容发表出去
	 * 
	 * @param contentEdit2
	 *            输入内容控件
	 * @param infoid
	 *            资讯 id
	 */
	private void commentContent(EditText contentEdit2, int infoid) {
		FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.comment_edit1);
		// Hides the emoji panel before posting.
		faceRelativeLayout.hideFaceView();
		// Prevents a second post while this one is in flight; both callbacks make the button
		// clickable again.
		commentBtn.setClickable(false);
		showProgressDia();
		AjaxParams params = new AjaxParams();

		// The server takes the news id as relatedId and the raw text as info.
		params.put("relatedId", "" + infoid);
		params.put("info", contentEdit2.getText().toString());
		new MFinalHttp<String>().commentPost(this,
				Constants.AddInfoAppcomment, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("评论发表结果=========" + t);
						super.onSuccess(t);
						dismissProgressDia();
						try {
							// status "1" is success and "10040" means the text was rejected for
							// its content; any other value only re-enables the button.
							String status = new JSONObject(t).get("status")
									.toString();
							if (t != null && !t.equals("") && !t.equals("null")) {
								if (status.equals("1")) {
									showToastView(
											InformationDetailsActivity.this,
											"评论成功", 1000,
											Gravity.CENTER);
									// Reloading page 1 replaces the whole list, so the new comment
									// and updated count appear without merging.
									getNetData(infoId, 1);
									commentEdit.setText("");
									commentEdit.clearFocus();
									Input_KeyBoard_Control.i(
											InformationDetailsActivity.this)
											.close();
								}
								if (status != null && status.equals("10040")) {
									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													"很遗憾，您所发布的信息包含违规内容，请检查修改。",
													Toast.LENGTH_SHORT);
									toast.show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after the catch too, so malformed JSON still leaves the button
						// usable.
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

	/**
	 * 获取网络数据
	 * 
	 * @param infoId
	 *            资讯id
	 * @param currentPage
	 *            第？页数据
	 */
	private void getNetData(int infoId, final int currentPage) {
		// Set before the request, so page already holds the new value while it is in flight.
		page = currentPage;
		showProgressDia();// 显示进度
		AjaxParams params = new AjaxParams();
		params.put("id", "" + infoId);
		params.put("currentPage", "" + currentPage);
		finalHttp.PostNormal(Constants.InfoAppcomment, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							setInfoContent(t, currentPage);
						} catch (JSONException e) {
							e.printStackTrace();
							// After a parse failure on page 3, page goes back to 2 and the next
							// footer tap asks for 3 again; page 1 has nothing to roll back to.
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
						// Clears the list's loading state that the success path clears through
						// checkBRlist.
						listView.stopLoadMore();
					}

				});

	}

	/**
	 * 解析 获取信息资讯详细内容
	 * 
	 * @param t
	 * @param currentPage
	 * @throws JSONException
	 */
	protected void setInfoContent(String t, int currentPage)
			throws JSONException {
		JSONObject object = new JSONObject(t);
		Log.e("资讯详细信息", "------------------资讯详细信息---" + t);
		// Only page 1 carries the article, like state, count, related stories and tags; later
		// pages reuse the same endpoint just for comments.
		if (currentPage == 1) {
			String jsonString = object.optString("data"); // 获取主要内容
			String status = object.get("status").toString();
			// status "11111" or isDel "1" replaces R.id.content with the no-data view, and nothing
			// else is parsed.
			if (status.equals("11111")) {
				noDataForFragment(R.id.content);
			} else {
				bean = Json2Beans.getJson(jsonString, InfoBean.class);
				String IsDel=bean.getIsDel();
				if(IsDel.equals("1")){
					noDataForFragment(R.id.content);//数据被删除
				}else{

					// Any "like" value other than "0" counts as liked and picks the icon.
					isLike = !object.get("like").toString().equals("0");
					if (isLike) {
						likeImage.setImageResource(R.drawable.infonews_islike);
					} else {
						likeImage.setImageResource(R.drawable.infonews_unlike);
					}
					infoTitle.setText(TextUtilForStr.replace(bean.getTitle())); // 设置详细的资讯标题
					infoDate.setText(bean.getCreatetime()); // 设置详细的资讯发布时间
					infoSource.setText(TextUtilForStr.replace(bean.getSource())); // 设置详细的资讯来源
					infoContentView.setContentValues(object.getJSONArray(
							"contents").toString());
					// A count of "12" gives the label "12评", hides the no-comment text and stores
					// "12" through sp; "0" shows the no-comment text instead.
					if (!object.get("counts").toString().equals("0")) {
						commentBtn
								.setText(object.get("counts") + "评");
						commentBtnContent = object.get("counts") + "评";
						noCommentView.setVisibility(View.GONE);
						sp.setCommentNum(object.get("counts").toString());
					} else {
						commentBtn.setText("0评");
						commentBtnContent = "0评";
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
			// Later pages skip the header entirely and only add comments.
			analyticalCommentJson(object, currentPage);
		}

	}

	/**
	 * 解析评论数据信息
	 * 
	 * @param object
	 * @param currentPage
	 * @throws JSONException
	 */
	private void analyticalCommentJson(JSONObject object, int currentPage)
			throws JSONException {
		// The array key is spelled conmentList in the JSON, and lookup needs that exact spelling.
		List<CommentBean> comments = Json2Beans.getJsonList(
				object.getJSONArray("conmentList").toString(),
				new TypeToken<List<CommentBean>>() {
				});

		// An empty later page means the previous page was the last, such as page 3 after exactly
		// 20 comments.
		if (comments.size() == 0 && currentPage != 1) {
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			listView.setPullLoadEnable(false);
		}
		
         // Pages hold 10 comments, so exactly 10 shows the footer; with exactly 20 comments page 2
         // still shows it and the next tap gets the empty-page toast above.
         if(comments!=null && comments.size()==10){
        	 mTv_more.setVisibility(View.VISIBLE);
         }else{
        	 mTv_more.setVisibility(View.GONE);
         }
         
		// This reads the requested page, not the field page, so a late reply for a later page is
		// appended even after another request has changed page.
		if (currentPage == 1) {
			// Any id match is removed first, but the list is cleared right after, so page 1 always
			// replaces the old list with the server's.
			for (CommentBean bean : comments) {
				for (int i = 0; i < commentList.size(); i++) {
					if (commentList.get(i).getId() == bean.getId()||commentList.get(i).getId().equals(bean.getId())) {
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

		// The adapter holds commentList itself, so changes only show after this notify.
		adapter.notifyDataSetChanged();

		// Runs after the list is updated, so the empty check sees the result of this page.
		checkBRlist(commentList); // 检查评论列表
		dismissProgressDia();

	}

	/**
	 * 解析相关新闻json信息
	 * 
	 * @param object
	 *            json数据
	 * @throws JSONException
	 */
	private void analyticalRelativeNewsJson(JSONObject object)
			throws JSONException {
		List<InfoBean> infoBeans = Json2Beans.getJsonList(
				object.getJSONArray("relatedList").toString(),
				new TypeToken<List<InfoBean>>() {
				});
		if (infoBeans.size() > 0) {
			int i;
			// All three slots are hidden first, so a shorter list from a reload does not leave
			// stale titles.
			for (i = 0; i < relativeNews.length; i++) {
				relativeNews[i].setVisibility(View.GONE);
			}
			relativeNewsLayout.setVisibility(View.VISIBLE);
			// Fills at most three slots: two related stories show slots 0 and 1 and leave slot 2
			// hidden.
			for (i = 0; i < infoBeans.size() && i < relativeNews.length; i++) {
				relativeNews[i].setVisibility(View.VISIBLE);
				relativeNews[i].setText(TextUtilForStr.replace(infoBeans.get(i).getTitle()));
				// Copied into a final local so each click listener opens its own story rather than
				// the last one in the loop.
				final int id = infoBeans.get(i).getId();
				relativeNews[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								InformationDetailsActivity.this,
								InformationDetailsSecondActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
					}
				});
			}
		} else {
			relativeNewsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 解析 热门标签 数据
	 * 
	 * @param object
	 * @throws JSONException
	 */
	private void analyticalNewsTagJson(JSONObject object) throws JSONException {
		// Cleared before parsing so a reload does not duplicate tags.
		newTagBeans.clear();
		// Tags are read from data.zSports, nested inside the data object rather than at the top
		// level.
		List<NewsTagBean> newsTagBean = Json2Beans.getJsonList(
				object.getJSONObject("data").getJSONArray("zSports")
						.toString(),
				new TypeToken<List<NewsTagBean>>() {
				});
		if (newsTagBean != null && newsTagBean.size() != 0) {
			newTagBeans.addAll(newsTagBean);
			LogUtilFengLuo.e("---newTagBeans--", "---newTagBeans---"+newTagBeans.toString());
			LogUtilFengLuo.e("---newTagBeans--", "---newTagBeans---"+newTagBeans.size());
			// This method only makes the tag section visible; an empty list keeps its earlier
			// visibility.
			newsTag.setVisibility(View.VISIBLE);
		}
		adapter_tag.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh() {
		// Resets to page 1, which replaces the comment list and reloads the header.
		page=1;
		getNetData(infoId, page);

	}

	@Override
	public void onLoadMore() {

	}
	 @Override
	 public void onBackPressed() {  
		 	super.onBackPressed();
		 	sp.setIsBack(true);
			sp.setFirstBack(""+pid, true);
			sp.setSecondBack(""+pid, true);
			sp.setSecondAllBack(true);
			sp.setId(""+infoId);
	 }


}
