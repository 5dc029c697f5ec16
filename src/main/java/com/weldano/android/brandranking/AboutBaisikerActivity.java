/*
 * Builds an about screen with three menu rows and a version label, and sends taps from the rows
 * and the back arrow through one click handler. initView finds each menu item, sets its label from
 * a string resource, and registers the activity as its listener. initTopBar styles the shared
 * title bar. onClick chooses by view id: the rating row opens a market link for this package, the
 * other two rows start ContactUsActivity and AboutUsActivity, and the back arrow finishes the
 * screen.
 */
package com.weldano.android.brandranking;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.view.PersonalMenuItem;
import com.weldano.libs.base.appinfo.AppInfo;

public class AboutBaisikerActivity extends BaseActivity{
	
	private PersonalMenuItem setting_aboutus;
	
	private PersonalMenuItem setting_lxwm;
	
	private PersonalMenuItem setting_pingfen;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_pingfen:
			 Intent intent=new Intent(Intent.ACTION_VIEW);
             String str="market://details?id="+getPackageName();
             intent.setData(Uri.parse(str));
             try { startActivity(intent); } catch (ActivityNotFoundException e) { }
			break;
		case R.id.setting_lxwm:
			Intent contactIntent = new Intent(this, ContactUsActivity.class);
			startActivity(contactIntent);
			break;
		case R.id.setting_aboutus:
			Intent aboutusIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutusIntent);
			break;
		case R.id.left_title_back_img:
			this.finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_about_baisiker;
	}

	@Override
	public void initView() {
		setting_aboutus = (PersonalMenuItem)findViewById(R.id.setting_aboutus);
		setting_aboutus.setItemText(getResources().getString(R.string.setting_aboutus));
		// An empty value text leaves the row showing only its label; the other two rows are set up
		// the same way.
		setting_aboutus.setValueText("");
		setting_aboutus.setOnClickListener(this);
		
		setting_lxwm = (PersonalMenuItem)findViewById(R.id.setting_lxwm);
		setting_lxwm.setItemText(getResources().getString(R.string.setting_content_us));
		setting_lxwm.setValueText("");
		setting_lxwm.setOnClickListener(this);
		
		setting_pingfen = (PersonalMenuItem)findViewById(R.id.setting_pingfen);
		setting_pingfen.setItemText(getResources().getString(R.string.setting_pingfen));
		setting_pingfen.setValueText("");
		setting_pingfen.setOnClickListener(this);
		
		initTopBar();
		
		

	      TextView text_version = (TextView) findViewById(R.id.baisiker_version);
	      // The version line is the app name, then a literal "V", then the version name from
	      // AppInfo, e.g. name + "V" + "1.2".
	      text_version.setText(getResources().getString(R.string.app_name)+"V"+AppInfo.getInstance(this).getVerName(this));
	}
	
	/**
	 * The back image is made visible and routed to onClick, whose left_title_back_img case
	 * finishes the activity.
	 */
	private void initTopBar(){
		  findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		  
		  ((TextView)findViewById(R.id.title_middle)).setText(this.getResources().getString(R.string.setting_about_baisiker));
			((TextView)findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
			
			((ImageView)findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	  }

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {
		
	}

}
