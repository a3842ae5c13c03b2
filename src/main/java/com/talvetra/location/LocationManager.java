/*
 * LocationManager is a lazily created singleton that keeps one LocationService per request type in
 * a SparseArray. getProvider returns the cached service for request.getType(), and on a miss
 * builds one (type 1 Baidu, 2 EmptyLocationClient, 3 EmptyLocationService) and caches it. Any
 * other type leaves service null, and that null is cached and returned. clear empties the cache,
 * so the next lookups build new instances.
 */
package com.talvetra.location;

import android.util.SparseArray;

import com.talvetra.location.fallback.BaiduLocationService;
import com.talvetra.location.fallback.EmptyLocationClient;
import com.talvetra.location.fallback.EmptyLocationService;

public final class LocationManager {

    /**
     * The JVM initialises Holder only on the first getInstance call, which creates exactly one
     * instance without explicit locking.
     */
    private static class Holder {
        private static LocationManager INSTANCE = new LocationManager();
    }

    private LocationManager() {
    }

    public static LocationManager getInstance(){
        return Holder.INSTANCE;
    }

    private SparseArray<LocationService> providers = new SparseArray<>();

    /**
     * Looks in slot 1; on a miss it returns a new BaiduLocationService without storing it, so
     * repeated calls before any type-1 getProvider call get different instances.
     */
    public LocationService getDefaultProvider(){
        LocationService service = providers.get(1);
        if (service == null){
            service = new BaiduLocationService();
        }
        return service;
    }

    public void clear(){
        if (providers!=null){
            providers.clear();
        }
    }

    /**
     * request must be non-null, because getType is called on it first.
     */
    public LocationService getProvider(LocationRequest request) {
        LocationService service = providers.get(request.getType());
        if (service != null) {
            return service;
        }
        switch (request.getType()) {
            case 1:
                service = new BaiduLocationService();
                break;
            case 2:
                service = new EmptyLocationClient();
                break;
            case 3:
                service = new EmptyLocationService();
                break;
        }
        providers.put(request.getType(), service);
        return service;
    }

}
