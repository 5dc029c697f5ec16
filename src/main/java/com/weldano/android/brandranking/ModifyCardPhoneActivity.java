/*
 * Edits a phone number for a card and hands it back to the calling screen as the "carphone" result
 * extra. initView fills the field from the "value" extra and records the "flag" extra. Tapping the
 * right title text validates the number. It then returns the number at once when flag is
 * "create_card", or posts it to the card edit endpoint and returns it only after the server
 * reports status "1". The back image closes the screen with no result.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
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

public class ModifyCardPhoneActivity extends BaseActivity {

	private CleanableEditText modify_cardphone;
	private MFinalHttp<String> finalHttp;
	/**
	 * Set once in initView from the "flag" extra; "create_card" means return the number without a
	 * network call, and any other value means submit it to the server.
	 */
	private String flag;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			// isMobileNO returning -1 rejects the input; the early return keeps the screen open
			// with the typed text so the user can correct it.
			if(MatcherVerifi.isMobileNO(modify_cardphone.getText().toString())==-1){
				Toast.makeText(this, "请输入11位手机号码", 1000).show();
				return;
			}
			if(flag.equals("create_card")){
				// Returns the text as typed, without TextUtilForStr.replace.
				setResult(RESULT_OK,new Intent().putExtra("carphone", modify_cardphone.getText().toString()));
				finish();
			}else{
				SubmitPhoneInformation();
			}
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_modify_cardphone;
	}

	@Override
	public void initView() {
		initTopView();
		modify_cardphone = (CleanableEditText) findViewById(R.id.modify_cardphone);
		modify_cardphone.setHint("请输入11位手机号码");
		Intent intent=getIntent();
		flag=intent.getStringExtra("flag");
		String value=intent.getStringExtra("value");
		// A missing extra leaves the field empty instead of passing null to setText.
		if(value==null){
			modify_cardphone.setText("");
		}else{
			modify_cardphone.setText(value);
		}
		finalHttp = new MFinalHttp<String>();
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.tellphonenum));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.pi_modify_finish));
		((TextView) findViewById(R.id.right_text)).setTextColor(getResources().getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	private void SubmitPhoneInformation() {
		AjaxParams params = new AjaxParams();
		// The posted number goes through TextUtilForStr.replace. The returned extra carries that
		// same number.
		final String mobile = TextUtilForStr.replace(modify_cardphone.getText().toString());
		params.put("mobile", mobile);
		finalHttp.PostNormal(Constants.CreatEditCard, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// get().toString() turns both a numeric 1 and the string "1" into "1", so
					// either form of status matches the case below.
					String state = new JSONObject(t).get("status").toString();
					switch (state) {
					// Any status other than "1", including "0", leaves the screen open without a
					// message.
					case "0":
						break;
					case "1":
						setResult(RESULT_OK,new Intent().putExtra("carphone", mobile));
						finish();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}
		});
	}
}
