/*
 * Wraps afinal FinalHttp requests so that each carries the app's User-Agent and saved cookie, and
 * routes the JSON replies by their "status" field. getNormal, get and PostNormal store the request
 * kind, url, params and the caller's callback in instance fields and send through the shared Back
 * callback. When Back sees status "10000", it registers a LoginCallBack with MyApplication, calls
 * Autologin, and on loginSuccess resends the stored request. A second call on the same instance
 * before the reply arrives overwrites the fields that such a resend reads. post and commentPost
 * keep their arguments in final locals and retry by calling themselves. postImage uploads a file
 * on an AsyncTask through HttpURLConnection and hands the result to Back through a Handler.
 */
package com.weldano.android.brandranking.net;

import afinal.FinalHttp;
import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weldano.android.brandranking.LoginActivity;
import com.weldano.android.brandranking.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MFinalHttp<T> {
    /**
     * The string forms of OK ("1") and VERIFY_LOGON_FAILURE ("10000") are the status values that
     * post, commentPost and Back compare against, but they compare literals rather than reading
     * these fields.
     */
    public static int SERVER_BUSY = 11111;
    public static int VERIFY_LOGON_FAILURE = 10000;// 登录失败
    public static int VERIFY_USER_OR_PASSWORD_LOGON_FAILURE = 10001;// 登录失败
    public static int VERIFY_USERNAME_EXIXTS_ = 10010;//用户名存在
    public static int VERIFY_PHONE_EXIXTS = 10011;//手机号存在
    public static int VERIFY_CAPTCHA_FAILURE = 10012; // 验证码错误
    public static int OK = 1;
    public static int FAIL = 0;
    /**
     * Set to the caller's Context by post and commentPost.
     */
    public Context context;

    /**
     * Request kind kept for a resend: 1 from getNormal, 2 from get, and 3 from PostNormal and
     * postImage. Back's loginSuccess switches on it and then resets it to 0.
     */
    private int type;
    private String url;
    private String cookie = "";
    private String userAgent = "";
    /**
     * Form parameters kept from PostNormal, so that a resend after login posts the same body.
     */
    private AjaxParams mParams;


    public MFinalHttp() {

        // Read once here and never reassigned, so each request from this instance sends the
        // User-Agent that was current at construction.
        userAgent = MyApplication.getInstance().getUserAgent();


    }

    public void getNormal(String url, AjaxCallBack<T> callBack) {
        type = 1;
        this.url = url;
        // The cookie is re-read from MyApplication on every call, so a resend after login carries
        // whatever cookie MyApplication holds at that point. A null or empty cookie is left out of
        // the headers.
        cookie = MyApplication.getInstance().getCookie();
        this.reallyBack = callBack;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("User-Agent", userAgent);
        if (null != cookie && !cookie.equals("")) {
            finalHttp.addHeader("Cookie", cookie);
        }
        finalHttp.get(url, Back);

    }


    public void postGetCookie(String url, AjaxCallBack<T> callBack) {

    }

    /**
     * With null params, the two-argument post sends no form body. The reply still passes through
     * Back, like the GET paths.
     */
    public void PostNormal(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        type = 3;
        this.url = url;
        mParams = params;
        cookie = MyApplication.getInstance().getCookie();
        this.reallyBack = callBack;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("User-Agent", userAgent);
        if (null != cookie && !cookie.equals("")) {
            finalHttp.addHeader("Cookie", cookie);
        }
        if (params == null) {
            finalHttp.post(url, Back);
        } else {
            finalHttp.post(url, params, Back);

        }
    }

    public void postImage(String url, final File file, AjaxCallBack<T> callBack) {
        type = 3;
        this.url = url;
        cookie = MyApplication.getInstance().getCookie();
        this.reallyBack = callBack;

        	// new Handler() binds to the Looper of the calling thread, so this method must run on
        	// a thread that has one, such as the main thread. Back then runs there and not on the
        	// AsyncTask thread.
        	Handler handler=new Handler(){

    			@Override
    			public void handleMessage(Message msg) {
    				super.handleMessage(msg);
    				switch (msg.what) {
    				// what 1 carries the response body, which goes through Back's status check.
    				// Any other what reaches Back.onFailure with a null Throwable and the message
    				// text.
    				case 1:

    					Back.onSuccess((T) msg.obj);
    					break;

    				default:
    					Back.onFailure(null,(String) msg.obj);
    					break;
    				}
    			}
    		 
    			 
    		};

        // doInBackground ignores its params and the int that uploadFile returns. All outcomes
        // reach the caller only through the Handler messages.
        AsyncTask<AjaxParams, Void, String> task = new AsyncTask<AjaxParams, Void, String>() {
            @Override
            protected String doInBackground(AjaxParams... params) {
                uploadFile(file, url, cookie,handler);
                return null;
            }
        };
        task.execute();

    }

    /**
     * Builds a multipart/form-data request by hand: a "path" text field, then the file part, then
     * the closing boundary. On HTTP 200 it posts the body as what 1, and on any other code or an
     * IOException it posts what 0 with "request error". It returns the response code, or 0 if no
     * code was read. A null file sends nothing, posts no message and returns 0.
     */
    public int uploadFile(File file, String RequestURL,String cookie,Handler handler) {
        String result = null;
        // A random UUID makes it unlikely that the boundary text also occurs inside the file
        // bytes, which would break the part parsing.
        String BOUNDARY = UUID.randomUUID().toString(); //边界标识   随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型
        int TIME_OUT = 10000;
        int res = 0;
        String CHARSET = "utf-8"; //设置编码

        URL url = null;
        HttpURLConnection conn = null;

        try {
            url = new URL(RequestURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", CHARSET);  //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            // Unlike the FinalHttp paths, the Cookie header is set here without checking for null
            // or empty.
            conn.setRequestProperty("Cookie",cookie);


            if (file != null) {
                /** * 当文件不为空，把文件包装并且上传 */
                DataOutputStream dos = new DataOutputStream(
                        conn.getOutputStream());
                // With boundary B, the header text becomes "--B\r\nContent-Disposition: form-data;
                // name=\"path\"\r\n\r\nmobile/person/save\r\n--B\r\nContent-Disposition:
                // form-data; name=\"file\"; filename=\"x.jpg\"\r\nContent-Type:
                // image/jpeg\r\n\r\n", and the raw file bytes follow it.
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key   只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的   比如:abc.png 
                 */

                sb.append("Content-Disposition: form-data; name=\"path\"").append(LINE_END).append(LINE_END).append("mobile/person/save");
                sb.append(LINE_END);

                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);

                sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: image/jpeg" + LINE_END); // 这里配置的Content-type很重要的 ，用于服务器端辨别文件的类型的 
                sb.append(LINE_END);

                // getBytes() with no argument uses the platform default charset, so a non-ASCII
                // file name is encoded in that charset and not in CHARSET.
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                // The file is copied in chunks of up to 1024 bytes. The finally block closes the
                // file stream even if a write to the connection throws.
                byte[] bytes = new byte[1024];
                int len = 0;
                try {
                    while ((len = is.read(bytes)) != -1)
                    {
                        dos.write(bytes, 0, len);
                    }
                } finally {
                    is.close();
                }
                dos.write(LINE_END.getBytes());
                // The closing delimiter is the boundary with "--" on both sides, which marks the
                // end of the multipart body.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                /** * 获取响应码  200=成功 * 当响应成功，获取响应的流 */
                res = conn.getResponseCode();
                Log.e("aaaa", "response code:" + res);
                if (res == 200) {
                    Log.e("aaaa", "request success");
                    InputStream input = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int ss;
                    while ((ss = input.read()) != -1) {
                        bos.write(ss);
                    }
                    // The body is read one byte at a time into memory and decoded as UTF-8.
                    result = new String(bos.toByteArray(), CHARSET);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                    Log.e("aaaa", "result : " + result);
                } else {
                	Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = "request error";
                    handler.sendMessage(msg);
                    Log.e("aaaa", "request error");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace(); 
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = "request error";
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = "request error";
            handler.sendMessage(msg);
        }
        return res;
    }

    /**
     * Same as getNormal, except that type is recorded as 2.
     */
    public void get(String url, AjaxCallBack<T> callBack) {
        type = 2;
        this.url = url;
        cookie = MyApplication.getInstance().getCookie();
        this.reallyBack = callBack;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("User-Agent", userAgent);
        if (!(null == cookie || cookie.equals(""))) {
            finalHttp.addHeader("Cookie", cookie);
        }
        finalHttp.get(url, Back);
    }

    /**
     * Posts to url + "/" + type + "/" + id, so url "a/b", type 2 and id 15 give "a/b/2/15". The
     * caller only ever gets onSuccess("1") or onSuccess("0"), never onFailure. Here type is the
     * parameter and does not touch the field of the same name. On status "10000" it re-logs in and
     * repeats with the same arguments.
     */
    public void post(final Context con, final String url, final int type, final int id, final AjaxCallBack<String> callBack) {
        context = con;
        AjaxParams params = new AjaxParams();
        final FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("User-Agent", userAgent);
        cookie = MyApplication.getInstance().getCookie();
        if (!(null == cookie || cookie.equals(""))) {
            finalHttp.addHeader("Cookie", cookie);
        }
        finalHttp.post(url + "/" + type + "/" + id, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // A body that is not JSON, or has no "status" key, ends in the catch and is
                    // reported as "0". A JSON null status becomes "null" and is reported
                    // as "0".
                    String status = new JSONObject(t).get("status").toString();
                    if (status != null && !status.equals("") && !status.equals("null")) {
                        if (status.equals("1")) {
                            callBack.onSuccess("1");
                        } else if (status.equals("10000")) {
                            {

                                if (status != null && status.equals("10000")) {

                                    MyApplication.getInstance().setLoginCallBack(new MyApplication.LoginCallBack() {
                                        @Override
                                        public void loginSuccess() {
                                            Log.d("http", "重新登录");
                                            // The repeated post reads the cookie again, so it
                                            // sends whatever cookie MyApplication holds after the
                                            // login.
                                            post(con, url, type, id, callBack);
                                        }

                                        @Override
                                        public void failure() {
                                            callBack.onSuccess("0");
                                        }

                                        @Override
                                        public void noNeedLogin() {
                                            // startLoginActivity casts con to Activity, so post
                                            // needs an Activity context here; type becomes the
                                            // request code.
                                            startLoginActivity(con, type);
                                        }
                                    });
                                    MyApplication.getInstance().Autologin();
                                }


                            }
                        } else {
                            // Any status other than "1" or "10000", for example "5", is reported
                            // as "0".
                            callBack.onSuccess("0");
                        }
                    } else {
                        callBack.onSuccess("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onSuccess("0");
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                // A transport failure is reported as "0" through onSuccess, the same as a rejected
                // status.
                callBack.onSuccess("0");
                Log.e("", "----错误--" + strMsg);
            }
        });
    }

    /**
     * Callback of the latest getNormal, get, PostNormal or postImage call on this instance. Back
     * forwards every outcome to it.
     */
    private AjaxCallBack<T> reallyBack;
    /**
     * Shared reply handler for the field-based requests. It casts each reply to String and parses
     * "status". A status of "1", and any status other than "10000" (for example {"status":5}),
     * goes to reallyBack.onSuccess unchanged. A status of "10000" starts a re-login and a resend
     * instead.
     */
    private AjaxCallBack<T> Back = new AjaxCallBack<T>() {
        public void onSuccess(T t) {
            try {
                String status = new JSONObject((String) t).get("status").toString();
                if (status != null && status.equals("1")) {
                    reallyBack.onSuccess(t);
                } else if (status != null && status.equals("10000")) {
                    Log.d("http", "登录失败");
                    {
                        MyApplication.getInstance().setLoginCallBack(new MyApplication.LoginCallBack() {
                            @Override
                            public void loginSuccess() {
                                Log.d("http", "重新登录");
                                // Resends by the stored kind. With type 0 or any unknown value,
                                // the original reply is forwarded instead.
                                switch (type) {
                                    case 1:
                                        getNormal(url, reallyBack);
                                        break;
                                    case 2:
                                        get(url, reallyBack);
                                        break;
                                    case 3:
                                        PostNormal(url, mParams, reallyBack);
                                        break;
                                    default:
                                        reallyBack.onSuccess(t);
                                        break;
                                }
                                // Each resend sets type again before it returns, and this line
                                // then overwrites it with 0. If the resent request also gets
                                // "10000", the next loginSuccess falls to default and forwards
                                // that reply, so each chain resends at most once unless another
                                // request on this instance sets type in between.
                                type = 0;
                            }

                            @Override
                            public void failure() {
                                // On a failed or unneeded login, the caller receives the original
                                // "10000" reply as a success and must check its status itself.
                                reallyBack.onSuccess(t);
                            }

                            @Override
                            public void noNeedLogin() {
                                reallyBack.onSuccess(t);
                            }
                        });
                        MyApplication.getInstance().Autologin();
                    }
                } else {
                    reallyBack.onSuccess(t);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Replies that fail to parse or lack "status" are forwarded only if their text
                // contains one of these two openings. Others are reported as failures.
                String data = (String) t;
                if (data.contains("{\"content\":") || data.contains("{\"appid\":")) {
                    reallyBack.onSuccess(t);
                } else if (e instanceof JSONException) {
                    reallyBack.onFailure(e, data);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            // Transport failures go straight to the caller, with no status check and no re-login.
            reallyBack.onFailure(t, strMsg);
        }
    };

    /**
     * Passes the full body to the caller. On 10000 it logs in again and resends. The caller is not
     * notified for an empty or "null" status or noNeedLogin.
     */
    public void commentPost(final Context con, final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        context = con;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("User-Agent", userAgent);
        cookie = MyApplication.getInstance().getCookie();
        if (!(null == cookie || cookie.equals(""))) {
            finalHttp.addHeader("Cookie", cookie);
        }
        Log.e("test", "------------cookie-----》" + !(null == cookie || cookie.equals("")));
        finalHttp.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                Log.d("", "t-------->" + t);

                try {
                    String status = new JSONObject(t).get("status").toString();
                    // A body whose status is "" or "null" falls through both branches, so no
                    // callback runs.
                    if (status != null && !status.equals("") && !status.equals("null")) {
                        if (status.equals("1")) {
                            callBack.onSuccess(t);
                        } else if (status != null && status.equals("10000")) {
                            {
                                MyApplication.getInstance().setLoginCallBack(new MyApplication.LoginCallBack() {
                                    @Override
                                    public void loginSuccess() {
                                        Log.d("http", "重新登录");
                                        commentPost(con, url, params, callBack);
                                    }

                                    @Override
                                    public void failure() {
                                        callBack.onSuccess(t);
                                    }

                                    @Override
                                    public void noNeedLogin() {

                                    }
                                });
                                MyApplication.getInstance().Autologin();
                            }
                        } else {
                            // Statuses other than "1" and "10000" are handed over in full as
                            // successes, so the caller must read the status.
                            callBack.onSuccess(t);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailure(e, t);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                callBack.onFailure(t, strMsg);
            }
        });
    }

    /**
     * True only for status 1; every other value, including 0 and 10000, gives false.
     */
    private boolean switchStatus(int status) {
        boolean isSuccess = false;
        switch (status) {
            case 1:
                isSuccess = true;
                break;
            default:
                break;
        }
        return isSuccess;
    }

    /**
     * The cast requires an Activity context. type is used as the request code, so it comes back in
     * that Activity's onActivityResult.
     */
    private void startLoginActivity(Context context, int type) {
        Intent i = new Intent(context,
                LoginActivity.class);
        ((Activity) context).startActivityForResult(i, type);
    }
}
