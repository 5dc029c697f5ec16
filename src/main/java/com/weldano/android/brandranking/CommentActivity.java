/*
 * Posts a comment of 1 to 140 characters for the item id passed in the id extra, and closes with
 * result 365 when the server answers status 1. initData finishes the screen if no id was passed.
 * The send button is throttled by the time since the previous tap. The right_text view is made
 * unclickable while a request runs and clickable again when it ends or when the screen starts
 * again.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	/** 编辑内容 **/
	private EditText contentEdit;
	/** 防止频繁点击 **/

	private long currentTime;
	private int infoId;
	private Intent intent;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment_send:
			// A tap sends only if more than 1000 ms passed since the previous tap. Because
			// currentTime resets on every tap, taps at 0, 800 and 1500 ms send once, since the
			// later gaps are 800 and 700 ms. The first tap always passes because currentTime
			// starts at 0.
			if (System.currentTimeMillis() - currentTime > 1 * 1000) {
				checkEdittext(contentEdit);
			}
			currentTime = System.currentTimeMillis();
			break;
		case R.id.left_title_back_img:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		findViewById(R.id.right_text).setClickable(true);
	}
	
	
	
	/** 请求接口，评论消息 ,并返回评论状态 */
	private void commentContent(EditText contentEdit, int infoid) {
		// Disabled during the request; re-enabled in both callbacks and in onStart.
		findViewById(R.id.right_text).setClickable(false);
		showProgressDia();
		AjaxParams params = new AjaxParams();
		// relatedId is the id from the intent; info is the raw text, whose length checkEdittext
		// has already checked.
		params.put("relatedId", infoid + "");
		params.put("info", contentEdit.getText().toString());

		MyApplication.getInstance().setLog("评论发表参数========="+params.toString());
		new MFinalHttp<String>().commentPost(CommentActivity.this,
				Constants.AddInfoAppcomment, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.getInstance().setLog("评论发表结果========="+t);
						super.onSuccess(t);
						dismissProgressDia();
						try {
							String status = new JSONObject(t).get("status")
									.toString();
							if (t != null && !t.equals("") && !t.equals("null")) {
								if (status.equals("1")) {
									showToastView(CommentActivity.this, "评论成功",
											1000,17);
									// 365 tells the caller that a comment was posted.
									setResult(365);
									finish();
								}
								// Status 10040 shows the rejected-content message and keeps the
								// screen open so the text can be changed.
								if (status != null && status.equals("10040")) {
									Toast toast = Toast.makeText(getApplicationContext(), "很遗憾，您所发布的信息包含违规内容，请检查修改。", Toast.LENGTH_SHORT);
									toast.show();
								}
							} else {
								findViewById(R.id.right_text).setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						findViewById(R.id.right_text).setClickable(true);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dismissProgressDia();
						Toast.makeText(getApplicationContext(), "评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
						findViewById(R.id.right_text).setClickable(true);
					}
				});

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_comment;
	}


	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_middle))
				.setText(getString(R.string.comment_title_text));
		findViewById(R.id.left_title_back_img).setVisibility(View.VISIBLE);
		findViewById(R.id.left_title_back_img).setOnClickListener(this);
		((TextView) findViewById(R.id.right_text))
				.setText(getString(R.string.comment_text_btn_text));
		findViewById(R.id.right_text).setVisibility(View.GONE);
		findViewById(R.id.btn_comment_send).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.comment_edit_content);
		// Only the emoji filter is set, so the 140-character limit is enforced in checkEdittext
		// rather than by the field.
		contentEdit.setFilters(new InputFilter[]{emojiFilter});
	
	}

	@Override
	public void initData() {
		intent = getIntent();
		// -20 is the default when no id extra is present, and that case closes the screen.
		infoId = intent.getIntExtra("id", -20);
		Log.e("test", "-----传递过来的id--->>"+infoId);
		if (infoId == -20) {
			finish();
		}
		
	}

	@Override
	public void getNetData() {
		
	}
	
	/** 评论编辑框字数限制判断 */
	private void checkEdittext(EditText editText) {
		if (editText != null) {
			// Length counts chars: 0 shows the empty message, 1 to 140 sends the comment, and
			// above 140 shows the over-limit message.
			int con = editText.getText().toString().length();
			/** 判断输入框内容 */
			if (con == 0) {
				showToastView(CommentActivity.this, getString(R.string.comment_text_isempty), 1000);
			} else if (con > 0 && con <= 140) {
				commentContent(contentEdit,infoId);
			} else if (con > 140) {
				showToastView(CommentActivity.this, getString(R.string.comment_text_over140), 1000);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode+"**"+resultCode);
	}
}
