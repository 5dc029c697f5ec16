/*
 * Shows a Baidu map centred on a destination passed in the intent, starts the navigation engine
 * and finds the device position with the location SDK. The location client polls every five
 * seconds until the first accepted fix. That fix records the start point, enables guidance and
 * stops the client. The title-bar button then launches turn-by-turn guidance from that start to
 * the destination, and the navigator's jump callback hands its configuration bundle to
 * BNavigatorActivity. Map lifecycle calls and page statistics follow the activity's resume, pause
 * and destroy.
 */
package com.weldano.android.brandranking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * 驾车导航页面
 */
public class CarNavActivity extends BaseActivity {

    private ProgressDialog bar;
    private MapStatus mMapStatus;

    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Set only by the location listener after an accepted fix; until then the guide button shows a
     * wait message.
     */
    boolean isCanGuide = false;//是否可以进行导航
    /**
     * Both stay 0.0 until the first accepted fix stores the device position.
     */
    double startLatitude;//当前位置纬度
    double startLongitude;//当前位置经度
    /**
     * Filled from the intent extras in initView: bean_coordx becomes the latitude and bean_coordy
     * the longitude.
     */
    double endLatitude;
    double endLongitude;
    String startName;
    String endName;

    private TextView right_text;

    MapStatusUpdate mMapStatusUpdate;
    Marker marker;
    BaiduMap mBaiduMap;
    LatLng point;
    MapView mMapView = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back_img:
                finish();
                break;

            // 点击了导航按钮
            case R.id.right_text:
                // Pressing before a fix gives the wait toast; if the engine check fails, nothing
                // is shown and navigation does not start.
                if (isCanGuide) {
                    boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext());
                    if (isInitSuccess) {
                        launchNavigator();
                    }
                } else {
                    Toast.makeText(this, R.string.text_baidu_map_Islocated_wait, Toast.LENGTH_SHORT).show();
                    Log.e("", "---------------------------\n未能定位");
                }
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_carnav;
    }

    @Override
    public void initView() {
        initTopBar();

        Intent intent = getIntent();
        // The coordinates arrive as strings, and the address becomes the destination's display
        // name.
        String bean_coordx = intent.getStringExtra("bean_coordx");
        String bean_coordy = intent.getStringExtra("bean_coordy");
        String bean_address = intent.getStringExtra("bean_address");

        // 地图初始化
        mMapView = (MapView) findViewById(R.id. bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap. MAP_TYPE_NORMAL);

        // 初始化导航引擎
        initNavi();

        // 根据传入坐标标记终点
        if (!TextUtils.isEmpty(bean_coordx) && !TextUtils.isEmpty(bean_coordy)) {
            // Double.valueOf throws NumberFormatException for a non-numeric string, so callers
            // must pass plain decimal numbers.
            double d_coordx = Double. valueOf(bean_coordx);
            double d_coordy = Double. valueOf(bean_coordy);
            endLatitude = d_coordx;
            endLongitude = d_coordy;
            endName = bean_address;
            startName = getString(R.string.text_baidu_map_mylocation);
            // LatLng takes latitude first, which is why the x extra is treated as latitude.
            point = new LatLng(d_coordx, d_coordy);

            // 设定中心点坐标
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18f).build());

            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory. fromResource(R.drawable.biaoqian);
            OverlayOptions option = new MarkerOptions().position(point).zIndex(9).draggable(false).icon(bitmap);
            marker = (Marker) mBaiduMap.addOverlay(option);

            mBaiduMap.setMapStatus(mMapStatusUpdate);

        } else {
            // finish() only schedules the close, so the location setup below still runs before the
            // screen goes away.
            Toast.makeText(CarNavActivity.this, "当前没有坐标", 1000).show();
            CarNavActivity.this.finish();
        }

        mCurrentMode = MyLocationConfiguration. LocationMode.NORMAL;
        // 设置自定义图标
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        // 配置定位的一些属性
        LocationClientOption option2 = new LocationClientOption();// 与设置定位参数相关的类
        option2.setOpenGps(true);// 打开gps
        // bd09ll returns Baidu latitude and longitude, the same kind of values used for the
        // destination marker.
        option2.setCoorType("bd09ll");// 设置坐标类型
        option2.setScanSpan(5000);// 设置每5秒自动发起一次定位请求
        mLocClient.setLocOption(option2);
        mLocClient.start();// 调用此方法开始定位
        // 定位请求(如果option中没有设置启动一直定位，只请求一次)
        if (mLocClient != null && mLocClient.isStarted()) {
            // Asks for a fix now instead of waiting for the first scan; when the client does not
            // report started, only a debug log is written.
            mLocClient.requestLocation();
        } else {
            Log.d("LocSDK4", "locClient is null or not started");
        }

    }

    // 设置topbar标题
    private void initTopBar() {
        ((TextView) findViewById(R.id.title_middle)).setText("地图导航");
        ((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(getString(R.string.text_guide));
        right_text.setClickable(true);
        right_text.setOnClickListener(this);
        ((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void getNetData() {

    }


    /**
     * Returns the external storage path when it is mounted and null otherwise; the result is
     * passed to the engine as its directory.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            // Only a successful fix enables navigation; a failed one waits for the next scan.
            int locType = location.getLocType();
            // GPS, network, offline and cached fixes are accepted; any other type returns early
            // and leaves navigation disabled.
            if (locType != BDLocation.TypeGpsLocation
                    && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation
                    && locType != BDLocation.TypeCacheLocation)
                return;
            isCanGuide = true;

            // These replace the 0.0 defaults, so launchNavigator has a real start point.
            startLatitude = location.getLatitude();
            startLongitude = location.getLongitude();

            Log.e("定位", "定位数据" + location.getLatitude() +
                    "-- //获取维度--------\n" + location.getLongitude() +
                    "----  //获取经度----------\n---反地理编码----" + location.getAddrStr() +
                    "\n--省份---" + location.getProvince() +
                    "\n--城市---" + location.getCity() +
                    "\n--区县---" + location.getDistrict());

            // Because the client stops after the first successful fix, the start point is not refreshed while
            // the page stays open.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private void launchNavigator() {
        Log.e("", "进入导航方法准备跳转");

        // BNaviPoint takes longitude before latitude, the reverse of LatLng, so the argument order
        // here matters.
        BNaviPoint startPoint = new BNaviPoint(startLongitude, startLatitude, startName, BNaviPoint.CoordinateType.BD09_MC);
        BNaviPoint endPoint = new BNaviPoint(endLongitude, endLatitude, endName, BNaviPoint.CoordinateType.BD09_MC);

        BaiduNaviManager.getInstance().launchNavigator(this,
                startPoint,                            //起点（可指定坐标系）
                endPoint,                              //终点（可指定坐标系）
                2,                                   //算路方式
                true,                               //真实导航
                1,                      //诱导页样式
                new BaiduNaviManager.OnStartNavigationListener() {   //跳转监听

                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        // The engine supplies the guidance settings in configParams, and they are
                        // copied into the intent so BNavigatorActivity starts with them.
                        Intent intent = new Intent(CarNavActivity.this, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {
                    }
                });
    }

    // 导航引擎是否初始化成功
    protected boolean mIsEngineInitSuccess = false;
    /**
     * The success callback records engine readiness in the flag; the guide button instead asks the
     * manager directly through checkEngineStatus.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        public void engineInitSuccess() {

            mIsEngineInitSuccess = true;
        }

        public void engineInitStart() {
        }

        // A failed start shows nothing here; the guide button's engine check then keeps navigation
        // from launching.
        public void engineInitFail() {

        }
    };

    private void initNavi() {
        // Runs before the location client starts, so the engine may still be initialising while
        // the first fix is awaited; a null directory is passed on when storage is not mounted.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
                mNaviEngineInitListener, new LBSAuthManagerListener() {

                    @Override
                    public void onAuthResult(int status, String msg) {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before stopping, so no further fix is delivered to this
        // activity.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mMapView.onDestroy(); //关闭地图
        // Nulling the field is what the listener's guard tests, so a late location callback
        // changes nothing.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Page start and page end use the same label so the statistics service can pair them into
        // one visit.
        StatService.onPageStart(this, "地图页面");
        // The MapView receives resume and pause together with the activity so its drawing follows
        // the screen's visibility.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "地图页面");
        mMapView.onPause();
        super.onPause();
    }


}
