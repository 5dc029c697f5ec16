/*
 * Hosts the change-phone flow. It reads the current number from the "mobile" extra and sets up a
 * top bar whose back arrow acts like the system back key. On first creation it adds a
 * GetYZMFragment for that number to R.id.modify_content under the tag "MODIFY_ONE".
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.fragment.modifyphone.GetYZMFragment;
import com.weldano.android.brandranking.fragment.modifyphone.ModifyNewPhoneFragment;

public class ModifyPhoneActivity extends Activity implements View.OnClickListener {

	private GetYZMFragment getYzmFragment;
	private ModifyNewPhoneFragment modifynewphoneFragment;
	private String value = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone);

		Intent intent = getIntent();
		// The "mobile" extra must be present, because get(...).toString() is called on it. An
		// empty number finishes the activity.
		value = intent.getExtras().get("mobile").toString();
		if (TextUtils.isEmpty(value)) {
			finish();
		}

		initTopBar();
		// After recreation the fragment manager puts back the fragment that was added before, so
		// it is added only when there is no saved state. Adding it again would stack a second
		// copy.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initTopBar() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText("修改手机号");
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(R.color.white_color));

		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);
	}

	private void initFragment() {
		// 第一页面
		getYzmFragment = GetYZMFragment.Instance(value);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.add(R.id.modify_content, getYzmFragment, "MODIFY_ONE");
		tx.commit();

	}

	/**
	 * Only the back arrow registers this listener, so every click here means go back.
	 */
	@Override
	public void onClick(View v) {
		onBackPressed();

	}

}
