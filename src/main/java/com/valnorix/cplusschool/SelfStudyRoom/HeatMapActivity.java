/*
 * Shows server-supplied positions as numbered markers on a map and pops up a name view on the
 * tapped marker. getData posts a "showMapAnnotationInfo" request with type 2; the parsed ParentMap
 * is kept in parentMap, and addMarkers turns each entry into a PoiItem in the same order.
 * PoiOverlay places one marker per PoiItem and fits the camera to them. Marker clicks turn a
 * 1-based number string back into an index into parentMap to build the popup, and
 * restoreSelectedMarkerIcon looks up the same index in the overlay to put the numbered icon back.
 * The MapView receives calls from onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
 */
package com.valnorix.cplusschool.SelfStudyRoom;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ab.d.i;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.b;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.bean.Mapbean;
import com.valnorix.cplusschool.bean.ParentMap;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class HeatMapActivity extends BaseActivity implements com.amap.api.maps2d.a.e,
		com.amap.api.maps2d.a.f, com.amap.api.maps2d.a.j {
	// 定义编绿到黄到红三色渐变的彩色数组
	private static final int[] heatMapColors = { Color.argb(0, 0, 255, 255),
			Color.argb(170, 0, 255, 0), Color.rgb(125, 191, 0),
			Color.rgb(185, 71, 0), Color.rgb(255, 0, 0) };
	// Gradient的构造过程中，需要提供一个0到1之间的浮点数float[]数组，其意义是决定该点的颜色在整个渐变过程中的颜色位置
	public static final float[] ALT_HEATMAP_GRADIENT_START_POINTS = { 0f, 0.1f,
			0.2f, 0.7f, 1f };
	private MapView mapView;
	private com.amap.api.maps2d.a aMap;

	private b clickedMarker;
	/**
	 * The marker currently showing a popup, or null; restoreSelectedMarkerIcon gives it back its
	 * position icon and sets it to null.
	 */
	private b selectedMarker;
	private PoiOverlay poiOverlay;

	// 查询出的所有位置信息列
	private List<PoiItem> poiItems;

	/**
	 * Last parsed response. createInfoWindowIcon indexes its data list with positions taken from
	 * the markers, so it must describe the same entries the current overlay was built from.
	 */
	private ParentMap parentMap;

	// 各楼图片资源
	private int[] markerIconIds = {R.mipmap.poi_marker_1, R.mipmap.poi_marker_2, R.mipmap.poi_marker_3, R.mipmap.poi_marker_4, R.mipmap.poi_marker_5, R.mipmap.poi_marker_6, R.mipmap.poi_marker_7, R.mipmap.poi_marker_8, R.mipmap.poi_marker_9, R.mipmap.poi_marker_10};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heatmap_activity);
		mapView = (MapView) findViewById(R.id.map_heat);
		// The saved bundle reaches the MapView before init() asks it for its map.
		mapView.a(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		super.init();
		poiItems = new ArrayList<>();
		// Guard keeps initMap and its listener registration to a single run even if init is called
		// again.
		if (aMap == null) {
			aMap = mapView.getMap();
			initMap();
		}
		getData();
	}

	@Override
	protected void getData() {
		super.getData();
		CommonRequestParams params = new CommonRequestParams(
				"showMapAnnotationInfo");
		params.put("type", 2);

		String url = AppConfig.cplusApiUrl;
		abHttpUtil.a(url, params, new BaseResponseHandler(this, true, params) {

			/*
			 * 数据成功获取时处理数据
			 */
			@Override
			public void onDataReceived(String data) {
				parentMap = i.a(data, ParentMap.class);

				// Only a non-empty list rebuilds the markers; an empty one leaves the previous
				// markers and poiItems as they were.
				if (parentMap.getData().size() > 0) {
					aMap.b();// 清理地图
					// Cleared here because addMarkers only appends.
					poiItems.clear();
					addMarkers(parentMap.getData());
				}
			}
		});
	}

	/**
	 * 初始化Amap对象
	 */
	private void initMap() {
		aMap.c().b(false);
		aMap.a(false);

		aMap.a(com.amap.api.maps2d.d.a(aMap.a()));
		aMap.a((com.amap.api.maps2d.a.j) this);

		aMap.a((com.amap.api.maps2d.a.e) this);
	}

	/**
	 * 在地图中添加标注点
	 */
	private void addMarkers(List<Mapbean> map) {
		for (int i = 0; i < map.size(); i++) {

			// The point is built from getMAILATITUDE() first and getMAILONGITUDE() second.
			LatLonPoint point = new LatLonPoint(map.get(i).getMAILATITUDE(), map.get(i).getMAILONGITUDE());
			// Stores the 1-based position as a string: the third entry (i = 2) gets "3", which
			// onMarkerClick parses and lowers by one to reach the same parentMap entry.
			PoiItem item = new PoiItem("", point,
					"" + (i + 1), "");
			poiItems.add(item);
		}

		if (poiItems != null && poiItems.size() > 0) {
			// Must run before the old overlay goes away, since the restore looks up the marker's
			// index in the current poiOverlay.
			if (selectedMarker != null) {
				restoreSelectedMarkerIcon();
			}
			if (poiOverlay != null) {
				poiOverlay.removeFromMap();
			}
			aMap.b();
			poiOverlay = new PoiOverlay(aMap, poiItems);
			poiOverlay.addToMap();
			poiOverlay.zoomToSpan();
		}
	}

	/**
	 * 将之前被选中的marker置为原来的状态
	 */
	private void restoreSelectedMarkerIcon() {
		// Index in the overlay's marker list, which was filled in poiItems order, so it matches
		// the position used for the original icon.
		int id = poiOverlay.indexOfMarker(selectedMarker);
		if (id < 10) {
			selectedMarker.a(com.amap.api.maps2d.model.a.a(BitmapFactory.decodeResource(
					getResources(), markerIconIds[id])));
		} else {
			selectedMarker.a(com.amap.api.maps2d.model.a.a(BitmapFactory
					.decodeResource(getResources(),
							R.mipmap.poi_marker_pressed)));
		}

		selectedMarker = null;

	}

	/**
	 * 点击事件
	 */
	@Override
	public boolean onMarkerClick(b marker) {
		if (marker.c() != null) {
			try {
				// A failed cast or parse ends in the empty catch; if parseInt fails,
				// selectedMarker has already been reassigned.
				PoiItem mCurrentPoi = (PoiItem) marker.c();
				if (selectedMarker == null) {
					selectedMarker = marker;
				} else {
					// The previous marker is restored first, so only one marker shows a popup at a
					// time.
					restoreSelectedMarkerIcon();
					selectedMarker = marker;
				}

				clickedMarker = marker;
				// Converts the 1-based number string to a 0-based index, e.g. "3" gives 2.
				BitmapDescriptor des = createInfoWindowIcon(Integer
						.parseInt(mCurrentPoi.c()) - 1);

				clickedMarker.a(des);
			} catch (Exception e) {
			}

		} else {
			restoreSelectedMarkerIcon();
		}
		// Returns true for every click, whichever branch ran.
		return true;
	}

	/**
	 * 创建poi显示信息视图并返回
	 */
	private BitmapDescriptor createInfoWindowIcon(int index) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.heatmap_point_popwindow, null);
		layout.setBackgroundResource(R.mipmap.heat_map_pop_bg);
		TextView tv_floor_name = (TextView) layout
				.findViewById(R.id.tv_floor_name);
		TextView tv_floor_persong_num = (TextView) layout
				.findViewById(R.id.tv_floor_persong_num);

		// The name gets a trailing colon and the count text is left empty.
		tv_floor_name.setText(parentMap.getData().get(index).getMAINAME() + ":");
		tv_floor_persong_num.setText("");
		return com.amap.api.maps2d.model.a.a(layout);
	}

	/**
	 * 注册监听，当用户点击地图时，将marker置为原始状态
	 */
	@Override
	public void onMapClick(LatLng latng) {
		if (selectedMarker != null) {
			restoreSelectedMarkerIcon();
		}
	}

	@Override
	public void onMapLoaded() {
		// 当地图加载完成时，移动中心点
		LatLng latlng = new LatLng(36.68312, 117.18367);
		// Moves to one fixed coordinate whatever markers were loaded.
		aMap.a(com.amap.api.maps2d.d.a(latlng));
	}

	/**
	 * poi点覆盖物
	 * 
	 */
	private class PoiOverlay {
		private com.amap.api.maps2d.a aMap;
		private List<PoiItem> poiItems;
		/**
		 * Filled in poiItems order, so a marker's list index equals its poi index; removeFromMap
		 * does not empty it.
		 */
		private ArrayList<b> markers = new ArrayList<>();

		public PoiOverlay(com.amap.api.maps2d.a aMap, List<PoiItem> pois) {
			this.aMap = aMap;
			poiItems = pois;
		}

		/**
		 * 添加Marker到地图中。
		 */
		public void addToMap() {
			// Each marker is created from the options for position i, given the PoiItem at i, and
			// kept in markers under the same index.
			for (int i = 0; i < poiItems.size(); i++) {
				b marker = aMap
						.a(createMarkerOptions(i));
				marker.a(poiItems.get(i));
				markers.add(marker);
			}
		}

		/**
		 * 去掉PoiOverlay上所有的Marker。
		 */
		public void removeFromMap() {
			for (b marker : markers) {
				marker.b();
			}
		}

		/**
		 * 移动镜头到当前的视角。
		 */
		public void zoomToSpan() {
			// Moves the camera only when there is at least one point and a map.
			if (poiItems != null && poiItems.size() > 0) {
				if (aMap == null)
					return;
				LatLngBounds bounds = computeBounds();
				aMap.a(com.amap.api.maps2d.d.a(bounds, 100));
			}
		}

		private LatLngBounds computeBounds() {
			LatLngBounds.a builder = LatLngBounds.b();
			// Every poi point is added, so the bounds cover all markers.
			for (int i = 0; i < poiItems.size(); i++) {
				builder.a(new LatLng(poiItems.get(i).e().b(), poiItems
						.get(i).e().a()));
			}
			return builder.a();
		}

		private MarkerOptions createMarkerOptions(int index) {
			return new MarkerOptions()
					.a(new LatLng(poiItems.get(index)
							.e().b(), poiItems.get(index).e()
							.a())).a(getPoiTitle(index))
					.b(getPoiSnippet(index))
					.a(getMarkerIcon(index));
		}

		protected String getPoiTitle(int index) {
			return poiItems.get(index).c();
		}

		protected String getPoiSnippet(int index) {

			return poiItems.get(index).d();
		}

		/**
		 * 从marker中得到poi在list的位置。
		 *
		 * @param marker
		 *            一个标注的对象。
		 * @return 返回该marker对应的poi在list的位置。
		 * 
		 */
		public int indexOfMarker(b marker) {
			// Linear search by equals; -1 means the marker is not in this overlay.
			for (int i = 0; i < markers.size(); i++) {
				if (markers.get(i).equals(marker)) {
					return i;
				}
			}
			return -1;
		}

		protected BitmapDescriptor getMarkerIcon(int index) {
			// Example: index 4 gives poi_marker_5, index 12 gives poi_marker_pressed.
			if (index < 10) {
                return com.amap.api.maps2d.model.a.a(BitmapFactory.decodeResource(getResources(), markerIconIds[index]));
            } else {
                return com.amap.api.maps2d.model.a.a(BitmapFactory.decodeResource(getResources(), R.mipmap.poi_marker_pressed));
            }
		}
	}

	// 使onResume生命周期
	@Override
	protected void onResume() {
		super.onResume();
		mapView.a();
	}

	// 使onPause生命周期
	@Override
	protected void onPause() {
		super.onPause();
		mapView.b();
	}

	// 使onSaveInstanceState生命周期
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	// 使onDestroy生命周期
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.c();
	}

}
