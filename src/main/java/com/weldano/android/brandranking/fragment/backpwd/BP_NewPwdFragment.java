/*
 * Screen for entering and confirming a new password. Two text watchers enable or disable the
 * submit button as the fields change. Submitting by the button or by the keyboard's Done action
 * requires non-empty, matching entries and then calls getDate. getDate posts the value held under
 * "yzm" in MyApplication's map together with the new password. When the JSON response has status
 * "1", it shows a toast and finishes the host activity.
 */
package com.weldano.android.brandranking.fragment.backpwd;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Fragment;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class BP_NewPwdFragment extends Fragment implements View.OnClickListener
{
	
	private EditText back_newpwd;
	private EditText back_surepwd;
	private Button back_submit;

	public static BP_NewPwdFragment Instance(int i) 
	{
		BP_NewPwdFragment fragment = new BP_NewPwdFragment();
		Bundle b = new Bundle();
		// The index is only stored in the arguments bundle, where it survives recreation.
		b.putInt("index", i);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_bp_newpwd, container, false);
		back_newpwd = (EditText) view.findViewById(R.id.back_newpwd);
		back_surepwd = (EditText) view.findViewById(R.id.back_surepwd);
		back_submit = (Button) view.findViewById(R.id.back_submit);
		
		back_newpwd.addTextChangedListener(newpwdWatcher);
		back_surepwd.addTextChangedListener(surepwdWatcher);
		back_surepwd.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Done submits only when both trimmed fields are non-empty and the untrimmed texts
				// are equal. Otherwise it returns false and the default Done handling runs.
				if (actionId == EditorInfo.IME_ACTION_DONE
						&& !TextUtils.isEmpty(back_surepwd.getText().toString().trim())
						&& !TextUtils.isEmpty(back_newpwd.getText().toString().trim())
						&& back_newpwd.getText().toString().equals(
								back_surepwd.getText().toString())) {
					getDate();
					return true;
				}
				return false;
			}
		});
		
		back_submit.setOnClickListener(this);
		return view;
	}
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	private void getDate() 
	{
		AjaxParams params = new AjaxParams();
		// The code sent is whatever the app-wide map holds under "yzm" at the moment of
		// submitting.
		params.put("code", MyApplication.getMap().get("yzm"));
		// Only the sent password is trimmed; the match checks compare untrimmed text. For example,
		// "abc " in both fields passes and sends "abc".
		params.put("password", back_newpwd.getText().toString().trim());
		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		mFinalHttp.PostNormal(Constants.submitNewpwdUrl, params,
				new AjaxCallBack<String>()
				{

					@Override
					public void onSuccess(String t) 
					{
						Log.e("test", "----BP_NewPwdFragment --------" + t);
						super.onSuccess(t);
						JSONObject ret;
						try {
							ret = new JSONObject(t);
							// The null check skips the UI work if the response arrives after the
							// fragment has detached. A status other than "1" is ignored. A missing
							// "status" key or invalid JSON throws JSONException, which is only
							// printed.
							if (getActivity() != null && ret.get("status").toString().equals("1"))
							{
								Toast toast = Toast.makeText(getActivity(),
										getActivity().getString(R.string.pi_modify_pwd)
										+ getActivity().getString(R.string.pi_modify_finish), 1000);
								toast.setGravity(Gravity.TOP, 0, 150);
								toast.show();
								// The host activity is closed only on success.
								getActivity().finish();
							}
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) 
					{
						// Failures are only logged; the user sees no message.
						Log.e("test", "----BP_NewPwdFragment --------"
								+ strMsg);
						super.onFailure(t, strMsg);
					}

				});

	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.back_submit:
			// Input that is empty after trimming is ignored here; the watchers also keep the button
			// disabled while either field is empty.
			if (TextUtils.isEmpty(back_newpwd.getText().toString().trim()))
			{
				break;
			}
			// A mismatch shows a toast and sends nothing.
			if (back_newpwd.getText().toString()
					.equals(back_surepwd.getText().toString())) 
			{
				getDate();
			} else 
			{
				Toast toast = Toast.makeText(getActivity(), "确认密码与新密码不一致，请重新输入",
						1000);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
			}
			break;

		default:
			break;
		}
	}
	
	TextWatcher newpwdWatcher = new TextWatcher() 
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) 
		{
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{
		}
		@Override
		public void afterTextChanged(Editable s) 
		{
			// Runs after every edit of the new-password field and enables submit only when this
			// field is non-empty and the trimmed confirm field is too.
			if (s.length() == 0
					|| TextUtils.isEmpty(back_surepwd.getText().toString()
							.trim())) 
			{
				back_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				back_submit.setEnabled(false);
			} 
			else 
			{
				back_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				back_submit.setEnabled(true);
			}
		}
	};
	
	TextWatcher surepwdWatcher = new TextWatcher() 
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) 
		{
			// Only the confirm field's own length counts here. Typing in it enables submit even
			// while the new-password field is empty, a case the trimmed check in onClick then
			// ignores.
			if (s.length() > 0) 
			{
				back_submit.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				back_submit.setEnabled(true);
			} 
			else
			{
				back_submit.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				back_submit.setEnabled(false);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{
		}
		@Override
		public void afterTextChanged(Editable s) 
		{
		}
	};
}
