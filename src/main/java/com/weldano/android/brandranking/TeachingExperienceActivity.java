/*
 * Lists a coach's teaching history. getNetData posts the uid from the "coachUid" extra to
 * COACHEXPERIENCE, turns the response's "list" array into TeachingBean objects and hands them to
 * TeachingExperienceAdapter. The empty-state text shows only when that list has no entries, and a
 * parse error or a failed request shows a toast instead. The title bar is set up by hand here, and
 * the back arrow is the only click.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.TeachingExperienceAdapter;
import com.weldano.android.brandranking.bean.TeachingBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 教练执教经历，教练由"coachUid"指定
 * @ClassName TeachingExperienceActivity
 */
public class TeachingExperienceActivity extends BaseActivity {

	private ListView mListView;
	private TextView mEmpty;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_teaching_experience;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.teaching_experience));
		ImageView back = (ImageView) findViewById(R.id.left_title_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// Both views are looked up in initView because the network callback writes into them
		// later.
		mListView = (ListView) findViewById(R.id.lv_teaching_experience);
		mEmpty = (TextView) findViewById(R.id.tv_teaching_empty);
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("uid", getIntent().getStringExtra("coachUid"));
		new MFinalHttp<String>().PostNormal(Constants.COACHEXPERIENCE, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDia();
				try {
					// A body without a "list" array throws JSONException and lands in the toast
					// branch.
					List<TeachingBean> data = Json2Beans.getJsonList(new JSONObject(t).getJSONArray("list").toString(),
							new TypeToken<List<TeachingBean>>() {});
					mListView.setAdapter(new TeachingExperienceAdapter(data, TeachingExperienceActivity.this));
					// Example: a response with "list":[] builds an empty adapter and shows the
					// empty text, while one entry hides it.
					mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					Toast.makeText(TeachingExperienceActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				dismissProgressDia();
				Toast.makeText(TeachingExperienceActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}
}
