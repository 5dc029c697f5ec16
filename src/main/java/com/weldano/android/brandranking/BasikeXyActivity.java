/*
 * Shows a plain-text agreement loaded from an app asset, under a white title with a back icon.
 * getContentResView supplies the layout, initView sets up the title bar, and initData fills tv_xy
 * with the text from getServiceAgreement; getNetData is empty since nothing is fetched.
 */
package com.weldano.android.brandranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BasikeXyActivity extends BaseActivity {
	@Override
	public void onClick(View v) {

		// Only the back icon is handled; it closes this screen.
		switch (v.getId()) {

		case R.id.left_title_per_center_img:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_basikexy;
	}

	@Override
	public void initView() {
		initTopBar();

	}

	private void initTopBar() {

		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.student_xy_text));
		((TextView)findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_per_center_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_per_center_img)).setImageResource(R.drawable.back_img_white);
		((ImageView) findViewById(R.id.left_title_per_center_img)).setOnClickListener(this);

	}

	@Override
	public void initData() {

		((TextView) findViewById(R.id.tv_xy)).setText(this.getServiceAgreement());

	}

	@Override
	public void getNetData() {

	}

	/***
	 * 获取服务协议说明的内容
	 * 
	 * @return
	 */
	private String getServiceAgreement() {
		// Reads the asset as UTF-8 line by line, adding a newline and a tab after each line so
		// following lines start indented. On IOException the text read so far, possibly empty, is
		// returned.
		StringBuffer sb = new StringBuffer();
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open("FengLuoXueYuanXY.txt");

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
				sb.append("\t");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Null only when opening the asset failed; closing the stream also releases the reader
			// built on it.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return sb.toString();
	}

}
