package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): MessageTypeCross.
public enum MessageTypeCross {
    UNKNOWN, RAW, TEXT, IMAGE, AUDIO, VIDEO, FILE, LOCATION
}
