/*
 * Marker interface for the lite message-or-builder view of a receipt.
 */
package com.galravan.photon.im.message;

public interface ReceiptOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
