/*
 * Shows one news item by id: the article header (title, source, date, content, up to three related
 * items, topic tags), a paged comment list, a comment send bar, like and share buttons and a
 * first-run guide overlay. initData reads the id and pid extras, creates the HTTP client and calls
 * init, which binds the adapters to views that initView has already found, so initView must run
 * first. getNetData requests page 1, and setInfoContent fills the header and hands the same JSON
 * to the comment, related-news and tag parsers. Later pages come from the "more" footer, which
 * raises the shared page field. Actions that need login start LoginActivity with a request code,
 * and onActivityResult resumes the action when the result code is 365.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
 * 资讯新闻详情第三版
 */
public class InformationDetailsThirdActivity extends BaseActivity implements
		NetChangeObserver, AbOnListViewListener {
	private AbPullListView listView;
	private int infoId;
	private InfoContentView infoContentView;
	private TextView infoTitle, infoSource, infoDate;
	/**
	 * Slots for related items; analyticalRelativeNewsJson fills at most relativeNews.length of
	 * them, in order.
	 */
	private TextView relativeNews[] = new TextView[3];
	private View relativeNewsLayout;
	private RelativeLayout infodetail_left, infodetail_right,
			infodetail_comment, infodetail_examine;
	private Button commentBtn;// 评论发送按钮
	private EditText commentEdit;// 评论编辑框
	private ImageView commentImage, likeImage;
	/**
	 * Comment page last requested; requests start at 1, checkBRlist sets it to 0 while the list is
	 * empty, and getNetData rolls it back after a failed later page.
	 */
	private int page;
	private CommentAdapter adapter;
	private NewsTagDetailsAdapter adapter_tag;
	private List<CommentBean> commentList;
	private List<NewsTagBean> newTagBeans;
	private MFinalHttp<String> finalHttp;
	private InfoBean bean;
	private View v;
	private View newsTag;
	private GridView gridView;
	private TextView noCommentView;
	private TextView mTv_more;
	private View mView;
	/**
	 * Time of the last send tap, used by onClick to drop taps that come less than 1000 ms apart.
	 */
	private long currentTime;
	private String commentBtnContent;// 评条的显示内容
	private SharedPreferenceUtil sp;
	private ImageView share_img;
	private ImageView backImage;
	private SharedPreferences settings;
	private Intent intent;
	/**
	 * Read from preferences file "first_time" under key "infodetail_first"; it stays true until
	 * the guide's comment panel is tapped.
	 */
	private boolean isGuide = true;
	private int pid;
	@Override
	public void initView() {
		listView = (AbPullListView) findViewById(R.id.ListView1);
		listView.setAbOnListViewListener(this);
		// Pull-to-refresh and pull-to-load are both off; further pages load only through the
		// tv_more footer.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.getFooterView().setTextColor(0xff20c7a6);
		infodetail_left = (RelativeLayout) findViewById(R.id.infodetail_left);
		infodetail_right = (RelativeLayout) findViewById(R.id.infodetail_right);
		infodetail_comment = (RelativeLayout) findViewById(R.id.infodetail_comment);
		infodetail_examine = (RelativeLayout) findViewById(R.id.infodetail_examine);
		infodetail_left.setOnClickListener(this);
		infodetail_right.setOnClickListener(this);
		infodetail_comment.setOnClickListener(this);
		infodetail_examine.setOnClickListener(this);
		settings = getSharedPreferences("first_time", 0);
		isGuide = settings.getBoolean("infodetail_first", true);
		// The guide shows its left panel first; onClick then moves left → right → comment, and the
		// comment panel stores the flag as false.
		if (isGuide == true) {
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
		// The article header is inflated once and added as a list header so it scrolls with the
		// comments; init sets the adapter after this.
		v = LayoutInflater.from(this).inflate(R.layout.info_hear_view, null);
		infoContentView = (InfoContentView) v.findViewById(R.id.info_content);
		infoTitle = (TextView) v.findViewById(R.id.info_title);
		infoSource = (TextView) v.findViewById(R.id.info_source);
		infoDate = (TextView) v.findViewById(R.id.info_date);
		noCommentView = (TextView) v.findViewById(R.id.not_data_textview);
		listView.addHeaderView(v);
		newsTag = v.findViewById(R.id.news_tag);
		gridView = (GridView) v.findViewById(R.id.grid_view_newstag);
		gridView.setOnItemClickListener(itemClickListener);
		relativeNews[0] = (TextView) v.findViewById(R.id.relative_news_1);
		relativeNews[1] = (TextView) v.findViewById(R.id.relative_news_2);
		relativeNews[2] = (TextView) v.findViewById(R.id.relative_news_3);
		relativeNewsLayout = v.findViewById(R.id.relative_news_view);
		// The "more" footer stays hidden until analyticalCommentJson sees a page of exactly 10
		// comments.
		mView = LayoutInflater.from(this).inflate(R.layout.more, null);
		mTv_more = (TextView) mView.findViewById(R.id.tv_more);
		mTv_more.setOnClickListener(this);
		listView.addFooterView(mView);
		mTv_more.setVisibility(View.GONE);
		// The view with id share_img serves as the floating comment button; onClick's share_img
		// case opens CommentActivity, while right_more_img is the real share button.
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
		// Send stays disabled until the edit box gains focus while the user is logged in.
		commentBtn.setEnabled(false);
		commentEdit = (EditText) findViewById(R.id.et_sendmessage);
		// With focus and a login, the button becomes a white "send" button; without a login,
		// LoginActivity is started with code 1138, and onActivityResult then enables sending or
		// clears focus. Losing focus turns it back into the count label.
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (MyApplication.isLogined()) {
						commentBtn
								.setBackgroundResource(R.drawable.info_comment_btn_send_bg2);
						commentBtn.setText(getString(R.string.comment_btn_send_text));
						commentBtn.setTextColor(0xFFFFFFFF);
						commentBtn.setEnabled(true);
					} else {
						startActivityForResult(new Intent(
								InformationDetailsThirdActivity.this,
								LoginActivity.class), 1138);
					}
				} else {
					commentBtn
							.setBackgroundResource(R.drawable.info_comment_btn_send_bg1);

					// commentBtnContent is empty until page 1 has loaded, so the button keeps its
					// current text until then.
					if (!TextUtils.isEmpty(commentBtnContent)) {
						commentBtn.setText(commentBtnContent);
					}
					commentBtn.setTextColor(0xff20c7a6);
					commentBtn.setEnabled(false);
				}
			}
		});

		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.text_infodetail));
		// A second tap on the title within 1000 ms scrolls to the top; i starts at 0, so the first
		// tap only records its time.
		findViewById(R.id.title_middle).setOnClickListener(
				new View.OnClickListener() {
					private long i;

					@Override
					public void onClick(View v) {
						if ((System.currentTimeMillis() - i) < 1000) {
							listView.setSelection(0);
						}
						i = System.currentTimeMillis();

					}
				});
	}

	/**
	 * Both adapters keep the list instances created here, so later in-place changes plus
	 * notifyDataSetChanged update the views. The empty list makes checkBRlist set page to 0.
	 */
	private void init() {
		sp = new SharedPreferenceUtil(this);
		commentList = new ArrayList<CommentBean>();
		newTagBeans = new ArrayList<NewsTagBean>();
		adapter = new CommentAdapter(this, commentList);
		adapter_tag = new NewsTagDetailsAdapter(newTagBeans, this);
		listView.setAdapter(adapter);
		Log.e("gridview", "----------798798--------" + gridView);
		gridView.setAdapter(adapter_tag);
		checkBRlist(commentList);
	}

	/**
	 * A tag tap opens the tag's news list with its id and name, then sets result 200 and closes
	 * this screen; without a network connection it only shows a toast.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (NetUtil.isNetworkConnected(InformationDetailsThirdActivity.this)) {
				Intent intent = new Intent(InformationDetailsThirdActivity.this,
						NewAboutTagActivity.class);
				intent.putExtra("id", newTagBeans.get(position).getId());
				intent.putExtra("tagname", newTagBeans.get(position).getName()
						.toString());
				startActivity(intent);
				setResult(200);
				finish();
			} else {
				Toast.makeText(InformationDetailsThirdActivity.this, "当前网络不可用", 0)
						.show();
			}
		}
	};
	/**
	 * 判断数据条数
	 * 
	 * @param commentList
	 */
	private void checkBRlist(List<CommentBean> commentList) {
		// Ends the footer's loading state after each comment update; an empty list puts page back
		// to 0.
		listView.stopLoadMore();
		if (commentList.size() == 0) {
			page = 0;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_to_top_img:// 置顶
			listView.setSelection(0);
			break;
		case R.id.share_img:
			// Logged in means MyApplication.map holds "1" under "login"; code 1136 marks a
			// comment-screen visit and 1137 a login started for commenting.
			String login = MyApplication.map.get("login");
			if (login != null && login.equals("1")) {
				startActivityForResult(new Intent(this, CommentActivity.class)
						.putExtra("id", infoId), 1136);
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class),
						1137);
			}
			break;
		case R.id.infodetail_comment:
			infodetail_comment.setVisibility(View.GONE);
			// Only this last guide step writes the flag, so the guide appears again until a user
			// gets this far.
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putBoolean("infodetail_first", false);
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

			login = MyApplication.map.get("login");
			if (login != null && login.equals("1")) {
				// currentTime is updated on every tap, even ignored ones, so taps at 0, 800 and
				// 1600 ms send once: each later gap is 800 ms.
				if (System.currentTimeMillis() - currentTime > 1000) {
					checkEdittext(commentEdit);
				}
				currentTime = System.currentTimeMillis();
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class),
						1138);
			}
			break;
		case R.id.left_title_back_img:
			// Writes the same back markers, keyed by pid and infoId, as onBackPressed, then
			// closes.
			sp.setIsBack(true);
			sp.setFirstBack("" + pid, true);
			sp.setSecondBack("" + pid, true);
			sp.setId("" + infoId);
			sp.setSecondAllBack(true);
			finish();
			break;
		case R.id.tv_more:
			// Requests the next page; getNetData stores it and rolls it back if the load fails.
			page++;
			getNetData(infoId, page);
			break;
		case R.id.right_more_img_comment:
			login = MyApplication.map.get("login");
			if (login != null && login.equals("1")) {
				// Request code 6 ties a login started from here to a retried like in
				// onActivityResult.
				addORrmLike(InformationDetailsThirdActivity.this, 6, infoId,
						likeImage);
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), 6);
			}
			break;
		case R.id.right_more_img:
			// bean is set only once page 1 has been parsed, so share does nothing before then; the
			// link is Constants.ShareNewsUrl followed by the item id.
			if(bean != null){
				ShareUtil.popupShareWindow(this, bean, Constants.ShareNewsUrl+infoId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检验评论编辑框的合法性
	 * 
	 * @param editText
	 */
	private void checkEdittext(EditText editText) {
		// Length is counted in String chars: 0 shows the empty notice, 1 to 140 submits, over 140
		// shows the limit notice; whitespace-only text counts as non-empty.
		if (editText != null) {
			int con = editText.getText().toString().length();
			if (con == 0) {
				showToastView(this,
						getString(R.string.comment_text_isempty), 1000);
			} else if (con > 0 && con <= 140) {
				commentContent(editText, infoId);
			} else if (con > 140) {
				showToastView(this,
						getString(R.string.comment_text_over140), 1000);
			}
		}
	}

	/**
	 * 提交评论的方法
	 * 
	 * @param contentEdit2
	 */
	private void commentContent(EditText contentEdit2, int infoid) {
		((FaceRelativeLayout) findViewById(R.id.comment_edit1))
				.hideFaceView();
		// The button stays unclickable until one of the callbacks re-enables it, so a second post
		// cannot start while the progress dialog shows.
		commentBtn.setClickable(false);
		showProgressDia();
		AjaxParams params = new AjaxParams();
		// The post carries the item id as relatedId and the raw edit text as info.
		params.put("relatedId", "" + infoid);
		params.put("info", contentEdit2.getText().toString());
		new MFinalHttp<String>().commentPost(InformationDetailsThirdActivity.this,
				Constants.AddInfoAppcomment, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("评论发表结果========="+t);
						super.onSuccess(t);

						dismissProgressDia();
						try {
							// Status "1" reloads page 1, clears the box, drops focus and closes
							// the keyboard; "10040" shows the content-rule notice; any other
							// status shows nothing.
							String status = new JSONObject(t).get("status")
									.toString();
							if (t != null && !t.equals("")
									&& !t.equals("null")) {
								if (status.equals("1")) {
									showToastView(
											InformationDetailsThirdActivity.this,
											"评论成功", 1000, Gravity.CENTER);
									getNetData(infoId, 1);
									commentEdit.setText("");
									commentEdit.clearFocus();
									Input_KeyBoard_Control.i(
											InformationDetailsThirdActivity.this).close();
								}
								if (status != null && status.equals("10040")) {
									Toast toast = Toast.makeText(
											getApplicationContext(),
											"很遗憾，您所发布的信息包含违规内容，请检查修改。",
											Toast.LENGTH_SHORT);
									toast.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after a JSONException too, since the catch block comes before it.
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
	 * 获取资讯新闻
	 * 
	 * @param infoId
	 * @param currentPage
	 */
	private void getNetData(int infoId, final int currentPage) {
		// Store the requested page before the request goes out, so the tv_more handler reads the
		// page that is being loaded.
		page = currentPage;
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("id", "" + infoId);
		params.put("currentPage", "" + currentPage);
		// Every page goes to the same endpoint with id and currentPage; a parse error or failure
		// on page 2 or later sets page back by one, e.g. a failed page 3 leaves page at 2, so the
		// next "more" tap asks for 3 again.
		finalHttp.PostNormal(Constants.InfoAppcomment, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							setInfoContent(t, currentPage);
						} catch (JSONException e) {
							e.printStackTrace();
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
						// Failure also ends the footer's loading state, which checkBRlist would
						// otherwise do.
						listView.stopLoadMore();
					}
				});

	}

	/**
	 * 设置资讯新闻相关文本
	 * 
	 * @param t
	 * @throws JSONException
	 */
	protected void setInfoContent(String t, int currentPage)
			throws JSONException {
		JSONObject object = new JSONObject(t);

		Log.e("资讯详细信息", "------------------资讯详细信息---" + t + "");
		// Only page 1 carries the article; later pages only add comments.
		if (currentPage == 1) {

			String jsonString = object.optString("data");
			// Status "11111" or an isDel of "1" replaces the content area through
			// noDataForFragment and skips the rest.
			if (object.get("status").toString().equals("11111")) {
				noDataForFragment(R.id.content);
			} else {
				bean = Json2Beans.getJson(jsonString, InfoBean.class);
				if (bean.getIsDel().equals("1")) {
					noDataForFragment(R.id.content);
				} else {
					// Any "like" value other than "0" counts as liked and picks the liked icon.
					isLike = !(object.get("like").toString().equals("0"));
					if (isLike) {
						likeImage.setImageResource(R.drawable.infonews_islike);
					} else {
						likeImage
								.setImageResource(R.drawable.infonews_unlike);
					}
					infoTitle.setText(TextUtilForStr.replace(bean
							.getTitle()));
					infoDate.setText(bean.getCreatetime());
					infoSource.setText(TextUtilForStr.replace(bean
							.getSource()));
					infoContentView.setContentValues(object.getJSONArray(
							"contents").toString());

					// The count becomes the button label, e.g. 12 gives "12评"; it is saved in
					// commentBtnContent for restoring on focus loss and stored via sp.
					if (!object.get("counts").toString().equals("0")) {
						commentBtn.setText(object.get("counts") + "评");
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

					// Runs after the header is filled, so a missing comment array throws before
					// the related items and tags are parsed.
					analyticalCommentJson(object, currentPage);

					analyticalRelativeNewsJson(object);
					analyticalNewsTagJson(object);
				}
			}
		} else {
			analyticalCommentJson(object, currentPage);
		}
	}

	/**
	 * 解析评论网络数据
	 * 
	 * @param object
	 * @param currentPage
	 * @throws JSONException
	 */
	private void analyticalCommentJson(JSONObject object, int currentPage)
			throws JSONException {
		// The array key is "conmentList"; a missing key throws JSONException to getNetData.
		List<CommentBean> comments = Json2Beans.getJsonList(object
				.getJSONArray("conmentList").toString(),
				new TypeToken<List<CommentBean>>() {
				});
		// An empty later page shows "no more data" and turns pull-to-load off.
		if (comments.size() == 0 && currentPage != 1) {
			Toast.makeText(this, "没有更多数据", 0).show();
			listView.setPullLoadEnable(false);
		}
		// Only a response of exactly 10 comments shows the footer, so 9 hides it and a full last
		// page still shows it once more.
		if (comments != null && comments.size() == 10) {
			mTv_more.setVisibility(View.VISIBLE);
		} else {
			mTv_more.setVisibility(View.GONE);
		}
		// The argument, not the field page, decides between replacing and appending, so page 1
		// replaces the whole list and later pages append to it.
		if (currentPage == 1) {
			for (CommentBean bean : comments) {

				for (int i = 0; i < commentList.size(); i++) {
					if (commentList.get(i).getId() == bean.getId()
							|| commentList.get(i).getId()
									.equals(bean.getId())) {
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
		// The adapter is notified before checkBRlist reads the list size.
		adapter.notifyDataSetChanged();
		checkBRlist(commentList);
		dismissProgressDia();
	}

	/**
	 * 解析相关新闻网络数据
	 * 
	 * @param object
	 * @throws JSONException
	 */
	private void analyticalRelativeNewsJson(JSONObject object)
			throws JSONException {
		List<InfoBean> infoBeans = Json2Beans.getJsonList(
				object.getJSONArray("relatedList").toString(),
				new TypeToken<List<InfoBean>>() {
				});
		// All three slots are hidden first, then the first min(n, 3) shown, e.g. 2 items show
		// slots 0 and 1 and leave slot 2 hidden.
		if (infoBeans.size() > 0) {
			for (int i = 0; i < relativeNews.length; i++) {
				relativeNews[i].setVisibility(View.GONE);
			}
			relativeNewsLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < infoBeans.size() && i < relativeNews.length; i++) {
				relativeNews[i].setVisibility(View.VISIBLE);
				relativeNews[i].setText(TextUtilForStr.replace(infoBeans.get(i).getTitle()));
				// Copied to a final local so each listener opens its own item in the
				// second-version detail screen.
				final int id = infoBeans.get(i).getId();
				relativeNews[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InformationDetailsThirdActivity.this,
								InformationDetailsSecondActivity.class);
						intent.putExtra("id", id);

						startActivity(intent);
					}
				});
			}
		} else {
			// No related items hides the whole related section.
			relativeNewsLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 解析新闻话题json
	 * 
	 * @param object
	 * @throws JSONException
	 */
	private void analyticalNewsTagJson(JSONObject object) throws JSONException {
		// Cleared before parsing so reloading page 1 does not duplicate tags; tags are read from
		// data.zSports.
		newTagBeans.clear();
		List<NewsTagBean> newsTagBean = Json2Beans.getJsonList(object.getJSONObject("data")
				.getJSONArray("zSports").toString(), new TypeToken<List<NewsTagBean>>() {
		});
		if (newsTagBean != null && newsTagBean.size() != 0) {
			newTagBeans.addAll(newsTagBean);
			// The tag section is made visible only when at least one tag arrives.
			newsTag.setVisibility(View.VISIBLE);

		}
		adapter_tag.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		// Removes the observer that initData registered.
		NetWorkStateReceiver.unRegisterNetStateObserver(this);
		super.onDestroy();
	}

	@Override
	public void onConnect(NetType type) {

	}

	@Override
	public void onDidConnect() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		// Result 365 after the like login retries the like; 0 only logs the cancel.
		if (requestCode == 6 && resultCode == 365) {
			addORrmLike(InformationDetailsThirdActivity.this, 6, infoId, likeImage);
		} else if (requestCode == 6 && resultCode == 0) {
			MyApplication.setLog("登陆请求取消");
		}
		if (requestCode == 1136 && resultCode == 365) {
			
			// After a comment is posted elsewhere, the list is emptied and page 1 reloaded.
			commentList.clear();
			adapter.notifyDataSetChanged();
			getNetData(infoId, 1);
		} else if (requestCode == 4 && resultCode == 0) {
			Log.e("", "取消评论");
		}

		
		if (requestCode == 1137 && resultCode == 365) {
			// Login for commenting succeeded, so the comment screen opens under code 1136 and its
			// result reloads the list.
			startActivityForResult(new Intent(this, CommentActivity.class)
					.putExtra("id", infoId), 1136);
		} else if (requestCode == 4 && resultCode == 0) {
			Log.e("", "取消评论");
		}

		else if (requestCode == 1138) {
			// Login from the edit box enables the send button; any other result clears focus,
			// which turns it back into the count label.
			if (resultCode == 365) {
				commentBtn
						.setBackgroundResource(R.drawable.info_comment_btn_send_bg2);
				commentBtn.setText(getString(R.string.comment_btn_send_text));
				commentBtn.setTextColor(0xFFFFFFFF);
				commentBtn.setEnabled(true);
			} else {
				commentEdit.clearFocus();
			}
		}

		// Runs for every request code, closing any progress dialog left from the earlier flow.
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
		// -20 is the "no id" default; finish() does not return, so the client and init are still
		// set up.
		infoId = intent.getIntExtra("id", -20);
		pid = intent.getIntExtra("pid", -20);
		MyApplication.setLog("-----传递过来的id--->>"+infoId);
		if (infoId == -20) {
			finish();
		}
		// finalHttp must exist before getNetData posts through it.
		finalHttp = new MFinalHttp<String>();
		init();
	}

	@Override
	public void getNetData() {
		showProgressDia();// show progressbar
		getNetData(infoId, 1);
	}

	@Override
	public void onRefresh() {
		// Resets to page 1, whose response replaces the comment list.
		page = 1;
		getNetData(infoId, page);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The parent handles the back press first, then the same back markers as the title back
		// image are written.
		sp.setIsBack(true);
		sp.setFirstBack("" + pid, true);
		sp.setSecondBack("" + pid, true);
		sp.setSecondAllBack(true);
		sp.setId("" + infoId);
	}

}
