/*
 * Collects a username, password and confirmation, checks them locally, then posts them to the
 * registration URL and reports the server's status as a toast. The isChooche flag is written only
 * by setCheck, which the agreement checkbox calls. The text watcher, the checkbox listener and
 * SubmitRegist all read it, so the submit button is enabled only while all three fields hold text
 * and the flag is set. The button and the keyboard's done action both go through SubmitRegist,
 * which shows a reused progress dialog until the request answers.
 */
package com.weldano.android.brandranking;

import afinal.FinalHttp;
import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.libs.verifi.MatcherVerifi;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends Activity implements View.OnClickListener{
	private EditText register_username,register_pwd,register_surepwd;
	private Button register_next;
	private TextView xy_text;
	private CheckBox xy_checkbox;
	private FinalHttp finalHttp;
	private ProgressDialog bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every registration post goes through this one client, so it gets the app's User-Agent
		// header before any request is made.
		finalHttp = new FinalHttp();
		finalHttp.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
		// The layout must be set before initTopBar, InitView and InitClick look up its views, and
		// InitClick needs the fields that InitView fills.
		setContentView(R.layout.activity_register);
		initTopBar();
		InitView();
		InitClick();
	}

	private void initTopBar() {
		((TextView) this.findViewById(R.id.title_middle)).setText(this
				.getResources().getString(R.string.register));
		((TextView) this.findViewById(R.id.title_middle)).setTextColor(this
				.getResources().getColor(R.color.white_color));

		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setVisibility(View.VISIBLE);
		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setImageResource(R.drawable.back_img_white);
		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setOnClickListener(RegisterActivity2.this);
	}

	private void InitView() {
		register_username = (EditText)findViewById(R.id.register_username);
		register_pwd = (EditText)findViewById(R.id.register_pwd);
		register_surepwd = (EditText)findViewById(R.id.register_surepwd);
		register_next = (Button)findViewById(R.id.register_next);
		xy_text = (TextView)findViewById(R.id.xy_text);
		xy_checkbox = (CheckBox)findViewById(R.id.xy_checkbox);
		getResigin();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_next:
			// The field text is passed untrimmed, and SubmitRegist's local checks read the fields
			// again rather than these arguments.
			SubmitRegist(register_username.getText().toString(),register_pwd.getText().toString(),register_surepwd.getText().toString());
			
			break;
		case R.id.left_title_per_center_img:

			finish();

			break;
		default:
			break;
		}

		
	}
	/**
	 * Returns 1 when every check passes and -1 otherwise, with a toast for the first failed check
	 * only. The checks run in this order: username length 4 to 10, MatcherVerifi.checkChinese on
	 * the trimmed password not returning 1, password length 6 to 20, and the trimmed confirmation
	 * equal to the trimmed password. For example, username "abc" stops at the first check, while
	 * "abcd" with password "12345" fails at the length check. Lengths come from the untrimmed
	 * text, so spaces count.
	 */
	private int MatcherUsernamePwd() {
		if (register_username.getText().length()< 4) {
			Toast toast = Toast.makeText(RegisterActivity2.this, "用户名错误，请输入4-10位字母或字母与数字的组合", 1000);
			// 设置 toast打印的位置
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		}else if (register_username.getText().length() > 10) {
			Toast toast = Toast.makeText(RegisterActivity2.this, "用户名错误，请输入4-10位字母或字母与数字的组合", 1000);
			// 设置 toast打印的位置
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		}else if (MatcherVerifi.checkChinese(register_pwd.getText().toString().trim()) == 1) {
			Toast toast = Toast.makeText(RegisterActivity2.this, "密码错误，密码为6-20位字母、阿拉伯数字、英文符号或组合", 1000);
			// 设置 toast打印的位置
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		}else if (register_pwd.getText().toString().length() < 6) {
			Toast toast = Toast.makeText(RegisterActivity2.this, "密码为6-20位字母、阿拉伯数字、英文符号或组合", 1000);
			// 设置 toast打印的位置
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		}else if (register_pwd.getText().toString().length() > 20) {
			Toast toast = Toast.makeText(RegisterActivity2.this, "密码为6-20位字母、阿拉伯数字、英文符号或组合", 1000);
			// 设置 toast打印的位置
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		}else if (!register_surepwd.getText().toString().trim().equals(register_pwd.getText().toString().trim())) {
			Toast toast = Toast.makeText(RegisterActivity2.this, "确认密码与密码不一致，请重新输入", 1000);
			// 设置 toast打印的位置
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		}
		else {
			return 1;
			
		}
		return  -1;
		
	}
	private void InitClick() {
		register_username.addTextChangedListener(textWatcher);
		register_pwd.addTextChangedListener(textWatcher);
		register_surepwd.addTextChangedListener(textWatcher);
		register_next.setOnClickListener(this);

		// Pressing done on the confirmation field submits just like the button; returning false
		// leaves the keyboard's default handling of the action in place.
		register_surepwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					SubmitRegist(register_username.getText().toString(),register_pwd.getText().toString(),register_surepwd.getText().toString());
					
				}
				return false;
			}
		});
		xy_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking the box enables the button only if all three trimmed fields are
				// non-empty; with an empty field the button stays as it was, while unchecking
				// always disables it. setCheck runs after the button update, so the text watcher
				// sees the new flag on the next edit.
				String name = register_username.getText().toString().trim();
				String psw = register_pwd.getText().toString().trim();
				String surepsw = register_surepwd.getText().toString().trim();
				if (!TextUtils.isEmpty(name)
						&& !TextUtils.isEmpty(psw)
						&& !TextUtils.isEmpty(surepsw)
						&& isChecked) {
					register_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
					register_next.setEnabled(true);
				}
				if (isChecked) {
					setCheck(true);
				}else {
					register_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
					register_next.setEnabled(false);
					setCheck(false);
				}
			}
		});
	
		
	}

	/**
	 * Shared by all three fields. onTextChanged sees only the field being edited, so
	 * afterTextChanged, which Android calls after it, re-checks all three trimmed fields and sets
	 * the final button state for each edit.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
			if(s.length()==0||!isChooche){
				register_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				register_next.setEnabled(false);
				
			}else{
				register_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				register_next.setEnabled(true);

			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String name = register_username.getText().toString().trim();
			String psw = register_pwd.getText().toString().trim();
			String surepsw = register_surepwd.getText().toString().trim();
			if (!TextUtils.isEmpty(name)
					&& !TextUtils.isEmpty(psw)
					&& !TextUtils.isEmpty(surepsw)
					&& isChooche) {
				register_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				register_next.setEnabled(true);
			}else {
				register_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				register_next.setEnabled(false);
			}
		}
	};
	/**
	 * If the local checks fail or the flag is cleared, this only writes a log line; otherwise it
	 * sends the three strings as form parameters.
	 */
	private void SubmitRegist(String username, String password, String surepwd) {
		if (MatcherUsernamePwd() == 1) {
			if (isChooche) {
				showProgressDia();
				AjaxParams param = new AjaxParams();
				param.put("username", username);
				param.put("password", password);
				param.put("surepwd", surepwd);
				finalHttp.post(Constants.registUrl, param, new AjaxCallBack<String>() {
					

					@Override
					public void onSuccess(String t) {
						// The dialog is dismissed before parsing, so it closes even when the body
						// is not JSON.
						dismissProgressDia();
						try {
							JSONObject obj = new JSONObject(t);
							String status = obj.getString("status");
							// Only these status strings produce a message, and "1" also finishes
							// the activity; any other value is ignored. A body that is not JSON,
							// or that lacks "status", ends in the catch with no toast.
							if (status.equals("10010")) {
								Toast.makeText(RegisterActivity2.this, "用户名已被注册",
										Toast.LENGTH_SHORT).show();
							}else if(status.equals("10011")){
								Toast.makeText(RegisterActivity2.this, "该手机号码已被用户绑定",
										Toast.LENGTH_SHORT).show();
							}else if(status.equals("1")){
								Toast.makeText(RegisterActivity2.this, "注册成功，自动返回登陆页",
										Toast.LENGTH_SHORT).show();
								finish();
							}else if(status.equals("0")){
								Toast.makeText(RegisterActivity2.this, "服务器错误请稍后再试",
										Toast.LENGTH_SHORT).show();
							}else if(status.equals("10012")){
								Toast.makeText(RegisterActivity2.this, "验证码错误，请重新填写",
										Toast.LENGTH_SHORT).show();
							}else if(status.equals("10013")){
								Toast.makeText(RegisterActivity2.this, "手机号不存在",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						
							e.printStackTrace();
						}
				
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
		
						// The failure is logged and shown as a generic server error; super
						// receives strMsg with the exception message appended.
						MyApplication.getInstance().setLog("---- 注册失败-------" + strMsg);
						dismissProgressDia();
						Toast.makeText(RegisterActivity2.this, "服务器错误请稍后再试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg + t.getMessage());
					}
				});
			}
			
		}else {
			
			MyApplication.getInstance().setLog("---- 没通过本地验证-------");

		}
		
	
	}
 /**
  * Starts true, so typing alone can enable the button until the checkbox is first unchecked.
  */
 private boolean isChooche=true;

	private void getResigin() {									
		// The whole agreement string becomes one clickable span from index 0 to its length,
		// appended after any text already in xy_text.
		String url_0_text = getResources().getString(R.string.basiker_xy);
		SpannableString ss = new SpannableString(url_0_text);
		ss.setSpan(new ClickableSpan() {
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(0xFF20C7A6); // 设置文字的颜色
				ds.setUnderlineText(true); // 显示下划线
			}

			public void onClick(View widget) {
				startActivity(new Intent(RegisterActivity2.this, BasikeXyActivity.class));
			}
		}, 0, url_0_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what delivers taps to a ClickableSpan; without it the span is
		// drawn but never opens the agreement screen.
		xy_text.setHighlightColor(0);
		xy_text.append(ss);
		xy_text.setMovementMethod(LinkMovementMethod.getInstance());

	

	}
	

	/**
	 * The first call creates the dialog with no title or message and swaps its content for a bare
	 * ProgressBar; later calls show that same instance again.
	 */
	private void showProgressDia(){
		if (bar==null) {
			
			bar=ProgressDialog.show(this,null, null);
			ProgressBar dialogProgressBar=new ProgressBar(this);
			bar.setContentView(dialogProgressBar);
		} else {
			bar.show();
		}
	}
	/**
	 * The null check covers a dismiss before any dialog has been shown.
	 */
	private void dismissProgressDia(){
		if (bar!=null) {
			bar.dismiss();
		}
	}
	public void setCheck(boolean b) {
		this.isChooche  = b;
	}
	
}
