/*
 * Marker interface for LongValueMap and its Builder, adding no members.
 */
package com.galravan.photon.im.message;

public interface LongValueMapOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
}
