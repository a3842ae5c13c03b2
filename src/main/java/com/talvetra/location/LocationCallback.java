/*
 * Receives either a located fix, or an error code with a message.
 */
package com.talvetra.location;

public interface LocationCallback {
    void onLocated(Location location);

    void onFailure(int errorCode, String message);
}
