/*
 * An Android registration screen where the user types a phone number and a verification code to
 * finish signing up. The send-code button runs localCheck, then getYzm, which starts a 60-second
 * countdown, posts the phone number and stores any returned Set-Cookie. The submit button, or the
 * keyboard's done action, runs localCheck and then getDate. getDate posts the username and
 * password held in the application map, plus the phone and code, and finishes the activity when
 * the status is "1". Both requests share one progress dialog, and each maps JSON status codes to
 * toasts.
 */
package com.weldano.android.brandranking.fragment.register;

import afinal.FinalHttp;
import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.libs.verifi.MatcherVerifi;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//解释:输入手机号码和验证码的界面
//功能:获取验证码,输入手机号码和验证码,完成最终的注册(新用户)
public class RegPhoneYzmFragment extends Fragment implements View.OnClickListener {

	private EditText reg_phonenum;//输入手机号
	private EditText reg_yzm;//输入验证码
	private Button register_yzm_send;//获取验证码按钮
	private Button register_submit;//提交
	/**
	 * Created once in onCreate and reused for every code request; the registration request goes
	 * through a new MFinalHttp instead.
	 */
	private FinalHttp http;
	/**
	 * Created lazily by the first showProgressDia call and reused for later requests.
	 */
	private ProgressDialog bar;
	/**
	 * Built on the first code request and reset to null in onDestroyView, so the next request
	 * after a view rebuild makes a fresh timer.
	 */
	private TimeCount time;
	/**
	 * Factory that stores the given index in the arguments bundle under the key "index".
	 */
	public static RegPhoneYzmFragment Instance(int index) {
		RegPhoneYzmFragment fragment = new RegPhoneYzmFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		http = new FinalHttp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regphoneyzm,
				container, false);
		
		reg_phonenum=(EditText) view.findViewById(R.id.register_phonenum);
		reg_yzm=(EditText) view.findViewById(R.id.register_yzm);
		
		//输入框监听
		reg_phonenum.addTextChangedListener(phoneWatcher);
		reg_yzm.addTextChangedListener(yzmWatcher);
		
		// Done on the code field's keyboard registers only when both fields are non-empty and the
		// phone passes localCheck; returning false leaves the keyboard's default handling in
		// place.
		reg_yzm.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
			public boolean onEditorAction(android.widget.TextView v,
					int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE){//以“完成”方式结束输入
					if(!TextUtils.isEmpty(reg_phonenum.getText().toString().trim())&&!TextUtils.isEmpty(reg_yzm.getText().toString()))
					 if(localCheck()==1)
					  getDate();//注册
				}
				
				return false;
			}
		});
		
		register_yzm_send=(Button) view.findViewById(R.id.yzm_send);
		register_yzm_send.setOnClickListener(this);
		register_submit=(Button) view.findViewById(R.id.reg_submit);
		register_submit.setOnClickListener(this);
		return view;
	}

	/**
	 * onTextChanged toggles submit on the phone length alone, but afterTextChanged runs after it
	 * and also requires a non-empty code. Example: typing "1" with no code first enables submit,
	 * then disables it again.
	 */
	TextWatcher phoneWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length()==0){
				register_submit.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				register_submit.setEnabled(false);
			}else{
				register_submit.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				register_submit.setEnabled(true);
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()==0||TextUtils.isEmpty(reg_yzm.getText().toString().trim())){
				register_submit.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				register_submit.setEnabled(false);
			}else{
				register_submit.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				register_submit.setEnabled(true);
			}
		}

	};
	
	/**
	 * Looks only at the code length, so a code typed with an empty phone enables submit; onClick
	 * still checks the phone before sending.
	 */
	TextWatcher yzmWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length()>0){
				register_submit.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				register_submit.setEnabled(true);
			}else{
				register_submit.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				register_submit.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yzm_send://获取验证码
			//本地校验
			if(localCheck()==1){
			//发送手机号码到服务器获取验证码
				getYzm();
			
			    Log.e("test","获取验证码");
			   
			    
			}
			break;
		// The single & evaluates both sides, so localCheck runs and may show its own toast even
		// when the code is empty; with a bad phone, both the format toast and the code toast
		// appear.
		case R.id.reg_submit:
			//本地验证手机号码和验证码不为空
			if(localCheck()==1&!TextUtils.isEmpty(reg_yzm.getText().toString().trim())){
				//网络请求
				getDate();
				
			}else{
				//提示输入正确的验证码
				Toast toast=Toast.makeText(getActivity(), "请输入正确的验证码", 1000);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
			}
			break;

		default:
			break;
		}

	}

	// 注册-----获取验证码
	// 参数： 手机号、注册来源（固定填写2）
	 private void getYzm() {
		 // The timer starts before the request is sent, so the button locks for 60 seconds even if
		 // the request fails.
		 if(time==null){
				time = new TimeCount(60000, 1000);
				
				
			}
	     time.start();
		showProgressDia();
		// A cookie saved from an earlier response is sent back with the request; null and empty
		// values are skipped.
		String cookie = MyApplication.getInstance().getCookie();
		if (cookie != null &&  !cookie.equals("")) {
			http.addHeader("Cookie", cookie);
		}
		AjaxParams params = new AjaxParams();
		params.put("mobile", reg_phonenum.getText().toString().trim());
		params.put("type", "2");
		
		// Requests through this client time out after 20 seconds.
		http.configTimeout(20000);
		http.post(Constants.getYzmUrl, params, new AjaxCallBack<String>() {
			String status;
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----注册获取验证码 -----yzm---" + t);

				super.onSuccess(t);
				dismissProgressDia();
				// 保存服务器返回的cookie
				 Header session = http.getHttpResponse()
				 .getFirstHeader("Set-Cookie");
				 // The Set-Cookie of this response, read from the client's last response, replaces
				 // the stored cookie.
				 if (session != null) {
				 MyApplication.getInstance().setCookie(session.getValue());
				 }
				// 获取status
				JSONObject json;
				try {
					json = new JSONObject(t);
					// status must be a JSON string; the cast throws ClassCastException otherwise,
					// which the JSONException catch does not handle.
					status = (String) json.get("status");

					if (status.equals("0")) {
						// 提示系统错误

						getToast("服务器错误请稍后再试", 48, 0, 150);

					} else if (status.equals("10010")) {
						// 提示注册过,请修改
						
						getToast("用户名已被注册", 48, 0, 150);

					} else if (status.equals("10011")) {
						// 提示手机号码已被绑定,请修改
						
						getToast("该手机号码已被用户绑定，请重新输入", 48, 0, 150);

					} else if (status.equals("10012")) {
						// 提示验证码错误，请重新填写
						
						getToast("验证码验证失败", 48, 0, 150);

					} else if (status.equals("10013")) {
						// 提示手机号不存在
						
						getToast("手机号不存在", 48, 0, 150);

					} else if (status.equals("10030")) {
						// 提示会员已被禁用
						Toast toast=Toast.makeText(getActivity(), "该会员已被禁用，请联系客服咨询解决", 1000);
						// This branch calls getActivity directly instead of going through
						// getToast's null check.
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();

					}else if(status.equals("1")){
						//成功
						
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A transport failure shows a generic toast and hides the dialog; the countdown
				// keeps running.
				getToast("操作失败", 48, 0, 150);
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});
		}

	// 本地校验手机号码格式，合法返回1，否则返回-1
	private int localCheck() {
		// isMobileNO results of 0 and -1 both count as a bad format with the same toast, and any
		// other result is accepted. Returns 1 for valid and -1 otherwise.
		int flag=-1;
		//手机号码是非合法格式判断
		if (MatcherVerifi
				.isMobileNO(reg_phonenum.getText().toString().trim()) == 0) {
			Toast toast=Toast.makeText(getActivity(), "手机号码格式错误，请重新输入", 1000);
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		} else if (MatcherVerifi.isMobileNO(reg_phonenum.getText().toString()
				.trim()) == -1) {
			Toast toast=Toast.makeText(getActivity(), "手机号码格式错误，请重新输入", 1000);
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		}else{
			flag=1;
		}
		
		
		return flag;
	}

	

	// 注册---上传服务器---通过注册信息、手机号码、验证码注册，成功后退出注册界面
	private void getDate() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
 
		  // The username and password come from the application-wide map under reg_username and
		  // reg_userpwd, not from this screen.
		  params.put("username",(String)MyApplication.getInstance().getMap().get("reg_username"));
		  params.put("password",(String)MyApplication.getInstance().getMap().get("reg_userpwd"));
		  params.put("mobile", reg_phonenum.getText().toString().trim());
		  params.put("code", reg_yzm.getText().toString().trim());
		  Log.e("test",MyApplication.getMap().get("reg_username")+"---username---"+reg_phonenum.getText().toString().trim()+"---验证码--"+reg_yzm.getText().toString().trim());
		new MFinalHttp<String>().PostNormal(Constants.registUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {

						Log.e("test", "----reg_phoneyzmfragment -----yzm---" + t);
						String status;
						JSONObject json;

						try {
							json = new JSONObject(t);
							status = (String) json.get("status");
							// Only status "1" leaves the screen; statuses not listed give the user
							// no message.
							if (status.equals("10011")) {
								// 提示手机号码已被绑定,请修改
								getToast("该手机号码已被用户绑定，请重新输入", 48, 0, 150);

							} else if (status.equals("1")) {
								// 提示成功
								getToast("注册成功，自动返回登陆页", 48, 0, 150);
								
								//退出注册界面
								if (getActivity() != null) {
									// The null check avoids finishing when the fragment is no
									// longer attached to an activity.
									getActivity().finish();
								}

							} else if (status.equals("0")) {
								// 提示系统错误

								getToast("服务器错误请稍后再试", 48, 0, 150);

							} else if (status.equals("10012")) {
								// 提示验证码错误，请重新填写
								
								getToast("验证码错误，请重新填写", 48, 0, 150);

							} else if (status.equals("10013")) {
								// 提示手机号不存在
								
								getToast("手机号不存在", 48, 0, 150);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The dialog is hidden only after parsing, so an exception other than
						// JSONException thrown above skips this dismissal.
						super.onSuccess(t);
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----reg_phoneyzmfragment -----kyzm---" + strMsg);
						getToast("服务器错误请稍后再试", 48, 0, 150);
						super.onFailure(t, strMsg+t.getMessage());
						dismissProgressDia();
					}

				});

	}
	
	/**
	 * Drives the send-code button's lockout: each tick disables it and shows the remaining
	 * seconds, and onFinish re-enables it.
	 */
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);
        }  
  
        @Override  
        public void onFinish() {
        	//恢复获取验证码按钮可点击
    		register_yzm_send.setEnabled(true);
    		register_yzm_send.setText("获取验证码");
    		register_yzm_send.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_unsend);
    		
        }
  
      
        @Override  
        public void onTick(long millisUntilFinished) {
            
        	// Seconds come from integer division, e.g. 45300 ms left shows "45s后重新发送".
        	register_yzm_send.setText(millisUntilFinished / 1000 + "s后重新发送");
        	register_yzm_send.setBackgroundColor(getResources().getColor(
					R.color.btn_unclick_color));
        	register_yzm_send.setEnabled(false);
        	// Below one second left, for example 999 / 1000 = 0, the timer is cancelled and
        	// onFinish is called directly to restore the button at once.
        	if((millisUntilFinished / 1000)<=0){
        		time.cancel();
        		onFinish();
        	}
        	
        }  
    } 
	@Override
	public void onDestroyView() {
	      // Cancelling stops further ticks from touching the buttons of the destroyed layout.
	      if (time != null) {
		       time.cancel();
		       time=null;
	      }
		
		
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	/**
	 * x is the gravity; callers pass 48, the value of Gravity.TOP, with y and z as offsets.
	 * Nothing is shown once the fragment is detached.
	 */
	private void getToast(String toastcontent,int x,int y,int z){
		if(getActivity()!=null){
			Toast toast = Toast.makeText(getActivity(), toastcontent, 1000);
			toast.setGravity(x, y, z);
			toast.show();
		}
	}
	/**
	 * Reuses the existing dialog if there is one; otherwise it shows one with no title or message
	 * and replaces its content with a bare ProgressBar.
	 */
	private void showProgressDia() {
		  if (bar!=null) {
		        bar.show();
		  }
		  if (bar==null) {
		        bar = ProgressDialog.show(getActivity(), null, null);
		        bar.setContentView(new ProgressBar(getActivity()));

		   }
		
	}
	
	/**
	 * Does nothing if no dialog has been created yet.
	 */
	private void dismissProgressDia() {
		if (bar!=null) {
	        bar.dismiss();
	   }
	}

}
