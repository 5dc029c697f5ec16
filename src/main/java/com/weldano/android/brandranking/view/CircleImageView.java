/*
 * Clips the view to the largest circle centered in it before the parent draws, and the constructor
 * sets center-crop scaling so the image fills the area first.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.meg7.widget.CustomShapeImageView;

/**
 * 圆形头像：图片按centerCrop填满，再裁成内切圆。
 * 是CustomShapeImageView，旧个人中心按那个类型取同一布局里的头像。
 */
public class CircleImageView extends CustomShapeImageView {
	private final Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// The radius is half the shorter side: a 100x80 view gives radius 40 at (50,40). The path
		// is reset and rebuilt on every draw, so size changes apply.
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
