/*
 * Shows one news item with its paged comments in a pull list; the item's title, source, date, body
 * and comment count sit in a header view above the comment rows. getNetData posts the item id and
 * page number, setInfoContent fills the header and like icon from a page-1 response, and
 * analyticalCommentJson replaces or extends commentList, which the adapter shares. Commenting and
 * liking need the login flag in MyApplication.map, otherwise they detour through LoginActivity and
 * resume in onActivityResult. A popup shares the item's link to a WeChat chat or timeline. The
 * views from initView and finalHttp from initData must exist before any request runs.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.CommentAdapter;
import com.weldano.android.brandranking.bean.CommentBean;
import com.weldano.android.brandranking.bean.InfoBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.InfoContentView;
import com.weldano.android.brandranking.view.SharePopupWindow;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.vo.NetType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailsActivity2 extends BaseActivity implements
		NetChangeObserver, AbOnListViewListener {
	private AbPullListView listView;
	private TextView infoTitle, infoSource, infoDate;
	private EditText share_name;
	private View v;
	private InfoContentView infoContentView;
	private ImageView share_img, likeImage, backImage, commentImage;
	/**
	 * Item id from the launching intent, where -20 means none was passed; it is used in the
	 * comment request, the comment screen extra, the like call and the share link.
	 */
	private int infoId;
	private String description, heardimage;
	private String id;
	private SharedPreferences settings;
	/**
	 * Read from the "first_time" preferences; it turns false once the bottom guide panel has been
	 * tapped, and then the left and right guide panels are hidden at startup.
	 */
	private boolean isGuide = true;
	private RelativeLayout infodetail_bottom;
	private RelativeLayout infodetail_left, infodetail_right;
	private TextView noCommentView;
	private ImageView close;
	private MFinalHttp<String> finalHttp;
	private List<CommentBean> commentList;
	private CommentAdapter adapter1;
	/**
	 * Last requested comment page: onLoadMore increments it before requesting, onFailure rolls it
	 * back to currentPage - 1, and checkBRlist sets it to 0 when the list is empty, so the next
	 * load-more asks for page 1.
	 */
	private int page;
	private Intent intent;
	private SharePopupWindow sharePopupWindow;
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Item parsed from the last page-1 response; it is null until one arrives, and
	 * sendShareMessage returns early while it is null.
	 */
	private InfoBean bean;

	@Override
	public void initView() {
		// The api handle is registered once here and later used by sendShareMessage to send
		// requests.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		listView = (AbPullListView) findViewById(R.id.ListView1);

		findViewById(R.id.move_to_top_img).setOnClickListener(this);

		commentImage = (ImageView) findViewById(R.id.share_img);
		commentImage.setImageResource(R.drawable.newsinfo_suspend_commit);
		commentImage.setOnClickListener(this);

		infodetail_left = (RelativeLayout) findViewById(R.id.infodetail_left);
		infodetail_right = (RelativeLayout) findViewById(R.id.infodetail_right);
		infodetail_bottom = (RelativeLayout) findViewById(R.id.infodetail_bottom);

		// The header is inflated without a parent and added before init() sets the adapter; on
		// older Android versions a ListView accepts header views only before its adapter is set.
		v = LayoutInflater.from(this).inflate(R.layout.info_hear_view, null);
		infoContentView = (InfoContentView) v.findViewById(R.id.info_content);
		infoTitle = (TextView) v.findViewById(R.id.info_title);
		infoSource = (TextView) v.findViewById(R.id.info_source);
		infoDate = (TextView) v.findViewById(R.id.info_date);

		noCommentView = (TextView) v.findViewById(R.id.not_data_textview);

		listView.addHeaderView(v);
		
		likeImage = (ImageView) findViewById(R.id.right_more_img_comment);
		likeImage.setVisibility(View.VISIBLE);
		likeImage.setImageResource(R.drawable.infonews_unlike);
		
		share_img = (ImageView) findViewById(R.id.right_more_img);
		share_img.setVisibility(View.VISIBLE);
		share_img.setImageResource(R.drawable.newsinfo_share);
		share_img.setOnClickListener(this);
		likeImage.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.left_title_back_img);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.text_infodetail));
		listView.setAbOnListViewListener(this);
		// Pull-to-refresh is off, so only load-more at the list bottom calls back into this class,
		// through onLoadMore.
		listView.setPullRefreshEnable(false);
		infodetail_left.setOnClickListener(this);
		infodetail_right.setOnClickListener(this);
		infodetail_bottom.setOnClickListener(this);
		settings = getSharedPreferences("first_time", 0);
		isGuide = settings.getBoolean("infodetail_first", true);
		// The guide panels start with the layout's visibility; only the left and right panels are
		// hidden here, and the bottom panel is shown later by tapping the right one.
		if (!isGuide) {
			infodetail_left.setVisibility(View.GONE);
			infodetail_right.setVisibility(View.GONE);
		}
		// 双击标题回到顶部
		findViewById(R.id.title_middle).setOnClickListener(
				new View.OnClickListener() {
					long lastClickTime;

					@Override
					public void onClick(View v) {
						// Two taps less than 1000 ms apart scroll to the top, for example taps at
						// t and t+400 ms; lastClickTime starts at 0, so a first tap never scrolls.
						if (System.currentTimeMillis() - lastClickTime < 1000) {
							listView.setSelection(0);
						}
						lastClickTime = System.currentTimeMillis();
					}
				});
		getResources();
	}

	private void init() {
		commentList = new ArrayList<CommentBean>();
		adapter1 = new CommentAdapter(this, commentList);
		listView.setAdapter(adapter1);
		// The list is still empty here, so this call stops the load-more state and sets page to 0.
		checkBRlist(commentList);
	}

	/**
	 * Called after every list update: it ends the load-more spinner and, on an empty list, resets
	 * page so that load-more starts again from page 1.
	 */
	private void checkBRlist(List list) {
		listView.stopLoadMore();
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
			MyApplication.getInstance();
			// Only the string "1" counts as logged in; a null or any other value sends the user to
			// LoginActivity.
			String login = (MyApplication.map.get("login"));
			if (login != null && login.equals("1")) {
				// Request codes 1136 (comment) and 1137 (login before commenting) are matched in
				// onActivityResult.
				startActivityForResult(
						new Intent(InformationDetailsActivity2.this,
								CommentActivity.class).putExtra("id", infoId),
						1136);
			} else {
				startActivityForResult(new Intent(
						InformationDetailsActivity2.this, LoginActivity.class),
						1137);
			}
			break;
		case R.id.infodetail_bottom:
			// The guide advances left, then right, then bottom; only the bottom tap writes
			// "infodetail_first" as false, so leaving before that shows the guide again next time.
			infodetail_bottom.setVisibility(View.GONE);
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putBoolean("infodetail_first", false);
			localEditor.commit();
			break;
		case R.id.infodetail_right:
			infodetail_right.setVisibility(View.GONE);
			infodetail_bottom.setVisibility(View.VISIBLE);

			break;
		case R.id.infodetail_left:
			infodetail_left.setVisibility(View.GONE);
			infodetail_right.setVisibility(View.VISIBLE);
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		// 添加和取消喜欢
		case R.id.right_more_img_comment:

			MyApplication.getInstance();
			String login1 = (MyApplication.map.get("login"));
			if (login1 != null && login1.equals("1")) {
				// Request code 6 is passed here and also used for the login detour, whose result
				// retries this same call.
				addORrmLike(this, 6, infoId, likeImage);
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class),
						6);
			}
			break;
		case R.id.right_more_img:

			// The order of the entries matters: position 0 maps to a chat share and position 1 to
			// a timeline share in itemClick.
			List<Map<String, Object>> shareBeans = new ArrayList<Map<String, Object>>();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("imgId", R.drawable.share_detail_people_img);
			map.put("name", getResources().getString(R.string.share_people_text));
			shareBeans.add(map);

			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("imgId", R.drawable.share_circlefriends);
			map1.put("name", getResources().getString(R.string.share_circle_text));
			shareBeans.add(map1);

			// The popup is built once with the first list, and later taps only show it again.
			if (sharePopupWindow == null) {
				sharePopupWindow = new SharePopupWindow(this, itemClick,
						shareBeans);
			}
			sharePopupWindow.showAtLocation((View) findViewById(R.id.content),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		default:
			break;
		}
	}

	private void getNetData(int infoId, final int currentPage) {
		// 获取评论
		page = currentPage;
		AjaxParams params = new AjaxParams();
		params.put("id", infoId + "");
		params.put("currentPage", currentPage + "");
		finalHttp.PostNormal(Constants.InfoAppcomment, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("DSY", "获取资讯评论---" + t);
						super.onSuccess(t);
						try {
							// A malformed response is caught here: the progress dialog is hidden,
							// load-more is stopped and a failure toast is shown.
							setInfoContent(t, currentPage);
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDia();
							listView.stopLoadMore();
							showToastView(InformationDetailsActivity2.this, "加载失败", 0);
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						// Example: a load-more for page 3 fails, so page becomes 2 and the next
						// load-more asks for page 3 again.
						page = currentPage - 1;
						dismissProgressDia();
						listView.stopLoadMore();
					}
				});
	}

	/**
	 * 初始化数据
	 * 
	 * @param t
	 * @param currentPage
	 * @throws JSONException
	 */
	protected void setInfoContent(String t, int currentPage)
			throws JSONException {
		JSONObject object = new JSONObject(t);
		if (currentPage == 1) {
			// "data" is read only after "status" is checked, so a "11111" response may omit it.
			if (object.get("status").toString().equals("11111")) {
				noDataForFragment(R.id.content);
				dismissProgressDia();
			} else {
				String jsonString = object.get("data").toString();
				bean = Json2Beans.getJson(jsonString, InfoBean.class);
				// An item flagged as deleted ("1") shows the same empty screen as a "11111"
				// status.
				if (bean.getIsDel().equals("1")) {
					noDataForFragment(R.id.content);
					dismissProgressDia();
				} else {
					// Any "like" value other than "0" counts as liked and selects the filled icon.
					isLike = (object.get("like").toString())
							.equals("0") ? false : true;
					if (isLike) {
						likeImage.setImageResource(R.drawable.infonews_islike);
					} else {
						likeImage
								.setImageResource(R.drawable.infonews_unlike);
					}
					infoTitle.setText(TextUtilForStr.replace(bean.getTitle()));
					infoDate.setText(bean.getCreatetime());
					infoSource.setText(TextUtilForStr.replace(bean.getSource()));

					// The "contents" array is handed to the content view as a JSON string.
					infoContentView.setContentValues(object.getJSONArray(
							"contents").toString());
					// A count of "0" shows the no-comment text and turns off load-more; onRefresh
					// turns load-more back on.
					if (!object.get("counts").toString().equals("0")) {
						((TextView) v.findViewById(R.id.comment_hot_num))
								.setText("热评（" + object.get("counts") + "条）");
						noCommentView.setVisibility(View.GONE);
					} else {
						((TextView) v.findViewById(R.id.comment_hot_num))
								.setText("热评（0条）");
						listView.setPullLoadEnable(false);
						noCommentView.setVisibility(View.VISIBLE);
					}
					analyticalCommentJson(object, currentPage);
				}
			}
		} else {
			analyticalCommentJson(object, currentPage);
		}

	}

	/**
	 * 设置评论数据
	 * 
	 * @param object
	 * @param currentPage
	 * @throws JSONException
	 */
	private void analyticalCommentJson(JSONObject object, int currentPage)
			throws JSONException {
		// The key is read as "conmentList", exactly as the response spells it.
		List<CommentBean> comments = Json2Beans.getJsonList(object
				.getJSONArray("conmentList").toString(),
				new TypeToken<List<CommentBean>>() {
				});

		// An empty later page ends paging with a toast, while an empty first page gives no toast.
		if (comments.size() == 0 && currentPage != 1) {
			Toast.makeText(this, "没有更多数据", 0).show();
			listView.setPullLoadEnable(false);
		}
		// This uses the currentPage argument, not the field page. Page 1 replaces the whole list;
		// any other page is appended.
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
			// After clear, addAll at index 0 leaves commentList holding only page 1's comments, in
			// server order.
			commentList.clear();
			commentList.addAll(0, comments);
		} else {
			commentList.addAll(comments);
		}
		// The adapter holds this same commentList instance, so a notify is enough for it to
		// redraw.
		adapter1.notifyDataSetChanged();
		checkBRlist(commentList);
		dismissProgressDia();
	}

	@Override
	protected void onDestroy() {
		// This undoes the observer registration made in initData.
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
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 365 is handled as success: after a login for a like, the like is
		// retried; a cancel (0) is only logged.
		if (requestCode == 6 && resultCode == 365) {
			addORrmLike(this, 6, infoId, likeImage);
		} else if (requestCode == 6 && resultCode == 0) {
			Log.e("", "登陆请求取消");
		}
		// After a comment is posted, the list is cleared and page 1 is fetched again, which also
		// refreshes the header and the count.
		if (requestCode == 1136 && resultCode == 365) {
			commentList.clear();
			adapter1.notifyDataSetChanged();
			getNetData(infoId, 1);
		} else if (requestCode == 4 && resultCode == 0) {
			Log.e("", "取消评论");
		}
		// A login started from the comment button chains straight into the comment screen under
		// code 1136.
		if (requestCode == 1137 && resultCode == 365) {
			startActivityForResult(
					new Intent(InformationDetailsActivity2.this,
							CommentActivity.class).putExtra("id", infoId),
					1136);
		} else if (requestCode == 4 && resultCode == 0) {
			Log.e("", "取消评论");
		}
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
		// -20 is the sentinel for a missing id, and it leads to finish() below.
		infoId = intent.getIntExtra("id", -20);
		Log.e("test", "-----传递过来的id--->>" + infoId);
		if (infoId == -20) {
			finish();
		}
		// The request helper is created here, after any use in initView; getNetData(int, int)
		// relies on it.
		finalHttp = new MFinalHttp<String>();
		init();
	}

	@Override
	public void getNetData() {
		// The progress dialog opened here is closed in the success, parse-error and failure paths.
		showProgressDia();
		getNetData(infoId, 1);
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 and re-enables load-more, which an empty page or a zero
		// count may have turned off.
		page = 1;
		getNetData(infoId, page);
		listView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request; onFailure undoes this if the load fails.
		page++;
		getNetData(infoId, page);
	}


	/**
	 * Positions follow the order of shareBeans; any other position only dismisses the popup.
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			switch (position) {
				case 0:
					sendShareMessage(1);
					break;
				case 1:
					sendShareMessage(2);
					break;
			}
			sharePopupWindow.dismiss();
		}
	};

	private void sendShareMessage(int flag) {
		MyApplication.getInstance();
		MyApplication.setLog("进入分享的方法");
		if (bean == null) {
			return;
		}
		String text1 = TextUtilForStr.replace(bean.getTitle()); // 发送文本
		// The title must be non-empty and at most 30 characters, or a toast is shown and nothing
		// is shared.
		if ((text1 == null) || (text1.length() == 0)) {
			showToastView(this, "名称为空", 0);
			return;
		}
		if (text1.length() > 30) {
			showToastView(this, "资讯标题过长", 0);
		} else {
			String text2 = TextUtilForStr.replace(bean.getContent());
			// 产品描述
			if ((text2 != null) && (text2.length() == 0)) {

			}
			// A description longer than 60 characters also cancels the share with a toast.
			if (text2.length() > 60) {
				showToastView(this, "资讯描述过长", 0);
			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				// The link is the share base URL with the numeric id appended, for example id 42
				// adds "42".
				webpage.webpageUrl = Constants.ShareNewsUrl + infoId;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				MyApplication.getInstance();
				MyApplication.setLog("分享的--text1---" + text1 + "----text2==="
						+ text2 + "----url---" + webpage.webpageUrl);
				msg.title = text1;
				msg.description = text2;
				// 要分享的图片
				InputStream in = getResources().openRawResource(
						R.raw.share_default_img);
				try {
					// The thumbnail buffer is sized from available() and filled with one read
					// call; if an IOException occurs, thumbData stays unset and the message is
					// still sent.
					byte[] result = new byte[in.available()];
					in.read(result);
					msg.thumbData = result;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction is "webpage" followed by the current time in milliseconds, which
				// keeps request ids distinct.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// Flag 1 targets a chat session and flag 2 the timeline; any other flag leaves the
				// scene at the request's default.
				switch (flag) {
					case 1:
						req.scene = SendMessageToWX.Req.WXSceneSession;
						break;

					case 2:
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						break;
					default:
						break;
				}
				// sendReq returns false when the request could not be handed off, and that
				// triggers the failure toast.
				boolean isSUccess = api.sendReq(req);
				if (!isSUccess) {
					showToastView(this, "分享失败", 0);
				}
			}
		}
	}

	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		// The bitmap is encoded as JPEG at quality 100; recycling it afterwards is safe because
		// the bytes are already in the output stream.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		Log.d("", "result.length=" + result.length);
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shrinks a bitmap until its JPEG encoding is at most 31 KB; the size is whole KB by integer
	 * division, so 40000 bytes gives 39. At 39 KB the ratio is 39/31 ≈ 1.26, each side is divided
	 * by √1.26 ≈ 1.12 so the area drops by about 1.26, and the call repeats on the result.
	 */
	private Bitmap imageZoom(Bitmap bitMap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 31.00;
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		// 将字节换成KB
		double mid = b.length / 1024;
		Log.e("", "mid=============>" + mid);
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (mid > maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = mid / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
					bitMap.getHeight() / Math.sqrt(i));
			// 压缩好后，在进行递归 再次比较 直至大小小于或者每可压缩（如果你设置的过于小的话）
			bitMap = imageZoom(bitMap);
		}
		return bitMap;
	}

	/***
	 * 伸缩图片到指定大小
	 * 
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond timestamp; otherwise the type is used as a
		// prefix.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
