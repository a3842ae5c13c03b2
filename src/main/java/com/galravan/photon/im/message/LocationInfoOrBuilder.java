/*
 * Marker interface with no members of its own, implemented by LocationInfo and its Builder.
 */
package com.galravan.photon.im.message;

public  interface LocationInfoOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {
}
