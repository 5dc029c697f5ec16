/*
 * Lets the user edit a coach's service range, made up of three on/off options (door service,
 * resident venues, special service), a service area text and a list of venues. getNetData loads
 * the saved settings for the stored uid into the toggles, texts and the shared venue list listzc.
 * Each toggle shows or hides its own section through onCheckedChanged. New venues arrive through
 * onActivityResult, and the delete links in ZhuChangAdapter remove them. Saving validates the
 * toggles, then submitButtonInformation, listData and statu post everything in that order.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.bean.ZhuChangBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.NoScrollListview;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRangeActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private TextView rightText;
	private ToggleButton door_service;
	/**
	 * Holds "1" or "0" for the door service toggle, as do place and characteristic;
	 * submitButtonInformation sets these strings and statu sends them.
	 */
	private String door;
	private String place;
	private ToggleButton sport_place;
	private String characteristic;
	private ToggleButton characteristic_service;
	private Button button1;
	private RelativeLayout relativelayout01;
	/**
	 * Last status string from the save response; it is read after the switch in statu to decide
	 * whether to re-enable the save text.
	 */
	private String status;
	private TextView set_range;
	private TextView set_service;
	private RelativeLayout relativelayout02;
	/**
	 * The venue rows shown by ZhuChangAdapter. Server loads and onActivityResult append to it, and
	 * delete clicks remove from it; listData joins it for upload.
	 */
	private List<ZhuChangBean> listzc = new ArrayList<ZhuChangBean>();
	private ZhuChangAdapter adapter;
	private NoScrollListview listview;
	private RelativeLayout relativelayout03;
	/**
	 * Gets the id of each removed venue that has one, each followed by a comma.
	 */
	private List<String> deletelist = new ArrayList<String>();
	/**
	 * Request code for SearchPlaceActivity; onActivityResult compares against the literal 20, so
	 * both values must change together.
	 */
	private int requestCode = 20;
	private String ss = new String();

	private SharedPreferenceUtil spf;
	private SharePreferenceTool spt;

	@Override
	public Object getContentResView() {
		return R.layout.activity_servicerange;

	}

	@Override
	public void initView() {
		initTopView();

		// The adapter must exist before listview.setAdapter below; its inflater uses this activity
		// as context.
		adapter = new ZhuChangAdapter();
		spf = new SharedPreferenceUtil(ServiceRangeActivity.this);

		relativelayout03 = (RelativeLayout) findViewById(R.id.relativelayout03);
		// Sections 03 and 02 are hidden here because setChecked in setListener fires
		// onCheckedChanged only when the state actually changes.
		relativelayout03.setVisibility(View.GONE);

		relativelayout03.setOnClickListener(this);

		relativelayout02 = (RelativeLayout) findViewById(R.id.relativelayout02);
		relativelayout02.setVisibility(View.GONE);

		relativelayout01 = (RelativeLayout) findViewById(R.id.relativelayout01);

		relativelayout01.setOnClickListener(this);

		listview = (NoScrollListview) findViewById(R.id.listview);
		listview.setAdapter(adapter);

		set_range = (TextView) findViewById(R.id.set_range);

		set_service = (TextView) findViewById(R.id.set_service);
		door_service = (ToggleButton) findViewById(R.id.door_service);
		sport_place = (ToggleButton) findViewById(R.id.sport_place);
		characteristic_service = (ToggleButton) findViewById(R.id.characteristic_service);
		button1 = (Button) findViewById(R.id.button1);
		spt = new SharePreferenceTool(ServiceRangeActivity.this);

		setListener();
	}

	/**
	 * Listeners are attached before setChecked so that a state change runs onCheckedChanged and
	 * brings the section visibility in line with the toggle.
	 */
	private void setListener() {
		button1.setOnClickListener(this);

		door_service.setOnCheckedChangeListener(this);
		door_service.setChecked(true);
		sport_place.setOnCheckedChangeListener(this);
		sport_place.setChecked(false);
		characteristic_service.setOnCheckedChangeListener(this);
		characteristic_service.setChecked(false);
	}

	@Override
	public void initData() {
	}

	@Override
	public void getNetData() {
		getServiceInformation();
	}

	/* 顶部标题栏 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(
				R.string.pfmenu_servicerange));
		titleName.setTextColor(getResources().getColor(R.color.white_color));

		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.pi_modify_save));
		rightText.setTextColor(getResources().getColor(R.color.white_color));
		rightText.setOnClickListener(this);

		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}

	/**
	 * Maps each toggle to its section: door_service to relativelayout01, sport_place to 02,
	 * characteristic_service to 03. This also runs when getServiceInformation applies the server
	 * flags.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.door_service: // 上门服务
			if (!door_service.isChecked()) {
				relativelayout01.setVisibility(View.GONE);
			} else {
				relativelayout01.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sport_place: // 驻场地
			if (!sport_place.isChecked()) {
				relativelayout02.setVisibility(View.GONE);
			} else {
				relativelayout02.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.characteristic_service: // 特色服务
			if (!characteristic_service.isChecked()) {
				relativelayout03.setVisibility(View.GONE);
			} else {
				relativelayout03.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Request codes 100, 20 and 300 used here are the ones onActivityResult matches to route each
	 * child result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativelayout01:
			Intent intent1 = new Intent(ServiceRangeActivity.this,
					ServiceAreaActivity.class);
			intent1.putExtra("area", set_range.getText().toString());
			startActivityForResult(intent1, 100);
			break;

		case R.id.button1: // 添加驻场场地
			Intent intent = new Intent(ServiceRangeActivity.this,
					SearchPlaceActivity.class);

			startActivityForResult(intent, requestCode);

			break;

		case R.id.relativelayout03: // 特色服务

			Intent intent3 = new Intent(ServiceRangeActivity.this,
					ServiceContentActivity.class);

			intent3.putExtra("content", set_service.getText().toString());
			startActivityForResult(intent3, 300);

			break;

		case R.id.left_title_back_img:

			// Back clears the picked address kept by SharedPreferenceUtil, as a successful save
			// also does, so a stale pick does not carry over.
			spf.clearAddress();

			finish();
			break;
		case R.id.right_text:
			// Disabled first so repeated taps cannot send twice; every local validation failure
			// below re-enables it, and the submit path re-enables it unless the save succeeds.
			rightText.setEnabled(false);
			// Special-service text is only required while its toggle is on; this check runs first,
			// so an empty text blocks every other check.
			if (TextUtils.isEmpty(set_service.getText().toString().trim())
					&& characteristic_service.isChecked()) {
				Toast.makeText(ServiceRangeActivity.this, "特色服务不能为空",
						Toast.LENGTH_SHORT).show();
				rightText.setEnabled(true);

			} else {
				// Exactly one outcome occurs per tap. With place on and at least one venue, or
				// place off and door on, it submits. With both off, the toast at 225 shows. With
				// place on and no venue, the toast at 232 shows. Each non-submit outcome
				// re-enables the save text.
				if ((sport_place.isChecked() && listzc.size() > 0)
						|| (!sport_place.isChecked() && door_service
								.isChecked())) {
					submitButtonInformation(); // 提交信息
				}
				if (!(door_service.isChecked() || sport_place.isChecked())) {
					rightText.setEnabled(true);
					Toast.makeText(ServiceRangeActivity.this,
							"上门服务与驻场场地不能同时关闭", Toast.LENGTH_SHORT)
							.show();
				}

				if (sport_place.isChecked() && listzc.size() == 0) {
					rightText.setEnabled(true);
					Toast.makeText(ServiceRangeActivity.this, "请添加驻场场地 ",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Turns the three toggles into "1"/"0" strings. The request is built only when
	 * SharedPreferenceUtil returns a non-null coordX, coordY and address, the same values
	 * onActivityResult reads for a picked venue.
	 */
	private void submitButtonInformation() {

		if (door_service.isChecked()) {
			door = "1"; // 上门服务（1：开启，0：关闭）
		} else {
			door = "0";
		}

		if (sport_place.isChecked()) {
			place = "1";// 驻场场地 （1：开启，0：关闭）
		} else {
			place = "0";
		}

		if (characteristic_service.isChecked()) {
			characteristic = "1";// 特色服务 （1：开启，0：关闭）

		} else {
			characteristic = "0";
		}

		if (spf.getCoordX() != null) {
			if (spf.getCoordY() != null) {
				if (spf.getAddress() != null) {

					Log.e("----list内容----", "----list空？？"+listzc.toString());
					// listData has to run before statu, because statu reads the joined strings
					// from sb2, sb3 and sb4.
					listData();
					Log.e("----list22内容----", "----list空？？"+listzc.toString());
					statu();
				}
			}
		}

	}

	/**
	 * Posts the flags, the two texts and the joined venue strings to setcoachinfoUrl. Note the
	 * pairing: sb2 holds addresses, sb3 coordY and sb4 coordX.
	 */
	private void statu() {
		AjaxParams params = new AjaxParams();
		params.put("isDoorService", door);
		params.put("isField", place);
		params.put("isSpecialService", characteristic);
		params.put("serviceContent", set_service.getText().toString());
		params.put("serviceArea", set_range.getText().toString());
		params.put("address", sb2.toString());
		params.put("coordY", sb3.toString());
		params.put("coordX", sb4.toString());
		Log.e("test", "----上传address---  -----成功---" + sb2.toString());
		Log.e("test", "----上传coordX  -----成功---" + sb3.toString());
		Log.e("test", "----上传coordY  -----成功---" + sb4.toString());

		new MFinalHttp<String>().PostNormal(Constants.setcoachinfoUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {

						Log.e("test", "----提交私教信息 --------" + t);

						try {
							JSONObject json = new JSONObject(t);

							// A response without "status" throws JSONException and skips the
							// switch, so the previous value of status decides the check at 340.
							status = json.get("status").toString();

							switch (status) {
							// Status "0" shows nothing, but the check after the switch still
							// re-enables saving.
							case "0":
								break;
							case "1":
								Log.e("test", "----提交私教信息 -----成功---" + t);
								Toast.makeText(ServiceRangeActivity.this, "保存成功",
										Toast.LENGTH_SHORT).show();

								spf.clearAddress();

								finish();

								break;
							case "-4":
								Log.e("test", "----上门服务与驻场场地不能同时关闭 -----成功---"
										+ t);
								Toast.makeText(ServiceRangeActivity.this,
										"上门服务与驻场场地不能同时关闭", Toast.LENGTH_SHORT)
										.show();
								break;
							case "-3":

								Log.e("test", "----请添加驻场场地 ----没驻场---" + t);
								Toast.makeText(ServiceRangeActivity.this,
										"请添加驻场场地", Toast.LENGTH_SHORT).show();
								break;

							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Any status other than "1" leaves the screen open, so the save text is
						// re-enabled for another try; "1" has already finished the activity.
						if (!"1".equals(status)) {
							rightText.setEnabled(true);
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {

						Log.e("test", "----提交私教信息 -----失败---" + t);
						rightText.setEnabled(true);
						Toast toast = Toast.makeText(
								ServiceRangeActivity.this, "网络异常",
								1000);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}
				});
	}

	StringBuffer sb = new StringBuffer();
	/**
	 * Comma-joined upload strings rebuilt by listData on each save: addresses, coordY values and
	 * coordX values.
	 */
	StringBuffer sb2 = new StringBuffer();
	StringBuffer sb3 = new StringBuffer();
	StringBuffer sb4 = new StringBuffer();

	/**
	 * Clears and refills sb2, sb3 and sb4 from listzc, putting a comma after every item but the
	 * last. Example: venues (A, y1, x1) and (B, y2, x2) give sb2 "A,B", sb3 "y1,y2" and sb4
	 * "x1,x2". An empty list leaves all three empty. A null coordinate throws NullPointerException
	 * from toString, while a null address is written as "null".
	 */
	public void listData() {

		sb2.setLength(0);
		sb3.setLength(0);
		sb4.setLength(0);
		String[] str = new String[listzc.size()];

		for (int i = 0; i < listzc.size(); i++) {

			if (i == listzc.size() - 1) {
				str[i] = listzc.get(i).getCoordY().toString();
			} else {
				str[i] = listzc.get(i).getCoordY().toString() + ",";
			}

		}

		for (int i = 0; i < str.length; i++) {

			sb3.append(str[i]);
		}

		String[] str2 = new String[listzc.size()];

		for (int i = 0; i < listzc.size(); i++) {

			if (i == listzc.size() - 1) {
				str2[i] = listzc.get(i).getCoordX().toString();
			} else {
				str2[i] = listzc.get(i).getCoordX().toString() + ",";
			}

		}

		for (int i = 0; i < str2.length; i++) {

			sb4.append(str2[i]);
		}

		String[] str3 = new String[listzc.size()];

		for (int i = 0; i < listzc.size(); i++) {

			if (i == listzc.size() - 1) {
				str3[i] = listzc.get(i).getAddress();
			} else {
				str3[i] = listzc.get(i).getAddress() + ",";
			}

		}

		for (int i = 0; i < str3.length; i++) {

			sb2.append(str3[i]);
		}

		Log.e("sb2.", "----提交的驻场场地---" + sb2.toString());
	}

	/**
	 * Posts the uid saved in SharePreferenceTool, defaulting to "", to servicecontentUrl. It reads
	 * the flags and texts from the "data" object and venues from the "list" array; any JSON error
	 * only dismisses the progress dialog.
	 */
	private void getServiceInformation() {
		showProgressDia();

		AjaxParams params = new AjaxParams();
		params.put("uid", spt.getValue("uid", ""));
		new MFinalHttp<String>().PostNormal(Constants.servicecontentUrl,
				params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {

						Log.e("test", "----获取服务器数据 -----成功---" + t);
						try {

							JSONObject json = new JSONObject(t);

							// JSONObject.get throws JSONException when a key is missing, so a
							// response lacking any of these keys aborts the whole fill.
							String data = json.get("data").toString();

							JSONObject json2 = new JSONObject(data);

							String isDoorService = json2.get("isDoorService")
									.toString();

							String isField = json2.get("isField").toString();

							String isSpecialService = json2
									.get("isSpecialService").toString();

							String serviceArea = json2.get("serviceArea")
									.toString();

							String serviceContent = json2.get("serviceContent")
									.toString();

							String jsonarry = json.get("list").toString();

							if (jsonarry != null) {
								List<ZhuChangBean> zhuchangbean = Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<ZhuChangBean>>() {
												});
								// The progress dialog is dismissed either here, when the server
								// list is empty, or below, once rows exist.
								if (zhuchangbean.size() == 0) {
									dismissProgressDia();
								}

								// Appends rather than replaces, so rows already in listzc stay and
								// a second load would add duplicates.
								listzc.addAll(zhuchangbean);
								if (listzc.size() != 0) {

									adapter.notifyDataSetChanged();
									dismissProgressDia();
								}
							}
							set_range.setText(serviceArea);
							set_service.setText(serviceContent);
							// Setting the toggles here fires onCheckedChanged, which shows or
							// hides the matching sections to fit the loaded flags.
							if (isDoorService.equals("1")) {
								door_service.setChecked(true);
							} else {
								door_service.setChecked(false);
							}
							if (isField.equals("1")) {
								sport_place.setChecked(true);
							} else {
								sport_place.setChecked(false);
							}
							if (isSpecialService.equals("1")) {
								characteristic_service.setChecked(true);
							} else {
								characteristic_service.setChecked(false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDia();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {

						Log.e("test", "----获取服务器数据 -----失败---" + t);

						dismissProgressDia();
						Toast toast = Toast.makeText(
								ServiceRangeActivity.this, "网络异常",
								1000);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Service content (300) and service area (100) are accepted only with RESULT_OK and a non-null
	 * "value" extra. A venue pick (20) is accepted only with result code 1667.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.e("mamama", "--------------mama---" + requestCode + resultCode
				+ data);
		// 设置服务内容
		if (requestCode == 300 && resultCode == RESULT_OK) {
			String content = data.getStringExtra("value");
			Log.e("content", "--------------content---" + content);

			if (content != null) {
				set_service.setText(content);
			}
		}
		// 设置服务区域
		if (requestCode == 100 && resultCode == RESULT_OK) {
			String area = data.getStringExtra("value");
			Log.e("area", "--------------area---" + area);

			if (area != null) {
				set_range.setText(area);
			}
		}

		// 设置驻场场地
		if (requestCode == 20 && resultCode == 1667) {
			Log.e("test", "----address---  -----成功---" + spf.getAddress());
			Log.e("test", "----coordX  -----成功---" + spf.getCoordX());
			Log.e("test", "----coordY  -----成功---" + spf.getCoordY());
			data.getStringExtra("place");
			data.getStringExtra("latitude");
			data.getStringExtra("longitude");
			// The new venue is built from the values SharedPreferenceUtil holds, not from the
			// intent extras. It gets no id, so deleting it later adds nothing to deletelist.
			ZhuChangBean zhuchangbean = new ZhuChangBean();
			zhuchangbean.setAddress(spf.getAddress());
			zhuchangbean.setCoordX(spf.getCoordX());
			zhuchangbean.setCoordY(spf.getCoordY());
			listzc.add(zhuchangbean);

			Log.e("listzc.toString()", "----提交的驻场场地---" + listzc.toString());
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Reads listzc directly, so any change to that list must be followed by notifyDataSetChanged,
	 * as the load, pick and delete paths do.
	 */
	class ZhuChangAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(ServiceRangeActivity.this);

		public ZhuChangAdapter() {
		}

		@Override
		public int getCount() {
			return listzc.size();
		}

		@Override
		public Object getItem(int position) {
			return listzc.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled rows reuse the ViewHolder stored in the view tag, which saves repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_zhuchangchangdi,
						parent, false);
				vh = new ViewHolder();
				vh.zhuchangchangdi = (TextView) convertView
						.findViewById(R.id.zhuchangchangdi);
				vh.delete = (TextView) convertView.findViewById(R.id.delete);
				vh.relativelayout = (RelativeLayout) convertView
						.findViewById(R.id.relativelayout);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			ZhuChangBean zhuchangBean = listzc.get(position);

			vh.zhuchangchangdi.setText(TextUtilForStr.replace(zhuchangBean
					.getAddress()));

			// A new listener is set on each bind, capturing that bind's position.
			// notifyDataSetChanged after a removal rebinds the rows, so later clicks use the
			// shifted positions.
			vh.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only venues that came from the server carry an id. Its text plus a comma is
					// recorded in deletelist before the row is removed, and both branches then
					// refresh the list.
					if (listzc.get(position).getId() != null) {
						deletelist.add(listzc.get(position).getId().toString()
								+ ",");

						Log.e("listzc.toString()2",
								"----提交的驻场场地---" + listzc.toString());
						listzc.remove(position);

						adapter.notifyDataSetChanged();
					} else {
						Log.e("listzc.toString()3",
								"----提交的驻场场地---" + listzc.toString());
						listzc.remove(position);

						adapter.notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches one venue row's views: the address text, the delete link and the row layout.
	 */
	static class ViewHolder {
		TextView zhuchangchangdi; // 驻场场地
		TextView delete; // 删除
		RelativeLayout relativelayout;
	}
}
