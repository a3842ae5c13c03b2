package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): ConnectStateCross.
public enum ConnectStateCross {
    CONNECTING, CONNECTED, CONNECTFAILED, DISCONNECTING, DISCONNECTED, ERRORDISCONNECT, SERVERCLOSE
}
