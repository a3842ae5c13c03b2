/*
 * The contract for location providers: start a request, detach a callback, read the last fix,
 * stop.
 */
package com.talvetra.location;

public interface LocationService {

    void requestLocation(LocationRequest locationRequest, LocationCallback callback);

    void removeCallback(LocationCallback callback);

    Location getLocation();

    void stop();
}
