/*
 * Lets the user edit a service-content text and returns it to the calling activity as the "value"
 * extra with RESULT_OK. initView fills the input from the "content" extra, and the button
 * validates before returning. Text that is blank after trimming is rejected, and so is text over
 * 30 characters. Accepted text is returned untrimmed, spaces included. The title-bar back image
 * finishes without a result. submitData posts the cleaned text to the server, where status "1"
 * returns the same result.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceContentActivity extends BaseActivity {

	private CleanableEditText servicearea_and_servicecontent;
	private Button button;

	/**
	 * Holds the "content" extra as passed in; it may be null when the starter did not supply it.
	 */
	private String flag;

	/**
	 * Handles only the back image, which is registered in initTopView; the result stays
	 * RESULT_CANCELED.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_servicecontent;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		servicearea_and_servicecontent = (CleanableEditText) findViewById(R.id.servicearea_and_servicecontent);
		servicearea_and_servicecontent.setMinLines(10);
		servicearea_and_servicecontent.setHint(getResources().getString(
				R.string.servicecontent));
		button = (Button) findViewById(R.id.button);
		flag = getIntent().getStringExtra("content");
		Log.e("content", "--------------------" + flag);

		servicearea_and_servicecontent.setText(flag);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimming makes input of only spaces count as empty, so "   " shows the
				// empty-content toast.
				if (!TextUtils.isEmpty(servicearea_and_servicecontent.getText()
						.toString().trim())) {

					// The length is counted on the untrimmed text, so surrounding spaces count.
					// For example, 29 characters plus two spaces gives 31, which is rejected.
					if (servicearea_and_servicecontent.getText().toString()
							.length() > 30) {

						Toast.makeText(ServiceContentActivity.this,
								"服务内容不得超过30个字", Toast.LENGTH_SHORT).show();

					} else {

						// The returned value keeps any leading or trailing spaces, because only
						// the checks use trim.
						setResult(Activity.RESULT_OK,
								new Intent().putExtra("value",
										servicearea_and_servicecontent
												.getText().toString()));
						finish();
					}

				} else {

					Toast.makeText(ServiceContentActivity.this, "特色服务内容不能为空",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		initTopView();

	}

	/**
	 * Sends the text under "serviceContent" with neither the blank check nor the 30-character
	 * check that the button applies.
	 */
	protected void submitData() {

		AjaxParams params = new AjaxParams();
		params.put("serviceContent",TextUtilForStr.replace(servicearea_and_servicecontent
				.getText().toString()));

		MFinalHttp fh = new MFinalHttp();
		fh.PostNormal(Constants.editsparringinfoUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.e("test", "----编辑服务内容 -----" + "成功---" + t);

						try {
							JSONObject jsonobject = new JSONObject(t);
							Object status = jsonobject.get("status");
							// A status of "0" or anything other than "1" keeps the screen open
							// silently.
							switch (status.toString()) {
							case "0":
								break;
							case "1":
								setResult(
										Activity.RESULT_OK,
										new Intent()
												.putExtra(
														"value",
														servicearea_and_servicecontent
																.getText()
																.toString()));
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
						Log.e("test", "----编辑服务内容 -----" + "失败---" + t);
						
						
						Toast toast = Toast.makeText(ServiceContentActivity.this, "网络异常",
								1 * 1000);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						
						super.onFailure(t, strMsg);
					}
				});
	}

	@Override
	public void getNetData() {

	}

	/**
	 * Sets the green bar and the title. Making the back image visible and clickable is what lets
	 * onClick receive its clicks.
	 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));

		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.service_content));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);

	}

}
