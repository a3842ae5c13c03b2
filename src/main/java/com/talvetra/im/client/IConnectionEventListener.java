/*
 * AbsConnection.disconnect calls onConnectionDisconnected; the other callbacks cover connect
 * success, errors and server-side disconnection.
 */
package com.talvetra.im.client;

public interface IConnectionEventListener {
    void onConnectSuccess();

    void onConnectionDisconnected();

    void onError(String message, Throwable throwable);

    void onServerDisconnection(int code, String message);
}
