/*
 * Shows one user's card, fetched from the server by the "uid" intent extra. initView binds the
 * widgets. initData prepares the sport list and configures the image loader. getNetData posts the
 * uid, and the success callback fills the head image, background, name, sex badge, location, age,
 * introduction and a sport grid from the "personInfo" object. A progress dialog covers the request
 * and is dismissed on every success, error and failure path.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.weldano.android.brandranking.adapter.GridViewSportAdapter;
import com.weldano.android.brandranking.bean.PersonalInfoBeanThree;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity3 extends BaseActivity {

    /**
     * Process-wide loader singleton; initImgLoader configures it, and getCardInfo uses it for the
     * head image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private CustomShapeImageView mHeadimg; 
    private LinearLayout mSexBg; 
    private ImageView mSexIcon;
    private ImageView imgBace;
    private RelativeLayout mBg;
 
    private GridView mGridView;
    private List<PersonalInfoBeanThree> data;
    private GridViewSportAdapter mAdapter;
    
    private TextView mName;
    private TextView mAddress;
    private TextView mAge;
    private TextView mIntroduce;
    
    private TextView mTv_left;
    private TextView mTv_right;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mycard3_back_btn:
                this.finish();
                break;

            default:
                break;
        }
        
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_mycard3;
    }

    @Override
    public void initView() {
        
        // The back arrow is the only view wired to onClick, and its id is the only case that
        // finishes the activity.
        imgBace = (ImageView)this.findViewById(R.id.mycard3_back_btn);
        imgBace.setOnClickListener(this);
 
        // 存放数据的容器
        mName = (TextView)findViewById(R.id.mycard3_tv_name); 
        mHeadimg = (CustomShapeImageView)findViewById(R.id.mycard3_circleheadimg);
        mSexBg = (LinearLayout)findViewById(R.id.mycard3_ll_sexbg);
        mSexIcon = (ImageView)findViewById(R.id.mycard3_sexicon);
        mAge = (TextView)findViewById(R.id.mycard3_tv_age);
        mAddress = (TextView)findViewById(R.id.mycard3_tv_addrees);
        mIntroduce = (TextView)this.findViewById(R.id.mycard3_introduce);
        mGridView = (GridView)findViewById(R.id.mycard3_gridview);
        
         mBg = (RelativeLayout)this.findViewById(R.id.mycard3_bg);
         
         mTv_left = (TextView)this.findViewById(R.id.tv_left);
         mTv_right = (TextView)this.findViewById(R.id.tv_right);
         
         // Draws a black shadow with radius 2, offset 3 pixels down, under the name and address
         // text.
         mName.setShadowLayer(2, 0, 3, Color.BLACK);
         mAddress.setShadowLayer(2, 0, 3, Color.BLACK);
         
         // The sport grid only displays entries, so it takes no touches or focus.
         mGridView.setEnabled(false);
         mGridView.setFocusable(false);
    }

    @Override
    public void initData() {
        // Filled by the sport-name parsing in getCardInfo and then handed to GridViewSportAdapter.
        data = new ArrayList<PersonalInfoBeanThree>();
        
        // headOptions is null until this runs, and getCardInfo passes it to displayImage.
        initImgLoader(this);
        
    }

    @Override
    public void getNetData() {
        getCardInfo(getIntent().getStringExtra("uid"));
    }
    
    private void getCardInfo(String uid) {
        MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
        // Every path through onSuccess and onFailure calls dismissProgressDia.
        this.showProgressDia();
        AjaxParams params = new AjaxParams();
        params.put("uid", uid);
        mFinalHttp.PostNormal(Constants.personalinfoUrl2, params, new AjaxCallBack<String>() {
            public void onSuccess(String t) {
                System.out.println("t----------->" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // Only status "1" is treated as success; any other status shows a toast and
                    // leaves the views untouched.
                    if ("1".equals(jsonObject.getString("status"))) {
                        
                        // personInfo arrives as a JSON string and is parsed a second time to read
                        // the fields.
                        String personInfo = jsonObject.getString("personInfo"); 
                        JSONObject jsonData = new JSONObject(personInfo);
                        // An empty or failing icon URL, and the loading state, all show
                        // default_headimg through headOptions.
                        imageLoader.displayImage(jsonData.getString("uicon"), mHeadimg, headOptions);
                        
                        setBg(jsonData.getString("backPic"));
                        
                         mName.setText(jsonData.getString("nickname"));

                        // An empty sex hides the badge icon and the label before it. Each of the
                        // two known values sets a matching icon and badge background. Any other
                        // value keeps the layout's defaults.
                        if("".equals(jsonData.getString("sex"))){
                            mTv_left.setVisibility(View.GONE);
                            mSexIcon.setVisibility(View.GONE);
                        }else{
                            if ("男".equals(jsonData.getString("sex"))) {
                                mSexIcon.setImageResource(R.drawable.man1_icon);
                                mSexBg.setBackgroundResource(R.drawable.man_shape);
                            } else if("女".equals(jsonData.getString("sex"))){
                                mSexIcon.setImageResource(R.drawable.woman1_icon);
                                mSexBg.setBackgroundResource(R.drawable.woman_shape);
                            }
                        }
                        // Only one kind of separator is replaced. Half-width commas are checked
                        // first, so "A,B" becomes "A B"; full-width commas are replaced only when
                        // no half-width comma is present.
                        if(jsonData.getString("location").indexOf(",")>=0){
                            mAddress.setText(jsonData.getString("location").replace(",", " "));
                        }else if(jsonData.getString("location").indexOf("，")>=0){
                            mAddress.setText(jsonData.getString("location").replace("，", " "));
                        }else{
                            mAddress.setText(jsonData.getString("location"));
                        }
                        
                        // An empty age hides both the age text and the label to its right.
                        if(("".equals(jsonData.getString("age")))){
                            mTv_right.setVisibility(View.GONE);
                            mAge.setVisibility(View.GONE);
                        }else{
                            mAge.setText(jsonData.getString("age"));
                        }
                            
                        // The nested personInfo field holds the introduction text, which is hidden
                        // when empty.
                        if(("".equals(jsonData.getString("personInfo")))){
                            mIntroduce.setVisibility(View.GONE);
                        }else{
                            mIntroduce.setText(jsonData.getString("personInfo"));
                            mIntroduce.setVisibility(View.VISIBLE);
                        }
                            

                        System.out.println("sportName=====>" + jsonData.getString("sportName"));
                        if ("".equals(jsonData.getString("sportName"))) {
                            mGridView.setVisibility(View.GONE);
                        } else {
                            String sportName = jsonData.getString("sportName");
                            // Full-width commas become half-width, so the loop below only needs to
                            // split on ",".
                            sportName = sportName.replace("，", ",");
                            //判断，避免只有运动没有，
                            if(sportName.indexOf(",")<0){
                                PersonalInfoBeanThree beanThree = new PersonalInfoBeanThree();
                                beanThree.setSportName(sportName);
                                data.add(beanThree);
                            }
                            // Each pass cuts off the part before the first comma. Trace for
                            // "a,b,c": add "a", leaving "b,c"; add "b", leaving "c"; the check
                            // below adds "c"; the loop ends.
                            while (sportName.indexOf(",") >= 0) {
                                int indexOf = sportName.indexOf(",");
                                
                                PersonalInfoBeanThree beanThree = new PersonalInfoBeanThree();
                                beanThree.setSportName(sportName.substring(0, indexOf));
                                data.add(beanThree);
                                
                                // With a trailing comma, "a," adds "a" and then empties the
                                // string, so no blank entry follows.
                                if(!",".equals(sportName.substring(indexOf))){
                                     sportName = sportName.substring(indexOf+1);
                                }else{
                                    sportName = "";
                                }
                                // Adds the final piece once no comma is left. Otherwise it would
                                // be dropped, because the loop condition then fails.
                                if (sportName.length() > 0 && sportName.indexOf(",") < 0) {
                                    PersonalInfoBeanThree lastBean = new PersonalInfoBeanThree();
                                    lastBean.setSportName(sportName);
                                    data.add(lastBean);
                                }
                            }
                            mGridView.setVisibility(View.VISIBLE);
                            mAdapter = new GridViewSportAdapter(data, MyCardActivity3.this);
                            mGridView.setAdapter(mAdapter);
                        }
                    } else {
                        Toast.makeText(MyCardActivity3.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                    MyCardActivity3.this.dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyCardActivity3.this.dismissProgressDia();
                    Toast.makeText(MyCardActivity3.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(t);
            }
            @Override
            public void onFailure(Throwable t, String strMsg) {
                MyCardActivity3.this.dismissProgressDia();
                Toast.makeText(MyCardActivity3.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
                super.onFailure(t, strMsg);
            }
        });

    }
    private void setHbg(String url) {
        if (!TextUtils.isEmpty(url)) {
            MyBitmap mMyBitmap = new MyBitmap(MyCardActivity3.this);
            mMyBitmap.display(mHeadimg, url, new DefaultBitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                        BitmapLoadFrom from) {
                    super.onLoadCompleted(container, uri, bitmap, config, from);
                }
                @Override
                public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
                }
            });
        } else {
            mHeadimg.setImageResource(R.drawable.default_headimg);
        }
    }

    /**
     * An empty URL uses the bundled card background. Otherwise the image is downloaded and set as
     * the root layout's background once it arrives.
     */
    private void setBg(String url) {
        if(TextUtils.isEmpty(url)){
            mBg.setBackgroundResource(R.drawable.bg_coachcard);
        }else{
            MyBitmap mMyBitmap = new MyBitmap(this); 
            // A fresh ImageView that is never shown serves only as the load target; the bitmap
            // comes back through onLoadCompleted.
            mMyBitmap.display(new ImageView(this), url, new DefaultBitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                    mBg.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            });
        }
    }
    
    private DisplayImageOptions headOptions;
    /**
     * Three low-priority loader threads, LIFO order so the newest requests start first, a
     * weak-reference memory cache, and MD5-named disk files.
     */
    private void initImgLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCache(new WeakMemoryCache())
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory().writeDebugLogs()
        .build();
        
        imageLoader.init(config);
        // Memory and disk caching plus RGB_565 bitmaps for head images. The second imageScaleType
        // call replaces the first, because the builder keeps the last value set.
        headOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_headimg)
                .showImageOnFail(R.drawable.default_headimg)
                .showImageOnLoading(R.drawable.default_headimg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
      }
   }
