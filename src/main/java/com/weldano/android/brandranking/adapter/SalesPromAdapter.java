/*
 * Shows sales promotion rows, each with a dealer logo, an optional description image, a title, a
 * date and a description. The description collapses to three lines, and a toggle image expands it.
 * Bind state is rebuilt on every getView call. The toggle starts collapsed, a posted runnable
 * decides after layout whether the toggle is needed, and fresh click listeners capture the current
 * holder and bean. Tapping the image opens HeadimgActivity with its URL, and tapping the dealer
 * area opens DealerActivity with the record id.
 */
package com.weldano.android.brandranking.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.weldano.android.brandranking.DealerActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.HeadimgActivity;
import com.weldano.android.brandranking.bean.SalesPromBeab;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

public class SalesPromAdapter extends BaseAdapter{
	private List<SalesPromBeab> beabs;
	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * context must be an Activity, because tapping the dealer area casts it to Activity before
	 * starting DealerActivity.
	 */
	public SalesPromAdapter(Context context,List<SalesPromBeab> beabs){
		this.beabs=beabs;
		this.context=context;
		inflater=LayoutInflater.from(context);
		bitmapUtils=new BitmapUtils(context);
	}
	@Override
	public int getCount() {
		return beabs.size();
	}

	@Override
	public Object getItem(int position) {
		return beabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.detail_adapter_item_five, null);
			holder=new ViewHolder();
			holder.dealerLogo=(ImageView) convertView.findViewById(R.id.dealer_log);
			holder.detailImage=(ImageView) convertView.findViewById(R.id.description_image);
			holder.dealerName=(TextView) convertView.findViewById(R.id.dealer_name);
			holder.salesTtitle=(TextView) convertView.findViewById(R.id.sales_title);
			holder.descriptionContent=(TextView) convertView.findViewById(R.id.description_content);
			holder.descriptionDate=(TextView) convertView.findViewById(R.id.description_date);
			holder.showOrCloseImg=(ImageView) convertView.findViewById(R.id.show_or_close_image);
			holder.linearLayout=(LinearLayout) convertView.findViewById(R.id.dealer_linear);
			
			// Sizing runs only when a row is inflated; recycled rows keep the sizes set here.
			DensityUtil.setViewWHForW(context, holder.dealerLogo, 148, 92);
			DensityUtil.setViewWHForW(context, holder.detailImage, 270,  120);
			DensityUtil.setViewOnlyW(context, holder.dealerName, 148);
			// Fake bold is set on the title's paint once per inflated row and persists through
			// recycling.
			holder.salesTtitle.getPaint().setFakeBoldText(true);
			holder.setPosition(position);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
			holder.setPosition(position);
		}
		
		
		// A final copy lets the anonymous listeners and the runnable below reach this row's views.
		final ViewHolder holder1 = holder;
		
		// The tag on the toggle image records whether the description is expanded
		holder.showOrCloseImg.setTag(false);
		// Every bind resets the row to collapsed, so an expanded description never carries over to
		// the next bean in a recycled row. Expansion is also lost when a row scrolls away and
		// back.
		holder.descriptionContent.setMaxLines(3);
		
		holder.showOrCloseImg.setBackgroundResource(R.drawable.rank_detail_show_1);
		final SalesPromBeab beanTB=beabs.get(position);
		holder.dealerName.setText(TextUtilForStr.replace(beanTB.getDealername()));
		holder.salesTtitle.setText(TextUtilForStr.replace(beanTB.getName()));
		holder.descriptionContent.setText(TextUtilForStr.replace(beanTB.getInfo()));
		holder.descriptionDate.setText(TextUtilForStr.replace(beanTB.getCreateTime()));
		
		// A logo value that is null, empty or the literal text "null" hides the logo view instead
		// of loading.
		if(beanTB.getDealerlogo()!=null&&!(beanTB.getDealerlogo().equals(""))&&!(beanTB.getDealerlogo().equals("null"))){
			holder.dealerLogo.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.dealerLogo, beanTB.getDealerlogo());
		}else{
			holder.dealerLogo.setVisibility(View.GONE);
		}
		
		// The same three cases hide the description image.
		if(beanTB.getImg()!=null&&!(beanTB.getImg().equals(""))&&!(beanTB.getImg().equals("null"))){
			holder.detailImage.setVisibility(View.VISIBLE);
			
			BitmapDisplayConfig displayConfig=new BitmapDisplayConfig();
			// This per-call config caps the decoded image at 270 by 120, the same pair given to
			// the image view when the row was inflated.
			BitmapSize size=new BitmapSize(270, 120);
			displayConfig.setBitmapMaxSize(size);
			bitmapUtils.display(holder.detailImage, beanTB.getImg(),displayConfig);
			
			// Tapping the image opens the detail screen with the URL in the "value" extra. The
			// listener is only attached when an image exists.
			holder.detailImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, HeadimgActivity.class).putExtra("value", beanTB.getImg()));
				}
			});
		}else{
			holder.detailImage.setVisibility(View.GONE);
		}
		
		
		// getLineCount reflects the current text layout. Before the view has been laid out it
		// reports 0, so the count is read once the row has been laid out.
		holder.descriptionContent.post(new Runnable() {

			@Override
			public void run() {
				// Example: a description that wraps to 5 lines shows the toggle. Three or fewer
				// lines hide it with INVISIBLE, which keeps its space in the layout.
				if(holder1.descriptionContent.getLineCount()<=3){
					holder1.showOrCloseImg.setVisibility(View.INVISIBLE);
				}else{
					holder1.showOrCloseImg.setVisibility(View.VISIBLE);
				}
			}
		});
		
		holder.showOrCloseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is a Boolean here because each bind sets it before this listener can
				// fire.
				if((Boolean)holder1.showOrCloseImg.getTag()){
					holder1.showOrCloseImg.setTag(false);
					holder1.descriptionContent.setMaxLines(3);
					holder1.showOrCloseImg.setBackgroundResource(R.drawable.rank_detail_show_1);
				}else{
					holder1.showOrCloseImg.setTag(true);
					// Expanding raises the line limit to the count the TextView reports at tap
					// time.
					int linCount=holder1.descriptionContent.getLineCount();
					holder1.descriptionContent.setMaxLines(linCount);
					holder1.showOrCloseImg.setBackgroundResource(R.drawable.rank_detail_show_2);
				}
			}
		});
		
		// A fresh listener on each bind makes the tap open the dealer of the bean now shown, not
		// the one the row first held.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) context).startActivity(new Intent(context,DealerActivity.class).putExtra("id", beanTB.getId()));
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		 ImageView dealerLogo;
		 ImageView detailImage;
		 TextView dealerName;
		 TextView salesTtitle;
		 TextView descriptionContent;
		 ImageView showOrCloseImg;
		 TextView descriptionDate;
		 LinearLayout linearLayout;
		 
		 /**
		  * Updated on every bind, so getPosition returns the position of the row currently shown.
		  */
		 private int position;
		 public int getPosition() {
				return position;
			}
			public void setPosition(int position) {
				this.position = position;
			}
	}

}
