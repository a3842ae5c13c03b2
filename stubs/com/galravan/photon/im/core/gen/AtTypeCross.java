package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): AtTypeCross.
public enum AtTypeCross {
    NOAT, ATME, ATALL
}
