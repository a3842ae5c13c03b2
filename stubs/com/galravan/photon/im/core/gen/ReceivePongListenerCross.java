package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): ReceivePongListenerCross (a callback the engine calls).
public abstract class ReceivePongListenerCross {
    public abstract void method();
}
