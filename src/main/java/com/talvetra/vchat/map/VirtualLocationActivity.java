/*
 * Builds a map screen. initEvent sets up the title toggle and binds the views, then creates the
 * map and a location client and prepares the orientation listener and sensor. The first fix
 * reaching LocationReceiver stores lastLocation and registers the orientation listener, and on
 * that fix alone it places the marker and centres the map. After that, heading changes from
 * OrientationSensorListener rebuild the marker from lastLocation with the new direction. The
 * lifecycle overrides forward calls to the MapView, and onDestroy also stops location and sensor
 * callbacks.
 */
package com.talvetra.vchat.map;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.R;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.util.DoubleClickInterceptor;

/**
 * Shows a Baidu map with the device's own location and heading, and a title-bar toggle for the
 * virtual-location setting kept in AppEnvironment.
 */
public class VirtualLocationActivity extends BaseUIActivity {
    private MapView mapView;

    private BaiduMap baiduMap;

    private LocationClient locationClient;

    private BDLocationListener locationListener;

    private BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_ding);


    /**
     * Most recent fix, set by onReceiveLocation and read by the orientation callback for radius
     * and position.
     */
    private BDLocation lastLocation;

    /**
     * Guards the one-time marker setup and camera move in onReceiveLocation.
     */
    private boolean firstFixDone;

    /**
     * Position of the first fix only; later fixes do not update it, and the my-location button
     * recentres on it.
     */
    private LatLng currentLatLng;

    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private OrientationSensorListener orientationListener;

    /**
     * Last heading in whole degrees, truncated from the sensor azimuth.
     */
    private int direction;

    private ImageView myLocationButton;

    @Override
    public int onBindContentLayout() {
        return R.layout.map_virtual_location_activity;
    }

    @Override
    public void initEvent() {
        showCommonTitleDesc("\u865a\u62df\u5b9a\u4f4d",true);
        // The right title text is chosen from the current flag, and the click handler changes the
        // flag and the text together so the two stay in step.
        if (AppEnvironment.INSTANCE.isVirtualLocationUse()){
            showCommonRightTitleDesc("\u6682\u505c");
        } else {
            showCommonRightTitleDesc("\u5f00\u542f");
        }
        commonTitleRightDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that the interceptor reports as repeated clicks are dropped.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)){
                    return;
                }
                if (AppEnvironment.INSTANCE.isVirtualLocationUse()){
                    showCommonRightTitleDesc("\u5f00\u542f");
                    AppEnvironment.INSTANCE.setVirtualLocationUse(false);
                } else {
                    showCommonRightTitleDesc("\u6682\u505c");
                    AppEnvironment.INSTANCE.setVirtualLocationUse(true);
                }
            }
        });

        myLocationButton = findViewById(R.id.iv_my_location);

        mapView = findViewById(R.id.map_view);

        // initMapAndLocation must run before the listeners below, because it assigns baiduMap,
        // which they use.
        initMapAndLocation();

        initOrientation();

        // initSensor only looks the sensor up; registration waits for a location fix, since the
        // orientation callback reads lastLocation.
        initSensor();


        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)){
                    return;
                }
                // Recentres on the first fix with the tilt reset to 0; currentLatLng is still null
                // until that fix has arrived.
                moveMapTo(currentLatLng,baiduMap,0);

                // Restores normal mode with the direction arrow enabled and the default marker,
                // and hides the compass that initMapAndLocation had shown.
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,null));
                baiduMap.getUiSettings().setCompassEnabled(false);


            }
        });



        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });



        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location and sensor callbacks are detached before the MapView is destroyed, since both
        // write to baiduMap.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        // sensorManager can be null when getSystemService returned none in initSensor.
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        mapView.onDestroy();
    }

    private void initMapAndLocation(){
        baiduMap = mapView.getMap();

        baiduMap.setMyLocationEnabled(true);

        baiduMap.setTrafficEnabled(true);

        baiduMap.getUiSettings().setCompassEnabled(true);   // 显示指南针

        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        locationClient = new LocationClient(this.getApplicationContext());

        locationListener = new LocationReceiver();

        locationClient.registerLocationListener(locationListener);

        // Options are applied before start so that the first request already uses them.
        configureLocationClient(locationClient);

        locationClient.start();
    }

    private void configureLocationClient(LocationClient locationClient) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll matches the coordinate type set on the map SDK, so fixes can be drawn without
        // conversion.
        option.setCoorType("bd09ll");
        // In the Baidu location SDK a span of 0 requests a single fix rather than periodic ones.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
    }

    private void initOrientation() {
        orientationListener = new OrientationSensorListener(getApplicationContext());
        orientationListener.setCallback(new OrientationSensorListener.OrientationCallback() {
            @Override
            public void onOrientationChanged(float x) {
                // The cast truncates toward zero, so an azimuth of 359.7 becomes 359.
                direction = (int) x;
                // Only the direction changes; radius and position come from the last fix, which is
                // set because the listener is registered only in onReceiveLocation.
                MyLocationData locationData = new MyLocationData.Builder()
                            .accuracy(lastLocation.getRadius())
                            .direction(direction)
                            .latitude(lastLocation.getLatitude())
                            .longitude(lastLocation.getLongitude())
                            .build();
                baiduMap.setMyLocationData(locationData);
            }
        });
    }

    private void initSensor() {
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        if (sensorManager != null){
            // When the device has no such sensor this stays null, and onReceiveLocation then never
            // registers the listener.
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
    }

    /**
     * Animates the camera to latlng with the given tilt, where a tilt of 0 is a flat top-down
     * view.
     */
    private void moveMapTo(LatLng latlng,BaiduMap baiduMap,float overlook){
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(latlng)
                    .overlook(overlook)
                    .build();

            MapStatusUpdate status =  MapStatusUpdateFactory.newMapStatus(mapStatus);

            baiduMap.animateMapStatus(status);

    }

    @Override
    public void initBundleParms(Bundle parms) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void netDisconnect() {
        
    }


    /**
     * Receives location fixes and, after the first fix, also serves as the map status listener;
     * its status callbacks do nothing.
     */
    public class LocationReceiver implements BDLocationListener, BaiduMap.OnMapStatusChangeListener {
        LocationReceiver() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            lastLocation = location;
            // Registration waits until this point so that heading updates begin only after
            // lastLocation is set.
            if(orientationSensor != null && sensorManager != null){
                sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
            }

            // center the map on the first location fix only
            if (!firstFixDone){
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locationData);
                
                MyLocationConfiguration configuration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL,
                        true,
                null);

                baiduMap.setMyLocationConfigeration(configuration);

                // Stored once for the my-location button, which recentres on this point.
                currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());

                MapStatus mapStatus = new MapStatus.Builder()
                        .target(currentLatLng)
                        .zoom(6f)
                        .build();

                MapStatusUpdate status =  MapStatusUpdateFactory.newMapStatus(mapStatus);

                // Moves the camera to the first fix at zoom level 6.
                baiduMap.animateMapStatus(status);
                baiduMap.setOnMapStatusChangeListener(this);

                // Set last, so later fixes update lastLocation and the sensor registration but
                // leave the camera and currentLatLng alone.
                firstFixDone = true;
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
        }
    }
}
