/*
 * Confirmation screen after an order is submitted, offering two buttons: one opens the new order's
 * details and the other the full order list, both with order type 1000010, and either one closes
 * this screen after starting the next.
 */
package com.weldano.android.brandranking;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldano.libs.storage.SharePreferenceTool;

public class SubmitSucceedActivity extends BaseActivity {

	private Button mBtn_check;
	private Button mBtn_check_all;
	private SharePreferenceTool sp;
	private String orderId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check:
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("orderType", 1000010);
			// orderId arrives as a String extra and is parsed to an int here; a missing or
			// non-numeric value makes parseInt throw.
			intent.putExtra("orderId", Integer.parseInt(orderId));
			startActivity(intent);
			// Finishing removes this screen, so going back from the next one skips the
			// confirmation.
			finish();
			break;
		case R.id.btn_check_all:
			Intent intent1 = new Intent(this, MyOrderActivity.class);
			intent1.putExtra("orderType", 1000010);
			startActivity(intent1);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_submit_succeed;
	}

	@Override
	public void initView() {
		TextView title = (TextView) findViewById(R.id.title_middle);
		title.setText(getResources().getString(R.string.submitsucceed));

		mBtn_check = (Button) findViewById(R.id.btn_check);
		mBtn_check_all = (Button) findViewById(R.id.btn_check_all);

		mBtn_check.setOnClickListener(this);
		mBtn_check_all.setOnClickListener(this);
	}

	
	@Override
	public void initData() {
		sp = new SharePreferenceTool(this);
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	public void getNetData() {

	}

}
