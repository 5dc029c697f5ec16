/*
 * Shows four checkboxes preset from the card kept in MyApplication and, on the finish button,
 * posts their states to SetDisplay. BOXES, KEYS and the shown flags in initData are parallel
 * arrays in the same order: WeChat, Sina Weibo, city, online shop. The back arrow leaves without
 * posting, and a server answer other than status "1" keeps the screen open with a toast.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片个性化：选择他人查看名片时显示哪些栏目（微信、新浪微博、城市、网店），提交到 SetDisplay。
 * 成功后以 RESULT_OK 返回，MyCardActivity2 据此重新载入名片。
 */
public class IndividuationActivity extends BaseActivity {
	private static final int[] BOXES = { R.id.in_weixin, R.id.in_sinaweibo, R.id.in_city, R.id.in_shop };
	private static final String[] KEYS = { "weixinDisplay", "sinaWeiboDisplay", "cityDisplay", "onlineShopDisplay" };

	@Override
	public Object getContentResView() {
		return R.layout.activity_individuation;
	}

	@Override
	public void initView() {
		initTitleView(true, true, R.color.top_bar_color_green, R.string.individuation_title, R.color.white_color,
				R.string.pi_modify_finish);
	}

	@Override
	public void initData() {
		// 自己的名片由 MyCardActivity2 载入时放进 MyApplication
		CardBean bean = MyApplication.getInstance().getBean();
		// Without a card the boxes keep whatever checked state the layout gives them.
		if (bean != null) {
			boolean[] shown = { bean.isWeixinDisplay(), bean.isSinaWeiboDisplay(), bean.isCityDisplay(),
					bean.isOnlineShopDisplay() };
			for (int i = 0; i < BOXES.length; i++) {
				((CheckBox) findViewById(BOXES[i])).setChecked(shown[i]);
			}
		}
	}

	@Override
	public void getNetData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < BOXES.length; i++) {
			// All four boxes are sent each time, each state as the string "true" or "false" built
			// by concatenation.
			params.put(KEYS[i], ((CheckBox) findViewById(BOXES[i])).isChecked() + "");
		}
		showProgressDia();
		new MFinalHttp<String>().PostNormal(Constants.SetDisplay, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDia();
				try {
					// A missing status field or a body that is not JSON throws JSONException and
					// drops through to the failure toast.
					if ("1".equals(new JSONObject(t).get("status").toString())) {
						setResult(RESULT_OK);
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(IndividuationActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
				Toast.makeText(IndividuationActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
