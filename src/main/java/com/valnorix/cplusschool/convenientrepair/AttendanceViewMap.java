/*
 * Lets the user pick an address on a map and returns it to the calling screen. When the map turns
 * on its location layer, activate starts a one-shot location fix that sets the current city and
 * search center, places a marker at the device and runs a keyword POI search around it; hits fill
 * a list below the map. Tapping a hit, or picking one in GoldAddressKeywordActivity (request code
 * 1), moves the marker there. addMarker alone records the chosen address and coordinates, which
 * the confirm button returns under addressdetail, latitude and longitude. The MapView follows the
 * activity lifecycle through the overrides below.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.FormatUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.GoldAddressAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The same instance is the location source, the POI search listener and the map callback target;
 * setupMap and searchPoi register it.
 */
public class AttendanceViewMap extends Activity implements
        AMap.b, AMap.c,
        AMap.f, AMap.j, LocationSource, PoiSearch.OnPoiSearchListener {

    private AMap aMap;
    private MapView mapView;
    /**
     * addMarker replaces this reference with each new marker, so it always names the newest one.
     */
    private Marker selectedMarker;
    private AMapLocationListener locationListener = null;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private GeocodeSearch geocodeSearch;
    private MarkerOptions markerOptions;
    /**
     * Holds the latest callback value as it arrives, so it can be null or a failed fix.
     */
    private AMapLocation currentLocation;
    private LocationSource.OnLocationChangedListener locationSource;
    private LatLng cameraPosition;
    private ProgressDialog progressDialog = null;

    private ImageView returnButton;
    private RecyclerView resultList;
    private GoldAddressAdapter addressAdapter;

    /**
     * This same list object is given to the adapter in init, so it is cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private String searchKeyword = "";
    private PoiResult poiResult;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    /**
     * Only the first page is ever requested: searchPoi sets this to 0 before each query.
     */
    private int currentPage = 0;
    //查询中心点
    private LatLonPoint center;
    /**
     * Empty until addMarker runs; the confirm button sets a result only when it is non-empty.
     */
    private String selectedAddress = "";
    private TextView confirmButton;
    private TextView searchButtonView;
    private String currentCity="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_keyword_search);
        mapView = (MapView) findViewById(R.id.map);
        mapView.a(savedInstanceState);
        init();
        setLisener();
    }


    public void init() {
        returnButton = (ImageView) findViewById(R.id.iv_return);
        searchButtonView = (TextView) findViewById(R.id.searchButton);
        confirmButton = (TextView) findViewById(R.id.macksureButton);
        resultList = (RecyclerView) findViewById(R.id.listview);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 5,
                this.getResources().getColor(R.color.color_F0)));
        addressAdapter = new GoldAddressAdapter(poiItems);
        resultList.setAdapter(addressAdapter);
        resultList.setVisibility(View.GONE);
        // The null check keeps setupMap, which registers listeners and creates a GeocodeSearch,
        // from running a second time if init is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }


    /**
     * Registers this activity with the map, applies UI and location-style settings, then sets the
     * location source and turns on the location layer, which is what leads the map to call
     * activate.
     */
    private void setupMap() {
        aMap.a((AMap.j) this);
        aMap.a((AMap.b) this);
        aMap.a((AMap.c) this);
        geocodeSearch = new GeocodeSearch(this);
        UiSettings uiSettings = aMap.c();
        uiSettings.d(false);
        uiSettings.c(true);// 设置默认定位按钮是否显示
        uiSettings.f(true);
        uiSettings.e(true);
        uiSettings.a(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.a(
                BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        myLocationStyle.b(Color.BLUE);// 设置圆形的边框颜色
        myLocationStyle.a(getResources().getColor(R.color.mapzhezhao));// 设置圆形的填充颜色
        myLocationStyle.a(1.0f);// 设置圆形的边框粗细
        aMap.a(myLocationStyle);
        aMap.a((LocationSource) this);
        aMap.a(true);// 设置为true表示启动显示定位蓝点
        aMap.a(CameraUpdateFactory
                .a(aMap.a()));// 设置地图缩放级别
    }

    public void setLisener() {
        // With no selected address it finishes without setting a result, so the caller gets the
        // default RESULT_CANCELED.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectedAddress.isEmpty()){
                    Intent intent=new Intent();
                    intent.putExtra("addressdetail",selectedAddress);
                    intent.putExtra("latitude",selectedLatitude);
                    intent.putExtra("longitude",selectedLongitude);
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes poiItems directly, which holds because the adapter shows
                // that same list.
                PoiItem item = poiItems.get(position);
                item.e().b();
                ToastHelper.getInstance().showToast(AttendanceViewMap.this,item.c());
                //根据经纬度生成marker
                LatLng latLng=new LatLng(item.e().b(),item.e().a());
                //生成marker
                addMarker(latLng,item.b()+item.a(),item.c());
            }
        });
        // Passes the city from the last successful fix, which is empty before one arrives; the
        // pick comes back in onActivityResult under request code 1.
        searchButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchintent = new Intent();
                searchintent.setClass(AttendanceViewMap.this, GoldAddressKeywordActivity.class);
                searchintent.putExtra("cityname",currentCity);
                AttendanceViewMap.this.startActivityForResult(searchintent, 1);
            }
        });
    }

    /**
     * Starts a location client for a single high-accuracy fix with address data; the listener
     * below handles each callback, and the map's listener is kept to forward fixes to it.
     */
    @Override
    public void activate(final LocationSource.OnLocationChangedListener listener) {
        // deactivate runs first so a repeated call stops the old client, and because it also
        // clears locationSource, the new listener is stored only afterwards.
        deactivate();
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Stored before the null check, so a null callback clears the previous location
                // too.
                currentLocation = amapLocation;
                if (amapLocation != null) {
                    // Only code 0 takes the success path; any other code is logged and leaves
                    // city, center and marker as they were.
                    if (amapLocation.c() == 0) {
                        //定位成功回调信息
                        currentCity = amapLocation.f();
                        // The center point is created on the first fix and updated in place after
                        // that, so later searches use the newest position.
                        if (center == null) {
                            center = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                        } else {
                            center.b(amapLocation.getLatitude());
                            center.a(amapLocation.getLongitude());
                        }
                        if (locationSource != null) {
                            locationSource.onLocationChanged(amapLocation);
                        }
                        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        addMarker(latLng, amapLocation.f() + amapLocation.g(), amapLocation.e());
                        // The search keyword joins two address fields of the fix and is searched
                        // within the fix's own city.
                        String searchText = amapLocation.i() + amapLocation.h();
                        searchPoi(searchText,currentCity);
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        LogUtils.logError("TAG", amapLocation.c() + "---" + amapLocation.d());
                    }
                }
            }
        };
        // Kept so later fixes reach the map; once deactivate clears it, fixes are no longer
        // forwarded.
        locationSource = listener;
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.a(locationListener);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.a(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.c(true);
        //获取最近3s内精度最高的一次定位结果：
        //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
        mLocationOption.b(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.a(true);
        //给定位客户端对象设置定位参数
        mLocationClient.a(mLocationOption);
        //启动定位
        mLocationClient.a();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared before the client calls; the client reference itself is kept, so
        // onDestroy makes the same two calls on it again.
        locationSource = null;
        if (mLocationClient != null) {
            mLocationClient.b();
            mLocationClient.e();
        }
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Calls g() when h() is true and f() otherwise; returning false leaves the click
        // unconsumed, so the map's default handling still runs.
        if (arg0.h()) {
            arg0.g();
        } else {
            arg0.f();
        }
        return false;
    }

    /**
     * 方法必须重写 在activity的生命周期onSaveInstanceState中必须调用mapView.onSaveInstanceState(outState)方法
     * 保存地图当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes deactivate's two client calls again whether or not deactivate already ran, then
        // closes the search dialog so it does not outlive the window, and destroys the map view
        // last.
        if (mLocationClient != null) {
            mLocationClient.b();
            mLocationClient.e();
        }
        dismissProgressDialog();
        mapView.c();
    }


    /**
     * @return mapcenter
     */
    public LatLng getMapCenterPoint() {
        // halfWidth and halfHeight hold half sizes. Example: left 0, top 100, right 1080,
        // bottom 1700 gives 540 and 800; with getX() 0 and getY() 100 the point is (540, 900).
        // Odd sizes round down, so a width of 1081 gives 540.
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // 得到地图的中心点
        int halfWidth = (right - left) / 2;
        int halfHeight = (bottom - top) / 2;
        int x = (int) (mapView.getX() + halfWidth);
        int y = (int) (mapView.getY() + halfHeight);
        Point mapCenterPoint = new Point(x, y);
        // 地图中心经纬度即为所需
        LatLng mapCenterLatLng = aMap.d().a(mapCenterPoint);
        return mapCenterLatLng;
    }


    /**
     * Written only in addMarker together with selectedAddress, so the three always describe the
     * same pick; until then they are 0.0.
     */
    private double selectedLatitude;
    private double selectedLongitude;

    /**
     * Records a pick and shows it: stores fullAddress and the coordinates, builds a new marker
     * with the locationsucceed icon at the point, applies a camera update built from the point and
     * 18.0f, and redraws the map view.
     */
    private void addMarker(LatLng latlng, String address, String fullAddress) {
        //移除上一个marker
        if (selectedMarker != null) {
            selectedMarker.b();
        }
        // Only fullAddress is kept for the result; address goes to the marker alone.
        selectedAddress=fullAddress;
        selectedLatitude=latlng.a;
        selectedLongitude=latlng.b;
        //配置marker
        markerOptions = new MarkerOptions();
        markerOptions.a(true);
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.locationsucceed);
        markerOptions.a(BitmapDescriptorFactory.fromBitmap(mBitmap)).a(0.5f, 0.7f);
        selectedMarker = aMap.a(markerOptions);
        selectedMarker.a(latlng);
        selectedMarker.a(address);
        selectedMarker.b(fullAddress);
        aMap.a(
                CameraUpdateFactory.a(new LatLng(latlng.a, latlng
                        .b), 18.0f));
        if (!TextUtils.isEmpty(fullAddress)) {
            selectedMarker.f();
        }
        mapView.invalidate();
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Each finished camera move stores the new target and passes it to getAddress.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition.a;
        getAddress(this.cameraPosition);

    }

    /**
     * Builds a reverse geocode query with a 500 metre radius and the "autonavi" coordinate type,
     * then hands it to geocodeSearch.
     */
    public void getAddress(LatLng latLonPoint) {
        //关键 带上 当前点 和范围  模糊查询地址
        RegeocodeQuery query = new RegeocodeQuery(FormatUtils.toLatLonPoint(latLonPoint), 500.0f, "autonavi");
        geocodeSearch.a(query);
    }

    //显示进度条对话框
    private void showProgressDialog() {
        // The dialog object is made once and reused; it is not cancelable, so it stays up until
        // dismissProgressDialog runs, as onPoiSearched and onDestroy do.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在搜索:\n" + searchKeyword);
        progressDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //按关键字搜索周边地点
    protected void searchPoi(String keyword, String cityName) {
        // Starts an asynchronous search for keyword in cityName and keeps the query in poiQuery,
        // so onPoiSearched can drop results from an older query; currentPage is reset to 0 first.
        LogUtils.logError("TAG", "城市："+cityName);
        //显示滚动二级进度条
        showProgressDialog();
        currentPage = 0;
        // The category argument is empty, so matching goes by keyword and city only.
        poiQuery = new PoiSearch.Query(keyword, "", cityName);
        poiQuery.b(10000);
        poiQuery.a(currentPage);
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.a(this);
        // The 2000 metre bound follows center, so it moves with the last fix; before the first fix
        // no bound is set.
        if (center != null) {
            poiSearch.a(new PoiSearch.SearchBound(center,
                    2000));// 设置搜索区域为以center点为圆心，其周围2000米范围
        }
        poiSearch.a();
    }

    /**
     * Inflates a fresh view for each marker and fills its title and snippet from the marker; the
     * title id comes from the support library's R, so the layout must use that id or findViewById
     * returns null.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        View windowContent = getLayoutInflater().inflate(R.layout.gold_word_search_url, null);
        TextView title = (TextView) windowContent.findViewById(android.support.v4.R.id.title);
        title.setText(arg0.d());
        TextView snippet = (TextView) windowContent.findViewById(R.id.snippet);
        snippet.setText(arg0.e());
        return windowContent;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }


    /**
     * The list is cleared and the dialog closed before the result is checked, so each outcome
     * starts from an empty list.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        poiItems.clear();
        addressAdapter.notifyDataSetChanged();
        //隐藏进度条
        dismissProgressDialog();
        // Only rCode 1000 takes the result path; any other code hides the list and shows an error
        // toast built from that code.
        if (rCode == 1000) {
            if (result != null && result.a() != null
                    ) {
                // A result whose query is not poiQuery belongs to an earlier search and is
                // dropped, leaving the list cleared and its visibility unchanged.
                if (result.a().equals(poiQuery)) {
                    this.poiResult = result;
                    List<PoiItem> poiItems_result = poiResult.b();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .c(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems_result != null && poiItems_result.size() > 0) {
                        poiItems.addAll(poiItems_result);
                        LogUtils.logError("TAG", poiItems.size() + "获取到的数据数量：  " + poiItems.get(0).c());
                        resultList.setVisibility(View.VISIBLE);
                        addressAdapter.notifyDataSetChanged();
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showRecommendedCities(suggestionCities);
                        resultList.setVisibility(View.GONE);
                    } else {
                        resultList.setVisibility(View.GONE);
                        ToastHelper.getInstance().showToast(AttendanceViewMap.this, "暂无查询结果");
                    }
                }
            } else {
                resultList.setVisibility(View.GONE);
                ToastHelper.getInstance().showToast(AttendanceViewMap.this, "暂无查询结果");
            }
        } else {
            resultList.setVisibility(View.GONE);
            ToastHelper.getInstance().showErrorToast(AttendanceViewMap.this, rCode);
        }
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * 显示推荐城市
     *
     * @param cities
     */
    private void showRecommendedCities(List<SuggestionCity> cities) {
        // Builds one toast text: a heading line, then one line per city with its name, area code
        // and city code, so two cities give three lines.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).a() + "城市区号:"
                    + cities.get(i).b() + "城市编码:"
                    + cities.get(i).c() + "\n";
        }
        ToastHelper.getInstance().showToast(this, infomation);

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
        LogUtils.logError("TAG", "onPoiItemSearched" + "   " + poiItem.a());
    }

    /**
     * Request code 1 is the keyword search opened by the search button; a canceled return or null
     * data leaves the map unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                // The pick arrives as a PoiItem under "data"; it starts a new nearby search and
                // moves the marker to it, the same way a list tap does.
                PoiItem item = data.getParcelableExtra("data");
                searchPoi(item.c(),item.b());
                //根据经纬度生成marker
                LatLng latLng=new LatLng(item.e().b(),item.e().a());
                //生成marker
                addMarker(latLng,item.b()+item.a(),item.c());
            }
        }
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
