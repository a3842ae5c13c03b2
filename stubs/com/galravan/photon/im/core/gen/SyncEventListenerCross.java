package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): SyncEventListenerCross (a callback the engine calls).
public abstract class SyncEventListenerCross {
    public abstract void method(SyncEventCross event);
}
