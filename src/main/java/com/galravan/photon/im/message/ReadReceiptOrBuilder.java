/*
 * Marker interface for the read-receipt message or builder view.
 */
package com.galravan.photon.im.message;

public interface ReadReceiptOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
