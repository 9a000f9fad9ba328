/*
 * Shows a single point of interest, passed in the intent as a NearPoi under the "id" extra, as a
 * marker on a map centred on it. onCreate initialises the map SDK before setContentView and then
 * runs three steps: wire the buttons and get the map, read the point and start location tracking,
 * and draw the marker. Tapping the marker pops an info window with the name and address, and
 * tapping the window or the empty map hides it again. The location service and map view follow the
 * activity's resume, pause and destroy steps.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.SimpleLocation;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.LocationManager;

public class PoiMapActivity extends Activity implements View.OnClickListener {

    private static final double MOVED_DISTANCE_THRESHOLD = 200.0;
    private static final String TAG = "PoiMapActivity";
    /**
     * Static, so the last accepted location is shared across instances of this activity.
     */
    protected static SimpleLocation loc;
    private MapView mapView;
    private BitmapDescriptor marker;
    private BaiduMap baiduMap;
    protected LocationManager lm;
    protected NearPoi poi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_poi_map);
        // Registered in the shared activity list that the home button clears.
        ActivityManager.addActivityToList(this);
        // Order matters: initView gets the map that initData and show both use, and initData reads
        // the point that show draws.
        initView();
        initData();
        show();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
        btnBack.setOnClickListener(this);
        btnHome.setOnClickListener(this);

        marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_mark);
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnHome:
                // Clears the tracked activity list before opening the main screen.
                ActivityManager.clearList();
                startActivity(new Intent(getApplication(), Main.class));
                break;
        }
    }

    private void initData() {
        // The extra is the whole NearPoi object, not just an id; the marker's bundle reuses the
        // same key.
        poi = getIntent().getParcelableExtra("id");

        lm = new LocationManager(getApplicationContext());
        lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {
            @Override
            public void onChange(SimpleLocation simpleLocation) {
                // A location with latitude or longitude within 0.001 of zero is dropped; e.g.
                // (0.0, 114.17) is ignored and the previous location is kept.
                if (Math.abs(simpleLocation.getLat()) <= 0.001
                        || Math.abs(simpleLocation.getLng()) <= 0.001)
                    return;
                loc = simpleLocation;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the empty map closes an open info window.
                baiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves taps on the map's own points unhandled here.
                return false;
            }
        });

        // The camera animates to the point's centre, and the zoom is left unchanged.
        LatLng center = new LatLng(poi.getNLat(), poi.getNLng());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(center);
        baiduMap.animateMapStatus(u);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location runs only while the activity is in the foreground: it is started and a fix
        // requested here, and it is stopped in onPause.
        lm.start();
        lm.requestLocation();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        lm.stop();
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view must get every lifecycle step; here it releases its resources before the
        // activity is destroyed.
        mapView.onDestroy();
        super.onDestroy();
    }

    private void show() {
        // Removes earlier overlays so that only this point's marker remains.
        baiduMap.clear();
        if (poi != null) {
            LatLng ll = new LatLng(poi.getNLat(), poi.getNLng());
            Bundle bundle = new Bundle();
            // The point travels inside the marker so the click handler can read it back from the
            // marker itself.
            bundle.putParcelable("id", poi);
            // 搭建marker图层
            OverlayOptions oo = new MarkerOptions().extraInfo(bundle).position(ll).icon(marker);
            baiduMap.addOverlay(oo);

            //marker点击事件处理
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    PoiMapActivity.this.popPoiInfo(marker);
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }
    }

    private void popPoiInfo(final Marker marker) {
        // Reads the point from the marker's bundle; this local variable shadows the field.
        NearPoi poi = marker.getExtraInfo().getParcelable("id");

        RelativeLayout v = (RelativeLayout) this.getLayoutInflater().inflate(
                R.layout.map_infowindow, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(poi.getName());
        TextView desc = (TextView) v.findViewById(R.id.desc);
        desc.setText(poi.getAddress());

        //infowindow点击事件处理
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                baiduMap.hideInfoWindow();
            }
        };

        LatLng ll = new LatLng(poi.getNLat(), poi.getNLng());
        // The window is a bitmap of the inflated layout, so its views can't be tapped one by one;
        // the whole window takes the click. It is placed at the point with a y offset of -47.
        InfoWindow iw = new InfoWindow(BitmapDescriptorFactory.fromView(v), ll, -47, listener);
        baiduMap.showInfoWindow(iw);
    }
}
