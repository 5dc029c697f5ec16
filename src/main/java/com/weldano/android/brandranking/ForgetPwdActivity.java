/*
 * Hosts the forgot-password flow by placing BP_PhoneNumFragment into the backpwd_content
 * container, under a title bar whose back image goes back.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.fragment.backpwd.BP_PhoneNumFragment;

/**
 * 忘记密码(修改密码)
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	private BP_PhoneNumFragment bp_phonenumFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		initTopBar();	
		// After recreation the fragment manager restores the fragment it added before, so it is
		// added only on a fresh start to avoid a duplicate.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initTopBar() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.back_pwd));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_per_center_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_per_center_img)).setImageResource(R.drawable.back_img_white);
		((ImageView) findViewById(R.id.left_title_per_center_img)).setOnClickListener(this);
	}
	
	private void initFragment(){
		bp_phonenumFragment = BP_PhoneNumFragment.Instance(0);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction tx =  fm.beginTransaction();
		// Tag "MODIFY_ONE" lets this fragment be looked up later by that name.
		tx.add(R.id.backpwd_content, bp_phonenumFragment, "MODIFY_ONE");
		tx.commit();
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar back image uses this listener, so any click goes back.
		this.onBackPressed();
	}

}
