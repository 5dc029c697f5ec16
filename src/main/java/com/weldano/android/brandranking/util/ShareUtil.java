/*
 * Shows a bottom popup with three share targets and sends the chosen title, content and link to
 * WeChat (a chat or moments) or to Weibo. popupShareWindow builds the entries and a click listener
 * that holds the text; the listener calls shareToWX or shareToWb according to the clicked
 * position. The Weibo path is split in two: shareToWb assembles a message, while getImageObj posts
 * to the shared MyHandle either a cached image, a wait for a download, or a signal that there is
 * no image. Only MyHandle.handleMessage calls sendToShareWb. The static headImage, handle and
 * sharePopupWindow persist between calls, so popupShareWindow has to run before any Weibo share.
 */
package com.weldano.android.brandranking.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.InfoBean;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.view.SharePopupWindow;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtil {
	/**
	 * The one popup currently shown; it is replaced on each popupShareWindow call and set to null
	 * after an item is clicked.
	 */
	private static SharePopupWindow sharePopupWindow;
	private static String headImage;// 得到分享图片的地址
	/**
	 * Recreated on every popupShareWindow call, so the Weibo message and the progress dialog
	 * belong to the Activity of the latest popup.
	 */
	private static MyHandle handle;// 定义一个handle来处理信息

	/**
	 * popupShareWindow(显示一个弹出框)
	 * @param context
	 * @param bean（分享的内容）
	 * @param url（分享的链接）
	 * void
	 */
	public static void popupShareWindow(Context context, InfoBean bean,
			String url) {
		// Only this overload sets headImage to an address, after the string overload has cleared it.
		// The Weibo path reads it in getImageObj and clears it once the image has been handed to
		// the handler.
		System.out.println(bean.toString());
		// Order matters: the overload called here resets headImage to null, so the image address
		// has to be assigned after it returns.
		popupShareWindow(context, bean.getTitle(), bean.getContent(), url);
		headImage=bean.getHeadImage();//得到分享的图片地址
	}

	// 显示一个popupshare
	public static void popupShareWindow(Context context, final String title,
			final String content, final String share_url) {
		headImage = null;
		// The cast means context has to be an Activity; the handler is created on the calling
		// thread, which is the thread its messages are later handled on.
		handle = new MyHandle((Activity) context);// 分享配置
		Log.e("", "\n\n\n ---------------------------\ntitle" + title);

		// 弹出的PopView
		List<Map<String, Object>> shareBeans = new ArrayList<Map<String, Object>>();
		// 微信好友

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("imgId", R.drawable.share_detail_people_img);
		map.put("name", context.getResources().getString(
				R.string.share_people_text));
		shareBeans.add(map);

		// 朋友圈
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("imgId", R.drawable.share_circlefriends);
		map1.put("name", context.getResources().getString(
				R.string.share_circle_text));
		shareBeans.add(map1);

		// 新浪微博
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("imgId", R.drawable.share_weibo_image);
		map2.put("name", context.getResources().getString(
				R.string.share_weibo_text));
		shareBeans.add(map2);

		// The listener keeps the title, content and url it was built with, so every share builds a
		// window with the new content.
		if (sharePopupWindow != null)
			sharePopupWindow.dismiss();
			sharePopupWindow = new SharePopupWindow(context,
					new MyItemClickListener(context, TextUtilForStr
							.replace(title), TextUtilForStr.replace(content),
							share_url), shareBeans);
		// Anchored at the bottom centre of the activity's R.id.content view, with no offset.
		sharePopupWindow.showAtLocation((View) ((Activity) context)
				.findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Builds the Weibo message but does not send it; sending happens in MyHandle once getImageObj
	 * has reported how the image was resolved.
	 */
	protected static void shareToWb(Context context, String title,
			String content, String share_url) {
		Log.d("", "-------------------------微博分享-------------------------");
		String SINA_KEY = "YOUR_WEIBO_APP_KEY";// 微博分享的key
		// 1. 创建微博分享对象
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				SINA_KEY);

		// 2. 获取微博客户端相关信息，如是否安装、支持 SDK 的版本
		mWeiboShareAPI.isWeiboAppInstalled();
		mWeiboShareAPI.getWeiboAppSupportAPI();

		// 3. 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
		weiboMessage.textObject = getTextObj(context, title, content, share_url); // 设置分享的内容(文字)
		weiboMessage.mediaObject = getWebpageObj(context, title, content,
				share_url);// 设置分享的网页
		// getImageObj returns null when it has to download the image or there is no image; the
		// handler then fills in imageObject or leaves it empty.
		weiboMessage.imageObject = getImageObj(context, title, content,
				share_url);// 设置分享的图片

		// getImageObj has already queued its message, but the handler runs it only after this
		// method returns on the same thread, so these setters are in place before handleMessage
		// reads them.
		handle.setmWeiboShareAPI(mWeiboShareAPI);
		handle.setWeiboMessage(weiboMessage);
	}

	/**
	 * sendToShareWb(微博分享给朋友)
	 * 
	 * @param context
	 * @param mWeiboShareAPI
	 * @param weiboMessage
	 *            void
	 */
	private static void sendToShareWb(final Context context,
			IWeiboShareAPI mWeiboShareAPI, WeiboMultiMessage weiboMessage) {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds keeps each request's transaction distinct.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html", "");// 新浪微博的key，分享页面，Scope权限
		// A previously stored token is passed along; with none stored, an empty string is sent,
		// and the listener's onComplete saves the token the SDK then obtains.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(MyApplication.getInstance());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		boolean sendRequest = mWeiboShareAPI.sendRequest((Activity) context,
				request, authInfo, token, new WeiboAuthListener() {
					@Override
					public void onWeiboException(WeiboException arg0) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(MyApplication.getInstance(),
								newToken);
					}

					@Override
					public void onCancel() {
						Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT)
								.show();
					}
				});
		// Reports only a request the SDK refused to send; the outcome of the share itself is not
		// handled here.
		if (!sendRequest) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 微信分享以分享网页为准
	public static void shareToWX(Context context, String title,
			String content, String share_url, int flag) {
		IWXAPI mWxApi = WXAPIFactory.createWXAPI(context,
				"YOUR_WEIXIN_APP_ID", true);
		// 将该app注册到微信
		mWxApi.registerApp("YOUR_WEIXIN_APP_ID");

		MyApplication.setLog("分享给微信好友");
		// 以分享的网页为标准未考虑文字还是图片类型
		String text = TextUtilForStr.replace(title);// 标题
		if (text == null || text.length() == 0) {
			text = "";
		}
		// Long titles are cut to 25 characters plus an ellipsis: a 40-character title becomes 28
		// characters, while one of exactly 30 is kept whole.
		if (text.length() > 30) {
			text = text.substring(0, 25) + "...";
		}
		String weixin_describe = TextUtilForStr.replace(content);// 介绍
		if (weixin_describe == null || weixin_describe.length() == 0) {
			weixin_describe = "";
		}
		// The description follows the same rule: anything over 60 characters keeps its first 55
		// and gets "..." appended.
		if (weixin_describe.length() > 60) {
			weixin_describe = weixin_describe.substring(0, 55) + "...";
		}
		// 初始化一个WXWebpageObject对象
		WXWebpageObject weBpage = new WXWebpageObject();
		weBpage.webpageUrl = share_url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(weBpage);
		MyApplication.setLog("分享的标题：" + text + "\n描述：" + weixin_describe
					+ "\n链接：" + weBpage.webpageUrl);

		msg.title = text;
			msg.description = weixin_describe;
			//使用默认的分享图片
			InputStream ins = context.getResources().openRawResource(R.raw.share_default_img);
			try {
			   byte[] buffer = new byte[ins.available()];
			   ins.read(buffer);
			   msg.thumbData =buffer;
			} catch (IOException e) {
			   e.printStackTrace();
			} finally {
			   try {
			      ins.close();
			   } catch (IOException e) {
			      e.printStackTrace();
			   }
			}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// Flag 1 sends to a chat and flag 2 to moments; any other value leaves scene unset on the
		// request.
		switch (flag) {
		case 1:// 分享给朋友
			req.scene = SendMessageToWX.Req.WXSceneSession;
			break;
		case 2:// 分享到朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;

		}
		// 调用api接口发送数据到微信
		boolean isSUccess = mWxApi.sendReq(req);// 判断是否分享成功
		if (!isSUccess) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Prefixes the type to the current millisecond count, giving "webpage" followed by digits;
	 * with null, the bare count is used.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 构造一个用于分享(文本的Object)
	 * 
	 * @param title
	 * @param text
	 * @param actionUrl
	 */
	private static TextObject getTextObj(Context context, String title,
			String text, String actionUrl) {
		TextObject textObject = new TextObject();
		String format = context.getString(R.string.weibo_format_template);
		// The title is inserted into the weibo_format_template string resource by String.format.
		textObject.text = String.format(format, title);
		textObject.description = text;
		textObject.actionUrl = actionUrl;
		return textObject;
	}

	/**
	 * 创建多媒体（图片）消息用于分享
	 */
	private static ImageObject getImageObj(Context context, String title,String text,
			String actionUrl) {
		ImageObject imageObject = new ImageObject();
		// There are three outcomes, each reported to the handler. A cached file sends what=1 with
		// a ready ImageObject. A cache miss first shows the loading dialog (what=0), then starts a
		// download that ends with what=2 or what=3. A missing address sends what=3.
		if (headImage != null) {
			// 有网络的图片-
			MyBitmap bitmap = new MyBitmap(context);
			BitmapUtils bitmapUtils = bitmap.getBitmapUtils();
			// Looks up an earlier download of the same address in the image library's disk cache;
			// null means it is not cached.
			File imgFile=bitmapUtils.getBitmapFileFromDiskCache(headImage);
			if (imgFile!=null) {
						Bitmap thumb = BitmapFactory.decodeFile(imgFile.getPath());
						imageObject.setImageObject(thumb);
						Message msg = new Message();// 发送图片
						msg.what = 1;
						msg.obj=imageObject;
						handle.sendMessage(msg);
						headImage = null;
					
			}else {
					//不存在本地，则下载
					handle.sendEmptyMessage(0);//展示正在加载框
					// The ImageView is only a throwaway target; the callback's bitmap is what gets
					// used.
					new MyBitmap(context).getBitmapUtils().display(new ImageView(context), headImage, new BitmapLoadCallBack<View>() {
						
						@Override
						public void onLoadFailed(View view, String uri, Drawable drawable) {
							handle.sendEmptyMessage(3);
							// Cleared after each outcome, so a later share started through the
							// string overload does not reuse this address.
							headImage = null;
						}
						
						@Override
						public void onLoadCompleted(View view, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj=bitmap;
							handle.sendMessage(msg);
							headImage = null;
						}
					});
					// Returned as null so that shareToWb stores no image yet; case 2 in the
					// handler attaches the downloaded bitmap.
					imageObject = null;
			}
		} else {
			handle.sendEmptyMessage(3);
			imageObject = null;
			return imageObject;
		}
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息用于分享
	 * 
	 * @return
	 */
	private static WebpageObject getWebpageObj(Context context, String title,
			String text, String actionUrl) {
		WebpageObject mediaObject = new WebpageObject();
		// A unique identifier for this media object, generated by the Weibo SDK.
		mediaObject.identify = Utility.generateGUID();
		context.getString(R.string.weibo_format_template);
		mediaObject.title = "";
		// The link preview has an empty title and uses the app launcher icon as its thumbnail.
		mediaObject.description = text;
		// 设置缩略图
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = actionUrl;
		return mediaObject;
	}

	// 弹出框响应
	private static class MyItemClickListener implements AdapterView.OnItemClickListener {
		private Context context;
		private String title;
		private String content;
		private String url;

		public MyItemClickListener(Context context, String title,
				String content, String share_url) {
			this.context = context;
			this.title = title;
			this.content = content;
			this.url = share_url;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				shareToWX(context, title, content, url, 1);
				break;
			case 1:
				shareToWX(context, title, content, url, 2);
				break;
			case 2:
				shareToWb(context, title, content, url);
				break;
			}
			// Dismissing and nulling the window here drops the finished popup.
			sharePopupWindow.dismiss();
			sharePopupWindow = null;
		}

	}

	// 分享的一个handle
	private static class MyHandle extends Handler {
		private final WeakReference<Activity> reference;
		private ProgressDialog dialog;

		private IWeiboShareAPI mWeiboShareAPI;
		private WeiboMultiMessage weiboMessage;

		public void setmWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
			this.mWeiboShareAPI = mWeiboShareAPI;
		}

		public void setWeiboMessage(WeiboMultiMessage weiboMessage) {
			this.weiboMessage = weiboMessage;
		}

		public MyHandle(Activity activity) {
			reference = new WeakReference<Activity>(activity);
			// The dialog is created up front so that handleMessage can dismiss it on every
			// message.
			dialog = new ProgressDialog(activity, R.style.loaddailogcusomer);
			dialog.setMessage(activity.getString(R.string.text_loading));
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Activity activity = reference.get();
			if (activity != null) {
				if (!activity.isFinishing()) {
					// Every message first dismisses the dialog, so what=0 shows it again, and
					// what=1, 2 and 3 close it before sending.
					dialog.dismiss();
					switch (msg.what) {
					case 0:// 弹出加载
						dialog.show();
						break;
					case 1:// 加载完毕  有图片
						// msg.obj is the ImageObject that getImageObj built from the cached file.
						weiboMessage.imageObject=(ImageObject) msg.obj;
						sendToShareWb(activity, mWeiboShareAPI,
								weiboMessage);
						break;
					case 2:// 网络下载图片
						ImageObject imageObject=new ImageObject();
						// The downloaded Bitmap has to be wrapped in an ImageObject before it can
						// be attached.
						imageObject.setImageObject((Bitmap) msg.obj);
						weiboMessage.imageObject=imageObject;
						sendToShareWb(activity, mWeiboShareAPI,
								weiboMessage);
						break;
					case 3://无图片
						// No image is attached: imageObject keeps the null that getImageObj
						// returned.
						sendToShareWb(activity, mWeiboShareAPI,
								weiboMessage);
						break;
					}
				}
			}
		}
	}
}
