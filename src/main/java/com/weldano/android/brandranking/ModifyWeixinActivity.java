/*
 * Lets the user edit a WeChat number on a screen that shares the layout and flow of the Weibo edit
 * screen. initView reads the "flag" and "value" extras and fills the field. Pressing save rejects
 * text over 20 characters and Chinese input. With flag "create_card" the text is returned to the
 * caller directly; otherwise SubmitWeichatInformation posts it and returns it only after a status
 * "1" reply. The back image finishes with no result.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.libs.storage.SharePreferenceTool;
import com.weldano.libs.verifi.MatcherVerifi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改微信号码
 *
 */
public class ModifyWeixinActivity extends BaseActivity {

    /**
     * The single input field; onClick validates its text and SubmitWeichatInformation sends it.
     */
    private CleanableEditText modify_weichat;
    private SharePreferenceTool spt;
    /**
     * Comes from the intent's "flag" extra and is compared with equals in onClick, so the extra
     * must be supplied.
     */
    private String flag;
    private MFinalHttp<String> finalHttp;

    @Override
    public void onClick(View v) {
        // The save text and the back image share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.left_title_back_img:
                finish();
                break;
            case R.id.right_text://保存微信号码
                // The untrimmed text length is checked, so spaces count: 20 characters are
                // accepted and 21 are refused.
                if (modify_weichat.getText().length() > 20) {
                    // 提示微信号码不超过20个字符
                    Toast.makeText(ModifyWeixinActivity.this, "微信号不超过20个字", 1000).show();
                    return;
                }
                // 判断输入的是否是中文
                int checkChinese = MatcherVerifi.checkChinese(modify_weichat.getText().toString().trim());
                if (checkChinese == 1) {
                    // 提示不支持中文
                    Toast.makeText(ModifyWeixinActivity.this, "不支持输入汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 如果从创建名片页面进入设置微信，把值返回，并结束
                // 否则为正常的提交微信
                if (flag.equals("create_card")) {
                    setResult(RESULT_OK,
                            new Intent().putExtra("value", modify_weichat.getText().toString()));
                    finish();
                } else {
                    SubmitWeichatInformation();
                }
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_modify_weixin;
    }

    @Override
    public void initView() {
        initTopView();
        modify_weichat = (CleanableEditText) findViewById(R.id.modify_weichat);
        // This hint overrides the layout's own hint for the shared field.
        modify_weichat.setHint("请输入不超过20个字");
        // 获取flag值
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        String value = intent.getStringExtra("value");
        //如果没有取到数据
        if (value == null) {
            modify_weichat.setText("");
        } else {
            //如果有数据，则设置为传过来的值
            modify_weichat.setText(value);
        }
        // Used only by SubmitWeichatInformation, so it is built once when the view is set up.
        finalHttp = new MFinalHttp<String>();
    }
    @Override
    public void getNetData() {

    }

    @Override
    public void initData() {
    }

    /**
     * Sets up the green title bar with the WeChat title and a visible finish label, and routes the
     * finish label and the back image to onClick.
     */
    private void initTopView() {
        findViewById(R.id.top_bar_bg_color)
                .setBackgroundColor(
                        getResources().getColor(R.color.top_bar_color_green));

        ((TextView) findViewById(R.id.title_middle)).setText(getResources()
                .getString(R.string.weixin_num));
        ((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
                .getColor(R.color.white_color));

        ((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_text)).setText(
                getResources().getString(R.string.pi_modify_finish));
        ((TextView) findViewById(R.id.right_text)).setTextColor(getResources()
                .getColor(R.color.white_color));
        ((TextView) findViewById(R.id.right_text)).setOnClickListener(this);

        ((ImageView) findViewById(R.id.left_title_back_img))
                .setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setOnClickListener(this);
    }

    /**
     * http------提交微信号码
     */
    private void SubmitWeichatInformation() {
        AjaxParams params = new AjaxParams();

        // The processed text from TextUtilForStr.replace is what gets both sent and returned,
        // unlike the create_card path, which returns the raw field text.
        final String weixinNumber = TextUtilForStr.replace(modify_weichat.getText().toString());
        // The request carries only weixinNumber, posted to the same card-editing endpoint as the
        // Weibo screen.
        params.put("weixinNumber", weixinNumber);

        finalHttp.PostNormal(Constants.CreatEditCard, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String str) {
                        MyApplication.setLog("----编辑微信 -----成功---" + str);

                        try {
                            JSONObject object = new JSONObject(str);
                            // The status is compared as a string: "1" closes the screen with the
                            // result. Other values do nothing visible, and a missing key raises
                            // JSONException, which is printed.
                            switch (object.get("status").toString()) {
                                case "1":
                                    setResult(RESULT_OK,
                                            new Intent().putExtra("value", weixinNumber));
                                    finish();
                                    break;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The parent success handler is always called after the reply is
                        // processed.
                        super.onSuccess(str);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        MyApplication.setLog("----编辑微信 -----失败---" + t);
                        // On failure a toast is shown near the top, offset 150 pixels, and the
                        // screen is left open.
                        Toast toast = Toast.makeText(ModifyWeixinActivity.this, "网络异常", 1000);
                        toast.setGravity(Gravity.TOP, 0, 150);
                        toast.show();
                        super.onFailure(t, strMsg);
                    }

                });
    }
}
