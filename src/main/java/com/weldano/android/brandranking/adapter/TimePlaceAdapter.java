/*
 * Shows TimeBean slots as cells coloured by state. Non-selectable cells use relo_bg_color,
 * selectable checked cells use select_color, and selectable unchecked cells are white. Taps change
 * the check flags directly on the shared beans and then redraw. The tap rules keep the checked
 * slots one unbroken run of neighbouring positions, provided the list starts that way.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.TimeBean;

import java.util.List;

public class TimePlaceAdapter extends BaseAdapter{
	
	private Context context;
	private List<TimeBean> list;
	private LayoutInflater inflater;

	public TimePlaceAdapter(Context context,List<TimeBean> list) {
		super();
		this.context=context;
		this.list = list;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			
			convertView=inflater.inflate(R.layout.item_time_place, null);
			holder.textview=(TextView) convertView.findViewById(R.id.textview_gv);
			holder.relative=(RelativeLayout) convertView.findViewById(R.id.rl_gv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.textview.setText(list.get(position).getTime());
		// A cell with isSelet false is greyed out, and its click handler below ignores taps.
		if (!list.get(position).isSelet()) {
			holder.relative.setBackgroundColor(context.getResources().getColor(R.color.relo_bg_color));
		}else{
			if (list.get(position).isCheck()) {
				holder.relative.setBackgroundColor(context.getResources().getColor(R.color.select_color));
			}else{
				holder.relative.setBackgroundColor(context.getResources().getColor(
						R.color.white_color));
			}
			
		}
		
		// Every click handler set on this adapter's cells reads and writes the same list, so a tap
		// can change flags on slots other than the tapped one.
		holder.relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if (list.get(position).isSelet()) {
					
					
					if (list.get(position).isCheck()) {//判断点击的对象是否是选中状态
						// An end slot can be unchecked on its own without splitting the run. For
						// example, with slots 2 to 4 checked, tapping 4 leaves 2 and 3.
						if (position==0||position==list.size()-1) {//判断所点击的是不是第一个对象或者最后一个对象
							list.get(position).setCheck(false);
						}else{
							// A middle slot with both neighbours checked would split the run, so
							// everything is cleared. With slots 2 to 4 checked, tapping 3 leaves
							// none checked.
							if (list.get(position-1).isCheck()&&list.get(position+1).isCheck()) {
								for (int i = 0; i < list.size(); i++) {
									list.get(i).setCheck(false);
								}
							}else{
								list.get(position).setCheck(false);
							}
						}
						
					}else{
						// An unchecked slot next to a checked one extends the run. Otherwise all
						// checks are cleared and only the tapped slot is checked. With slots 2 to
						// 4 checked, tapping 5 gives 2 to 5, while tapping 7 leaves only 7.
						if (position==0) {
							// The size check keeps a one-item list from reading past its end. Such
							// a list always takes this position-0 branch.
							if (list.size()>1&&list.get(position+1).isCheck()) {
								list.get(position).setCheck(true);
							}else{
								for (int i = 0; i < list.size(); i++) {
									list.get(i).setCheck(false);
								}
								
								list.get(position).setCheck(true);
							}
						}else if (position==list.size()-1) {
							if (list.get(position-1).isCheck()) {
								list.get(position).setCheck(true);
							}else{
								
								for (int i = 0; i < list.size(); i++) {
									list.get(i).setCheck(false);
								}
								list.get(position).setCheck(true);
								
							}
						}else{
							if (list.get(position-1).isCheck()||list.get(position+1).isCheck()) {
								list.get(position).setCheck(true);
								
							}else{
								for (int i = 0; i < list.size(); i++) {
									list.get(i).setCheck(false);
								}
								list.get(position).setCheck(true);
							}
						}
						
					}
					// Redraws every cell, because one tap can change the background of slots far
					// from the tapped one.
					notifyDataSetChanged();
				}
				
			}
		});
		return convertView;
	}
	
	class Holder{
		TextView textview;
		RelativeLayout relative;
	}

}
