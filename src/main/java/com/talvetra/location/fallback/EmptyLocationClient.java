/*
 * Fallback location service that does nothing: getLocation hands back a freshly constructed
 * Location, and the request, callback-removal and stop methods ignore their arguments, so callers
 * never receive a location update.
 */
package com.talvetra.location.fallback;

import com.talvetra.location.Location;
import com.talvetra.location.LocationCallback;
import com.talvetra.location.LocationRequest;
import com.talvetra.location.LocationService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class EmptyLocationClient implements LocationService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Location getLocation() {
        // When PatchProxy reports the call as supported, the redirect's result is returned in
        // place of the empty Location built below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1110, new Class[0], Location.class);
        if (result.isSupported) {
            Object patched = result.result;
            return (Location) patched;
        }

        return new Location();
    }

    @Override
    public void requestLocation(LocationRequest cfg, LocationCallback callback) {
    }

    @Override
    public void removeCallback(LocationCallback callback) {
    }

    @Override
    public void stop() {
    }
}
