// Stand-in for the old WeChat SDK (sign-in/share): not rebuilt, no WeChat app, no network.
// Sign-in (SendAuth.Req) answers false ("cancelled") unless a test has called setTestAccount;
// then, as WeChat does, it starts <package>.wxapi.WXEntryActivity, whose handleIntent hands a
// SendAuth.Resp with a one-time code for that account (from the web API stand-in, server.OpenApis)
// to the handler. Share requests are logged and accepted; payment
// requests (PayReq) are refused (unpaid) unless a test has called setTestPaid with the merchant's
// notify URL: then, as WeChat Pay's server does, it posts the paid notice for the prepayid there.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
	private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
	private static String testOpenid;
	private static String testPayNotifyUrl;

	/** For tests: where the paid notice goes (null: every payment is refused, unpaid). */
	public static void setTestPaid(String notifyUrl) {
		testPayNotifyUrl = notifyUrl;
	}

	/** For tests: the WeChat account that signs in (null: every sign-in is cancelled, WeChat forgets the account). */
	public static void setTestAccount(String openid, String nickname) {
		testOpenid = openid;
		server.OpenApis.weChat(openid, nickname);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					Log.i(TAG, "payment " + (testPayNotifyUrl == null ? "refused" : "paid") + ": prepayId=" + ((PayReq) req).prepayId);
					return testPayNotifyUrl != null && notifyPaid(((PayReq) req).prepayId);
				}
				if (!(req instanceof SendAuth.Req)) {
					Log.i(TAG, "share: " + req);
					return true;
				}
				if (testOpenid == null) {
					Log.i(TAG, "sign-in cancelled");
					return false;
				}
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.putExtra(EXTRA_CODE, server.OpenApis.weChatCode(testOpenid)).putExtra(EXTRA_STATE, ((SendAuth.Req) req).state)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String code = intent.getStringExtra(EXTRA_CODE);
				if (code == null) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.code = code;
				resp.state = intent.getStringExtra(EXTRA_STATE);
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static boolean notifyPaid(String prepayId) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(testPayNotifyUrl).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("prepayid=" + prepayId + "&result_code=SUCCESS").getBytes("UTF-8"));
			return c.getResponseCode() == 200;
		} catch (java.io.IOException e) {
			return false;
		}
	}
}
