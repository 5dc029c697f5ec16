/*
 * Binds a list of EntityAEntityShopBean records to rows inflated from a layout the caller picks.
 * Each row gets a name, a tag label, a certification icon, a recommend badge and an image. The
 * flag given at construction picks one of two row styles. Flag 0 adds the address text and uses
 * the 190 by 118 size pair with the brand placeholder. Any other value uses 580 by 368 with the
 * net-shop placeholder. Views are looked up once per inflated row and cached in a ViewHolder kept
 * as the row's tag, so every bind must set each view's state again.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.customadapter.CustomAdapter;
import com.weldano.android.brandranking.bean.EntityAEntityShopBean;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

public class EntityShopAdapter extends CustomAdapter{
	private  List<EntityAEntityShopBean> beans;
	private Context context;
	private LayoutInflater inflater;
	private int layoutID;
	private BitmapUtils bitmapUtils;
	private int flag;
	private boolean isJingxiaoshang;
	public EntityShopAdapter(Context context,List<EntityAEntityShopBean> beans,int layoutID,int flag,boolean isJingxiaoshang){
		this.context=context;
		this.beans=beans;
		this.layoutID=layoutID;
		this.flag=flag;
		this.isJingxiaoshang=isJingxiaoshang;
		inflater=LayoutInflater.from(context);
		bitmapUtils=new BitmapUtils(context);
		// Caps decoded bitmaps at 580 by 368 for every display call on this BitmapUtils, the same
		// pair the non-zero flag style gives the image view.
		bitmapUtils.configDefaultBitmapMaxSize(580, 368);
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the bean's own id rather than the position, so an id stays with its record when the
		// list is reordered.
		return beans.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// The layoutID passed to the constructor must contain all six ids looked up below, since
		// every bind writes to each of them.
		if(convertView==null){
			convertView=inflater.inflate(layoutID, null);
			holder=new ViewHolder();
			holder.imageView=(ImageView) convertView.findViewById(R.id.left_img);
			holder.left_img_recommend=(ImageView) convertView.findViewById(R.id.left_img_recommend);
			holder.textView1=(TextView) convertView.findViewById(R.id.center_name);
			holder.vip_image=(ImageView) convertView.findViewById(R.id.center_value);
			holder.textView3=(TextView) convertView.findViewById(R.id.bottom_left_text);
			holder.textView4=(TextView) convertView.findViewById(R.id.bottom_right_text);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		
		
		// Only the exact string "1" shows the certification icon and any other value hides it.
		// Both branches set visibility because a recycled row may still show the previous bean's
		// state.
		EntityAEntityShopBean bean=beans.get(position);
		
		//认证的图标
		if(bean.getIsAttestation().equals("1")){
			holder.vip_image.setVisibility(View.VISIBLE);
		}else{
			holder.vip_image.setVisibility(View.GONE);
		}
		//标题
		holder.textView1.setText(TextUtilForStr.replace(bean.getName()));
		//属性
		holder.textView4.setText(TextUtilForStr.replaceToLabel(bean.getTag()));
		//是否推荐
		if(bean.isRecommend()){
			holder.left_img_recommend.setVisibility(View.VISIBLE);
		}else{
			holder.left_img_recommend.setVisibility(View.GONE);
		}
		
		// Flag 0 shows the address string resource followed by the address, and the image view
		// gets the 190 by 118 pair. Otherwise no address is written, so textView3 keeps its layout
		// text, and the image view gets 580 by 368.
		if(flag==0){
			holder.textView3.setText(context.getString(R.string.text_address)+TextUtilForStr.replace(bean.getAddress())+"");
			Log.e("test", TextUtilForStr.replace(bean.getName())+"-----------------实体店的品牌名称");
			// An empty image string shows a bundled placeholder instead of loading. Setting it
			// here keeps a recycled row from showing the previous bean's picture.
			if(!bean.getImage().equals("")){
				bitmapUtils.display(holder.imageView, bean.getImage());
			}else{
				holder.imageView.setImageResource(R.drawable.brand_defaul_img);
			}
			DensityUtil.setViewWHForW(context, holder.imageView, 190, 118);
		}else{
			if(!bean.getImage().equals("")){
				bitmapUtils.display(holder.imageView, bean.getImage());
			}else{
				holder.imageView.setImageResource(R.drawable.netshop_defaul_img);
			}
			DensityUtil.setViewWHForW(context, holder.imageView, 580, 368);
		}

		return convertView;
	}
	
	static class ViewHolder{
		ImageView imageView;
		ImageView left_img_recommend;
		TextView textView1;
		ImageView vip_image;
		TextView textView3;
		TextView textView4;
	}
	/**
	 * These three overrides have no effect; rows come straight from the list reference given to
	 * the constructor.
	 */
	@Override
	public void addItem(Object item) {
		
	}
	@Override
	public void updateItem(Object item) {
		
	}
	@Override
	public void deleteItem(int position) {
		
	}

}
