/*
 * Shows the user's class time slots as a list of toggles and saves the chosen slots back to the
 * server as one bit mask. getNetData requests the "timeSwitch" value for the stored uid, strips it
 * to a string of single characters, and turns each character into a ClassTimeBean covering one
 * hour from 5:00 upward, with value 2^i. Toggling a row writes "1" or "0" into that row's bean in
 * the shared list. The save button adds up the values of beans marked "1" and posts the sum as
 * "timeSet".
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.weldano.android.brandranking.bean.ClassTimeBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassTimeActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private SharePreferenceTool spt;
	private ListView lv;
	/**
	 * Shared by the fetch callback, the adapter and submitClassTime; each fetch appends to it
	 * rather than replacing its contents.
	 */
	private List<ClassTimeBean> list = new ArrayList<ClassTimeBean>();
	/**
	 * Bit mask of checked hours, only meaningful right after submitClassTime rebuilds it.
	 */
	private int number = 0;
	private MyAdapter adapter;

	@Override
	public Object getContentResView() {
		return R.layout.activity_classtimel;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		spt = new SharePreferenceTool(ClassTimeActivity.this);

		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id shown here is the row position, since getItemId returns the position.
				Toast.makeText(ClassTimeActivity.this,
						"你点击了id===" + id + "的新闻", Toast.LENGTH_LONG).show();
			}
		});

		initTopView();
	}

	/**
	 * The back arrow closes the screen and the right-hand title text saves.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		case R.id.right_text:
			submitClassTime();
			break;
		}
	}

	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.pfmenu_classtime));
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
	public void initData() {
	}

	@Override
	public void getNetData() {
		getClassTime();
	}

	/**
	 * Shows the progress dialog, which each callback path below dismisses.
	 */
	private void getClassTime() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("uid", spt.getValue("uid", ""));
		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		mFinalHttp.PostNormal(Constants.COACHINFO, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----获取上课时间 -----成功---" + t);
						try {
							JSONObject m_json1 = new JSONObject(t);
							String ff = m_json1.get("timeSwitch").toString();// 上课时间

							// Removing brackets and then commas makes each remaining character one
							// slot flag, e.g. "[1,0,1]" becomes "101": three slots, 5:00-6:00
							// checked, 6:00-7:00 unchecked, 7:00-8:00 checked; an element of more
							// than one character would be split into several slots.
							String coachhelp = ff.replace("[", "").replace("]",
									"");
							String coachhelp2 = coachhelp.replaceAll(",", "");

							Log.e("object", "----object -----object---"
									+ ff.length());

							// Slot i gets value 2^i (1, 2, 4, ...) so the checked values sum to a
							// distinct mask, and covers hour i+5 to i+6.
							for (int i = 0; i < coachhelp2.length(); i++) {
								ClassTimeBean classTimeBean = new ClassTimeBean();
								classTimeBean
										.setIschick(coachhelp2.charAt(i) + "");
								classTimeBean.setNumber((int) Math
										.pow(2.0, i));
								classTimeBean.setBegintime((i + 5) + ":00");
								classTimeBean.setEndtime((i + 6) + ":00");

								list.add(classTimeBean);
							}
							// The adapter is created only after the list is filled; if
							// "timeSwitch" is absent or the text is not JSON, the JSONException
							// path leaves the list without an adapter.
							adapter = new MyAdapter();
							lv.setAdapter(adapter);
							dismissProgressDia();
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDia();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----获取获取上课时间 -----失败---" + t);
						dismissProgressDia();
						Toast toast = Toast.makeText(ClassTimeActivity.this,
								"网络异常", 1000);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Unlike getClassTime, this posts no uid and shows no progress dialog.
	 */
	private void submitClassTime() {
		AjaxParams params = new AjaxParams();
		// bit mask of the checked hours, rebuilt on every save
		number = 0;
		// Example: slots 0 and 2 marked "1" give 1 + 4 = 5; with an empty list or nothing checked
		// the posted mask is 0.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if ("1".equals(list.get(i).getIschick())) {
					number += list.get(i).getNumber();
				}
			}
		}
		params.put("timeSet", number + "");

		Log.e("number+", "----number+ -----提交---" + number);
		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		mFinalHttp.PostNormal(Constants.editsparringinfoUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----提交上课时间 -----成功---" + t);
						try {
							JSONObject m_json1 = new JSONObject(t);
							String status = m_json1.get("status").toString();

							// Only status "1" confirms and closes the screen; "0" or any other
							// value leaves the user on the page with no message.
							switch (status) {
							case "1":
								Toast.makeText(ClassTimeActivity.this, "保存成功",
										2000).show();
								finish();
								break;

							case "0":

								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----提交上课时间 -----失败---" + t);
						Toast toast = Toast.makeText(ClassTimeActivity.this,
								"网络异常", 1000);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Renders each bean as a time label and a toggle, and writes toggle changes straight back into
	 * the bean.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(ClassTimeActivity.this);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_classtime, parent,
						false);
				vh = new ViewHolder();
				vh.time = (TextView) convertView.findViewById(R.id.time);
				vh.card_visible_selector = (ToggleButton) convertView
						.findViewById(R.id.card_visible_selector);

				convertView.setTag(vh);
				// The bean is put in the toggle's tag on both the new and the recycled path, so a
				// reused row always points at the bean for its current position.
				vh.card_visible_selector.setTag(list.get(position));
			} else {
				vh = (ViewHolder) convertView.getTag();
				vh.card_visible_selector.setTag(list.get(position));
			}
			vh.time.setText(list.get(position).getBegintime() + "-"
					+ list.get(position).getEndtime());

			int i = (int) Math.pow(2.0, position);
			// Values other than "1" or "0" leave the toggle in whatever state the recycled view
			// had.
			if ("1".equals(list.get(position).getIschick())) {
				vh.card_visible_selector.setChecked(true);
			} else if ("0".equals(list.get(position).getIschick())) {
				vh.card_visible_selector.setChecked(false);
			}

			final ViewHolder holder = vh;
			// The listener reads the bean from the tag at click time instead of capturing the
			// position, so it follows whatever row the view currently shows; it is set after
			// setChecked, so a recycled row's earlier listener fires on that call, but it reads
			// the same tag and writes the value just read from that bean back into it.
			vh.card_visible_selector
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ClassTimeBean timeinfo=(ClassTimeBean) holder.card_visible_selector.getTag();
					if (!buttonView.isChecked()) {
						timeinfo.setIschick("0");
					} else {
						timeinfo.setIschick("1");
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView time;
			ToggleButton card_visible_selector;
		}
	}

	/**
	 * Left empty; the row toggles use the listeners set in MyAdapter.getView instead.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
