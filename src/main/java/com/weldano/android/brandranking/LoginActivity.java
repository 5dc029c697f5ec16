package com.weldano.android.brandranking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.weldano.android.brandranking.fragment.login.LoginFragment;

/**
 * 登录界面：承载 LoginFragment。登录成功时 LoginFragment 设置结果码 365 并关闭本界面。
 */
public class LoginActivity extends FragmentActivity {
	private LoginFragment loginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (savedInstanceState == null) {
			loginFragment = new LoginFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.login_content, loginFragment).commit();
		} else {
			loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_content);
		}
	}

	/**
	 * Weibo SSO is started from this activity, so its result arrives here and is handed on to the
	 * fragment, which passes it to the SSO handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loginFragment.onActivityResult(requestCode, resultCode, data);
	}
}
