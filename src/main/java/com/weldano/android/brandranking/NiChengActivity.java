/*
 * Edits the user's nickname. The field is prefilled from the "value" extra and validated when the
 * "finish" text in the title bar is tapped. The new name is then posted to the server. When the
 * server reports success, the trimmed nickname is returned in the "nikename" result extra and the
 * screen closes. Every other outcome is reported through one reused Toast.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class NiChengActivity extends Activity implements View.OnClickListener {
    private CleanableEditText modify_nicheng;
    /**
     * Created on first use by showToast and then reused, so a new message replaces the one on
     * screen instead of queueing behind it.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nicheng);
        initTopView();
        initView();
    }

    private void initTopView() {
        findViewById(R.id.top_bar_bg_color).setBackgroundColor(
                getResources().getColor(R.color.top_bar_color_green));
        TextView tv = (TextView) findViewById(R.id.title_middle);
        tv.setText(getResources().getString(R.string.edit_name));
        tv.setTextColor(getResources().getColor(R.color.white_color));
        TextView rightTextView = (TextView) findViewById(R.id.right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getResources().getString(R.string.pi_modify_finish));
        rightTextView.setTextColor(getResources().getColor(R.color.white_color));
        rightTextView.setOnClickListener(this);
        ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
    }

    private void initView() {
        modify_nicheng = (CleanableEditText) findViewById(R.id.modify_nicheng);
        String value = getIntent().getStringExtra("value");
        // An empty or missing extra leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(value))
            modify_nicheng.setText(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back_img:
                finish();
                break;
            case R.id.right_text:
                // The empty check uses the trimmed text, but the length check uses the raw text.
                // For example, "   " is rejected as empty, while "ab" with nine leading spaces (11
                // characters) is rejected as too long even though it trims to 2.
                if (!TextUtils.isEmpty(modify_nicheng.getText().toString().trim())) {
                    if (modify_nicheng.getText().length() > 10) {
                        Toast.makeText(this, "昵称长度不得超过10个字", Toast.LENGTH_SHORT).show();
                    } else {
                        setDate();
                    }
                } else {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void setDate() {
        AjaxParams ajaxParams = new AjaxParams();
        // Trimmed and passed through TextUtilForStr.replace. That same value is used for the
        // result extra, so the caller gets the value that was sent.
        final String nickname = TextUtilForStr.replace(modify_nicheng.getText().toString().trim());
        ajaxParams.put("nickname", nickname);
        new MFinalHttp<String>().PostNormal(Constants.personalinfoUrl3,
                ajaxParams, new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        MyApplication.setLog("修改昵称失败------->" + strMsg);
                        showToast(NiChengActivity.this, "服务器错误请稍后再试", 3000);
                        super.onFailure(t, strMsg);
                    }

                    @Override
                    public void onSuccess(String t) {
                        MyApplication.setLog("修改昵称成功------->" + t);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(t);
                            // The status is turned into a string with toString, so a numeric 1 and
                            // the string "1" both match case "1".
                            String status = jsonObject.get("status").toString();
                            switch (status) {
                                case "0":
                                    showToast(NiChengActivity.this, "操作失败", 3000);
                                    break;
                                case "1":
                                    showToast(NiChengActivity.this, "修改成功", 3000);
                                    // Callers must read the result under the key "nikename",
                                    // spelled exactly as here.
                                    setResult(RESULT_OK, new Intent().putExtra("nikename", nickname));
                                    finish();
                                    break;
                                case "10000":
                                    // Status "10000" returns early and skips super.onSuccess. A
                                    // status with no matching case shows nothing and falls through
                                    // to super.onSuccess.
                                    return;
                                case "11111":
                                    showToast(NiChengActivity.this, "服务器忙", 3000);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        super.onSuccess(t);
                    }
                });
    }

    /**
     * 复用同一个 Toast 显示消息
     */
    private void showToast(Context context, String message, int duration) {
        // Only the first call uses the given context and duration. Later calls change only the
        // text, so the first duration applies from then on.
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }
}
