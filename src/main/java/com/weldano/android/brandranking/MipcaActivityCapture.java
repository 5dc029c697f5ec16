package com.weldano.android.brandranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.Result;

/**
 * 扫描二维码界面。There is no camera here: the screen shows only its hint, and a decoded result
 * handed to handleDecode goes back to the caller as extra "result" with RESULT_OK. Leaving
 * without a result returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hint = new TextView(this);
		hint.setGravity(Gravity.CENTER);
		hint.setText("将二维码放入框内，即可自动扫描");
		setContentView(hint);
	}

	/**
	 * 处理扫描结果
	 */
	public void handleDecode(Result result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result.getText());
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
