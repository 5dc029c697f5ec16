/*
 * Shows one coach's profile card and lets the user book the coach or open their reviews.
 * getCoachInfo posts the coach uid from the launching intent. Its success callback parses the JSON
 * response and fills the header, price, star rating, experience list and service sections. It also
 * stores realName, picUrl, trainDirection, price and showStar in fields. onClick later writes
 * those fields to shared preferences before starting the booking screen, so they hold values only
 * once a successful response has been handled.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.adapter.TeachingExperienceAdapter;
import com.weldano.android.brandranking.bean.PlaceBean;
import com.weldano.android.brandranking.bean.TeachingBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.ImageLoderUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.view.MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each click handler is registered on this activity itself in initView, so onClick dispatches on
 * the clicked view's id.
 */
public class CoachCardActivity2 extends BaseActivity{

	private ImageView mBack_btn; 
	private LinearLayout mLn_experience,mLn_servesite,mLn_servefeature,mLn_serveplace,mBg;
	private RelativeLayout mRl_btn, mRl_star;
	private TextView mAge, mPrice,mTv_servefeature,mTv_serveplace,mTv_year,mTv_sport;
	private MyListView mListvew;
	private CustomShapeImageView mHeadimg;
	private Button mBtn;
	private TextView mName;
	private RatingBar mRatingbar;
	private LinearLayout mSexBg;
	private ImageView mSexIcon;
	private List<TeachingBean> teaching;
	private List<PlaceBean> places;
	private TextView mTv_servesite;
	/**
	 * Filled by the success callback (showStar by setStar) and read back when the booking button
	 * is pressed; uId comes from the "coachUid" intent extra.
	 */
	private String realName,picUrl,trainDirection,showStar,price,uId;
	/**
	 * Replaced in initData by the "flag" extra, which can be null when the launcher did not set
	 * it.
	 */
	private String flag="";

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coachcard_back_btn:
			this.finish();
			break;
		case R.id.coach_btn:
			// Logged-in users go to booking; anyone else is sent to the login screen with no
			// extras.
			if (MyApplication.isLogined()) {
			SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
			// TimePlaceActivity receives only the coach uid in its intent; the other coach details
			// travel through these shared preferences.
			sharedPreferenceUtil.setNameInfo(realName, picUrl, trainDirection, showStar,price);
			Intent intent12=new Intent(this,TimePlaceActivity.class);
			intent12.putExtra("coachUid", uId);
			startActivity(intent12);
			} else {
				Intent intent = new Intent(this,LoginActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.rl_star:
			Intent intent = new Intent(this,StudentEvaluateActivity.class);
			intent.putExtra("coachUid", uId);
			intent.putExtra("flag", flag);
 			this.startActivity(intent);
			// A non-empty flag means this card should not stay on the back stack once the
			// evaluation screen opens; a null or empty flag keeps it.
			if(flag!=null&&!"".equals(flag)){
				finish();
			}
		default:
			break;
		}
	}
	
	@Override
	public Object getContentResView() {
		return R.layout.activity_coachcard2;
	}

	@Override
	public void initView() {
		mBg = (LinearLayout)findViewById(R.id.coach_bg);
		mBack_btn = (ImageView) findViewById(R.id.coachcard_back_btn);
		mBtn = (Button) findViewById(R.id.coach_btn);
		mBtn.setOnClickListener(this);
		mBack_btn.setOnClickListener(this);
		mRl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		mHeadimg = (CustomShapeImageView) findViewById(R.id.circleheadimg);
		mName = (TextView) findViewById(R.id.tv_name);
		mSexBg =(LinearLayout) findViewById(R.id.ll_sexbg);
		mSexIcon = (ImageView)findViewById(R.id.coach_sexicon);
		mAge = (TextView) findViewById(R.id.tv_age);
		mPrice = (TextView) findViewById(R.id.textview_price);
		mLn_experience = (LinearLayout) findViewById(R.id.ll_experience);
		mListvew = (MyListView) findViewById(R.id.coachcard_mylistview);
		mLn_serveplace = (LinearLayout) findViewById(R.id.ll_serve_place);
		mTv_serveplace = (TextView) findViewById(R.id.serve_place);
		mLn_servesite = (LinearLayout) findViewById(R.id.ll_serve_site);
		mTv_servesite = (TextView) findViewById(R.id.tv_serve_site);
		mLn_servefeature = (LinearLayout) findViewById(R.id.ll_serve_feature);
		mTv_servefeature = (TextView) findViewById(R.id.serve_feature);
		mRatingbar = (RatingBar) findViewById(R.id.ratingbar);
		mRl_star = (RelativeLayout) findViewById(R.id.rl_star);
		mTv_sport = (TextView) findViewById(R.id.tv_sport);
		mTv_year = (TextView)findViewById(R.id.tv_year);
		// The rating bar is display-only; taps on the surrounding rl_star layout open the
		// evaluation screen instead.
		mRatingbar.setEnabled(false);
		mRl_star.setOnClickListener(this);
		// A black shadow offset 3px down keeps the white-on-image text readable over the
		// background picture.
		mName.setShadowLayer(2f, 0, 3f, Color.BLACK);
		mTv_sport.setShadowLayer(2f, 0, 3f, Color.BLACK);
		mTv_year.setShadowLayer(2f, 0, 3f, Color.BLACK);
		mListvew.setDivider(null);

	}

	@Override
	public void initData() {
		// The image loader must be set up before the response callback calls ImageLoderUtil.load
		// for the head image.
		ImageLoderUtil.initImageLoder(this);
		flag = getIntent().getStringExtra("flag");
		uId = getIntent().getStringExtra("coachUid");
		getCoachInfo(uId);
	}

	@Override
	public void getNetData() {		
	}
	private void getCoachInfo(String uid){
	
		// The dialog is dismissed on each handled path: after either status branch, in the
		// JSONException handler, and in onFailure.
		showProgressDia();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uid",uid);
		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		mFinalHttp.PostNormal(Constants.COACHINFOVIEW, ajaxParams,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {					
						LogUtilFengLuo.s("私教详情", t);
						try {
							// The response carries "status", a "data" object with personal fields,
							// and at the top level "coachInfo", "coachExperienceList" and
							// "coachAreaList". getString throws JSONException for any missing key,
							// which skips the rest of the parsing.
							JSONObject obj = new JSONObject(t);
							String status=obj.getString("status");	
							if("1".equals(status)){
								String data=obj.getString("data");
								JSONObject obj2 =new JSONObject(data);
								String coachdata = obj.getString("coachInfo");
								JSONObject obj3 =new JSONObject(coachdata);
								setBg(obj2.getString("backPic"));
								picUrl = obj2.getString("uicon");
								ImageLoderUtil.load(picUrl, mHeadimg);
								realName = obj2.getString("realName");
								mName.setText(realName);
								// Any sex value other than the male literal, including an
								// unexpected one, gets the female icon and background.
								if("男".equals(obj2.getString("sex"))){									
									mSexIcon.setImageResource(R.drawable.man1_icon);
									mSexBg.setBackgroundResource(R.drawable.bg_man1);
								}else{
									mSexIcon.setImageResource(R.drawable.woman1_icon);
									mSexBg.setBackgroundResource(R.drawable.bg_woman1);
								}
								mAge.setText(obj2.getString("age")+"岁");
								trainDirection = obj3.getString("trainDirection");
								mTv_sport.setText(trainDirection);
								// An empty price shows zero and hides the whole booking button
								// row, so the coach cannot be booked from this card.
								if("".equals(obj3.getString("price"))||obj3.getString("price")==null){
									mPrice.setText("0元/小时");
									price="0";
									mRl_btn.setVisibility(View.GONE);
								}else{
									mPrice.setText(obj3.getString("price")+"元/小时");
									price = obj3.getString("price");
								}
								setStar(obj3.getString("star"));
								
								String year=obj3.getString("trainYears");
								// Years of "" or "0" hide the label; "3" shows as 执教3年.
								if("".equals(year) || year==null || "0".equals(year)){
									mTv_year.setVisibility(View.GONE);
								}else{
									mTv_year.setText("执教"+year+"年");
								}
								// Parsed here but only shown after the service sections, at the
								// check for a non-empty list.
								teaching = Json2Beans.getJsonList(obj.getString("coachExperienceList"), new TypeToken<List<TeachingBean>>(){});
								if("1".equals(obj3.getString("isDoorService"))){
									mLn_serveplace.setVisibility(View.VISIBLE);
									// An empty or whitespace-only area means the coach serves
									// anywhere.
									if("".equals(obj3.getString("serviceArea").trim())){
									mTv_serveplace.setText("不限区域");
									}else{
										mTv_serveplace.setText(obj3.getString("serviceArea").trim());
									}
									
								}
									if("1".equals(obj3.getString("isSpecialService"))){
									mLn_servefeature.setVisibility(View.VISIBLE);
									mTv_servefeature.setText(obj3.getString("serviceContent").trim());
								}
								// Venue addresses are joined with "、", e.g. addresses A and B give
								// "A、B". An empty or unparsable list leaves the label's layout
								// default text.
								if("1".equals(obj3.getString("isField"))){
									mLn_servesite.setVisibility(View.VISIBLE);
									String address="";
								places = Json2Beans.getJsonList(obj.getString("coachAreaList"), new TypeToken<List<PlaceBean>>(){});
								if(places!=null&&places.size()>0){
									for(int i=0;i<places.size();i++){
										if(i==0){
											address=places.get(i).getAddress();
										}else{
											address=address+"、"+places.get(i).getAddress();
										}
									}
									mTv_servesite.setText(address);
								}
							}
								// The experience section stays hidden when the list is null or
								// empty.
								if(teaching!=null&&teaching.size()>0){
								mLn_experience.setVisibility(View.VISIBLE);
								TeachingExperienceAdapter experienceAdapter = new TeachingExperienceAdapter(teaching,CoachCardActivity2.this);
								mListvew.setAdapter(experienceAdapter);
								}
							}else{								
								// A status other than "1" shows a toast and leaves every view at
								// its layout default.
								Toast.makeText(CoachCardActivity2.this, "网络繁忙", Toast.LENGTH_SHORT)
								.show();
							}
							dismissProgressDia();
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDia();
						}
						super.onSuccess(t);

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDia();
						// Network or HTTP failure; no retry is made.
						Toast.makeText(CoachCardActivity2.this, "服务器繁忙", Toast.LENGTH_SHORT)
						.show();
						super.onFailure(t, strMsg);
					
					}
				});
	}
	// Rounds the score up to the next half star, based on its first decimal digit.
	private void setStar(String star){
		// Examples: "4.3" has index 1, start "4" and digit "3", giving 4.5. "4.7" gives 5. "4.0"
		// keeps 4.0. Only the first decimal digit counts, so "4.05" reads digit 0 and is shown
		// unchanged as 4.05. A value without a dot is parsed as is, and "" gives 0.
		int index=star.indexOf(".");
		if(index>-1){
			String start=star.substring(0,index);
			String xiaoshu=star.substring(index+1,index+2);
			if(Integer.parseInt(xiaoshu)>0&&Integer.parseInt(xiaoshu)<=5){
				mRatingbar.setRating(Float.parseFloat(start+".5"));
				// showStar keeps the rounded value as text, e.g. "4.5", for the booking screen's
				// shared preferences.
				showStar=""+Float.parseFloat(start+".5");
			}else if(Integer.parseInt(xiaoshu)>5){
				mRatingbar.setRating(Integer.parseInt(start)+1);
				showStar=""+(Integer.parseInt(start)+1);
			}else{
				mRatingbar.setRating(Float.parseFloat(star));
				showStar=""+Float.parseFloat(star);
			}
		}else{
			if(!"".equals(star)&&star!=null){
			mRatingbar.setRating(Float.parseFloat(star));
			showStar=""+Float.parseFloat(star);
			}else{
			mRatingbar.setRating(0);
			showStar="0";
			}
		}
	}
	private void setBg(String url){
		// An empty or null URL falls back to the bundled card background.
		if(TextUtils.isEmpty(url)){
			 mBg.setBackgroundResource(R.drawable.bg_coachcard);
		}else{
			MyBitmap bitmap = new MyBitmap(this);
			// Off-screen view; the loaded bitmap is only used as the card background.
			ImageView imageView=new ImageView(this);
			bitmap.display(imageView, url, new DefaultBitmapLoadCallBack<ImageView>() {
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadCompleted(ImageView container,
						String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// The loaded bitmap replaces the card background whenever loading completes,
					// even if that is after the other fields are filled.
					mBg.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					
				}  
			});
		}
	}

	
}
