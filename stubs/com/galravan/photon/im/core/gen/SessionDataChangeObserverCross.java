package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): SessionDataChangeObserverCross (a callback the engine calls).
public abstract class SessionDataChangeObserverCross {
    public abstract void method(SessionEventCross event, ChatTypeCross chatType, String chatWith);
}
