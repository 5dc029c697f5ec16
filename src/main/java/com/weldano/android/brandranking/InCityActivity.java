/*
 * Shows a screen with a green top bar titled from modifycity_title and puts a
 * Modify_Province_Fragment into the city_content container. The fragment is added only on a fresh
 * create; after recreation the fragment manager restores the one already added, so no duplicate is
 * stacked. The back image is the only view given this listener, and tapping it acts like the
 * system back key.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.fragment.incity.Modify_Province_Fragment;

public class InCityActivity extends Activity implements View.OnClickListener {

	private Modify_Province_Fragment provinceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incity);

		initTopBar();
		// With saved state the restored fragment is kept, and provinceFragment stays null in that
		// case.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initTopBar() {
		((RelativeLayout) findViewById(R.id.top_bar_bg_color)).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.modifycity_title));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	private void initFragment() {
		provinceFragment = Modify_Province_Fragment.Instance(0);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		// The tag "ONE" lets the fragment be looked up again through the fragment manager.
		tx.add(R.id.city_content, provinceFragment, "ONE");
		tx.commit();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
