package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): SendPacketCallbackCross (a callback the engine calls).
public abstract class SendPacketCallbackCross {
    public abstract void method(int errCode, String errMsg, long time, long cost);
}
