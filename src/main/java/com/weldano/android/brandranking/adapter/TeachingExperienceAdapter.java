/*
 * Binds TeachingBean entries into rows that show a start month, an end month and a trimmed
 * description. The dates are reformatted by fixed character positions, and the row view is
 * recycled through a Holder stored in the view tag.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.TeachingBean;

import java.util.List;

public class TeachingExperienceAdapter extends BaseAdapter{
	
	private List<TeachingBean> data;
	private LayoutInflater inflater;
	

	public TeachingExperienceAdapter(List<TeachingBean> data, Context context) {
		super();
		this.data = data;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_teaching_experience, null);
			holder.mTv_time_begin=(TextView) convertView.findViewById(R.id.teaching_time_begin);
			holder.mTv_time_end=(TextView) convertView.findViewById(R.id.teaching_time_end);
			holder.mTv_content=(TextView) convertView.findViewById(R.id.teaching_content);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		String begin = data.get(position).getBegin();
		String end = data.get(position).getEnd();
		// Expects a year in characters 0 to 3 and a month in characters 5 and 6. For example,
		// "2015-03-01" becomes "2015年03月". A string shorter than 7 characters throws
		// StringIndexOutOfBoundsException.
		holder.mTv_time_begin.setText(begin.substring(0, 4)+"年"+begin.substring(5, 7)+"月");
		holder.mTv_time_end.setText(end.substring(0, 4)+"年"+end.substring(5, 7)+"月");
		// Trimming removes leading and trailing whitespace from the description before it is
		// shown.
		holder.mTv_content.setText(data.get(position).getContent().trim());
		return convertView;
	}
	
	class Holder{
		TextView mTv_time_begin,mTv_time_end,mTv_content;
	}

}
