/*
 * Binds answer rows. Each row shows the author's avatar, display name, time and content, with
 * emoji expressions in the content turned into images by FaceConversionUtil. Tapping the avatar
 * opens a coach card when the author's utype is "7" and a user card otherwise. The name is colored
 * green when the row's uid matches the uid saved in shared preferences. Avatars load through one
 * MyBitmap instance, which shows the default head image while loading and on failure.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.CoachCardActivity2;
import com.weldano.android.brandranking.MyCardActivity3;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.AnswerBean;
import com.weldano.android.brandranking.emojiutil.FaceConversionUtil;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.List;

public class FAQListAdapter extends BaseAdapter
{
    private Context context;
    private List<AnswerBean> list;
    private LayoutInflater inflater;
    private MyBitmap finalBitmap;
    private SharePreferenceTool spt;

    public FAQListAdapter(Context context, List<AnswerBean> list){
    	this.context=context;
        this.list=list;
        inflater= LayoutInflater.from(context);
        // One loader serves all rows, and its default images are set once here.
        finalBitmap=new MyBitmap(context);
        finalBitmap.setconfigDefaultLoadingImage(R.drawable.default_headimg);
        finalBitmap.setconfigDefaultLoadFailedImage(R.drawable.default_headimg);
        spt=new SharePreferenceTool(context);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.faqlist_adapter_list_item,null);
            holder=new ViewHolder();
            holder.fqlist_headimg=(CustomShapeImageView) convertView.findViewById(R.id.fqlist_headimg);
            holder.faqlist_answer_name=(TextView) convertView.findViewById(R.id.faqlist_answer_name);
            holder.faqlist_answer_content=(TextView) convertView.findViewById(R.id.faqlist_answer_content);
            holder.as_time=(TextView) convertView.findViewById(R.id.as_time);
            
            // The avatar is sized only when a row is first inflated. Recycled rows keep that size.
            DensityUtil.setViewWH(context, holder.fqlist_headimg, 60, 60);
            convertView.setTag(holder);
        }else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        
        // The uid is captured now so the click listener uses this row's id, even though the
        // listener runs later.
        final String id=list.get(position).getUid();
        // 给头像设置点击事件
        holder.fqlist_headimg.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {	
				// Coach authors open CoachCardActivity2, which reads the id under "coachUid". All
				// others open MyCardActivity3, which reads it under "uid".
				if("7".equals(list.get(position).getUtype())){
					Intent intent=new Intent(context,CoachCardActivity2.class);
				    intent.putExtra("coachUid", id);
				    context.startActivity(intent);
				}else{
					Intent intent=new Intent(context,MyCardActivity3.class);
					intent.putExtra("uid", id);
					context.startActivity(intent);
				}
			}
		});
        
        // getUicon() must not return null here. An empty icon shows the default image directly and
        // never reaches the loader.
        if(!list.get(position).getUicon().equals(""))
        {
            finalBitmap.display(holder.fqlist_headimg,list.get(position).getUicon());
        }else{
            holder.fqlist_headimg.setImageResource(R.drawable.default_headimg);
        }
        // The saved uid is read again on each bind. When none is saved, the name color is not set,
        // so a recycled row keeps its previous color.
        String uid=spt.getValue("uid", null);
        if(uid!=null){
	        if(uid.equals(list.get(position).getUid()))
	        {
	            holder.faqlist_answer_name.setTextColor(context.getResources().getColor(R.color.green_color));
	        }else{
	            holder.faqlist_answer_name.setTextColor(context.getResources().getColor(R.color.text_fsq_notianswer_color));
	        }
        }
        // The nickname wins when it is non-empty. A null or empty nickname falls back to the user
        // name.
        if(TextUtils.isEmpty(list.get(position).getNickname()))
        {
            holder.faqlist_answer_name.setText(TextUtilForStr.replace(list.get(position).getUname()));
        }else
        {
            holder.faqlist_answer_name.setText(TextUtilForStr.replace(list.get(position).getNickname()));
        }
        holder.as_time.setText(list.get(position).getCreateTime());
        // The content first goes through TextUtilForStr.replace. The result is then turned into a
        // SpannableString with the expressions rendered.
        SpannableString spannableString=FaceConversionUtil.getInstance().
                getExpressionString(context,TextUtilForStr.replace(list.get(position).getContent()));
        holder.faqlist_answer_content.setText(spannableString);

        return convertView;
    }

    /**
     * The holder is static because it only caches view references and needs no link to the
     * adapter.
     */
    static class ViewHolder
    {
        CustomShapeImageView fqlist_headimg; // 头像
        TextView faqlist_answer_name;  // 用户
        TextView faqlist_answer_content; // 评论内容
        TextView as_time;
    }

}
