/*
 * Binds coach cards. Each card shows the avatar, name, review count, training direction, price, a
 * read-only star rating, a sex badge and a special-service tag. Tapping a card opens the coach's
 * detail screen with the coach's uid. The constructor sets up the shared ImageLoader and builds
 * headOptions before any row is bound, and getView depends on both. setStar turns the rating
 * string into half-star steps before giving it to the RatingBar.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.CoachListBean;

import java.util.List;

/**
 * 教练卡片
 *
 */
public class CoachAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CoachListBean> data;
	/**
	 * ImageLoader is a process-wide singleton, so the configuration set in initImgLoader applies
	 * to every user of it.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions headOptions;
	
	public CoachAdapter(List<CoachListBean> list,Context context){
		this.data=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
		// This must run here because getView passes headOptions to every displayImage call.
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
	
	class Holder{
		CustomShapeImageView mCircleheadimg;
		TextView mTv_name;
		TextView mTv_number;
		TextView mTv_sport;
		TextView mTv_price;
		RatingBar mRatingBar;
		ImageView mImg_sex;
		TextView mTv_feature;
		LinearLayout mBg_sex;
		RelativeLayout mRl;	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_coach2, null);
			holder.mRl=(RelativeLayout) convertView.findViewById(R.id.rl_coach);
			holder.mCircleheadimg=(CustomShapeImageView) convertView.findViewById(R.id.item_coach_circleheadimg);
			holder.mTv_name=(TextView) convertView.findViewById(R.id.item_coach_name);
			holder.mTv_number=(TextView) convertView.findViewById(R.id.item_coach_number);
			holder.mTv_sport=(TextView) convertView.findViewById(R.id.item_coach_sport);
			holder.mTv_price=(TextView) convertView.findViewById(R.id.item_coach_price);
			holder.mRatingBar=(RatingBar) convertView.findViewById(R.id.item_coach_ratingBar);
			holder.mImg_sex=(ImageView) convertView.findViewById(R.id.item_img_sex);
			holder.mTv_feature=(TextView) convertView.findViewById(R.id.item_tv_feature);
			holder.mBg_sex=(LinearLayout) convertView.findViewById(R.id.ll_bg_sex);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// The image loads in the background. With headOptions, the default avatar shows while
		// loading, for an empty uri and on failure.
		imageLoader.displayImage(data.get(position).getUicon(), holder.mCircleheadimg, headOptions);
		holder.mTv_name.setText(data.get(position).getRealName());
		// The review count is shown with the suffix "人评价" (people rated) appended.
		holder.mTv_number.setText(data.get(position).getSum()+"人评价");
		holder.mTv_sport.setText(data.get(position).getTrainDirection());
		holder.mTv_price.setText(data.get(position).getPrice());
		setStar(holder.mRatingBar, data.get(position).getStar());
		// Disabling the bar makes the rating display-only.
		holder.mRatingBar.setEnabled(false);
		
		// Only "男" and "女" set the badge. Any other value, including null, leaves the icon and
		// background from whatever row the recycled view showed before.
		if("男".equals(data.get(position).getSex())){
			 holder.mImg_sex.setImageResource(R.drawable.man1_icon);
			 holder.mBg_sex.setBackgroundResource(R.drawable.man_shape);
		}
		else if("女".equals(data.get(position).getSex())){
			holder.mImg_sex.setImageResource(R.drawable.woman1_icon);
			holder.mBg_sex.setBackgroundResource(R.drawable.woman_shape);
		}
		
		// Only the exact string "1" shows the tag. Null or any other value hides it.
		if("1".equals(data.get(position).getIsSpecialService())){
			holder.mTv_feature.setVisibility(View.VISIBLE);
		}else{
			holder.mTv_feature.setVisibility(View.GONE);
		}
		
		holder.mRl.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				 Intent intent= new Intent(context,CoachCardActivity2.class);
				 // The detail screen reads the coach's uid under the key "coachUid".
				 intent.putExtra("coachUid", data.get(position).getUid());
			     context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Sets up the loader with 3 threads below normal priority, a weak-reference memory cache and
	 * MD5-based disk file names. LIFO order loads the most recently requested images first, which
	 * are the rows just scrolled into view. In the display options, the second imageScaleType call
	 * replaces EXACTLY with IN_SAMPLE_POWER_OF_2, because the builder keeps the last value.
	 * RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private void initImgLoader(Context context) {
	//UniversalImageLoader的配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .threadPriority(Thread.NORM_PRIORITY - 2)
		        .threadPoolSize(3)
		        .denyCacheImageMultipleSizesInMemory()
		        .memoryCache(new WeakMemoryCache())
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .denyCacheImageMultipleSizesInMemory()
		        .writeDebugLogs()
		        .build();
		    //Initialize ImageLoader with configuration.
		    imageLoader.init(config);
		    
		    
	    //DisplayImageOption是用于设置图片显示的类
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
	
	 //星级
    private void setStar(RatingBar ratingbar,String star){
    	
		// n is the index of the first dot. It is -1 for a null string or a string with no dot, and
		// that sends them to the last two branches.
		int n=star==null?-1:star.indexOf(".");
		
		if(n>-1){
			String before=star.substring(0, n);
			// Only the first digit after the dot is read, for example "3.27" gives "2".
			String after=star.substring(n+1, n+2);
			// A first decimal digit of 1 to 5 rounds to the half star. For example, "3.2" gives
			// before "3", after "2", and a rating of 3.5.
			if(Integer.parseInt(after)>0&&Integer.parseInt(after)<=5){
				float star2=Float.parseFloat(before+".5");
				ratingbar.setRating(star2);
			}else if(Integer.parseInt(after)>5){
				int star1=Integer.parseInt(before)+1;
				ratingbar.setRating(star1);
			}else{
				// A digit of 0 keeps the value as parsed. For example, "3.0" gives 3.0.
				ratingbar.setRating(Float.parseFloat(star));
			}
		}else if("".equals(star)||star==null){
			ratingbar.setRating(0);
		}else{
		   ratingbar.setRating(Float.parseFloat(star));
		}
	}
	
}
