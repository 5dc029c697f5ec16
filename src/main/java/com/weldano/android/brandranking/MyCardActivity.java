/*
 * Shows a user's card that arrives as a serializable "cardBean" extra. The passed bean is drawn at
 * once, then refreshed from a server request chosen by whether the card's user id matches the
 * saved "uid" preference. The owner gets a popup menu to share, edit or delete the card; other
 * viewers get a report dialog. CardDate fills the views and sets the fields that the click
 * handlers read (nav coordinates, weburl, cardid, currentBg), so those handlers always act on the
 * last bean drawn. getNetData uses spt and myBitmap, so initData must run before it.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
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
import com.weldano.android.brandranking.view.McardPopupWindow;
import com.weldano.android.brandranking.view.MyCardMenu;
import com.weldano.libs.storage.SharePreferenceTool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity {
	private static String tag = "MyCardActivity";
	private WindowManager wm;
	private CardBean cardBean;
	private LinearLayout net_shop_linear,qq_linear,weichat_linear;
	protected boolean mIsEngineInitSuccess;
BaiduMap mBaiduMap;
	/**
	 * Both are set only by CardDate: currentBg holds the last non-empty background image URL and
	 * cardid the card's id as text.
	 */
	private String currentBg, cardid;
	/**
	 * Set in getNetData before the refresh request; InitCardDate reads it to decide whether the
	 * parsed bean is stored in MyApplication.
	 */
	private boolean isMycard;
	/**
	 * Parsed from the bean's coordinate strings in CardDate and passed on to CarNavActivity; they
	 * stay 0.0 until a bean with a non-empty coordX is drawn.
	 */
	private double navcoodx, navcoody;
	private String navaddress, weburl;
	
	
	private ImageView mycard_back_btn, mycard_more_btn, mycard_jubao_btn;
	private TextView mycard_name, mycard_introduce;
	private LinearLayout mycard_bg;
	private MyCardMenu cardmenu_phone, cardmenu_qq, cardmenu_weixin,
	cardmenu_address, cardmenu_shop;
	private McardPopupWindow mcardpopwindow;

	private String currentaddress;
	private double currentcoodx, currentcoody;
	/**
	 * Report flags, each 0 or 1, kept in step with the three report checkboxes and sent as
	 * n1Count, n2Count and n3Count.
	 */
	private int onechoose, twochoose, threechoose;
	private CustomShapeImageView circleheadimg;
	private MFinalHttp<String> finalHttp;
	
	private Dialog dialog;
	TextView jubao_submit;
	private Bitmap bgbitmap;
	private SharePreferenceTool spt;

	/**
	 * Sent to EditCarActivity under the "cardBean" extra key as an int, not as a bean.
	 */
	private final int GETCARDBEAN = 331;
	
	
	private String uid, jsonString;
	private MyBitmap myBitmap;

	/**
	 * Handles the header buttons and the address and shop menu rows, which initView registers with
	 * this activity as listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycard_back_btn:
			finish();
			break;
		case R.id.mycard_more_btn:
			// A new popup is built on each tap, bound to itemsOnClick, and anchored at the bottom
			// centre of the card background view.
			mcardpopwindow = new McardPopupWindow(MyCardActivity.this,
					itemsOnClick);
			mcardpopwindow.showAtLocation((View) findViewById(R.id.mycard_bg),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.mycard_jubao_btn:
			JuBaoDialog();
			break;

		case R.id.cardmenu_address:
			Log.e("test", navaddress+"------~~~~~~~~~~~~~~~~~~~"+navcoodx);
			// Coordinates go out as strings made by concatenation, for example 116.4 becomes
			// "116.4". CardDate disables this row when the bean has no coordX.
			startActivity(new Intent(this, CarNavActivity.class)
			.putExtra("bean_address", navaddress)
			.putExtra("bean_coordx", navcoodx + "")
			.putExtra("bean_coordy", navcoody + ""));

			break;
		case R.id.cardmenu_shop:
			Bundle bundle2 = new Bundle();
			bundle2.putString("web_url", weburl);
			// With no website URL nothing opens; the URL travels inside a nested Bundle under the
			// key "bundle".
			if (!TextUtils.isEmpty(weburl)) {
				Intent intent2 = new Intent(this, WebDetailActivity.class);
				intent2.putExtra("bundle", bundle2);
				startActivity(intent2);
			}	
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the owner's popup items. The popup is dismissed before the chosen action runs.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			mcardpopwindow.dismiss();
			switch (v.getId()) {

			case R.id.mycard_share:
				Intent intent = new Intent(MyCardActivity.this,
						ShareDetailActivity.class);
				// cardBean is the extra bean, or the one returned from MyApplication after a
				// successful edit; cardid comes from the last CardDate call.
				intent.putExtra("share_who", cardBean.getNickname());
				intent.putExtra("share_who_id", cardid);

				startActivity(intent);
				break;
			case R.id.mycard_edit:
				intentEditActivity();
				
				break;
			case R.id.mycard_delete:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyCardActivity.this);
				builder.setIcon(R.drawable.ic_drawer);
				builder.setTitle("确定要删除么");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The card is deleted only after the positive button is pressed;
								// the negative button just closes the dialog.
								deleteCard();
								dialog.dismiss();
								
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;

			default:
				break;
			}

		}

	};

	
	@Override
	public Object getContentResView() {
		return R.layout.activity_mycard;
	}

	@Override
	public void initView() {
		
		mycard_bg = (LinearLayout) findViewById(R.id.mycard_bg);
		circleheadimg = (CustomShapeImageView) findViewById(R.id.circleheadimg);
		mycard_name = (TextView) findViewById(R.id.mycard_name);
		mycard_introduce = (TextView) findViewById(R.id.mycard_introduce);
		mycard_back_btn = (ImageView) findViewById(R.id.mycard_back_btn);
		mycard_more_btn = (ImageView) findViewById(R.id.mycard_more_btn);
		mycard_jubao_btn = (ImageView) findViewById(R.id.mycard_jubao_btn);
		cardmenu_phone = (MyCardMenu) findViewById(R.id.cardmenu_phone);
		cardmenu_phone.setItemImage(R.drawable.mc_phone_img);
		cardmenu_phone.isCanEnter(true);

		qq_linear = (LinearLayout)findViewById(R.id.qq_linear);
		cardmenu_qq = (MyCardMenu) findViewById(R.id.cardmenu_qq);
		cardmenu_qq.setItemImage(R.drawable.mc_qq_img);
		cardmenu_qq.isCanEnter(false);

		weichat_linear = (LinearLayout)findViewById(R.id.weichat_linear);
		cardmenu_weixin = (MyCardMenu) findViewById(R.id.cardmenu_weixin);
		cardmenu_weixin.setItemImage(R.drawable.mc_weichat_img);
		cardmenu_weixin.isCanEnter(false);

		cardmenu_address = (MyCardMenu) findViewById(R.id.cardmenu_address);
		cardmenu_address.setItemImage(R.drawable.mc_address_img);

		net_shop_linear= (LinearLayout)findViewById(R.id.net_shop_linear);
		cardmenu_shop = (MyCardMenu) findViewById(R.id.cardmenu_shop);
		cardmenu_shop.setItemImage(R.drawable.mc_netshop_img);
		cardmenu_shop.isCanEnter(false);
		mycard_more_btn.setOnClickListener(this);
		mycard_back_btn.setOnClickListener(this);
		cardmenu_phone.setOnClickListener(this);
		mycard_jubao_btn.setOnClickListener(this);
		cardmenu_address.setOnClickListener(this);
		cardmenu_shop.setOnClickListener(this);
		
		// The progress dialog stays up until a fetch callback, or InitCardDate, dismisses it.
		showProgressDia();
	}

	@Override
	public void initData() {
		// Creates the HTTP helper, preference store and image loader that getNetData and CardDate
		// depend on.
		finalHttp=new MFinalHttp<String>();
		
		spt = new SharePreferenceTool(this);
		myBitmap = new MyBitmap(this);
		myBitmap.setconfigDefaultLoadingImage(R.drawable.default_headimg);
	}

	@Override
	public void getNetData() {
		// Without a bean in the extra the activity closes and no request is sent.
		cardBean = (CardBean) getIntent().getSerializableExtra(
				"cardBean");
		if(cardBean !=null){
			uid =cardBean.getUserId() + "";
		}else {
			finish();
			return;
		}
	
		
		// Draws the passed bean right away, so the card shows content before the server reply
		// arrives.
		CardDate(cardBean);
		if(uid!=null){
			// The saved uid defaults to "-20" when absent, so a user with no saved id is treated
			// as a viewer of someone else's card.
			if (String.valueOf(cardBean.getUserId()).equals(
					spt.getValue("uid", "-20"))) {
			
				mycard_more_btn.setVisibility(View.VISIBLE);
				mycard_jubao_btn.setVisibility(View.GONE);
				isMycard = true;
				MyCardJsonDate();
			} else {
				mycard_more_btn.setVisibility(View.GONE);
				mycard_jubao_btn.setVisibility(View.VISIBLE);
				isMycard = false;
				OtherCardJsonDate();
			}
		}else {
			finish();
		}
	
		MyApplication.setLog("carid-----------"+uid);
		
	
	}
	/**
	 * Fetches another user's card by userid. On a usable reply InitCardDate redraws the card from
	 * the "data" field.
	 */
	private void OtherCardJsonDate() {
		AjaxParams params = new AjaxParams();
		params.put("userid", uid);
		finalHttp.PostNormal(Constants.CardDetail, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				
				MyApplication.setLog("----其他人的名片 -----成功---"+t);
				
				try {
					JSONObject object = new JSONObject(t);
				String status = object.get("status").toString();
				// Status "0" or "11111" replaces the card background area with the no-data view
				// and stops the progress dialog; any other status goes on to read "data".
				if (status.equals("0") ||status.equals("11111")) {
					noDataForFragment(R.id.mycard_bg);
					dismissProgressDia();
					return;
				}else {

				String jsonString = object.get("data").toString();
				if (jsonString != null) {
					
					InitCardDate(jsonString);
					
				} else {
					finish();
				}
				}
				
				} catch (JSONException e) {
					// A malformed reply leaves the card as first drawn from the extra and only
					// closes the progress dialog.
					e.printStackTrace();
					dismissProgressDia();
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
	 * Parses the card JSON into a CardBean and redraws every view with it. On the owner's own card
	 * the bean is also stored in MyApplication, which onActivityResult later reads back.
	 */
	private void InitCardDate(String jsonString) {
		showProgressDia();
		CardBean cardbean = Json2Beans.getJson(jsonString, CardBean.class);

		CardDate(cardbean);
		dismissProgressDia();
		if (isMycard) {
			MyApplication.getInstance().setBean(cardbean);
		}
	}

	/**
	 * Maps each bean field to its view: an empty field hides its row (or disables its menu item),
	 * and a present one shows it with the text passed through TextUtilForStr.replace. It runs once
	 * for the extra bean and again for each refreshed or edited bean.
	 */
	private void CardDate(CardBean cardbean) {
		if (TextUtils.isEmpty(cardbean.getNickname())) {
			mycard_name.setVisibility(View.GONE);
		} else {
			mycard_name.setVisibility(View.VISIBLE);
			mycard_name.setText(TextUtilForStr.replace(cardbean
					.getNickname()));
		}


		// The placeholder text is set even though the view is hidden.
		if (TextUtils.isEmpty(cardbean.getDescription())) {
			mycard_introduce.setVisibility(View.GONE);
			mycard_introduce.setText("没有简介");
		} else {
			mycard_introduce.setVisibility(View.VISIBLE);
			mycard_introduce.setText(TextUtilForStr.replace(cardbean
					.getDescription()));
		}


		if (TextUtils.isEmpty(cardbean.getMobile())) {
			findViewById(R.id.phone_linear).setVisibility(View.GONE);
		} else {
			findViewById(R.id.phone_linear).setVisibility(View.VISIBLE);
			String phoneNum = cardbean.getMobile();
			if (phoneNum != null) {
				int lengh = phoneNum.length();
				// Keeps all but the last eight characters, adds four stars, then keeps the last
				// four. For "13812345678" (length 11) the result is "138" + "****" + "5678" =
				// "138****5678". For "123456" the first part is empty, giving "****3456".
				phoneNum = phoneNum.substring(0, Math.max(0, lengh - 8)) + "****" + phoneNum.substring(Math.max(0, lengh - 4), lengh);
				cardmenu_phone.setItemText(phoneNum );
			}

		}
		if (TextUtils.isEmpty(cardbean.getQqNumber())) {
			qq_linear.setVisibility(View.GONE);
		} else {
			qq_linear.setVisibility(View.VISIBLE);
			cardmenu_qq.setItemText(TextUtilForStr.replace(cardbean
					.getQqNumber()));
		}
		if (TextUtils.isEmpty(cardbean.getWeixinNumber())) {
			weichat_linear.setVisibility(View.GONE);
		} else {weichat_linear.setVisibility(View.VISIBLE);
		cardmenu_weixin.setItemText(TextUtilForStr.replace(cardbean
				.getWeixinNumber()));
		}
		if (!TextUtils.isEmpty(cardbean.getDetailAddress())) {
			cardmenu_address.setItemText(TextUtilForStr.replace(cardbean
					.getDetailAddress()));
		} 
		// Only coordX is checked for emptiness, but both coordX and coordY are parsed with
		// Double.valueOf, which throws NumberFormatException on non-numeric text.
		if(TextUtils.isEmpty(cardbean.getCoordX())){
			cardmenu_address.isCanEnter(false);
			cardmenu_address.setEnabled(false);
		}else {
			navcoodx = Double.valueOf(cardbean.getCoordX());
			navcoody = Double.valueOf(cardbean.getCoordY());
			navaddress = cardbean.getAddress();
			cardmenu_address.isCanEnter(true);
			cardmenu_address.setEnabled(true);
		}


		// The shop row's visibility depends on the shop name, while whether it can be clicked
		// depends on the website, so a name with no website shows a disabled row.
		if (TextUtils.isEmpty(cardbean.getOnlineShopName())) {
			net_shop_linear.setVisibility(View.GONE);
		} else {net_shop_linear.setVisibility(View.VISIBLE);
		cardmenu_shop.setItemText(TextUtilForStr.replace(cardbean
				.getOnlineShopName()));
		}
		if(TextUtils.isEmpty(cardbean.getWebsite())){
			cardmenu_shop.isCanEnter(false);
			cardmenu_shop.setEnabled(false);
		}else {cardmenu_shop.isCanEnter(true);
		cardmenu_shop.setEnabled(true);
		weburl = cardbean.getWebsite();
		}
		// An empty image leaves currentBg at its earlier value, so a redraw keeps the previous
		// background URL.
		if (!TextUtils.isEmpty(cardbean.getImage())) {
			currentBg = cardbean.getImage();
		}




		cardid = cardbean.getId() + "";
		// When an avatar URL is present it is loaded through myBitmap, which shows default_headimg
		// while loading; the callback adds nothing beyond the default display.
		if(!TextUtils.isEmpty(cardbean.getUicon() ))
			myBitmap.display(circleheadimg, cardbean.getUicon(),new  DefaultBitmapLoadCallBack<ImageView>() { 
				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);




				}



				@Override
				public void onLoadStarted(ImageView container, String uri,
						BitmapDisplayConfig config) {
				

				}});

		else {circleheadimg.setImageResource(R.drawable.default_headimg);}


		setBg();
	}

	/**
	 * Opens the editor with request code 1; the result is handled in onActivityResult.
	 */
	private void intentEditActivity() {

		Intent intent = new Intent(this, EditCarActivity.class);
		intent.putExtra("flag", "edit_card");
		intent.putExtra("cardBean", GETCARDBEAN);
		startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Result code 368 redraws the card from the bean held by MyApplication, whatever the
		// request code was.
		if (arg1 == 368) {
			cardBean=MyApplication.getInstance().getBean();
			CardDate(cardBean);
		}
		MyApplication.MyLog(tag, "arg0----->" + arg0 + "---arg1---->" + arg1);
	}

	/**
	 * Posts the delete request with no parameters. A reply status of "1" closes the activity; any
	 * other status, or a parse error, leaves the card on screen.
	 */
	private void deleteCard() {
		showProgressDia();
		finalHttp.PostNormal(Constants.DeleteCard, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				dismissProgressDia();
				MyApplication.setLog("----我的名片删除 -----成功---"+t);
				JSONObject object;
				try {
					object = new JSONObject(t);
					String status=object.get("status").toString();
					switch (status) {
					case "1":
						finish();
						break;
					case "0":
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}



				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				dismissProgressDia();
				Log.e("test", "----我的名片删除 -----失败---"+t);
				super.onFailure(t, strMsg);
			}
		});
	


	}
	/**
	 * Fetches the logged-in user's own card with no parameters. Unlike OtherCardJsonDate, it does
	 * not check "status" before reading "data".
	 */
	private void MyCardJsonDate() {

		finalHttp.PostNormal(Constants.PersonalCard,null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				MyApplication.setLog("MyCardJsonDate----我的名片 -----成功"+t);
				try {
					JSONObject object = new JSONObject(t);
					String jsonString = object.get("data").toString();
					if (jsonString != null) {
						InitCardDate(jsonString);
					} else {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDia();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				MyApplication.setLog("MyCardJsonDate----我的名片 -----失败"+t);
				dismissProgressDia();
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Applies currentBg as the background of the card area, or the bg_coachcard drawable when no
	 * image URL has been seen.
	 */
	public void setBg() {
		if (TextUtils.isEmpty(currentBg)) {
			mycard_bg.setBackgroundResource(R.drawable.bg_coachcard);
		} else {
			// The image is loaded into a throwaway ImageView only to get the Bitmap; the callback
			// then sets it as the background of mycard_bg.
			new MyBitmap(this).display(new ImageView(this), currentBg,
					new DefaultBitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							mycard_bg.setBackgroundDrawable(new BitmapDrawable(
									getResources(), bitmap));
							MyApplication.MyLog(tag, "设置背景成功....................");
						}
					});
		}
	}
	/**
	 * Builds a new report dialog on each open. All three flags are reset to 0, so choices never
	 * carry over from an earlier dialog.
	 */
	private void JuBaoDialog() {
		dialog = new Dialog(this, R.style.PersonalInfomationDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.jubao_dialog_layout, null);
		dialog.setContentView(view);
		final CheckBox checked_one = (CheckBox) view
				.findViewById(R.id.checked_one);
		final CheckBox checked_two = (CheckBox) view
				.findViewById(R.id.checked_two);
		final CheckBox checked_three = (CheckBox) view
				.findViewById(R.id.checked_three);
		TextView jubao_cancle = (TextView) view.findViewById(R.id.jubao_cancle);
		jubao_submit = (TextView) view.findViewById(R.id.jubao_submit);
		onechoose = 0;
		twochoose = 0;
		threechoose = 0;
		checked_one
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each checkbox sets its flag and text colour, then isCheckBg recolours the submit
				// button to match.
				if (isChecked) {
					onechoose = 1;
					buttonView
					.setTextColor(getResources()
							.getColor(R.color.top_bar_color_green));
				} else {
					onechoose = 0;
					buttonView
					.setTextColor(getResources()
							.getColor(R.color.pf_item_name_color));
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
					buttonView
					.setTextColor(getResources()
							.getColor(R.color.top_bar_color_green));
				} else {
					twochoose = 0;
					buttonView
					.setTextColor(getResources()
							.getColor(R.color.pf_item_name_color));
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

					buttonView
					.setTextColor(getResources()
							.getColor(R.color.top_bar_color_green));
				} else {
					threechoose = 0;
					buttonView
					.setTextColor(getResources()
							.getColor(R.color.pf_item_name_color));
				}
				isCheckBg();

			}
		});

		jubao_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit reads the checkbox states directly and needs at least one box checked;
				// otherwise only a toast is shown.
				if (checked_three.isChecked() || checked_one.isChecked() || checked_two.isChecked()) {
					SubmitJuBaoDate();
				}else {
					Toast.makeText(MyCardActivity.this, "请选择举报的原因", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		jubao_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the flags keep their values until the next
				// JuBaoDialog call resets them.
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/**
	 * Colours the submit text green when any flag is 1 and grey when all are 0.
	 */
	private void isCheckBg() {
		if (threechoose == 1 || twochoose == 1 || onechoose == 1) {
			jubao_submit.setTextColor(getResources().getColor(
					R.color.top_bar_color_green));
		} else {
			jubao_submit.setTextColor(getResources().getColor(
					R.color.pf_item_name_color));
		}
	}
	/**
	 * Posts the card id and the three 0/1 flags, for example n1Count=1, n2Count=0, n3Count=1 when
	 * the first and third boxes are checked.
	 */
	private void SubmitJuBaoDate() {
		AjaxParams params=new AjaxParams();
		params.put("id", cardid);
		params.put("n1Count", onechoose+"");
		params.put("n2Count", twochoose+"");
		params.put("n3Count", threechoose+"");
		Log.e("test", cardid+"----"+onechoose+"----"+twochoose+"----"+threechoose+"-----");
		finalHttp.PostNormal(Constants.Jubao, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----举报 -----成功---"+t);
				try {
					JSONObject object=new JSONObject(t);
					String string = object.get("status").toString();
					// Status "1" shows a success toast; any other status shows a failure toast.
					// The dialog closes in both cases, but stays open if the reply is not valid
					// JSON or the request fails.
					if (string.equals("1")) {
						Toast.makeText(MyCardActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(MyCardActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				} catch (JSONException e1) {
					e1.printStackTrace();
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
	 * Downloads an image with a GET request using 10-second connect and read timeouts, then
	 * decodes the bytes into a Bitmap.
	 */
	public Bitmap getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10 * 1000);
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		InputStream is = null;
		// Any response code other than 200 leaves the stream null, so the connection is closed and
		// a RuntimeException is thrown.
		if (conn.getResponseCode() == 200) {
			is = conn.getInputStream();
		}
		if (is == null) {
			conn.disconnect();
			throw new RuntimeException("stream is null");
		}
		byte[] data = null;
		try {
			data = readStream(is);
			if (data != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		is.close();
		return null;
	}

	/**
	 * Copies the whole stream into memory in 1024-byte chunks until read returns -1, then closes
	 * both streams; an empty stream gives an empty array.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
}
