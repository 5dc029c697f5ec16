/*
 * Lets the user edit a Sina Weibo account name on a screen that reuses the WeChat edit layout.
 * initView reads the "flag" and "value" extras from the launching intent and fills the field.
 * Pressing save checks the length and rejects Chinese input. With flag "create_card" the text goes
 * straight back to the caller; otherwise it is posted to the card-editing endpoint, and the screen
 * closes with a result only when the server answers status "1". The back image closes the screen
 * with no result.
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
 * 修改新浪微博
 *
 */
public class ModifySinaWeiboActivity extends BaseActivity {

    /**
     * The single input field, found in the shared layout under the WeChat field's id; onClick and
     * SubmitWeiboInformation both read its text.
     */
    private CleanableEditText modify_sinaweibo;
    private SharePreferenceTool spt;
    /**
     * Taken from the intent's "flag" extra; onClick calls equals on it directly, so callers must
     * pass the extra.
     */
    private String flag;
    private MFinalHttp<String> finalHttp;

    @Override
    public void onClick(View v) {
        // The save text and the back image both use this activity as their listener, so the view
        // id decides which action runs.
        switch (v.getId()) {
            case R.id.left_title_back_img:
                finish();
                break;
            case R.id.right_text://保存微博
                // The length is measured on the raw text, spaces included and before trimming: 20
                // characters pass, 21 show the toast and stop.
                if (modify_sinaweibo.getText().length() > 20) {
                    // 提示微博号码不超过20个字符
                    Toast.makeText(ModifySinaWeiboActivity.this, "微博不超过20个字", 1000).show();
                    return;
                }
                // 判断输入的是否是中文
                int checkChinese = MatcherVerifi.checkChinese(modify_sinaweibo.getText().toString().trim());
                if (checkChinese == 1) {
                    // 提示不支持中文
                    Toast.makeText(ModifySinaWeiboActivity.this, "不支持输入汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 如果从创建名片页面进入设置微博，把值返回，并结束
                // 否则为正常的提交微博
                if (flag.equals("create_card")) {
                    setResult(RESULT_OK,
                            new Intent().putExtra("value", modify_sinaweibo.getText().toString()));
                    finish();
                } else {
                    SubmitWeiboInformation();
                }
                break;
        }
    }

    @Override
    public Object getContentResView() {
        // The WeChat edit layout is reused, which is why the field is looked up by modify_weichat
        // below.
        return R.layout.activity_modify_weixin;
    }

    @Override
    public void initView() {
        initTopView();
        modify_sinaweibo = (CleanableEditText) findViewById(R.id.modify_weichat);
        // The hint set here replaces whatever hint the shared layout defines.
        modify_sinaweibo.setHint("请输入新浪微博");
        // 获取flag值
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        String value = intent.getStringExtra("value");
        //没有数据，则设为空
        if (value == null) {
            modify_sinaweibo.setText("");
        } else {
            //如果有数据，则设置为传过来的值
            modify_sinaweibo.setText(value);
        }
        // Created once per screen and used only by the server-save path.
        finalHttp = new MFinalHttp<String>();
    }

    @Override
    public void getNetData() {

    }

    @Override
    public void initData() {
    }

    /**
     * Builds the green title bar, shows the save text, and wires both the save text and the back
     * image to onClick.
     */
    private void initTopView() {
        findViewById(R.id.top_bar_bg_color)
                .setBackgroundColor(
                        getResources().getColor(R.color.top_bar_color_green));

        ((TextView) findViewById(R.id.title_middle)).setText(getResources()
                .getString(R.string.sinaWeibo));
        ((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
                .getColor(R.color.white_color));

        ((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_text)).setText(
                getResources().getString(R.string.pi_modify_save));
        ((TextView) findViewById(R.id.right_text)).setTextColor(getResources()
                .getColor(R.color.white_color));
        ((TextView) findViewById(R.id.right_text)).setOnClickListener(this);

        ((ImageView) findViewById(R.id.left_title_back_img))
                .setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setOnClickListener(this);
    }


    /**
     * http------提交新浪微博
     */
    private void SubmitWeiboInformation() {
        AjaxParams params = new AjaxParams();

        // Both the request and the returned result use the output of TextUtilForStr.replace, while
        // the create_card path returns the raw field text.
        final String sinaWeibo = TextUtilForStr.replace(modify_sinaweibo.getText().toString());
        // Only the sinaWeibo field is sent to the CreatEditCard endpoint.
        params.put("sinaWeibo", sinaWeibo);

        finalHttp.PostNormal(Constants.CreatEditCard, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String str) {
                        MyApplication.setLog("----编辑微博 -----成功---" + str);

                        try {
                            JSONObject object = new JSONObject(str);
                            // Only the string "1" counts as success. Any other status leaves the
                            // screen open without a message, and a reply with no status key throws
                            // JSONException, which is caught and printed.
                            switch (object.get("status").toString()) {
                                case "1":
                                    //保存成功
                                    setResult(RESULT_OK,
                                            new Intent().putExtra("value", sinaWeibo));
                                    finish();
                                    break;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The parent handler runs after the reply has been handled, whatever the
                        // status was.
                        super.onSuccess(str);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        MyApplication.setLog("----编辑微博 -----失败---" + t);
                        // On a network failure a toast appears near the top, 150 pixels down, and
                        // the screen stays open so the user can try again.
                        Toast toast = Toast.makeText(ModifySinaWeiboActivity.this, "网络异常", 1000);
                        toast.setGravity(Gravity.TOP, 0, 150);
                        toast.show();
                        super.onFailure(t, strMsg);
                    }

                });
    }
}
