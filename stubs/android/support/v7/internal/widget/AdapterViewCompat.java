// Stand-in for appcompat-v7 21/22's AdapterViewCompat (not served any more): only the listener
// interface the app implements.
package android.support.v7.internal.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterViewCompat<T extends Adapter> extends ViewGroup {

	public AdapterViewCompat(Context context) {
		super(context);
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterViewCompat<?> parent, View view, int position, long id);
	}
}
