/*
 * Lists the areas under the id passed as the "id" argument and submits the tapped one as the
 * user's city. onCreateView inflates the list, attaches CityListOnItemClick and calls GetCity.
 * GetCity copies that id into cityid, requests citylistUrl/<id> and shows the results through
 * ListAdapter. A tap stores values in MyApplication's map, overwrites cityid with the tapped
 * area's id and calls submitCity. On an exact {"status":"1"} reply, submitCity returns the stored
 * "city_name" to the activity as the "city" result and finishes it.
 */
package com.weldano.android.brandranking.fragment.incity;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.ChooseAddress;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;

import java.util.ArrayList;
import java.util.List;

public class Modify_Region_Fragment extends Fragment implements
		View.OnClickListener {
	private ListView mCityLit;
	private ArrayList<ChooseAddress> mCityNames;
	private BaseAdapter adapter;
	/**
	 * Holds the argument id after GetCity, then the tapped area's id, which submitCity sends as
	 * cityid.
	 */
	private int cityid = 0;

	/**
	 * name is stored as "value", but only "id" is read in this class.
	 */
	public static  Modify_Region_Fragment Instance(int id, String name) {
		Modify_Region_Fragment mFragment = new Modify_Region_Fragment();
		Bundle mBundle = new Bundle();
		mBundle.putInt("id", id);
		mBundle.putString("value", name);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_modifycity, container,
				false);
		mCityLit = (ListView) v.findViewById(R.id.address_list);
		mCityLit.setOnItemClickListener(new CityListOnItemClick());
		GetCity();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	/**
	 * 功能：获得区县三级列表 备注：
	 */
	private void GetCity() {
		// Must run before the request, because the URL suffix is this id.
		cityid = this.getArguments().getInt("id");

		new MFinalHttp<String>().PostNormal(Constants.citylistUrl + "/"
				+ cityid, null, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test",strMsg+"--------失败-modifyhha-----");
				getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
				super.onFailure(t, strMsg);
			}

			@Override
			public void onSuccess(String t) {

				Log.e("test",t+"------modifyhha--------");
				// The whole reply text is compared against each status object rather than reading
				// a field; any other text is parsed as data.
				if (t.equals("{\"status\":\"10000\"}")) {
					Log.e("test","未登录");
				}else   if (t.equals("{\"status\":\"0\"}")) {
					getToast("操作失败", Gravity.TOP, 0, 150);
				}else if (t.equals("{\"status\":\"11111\"}")) {
					getToast("服务器忙",Gravity.TOP, 0, 150);
				}else {
				// A missing dataList gives null here, which becomes a null string, so no adapter
				// is set.
				JsonElement dataList = Json2Beans.getJson(t, JsonObject.class)
						.get("dataList");
				String jsonarry = dataList != null ? dataList.toString() : null;
				if (jsonarry != null) {
					mCityNames = (ArrayList<ChooseAddress>) Json2Beans.getJsonList(jsonarry,
							new TypeToken<List<ChooseAddress>>() {
							});
					// Skipped when the list is empty or the fragment is detached, leaving any
					// earlier adapter in place.
					if (mCityNames.size() != 0 && getActivity() != null) {
						ListAdapter la = new ListAdapter(getActivity(),
								mCityNames);
						mCityLit.setAdapter(la);
					}
				}
				}

				super.onSuccess(t);
			}
		});
	}

	/**
	 * 功能：提交城市 备注：
	 */
	private void submitCity() {
		AjaxParams params = new AjaxParams();
		MyApplication.getInstance();
		// proviceid is read from the map entry the click handler writes just before calling
		// submitCity, so this relies on that order.
		params.put("proviceid", MyApplication.getMap().get("proviceid"));
		params.put("cityid", cityid + "");
		new MFinalHttp<String>().PostNormal(Constants.modifycityUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", strMsg+"--------修改城市失败-----");
						super.onFailure(t, strMsg);
					}

					@Override
					public void onSuccess(String t) {

						Log.e("test",t+"------修改城市成功--------");
						if (t.equals("{\"status\":\"1\"}") && getActivity() != null) {
							getToast("修改成功", Gravity.TOP, 0, 150);
							MyApplication.getInstance();
							getActivity().setResult(Activity.RESULT_OK,
									new Intent().putExtra("city", MyApplication.getMap().get("city_name")));
							getActivity().finish();
						}

						super.onSuccess(t);
					}
				});

	}
	private void getToast(String toastcontent, int gravity, int xoff, int yoff) {
		if (getActivity() != null) {
			Toast toast = Toast.makeText(getActivity(), toastcontent, 3000);
			toast.setGravity(gravity, xoff, yoff);
			toast.show();
		}
	}

	/**
	 * Renders each area's name into a choose_addressadapter_item row, reusing convertView and its
	 * ViewHolder. Only the name view is filled.
	 */
	private class ListAdapter extends BaseAdapter {

		public ListAdapter(Context _context, List<ChooseAddress> _list) {
			this.inflater = LayoutInflater.from(_context);
			this.list = _list;
		}

		private LayoutInflater inflater;
		private List<ChooseAddress> list;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.choose_addressadapter_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getAreaName());
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
			ChooseAddress cityModel = (ChooseAddress) mCityLit.getAdapter().getItem(pos);
			// 选中城市：列表的上一级（省份）id 和城市名放进 map，提交选中城市的 id
			MyApplication.getMap().put("proviceid", getArguments().getInt("id") + "");
			MyApplication.getMap().put("city_name", cityModel.getAreaName());
			// Replaces the argument id read in GetCity, so submitCity sends the tapped area's id.
			cityid = cityModel.getId();
			submitCity();
		}
	}

}
