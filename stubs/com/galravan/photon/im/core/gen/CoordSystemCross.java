package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): CoordSystemCross.
public enum CoordSystemCross {
    COORDSYSTEM_WGS84, COORDSYSTEM_GCJ02, COORDSYSTEM_BD09
}
