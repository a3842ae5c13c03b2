package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): ConnectStateListenerCross (a callback the engine calls).
public abstract class ConnectStateListenerCross {
    public abstract void method(ConnectStateCross state, long duration, String reason);
}
