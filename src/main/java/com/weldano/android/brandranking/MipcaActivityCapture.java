/*
 * Ties the camera's lifetime to the activity's resume and pause. onResume opens the camera,
 * surfaceChanged attaches the preview and frame callback once both camera and surface exist, and
 * onPause detaches the callback, then stops and releases the camera. Every frame is decoded with
 * the same QRCodeReader, which is reset after each attempt.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码界面。The back camera's preview runs on the SurfaceView; each preview frame (NV21) is
 * decoded with zxing, and the first code read goes to handleDecode, which hands its text back to
 * the caller as extra "result" with RESULT_OK. Leaving without a result returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		layout.addView(preview);
		TextView hint = new TextView(this);
		hint.setGravity(Gravity.CENTER);
		hint.setText("将二维码放入框内，即可自动扫描");
		layout.addView(hint);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// Camera.open returns null when the device has no back-facing camera, so the screen closes
		// at once.
		if (camera == null) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopPreview and release so that no further frames are
			// delivered to this activity.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// With no camera held, as after onPause, there is nothing to attach the surface to.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is used as the luminance source, with no crop and no horizontal flip, at
		// the size the preview currently reports.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			handleDecode(reader.decode(new BinaryBitmap(new HybridBinarizer(source))));
		} catch (ReaderException e) {
			// 这一帧里没有可读的二维码，等下一帧
		} finally {
			// Reset runs after success and failure alike, so state from one frame never carries
			// into the next.
			reader.reset();
		}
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
