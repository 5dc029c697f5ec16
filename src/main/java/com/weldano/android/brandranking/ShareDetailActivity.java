/*
 * Shows whose card is being shared. On the share button it opens the share window with that title,
 * a fixed content string and a link built from the card id.
 */
package com.weldano.android.brandranking;

import android.view.View;
import android.widget.TextView;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.util.ShareUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;

/**
 * 分享名片：extras "share_who"（昵称）、"share_who_id"（名片 id），分享链接为 ShareCardUrl + id，由 ShareUtil 弹出分享框。
 */
public class ShareDetailActivity extends BaseActivity {
	private String title, id;

	@Override
	public Object getContentResView() {
		return R.layout.activity_sharedetail;
	}

	@Override
	public void initView() {
		initTitleViewShowLife(R.color.top_bar_color_green, R.string.sharedetail_title, R.color.white_color);
		findViewById(R.id.sd_share).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The title is built once here and reused by the share window, so the screen text and the
		// shared title are the same.
		title = TextUtilForStr.replace(getIntent().getStringExtra("share_who")) + "的名片";
		id = getIntent().getStringExtra("share_who_id");
		((TextView) findViewById(R.id.sd_text)).setText(title);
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
		case R.id.sd_share:
			// The link is ShareCardUrl followed directly by the id, with no separator added here.
			ShareUtil.popupShareWindow(this, title, getString(R.string.sharedetail_content), Constants.ShareCardUrl + id);
			break;
		default:
			break;
		}
	}
}
