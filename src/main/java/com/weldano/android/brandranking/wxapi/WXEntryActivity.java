/*
 * Receives callbacks from the WeChat SDK. On creation and on each new intent, it passes the intent
 * to the IWXAPI held by the shared WXLogin, which then calls onReq or onResp on this activity.
 * Incoming requests are only logged. A response is handed to WXLogin through setBaseResp, and then
 * the activity finishes.
 */
package com.weldano.android.brandranking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.weldano.android.brandranking.thirdtools.wx.WXLogin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener{
    private IWXAPI api;
    //支持微信朋友圈
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private Button gotoBtn, regBtn, launchBtn, checkBtn;
    private WXLogin wxLogin;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxLogin = WXLogin.getInstance(this);
        api = wxLogin.getIWXAPI();
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.e("aaaa","onNewIntent------------------>" + intent.toString());

        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("aaaa","---------微信发送请求到第三方应用时，会回调到该方法------------");
        Log.e("aaaa","req---》"+req.toString());
        Log.e("aaaa","---------------------------------------------------------------");

        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.e("aaaa","---------第三方应用发送到微信的请求处理后的响应结果，会回调到该方法------------");
        Log.e("aaaa","req---》"+resp.transaction);
        Log.e("aaaa","---------------------------------------------------------------");


        // The result goes to the shared WXLogin before finish closes this activity.
        wxLogin.setBaseResp(resp);
        finish();
    }
}
