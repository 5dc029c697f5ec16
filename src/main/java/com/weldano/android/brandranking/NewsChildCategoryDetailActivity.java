/*
 * Shows one child category's detail page and lets the user subscribe to it or unsubscribe.
 * getNetData reads the "id" extra and requests the detail. The response fills the property grid,
 * the header (name, description, image), the subscriber count and the subscription state, which is
 * kept in isSubscribe. For logged-in users that state comes from the server's "isSubscribe" field
 * and changes only after a successful subscribe or unsubscribe request. For guests it is read from
 * and written to SharedPreferenceUtil, and the button flips at once with no request. Tapping a
 * property opens NewsPropertyListActivity with the category id and that property's id and name.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.adapter.ChildCategoryPropertyAdapter;
import com.weldano.android.brandranking.bean.ChildCategoryBean;
import com.weldano.android.brandranking.bean.ChildCategoryPropertyBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯子分类详情页
 */
public class NewsChildCategoryDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private TextView titleName, subscribeCount;
    private TextView childCategoryName, childCategoryContent;
    private Button subscribeBtn;

    private ChildCategoryPropertyAdapter adapter;
    /**
     * Stays null until a detail response with a "category" object has been parsed; setViewData
     * fills the header only when it is set.
     */
    private ChildCategoryBean childCategoryBean;
    private CustomShapeImageView childCategoryImg;
    private NoScrollGridView propertyGridView;
    /**
     * Backs the grid adapter, which is given this same list instance. Change it in place with
     * clear/addAll and then call notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<ChildCategoryPropertyBean> properties;
    /**
     * Child category id from the "id" extra. The subscribe and unsubscribe requests send it, the
     * guest subscription store is keyed by it, and onItemClick forwards it.
     */
    private String id;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Set only from the "counts" field of the detail response, and shown only by setViewData.
     */
    private int count = 0;
    /**
     * Decides which branch clickSubscribeButton takes and which button style (hasSubscribe or
     * notSubscribe) is applied.
     */
    private boolean isSubscribe = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.child_category_subscribe: // 订阅/取消订阅
                clickSubscribeButton();
                break;

            case R.id.left_title_back_img:
                finish();
                break;
        }
    }

    /**
     * Covers four cases. A logged-in user gets a network request, and isSubscribe changes only in
     * its success callback. A guest gets an immediate local toggle: saveSecondCategoryIds is
     * called with false when subscribing and true when unsubscribing, then the button is redrawn.
     */
    private void clickSubscribeButton() {
        if (!isSubscribe) { // 未订阅
            if (MyApplication.isLogined()) {
                // Disabling blocks repeat taps from sending duplicate requests while one is
                // pending. Both callbacks of subscribe and unsubscribe enable the button again.
                subscribeBtn.setEnabled(false);
                subscribe(id);
            } else {
                sharedPreferenceUtil.saveSecondCategoryIds(id + "", false);
                isSubscribe = true;
                hasSubscribe();
            }
        } else { // 已订阅
            if (MyApplication.isLogined()) {
                subscribeBtn.setEnabled(false);
                unsubscribe(id);
            } else {
                sharedPreferenceUtil.saveSecondCategoryIds(id + "", true);
                isSubscribe = false;
                notSubscribe();
            }
        }
    }

    private void hasSubscribe() {
        subscribeBtn.setText("取消订阅");
        // The subscribed style has no icon, so any icon left by notSubscribe is cleared.
        subscribeBtn.setCompoundDrawables(null, null, null, null);
        subscribeBtn.setBackgroundResource(R.drawable.subscribe_btn_detail_bg);
    }

    private void notSubscribe() {
        subscribeBtn.setText("我要订阅");
        Drawable drawable = getResources().getDrawable(R.drawable.subscribe);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds must be set
        // first. Without this the icon would have zero size and would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        subscribeBtn.setCompoundDrawables(drawable, null, null, null);
        subscribeBtn
                .setBackgroundResource(R.drawable.subscribe_btn_detail_not_selected_bg);
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_child_category_detail;
    }

    @Override
    public void initView() {
        initTitleBar();
        childCategoryImg = (CustomShapeImageView) findViewById(R.id.child_category_img);
        childCategoryName = (TextView) findViewById(R.id.child_category_name);
        childCategoryContent = (TextView) findViewById(R.id.child_category_content);

        subscribeBtn = (Button) findViewById(R.id.child_category_subscribe);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        subscribeBtn.setOnClickListener(this);

        subscribeCount = (TextView) findViewById(R.id.child_category_subscribe_count);

        propertyGridView = (NoScrollGridView) findViewById(R.id.child_category_property_gridview);
    }

    private void initTitleBar() {
        findViewById(R.id.top_bar_bg_color).setBackgroundResource(
                R.drawable.search_multi_topbar_bg);

        ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
        backImg.setVisibility(View.VISIBLE);
        backImg.setImageResource(R.drawable.back_img_white);
        backImg.setOnClickListener(this);

        titleName = (TextView) findViewById(R.id.title_middle);
        titleName.setTextColor(getResources().getColor(R.color.white_color));
    }

    @Override
    public void initData() {
        properties = new ArrayList<ChildCategoryPropertyBean>();
        adapter = new ChildCategoryPropertyAdapter(properties,
                NewsChildCategoryDetailActivity.this);
        propertyGridView.setAdapter(adapter);
        // Grid taps go to onItemClick below.
        propertyGridView.setOnItemClickListener(this);

        sharedPreferenceUtil = new SharedPreferenceUtil(this);
    }

    @Override
    public void getNetData() {
        // The id is read here rather than in initView/initData. When it is null or empty no
        // request is sent and the page stays unfilled.
        id = getIntent().getStringExtra("id");
        MyApplication.setLog("子分类ID------->" + id);
        if (id != null && !"".equals(id)) {
            getChildCategoryDetailFromNet(id);
        }
    }

    /**
     * The id parameter hides the field, so the category id has to be read as this.id. The
     * adapter's row id is not used, and the property comes from properties at the tapped position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(NewsChildCategoryDetailActivity.this,
                NewsPropertyListActivity.class);
        intent.putExtra("childCategoryId", this.id);
        intent.putExtra("propertyId", properties.get(position).getId());
        intent.putExtra("propertyName", properties.get(position).getName());
        startActivity(intent);
    }

    // 获取子分类详情
    private void getChildCategoryDetailFromNet(String id) {
        // The progress dialog opened here is dismissed in both callbacks. In onSuccess the dismiss
        // comes after the try/catch, so it still runs when parsing throws or the status is not
        // "1".
        showProgressDia();
        AjaxParams params = new AjaxParams();
        params.put("id", id + "");
        new MFinalHttp<String>().PostNormal(Constants.SecondCategoryDetailUrl,
                params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            MyApplication.setLog("子分类详情====>" + t);
                            JSONObject obj = new JSONObject(t);
                            // Only status "1" counts as success. Any other status leaves the page
                            // as it was, with no message.
                            if ("1".equals(obj.getString("status"))) {
                                // 加载子分类详情数据
                                analyticJsDataForSecondCategoryDetail(t);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissProgressDia();
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        MyApplication.setLog("strMsg--------->\n" + strMsg);
                        dismissProgressDia();
                    }
                });
    }

    /**
     * Reads "propertyList", "counts", "category" and, for logged-in users only, "isSubscribe". A
     * missing key throws to the caller's catch. The grid is updated first, so a failure on a later
     * key leaves the properties shown but the header unset.
     */
    private void analyticJsDataForSecondCategoryDetail(String json)
            throws Exception {
        JSONObject obj = new JSONObject(json);

        List<ChildCategoryPropertyBean> list = Json2Beans.getJsonList(
                obj.getJSONArray("propertyList").toString(),
                new TypeToken<List<ChildCategoryPropertyBean>>() {
                });
        properties.clear();
        properties.addAll(list);
        adapter.notifyDataSetChanged();

        count = obj.getInt("counts");
        // Guests take their state from the local store, keyed by the intent id. Logged-in users
        // take it from the server, where any value above 0 means subscribed: 1 gives true, 0 gives
        // false.
        if (!MyApplication.isLogined()) {
            if (sharedPreferenceUtil.isSubscribed(id + "")) { // 已订阅
                isSubscribe = true;
            } else { // 未订阅
                isSubscribe = false;
            }
        } else {
            if (obj.getInt("isSubscribe") > 0) { // 已订阅
                isSubscribe = true;
            } else { // 未订阅
                isSubscribe = false;
            }
        }

        childCategoryBean = Json2Beans.getJson(
                obj.getJSONObject("category").toString(), ChildCategoryBean.class);
        // Called last, so the header and button see the count and isSubscribe values set above.
        setViewData();
    }

    private void setViewData() {
        if (childCategoryBean != null) {
            childCategoryName.setText(childCategoryBean.getName());
            titleName.setText(childCategoryBean.getName());
            childCategoryContent.setText(childCategoryBean.getDescription());
            MyBitmap myBitmap = new MyBitmap(this);
            myBitmap.setconfigDefaultLoadingImage(R.color.default_catetory_color);
            myBitmap.setconfigDefaultLoadFailedImage(R.color.default_catetory_color);
            myBitmap.display(childCategoryImg, childCategoryBean.getAdvImage());
        }

        // For guests the local state is looked up again here, keyed by the category id from the
        // response instead of the intent id. The result replaces the value that the detail parser
        // set.
        if (!MyApplication.isLogined()) {
            isSubscribe = new SharedPreferenceUtil(this)
                    .isSubscribed(childCategoryBean.getId());
        }
        if (isSubscribe) {
            hasSubscribe();
        } else {
            notSubscribe();
        }

        // The count is placed inside HTML font tags. For example, a count of 25 shows "已有" in
        // grey, "25" in large green, then "人订阅" in grey.
        subscribeCount.setText(Html
                .fromHtml("<font color=\"#cccccc\">已有</font><font color=\"#20c7a6\"><big>"
                        + count + "</big></font><font color=\"#cccccc\">人订阅</font>"));
    }

    // 订阅
    private void subscribe(String id) {
        // Posts the category id. Only status "1" switches to subscribed and shows a toast; any
        // other status changes nothing and shows nothing. The button is re-enabled after the
        // try/catch on every success path.
        showProgressDia();
        AjaxParams params = new AjaxParams();
        params.put("id", id + "");
        new MFinalHttp<String>().PostNormal(Constants.SubscibeUrl, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            MyApplication.setLog("订阅结果====>" + t);
                            JSONObject obj = new JSONObject(t);
                            if ("1".equals(obj.getString("status"))) {
                                showToastView(NewsChildCategoryDetailActivity.this,
                                        "订阅成功", Toast.LENGTH_SHORT);
                                isSubscribe = true;
                                hasSubscribe();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissProgressDia();
                        subscribeBtn.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        MyApplication.setLog("strMsg--------->\n" + strMsg);
                        dismissProgressDia();
                        subscribeBtn.setEnabled(true);
                    }
                });
    }

    // 取消订阅
    private void unsubscribe(String id) {
        // Mirrors subscribe, except that a status other than "1" shows a "取消失败" toast. The state
        // stays subscribed in that case.
        showProgressDia();
        AjaxParams params = new AjaxParams();
        params.put("id", id + "");
        new MFinalHttp<String>().PostNormal(Constants.unSubscibeUrl, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            MyApplication.setLog("取消订阅结果====>" + t);
                            JSONObject obj = new JSONObject(t);
                            if ("1".equals(obj.getString("status"))) {
                                showToastView(NewsChildCategoryDetailActivity.this,
                                        "取消成功", Toast.LENGTH_SHORT);
                                isSubscribe = false;
                                notSubscribe();
                            } else {
                                showToastView(NewsChildCategoryDetailActivity.this,
                                        "取消失败", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissProgressDia();
                        subscribeBtn.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        MyApplication.setLog("strMsg--------->\n" + strMsg);
                        dismissProgressDia();
                        subscribeBtn.setEnabled(true);
                    }
                });
    }
}
