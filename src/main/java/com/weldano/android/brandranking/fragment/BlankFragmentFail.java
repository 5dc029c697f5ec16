/*
 * Shows a "no data" message for a channel and category when nothing loaded. channel and flag come
 * from the constructor or getInstance, are saved in onSaveInstanceState, and are read back in
 * onCreate after recreation. onCreateView then joins string resources chosen by both values into
 * one sentence.
 */
package com.weldano.android.brandranking.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.RankingBeanTB;

import java.util.ArrayList;
import java.util.List;

//此页面没有加载到数据显示此页面
public class BlankFragmentFail extends Fragment {

	private String name;
	private int channel;
	private int flag;
	private List<RankingBeanTB> ranklists;
	private View view;

	public BlankFragmentFail() {
	}

	public BlankFragmentFail(int channel, int flag) {
		this.channel = channel;
		this.flag = flag;
	}

	public static Fragment getInstance(int channel, int flag) {
		Fragment f = new BlankFragmentFail(channel, flag);
		return f;
	}

	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The current field value is the fallback, so a missing key keeps what the constructor
			// set.
			channel = savedInstanceState.getInt("channel", channel);
			flag = savedInstanceState.getInt("flag", flag);
		}
		if (ranklists == null) {
			ranklists = new ArrayList<RankingBeanTB>();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The no-argument constructor is used on recreation, so these saved values are the only
		// way channel and flag come back.
		outState.putInt("channel", channel);
		outState.putInt("flag", flag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		view = inflater.inflate(R.layout.fragment_fail, null);
		TextView fragment_fail_info = (TextView) view.findViewById(R.id.fragment_fail_info);
		// Only flags 2, 3 and 4 choose a category name. Any other flag leaves name null, which
		// string concatenation renders as the text "null".
		switch (flag) {
		case 2:
			name = getActivity().getString(R.string.category_four);
			break;
		case 3:
			name = getActivity().getString(R.string.category_five);
			break;
		case 4:
			name = getActivity().getString(R.string.category_eight);
			break;
		default:
			break;
		}
		// Channels 0 and 3 both use category_two, channel 1 uses category_one and channel 2 uses
		// category_three. For example, channel 1 with flag 3 gives text_no_info_top + category_one
		// + text_no_info_one_middle + category_five + info. Any other channel leaves the layout's
		// own text.
		switch (channel) {
		case 0:
			fragment_fail_info.setText(getActivity().getString(R.string.text_no_info_top)
					+ getActivity().getString(R.string.category_two)
					+ getActivity().getString(R.string.text_no_info_one_middle)
					+ name + getActivity().getString(R.string.info));
			break;
		case 1:
			fragment_fail_info.setText(getActivity().getString(R.string.text_no_info_top)
					+ getActivity().getString(R.string.category_one)
					+ getActivity().getString(R.string.text_no_info_one_middle)
					+ name + getActivity().getString(R.string.info));
			break;
		case 2:
			fragment_fail_info.setText(getActivity().getString(R.string.text_no_info_top)
					+ getActivity().getString(R.string.category_three)
					+ getActivity().getString(R.string.text_no_info_one_middle)
					+ name + getActivity().getString(R.string.info));
			break;
		case 3:
			fragment_fail_info.setText(getActivity().getString(R.string.text_no_info_top)
					+ getActivity().getString(R.string.category_two)
					+ getActivity().getString(R.string.text_no_info_one_middle)
					+ name + getActivity().getString(R.string.info));
			break;
		default:
			break;
		}
		return view;
	}

}
