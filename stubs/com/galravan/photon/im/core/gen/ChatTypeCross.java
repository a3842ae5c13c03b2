package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): ChatTypeCross.
public enum ChatTypeCross {
    SINGLE, GROUP, CUSTOM, ROOM
}
