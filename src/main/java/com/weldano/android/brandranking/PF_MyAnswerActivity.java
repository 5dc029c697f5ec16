/*
 * Shows two fragments from the layout, one for asked questions and one for answers, and switches
 * between them with two tab labels. initView selects the first tab. A tap on either label
 * recolours both labels through chooseMode and shows the matching fragment through
 * setFragmentIndicator, while the back image finishes the screen.
 */
package com.weldano.android.brandranking;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class PF_MyAnswerActivity extends BaseActivity implements
		OnClickListener {

	private TextView answer_ask;
	private TextView answer_answer;
	public Fragment[] mFragments;

	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				PF_MyAnswerActivity.this.getResources().getColor(
						R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.pf_myask));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_ask:
			chooseMode(0);
			setFragmentIndicator(0);
			break;
		case R.id.answer_answer:
			chooseMode(1);
			setFragmentIndicator(1);
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up both fragments again on each call, hides both, then shows the one at the index.
	 * whichIsDefault must therefore be 0 or 1, and both fragments must already be in the layout.
	 */
	private void setFragmentIndicator(int whichIsDefault) {
		mFragments = new Fragment[2];
		mFragments[0] = getFragmentManager().findFragmentById(
				R.id.myask_fragment);
		mFragments[1] = getFragmentManager().findFragmentById(
				R.id.myanswer_fragment);
		getFragmentManager().beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1])
				.show(mFragments[whichIsDefault]).commit();
	}

	/**
	 * The selected tab turns white with black text and the other turns green with white text; any
	 * id other than 0 or 1 changes nothing.
	 */
	private void chooseMode(int id) {
		switch (id) {
		case 0:
			findViewById(R.id.answer_ask).setBackgroundColor(
					getResources().getColor(R.color.white_color));
			findViewById(R.id.answer_answer).setBackgroundColor(
					getResources().getColor(R.color.top_bar_color_green));
			((TextView) findViewById(R.id.answer_ask)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.answer_answer)).setTextColor(getResources()
					.getColor(R.color.white_color));
			break;
		case 1:
			findViewById(R.id.answer_ask).setBackgroundColor(
					getResources().getColor(R.color.top_bar_color_green));
			findViewById(R.id.answer_answer).setBackgroundColor(
					getResources().getColor(R.color.white_color));
			((TextView) findViewById(R.id.answer_ask)).setTextColor(getResources()
					.getColor(R.color.white_color));
			((TextView) findViewById(R.id.answer_answer)).setTextColor(Color.BLACK);

			break;
		default:
			break;
		}

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_pf_myanswer;
	}

	@Override
	public void initView() {
		answer_ask = (TextView) findViewById(R.id.answer_ask);
		answer_answer = (TextView) findViewById(R.id.answer_answer);
		answer_ask.setOnClickListener(this);
		answer_answer.setOnClickListener(this);
		// Starts on the first tab, with the fragments and label colours set to match.
		setFragmentIndicator(0);
		chooseMode(0);
		initTopView();
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

}
