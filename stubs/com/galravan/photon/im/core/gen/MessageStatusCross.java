package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): MessageStatusCross.
public enum MessageStatusCross {
    DEFAULT, RECALL, SENDING, SENDFAILED, SENT, SENTREAD, RECVREAD
}
