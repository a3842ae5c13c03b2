package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): PacketReceiverCross (a callback the engine calls).
public abstract class PacketReceiverCross {
    public abstract void method(byte[] data);
}
