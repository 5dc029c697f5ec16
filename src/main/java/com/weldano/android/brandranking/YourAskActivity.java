/*
 * Screen for writing a question of up to 200 characters and posting it to the Constants.IAsk
 * endpoint. initView sets up the top bar, the MFinalHttp client and the input box. The box's
 * filter list is replaced with emojiFilter, and the box is handed to the FaceRelativeLayout.
 * Tapping the right-hand title text runs SubmitAsk, which validates the text, disables that button
 * and posts the text. A status of "1" closes the screen with result code 369, and every callback
 * path turns the button back on.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.emojiutil.FaceRelativeLayout;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class YourAskActivity extends BaseActivity {
    private EditText iask_content;
    private MFinalHttp<String> finalhttp;

    /**
     * The back image closes the screen and the right title text submits; InitTopBar attaches this
     * listener to both views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_title_back_img:
                finish();
                break;
            case R.id.right_text:
                SubmitAsk();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the send button is usable again when the screen returns to the
        // foreground after a submit left it disabled.
        findViewById(R.id.right_text).setClickable(true);//防止按钮重复点击
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_yourask;
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        InitTopBar();
        // Created here, before the send button can be tapped, because SubmitAsk uses it directly.
        finalhttp = new MFinalHttp<String>();
        iask_content = (EditText) findViewById(R.id.iask_content);
        //限制输入字符
        iask_content.setFilters( new InputFilter[]{emojiFilter});
        FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        // Gives the face panel the same EditText whose text SubmitAsk later reads and sends.
        mFaceRelativeLayout.setEditText(iask_content);
    }

    @Override
    public void getNetData() {

    }


    /**
     * Checks run in order: empty text shows the empty-text toast, more than 200 characters (201,
     * for example) shows the over-limit toast, and only otherwise is a request sent. Neither
     * rejection disables the send button.
     */
    private void SubmitAsk() {
        if (TextUtils.isEmpty(iask_content.getText().toString())) {
            Toast.makeText(YourAskActivity.this, "描述不能为空", Toast.LENGTH_SHORT).show();
        } else if (iask_content.getText().length() > 200) {
            Toast.makeText(YourAskActivity.this, "文字字数超过上限", Toast.LENGTH_SHORT).show();
        } else {
            // Disabled before posting so a second tap cannot send a duplicate question while the
            // request is pending; both callbacks below turn it back on.
            findViewById(R.id.right_text).setClickable(false);//防止按钮重复点击
            AjaxParams params = new AjaxParams();
            // The raw text is sent as the single "content" form field.
            params.put("content", iask_content.getText().toString());
            finalhttp.PostNormal(Constants.IAsk, params, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    MyApplication.setLog(strMsg + "-------提问失败--------");
                    super.onFailure(t, strMsg);
                    // Re-enabled so the user can retry after a failed request.
                    findViewById(R.id.right_text).setClickable(true);//防止按钮重复点击
                }

                @Override
                public void onSuccess(String t) {
                    MyApplication.setLog(t + "-------提问成功--------");
                    try {
                        // The status is turned into a string, so a numeric 1 and a string "1" both
                        // match case "1"; a missing status key throws the JSONException caught
                        // below.
                        String flag = new JSONObject(t).get("status").toString();
                        // Maps the status to a local code: "1" to 1, "10040" to 2, "0" to 0,
                        // anything else to -1. Only 1 and 2 have actions below, so codes 0 and -1
                        // show no toast.
                        int switchFlag = -1;
                        switch (flag) {
                            case "1":
                                switchFlag = 1;
                                break;
                            case "10040":
                                switchFlag = 2;
                                break;
                            case "0":
                                switchFlag = 0;
                                break;
                            default:
                                switchFlag = -1;
                        }
                        switch (switchFlag) {
                            case 1:
                                Toast.makeText(YourAskActivity.this, "提问成功", Toast.LENGTH_SHORT)
                                        .show();
                                // Result code 369 is set only on this success path, before finish,
                                // so the launching screen can tell a posted question from a back
                                // press, which returns RESULT_CANCELED.
                                YourAskActivity.this.setResult(369);
                                YourAskActivity.this.finish();

                                break;
                            case 2:
                                // Status "10040" keeps the screen open with a content-rejected
                                // toast so the user can edit the text and send it again.
                                Toast.makeText(YourAskActivity.this, "很遗憾，您所发布的信息包含违规内容，请检查修改。",
                                        Toast.LENGTH_SHORT).show();
                                break;

                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; execution continues, so the button
                        // below is still re-enabled.
                        e.printStackTrace();
                    }
                    super.onSuccess(t);
                    // Runs for every success response, including after finish on status "1".
                    findViewById(R.id.right_text).setClickable(true);//防止按钮重复点击
                }
            });
        }
    }

    /**
     * Shows the back image and the send text, binds both to this activity's onClick, and fills the
     * send label and the middle title from string resources.
     */
    private void InitTopBar() {
        // 左部
        ((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_text)).setText(getResources()
                .getString(R.string.iask_send));
        ((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
        ((TextView) findViewById(R.id.right_text)).setOnClickListener(this);

        // 中部
        ((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(
                R.string.iask_title));
    }
}
