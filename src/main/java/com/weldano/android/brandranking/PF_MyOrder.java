/*
 * Order screen activity whose click handler takes no action for any view.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.view.View;

/**
 * 我的订单
 * 
 */

public class PF_MyOrder extends Activity implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		
		
	}
}
