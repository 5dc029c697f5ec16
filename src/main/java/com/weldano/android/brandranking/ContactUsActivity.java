/*
 * Shows contact text fetched from the server. onCreate builds the title bar, then posts to
 * Constants.AboutUs with no parameters and copies the response's "joinus" field into the
 * contact_us view.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity  extends Activity implements View.OnClickListener{
    TextView contact_us;
    private MFinalHttp<String> finalHttp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        initTopBar();
        finalHttp=new MFinalHttp<String>();

        // The view is looked up before the request is sent, because onSuccess writes into it.
        contact_us= (TextView) findViewById(R.id.contact_us);
        finalHttp.PostNormal(Constants.AboutUs, null, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                MyApplication.setLog("----联系我们 -----成功---"+t);
                try {
                    // get(...).toString() renders any JSON value as text; a non-JSON body or a
                    // missing "joinus" key throws JSONException and leaves the view unchanged.
                    String jsonarry = new JSONObject(t).get("joinus").toString();
                    contact_us.setText(jsonarry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Failures are only logged; the view keeps the text from its layout.
                MyApplication.setLog("----联系我们 -----失败---"+t);
                super.onFailure(t, strMsg);
            }
        });
    }

    private void initTopBar() {
        findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
        ((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.setting_content_us));
        ((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
        ((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setOnClickListener(this);
    }
    /**
     * The back image is the only view given this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
