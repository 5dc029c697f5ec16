/*
 * Shows a price editor that loads its starting value from Constants.noapplycoachinfoUrl and saves
 * to Constants.studentsetprice. getNetData posts the stored uid and copies the data.address value
 * of the reply into my_price. The top-bar save text checks the typed value and uploads it. On a
 * reply status of "1" it sets result code 2222 before finishing, so the launching activity can
 * tell in onActivityResult that the price was saved. The load request reads spt, which initView
 * creates, so initView has to run before getNetData.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceStudentActivity extends BaseActivity implements
		OnClickListener
{

	/**
	 * Price input bound in initView and shared by the load callback, the click handler and the
	 * upload.
	 */
	private CleanableEditText my_price;

	private SharePreferenceTool spt;

	@Override
	public Object getContentResView()
	{
		return R.layout.activity_price;
	}

	/**
	 * Styles the top bar and routes the back image and the save text to onClick, which switches on
	 * view id.
	 */
	private void initTopView()
	{
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));

		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.pfmenu_price));
		titleName.setTextColor(getResources().getColor(R.color.white_color));

		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.pi_modify_save));
		rightText.setTextColor(getResources().getColor(R.color.white_color));
		rightText.setOnClickListener(this);

		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);

		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_title_back_img:

			finish();

			break;
		case R.id.right_text:// 上传资料
			// Empty input gets its own message before any parsing is attempted.
			if ("".equals(my_price.getText().toString()))
			{
				Toast.makeText(this, "价格不能为空", 1000).show();
			} else
			{
				int offPrice;
				// Non-integer text such as "abc" or "7.5" becomes 0, so the range check below
				// rejects it.
				try
				{
					offPrice = Integer.parseInt(my_price.getText().toString());
				} catch (NumberFormatException e)
				{
					offPrice = 0;
				}
				// Blocks 0 and anything over 1000: "1001" shows the range toast, while "80" is
				// uploaded.
				if (offPrice==0||offPrice>1000)
				{
					Toast toast = Toast.makeText(this, "请将价格设置在1到1000之间", 0);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				}else {
					SubmitZhifubaoInformation();
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void initView()
	{

		my_price = (CleanableEditText) findViewById(R.id.my_price);

		my_price.setHintTextColor(Color.rgb(205, 205, 205));

		spt = new SharePreferenceTool(this);

		initTopView();

	}

	@Override
	public void initData()
	{

	}

	@Override
	public void getNetData()
	{
		getZhifubaoInformation();
	}

	// 提交资料接口
	private void SubmitZhifubaoInformation()
	{
		AjaxParams params = new AjaxParams();

		// The field text is passed through TextUtilForStr.replace before being sent as price.
		params.put("price", TextUtilForStr.replace(my_price.getText()
				.toString()));

		MFinalHttp<String> finalHttp = new MFinalHttp<String>();

		finalHttp.PostNormal(Constants.studentsetprice, params,
				new AjaxCallBack<String>()
				{

					@Override
					public void onSuccess(String t)
					{
						Log.e("test", "----获取价格 -----成功---" + t);

						try
						{
							JSONObject dataObj = new JSONObject(t);

							// If the reply has no status key, get throws JSONException; the catch
							// only prints it and the screen stays open.
							String mstatus = dataObj.get("status").toString();

							int status = -1;
							// Maps the status text to an int; anything other than "1" or "0" stays
							// -1.
							switch (mstatus)
							{
							case "1":
								status = 1;
								break;
							case "0":
								status = 0;
								break;
							}

							switch (status)
							{
							case 1:

								// Result code 2222 is set before finish so the caller receives it;
								// failure and non-1 replies set none, leaving the default
								// cancelled result.
								setResult(2222);

								Toast.makeText(PriceStudentActivity.this,
										"保存成功", 0).show();

								finish();

								break;
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg)
					{
						Log.e("test", "----提交价格 -----失败---" + t);
						Toast toast = Toast.makeText(PriceStudentActivity.this,
								"网络异常", 1000);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}

				});
	}

	private void getZhifubaoInformation()
	{
		AjaxParams params = new AjaxParams();

		params.put("uid", spt.getValue("uid", ""));

		MFinalHttp<String> finalHttp = new MFinalHttp<String>();

		finalHttp.PostNormal(Constants.noapplycoachinfoUrl, params,
				new AjaxCallBack<String>()
				{

					@Override
					public void onSuccess(String t)
					{
						Log.e("test", "----获取价格设置 -----成功---" + t);

						try
						{
							JSONObject dataObj = new JSONObject(t);

							String mdata = dataObj.get("data").toString();

							// Fills the field from data.address: {"data":{"address":"300"}} shows
							// "300", while a missing data or address key throws and leaves the
							// field as it was.
							String my_Price = new JSONObject(mdata)
									.get("address").toString();

							my_price.setText(my_Price);

							// Puts the caret after the loaded text, at index 3 for "300", so
							// further typing appends.
							Editable etext = my_price.getText();
							if (etext instanceof Spannable)
							{
								Spannable spanText = (Spannable) etext;
								Selection.setSelection(spanText, etext.length());
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg)
					{
						Log.e("test", "----获取价格设置 -----失败---" + t);
						Toast toast = Toast.makeText(PriceStudentActivity.this,
								"网络异常", 1000);
						// Network errors show a toast near the top, offset 150 pixels down, unlike
						// the centred range message.
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}

				});
	}

}
