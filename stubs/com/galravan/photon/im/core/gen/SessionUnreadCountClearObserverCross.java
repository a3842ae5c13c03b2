package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): SessionUnreadCountClearObserverCross (a callback the engine calls).
public abstract class SessionUnreadCountClearObserverCross {
    public abstract void method(boolean success);
}
