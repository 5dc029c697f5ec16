/*
 * Binds student evaluations into rows that show an avatar, a name, a time, the comment text and a
 * read-only star rating. A user type of "7" changes both what is shown and where the avatar leads.
 * Such rows show the real name and open CoachCardActivity2; every other row shows the username and
 * opens MyCardActivity3 with the uid. The flag passed to the constructor decides whether opening a
 * coach card also finishes the host activity. setStar rounds decimal ratings to half-star steps
 * before they reach the RatingBar.
 */
package com.weldano.android.brandranking.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weldano.android.brandranking.CoachCardActivity2;
import com.weldano.android.brandranking.MyCardActivity3;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.StudentEvaluateBean;

import java.util.List;

public class StudentEvaluateAdapter extends BaseAdapter{

	private List<StudentEvaluateBean> data;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions headOptions;
	private String flag;
	
	
	/**
	 * The context must be an Activity if a non-empty flag is given, because the avatar click then
	 * casts it to Activity to finish it.
	 */
	public StudentEvaluateAdapter(List<StudentEvaluateBean> data, Context context,String flag) {
		super();
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.flag=flag;
		initImgLoader(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_student_evaluate, null);
			holder.mCircleheadimg=(CustomShapeImageView) convertView.findViewById(R.id.student_evaluate_circleheadimg);
			holder.mRatingBar=(RatingBar) convertView.findViewById(R.id.student_evaluate_ratingBar);
			holder.mTv_name=(TextView) convertView.findViewById(R.id.student_evaluate_name);
			holder.mTv_time=(TextView) convertView.findViewById(R.id.student_evaluate_time);
			holder.mTv_evaluate=(TextView) convertView.findViewById(R.id.student_evaluate);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// headOptions falls back to default_headimg while loading, for an empty URI, and on
		// failure.
		imageLoader.displayImage(data.get(position).getStdtUicon(), holder.mCircleheadimg, headOptions);
		// Calling "7".equals keeps a null user type from throwing; a null type falls through to
		// the username branch.
		if("7".equals(data.get(position).getStdtUtype())){
			holder.mTv_name.setText(data.get(position).getStdtRealName());
		}else{
			holder.mTv_name.setText(data.get(position).getStdtUsername());
		}
		
		holder.mTv_time.setText(data.get(position).getUpdatetime());
		holder.mTv_evaluate.setText(data.get(position).getComment());
		
		setStar(holder.mRatingBar, data.get(position).getStar());
		// Disabled on every bind so the stars only display the score and cannot be changed by
		// touch.
		holder.mRatingBar.setEnabled(false);
		
		// A new listener is set on each bind, replacing the one from the row's previous position,
		// so the click always uses the current position.
		holder.mCircleheadimg.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if("7".equals(data.get(position).getStdtUtype())){
					Intent intent = new Intent(context,
							CoachCardActivity2.class);
					intent.putExtra("coachUid", data.get(position).getStdtid());
					intent.putExtra("flag", "studentevaluate");
					context.startActivity(intent);
					// Only a non-null, non-empty flag makes opening the coach card also close the
					// current screen.
					if(flag != null && !"".equals(flag)){
						((Activity)context).finish();
					}
				}else{
					Intent intent = new Intent(context,
							MyCardActivity3.class);
					intent.putExtra("uid", data.get(position).getStdtid());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class Holder{
		CustomShapeImageView mCircleheadimg;
		RatingBar mRatingBar;
		TextView mTv_name,mTv_time,mTv_evaluate;
	}
	
	private void initImgLoader(Context context) {
		imageLoader.init(new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory().writeDebugLogs().build());
		headOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_headimg)
				.showImageOnFail(R.drawable.default_headimg)
				.showImageOnLoading(R.drawable.default_headimg)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	
	}
	
	/**
	 * Only the first digit after the point decides the rounding. "3.2" becomes 3.5, "3.7" becomes
	 * 4, "3.0" stays 3.0, and "4" is used as 4.
	 */
	private void setStar(RatingBar ratingbar,String star){
		int indexOf = star.indexOf(".");
		if(indexOf > -1){
			String front = star.substring(0,indexOf);
			// Takes exactly one character after the point. For "2.05" the digit is "0", so the
			// else branch passes 2.05 through unrounded.
			String after = star.substring(indexOf+1, indexOf+2);
			if(Integer.parseInt(after)>0 && Integer.parseInt(after) <= 5){//小数点后不为0
				star = front+".5";
				ratingbar.setRating(Float.parseFloat(star));
			}else if(Integer.parseInt(after) > 5){
				int frontInt = Integer.parseInt(front);
				ratingbar.setRating(frontInt+1);
			}else{
				ratingbar.setRating(Float.parseFloat(star));
			}
		}else{
			// A whole-number string is parsed directly; an empty string gives zero stars.
			if("".equals(star) || star==null){
				ratingbar.setRating(0f);
			}else{
			ratingbar.setRating(Float.parseFloat(star));
			}
		}
	}
}
