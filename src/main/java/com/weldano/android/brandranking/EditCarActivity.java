/*
 * Keeps the card as a JSONObject copied from the shared CardBean, shows one field per row, and
 * sends each row to its own editor activity with the row index as request code. Four parallel
 * arrays tie each row to its view, editor, card keys and result extras, so they must keep the same
 * length and order. Results go into the JSON card and into the shared post parameters. Finishing
 * turns the JSON back into a CardBean.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建/编辑名片：每一行打开对应的名片字段编辑页。
 * flag 为 "edit_card" 时各编辑页自己保存；否则（"create_card"）编辑页只交回值，点完成后一次提交到 CreatEditCard。
 * 保存后把更新的名片放进 MyApplication（名片页据此刷新），以 368 返回。
 */
public class EditCarActivity extends BaseActivity {
	/** "cardBean" 为 331：名片取自 MyApplication。 */
	private static final int GETCARDBEAN = 331, CARD_SAVED = 368;
	/** 每行的 id、编辑页、名片字段和编辑页交回值的 extra 名（一一对应，行号即请求码）。 */
	private static final int[] ROWS = { R.id.ec_nickname, R.id.ec_mobile, R.id.ec_qq, R.id.ec_weixin,
			R.id.ec_sinaweibo, R.id.ec_shop, R.id.ec_detailaddress, R.id.ec_address };
	private static final Class<?>[] EDITORS = { NikeChengForCardActivity.class, ModifyCardPhoneActivity.class,
			ModifyQQActivity.class, ModifyWeixinActivity.class, ModifySinaWeiboActivity.class,
			ModifyNetShopActivity.class, ModifyAddressActivity.class, ModifyNavAddressActivity.class };
	private static final String[][] KEYS = { { "nickname" }, { "mobile" }, { "qqNumber" }, { "weixinNumber" },
			{ "sinaWeibo" }, { "onlineShopName", "website" }, { "detailAddress" }, { "address", "coordX", "coordY" } };
	/**
	 * Example: row 7 (ec_address) sends address, coordX and coordY as value1, value2 and value3,
	 * and reads the same three extras back into those keys.
	 */
	private static final String[][] EXTRAS = { { "nikeName" }, { "carphone" }, { "value" }, { "value" }, { "value" },
			{ "value1", "value2" }, { "value" }, { "value1", "value2", "value3" } };

	private boolean edit;
	private JSONObject card;
	/**
	 * Collects only the fields edited on this screen; in create mode it is the whole body posted
	 * to CreatEditCard.
	 */
	private AjaxParams params = new AjaxParams();

	@Override
	public Object getContentResView() {
		return R.layout.activity_editcard;
	}

	@Override
	public void initView() {
		edit = "edit_card".equals(getIntent().getStringExtra("flag"));
		initTitleView(true, true, R.color.top_bar_color_green, edit ? R.string.editcard_edit
				: R.string.editcard_create, R.color.white_color, R.string.pi_modify_finish);
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		// Any other value of the extra starts from an empty card, so optString gives an empty
		// string for every field.
		CardBean bean = getIntent().getIntExtra("cardBean", 0) == GETCARDBEAN ? MyApplication.getInstance()
				.getBean() : null;
		try {
			// Serialising the bean with Gson lets the rows read and write fields by the key names
			// in KEYS; a JSON error also falls back to an empty card.
			card = new JSONObject(bean == null ? "{}" : new Gson().toJson(bean));
		} catch (JSONException e) {
			card = new JSONObject();
		}
		for (int i = 0; i < ROWS.length; i++) {
			show(i);
		}
	}

	@Override
	public void getNetData() {

	}

	/**
	 * Only the first key of a row is shown, so the shop row shows onlineShopName and the address
	 * row shows address, not the coordinates.
	 */
	private void show(int row) {
		((TextView) findViewById(ROWS[row])).setText(TextUtilForStr.replace(card.optString(KEYS[row][0])));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			onBackPressed();
			break;
		case R.id.right_text:
			if (edit) {
				saved();
			} else {
				submit();
			}
			break;
		default:
			for (int i = 0; i < ROWS.length; i++) {
				if (ROWS[i] == v.getId()) {
					Intent intent = new Intent(this, EDITORS[i]).putExtra("flag", edit ? "edit_card" : "create_card");
					// 编辑页读 "value"（多值为 value1、value2…）
					for (int j = 0; j < KEYS[i].length; j++) {
						// The first two rows send their single value as "value"; later rows use
						// their EXTRAS name, which for one-value rows is also "value".
						intent.putExtra(i < 2 ? "value" : EXTRAS[i][j], card.optString(KEYS[i][j]));
					}
					// The row index doubles as request code, and onActivityResult uses it to pick
					// the keys and extras.
					startActivityForResult(intent, i);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 编辑时各字段已由编辑页保存
		if (edit) {
			saved();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode < ROWS.length) {
			for (int j = 0; j < KEYS[requestCode].length; j++) {
				String value = data.getStringExtra(EXTRAS[requestCode][j]);
				try {
					card.put(KEYS[requestCode][j], value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 创建时由本页统一提交
				params.put(KEYS[requestCode][j], value);
			}
			show(requestCode);
		}
	}

	private void submit() {
		showProgressDia();
		new MFinalHttp<String>().PostNormal(Constants.CreatEditCard, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDia();
				try {
					// Only a status of "1" counts as saved; a missing status or a body that is not
					// JSON throws and ends at the failure toast.
					if ("1".equals(new JSONObject(t).get("status").toString())) {
						saved();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(EditCarActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
				Toast.makeText(EditCarActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void saved() {
		// Reached from the finish button and the back key in edit mode and after a successful
		// create post, so each of these paths ends with the card stored and result 368.
		MyApplication.getInstance().setBean(Json2Beans.getJson(card.toString(), CardBean.class));
		setResult(CARD_SAVED);
		finish();
	}
}
