/*
 * Shows one order's details by hosting an OrderToDetailsFragment built from the launching intent.
 * The right title text opens a confirmation dialog that dials the complaint number. The fragment
 * reports through commentChange whether a comment is being edited. While it is, the back arrow and
 * right text are hidden and the Back key does nothing.
 */
package com.weldano.android.brandranking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weldano.android.brandranking.bean.OrderBean;
import com.weldano.android.brandranking.fragment.order.OrderToDetailsFragment;
import com.weldano.android.brandranking.view.CustomDialog;

/**
 * 订单详情Activity
 */
public class OrderDetailsActivity extends BaseActivity implements OrderToDetailsFragment.FtoACommentChangeListener{

	/**
	 * Cleared by commentChange while the fragment reports a change; onBackPressed reads it.
	 */
	private boolean isCanBack=true;
	
	@Override
	public Object getContentResView() {
		return R.layout.activity_order_details;
	}

	@Override
	public void initView() {
		initTitleView(true, true, R.color.top_bar_color_green, R.string.order_details, 
				R.color.white_color, R.string.order_details_right_complain_text);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		OrderBean bean = (OrderBean) intent
				.getSerializableExtra("bean");

		OrderToDetailsFragment fragment = null;
		int orderType = intent.getIntExtra("orderType", 0);
		int orderId = intent.getIntExtra("orderId", 0);
		// A passed bean wins over the "orderId" extra, so its own id is used.
		if (bean != null)
			orderId = bean.getId();

		// finish() does not end this method, so it returns right after, before any fragment is built.
		if (orderType == 0 || orderId == 0) {
			finish();
			return;
		}

		// Without a bean the fragment is given only the id and type; with one it gets the whole
		// bean.
		if (bean == null) {
			fragment = new OrderToDetailsFragment(orderId,
					orderType);
		} else {
			fragment = new OrderToDetailsFragment(bean,orderType);
		}
		// After a rotation the restored fragment is already there.
		if (getSupportFragmentManager().findFragmentByTag("order_details") == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, fragment, "order_details")
					.commit();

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
			final CustomDialog dialog = new CustomDialog(OrderDetailsActivity.this);
			// The dialog text shows the numbaershow string, while the dial intent below uses
			// complaintphone.
			dialog.setDialog("拨打客服电话", "确定要拨打"
					+ getResources().getString(R.string.numbaershow) + "",
					"确定", "取消");
			dialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:"	+ getResources().getString(R.string.complaintphone)));
					startActivity(intent);
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		}

	}
	
	private void scanQR() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);		
	}	

	@Override
	public void commentChange(boolean isChange) {
		// isChange true means editing is in progress, so Back is blocked and both title buttons
		// are hidden until it is reported false.
		isCanBack=!isChange;
		if(isChange){
			findViewById(R.id.left_title_back_img).setVisibility(View.INVISIBLE);
			findViewById(R.id.right_text).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.left_title_back_img).setVisibility(View.VISIBLE);
			findViewById(R.id.right_text).setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back is swallowed while a comment change is in progress.
		if(isCanBack)
			super.onBackPressed();
	}
	
}
