/*
 * Shows a web page in a WebView as a detail screen; the URL and a numeric detail_flag come from an
 * Intent bundle named bundle, and the flag picks the title text. onCreate configures the WebView,
 * installs MyWebViewClient and ChromeClient, starts the load and shows a ProgressDialog. The two
 * clients share activity state. ChromeClient drives the progress bar and records the page title in
 * shareTitle for the share button. MyWebViewClient shows the bar again on each page start, hands
 * tel: links to the system and dismisses the dialog when a page finishes. Back navigation walks
 * the WebView history before closing the screen.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weldano.android.brandranking.util.ShareUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.SharePopupWindow;
import com.weldano.android.brandranking.view.progressbar.ProgressBarDetermininate;

/**
 * 加载html页面中的网页 作为详情页面 </br> 调用时将flag传到intent的bundle中,以取出知道是哪个页面调用
 */
public class WebDetailActivity extends Activity {
	private WebView webView1;
	ProgressDialog dialog;

	private Intent intent;
	private ProgressBarDetermininate progreesBarDetermininate;
	/**
	 * Counts finished page loads; onPageFinished uses it to decide when to close the dialog.
	 */
	int t = 0;

	private SharePopupWindow sharePopupWindow; // 分享弹框
	private ImageView share_img;
	private String web_url;
	/**
	 * Starts empty and is overwritten by each title the page reports, so sharing before any title
	 * arrives sends an empty title.
	 */
	private String shareTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webdetial);
		initTopBar();

		intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle"); // 获取传来的bundle
		// Without the bundle, web_url stays null and the title keeps its layout text.
		if (bundle != null) {
			web_url = bundle.getString("web_url");
			MyApplication.setLog("得到的url---" + web_url);

			// Flags 7 to 10 pick a fixed title resource and 11 uses the qyyName extra. A missing
			// flag (-1) or any other value leaves the title unchanged.
			switch (bundle.getInt("detail_flag", -1)) {
			case 7:
				((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.see_qyy));
				break;

			case 8: // 企业旗舰店
				((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.text_entyshopdetail));
				break;
			case 9: // 网上专卖店
				((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.text_netshopdetail));
				break;
			case 10: // 公司证书
				((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.text_company_through));
				break;

			case 11: // 附带企业院名称
				((TextView) findViewById(R.id.title_middle)).setText(TextUtilForStr.replace(bundle.getString("qyyName"))); // 当含有企业院名字时取出来放到标题处
				break;
			default:
				break;
			}

		}

		progreesBarDetermininate = (ProgressBarDetermininate) findViewById(R.id.progressDeterminate);
		webView1 = (WebView) findViewById(R.id.webView1);
		// Settings and clients are applied before loadUrl, so the first request already runs with
		// JavaScript, caching and these callbacks in place.
		webGetSetting();
		webView1.setWebViewClient(new MyWebViewClient());
		webView1.setWebChromeClient(new ChromeClient());

		webView1.setDrawingCacheEnabled(true);
		webView1.loadUrl(web_url);

		// Shown after the load starts. onPageFinished dismisses it, and onDestroy dismisses it if
		// the screen closes first.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.LoadContent));
		dialog.show();
	}

	class ChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			MyApplication.setLog("web页面的标题：" + title);
			shareTitle = title;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			boolean isJsOK = false;
			// While the activity is alive, the alert is confirmed at once and the default handling
			// runs. Once the activity is finishing, the alert is cancelled and true tells the
			// WebView it was handled.
			if (!WebDetailActivity.this.isFinishing()) {
				result.confirm();
				isJsOK = super.onJsAlert(view, url, message, result);
			} else {
				result.cancel();
				isJsOK = true;
			}

			return isJsOK;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			boolean isJsConfirmOk = false;
			// While the activity is alive, confirm dialogs are accepted without asking the user.
			// When it is finishing, the result is left untouched and false is returned.
			if (!WebDetailActivity.this.isFinishing()) {
				result.confirm();
				isJsConfirmOk = super.onJsConfirm(view, url, message, result);
			}
			return isJsConfirmOk;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progreesBarDetermininate.setProgress(newProgress);

			// At 100 the bar is hidden, and onPageStarted shows it again for the next navigation.
			if (newProgress == 100) {
				progreesBarDetermininate.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	@Override
	public void onBackPressed() {
		// The system back key steps through page history first and leaves the screen only when
		// there is no history left.
		if (webView1.canGoBack()) {
			webView1.goBack();
		} else {
			super.onBackPressed();

		}
	}

	private void webGetSetting() {

		{// 跟支持相关
			webView1.getSettings().setJavaScriptEnabled(true);
			webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView1.getSettings().setAllowFileAccess(true);
			webView1.getSettings().setLoadWithOverviewMode(true);
			webView1.getSettings().setUseWideViewPort(true);
			webView1.getSettings().setSupportMultipleWindows(true);
			webView1.getSettings().setDefaultTextEncodingName("UTF-8");
		}
		{// 与缓存相关
			webView1.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView1.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView1.getSettings().setBlockNetworkImage(false);
			webView1.getSettings().setDomStorageEnabled(true);
			webView1.getSettings().setDatabaseEnabled(true);
			webView1.getSettings().setAppCacheEnabled(false);
		}
		{// 其他的一些设置
			webView1.requestFocus();
			{// 根据系统版本设置图片自动加载
				// Before KitKat, images start disabled so the text renders first, and
				// onPageFinished turns them on once the page has loaded.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView1.getSettings().setLoadsImagesAutomatically(true);
				} else {
					webView1.getSettings().setLoadsImagesAutomatically(false);
				}
			}

		}
	}

	/**
	 * 内部类 屏蔽某些错误
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progreesBarDetermininate.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean overringLoading = false;
			// A URL containing tel: anywhere, not only as a prefix, goes to an ACTION_VIEW intent,
			// and returning true stops the WebView from loading it. Other URLs get the default
			// handling.
			if (url.indexOf("tel:") != -1) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				overringLoading = true;
			} else {
				overringLoading = super.shouldOverrideUrlLoading(view, url);
			}

			return overringLoading;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (!webView1.getSettings().getLoadsImagesAutomatically()) {
				webView1.getSettings().setLoadsImagesAutomatically(true);
			}

			// 加载完成后移除加载框
			t++;
			if (t >= 1) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load on any certificate error, and the WebView keeps what it
			// showed before.
			handler.cancel();

		}

	}

	private void initTopBar() {
		findViewById(R.id.title_top_left).setVisibility(View.VISIBLE);
		findViewById(R.id.title_top_left_text_back).setOnClickListener(ol);
		findViewById(R.id.title_top_left_text_close).setOnClickListener(ol);
		share_img = (ImageView) findViewById(R.id.right_more_img);
		share_img.setVisibility(View.VISIBLE);
		share_img.setImageResource(R.drawable.newsinfo_share);
		share_img.setOnClickListener(ol);
	}

	View.OnClickListener ol = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// The header back button behaves like the system back key, while close leaves the
			// screen at once whatever the history holds.
			case R.id.title_top_left_text_back:
				if (webView1.canGoBack()) {
					webView1.goBack();
				} else {
					finish();
				}
				break;
			case R.id.title_top_left_text_close:
				finish();
				break;
			// 分享键
			case R.id.right_more_img:
				// Shares the title reported so far together with the URL from the intent, not the
				// URL of a page reached later by in-page navigation.
				ShareUtil.popupShareWindow(WebDetailActivity.this, shareTitle, null, web_url);
				break;
			default:
				break;
			}
		}
	};

	public void showToastView(Context context, String toastText, int duration) {
		Toast.makeText(context, toastText, duration).show();
	}

	@Override
	protected void onResume() {
		// Page start and page end are reported under the same label so the statistics service can
		// pair them.
		StatService.onPageStart(this, "网页");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "网页");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog if it is still up, so it does not outlive the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
