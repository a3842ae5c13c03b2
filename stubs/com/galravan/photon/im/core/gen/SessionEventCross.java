package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): SessionEventCross.
public enum SessionEventCross {
    CREATE, UPDATE, DELETE
}
