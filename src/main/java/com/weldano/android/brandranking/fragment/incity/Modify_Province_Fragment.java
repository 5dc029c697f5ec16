/*
 * Lists the areas fetched from the city-list service and lets the user pick one. When the tapped
 * area has a non-empty area code, it swaps in Modify_City_Fragment for that area. onCreateView
 * inflates the list, attaches CityListOnItemClick and starts GetCity, which fills mCityNames and
 * sets a new ListAdapter on success. The click handler records the area name in MyApplication.map
 * under "first_ares_name" and pushes the next fragment onto the back stack. submitCity posts the
 * selected area's id and, on an exact {"status":"1"} reply, returns the area name to the activity
 * as the "city" result and finishes it.
 */
package com.weldano.android.brandranking.fragment.incity;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Modify_Province_Fragment extends Fragment implements
		View.OnClickListener {

	private ListView mCityLit;
	private ArrayList<ChooseAddress> mCityNames;
	private ChooseAddress cityModel;
	private BaseAdapter adapter;
	/**
	 * Appended to the city-list URL. Nothing in this class changes it, so every request uses path
	 * suffix 0.
	 */
	private int get_province_id = 0;

	/**
	 * Stores coutent under "index"; nothing in this class reads that argument.
	 */
	public static Modify_Province_Fragment Instance(int coutent) {
		Modify_Province_Fragment mFragment = new Modify_Province_Fragment();
		Bundle mBundle = new Bundle();
		mBundle.putInt("index", coutent);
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
	 * 功能：获得地区列表 备注：
	 */
	private void GetCity() {
		// Posted with no parameters; the area id travels only in the URL path.
		new MFinalHttp<String>().PostNormal(Constants.citylistUrl + "/"
				+ get_province_id, null, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
				super.onFailure(t, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				
				Log.e("test",t+"------modifyhha--------");
				try {
					// status is read as a string. 10000 is only logged, 0 and 11111 show toasts,
					// and any other value is treated as a data reply.
					String status=new JSONObject(t).get("status").toString();
					if (status.equals("10000")) {
						Log.e("test","未登录");
					}else   if (status.equals("0")) {
						getToast("操作失败", Gravity.TOP, 0, 150);
					}else  
					if (status.equals("11111")) {
						getToast("服务器忙",Gravity.TOP, 0, 150);
					}else {
					// dataList is re-serialized to text and converted to ChooseAddress objects for
					// the adapter.
					String jsonarry = Json2Beans.getJson(t, JsonObject.class)
							.get("dataList").toString();
					if (jsonarry != null) {
						mCityNames = (ArrayList<ChooseAddress>) Json2Beans.getJsonList(jsonarry,
								new TypeToken<List<ChooseAddress>>() {
								});
						// An empty list or a detached fragment leaves the previous adapter in
						// place; getActivity() is null once the fragment leaves its activity.
						if (mCityNames.size() != 0 && getActivity() != null) {
							ListAdapter la = new ListAdapter(getActivity(),
									mCityNames);
							mCityLit.setAdapter(la);

						}
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
		// Both parameters carry the id of the area chosen in the click handler, which must have
		// run first to set cityModel.
		params.put("proviceid", cityModel.getId() + "");
		params.put("cityid", cityModel.getId() + "");
		MyApplication.getInstance();
		MyApplication.setLog(" cityModel.getAreaName()---------"
				+ cityModel.getAreaName() + "-----" + cityModel.getId());
		new MFinalHttp<String>().PostNormal(Constants.modifycityUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						
						Log.e("test",t+"------修改城市成功--------");
						// Success is an exact match on the whole reply text, so a reply with any
						// extra field or spacing shows nothing.
						if (t.equals("{\"status\":\"1\"}") && getActivity() != null) {
							
							getToast("修改成功", Gravity.TOP, 0, 150);
							// Hands the area name back to the launching activity as the "city"
							// extra, then closes it.
							getActivity()
									.setResult(
											Activity.RESULT_OK,
											new Intent().putExtra("city",
													cityModel.getAreaName()));
							getActivity().finish();
						}

						super.onSuccess(t);
					}
				});

	}
	private void getToast(String toastcontent, int gravity, int xoff, int yoff) {
		// Skips the toast once detached, since replies can arrive after the fragment has left its
		// activity.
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
			// The adapter wraps the same list object as mCityNames, so mCityNames.get(pos) below
			// names the same area.
			cityModel = (ChooseAddress) mCityLit.getAdapter().getItem(pos);
			// An empty area code stops here; any other code opens the next level for this area.
			switch (cityModel.getAreaCode()) {
			case "":
				break;
			default:
				Modify_City_Fragment modifycityFragment = Modify_City_Fragment
						.Instance(cityModel.getId(), cityModel.getAreaName());
				MyApplication.getInstance();

				MyApplication.map.put("first_ares_name", mCityNames.get(pos)
						.getAreaName()); // 记录现在省份的名称
				FragmentManager fm = getFragmentManager();
				FragmentTransaction tx = fm.beginTransaction();
				// Replaces the content of city_content under tag "TWO"; addToBackStack(null) lets
				// Back restore this list.
				tx.replace(R.id.city_content, modifycityFragment, "TWO");
				tx.addToBackStack(null);
				tx.commit();
			}
		}
	}

}
