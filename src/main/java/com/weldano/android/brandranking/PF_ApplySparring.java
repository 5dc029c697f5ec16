/*
 * An activity that sets no content and whose click handler does nothing.
 */
package com.weldano.android.brandranking;

import android.app.Activity;
import android.view.View;

//申请陪练
public class PF_ApplySparring extends Activity implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			
		}
}
