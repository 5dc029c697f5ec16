/*
 * Shows a favorites screen with a green top bar, a title and a white back arrow, which is its only
 * click target and closes the screen.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 没有页面了，我的收藏列表
 *
 */
public class MyFavourNoPageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myfavorunopage);
		
		initTopView();
	}
	
	
	private void initTopView() {
		// Colors, title text and back icon are set here in code rather than in the layout.
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView)findViewById(R.id.title_middle)).setText(getResources().getString(R.string.pf_myfavorite_text));
		((TextView)findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView)findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.left_title_back_img)).setBackgroundResource(R.drawable.back_img_white);
		((ImageView)findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener, so any click ends the activity.
		finish();
	}

}
