/*
 * Links three asynchronous sources. The map calls activate to start the location client. Each fix
 * arrives in onLocationChanged, which keeps it in myPoint. Each map tap starts a walking-route
 * search, and its answer replaces the drawn route. Every lifecycle method passes through to a call
 * on mapView.
 */
package com.valnorix.cplusschool.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.valnorix.cplusschool.Map.overlay.WalkRouteOverlay;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 校园地图: the campus map at the phone's position (this screen is the map's location source, fed
 * by the location client). A tap on the map draws the walking route from the phone's position to
 * the tapped place (WalkRouteOverlay); the title bar shows the title it is given, and its button
 * opens the campus weather.
 */
public class LocationSourceActivity extends ImmersiveBaseActivity implements LocationSource,
		AMapLocationListener, com.amap.api.maps2d.a.e, RouteSearch.OnRouteSearchListener {
	private MapView mapView;
	private com.amap.api.maps2d.a aMap;
	private AMapLocationClient locationClient;
	private OnLocationChangedListener locationListener;
	private LatLonPoint myPoint;
	private RouteSearch routeSearch;
	private WalkRouteOverlay routeOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_location_source);
		mapView = (MapView) findViewById(R.id.map_location);
		// This runs before init, because init fetches the map from this view and registers this
		// screen on it.
		mapView.a(savedInstanceState);
		init();
		setListener();
	}

	@Override
	protected void init() {
		super.init();
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
		((TextView) findViewById(R.id.tv_next)).setText("天气");
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		aMap = mapView.getMap();
		// The casts choose which overload of a receives this screen, since it implements both
		// interfaces; the screen becomes both the location source and the tap listener.
		aMap.a((LocationSource) this);
		aMap.a((com.amap.api.maps2d.a.e) this);
		aMap.a(true);
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LocationSourceActivity.this, WeatherSearchActivity.class));
			}
		});
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		// The client is created only when none exists, so a repeated activate keeps one client
		// with one registration.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationClient.a((AMapLocationListener) this);
		}
		locationClient.a();
	}

	@Override
	public void deactivate() {
		locationListener = null;
		if (locationClient != null) {
			locationClient.b();
			locationClient.e();
			// Dropping the client lets a later activate build a fresh one. The null check makes
			// the extra call from onDestroy do nothing if the map already deactivated.
			locationClient = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix, or one whose c() is non-zero, only shows a toast; myPoint keeps the last
		// good position, so taps still route from there.
		if (location == null || location.c() != 0) {
			ToastHelper.getInstance().showToast(this, "定位失败");
			return;
		}
		myPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
		if (locationListener != null) {
			locationListener.onLocationChanged(location);
		}
		aMap.a(com.amap.api.maps2d.d.a(new LatLng(location.getLatitude(), location.getLongitude())));
	}

	/** The walking route from the phone's position to the tapped place. */
	@Override
	public void onMapClick(LatLng point) {
		// No start point exists until the first good fix arrives, so the tap only shows a toast.
		if (myPoint == null) {
			ToastHelper.getInstance().showToast(this, "正在定位");
			return;
		}
		routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(
				new RouteSearch.FromAndTo(myPoint, new LatLonPoint(point.latitude, point.longitude))));
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int code) {
		// Only code 1000 with at least one path gets drawn; anything else shows a toast and leaves
		// the current route on the map.
		if (code != 1000 || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
			ToastHelper.getInstance().showToast(this, "未找到步行路线");
			return;
		}
		// The old overlay is cleared before it is replaced, so at most one route shows at a time.
		if (routeOverlay != null) {
			routeOverlay.clear();
		}
		routeOverlay = new WalkRouteOverlay(this, aMap, result.getPaths().get(0), result.getStartPos(),
				result.getTargetPos());
		routeOverlay.addToMap();
		routeOverlay.zoomToSpan();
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.c();
		// This runs after the mapView call, so the client stops even if the map never deactivated
		// it.
		deactivate();
	}
}
