/*
 * RecyclerView counterpart of MoveGridAdapter for the list-side items of the same kind of helper.
 * Each row shows an item name and an image button. Tapping the button marks it selected and sends
 * the holder's position through removeItem to the helper's setListToGrid. Binding clears the
 * selected state again, since holders are reused for other items.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.vinterface.MoveGridBaseAdapter;

public class MoveListAdapter extends RecyclerView.Adapter<MoveListAdapter.ViewHolder> implements
		MoveGridBaseAdapter{
	private GridVAndListVHelper helper;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context context;
	
	public MoveListAdapter(GridVAndListVHelper helper,Context _context) {
		this.helper = helper;
		this.context = _context;
		inflater =  LayoutInflater.from(context);
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
	}

	@Override
	public void removeItem(int position) {
		helper.setListToGrid(position);
	}

	@Override
	public void hitVItem(int index) {
	}

	@Override
	public int getItemCount() {
		return helper.getListChListItems().size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
				// Clears the selection a previous tap left on this reused holder's button.
				viewHolder.button.setSelected(false);
				viewHolder.textView.setText(TextUtilForStr.replace(helper.getListChListItems()
						.get(position).getName()));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		View view0 = inflater.inflate(R.layout.category_listview_item, parent, false);
		// Passes this adapter as the holder's callback, so button clicks reach removeItem through
		// the MoveGridBaseAdapter interface.
		return new ViewHolder(view0, this);
	}
	public static class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		TextView textView;
		ImageView button;
		MoveGridBaseAdapter adapter;

		public ViewHolder(View itemView, MoveGridBaseAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			textView = (TextView) itemView.findViewById(R.id.l_textView1);
			button = (ImageView) itemView.findViewById(R.id.l_button1);
			button.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			button.setSelected(true);
			// Uses the holder's position at the moment of the click, not the position captured at
			// bind time.
			adapter.removeItem(getPosition());
		}

	}
}
