/*
 * BaiduLocationService serves one-shot fixes from the Baidu location SDK. Each requestLocation
 * stores one pending callback and starts a client, reusing the cached client when it is idle, with
 * a new SingleShotListener attached. On its first fix that listener detaches, stops the client,
 * and either reports failure or converts the fix and delivers it. The request path and the field
 * listener both write lastLocation, which getLocation returns. convertLocation turns failure
 * location types and near-zero coordinates into -1.
 */
package com.talvetra.location.fallback;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talvetra.location.Location;
import com.talvetra.location.LocationCallback;
import com.talvetra.location.LocationRequest;
import com.talvetra.location.LocationService;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.error.ErrorListener;
import com.talvetra.vchat.framework.log.VLog;

import java.util.ArrayList;
import java.util.List;

public final class BaiduLocationService implements LocationService {

    private final static String TAG = BaiduLocationService.class.getSimpleName();
    /**
     * Written from the SDK listener callbacks and possibly read by getLocation on another thread;
     * volatile makes each write visible to later reads.
     */
    private volatile Location lastLocation;
    private LocationClient client;
    /**
     * Holds the first client created, which is reused only while it is not started.
     */
    private LocationClient cachedClient;
    /**
     * Only one pending callback exists, so a second requestLocation before the first fix replaces
     * the first caller's callback.
     */
    private LocationCallback callback;

    private final List<LocationCallback> callbacks = new ArrayList<>();
    private static long lastLocationTime=0L;

    /**
     * Logs each fix, reports it as an event, stores it, and passes it to every non-null entry in
     * callbacks.
     */
    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            String message = "onReceiveLocation: "
                    + bdLocation.getCity()
                    + " lat = " + bdLocation.getLatitude()
                    + " lng = " + bdLocation.getLongitude()
                    + " multi=" + String.valueOf(callbacks)
                    + " locType=" + bdLocation.getLocType()
                    + " locTypeDesc=" + LocationErrorMessages.INSTANCE.getErrorMessage(bdLocation.getLocType())
                    + " span=" + (System.currentTimeMillis() - lastLocationTime);
            VLog.info(TAG, message);
            ErrorListener listener = AppEnvironment.INSTANCE.getCallback();
            if (listener != null) {
                listener.onEvent("BaiduLocation", message, "90005");
            }
            // lastLocation is updated before the callbacks run, so getLocation called inside
            // onLocated already returns this fix.
            lastLocation = convertLocation(bdLocation);
            lastLocationTime = System.currentTimeMillis();
            if (callbacks != null && callbacks.size() > 0) {
                for (LocationCallback locationCallback : callbacks) {
                    if (locationCallback == null) {
                        continue;
                    }
                    locationCallback.onLocated(lastLocation);
                }
            }
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(LocationErrorMessages.INSTANCE.getDetailMessage(i, i1));
            stringBuilder.append(" s");
            String message = stringBuilder.toString();
            ErrorListener listener = AppEnvironment.INSTANCE.getCallback();
            if (listener != null) {
                listener.onEvent("BaiduLocation", message, "90005");
            }
            VLog.error(TAG, message);
        }

    };

    private Location convertLocation(BDLocation location) {
        int errorCode = location.getLocType();
        double lat = -1;
        double lng = -1;
        // For these six location types the coordinates are never read and stay -1; for example,
        // locType 62 gives lat -1 and lng -1, but the city is still copied.
        if (errorCode != 167 && errorCode != 62 && errorCode != 63 && errorCode != 68 && errorCode != 162 && errorCode != 505) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        // Values within 1e-6 of zero are also turned into -1; negative (southern or western)
        // values are kept.
        if (Math.abs(lat) < 1e-6) lat = -1;
        if (Math.abs(lng) < 1e-6) lng = -1;
        Location target = new Location();
        target.setLat(lat);
        target.setLng(lng);
        target.setCity(location.getCity());
        return target;
    }

    /**
     * Modes 1, 2 and 3 select high accuracy, battery saving and device sensors; any other mode
     * leaves the SDK's default mode.
     */
    private LocationClientOption buildOption(LocationRequest request) {
        LocationClientOption option = new LocationClientOption();
        switch (request.getMode()) {
            case 1:
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                break;
            case 2:
                option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                break;
            case 3:
                option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
                break;
        }

        // Coordinates come back in the gcj02 system, and the scan span is passed through from the
        // request. The other flags are fixed: GPS off, address, location description and POI list
        // requested.
        option.setCoorType("gcj02");
        option.setScanSpan(request.getScanSpan());
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        option.setIsNeedAltitude(false);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        return option;
    }

    @Override
    public void removeCallback(LocationCallback callback) {
        // Compares by reference; once it is cleared, a pending SingleShotListener still stops its
        // client but delivers the fix to no one.
        if(this.callback == callback){
            this.callback = null;
        }
    }

    @Override
    public Location getLocation() {
        return lastLocation;
    }

    @Override
    public void stop() {
        // Detaches the field listener and stops client only when client is set; callbacks is
        // always emptied.
        if (client != null) {
            client.unRegisterLocationListener(listener);
            client.stop();
        }
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    @Override
    public void requestLocation(LocationRequest request, LocationCallback callback) {
        // Stored before the client starts, so the SingleShotListener finds it when the fix
        // arrives.
        this.callback = callback;
        LocationClient locationClient = null;
        // A started client may still be serving another request, so only an idle cached client is
        // reused; otherwise a new client is built on the application context, which makes
        // request.getContext() a required non-null value.
        if (cachedClient != null && !cachedClient.isStarted()) {
            locationClient = cachedClient;
        } else {
            locationClient = new LocationClient(request.getContext().getApplicationContext());
        }
        // A new listener is created for each request and given its client, so it can detach itself
        // and stop that client.
        SingleShotListener listener = new SingleShotListener();
        listener.setClient(locationClient);
        locationClient.registerLocationListener(listener);

        locationClient.setLocOption(buildOption(request));
        // start() comes before requestLocation(), which asks the started client for a fix.
        locationClient.start();
        locationClient.requestLocation();
        // Only the first client ever created is cached; clients created later are not kept here.
        if (this.cachedClient == null) {
            cachedClient = locationClient;
        }
    }

    /**
     * Handles exactly one fix and then stops its client; it reads and clears the enclosing
     * service's callback.
     */
    public class SingleShotListener extends BDAbstractLocationListener {

        LocationClient client;

        private SingleShotListener() {
        }

        void setClient(LocationClient locationClient) {
            this.client = locationClient;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Detaching and stopping first means that even with a non-zero scan span this listener
            // sees at most one fix.
            if (client != null) {
                client.unRegisterLocationListener(this);
                client.stop();
            }

            // Only types 167 and 62 are reported as failures, with a null message; others, such as
            // 63, go to onLocated, where convertLocation sets lat and lng to -1.
            if (bdLocation.getLocType() == 167 || bdLocation.getLocType() == 62) {
                // 定位失败
                if (callback != null) {
                    callback.onFailure(bdLocation.getLocType(), null);
                }
            } else {
                lastLocation = convertLocation(bdLocation);
                if (callback != null) {
                    callback.onLocated(lastLocation);
                }
            }
            // Clearing callback means no later listener can deliver to this caller again until
            // requestLocation sets a new one.
            callback = null;
            client = null;
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(LocationErrorMessages.INSTANCE.getDetailMessage(i, i1));
            stringBuilder.append(" s");
            String message = stringBuilder.toString();
            ErrorListener listener = AppEnvironment.INSTANCE.getCallback();
            if (listener != null) {
                listener.onEvent("BaiduLocation", message, "90005");
            }
            VLog.error(TAG, message);
        }
    }

}
