package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): DBModeCross.
public enum DBModeCross {
    NODB, DBSYNC, DBASYNC
}
