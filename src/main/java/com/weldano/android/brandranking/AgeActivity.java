/*
 * Screen for editing the user's age. The field is prefilled from the "value" extra, and the age is
 * saved to personalinfoUrl3. The right-hand text in the title bar runs the checks in onClick. If
 * they pass, setDate posts the trimmed age; on status "1" it returns RESULT_OK with the sent value
 * and closes. This screen extends plain Activity and calls initTopView and then initView itself in
 * onCreate. All server messages go through showToast, which reuses a single Toast so quick
 * messages replace each other.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.libs.verifi.MatcherVerifi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改年龄
 * */
public class AgeActivity extends Activity implements View.OnClickListener{
	/**修改年龄的输入框*/
	private CleanableEditText modify_age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age);
		initTopView();
		initView();
	}

	private void initTopView(){
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		TextView v=(TextView)findViewById(R.id.title_middle);
		v.setText(getResources().getString(R.string.pi_age));
		v.setTextColor(getResources().getColor(R.color.white_color));
		
		TextView right_text=(TextView)findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(getResources().getString(R.string.pi_modify_finish));
		right_text.setTextColor(getResources().getColor(R.color.white_color));
		right_text.setOnClickListener(this);
		
		ImageView view=(ImageView)findViewById(R.id.left_title_back_img);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
	}
	private void initView()
	{
		// The age field uses the modify_nicheng view id from the activity_age layout.
		modify_age=(CleanableEditText)findViewById(R.id.modify_nicheng);
		String value=getIntent().getStringExtra("value");
		// A missing or empty extra leaves the field blank for the user to fill.
		if(!TextUtils.isEmpty(value))
		{
			modify_age.setText(value);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			this.finish();
			break;
		case R.id.right_text:
			// Checks run in this order: not blank, at most two characters, then the Chinese check.
			// The length test uses the trimmed text, so " 5 " counts as 1 character.
			if(!TextUtils.isEmpty(modify_age.getText().toString().trim()))
			{
				if(modify_age.getText().toString().trim().length()>2)
				{
					Toast.makeText(AgeActivity.this, "不超过两位数", 1000).show();
					return;
				}
				// Only a return of 1 from checkChinese blocks the save; any other value goes on to
				// setDate.
				if(MatcherVerifi.checkChinese(modify_age.getText().toString().trim())==1)
				{
					Toast.makeText(AgeActivity.this, "不支持输入汉字", Toast.LENGTH_SHORT).show();
					return;
				}
				setDate();
			}
			else
			{
				Toast.makeText(AgeActivity.this, "年龄不能为空", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private void setDate()
	{
		 AjaxParams mp=new AjaxParams();
		 // The trimmed text, passed through TextUtilForStr.replace, is sent as the "age"
		 // parameter.
		 mp.put("age", TextUtilForStr.replace(modify_age.getText().toString().trim()));
	     MFinalHttp<String> f=new MFinalHttp<String>();
		 f.PostNormal(Constants.personalinfoUrl3, mp, new AjaxCallBack<String>()
			{
			   @Override
			public void onSuccess(String t) {		
				MyApplication.setLog("修改年龄成功------->"+t);
				try {
					JSONObject json=new JSONObject(t);
					String s=json.get("status").toString();
					switch (s)
					{
					 case "1":
						   showToast(AgeActivity.this, "修改成功", 3000);
						   // The result extra holds the same transformed string that was posted,
						   // so the caller can show the new age.
						   setResult(RESULT_OK,new Intent().putExtra("value", TextUtilForStr.replace(modify_age.getText().toString().trim())));
						   finish();
					    break;
					 case "0":
						   showToast(AgeActivity.this, "操作失败", 3000);
					    break;
					case "11111":
						showToast(AgeActivity.this, "服务器忙", 3000);
						break;
					// Status "10000" returns early and skips super.onSuccess. Every other status,
					// including unknown ones, falls through to it.
					case "10000":
						return;
					default:
						break;
					}
				} catch (JSONException e) {
					// A JSON error is only printed to the log. The user sees no toast and the
					// screen stays open.
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			   @Override
			public void onFailure(Throwable t, String strMsg) {
				MyApplication.setLog("修改年龄失败------->"+strMsg);
				showToast(AgeActivity.this, "服务器错误请稍后再试", 3000);
				super.onFailure(t, strMsg);
			}
			});
	}
	private Toast mToast;
	/**
	 * The first call creates the Toast with its context and duration. Later calls only change the
	 * text, so the first duration stays; every call here passes 3000.
	 */
	private void showToast(Context context, String msg, int duration) {
         if (mToast == null) {
                 mToast = Toast.makeText(context, msg, duration);
         }
         else {
                 mToast.setText(msg);
         }
     mToast.show();
 }
}
