/*
 * Renders a detail page body from a JSON array of typed entries, one child view per entry in array
 * order. setContentValues removes the old children, clears the stored entries and parses the
 * string into InfoContentBean objects. processingView then hands each bean to
 * addViewToLayout(InfoContentBean), which builds a grey-backed image box or a regular or bold text
 * block. Image boxes take their declared size scaled by device density against 240 dpi, shrunk to
 * fit the usable width with the aspect ratio kept. The screen size and zoom factor it relies on
 * are measured once at construction.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * @category 渲染详情页面内容
 */
public class InfoContentView extends LinearLayout {

	/**
	 * Used to build every child view and to read display metrics.
	 */
	private Context context;
	/**
	 * Entries of the current content in render order; refilled on each setContentValues call.
	 */
	private List<InfoContentBean> beans;
	private ArrayList<InfoContentBean> imags;
	private ArrayList<Integer> types;
	private StringBuffer buffer;

	// ***********图片宽高设置**************************************
	// 当前设备宽/高
	private float width;
	/**
	 * Display height minus vertical padding, measured once at construction.
	 */
	private float height;
	/**
	 * Density scale against a 240 dpi baseline, set in getScreenSizeOfDevice2; e.g. 480 dpi gives
	 * 2.0 and 320 dpi gives about 1.333.
	 */
	private float zoomSize = 1; // 设备密度

	public InfoContentView(Context context) {
		super(context);
		initView(context);
	}

	public InfoContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public InfoContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Shared by all three constructors, so metrics are read after the super constructor has
	 * applied any XML padding.
	 */
	private void initView(Context context) {
		this.context = context;
		beans = new ArrayList<InfoContentBean>();
		imags = new ArrayList<InfoContentBean>();
		buffer = new StringBuffer();
		getScreenSizeOfDevice2();
	}

	/**
	 * 获取当前设备的屏幕的宽高
	 */
	private void getScreenSizeOfDevice2() {
		// 宽、高像素
		float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		Log.d("", "密度----densityDpi-------->" + densityDpi);
		// Usable width in pixels: display width minus the padding present at construction. Later
		// padding changes or rotation do not update it.
		width = context.getResources().getDisplayMetrics().widthPixels
				- getPaddingLeft() - getPaddingRight();
		height = context.getResources().getDisplayMetrics().heightPixels
				- getPaddingBottom() - getPaddingTop();
		Log.d("", "-----widthPixels---->" + width);
		Log.d("", "-----heightPixels---->" + height);

		// 图片缩放系数，以240dpi为基准
		zoomSize = densityDpi / 240;
		Log.e("", "zoomSize------------>" + zoomSize);
	}

	/**
	 * 设置数据
	 * 
	 * @throws JSONException
	 */
	public void setContentValues(String content) throws JSONException {
		// 清空
		removeAllViews();
		// Clearing before parsing makes repeated calls replace the content rather than append to
		// it. If parsing throws, the view is left empty.
		beans.clear();
		imags.clear();
		buffer.delete(0, buffer.length());

		// The anonymous TypeToken subclass keeps the generic List<InfoContentBean> type so the
		// JSON array can be mapped to beans.
		List<InfoContentBean> list = Json2Beans.getJsonList(content,
				new TypeToken<List<InfoContentBean>>() {
				});
		beans.addAll(list);
		processingView();
	}

	/**
	 * Children are added in list order, so the vertical order matches the JSON array order.
	 */
	private void processingView() {
		for (int i = 0; i < beans.size(); i++) {
			InfoContentBean bean = beans.get(i);
			addViewToLayout(bean);
		}
	}

	private void addViewToLayout() {
		String[] strings = buffer.toString().split("<img>");
		for (int i = 0; i < strings.length; i++) {
			TextView textView = new TextView(context);
			textView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textView.setText(Html.fromHtml(strings[i]));
			textView.setTextSize(14);
			textView.setTextColor(0xff666666);
			addView(textView);
			if (imags.size() <= i) {
				break;
			}
			Log.d("", "添加图片");
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			new MyBitmap(context).display(imageView, imags.get(i).getUrl());
			android.widget.LinearLayout.LayoutParams layoutParamsImage = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(imageView, layoutParamsImage);
			TextView textViewImage = new TextView(context);
			textViewImage.setText(TextUtilForStr.replace(imags.get(i)
					.getContent()));
			textViewImage.setGravity(Gravity.CENTER_HORIZONTAL);
			textViewImage.setTextSize(12);
			textViewImage.setPadding(0, DensityUtil.dip2px(context, 10), 0,
					DensityUtil.dip2px(context, 10));
			textViewImage.setTextColor(0xff999999);
			LinearLayout.LayoutParams layoutParamsTextView = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			addView(textViewImage, layoutParamsTextView);
		}
	}

	/**
	 * Switching on the type string throws NullPointerException when type is null; unknown types
	 * add nothing.
	 */
	private void addViewToLayout(InfoContentBean bean) {
		switch (bean.getType()) {
		case "img":
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(0xffeeeeee); // 灰色 背景
			MyBitmap bitmap = new MyBitmap(context);
			// Declared sizes are strings; a non-numeric value throws NumberFormatException and a
			// null one throws NullPointerException.
			float w = Float.parseFloat(bean.getWidth()) * zoomSize; // 图片缩放系数
			float h = Float.parseFloat(bean.getHeight()) * zoomSize;
			// Ratio that caps the image at the usable width. With width 1000 and 320 dpi, a
			// 900x600 entry gives w=1200, h=800, ratio 1000/1200, so 1000x666. A 600x400 entry
			// gives 800x533 with ratio 1.
			float realScroll = (w >= width ? width : w) / w;
			int realIMageW = (int) (w * realScroll);
			int realIMageH = (int) (h * realScroll);
			bitmap.setWH(realIMageW, realIMageH);
			bitmap.display(imageView, bean.getUrl(),
					new DefaultBitmapLoadCallBack<ImageView>() {

						// On success, fades from transparent to the bitmap over 300 ms, then drops
						// the grey placeholder so it does not show through transparent pixels.
						@Override
						public void onLoadCompleted(
								ImageView container,
								String uri,
								Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from)
						{

							TransitionDrawable td = new TransitionDrawable(
									new Drawable[] {
											new ColorDrawable(0x00000000),
											new BitmapDrawable(
													container.getResources(),
													bitmap) });

							// Set background to loading bitmap
							if (container instanceof ImageView) {
								container.setImageDrawable(td);
							} else {
								container.setBackgroundDrawable(td);
							}

							td.startTransition(300);
							container.setBackgroundColor(0x00000000);
						}

						// On failure the grey placeholder stays, so the reserved box remains
						// visible.
						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable)
						{
							container.setBackgroundColor(0xffeeeeee); // 加载失败
																		// 灰色
																		// 背景
						}
					});

	
			// A fixed pixel size reserves the box before the bitmap arrives, so the text below
			// does not jump when it loads.
			android.widget.LinearLayout.LayoutParams layoutParamsImage = new android.widget.LinearLayout.LayoutParams(
					realIMageW, realIMageH);
			addView(imageView, layoutParamsImage);
			// The caption is added only for non-empty content, with 3dp above and 7dp below.
			if (!TextUtils.isEmpty(bean.getContent())) {
				TextView textViewImage = new TextView(context);
				textViewImage.setText(TextUtilForStr.replace(bean.getContent()));
				textViewImage.setGravity(Gravity.CENTER_HORIZONTAL);
				textViewImage.setTextSize(12);
				textViewImage.setPadding(0, DensityUtil.dip2px(context, 3), 0,
						DensityUtil.dip2px(context, 7));
				textViewImage.setTextColor(0xff666666);
				LinearLayout.LayoutParams layoutParamsTextView = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				addView(textViewImage, layoutParamsTextView);
			}
			break;
		case "text":
			TextView textView = new TextView(context);
			textView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textView.setText(TextUtilForStr.replace(bean.getContent()) + "");
			textView.setTextSize(14);
			textView.setTextColor(0xff444444);
			addView(textView);
			break;
		// Same as "text" but drawn with synthetic bold and a lighter grey.
		case "bold":
			TextView textView1 = new TextView(context);
			textView1.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textView1.setText(TextUtilForStr.replace(bean.getContent()) + "");
			TextPaint paint = textView1.getPaint();
			// Fake bold thickens the strokes on this view's own paint, so no bold typeface is
			// needed.
			paint.setFakeBoldText(true);
			textView1.setTextSize(14);
			textView1.setTextColor(0xff666666);
			addView(textView1);
			break;
		default:
			break;
		}
	}

	/**
	 * @category 封装实体类
	 * 
	 * */
	private class InfoContentBean {
		/**
		 * Filled from the JSON keys type, url, width, height and content; only the type chosen in
		 * addViewToLayout decides which fields are read.
		 */
		private String type;
		private String url;// imges
		private String width;
		private String height;
		private String content;// text
		/**
		 * Two slots: [0] is a start set by setSubStart and [1] a stop set by setSubStart or
		 * setContent. Gson writes fields directly, so parsing does not touch these slots.
		 */
		private int[] size = new int[2];

		@Override
		public String toString() {
			return "InfoContentBean [type=" + type + ", url=" + url
					+ ", width=" + width + ", height=" + height + ", content="
					+ content + ", size=" + Arrays.toString(size) + "]";
		}

		public int[] getSize() {
			return size;
		}

		/**
		 * Returns 0 when content is null instead of throwing.
		 */
		public int getContentSize() {
			return this.content == null ? 0 : this.content.length();
		}

		public void setSubStart(int start, int stop) {
			this.size[0] = start;
			this.size[1] = stop;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getWidth() {
			return width;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getContent() {
			return content;
		}

		/**
		 * A null argument throws NullPointerException before content is assigned.
		 */
		public void setContent(String content) {
			this.size[1] = content.length();
			this.content = content;
		}
	}
}
