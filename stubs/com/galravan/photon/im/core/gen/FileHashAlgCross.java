package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): FileHashAlgCross.
public enum FileHashAlgCross {
    FILEHASHALG_NONE, FILEHASHALG_MD5, FILEHASHALG_SHA1, FILEHASHALG_SHA256
}
