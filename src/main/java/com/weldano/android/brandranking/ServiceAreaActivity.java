/*
 * Lets the user edit a service-area text and hands it back to the activity that opened this
 * screen. initView fills the shared input field from the "area" intent extra. The button returns
 * the field's raw text, unchecked, as the "value" extra with RESULT_OK. The back image in the
 * title bar only finishes, so no result is set. submitData posts the cleaned text to the server
 * and returns the same result only when the response status is "1".
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Intent;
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

public class ServiceAreaActivity extends BaseActivity {

	private CleanableEditText servicearea_and_servicecontent;
	private Button button;

	/**
	 * Holds the "area" extra as passed in; it is null when the starter supplied no such extra.
	 */
	private String flag;

	/**
	 * Only the title-bar back image is routed here; finishing without setResult leaves the caller
	 * with RESULT_CANCELED.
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
		servicearea_and_servicecontent.setHint("请输入服务区域。如：河西区");
		flag = getIntent().getStringExtra("area");
		servicearea_and_servicecontent.setText(flag);
		Log.e("content", "--------------------" + flag);
		button = (Button) findViewById(R.id.button);
		// No empty or length check here, so an empty field returns an empty "value" string.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setResult(Activity.RESULT_OK,
						new Intent().putExtra("value",
								servicearea_and_servicecontent.getText().toString()));
				finish();
			}
		});
		initTopView();

	}

	/**
	 * The server receives the text after TextUtilForStr.replace, but the result handed back is the
	 * unreplaced field text.
	 */
	protected void submitData() {
		AjaxParams params = new AjaxParams();
		params.put("serviceArea",TextUtilForStr.replace(servicearea_and_servicecontent.getText().toString()));
		servicearea_and_servicecontent.setMinLines(10);


		MFinalHttp fh = new MFinalHttp();
		fh.PostNormal(Constants.editsparringinfoUrl, params,
				new AjaxCallBack<String>() {


					@Override
					public void onSuccess(String t) {
						Log.e("test", "----编辑服务区域 -----" + "成功---" + t);

						try {
							JSONObject jsonobject = new JSONObject(t);
							Object status = jsonobject.get("status");
							// Only status "1" closes the screen; "0" or any other value leaves it
							// open with no message.
							switch (status.toString()) {
							case "0":
								break;
							case "1":
								setResult(Activity.RESULT_OK,
										new Intent().putExtra("value",
												servicearea_and_servicecontent.getText().toString()));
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
						Log.e("test", "----编辑服务区域 -----" + "失败---" + t);
						
						Toast toast = Toast.makeText(ServiceAreaActivity.this, "网络异常",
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
	 * Registers this activity as the back image's listener, so its clicks reach onClick above.
	 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));

		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.service_area));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);

	}

}
