/*
 * Shows one coach's profile card, identified by the "coachUid" extra. initData posts a request for
 * the coach's data, then builds a two-page vertical pager; the response handler fills the name,
 * sex, age, sport, background, avatar, price and star rating. Stored copies of those values go
 * into SharedPreferenceUtil when a logged-in user books, and onClick routes taps to the phone
 * dialer, the booking or login screen, and the detail screens for evaluations, teaching experience
 * and services. initView must run before initData, because initData shows or hides mGuide and both
 * use the click listener.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.view.CustomDialog;
import com.weldano.android.brandranking.viewpager.view.VerticalPagerAdapter;
import com.weldano.android.brandranking.viewpager.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachCardActivity extends BaseActivity
{
	/**
	 * Sits on the second pager page and is disabled in initUI, so it only displays the value that
	 * setStar computes.
	 */
	RatingBar ratingbar = null;
	private TextView mTv_jubao = null;
	private ImageView mBack_btn = null;
	private CustomShapeImageView mHeadimg = null;
	private TextView mName = null;
	private TextView mAge = null;
	private TextView mSport = null;

	private TextView mPrice = null;
	private Button mBtn = null;

	private LinearLayout mSexBg = null;
	private ImageView mSexIcon = null;

	/**
	 * Set only by the coach-info response, and stay null until it arrives; the booking tap passes
	 * them to SharedPreferenceUtil.setNameInfo.
	 */
	private String picUrl, realName, trainDirection, price, showStar;

	private RelativeLayout mGuide = null;
	private VerticalViewPager mVerticalViewPager;
	private List<View> mViews;

	/**
	 * 加载头像
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in initImgLoader; it shows the default head image while loading, on an empty URI and
	 * on failure.
	 */
	private DisplayImageOptions headOptions;

	private MFinalHttp<String> mFinalHttp;
	private String uId;
	private SharedPreferences settings;
	/**
	 * Read from the "coach_first" preference, which defaults to true, so the guide overlay shows
	 * until the user taps it once.
	 */
	private boolean isGuide = true;
	/**
	 * The "flag" extra; when it is non-empty, opening the evaluations closes this card.
	 */
	private String flag = "";

	private RelativeLayout mBg = null;
	private ImageView mAuthentication = null;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.coachcard_back_btn:
			finish();
			break;
		case R.id.coachcard_jubao_btn:
			final CustomDialog dialog = new CustomDialog(this);
			// The dialog text shows the numbaershow string, while the positive button dials the
			// complaintphone string.
			dialog.setDialog("拨打客服电话", "确定要拨打" + getResources().getString(R.string.numbaershow), "确定", "取消");
			dialog.setPositiveButton(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.complaintphone)));
					startActivity(intent);
					dialog.dismiss();
				}
			});

			dialog.setNegativeButton(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			break;
		case R.id.coach_btn:
			// A logged-in user has the card values saved and goes to TimePlaceActivity with the
			// coach uid; anyone else is sent to LoginActivity.
			if (MyApplication.isLogined())
			{// 选择时间

				SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
				sharedPreferenceUtil.setNameInfo(realName, picUrl, trainDirection, showStar, price);
				Intent intent = new Intent(CoachCardActivity.this, TimePlaceActivity.class);
				intent.putExtra("coachUid", uId);
				startActivity(intent);
			}
			else
			{// 登录
				Intent intent = new Intent(CoachCardActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.coach_gudie:
			// Writing false makes initData hide the guide on every later visit; commit writes the
			// change synchronously.
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putBoolean("coach_first", false);
			localEditor.commit();
			mGuide.setVisibility(View.GONE);
			break;

		case R.id.rl_star:
			Intent evaluate = new Intent(this, StudentEvaluateActivity.class);
			evaluate.putExtra("coachUid", uId);
			evaluate.putExtra("flag", flag);
			startActivity(evaluate);
			// Checks for null first, since getStringExtra returns null when the caller sent no
			// flag.
			if (flag != null && !"".equals(flag))
			{
				finish();
			}
			break;

		case R.id.rl_teaching_year:
			Intent intent1 = new Intent(this, TeachingExperienceActivity.class);
			intent1.putExtra("coachUid", uId);
			startActivity(intent1);
			break;

		case R.id.rl_teaching_sport:
			Intent serve = new Intent(this, ServeActivity.class);
			serve.putExtra("coachUid", uId);
			startActivity(serve);
			break;
		}
	}

	@Override
	public Object getContentResView()
	{
		return R.layout.activity_coachcard;
	}

	/**
	 * 初始化布局资源
	 * */
	@Override
	public void initView()
	{
		mBg = (RelativeLayout) findViewById(R.id.coach_bg);
		mTv_jubao = (TextView) findViewById(R.id.coachcard_jubao_btn);
		mBack_btn = (ImageView) findViewById(R.id.coachcard_back_btn);
		mHeadimg = (CustomShapeImageView) findViewById(R.id.circleheadimg);
		mAuthentication = (ImageView) findViewById(R.id.coach_authentication);
		mName = (TextView) findViewById(R.id.tv_name);
		mSexBg = (LinearLayout) findViewById(R.id.ll_sexbg);
		mSexIcon = (ImageView) findViewById(R.id.coach_sexicon);
		mAge = (TextView) findViewById(R.id.tv_age);
		mSport = (TextView) findViewById(R.id.tv_sport);
		mBtn = (Button) findViewById(R.id.coach_btn);
		// The overlay itself is clickable, so a tap anywhere on it dismisses it through the
		// coach_gudie case.
		mGuide = (RelativeLayout) findViewById(R.id.coach_gudie);
		mGuide.setOnClickListener(this);
		mName.setShadowLayer(2, 0, 3, Color.BLACK); // 文字加阴影
		mSport.setShadowLayer(2, 0, 3, Color.BLACK);
		setListener();
	}

	/**
	 * 初始化ViewPager
	 * */
	private void initUI()
	{
		// Page one is a plain inflated layout; page two holds the price, the rating bar and the
		// three clickable rows that onClick handles.
		mVerticalViewPager = (VerticalViewPager) findViewById(R.id.verticalViewPager);
		mViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// 默认显示 界面
		View view_one = mInflater.inflate(R.layout.layout_verticalviewpager_one, null);
		mViews.add(view_one);
		// 下滑显示 界面
		View view_two = mInflater.inflate(R.layout.layout_verticalviewpager_two, null);
		RelativeLayout teaching_year = (RelativeLayout) view_two.findViewById(R.id.rl_teaching_year);
		RelativeLayout teaching_sport = (RelativeLayout) view_two.findViewById(R.id.rl_teaching_sport);
		RelativeLayout teaching_star = (RelativeLayout) view_two.findViewById(R.id.rl_star);
		mPrice = (TextView) view_two.findViewById(R.id.textview_price);
		ratingbar = (RatingBar) view_two.findViewById(R.id.ratingbar);
		ratingbar.setEnabled(false);
		teaching_year.setOnClickListener(this);
		teaching_sport.setOnClickListener(this);
		teaching_star.setOnClickListener(this);
		mViews.add(view_two);
		mVerticalViewPager.setAdapter(new VerticalPagerAdapter(mViews));
		mVerticalViewPager.setCurrentItem(0);// 默认显示第一个页面
		// Every callback is empty, so page changes trigger nothing.
		mVerticalViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	/** 设置监听事件 */
	private void setListener()
	{
		mTv_jubao.setOnClickListener(this);
		mBtn.setOnClickListener(this);
		mBack_btn.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		initImgLoader(CoachCardActivity.this);
		// Mode 0 is MODE_PRIVATE; the "first_time" file holds the guide flag.
		settings = getSharedPreferences("first_time", 0);
		isGuide = settings.getBoolean("coach_first", true);
		if (!isGuide)
		{
			mGuide.setVisibility(View.GONE);
		}
		else
		{
			mGuide.setVisibility(View.VISIBLE);
		}

		flag = getIntent().getStringExtra("flag");
		mFinalHttp = new MFinalHttp<String>();
		uId = getIntent().getStringExtra("coachUid");
		// The request is posted before initUI, yet its handler writes to mPrice and ratingbar,
		// which initUI creates.
		getCoachInfo(uId);
		// 初始化 viewpager
		initUI();
	}

	@Override
	public void getNetData()
	{

	}

	/**
	 * 教练卡片信息 接口
	 * 
	 * @param uid
	 */
	private void getCoachInfo(String uid)
	{
		// Each outcome (success, a status other than "1", a JSON error, a network failure)
		// dismisses this dialog.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		mFinalHttp.PostNormal(Constants.COACHINFO, params, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				System.out.println("t--------->" + t);
				try
				{
					JSONObject jsonObject = new JSONObject(t);
					// Only status "1" is treated as success; "data" and "coachdata" are both
					// top-level keys, read as strings and parsed again into objects.
					if ("1".equals(jsonObject.getString("status")))
					{
						String data = jsonObject.getString("data");
						JSONObject jsonData = new JSONObject(data);
						String coachdata = jsonObject.getString("coachdata");
						JSONObject jsonCoachData = new JSONObject(coachdata);

						// 设置背景图
						setBg(jsonData.getString("backPic"));
						// 设置头像
						picUrl = jsonData.getString("uicon");
						imageLoader.displayImage(picUrl, mHeadimg, headOptions);
						// 姓名
						realName = jsonData.getString("realName");
						mName.setText(jsonData.getString("realName"));
						// 性别
						if ("男".equals(jsonData.getString("sex")))
						{
							mSexIcon.setImageResource(R.drawable.man1_icon);
							mSexBg.setBackgroundResource(R.drawable.bg_man1);
						}
						else
						{
							mSexIcon.setImageResource(R.drawable.woman1_icon);
							mSexBg.setBackgroundResource(R.drawable.bg_woman1);
						}
						// 年龄
						mAge.setText(jsonData.getString("age") + "岁");

						// 教授项目
						trainDirection = jsonCoachData.getString("trainDirection");
						mSport.setText(jsonCoachData.getString("trainDirection"));

						// 价格
						if ("".equals(jsonCoachData.getString("price")) || jsonCoachData.getString("price") == null)
						{
							mPrice.setText("0元/小时");
							price = "0";
						}
						else
						{
							mPrice.setText(jsonCoachData.getString("price") + "元/小时");
							price = jsonCoachData.getString("price");
						}
						// 星级
						setStar(jsonCoachData.getString("star"));

					}
					else
					{
						// A non-success status gets the same toast as a parse error.
						Toast.makeText(CoachCardActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					dismissProgressDia();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					dismissProgressDia();
					Toast.makeText(CoachCardActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				dismissProgressDia();
				Toast.makeText(CoachCardActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Rounds the server's star value to a half-star scale by looking at the first digit after the
	 * point, and stores the result as text in showStar for the booking step. For example, "3.2"
	 * gives a digit of 2, in 1..5, so the rating is 3.5. "3.7" gives 7, above 5, so the rating is
	 * 4. "3.0" gives 0, so the value is used as is, 3.0. A string with no point, such as "4",
	 * becomes 4.0, and an empty string becomes 0.
	 */
	private void setStar(String star)
	{
		int indexOf = star.indexOf(".");
		if (indexOf > -1)
		{
			String sub = star.substring(0, indexOf);
			// Only one digit is read, so "3.05" takes the else branch and is parsed whole as 3.05.
			String substring = star.substring(indexOf + 1, indexOf + 2);
			if (Integer.parseInt(substring) > 0 && Integer.parseInt(substring) <= 5)
			{
				ratingbar.setRating(Float.parseFloat(sub + ".5"));
				// showStar keeps the float's text form, e.g. "3.5", while the round-up branch
				// stores an integer form such as "4".
				showStar = "" + Float.parseFloat(sub + ".5");
			}
			else if (Integer.parseInt(substring) > 5)
			{
				ratingbar.setRating(Integer.parseInt(sub) + 1);
				showStar = "" + (Integer.parseInt(sub) + 1);
			}
			else
			{
				ratingbar.setRating(Float.parseFloat(star));
				showStar = "" + Float.parseFloat(star);
			}
		}
		else
		{
			if (!"".equals(star) && star != null)
			{
				ratingbar.setRating(Float.parseFloat(star));
				showStar = "" + Float.parseFloat(star);
			}
			else
			{
				ratingbar.setRating(0.0f);
				showStar = "0";
			}
		}
	}

	/**
	 * An empty URL gives the bundled background. Otherwise MyBitmap loads the image into a new,
	 * unattached ImageView, and the callback sets the loaded bitmap as mBg's background.
	 */
	private void setBg(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			mBg.setBackgroundResource(R.drawable.bg_coachcard);
		}
		else
		{
			MyBitmap myBitmap = new MyBitmap(this);
			myBitmap.display(new ImageView(this), url, new DefaultBitmapLoadCallBack<ImageView>()
			{
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
				{

					mBg.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

				}
			});
		}

	}

	/**
	 * An empty URL gives the default head image; otherwise MyBitmap loads the image straight into
	 * mHeadimg.
	 */
	private void setHbg(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			mHeadimg.setImageResource(R.drawable.default_headimg);
		}
		else
		{
			MyBitmap myBitmap = new MyBitmap(this);
			myBitmap.display(mHeadimg, url, new DefaultBitmapLoadCallBack<ImageView>()
			{
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
				{
					// Delegating to the default callback lets it put the loaded bitmap into the
					// view.
					super.onLoadCompleted(container, uri, bitmap, config, from);
				}

				// Overridden with an empty body, so nothing happens when loading starts.
				@Override
				public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config)
				{
				}
			});
		}
	}

	/**
	 * 初始化加载图片的参数
	 */
	private void initImgLoader(Context context)
	{
		// Uses three loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), and serves the
		// newest request first (LIFO). It keeps weakly referenced bitmaps in memory and names disk
		// cache files by the MD5 of their URL.
		imageLoader.init(new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.writeDebugLogs()
				.build());

		// imageScaleType is set twice, and the builder keeps the later IN_SAMPLE_POWER_OF_2.
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
		headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_headimg).showImageOnFail(R.drawable.default_headimg).showImageOnLoading(R.drawable.default_headimg)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

}
