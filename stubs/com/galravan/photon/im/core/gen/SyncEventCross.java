package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): SyncEventCross.
public enum SyncEventCross {
    SYNCSTART, SYNCEND, SYNCTIMEOUT
}
