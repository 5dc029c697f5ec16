/*
 * Dispatches payment requests by numeric type. Type 50 hands the server's order string unchanged
 * to the Alipay wrapper. Type 40 builds a WeChat PayReq from a JSON object and sends it through
 * the shared WXLogin API. Any other type is ignored without feedback. The outcome is shown only as
 * a short toast.
 */
package com.weldano.android.brandranking.thirdtools;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.weldano.android.brandranking.thirdtools.alipay.Alipay;
import com.weldano.android.brandranking.thirdtools.i.PayListener;
import com.weldano.android.brandranking.thirdtools.wx.WXLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方操作的入口：toDo(new DoParams(context, type, data))。
 * type 50 = 支付宝支付，40 = 微信支付；data 是服务器返回的支付参数。
 */
public class ThirdTools {
	private static final int ALIPAY = 50;
	private static final int WXPAY = 40;
	private static ThirdTools instance;

	public static ThirdTools getInstance() {
		if (instance == null) {
			instance = new ThirdTools();
		}
		return instance;
	}

	/**
	 * Cases compare against ALIPAY and WXPAY, so a caller passing a code from elsewhere must use
	 * these same numbers.
	 */
	public void toDo(DoParams params) {
		switch (params.type) {
		case ALIPAY:
			alipay(params.context, params.data);
			break;
		case WXPAY:
			wxPay(params.context, params.data);
			break;
		default:
			break;
		}
	}

	// 支付宝：{"content":"签好名的订单串"}，交给 Alipay（PayTask）
	private void alipay(final Context context, String data) {
		Alipay alipay = new Alipay(context);
		alipay.setPayListener(new PayListener() {
			@Override
			public void payComplete(String result) {
				MLog.d("ThirdTools", "支付宝支付结果 " + result);
				// Only a result containing "resultStatus={9000}" counts as paid. For example,
				// "resultStatus={6001};..." or null shows the not-completed toast.
				boolean paid = result != null && result.contains("resultStatus={9000}");
				Toast.makeText(context, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
			}
		});
		alipay.pay(data);
	}

	// 微信：{"appid","partnerid","prepayid","noncestr","timestamp","package","sign"}，交给微信客户端
	private void wxPay(Context context, String data) {
		try {
			// Every key is required: a missing one throws JSONException and ends in the catch, so
			// no request is sent.
			JSONObject json = new JSONObject(data);
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			// true only means the request was handed to the WeChat API; no success toast is shown
			// here.
			boolean sent = WXLogin.getInstance(context).getIWXAPI().sendReq(req);
			MLog.d("ThirdTools", "微信支付请求 " + sent);
			if (!sent) {
				Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			MLog.e("ThirdTools", "微信支付参数错误 " + data);
			Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A non-static inner class, so it needs an enclosing instance, for example
	 * ThirdTools.getInstance().new DoParams(ctx, 50, order).
	 */
	public class DoParams {
		private Context context;
		private int type;
		private String data;

		public DoParams(Context context, int type, String data) {
			this.context = context;
			this.type = type;
			this.data = data;
		}
	}
}
