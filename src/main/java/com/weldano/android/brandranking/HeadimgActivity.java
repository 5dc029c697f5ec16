/*
 * Shows a head image full screen and closes on the first touch.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

public class HeadimgActivity extends  Activity {
	private ImageView headimg_big_img;
	private BitmapUtils bitmapUtils;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headimg);
		bitmapUtils=new BitmapUtils(this);
		headimg_big_img=(ImageView) findViewById(R.id.headimg_big_img);
		intent=getIntent();
		// The launching intent must carry a "value" extra; an empty value shows the default head
		// image, and any other value is passed to BitmapUtils.display to load.
		String value=intent.getExtras().get("value").toString();
		if(TextUtils.isEmpty(value)){
			headimg_big_img.setImageResource(R.drawable.default_headimg);
		}else{
		bitmapUtils.display(headimg_big_img, value);}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, even the first down event, closes the screen.
		this.finish();
		return super.onTouchEvent(event);
	}
}
