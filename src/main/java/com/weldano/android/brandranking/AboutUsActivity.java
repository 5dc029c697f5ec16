/*
 * Shows the app name with its version, then loads an about text from the server into a text view.
 * initView has to run before getNetData, because the network callback writes into content, which
 * initView looks up. getAboutUsContent shows a progress dialog and posts to AboutUsUrl with no
 * parameters. The dialog is dismissed on both the success path and the failure path, and either a
 * data error or a network error closes the screen.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.libs.base.appinfo.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity{

	private TextView about_title;
	
	private TextView content;
	
	private MFinalHttp<String> finalHttp;
	private void initTopBar() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		
		((TextView)findViewById(R.id.title_middle)).setText(this.getResources().getString(R.string.setting_aboutus));
		((TextView)findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		
		((ImageView)findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.left_title_back_img)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * Left empty because the back arrow gets its own anonymous listener in initTopBar.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	private void getAboutUsContent(){
		finalHttp = new MFinalHttp<String>();
		showProgressDia();
		finalHttp.PostNormal(Constants.AboutUsUrl, null, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				MyApplication.setLog("关于我们---"+t);
				super.onSuccess(t);
				try {
					JSONObject response = new JSONObject(t);
					// Only status "1" fills the text. Any other status leaves the view empty and
					// keeps the screen open.
					if("1".equals(response.getString("status"))){
						content.setText(response.getString("about"));
					}
				} catch (JSONException e) {
					// A body that is not JSON, or that lacks "status" or "about", shows a
					// data-error toast and closes the screen.
					e.printStackTrace();
					Toast.makeText(AboutUsActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
					finish();
				}finally{
					// The finally block dismisses the progress dialog whether parsing succeeded or
					// threw.
					dismissProgressDia();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
				Toast.makeText(AboutUsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		});
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_aboutus;
	}

	@Override
	public void initView() {
		initTopBar();
		about_title = (TextView)findViewById(R.id.about_title);
		// The app name and version name are joined with no separator between them.
		about_title.setText(getResources().getString(R.string.app_name)+AppInfo.getInstance(this).getVerName(this));
		
		// The server's about text is shown in the view with id contact_us.
		content = (TextView)findViewById(R.id.contact_us);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void getNetData() {
		getAboutUsContent();
	}

}
