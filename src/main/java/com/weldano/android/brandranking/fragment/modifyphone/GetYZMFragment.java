/*
 * First step of changing the account's phone number: shows the old number masked, sends an SMS
 * code to it, checks the typed code and, on success, swaps in ModifyNewPhoneFragment. The old
 * number arrives through the "value" argument set by Instance. The send button starts a 60-second
 * TimeCount that disables it, and failed sends end the countdown early. The Next button is enabled
 * only while the code field is non-empty. A confirmed code stores oldphone and oldcode in
 * MyApplication.map for the next step.
 */
package com.weldano.android.brandranking.fragment.modifyphone;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class GetYZMFragment extends Fragment implements View.OnClickListener{

    private EditText mp_inputyzm;
    private TextView mp_oldphonenum_text;
    private Button modify_getyzm,modify_next;
    private String s_old_phone;


    /**
     * Stores the old number under "value", the key onCreateView reads back.
     */
    public static GetYZMFragment Instance(String value) {
        GetYZMFragment fragment = new GetYZMFragment();
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mp_yzm, container,
                false);
        mp_inputyzm = (EditText) view.findViewById(R.id.mp_inputyzm);
        mp_inputyzm.addTextChangedListener(mTextWatcher);
        mp_oldphonenum_text = (TextView) view.findViewById(R.id.mp_oldphonenum_text);
        mp_inputyzm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key runs the same check as Next, but only for non-blank
                // input; returning false leaves the editor's default handling in place.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(!TextUtils.isEmpty(mp_inputyzm.getText().toString().trim())){
                        CheckYzm();
                    }else{
                        Toast toast= Toast.makeText(getActivity(), "验证码不能为空", 1000);
                        toast.setGravity(Gravity.TOP, 0, 150);
                        toast.show();

                    }
                }
                return false;
            }
        });

        modify_getyzm = (Button) view.findViewById(R.id.modify_getyzm);
        modify_next = (Button) view.findViewById(R.id.modify_next);
        modify_getyzm.setOnClickListener(this);
        modify_next.setOnClickListener(this);
        String string = getArguments().getString("value");//旧手机号
        //获取从其他的fragment传递来的信息string
        MyApplication.getInstance();
        MyApplication.setLog("string------fragment传递过来的值-----" + string);
        s_old_phone = string;
        // Masks the middle digits: "13812345678" gives "138" + "****" + "5678". Any non-empty
        // number shorter than 4 characters makes the second substring throw.
        if(!TextUtils.isEmpty(s_old_phone)){
            String s_head = s_old_phone.substring(0, 3);
            String s_foot = s_old_phone.substring(s_old_phone.length()-4, s_old_phone.length());
            mp_oldphonenum_text.setText(s_head+"****"+s_foot);
        }
       // Next starts disabled; mTextWatcher enables it once text is typed.
       modify_next.setEnabled(false);

        return view;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.modify_getyzm:
                getYzmDate();
                break;
            case R.id.modify_next:
                CheckYzm();
                break;
            default:
                break;
        }

    }
    //发送验证码
    private void getYzmDate() {

        // The timer is created once and reused; start() restarts the 60-second countdown on each
        // send.
        if (time == null) {
            time = new TimeCount(1000 * 60, 1000);
        }
        time.start();
        // A final local copy, so the callbacks still reach this timer after onDestroyView sets the
        // field to null.
        final TimeCount timer = time;

        AjaxParams params= new AjaxParams();
        params.put("mobile",s_old_phone);
        params.put("type","0");
        Log.e("test",s_old_phone+"----验证码手机号");

        MFinalHttp<String> mFinalHttp =new MFinalHttp<>();
        mFinalHttp.PostNormal(Constants.getYzmUrl, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                Log.e("test",t+"-----获取验证码t");
                try {
                    JSONObject json=new JSONObject(t);
                    // A status that is not a JSON string makes this cast throw ClassCastException,
                    // which the JSONException catch does not handle. Statuses "0", "10012" and
                    // "10013" end the countdown at once, "1" leaves it running, and any other
                    // value does nothing.
                    String status=(String) json.get("status");
                    if(status.equals("0")){
                        getToast("发送失败",Gravity.TOP,0,150);
                        // onFinish is called directly to restore the button, and cancel stops
                        // further ticks.
                        timer.onFinish();
                        timer.cancel();
                    }else if(status.equals("10012")){
                        getToast("验证码错误，请重新填写",Gravity.TOP,0,150);
                        timer.onFinish();
                        timer.cancel();
                    }else if(status.equals("10013")){
                        getToast("该手机号码未与用户绑定，请重新输入",Gravity.TOP,0,150);
                        timer.onFinish();
                        timer.cancel();
                    }else if(status.equals("1")){
                        getToast("发送成功",Gravity.TOP,0,150);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                getToast("服务器错误请稍后再试",Gravity.TOP,0,150);
                timer.onFinish();
                timer.cancel();
                super.onFailure(t, strMsg);
            }
        });
     }

     //校验旧手机号收到的验证码
    private void CheckYzm() {
        AjaxParams params= new AjaxParams();
        params.put("mobile",s_old_phone);
        params.put("code", mp_inputyzm.getText().toString());
        Log.e("test","--------mobile-->"+s_old_phone+"----code---"+mp_oldphonenum_text.getText().toString().trim());
        MFinalHttp<String> mFinalHttp =new MFinalHttp<>();
        mFinalHttp.PostNormal(Constants.checkYZMUrl, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                Log.e("test","----修改手机号，获取验证码 -----成功---"+t);
                try {
                   JSONObject json=new JSONObject(t);
                   // toString() here accepts a numeric status as well as a string one.
                   String status=json.get("status").toString();
                   switch (status) {
                       case "1":
                            // The next fragment reads these entries; the stored code is trimmed.
                            MyApplication.map.put("oldphone", s_old_phone);
                            MyApplication.map.put("oldcode", mp_inputyzm.getText().toString().trim());
                            ModifyNewPhoneFragment modifynewphoneFragment = ModifyNewPhoneFragment.Instance(1);
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction tx = fm.beginTransaction();
                            // Added to the back stack, so Back returns to this step.
                            tx.replace(R.id.modify_content, modifynewphoneFragment, "TWO");
                            tx.addToBackStack(null);
                            tx.commit();
                            getActivity().setResult(Activity.RESULT_OK);
                           break;
                       // Statuses other than "1" and "0" are ignored silently.
                       case "0":
                           getToast("短信验证码错误",Gravity.TOP,0,150);
                           break;
                   }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(t);
            }
            @Override
            public void onFailure(Throwable t, String strMsg) {
                getToast("服务器错误请稍后再试",Gravity.TOP,0,150);
                super.onFailure(t, strMsg);
            }
        });
    }


    /**
     * length() counts spaces, so whitespace alone enables Next; the Done key handler trims first.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                modify_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
                modify_next.setEnabled(true);
            }
            else {
                modify_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
                modify_next.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TimeCount time;
    /**
     * Counts down in 1-second ticks and rewrites the send button's label on each tick; onFinish
     * restores its enabled state, text and background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            modify_getyzm.setEnabled(true);
            modify_getyzm.setText("获取验证码");
            modify_getyzm.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_unsend);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            modify_getyzm.setText(millisUntilFinished / 1000 + "s后重新发送");
            modify_getyzm.setBackgroundColor(getResources().getColor(R.color.btn_unclick_color));
            modify_getyzm.setEnabled(false);
            // Guards a tick that reaches zero seconds by cancelling and restoring the button at
            // once.
            if (millisUntilFinished / 1000 <= 0) {
                time.cancel();
                onFinish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from touching the destroyed views. Clearing the field makes the
        // next getYzmDate build a fresh timer.
        if(time != null)
        {
            time.cancel();
            time = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows nothing once the fragment is detached, which protects the network callbacks that may
     * finish after that.
     */
    private void getToast(String toastcontent, int grative, int right, int down) {
        if(getActivity()!=null) {
            Toast toast = Toast.makeText(getActivity(), toastcontent, 3000);
            toast.setGravity(grative, right, down);
            toast.show();
        }

    }
}
