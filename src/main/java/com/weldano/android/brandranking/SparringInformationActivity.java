/*
 * Shows the sparring-information menu: a green top bar with a back arrow and six PersonalMenuItem
 * rows, each labelled from string resources and routed through one shared click handler. onCreate
 * sets the layout before initTopView and initView look views up, and onClick either finishes the
 * screen or starts the activity tied to the tapped row's id.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.view.PersonalMenuItem;

/** 陪练资料 */
public class SparringInformationActivity extends Activity implements
		View.OnClickListener {

	private PersonalMenuItem pfmenu_myorder;
	private PersonalMenuItem pfmenu_coachinfo;
	private PersonalMenuItem pfmenu_servicerange;
	private PersonalMenuItem pfmenu_shoukuan;
	private PersonalMenuItem pfmenu_price;
	private PersonalMenuItem pfmenu_classtime;
	private PersonalMenuItem pfmenu_myalbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede initTopView and initView, whose findViewById lookups resolve against this
		// layout.
		setContentView(R.layout.activity_sparringinfo);

		initTopView();
		initView();
	}

	@Override
	public void onClick(View v) {
		Intent intnet;
		// Dispatches on the tapped view's id; ids without a case fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.pfmenu_myorder:
			System.out.println("come-on");
			intnet = new Intent(this, MyOrderActivity.class);
			// Sent as an int extra, whereas the same number goes to CoachInfoActivity as a String
			// under uType, so each receiver must read it with the matching getter.
			intnet.putExtra("orderType", 1000020);
			startActivity(intnet);
			break;
		case R.id.pfmenu_coachinfo:
			intnet = new Intent(this, CoachInfoActivity.class);
			intnet.putExtra("uType", "1000020");
			startActivity(intnet);
			break;
		case R.id.pfmenu_servicerange:
			intnet = new Intent(this, ServiceRangeActivity.class);
			startActivity(intnet);
			break;
		case R.id.pfmenu_shoukuan:
			intnet = new Intent(this, ShouKuanActivity.class);
			startActivity(intnet);
			break;
		case R.id.pfmenu_price:
			intnet = new Intent(this, PriceActivity.class);
			startActivity(intnet);
			break;
		case R.id.pfmenu_classtime:
			intnet = new Intent(this, ClassTimeActivity.class);
			startActivity(intnet);
			break;

		default:
			break;
		}
	}

	/**
	 * Each row is found by id, given this activity as click listener, and labelled from a string
	 * resource; the ids must match onClick's cases for a tap to navigate.
	 */
	public void initView() {
		pfmenu_myorder = (PersonalMenuItem) findViewById(R.id.pfmenu_myorder);
		pfmenu_myorder.setOnClickListener(this);
		pfmenu_myorder.setItemText(getResources().getString(
				R.string.pf_myorder));

		pfmenu_coachinfo = (PersonalMenuItem) findViewById(R.id.pfmenu_coachinfo);
		pfmenu_coachinfo.setOnClickListener(this);
		pfmenu_coachinfo.setItemText(getResources().getString(
				R.string.coach_info));

		pfmenu_servicerange = (PersonalMenuItem) findViewById(R.id.pfmenu_servicerange);
		pfmenu_servicerange.setOnClickListener(this);
		pfmenu_servicerange.setItemText(getResources().getString(
				R.string.pfmenu_servicerange));

		pfmenu_shoukuan = (PersonalMenuItem) findViewById(R.id.pfmenu_shoukuan);
		pfmenu_shoukuan.setOnClickListener(this);
		pfmenu_shoukuan.setItemText(getResources().getString(
				R.string.pfmenu_shoukuan));

		pfmenu_price = (PersonalMenuItem) findViewById(R.id.pfmenu_price);
		pfmenu_price.setOnClickListener(this);
		pfmenu_price.setItemText(getResources().getString(R.string.pfmenu_price));

		pfmenu_classtime = (PersonalMenuItem) findViewById(R.id.pfmenu_classtime);
		pfmenu_classtime.setOnClickListener(this);
		pfmenu_classtime.setItemText(getResources().getString(
				R.string.pfmenu_classtime));

	}

	/**
	 * Colours the bar green and sets a white title; the back arrow is shown with this activity as
	 * listener so its tap reaches the finish case in onClick.
	 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.pf_sparringinformation));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);

	}

}
