/*
 * A no-op LocationService: requests never call back, removeCallback and stop do nothing, and
 * getLocation returns a new default Location on every call.
 */
package com.talvetra.location.fallback;

import com.talvetra.location.Location;
import com.talvetra.location.LocationCallback;
import com.talvetra.location.LocationRequest;
import com.talvetra.location.LocationService;

/**
 * Empty Location Service
 */
public final class EmptyLocationService implements LocationService {
    @Override
    public void requestLocation(LocationRequest locationRequest, LocationCallback callback) {

    }

    @Override
    public void removeCallback(LocationCallback callback) {

    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    @Override
    public void stop() {

    }

}
