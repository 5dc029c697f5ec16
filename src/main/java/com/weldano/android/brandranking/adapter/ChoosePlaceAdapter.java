/*
 * Shows a list of places as rows with a radio button each, and lets the user pick one of them.
 * Tapping a row's layout opens the map screen for that place. Each row shows its address. A row's
 * button is checked when its index equals clickPosition. Checking another button stores that row's
 * index and redraws the list, so every visible row compares itself with the new choice again. The
 * map screen receives the place's coordinates and address as intent extras.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.BaiDuMapActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.PlaceBean;

import java.util.List;

public class ChoosePlaceAdapter extends BaseAdapter {

	private List<PlaceBean> data;
	private LayoutInflater inflater;
	private Context context;
	
    public ChoosePlaceAdapter(List<PlaceBean> list,Context context){
        this.context=context;
        this.data=list;
        inflater=LayoutInflater.from(context);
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
		TextView mTv_place;
		RadioButton mRadioButton;
		RelativeLayout mRl_place;
	}
	
	/**点击位置**/
    public int clickPosition=0;
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_choose_place, null);
			holder.mTv_place=(TextView) convertView.findViewById(R.id.choose_place);
			holder.mRadioButton=(RadioButton) convertView.findViewById(R.id.choose_rb);
			holder.mRl_place=(RelativeLayout) convertView.findViewById(R.id.rl_place);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
        holder.mTv_place.setText(data.get(position).getAddress());
    	// A new listener is set on every bind because a recycled row would otherwise keep the
    	// listener, and the position, of the row it showed before. The listener is set before the
    	// setChecked calls below, so those calls reach it too.
    	holder.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) clickPosition=position;
                    // This call is not inside the if above, so it runs on both checks and
                    // unchecks. The redraw makes the row that was chosen before clear its button.
                    notifyDataSetChanged();
            }
        });
    	// The checked state is reapplied on every bind because a recycled view keeps the state of
    	// its previous row.
    	if(clickPosition==position){
    			holder.mRadioButton.setChecked(true);
    	}else{
    			holder.mRadioButton.setChecked(false);
    	}
    	holder.mRl_place.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,BaiDuMapActivity.class);
				// coordX is sent as the latitude and coordY as the longitude.
				intent.putExtra("PoiInfo_latitude", data.get(position).getCoordX());
				intent.putExtra("PoiInfo_longitude", data.get(position).getCoordY());
				intent.putExtra("PoiInfo_name", data.get(position).getAddress());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
}
