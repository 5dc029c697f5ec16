/*
 * Shows a user's card screen. The uid from the launching intent is compared with the uid stored in
 * shared preferences, and then either the own-card endpoint or another user's card endpoint is
 * fetched. Both fetch paths read the like state and like count from the top level of the response
 * into mLike and mLikenum, then pass the "data" JSON to InitCardDate, which builds cardBean and
 * renders it through CardDate and setBg. Later clicks (share, praise, shop, report) read cardBean
 * and cardid, so until a fetch completes they see the empty bean from initData. Liking, unliking
 * and reporting post to their own endpoints and update the view locally from the reply.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.MyCardMenu;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity2 extends BaseActivity {
	/**
	 * Shared request code for both IndividuationActivity and LoginActivity launches;
	 * onActivityResult only reacts to results carrying this value.
	 */
	private int requestCode = 99;
	private Dialog dialog;
	private TextView mMycard_jubao_btn, mMycard_praise, mMycard_name, mMycard_introduce ,mMycard_add_praise;
	/**
	 * Starts as an empty bean from initData and is replaced by each successful fetch in
	 * InitCardDate; praise handlers mutate it in place to track the like state.
	 */
	private CardBean cardBean;
	private CustomShapeImageView mCircleheadimg;
	private MyBitmap myBitmap;
	private ImageView mMycard_individuation, mMycard_share, mMycard_back_btn,mImg_praise;
	private LinearLayout mHeadimg_linear, mMycard_bg,
			mLn_cardmenu_weichat, mLn_cardmenu_sinawb, mLn_cardmenu_city, mLn_cardmenu_shop,
			mConceal,mMycard_unlook;

	private MyCardMenu mCardmenu_weichat, mCardmenu_sinawb, mCardmenu_city,
			mCardmenu_shop;

	/**
	 * uid comes from the intent; currentBg is set only when a fetched bean has a non-empty image
	 * and is never cleared; cardid is the bean id as text, used by share, report and the
	 * like/unlike URLs.
	 */
	private String uid, currentBg,cardid;

	/**
	 * The three choose flags are 0 or 1, set by the report dialog checkboxes and sent as counts.
	 * mLike and mLikenum hold the values parsed from the last fetch until InitCardDate copies them
	 * into the bean.
	 */
	private int onechoose, twochoose, threechoose,  mLikenum = 0,mLike = 0;

	/**
	 * Set in getNetData; when true CardDate shows every contact row and the unlook content
	 * regardless of the bean's flags, and InitCardDate publishes the bean to MyApplication.
	 */
	private boolean isMycard;

	private TextView jubao_submit,mCard_unlook;

	private MFinalHttp<String> finalHttp;

	private SharePreferenceTool spt;

	private Toast mToast;

	/**
	 * Handles clicks for the views registered in setListener; share and shop read cardBean and
	 * cardid, so they use whatever the last fetch left there.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycard_back_btn:
			finish();
			break;
		case R.id.mycard_jubao_btn:
			JuBaoDialog();
			break;
		case R.id.mycard_individuation:
			startActivityForResult(new Intent(this, IndividuationActivity.class), requestCode );
			break;
		case R.id.mycard_share:
			 
			Intent intent_share = new Intent(this, ShareDetailActivity.class);
			intent_share.putExtra("share_who", cardBean.getNickname());
			intent_share.putExtra("share_who_id", cardid);
			startActivity(intent_share);

			break;
		case R.id.img_praise:
			
			// Only the exact value "1" counts as logged in; null or anything else opens
			// LoginActivity with the shared request code, so an OK result there triggers a
			// refetch.
			String login = (String) MyApplication.map.get("login");
			
			if( login != null && login.equals("1") )
			{
				// A like value of 0 means not yet liked and sends a like; any other value sends an
				// unlike.
				if(cardBean.getLike() == 0 )
				{
					setPraise();
				} else {
					setUnPraise();
				}
				
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), requestCode );
			}

			break;
		case R.id.ln_cardmenu_shop:
		
			// The URL travels inside a Bundle stored under the "bundle" extra, not as a direct
			// extra on the intent.
			Intent intent_shop = new Intent(this, WebDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("web_url", cardBean.getWebsite());
			intent_shop.putExtra("bundle", bundle);
			startActivity(intent_shop);

			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_mycard2;
	}

	@Override
	public void initView() {

		mMycard_bg = (LinearLayout) findViewById(R.id.mycard_bg);
		mMycard_back_btn = (ImageView) findViewById(R.id.mycard_back_btn);
		mMycard_individuation = (ImageView) findViewById(R.id.mycard_individuation);
		mMycard_share = (ImageView) findViewById(R.id.mycard_share);
		mMycard_jubao_btn = (TextView) findViewById(R.id.mycard_jubao_btn);
		mMycard_praise = (TextView) findViewById(R.id.mycard_praise);
		mHeadimg_linear = (LinearLayout) findViewById(R.id.headimg_linear);
		mCircleheadimg = (CustomShapeImageView) findViewById(R.id.circleheadimg);
		mMycard_name = (TextView) findViewById(R.id.mycard_name);
		mMycard_introduce = (TextView) findViewById(R.id.mycard_introduce);
		mLn_cardmenu_weichat = (LinearLayout) findViewById(R.id.ln_cardmenu_weichat);
		mCardmenu_weichat = (MyCardMenu) findViewById(R.id.cardmenu_weichat);
		mLn_cardmenu_sinawb = (LinearLayout) findViewById(R.id.ln_cardmenu_sinawb);
		mCardmenu_sinawb = (MyCardMenu) findViewById(R.id.cardmenu_sinawb);
		mLn_cardmenu_city = (LinearLayout) findViewById(R.id.ln_cardmenu_city);
		mCardmenu_city = (MyCardMenu) findViewById(R.id.cardmenu_city);
		mLn_cardmenu_shop = (LinearLayout) findViewById(R.id.ln_cardmenu_shop);
		mCardmenu_shop = (MyCardMenu) findViewById(R.id.cardmenu_shop);
		mConceal = (LinearLayout) findViewById(R.id.mycard_conceal);
		mImg_praise = (ImageView) findViewById(R.id.img_praise);
		mCard_unlook = (TextView) findViewById(R.id.card_unlook);
		mMycard_unlook = (LinearLayout)findViewById(R.id.mycard_unlook);
		
		mMycard_add_praise = (TextView)findViewById(R.id.mycard_add_praise);

		mCardmenu_weichat.setItemImage(R.drawable.mc_weichat_img);
		mCardmenu_weichat.isCanEnter(false);
		mCardmenu_sinawb.setItemImage(R.drawable.mc_sinawb_img);
		mCardmenu_sinawb.isCanEnter(false);
		mCardmenu_city.setItemImage(R.drawable.mc_address_img);
		mCardmenu_city.isCanEnter(false);
		mCardmenu_shop.setItemImage(R.drawable.mc_netshop_img);
		mCardmenu_shop.isCanEnter(true);

		setListener();
	}

	private void setListener() {

		mMycard_back_btn.setOnClickListener(this);
		mMycard_individuation.setOnClickListener(this);
		mMycard_share.setOnClickListener(this);
		mMycard_jubao_btn.setOnClickListener(this);
		mLn_cardmenu_shop.setOnClickListener(this);
		mImg_praise.setOnClickListener(this);

	}

	/**
	 * Creates the objects the fetch and render steps use; the bitmap loader shows default_headimg
	 * while a head image loads.
	 */
	@Override
	public void initData() {
		cardBean = new CardBean();
		finalHttp = new MFinalHttp<String>();
		spt = new SharePreferenceTool(this);
		myBitmap = new MyBitmap(this);
		myBitmap.setconfigDefaultLoadingImage(R.drawable.default_headimg);
	}

	@Override
	public void getNetData() {
		uid = getIntent().getStringExtra("uid");
		if (uid != null) {

			// own card when the uid matches the stored one
			if (String.valueOf(uid).equals(spt.getValue("uid", "-20"))) {
				// Own card shows the personalize and share buttons and hides report; another
				// user's card shows the reverse.
				mMycard_individuation.setVisibility(View.VISIBLE);
				mMycard_share.setVisibility(View.VISIBLE);
				mMycard_jubao_btn.setVisibility(View.GONE);
				
				isMycard = true;
				
				MyCardJsonDate();
			} else {
				mMycard_individuation.setVisibility(View.GONE);
				mMycard_share.setVisibility(View.GONE);
				mMycard_jubao_btn.setVisibility(View.VISIBLE);
				
				isMycard = false;
				
				OtherCardJsonDate();
			}

		} else {
			finish();
		}
		MyApplication.setLog("carid-----------" + uid);

	}

	/**
	 * Renders a bean into the views; every displayed text passes through TextUtilForStr.replace
	 * first.
	 */
	private void CardDate(CardBean cardbean) {
		if (TextUtils.isEmpty(cardbean.getNickname())) {
			mMycard_name.setVisibility(View.GONE);
		} else {
			mMycard_name.setVisibility(View.VISIBLE);
			mMycard_name.setText(TextUtilForStr.replace(cardbean.getNickname()));
		}
		
		
		// Status "1" or the own card shows the mycard_unlook content and hides the card_unlook
		// label; any other status, for example "0" on another user's card, shows the label
		// instead.
		if( "1".equals( cardbean.getStatus() ) || isMycard )
		{
			mCard_unlook.setVisibility(View.GONE);
			mMycard_unlook.setVisibility(View.VISIBLE);
		} else {
			mCard_unlook.setVisibility(View.VISIBLE);
			mMycard_unlook.setVisibility(View.GONE);
		}
	

		if (TextUtils.isEmpty(cardbean.getDescription())) {
			mMycard_introduce.setVisibility(View.GONE);
			// The placeholder text is set even though the view is hidden in this branch.
			mMycard_introduce.setText("没有简介");
		} else {
			mMycard_introduce.setVisibility(View.VISIBLE);
			mMycard_introduce.setText(TextUtilForStr.replace(cardbean.getDescription()));
		}

		// Each contact row appears when its display flag is true or when viewing the own card;
		// otherwise the row is hidden and its text left untouched.
		if (cardbean.isWeixinDisplay() || isMycard ) {
			mLn_cardmenu_weichat.setVisibility(View.VISIBLE);
			mCardmenu_weichat.setItemText(TextUtilForStr.replace(cardbean.getWeixinNumber()));
		} else {
			mLn_cardmenu_weichat.setVisibility(View.GONE);
		}

		if (cardbean.isSinaWeiboDisplay() || isMycard ) {
			mLn_cardmenu_sinawb.setVisibility(View.VISIBLE);
			mCardmenu_sinawb.setItemText(TextUtilForStr.replace(cardbean.getSinaWeibo()));
		} else {
			mLn_cardmenu_sinawb.setVisibility(View.GONE);
		}

		if (cardbean.isCityDisplay() || isMycard ) {
			mLn_cardmenu_city.setVisibility(View.VISIBLE);
			mCardmenu_city.setItemText(TextUtilForStr.replace(cardbean.getCity()));
		} else {
			mLn_cardmenu_city.setVisibility(View.GONE);
		}

		if (cardbean.isOnlineShopDisplay() || isMycard ) {
			mLn_cardmenu_shop.setVisibility(View.VISIBLE);
			mCardmenu_shop.setItemText(TextUtilForStr.replace(cardbean.getOnlineShopName()));
		} else {
			mLn_cardmenu_shop.setVisibility(View.GONE);
		}
		
		// Reads the field cardBean, which InitCardDate has just set to the same object passed in;
		// the shop row stays visible but is only clickable when a website is present.
		if( !TextUtils.isEmpty(cardBean.getWebsite()) )
		{
			mLn_cardmenu_shop.setEnabled(true);
			mLn_cardmenu_shop.setFocusable(true);
		} else {
			
			mLn_cardmenu_shop.setEnabled(false);
			mLn_cardmenu_shop.setFocusable(false);
		}
		
		
		// An empty image leaves currentBg at its previous value, so setBg reuses the last
		// background.
		if (!TextUtils.isEmpty(cardbean.getImage())) {
			currentBg = cardbean.getImage();
		}

		// Concatenation with "" turns the numeric id into the string used by share, report and
		// praise requests.
		cardid = "" + cardbean.getId();
		if (!TextUtils.isEmpty(cardbean.getUicon())) {
			// onLoadStarted is overridden with an empty body, replacing the callback's default
			// start handling, while completion still goes through the default.
			myBitmap.display(mCircleheadimg, cardbean.getUicon(),
					new DefaultBitmapLoadCallBack<ImageView>() {
				
						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							super.onLoadCompleted(container, uri, bitmap, config,
									from);
						}

						@Override
						public void onLoadStarted(ImageView container, String uri,
								BitmapDisplayConfig config) {

						}

					});

		} else {
			mCircleheadimg.setImageResource(R.drawable.default_headimg);
		}

		setBg();
	}

	/**
	 * With no image URL the default drawable is used; otherwise the bitmap is loaded into a
	 * throwaway ImageView only to obtain it, and on completion it becomes the background of
	 * mycard_bg. A fresh MyBitmap is used here, without the default loading image set in initData.
	 */
	public void setBg() {
		// 设置背景图
		if (TextUtils.isEmpty(currentBg)) {
			mMycard_bg.setBackgroundResource(R.drawable.bg_coachcard);
		} else {
			new MyBitmap(this).display(new ImageView(this), currentBg,
					new DefaultBitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							mMycard_bg
									.setBackgroundDrawable(new BitmapDrawable(
											getResources(), bitmap));
						}
					});
		}
	}

	/**
	 * Builds a new dialog on every call and resets the three flags to 0, matching the fresh,
	 * unchecked checkboxes in the newly inflated layout.
	 */
	private void JuBaoDialog() {

		dialog = new Dialog(this, R.style.PersonalInfomationDialog);

		View view = LayoutInflater.from(this).inflate(
				R.layout.jubao_dialog_layout, null);

		dialog.setContentView(view);

		final CheckBox checked_one = (CheckBox) view.findViewById(R.id.checked_one);
		final CheckBox checked_two = (CheckBox) view.findViewById(R.id.checked_two);
		final CheckBox checked_three = (CheckBox) view.findViewById(R.id.checked_three);
		TextView jubao_cancle = (TextView) view.findViewById(R.id.jubao_cancle);
		jubao_submit = (TextView) view.findViewById(R.id.jubao_submit);

		onechoose = 0;
		twochoose = 0;
		threechoose = 0;

		// Each checkbox listener sets its own flag and text color, then isCheckBg recolors the
		// submit button from all three flags.
		checked_one
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							onechoose = 1;
							buttonView.setTextColor(MyCardActivity2.this.getResources().getColor(
									R.color.top_bar_color_green));
						} else {
							onechoose = 0;
							buttonView.setTextColor(MyCardActivity2.this.getResources().getColor(
									R.color.pf_item_name_color));
						}
						isCheckBg();
					}
				});

		checked_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							twochoose = 1;
							buttonView.setTextColor(MyCardActivity2.this.getResources().getColor(
									R.color.top_bar_color_green));
						} else {
							twochoose = 0;
							buttonView.setTextColor(MyCardActivity2.this.getResources().getColor(
									R.color.pf_item_name_color));
						}
						isCheckBg();
					}
				});

		checked_three
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							threechoose = 1;
							buttonView.setTextColor(MyCardActivity2.this.getResources().getColor(
									R.color.top_bar_color_green));
						} else {
							threechoose = 0;
							buttonView.setTextColor(MyCardActivity2.this.getResources().getColor(
									R.color.pf_item_name_color));
						}
						isCheckBg();
					}
				});

		jubao_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the checkboxes directly rather than the flags; with none checked a toast
				// asks for a reason and no request is sent.
				if (checked_three.isChecked() || checked_one.isChecked()
						|| checked_two.isChecked()) {

					SubmitJuBaoDate();

				} else {
					Toast.makeText(MyCardActivity2.this, "请选择举报的原因", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		jubao_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Submit turns green when at least one flag is 1, and reverts to the default color when all
	 * are 0.
	 */
	private void isCheckBg() {
		if (threechoose == 1 || twochoose == 1 || onechoose == 1) {
			jubao_submit.setTextColor(MyCardActivity2.this.getResources().getColor(R.color.top_bar_color_green));

		} else {
			jubao_submit.setTextColor(MyCardActivity2.this.getResources().getColor(R.color.pf_item_name_color));
		}

	}

	/**
	 * Sends the card id plus each flag as the string "0" or "1"; for example, checking the first
	 * and third boxes sends n1Count "1", n2Count "0", n3Count "1".
	 */
	private void SubmitJuBaoDate() {
		AjaxParams params = new AjaxParams();
		params.put("id", cardid);
		params.put("n1Count", "" + onechoose);
		params.put("n2Count", "" + twochoose);
		params.put("n3Count", "" + threechoose);
		Log.e("test",cardid +"----" + onechoose+ "----" + twochoose+ "----" + threechoose+"-----");
		finalHttp.PostNormal(Constants.Jubao, params, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				Log.e("test", "----举报 -----成功---" + t);
				try {
					JSONObject object = new JSONObject(t);
					// Status "1" shows the success toast, any other status the failure toast; the
					// dialog closes in both cases, but stays open if parsing throws or the request
					// fails.
					String content = object.get("status").toString();
					if (content.equals("1")) {
						Toast.makeText(MyCardActivity2.this, "举报成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyCardActivity2.this, "举报失败",
								Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}

		});
	}

	/**
	 * Posts with no parameters and shows the progress dialog; it is hidden in InitCardDate on
	 * success, or in the catch block or onFailure otherwise.
	 */
	private void MyCardJsonDate() {
		showProgressDia();

		finalHttp.PostNormal(Constants.PersonalCard, null,
				new AjaxCallBack<String>() {

					public void onSuccess(String t) {
						MyApplication.setLog("MyCardJsonDate----我的名片 -----成功" + t);
						JSONObject object;

						try {
							object = new JSONObject(t);
							String likeStr = object.get("like").toString();
							// "0" maps to 0 with the unlike icon; any other value is parsed as an
							// integer and shows the like icon.
							if ("0".equals(likeStr)) {
								mLike = 0;
								mImg_praise.setImageResource(R.drawable.unlike);
							} else {
								mLike = Integer.parseInt(likeStr);
								mImg_praise.setImageResource(R.drawable.like);
							}
							
							String likeNumStr = object.get("likenum").toString();
					        // A zero count clears the label and removes its right padding; any
					        // other count shows the number with 20 pixels of right padding.
					        if("0".equals(likeNumStr))
					        {
					        	mLikenum = 0;
					        	mMycard_praise.setPadding(0, 0, 0, 0);
					        	mMycard_praise.setText("");
					        } else {
					        	mLikenum = Integer.parseInt(likeNumStr);
					        	 mMycard_praise.setPadding(0, 0, 20, 0);
								mMycard_praise.setText(TextUtilForStr.replace(likeNumStr));
					        }
							
							// A missing "data", "like" or "likenum" key throws JSONException,
							// which the catch below turns into a hidden progress dialog and an
							// error toast.
							String cardbean = object.get("data").toString();
 
							if (cardbean != null) {
								InitCardDate(cardbean);  
							
							} else {
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDia();
							Toast.makeText(MyCardActivity2.this, "服务器错误请稍后重试",
									Toast.LENGTH_SHORT).show();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {

						dismissProgressDia();
						MyApplication.setLog("MyCardJsonDate----我的名片 -----失败" + t);
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * The like values come from the top level of the response, not from "data", so mLike and
	 * mLikenum must be parsed before this call and are copied onto the freshly parsed bean before
	 * rendering.
	 */
	private void InitCardDate( String cardbean )
	{
		cardBean = Json2Beans.getJson(cardbean,
				CardBean.class);
		
		cardBean.setLike(mLike);
		cardBean.setLikenum(mLikenum);
		CardDate(cardBean);
		dismissProgressDia();
		if( isMycard ) MyApplication.getInstance().setBean(cardBean);
	}
	
	private void OtherCardJsonDate() {
		// 获取其它用户的个人名片数据
		showProgressDia();
		AjaxParams params = new AjaxParams();
		// The other user's card is requested by the uid taken from the intent.
		params.put("userid", uid);
		finalHttp.PostNormal(Constants.CardDetail, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----其他人的名片 -----成功---" + t);

						try {
							JSONObject object = new JSONObject(t);
							
							String status = object.get("status").toString();
							
							// Status "0" or "11111" replaces the mycard_bg area with the no-data
							// view and returns before any like values or card data are read.
							if( status.equals("0") || status.equals("11111") )
							{
								noDataForFragment(R.id.mycard_bg);
								dismissProgressDia();
								return;
							}
							
							
							String like = object.get("like").toString();
							if("0".equals(like))
					        {
					        	mLike = 0;
					        	mImg_praise.setImageResource(R.drawable.unlike);
					        } else {
					        	mLike = Integer.parseInt(like);
					        	mImg_praise.setImageResource(R.drawable.like);
					        }
							
							
							String likenum = object.get("likenum").toString();
					        if("0".equals(likenum))
					        {
					        	mLikenum = 0;
					        	mMycard_praise.setPadding(0, 0, 0, 0);
					        	mMycard_praise.setText("");
					        } else {
					        	mLikenum = Integer.parseInt(likenum);
					        	 mMycard_praise.setPadding(0, 0, 20, 0);
					        	 mMycard_praise.setText(TextUtilForStr.replace(likenum));
					        }
							
							
							String cardbean = object.get("data").toString();
							
							if (cardbean != null) {
								InitCardDate(cardbean);
							} else {
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDia();
							Toast.makeText(MyCardActivity2.this, "服务器错误请稍后重试",
									Toast.LENGTH_SHORT).show();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDia();
						super.onFailure(t, strMsg);
					}

				});
	}

	
	/**
	 *  点赞
	 */
	private void setPraise() {
		// Posts to the like URL built from LikeCard, "/7/" and cardid; on status "1" the label
		// shows the old count plus one, for example 4 becomes "5", and the bean is updated to
		// liked with the incremented count.
		MyApplication.setLog( Constants.LikeCard+"/7/" + cardid) ;
		finalHttp.PostNormal(Constants.LikeCard+"/7/" + cardid, null, new AjaxCallBack<String>() {


			public void onSuccess(String t) {
				super.onSuccess(t);
				MyApplication.setLog("点赞成功----》" + t);
				try {
					JSONObject object = new JSONObject(t);
					String status = object.getString("status").toString();
			 
					mToast = null;
					if ("1".equals(status)) {
						cardBean.setLike(0);
			 
						mMycard_praise.setPadding(0, 0, 20, 0);
						mMycard_praise.setText("" + (cardBean.getLikenum() + 1));
						
						cardBean.setLike(1);
						cardBean.setLikenum(cardBean.getLikenum() + 1);
						mImg_praise.setImageResource(R.drawable.like);

						mToast = Toast.makeText(MyCardActivity2.this, "点赞",
								Toast.LENGTH_SHORT);
						
					} else {

						mToast = Toast.makeText(MyCardActivity2.this, "服务器错误请稍后重试",
								Toast.LENGTH_SHORT);
					}

					// The toast is centered on screen, whichever branch created it.
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {

				mToast = null;
				mToast = Toast.makeText(MyCardActivity2.this, "网络繁忙请稍后重试",
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();

				super.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * 取消点赞
	 */
	private void setUnPraise() {
		// On status "1" the count drops by one: a count of 1 clears the label and its padding,
		// while 5 shows "4"; the bean then records not liked with the decremented count.
		finalHttp.PostNormal(Constants.UnLikeCard+"/7/" + cardid, null, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					String status = object.getString("status").toString();

					if ("1".equals(status)) {
						cardBean.setLike(1);
						if (cardBean.getLikenum() -1  == 0) {
							mMycard_praise.setPadding(0, 0, 0, 0);
							mMycard_praise.setText("");
						} else {
							mMycard_praise.setPadding(0, 0, 20, 0);
							mMycard_praise.setText(""
									+ (cardBean.getLikenum() - 1));
						}
						
						cardBean.setLike(0);
						cardBean.setLikenum(cardBean.getLikenum() -1);
						mImg_praise.setImageResource(R.drawable.unlike);
					 
					
						mToast = Toast.makeText(MyCardActivity2.this, "取消赞", Toast.LENGTH_SHORT);
					} else {

						mToast = Toast.makeText(MyCardActivity2.this, "服务器错误请稍后重试",
								Toast.LENGTH_SHORT);
					}

					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {

				mToast = null;
				mToast = Toast.makeText(MyCardActivity2.this, "网络繁忙请稍后重试",
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();

				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * An OK result with the shared request code refetches through the own-card endpoint; a result
	 * code of 365 reruns getNetData, which chooses the endpoint again from the intent uid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if( this.requestCode == requestCode && Activity.RESULT_OK == resultCode  )
		{
			MyCardJsonDate();
		}
		
		if( this.requestCode == requestCode && resultCode == 365  )
		{
			getNetData();
		}
		
	}
	
	
	/**
	 * Shows the add-praise label, plays the add_praise animation on it, then hides it after 1000
	 * milliseconds through a Handler tied to the calling thread's looper.
	 */
	private void setAnimation( )
	{
		mMycard_add_praise.setVisibility(View.VISIBLE);
		mMycard_add_praise.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.add_praise));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mMycard_add_praise.setVisibility(View.GONE);

			}
		}, 1000);
	}
}
