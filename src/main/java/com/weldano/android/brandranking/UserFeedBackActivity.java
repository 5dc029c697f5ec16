/*
 * Collects feedback text and a phone number, checks them when the header submit button is pressed,
 * and posts them as the form fields suggest and tel to Constants.userfeedbackUrl. onCreate builds
 * the views first and then the FinalHttp client with the app's User-Agent header. Requests start
 * only from clicks, so the client exists by the time one is sent. The phone field is prefilled
 * from the SharePreferenceTool key feedback_phone, and the number is written back there only when
 * the server answers with the exact success body. An input filter drops emoji-pattern text as it
 * is typed into the content field.
 */
package com.weldano.android.brandranking;

import afinal.FinalHttp;
import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.libs.storage.SharePreferenceTool;
import com.weldano.libs.verifi.MatcherVerifi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户反馈
 */
public class UserFeedBackActivity extends Activity implements View.OnClickListener {

    private EditText userfeedback_content; // 反馈内容
    private EditText userfeedback_phonenum; // 反馈手机号码
    private FinalHttp finalHttp; // 网络请求类
    private SharePreferenceTool spt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfeedback);
        // Created before initView because initView reads the saved phone number through it.
        spt = new SharePreferenceTool(this);
        initTopView();
        initView();
        // The header is attached once here and is sent with every post that submitFeedBack makes.
        finalHttp = new FinalHttp();
        finalHttp.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
    }

    // 顶部头部相关
    private void initTopView() {
        findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
        ((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.pf_feedback_text));
        ((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
        ((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.userfeedback_submit));
        ((TextView) findViewById(R.id.right_text)).setTextColor(getResources().getColor(R.color.white_color));
        ((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
    }

    // 初始化widget
    private void initView() {
        userfeedback_content = (EditText) findViewById(R.id.userfeedback_content);
        userfeedback_phonenum = (EditText) findViewById(R.id.userfeedback_phonenum);
        // Restores the number saved after the last successful submission, and falls back to a
        // blank field when none has been saved.
        userfeedback_phonenum.setText(spt.getValue("feedback_phone",""));
        // 输入限制 屏蔽emoji表情
        userfeedback_content.setFilters(new InputFilter[]{emojiFilter});
    }

    // 点击事件管理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 头部返回键
            case R.id.left_title_back_img:
                finish();
                break;
            // 头部 提交（右侧保存）键
            case R.id.right_text:
                // The checks run in order and stop at the first failure: empty content, empty
                // phone, a phone that MatcherVerifi.isMobileNO rejects with -1, then content over
                // 300 characters. The request is sent only when all of them pass.
                if (TextUtils.isEmpty(userfeedback_content.getText().toString())) {
                    Toast toast = Toast.makeText(this, "请填写具体的反馈内容", 1000);
                    toast.show();
                } else if (TextUtils.isEmpty(userfeedback_phonenum.getText().toString())) {
                    Toast toast = Toast.makeText(this, "请正确填写手机号码", 1000);
                    toast.show();
                } else if (MatcherVerifi.isMobileNO(userfeedback_phonenum.getText().toString()) == -1) {
                    Toast toast = Toast.makeText(this, "手机号格式不正确", 1000);
                    toast.show();
                } else if (userfeedback_content.getText().length() > 300) {
                    Toast toast = Toast.makeText(this, "内容过长，请输入不超过300个字", 1000);
                    toast.show();
                } else {
                    submitFeedBack();
                }
                break;
            // 其他默认项
            default:
                break;
        }
    }

    /**
     * Returning an empty string drops the whole inserted chunk if any character in it matches. So
     * pasting text that contains a single emoji inserts nothing, while returning null keeps the
     * input as typed.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    /**
     * 用户反馈 意见
     */
    private void submitFeedBack() {
        final AjaxParams params = new AjaxParams();
        params.put("suggest", userfeedback_content.getText().toString());
        params.put("tel", userfeedback_phonenum.getText().toString());
        // Posts asynchronously, and the callbacks below run later against this activity's views
        // and preferences.
        finalHttp.post(Constants.userfeedbackUrl, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Success is an exact string match, so any other body, including the same JSON
                // with different spacing, is reported to the user as illegal characters.
                if (t.equals("{\"status\":\"1\"}")) {
                    // Saved only on success, so the next visit prefills the number that last went
                    // through.
                    spt.setValue("feedback_phone", userfeedback_phonenum.getText().toString());
                    Toast toast = Toast.makeText(UserFeedBackActivity.this, "提交成功", 1000);
                    toast.setGravity(Gravity.TOP, 0, 150);
                    toast.show();
                    finish();
                } else {
                    Toast toast = Toast.makeText(UserFeedBackActivity.this, "请检查是否含有非法字符", 1000);
                    toast.setGravity(Gravity.TOP, 0, 150);
                    toast.show();
                }
                Log.e("test", "----用户反馈 -----成功---" + t);
                // Runs after both branches, so after a rejected submission the user must type the
                // number again while the content stays.
                userfeedback_phonenum.setText(""); // 清空手机号输入框
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // On a network or HTTP failure both inputs are left as they were so the user can
                // retry.
                super.onFailure(t, strMsg);
                Log.e("test", "----用户反馈 -----失败---" + t);
                Toast toast = Toast.makeText(UserFeedBackActivity.this, "服务器错误请稍后再试", 1000);
                toast.setGravity(Gravity.TOP, 0, 150);
                toast.show();
            }
        });
    }
}
