/*
 * Lets a logged-in user type an answer of up to 200 characters to a question whose title and id
 * arrive as intent extras, then posts it to the answer endpoint. The top bar's back image closes
 * the screen, and its right text runs the checks and the submission. While a request is in flight
 * the right text is made unclickable; it becomes clickable again when the request returns or
 * fails, and on every onStart. A server status of "1" sets result code 400 and closes the screen.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.emojiutil.FaceConversionUtil;
import com.weldano.android.brandranking.emojiutil.FaceRelativeLayout;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;

import org.json.JSONException;
import org.json.JSONObject;

public class IAnswerActivity extends BaseActivity {

	private EditText iask_content;
	private MFinalHttp<String> finalhttp;
	private String ask_title;
	private String ask_qid;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
		
			// Login is read from the shared application map; a missing entry or the value "0"
			// counts as logged out and shows the login toast.
			if(MyApplication.getInstance().map.get("login")!=null&&!MyApplication.getInstance().map.get("login").equals("0")){
				if(!TextUtils.isEmpty(iask_content.getText().toString())){
					// Length is counted in chars, so 201 characters is rejected with the limit
					// toast while exactly 200 goes through.
					if(iask_content.getText().length()>200){
						Toast.makeText(this, "输入回答内容，不超过200字", Toast.LENGTH_SHORT).show();
					}else{
						SubmitAnswer();
					}
					
				}else{
					Toast.makeText(this, "回答内容不能为空", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(this, "请登录后再提交回答", Toast.LENGTH_SHORT).show();
			}
			
			
			// Runs after the checks whatever their outcome, so the text is logged even when
			// nothing was submitted.
			String content =iask_content.getText().toString();
			
			Log.d("", "-------------------------------\n" + content);
			break;

		default:
			break;
		}
	}
	
	@Override
	public Object getContentResView() {
		return R.layout.activity_yourask;
	}

	@Override
	public void initView() {
		InitTopBar();
		finalhttp = new MFinalHttp<String>();
		findViewById(R.id.iask_tishi).setVisibility(View.GONE);
		iask_content = (EditText) findViewById(R.id.iask_content);
 		iask_content.setHint("输入回答内容，不超过200字");
 		// The one-entry array replaces any filters already on the field with emojiFilter alone.
 		InputFilter filters[]=new  InputFilter[1];
 		filters[0]=emojiFilter;
		iask_content.setFilters(filters);
		// Attaching the edit text lets the face panel insert its items into the answer field.
		FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout)findViewById(R.id.FaceRelativeLayout);
 		mFaceRelativeLayout.setEditText(iask_content);
	}

	private void InitTopBar() {
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.right_text)).setText(getResources().getString(R.string.iask_send));
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
		((TextView)findViewById(R.id.right_text)).setOnClickListener(this);
		
		Intent intent = getIntent();
		
		// Either extra may be absent; a null or empty title leaves the middle title as it is,
		// while the qid is posted as it stands.
		ask_title = intent.getStringExtra("ask_title");
		ask_qid = intent.getStringExtra("ask_qid");
		
		Log.e("test", intent.getExtras().getString("ask_title"));
		// The title passes through TextUtilForStr.replace and then
		// FaceConversionUtil.getExpressionString before it is shown.
		if(!TextUtils.isEmpty(ask_title)){
			((TextView) findViewById(R.id.title_middle)).setText(FaceConversionUtil.getInstance().getExpressionString(this, TextUtilForStr.replace(ask_title)));
		}
		
	}
	
	@Override
	public void initData() {
		finalhttp = new MFinalHttp<String>();
	}

	@Override
	public void getNetData() {
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Restores the send text whenever the activity starts again, so a disabled state cannot
		// outlive the screen being left.
		findViewById(R.id.right_text).setClickable(true);
	}

	/**
	 *  提交回答
	 */
	private void SubmitAnswer(){
		// Disabling the send text blocks a second submission of the same answer until one of the
		// callbacks enables it again.
		findViewById(R.id.right_text).setClickable(false);
		AjaxParams params = new AjaxParams();
		params.put("content", iask_content.getText().toString());
		params.put("qid", ask_qid);
		finalhttp.PostNormal(Constants.AnswerSubmit, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----提交回答 -----成功---" + t);

				int code = -1;
				try {
					JSONObject jsonObj = new JSONObject(t);
					String strstatus = jsonObj.get("status").toString();
					
					// Maps the status string to a local code: "0" gives 0, "1" gives 1, "10040"
					// gives 2, and any other value leaves -1, which shows no toast.
					switch (strstatus) {
					
					case "0":
						code = 0;
						break;
					case "1":
						code = 1;
						break;
					case "10040":
						code = 2;
						break;
					default:
						break;
					}
					
					switch (code) {
					case 0:
						Toast.makeText(IAnswerActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(IAnswerActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						// Result code 400 is what the calling activity receives when the answer
						// was accepted.
						setResult(400);
						finish();
						break;
					case 2:
						Toast.makeText(IAnswerActivity.this, "很遗憾，您所发布的信息包含违规内容，请检查修改。", Toast.LENGTH_SHORT).show();

						break;

					default:
						break;
					}
					
				} catch (JSONException e1) {
					// A body that is not JSON or lacks "status" lands here with no toast, yet the
					// send text is still enabled again below.
					e1.printStackTrace();
				}

				super.onSuccess(t);
				findViewById(R.id.right_text).setClickable(true);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----提交回答 -----失败---" + t);
				super.onFailure(t, strMsg);

				// Enabling the send text after a network failure lets the user retry with the same
				// text.
				findViewById(R.id.right_text).setClickable(true);
			}
		});
	}
}
