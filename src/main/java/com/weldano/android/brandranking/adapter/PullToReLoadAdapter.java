/*
 * Fills home-feed rows from HomeElement records with a type label chosen from the element's type
 * code, a description, and an advert image. The image is sized from the element's advertised width
 * and height. Screen metrics are read once in the constructor and drive that image size in
 * getView. Every bind reconfigures the shared BitmapUtils before loading. Each inflated row keeps
 * a ViewHolder holding the click listener and a position that is refreshed on every bind.
 */
package com.weldano.android.brandranking.adapter;

import afinal.FinalBitmap;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.HomeElement;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 首页列表adapter
 */
public class PullToReLoadAdapter extends BaseAdapter {
	private List<HomeElement> elements;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Filled once in the constructor; getView only reads widthPixels from it.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	 private DisplayImageOptions options;
	 private FinalBitmap finalBitmap;
	private BitmapUtils bitmapUtils;
	public PullToReLoadAdapter(List<HomeElement> elements, Context context) {
		this.elements = elements;
		this.context = context;
		// context must be an Activity: the next line casts it to read the screen metrics into dm.
		inflater = LayoutInflater.from(context);
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		finalBitmap =  FinalBitmap.create(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Points at the holder of the row bound last; getView reassigns it on each call, so it only
	 * means something within one call.
	 */
	private ViewHolder holder;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_pullrefreshorloadmore_item, null);
			// The listener is captured when the holder is built. setClickListener must therefore
			// run before rows are inflated, because a holder created earlier keeps the listener
			// that was current at its creation.
			holder = new ViewHolder(convertView, clickListener, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled holder still carries the position of the row it first showed, so the position
		// is overwritten before anything reads it.
		holder.setPosition(position);
		HomeElement home = elements.get(position);

		// Type codes other than P, B, Z and J leave the label's text and background as the layout
		// or the recycled row left them.
		if (home.getType().equals("P")) {
			holder.textView1.setText("品牌");
			holder.textView1.setBackgroundResource(R.drawable.circle_rectangle_button_p);
		} else if (home.getType().equals("B")) {
			holder.textView1.setText("榜单");
			holder.textView1.setBackgroundResource(R.drawable.circle_rectangle_button_b);
		} else if (home.getType().equals("Z")) {
			holder.textView1.setText("资讯");
			holder.textView1.setBackgroundResource(R.drawable.circle_rectangle_button_z);
		} else if (home.getType().equals("J")) {
			holder.textView1.setText("企业");
			holder.textView1.setBackgroundResource(R.drawable.circle_rectangle_button_q);
		}
		
		holder.textView2.setText(TextUtilForStr.replace(home.getDescription()));
		 
		// Size the image to half the screen width, keeping the advertised aspect ratio
		try{
			// This sets the adapter-wide default decode size, so the last row bound decides it for
			// later displays. Missing or non-numeric sizes throw NumberFormatException, and a
			// width of 0 throws ArithmeticException. Both are caught and the inflated layout
			// params are restored.
			bitmapUtils.configDefaultBitmapMaxSize(Integer.parseInt(home.getAdvImageWidth()), Integer.parseInt(home.getAdvImageHeight()));
			int width = Integer.parseInt(home.getAdvImageWidth());
			int heigt = Integer.parseInt(home.getAdvImageHeight());
			// Worked example on a 1080-pixel-wide screen with a 600 by 300 advert: wImage is 540,
			// and hImage is (1080-20)*300/(600*2) = 265 under integer division. The 20-pixel cut
			// makes the height slightly less than the exact half-width ratio.
			int wImage = dm.widthPixels/2;
			int hImage = (dm.widthPixels-20)*heigt/(width*2);
			 RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wImage, hImage);
			 holder.imageView.setLayoutParams(layoutParams);
		}catch(Exception e){
			Log.w("PullToReLoadAdapter", "invalid image size", e);
			holder.imageView.setLayoutParams(holder.defaultParams);
		}
		
		// An empty advert string shows the placeholder instead of loading.
		if(!home.getAdvImage().equals("")){
			bitmapUtils.display(holder.imageView, home.getAdvImage());
		}else{
			holder.imageView.setImageResource(R.drawable.brand_defaul_img);
		}
		return convertView;
	}

	static class ViewHolder implements View.OnClickListener {
		ImageView imageView;
		ViewGroup.LayoutParams defaultParams;
		TextView textView1;
		TextView textView2;
		OnItemClickListener clickListener;
		int position;

		public  void setPosition(int position){
			this.position=position;
		}

		public ViewHolder(View v, OnItemClickListener clickListener, int pos) {
			this.clickListener = clickListener;
			imageView = (ImageView) v.findViewById(R.id.h_pullItem_imageView1);
			// Kept from the inflated layout before any bind replaces the params, so getView's
			// catch block can put the original params back.
			defaultParams = imageView.getLayoutParams();
			textView1 = (TextView) v.findViewById(R.id.h_pullItem_textView1);
			textView2 = (TextView) v.findViewById(R.id.h_pullItem_textView2);
			position = pos;
		}

		@Override
		public void onClick(View v) {
			if (this.clickListener != null) {
				this.clickListener.itemClickListener(v, position);
			}
			Log.e("", "pos*****" + position);
		}

	}

	private OnItemClickListener clickListener;

	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Receives the clicked view and the position recorded in the holder.
	 */
	public  interface OnItemClickListener {
		void itemClickListener(View v, int pos);

	}

}
