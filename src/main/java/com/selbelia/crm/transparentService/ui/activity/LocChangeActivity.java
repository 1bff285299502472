/*
 * Lets the user pick a new location for an order on a map and submit it. The order id, order type,
 * coordinates and address come from the intent, and the map centres on those coordinates, or on a
 * fixed default point when either coordinate is 0. Each time panning stops, the point under the
 * map centre is reverse-geocoded to refresh the address text and up to three nearby candidates.
 * Picking a candidate or returning from SearchLocationActivity overwrites the shared latitude,
 * longitude and address fields. The completed button sends those fields to the server and, on
 * success, posts a RefreshEvent and closes.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaeger.library.StatusBarUtil;
import com.selbelia.ThirdPartyComponent.map.DuLocationSearchAdapter;
import com.selbelia.ThirdPartyComponent.map.DuMapHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.ui.adapter.SearchLocationAdapter;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.model.SearchLocation;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 变更地址
 */
public class LocChangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for SearchLocationActivity; onActivityResult handles only results that carry
     * this code.
     */
    public static final int SEARCH_LOCATION_CODE = 0x111;
    private static final String TAG = "LocChangeActivity";
    private TextureMapView mapView;
    private RecyclerView mNearByList;
    private ImageView navBack;
    private TextView completedBtn;
    private TextView mCurrentAddressTv;
    private GeoCoder mCoder;
    private CompositeDisposable compositeDisposable;
    private DuMapHelper mapHelper;
    private SearchLocationAdapter mNearByAdapter;
    /**
     * Last point passed to the geocoder and the map move in startLocation.
     */
    private LatLng mDeviceLatLng;
    private String orderId;
    private String orderType;
    /**
     * The current selection is held in address, longitude and latitude, and updateLocation sends
     * these fields. They are written by the geocoder callback (address only), by map pan
     * (coordinates only), by candidate clicks and by search results.
     */
    private String address;
    private double longitude;
    private double latitude;
    private LoadingDialog loadingDialog;
    // 是否需要带数据回调
    private boolean needReturnData = false;

    /**
     * 启动页
     *
     * @param context   目标页
     * @param orderId   订单id
     * @param orderType 订单类型
     * @param lat       纬度
     * @param lon       经度
     * @param address   区域信息
     */
    public static void start(Context context, String orderId, String orderType, double lat, double lon, String address) {
        // This variant adds NEW_TASK so a non-Activity context can start it. It sets no returnData
        // extra, so needReturnData stays false.
        Intent intent = new Intent(context, LocChangeActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("address", address);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动页
     *
     * @param context    目标页
     * @param orderId    订单id
     * @param orderType  订单类型
     * @param lat        纬度
     * @param lon        经度
     * @param address    区域信息
     * @param returnData 是否需要修改完成后带数据返回
     */
    public static void start(Context context, String orderId, String orderType, double lat, double lon, String address, boolean returnData) {
        // Unlike the first variant, this one sets no NEW_TASK flag and passes returnData, which
        // onCreate reads into needReturnData.
        Intent intent = new Intent(context, LocChangeActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("address", address);
        intent.putExtra("returnData", returnData);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_change);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderType = intent.getStringExtra("orderType");
        address = intent.getStringExtra("address");
        // Missing coordinates default to 0. A 0 in either coordinate makes startLocation fall back
        // to the default point.
        longitude = intent.getDoubleExtra("lon", 0);
        latitude = intent.getDoubleExtra("lat", 0);
        needReturnData = intent.getBooleanExtra("returnData", false);
        // Created before any request can subscribe. onDestroy disposes it.
        compositeDisposable = new CompositeDisposable();
        // initView ends in initMapView, which calls startLocation, so the intent fields must
        // already be read at this point.
        initView();
    }

    /**
     * 结束地址获取
     *
     * @param address
     */
    private void stopReverseGeoCode(String address) {
        // Only updates the text. It runs at the end of every reverse-geocode result, whether the
        // lookup succeeded or failed.
        mCurrentAddressTv.setText(address);
    }

    /**
     * 初始化百度地图
     */
    private void initMapView() {
        mapView.showScaleControl(false);
        mapHelper = new DuMapHelper(mapView, getApplicationContext(), null);
        mapHelper.initBDMap();
        // The geocoder and its listener are set before startLocation issues the first request at
        // the bottom of this method, so the first result has a listener.
        mCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                List<SearchLocation> list = new ArrayList<SearchLocation>();
                // On success the field address becomes the geocoder address plus its semantic
                // description. On a null or failed result it becomes the fixed unknown-address
                // text and the candidate list stays empty.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    address = result.getAddress() + result.getSematicDescription();
                    List<PoiInfo> poiList = result.getPoiList();
                    if (poiList != null) {
                        for (int i = 0; i < poiList.size(); i++) {
                            // Only indices 0 to 2 are used, so at most three candidates are shown.
                            // The loop still walks the whole list.
                            if (i < 3) {
                                PoiInfo info = poiList.get(i);
                                // This local variable shadows the field, so candidate text never
                                // overwrites the address set from the geocoder above.
                                String address = "";
                                // Prefers the POI's address and falls back to its name.
                                if (!TextUtils.isEmpty(info.address)) {
                                    address = info.address;
                                } else {
                                    address = info.name;
                                }
                                if (!TextUtils.isEmpty(address)) {
                                    // Adds the city, then the province, when the text lacks that
                                    // marker character. For example, address "A路1号" with city "B市"
                                    // and province "C省" becomes "B市A路1号" and then "C省B市A路1号".
                                    if (address.indexOf("市") == -1 && !TextUtils.isEmpty(info.city)) {
                                        address =  info.city + address;
                                    }
                                    if (address.indexOf("省") == -1 && !TextUtils.isEmpty(info.province)) {
                                        address = info.province + address;
                                    }
                                }
                                // Added even when both the address and the name are empty.
                                list.add(new SearchLocation(info.name, address, info.getLocation()));
                            }
                        }
                    }
                } else {
                    address = "未知地址";
                }
                stopReverseGeoCode(address);
                // Replaces the adapter contents, including with an empty list after a failure.
                mNearByAdapter.refreshData(list);
            }
        };
        mCoder.setOnGetGeoCodeResultListener(listener);
        startLocation();

        mapView.getMap().setOnMapStatusChangeListener(new DuLocationSearchAdapter() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                super.onMapStatusChangeStart(mapStatus);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The coordinates change as soon as the pan ends, but the address changes only
                // when the geocode returns. Tapping completed in between sends the new coordinates
                // with the previous address.
                latitude = mapStatus.target.latitude;
                longitude = mapStatus.target.longitude;
                mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
                        new LatLng(mapStatus.target.latitude, mapStatus.target.longitude)).radius(200));
            }

        });
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        // A coordinate exactly 0 is treated as "no position", and the fixed default coordinates
        // are used instead.
        if (latitude == 0 || longitude == 0) {
            //位置信息为空的时候使用默认坐标
            mDeviceLatLng = new LatLng(28.246393, 113.103411);
        } else {
            mDeviceLatLng = new LatLng(latitude, longitude);
        }
        // Reverse-geocodes the point within radius 200 and moves the map there at zoom 18.
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mDeviceLatLng).radius(200));
        mapHelper.moveToLatLng(mDeviceLatLng, 18.0F);
    }

    private void initView() {
        mCurrentAddressTv = findViewById(R.id.select_address);
        mapView = findViewById(R.id.du_map_view);
        // 地址列表相关
        mNearByList = findViewById(R.id.recommend_address_list);

        mNearByList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mNearByAdapter = new SearchLocationAdapter();
        mNearByList.setAdapter(mNearByAdapter);
        // The activity handles item clicks. onClick expects an item view with id
        // location_select_item to carry its SearchLocation in the tag.
        mNearByAdapter.setItemOnClickListener(this);

        navBack = findViewById(R.id.nav_back);
        completedBtn = findViewById(R.id.completed_btn);
        navBack.setOnClickListener(this);
        completedBtn.setOnClickListener(this);

        // Shows the intent's address until the first geocode result replaces it.
        mCurrentAddressTv.setText(address);
        // Both the search input and the search bar open the same search screen.
        findViewById(R.id.search_view_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchLocActForRes();
            }
        });

        findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchLocActForRes();
            }
        });
        initMapView();
    }

    private void startSearchLocActForRes() {
        startActivityForResult(new Intent(LocChangeActivity.this, SearchLocationActivity.class), SEARCH_LOCATION_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume, pause and destroy forwarded to it.
        mapView.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                finish();
                break;
            case R.id.completed_btn:
                updateLocation();
                break;
            case R.id.location_select_item:
                // Choosing a candidate only updates the fields and the text. The map is not moved
                // and no new geocode is issued.
                selectItemInfo((SearchLocation) v.getTag());
                break;
            default:
                break;
        }
    }

    private void selectItemInfo(SearchLocation info) {
        address = info.address;
        mCurrentAddressTv.setText(address);
        longitude = info.point.longitude;
        latitude = info.point.latitude;
    }

    /**
     * 更新定位信息
     */
    private void updateLocation() {
        // Values are taken from the current fields; for example, latitude 28.5 is sent as "28.5".
        Map<String, String> param = new HashMap<>();
        param.put("IV_OBJECT_ID", orderId);
        param.put("IV_PROCESS_TYPE", orderType);
        param.put("IV_DESTINATION_LONG", String.valueOf(longitude));
        param.put("IV_DESTINATION_LAT", String.valueOf(latitude));
        param.put("IV_DESTINATION_REGION", address);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // toasts, EventBus posting and finish run there.
        ServiceApiManager.getInstance(getApplicationContext()).updateDeviceLocation(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that dispose in onDestroy cancels a request still in flight when
                        // the page closes.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(String s) {
                        Log.i(TAG, "onNext: " + s);
                        // A non-empty formatted error is shown and the page stays open. An empty
                        // one counts as success, so the submitted values are posted as a
                        // RefreshEvent and the page closes.
                        String errMsg = NetWorkUtils.formatRequestErrResult(s);
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastTool.showShortBigToast(getApplicationContext(), errMsg);
                        } else {
                            RefreshEvent refreshEvent = new RefreshEvent(latitude, longitude, address,orderId);
                            EventBus.getDefault().post(refreshEvent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        // Transport or parse failures only show the exception message, and the
                        // page stays open.
                        ToastTool.showShortBigToast(getApplicationContext(), e.getMessage());

                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_LOCATION_CODE) {
            // Any non-null data is accepted whatever the resultCode. Missing coordinates read as
            // 0, which sends startLocation to the default point.
            if (data != null) {
                longitude = data.getDoubleExtra("longitude", 0);
                latitude = data.getDoubleExtra("latitude", 0);
                address = data.getStringExtra("name");
                mCurrentAddressTv.setText(address);
                // Recentres the map and reverse-geocodes. When that result arrives, it overwrites
                // the address just taken from "name" with the geocoder's address.
                startLocation();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view, cancels pending requests and destroys the geocoder.
        mapView.onDestroy();
        compositeDisposable.dispose();
        if (null != mCoder) {
            mCoder.destroy();
        }
    }

}
