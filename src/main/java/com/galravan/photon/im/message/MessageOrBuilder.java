/*
 * Shared read-side type for Message2 and its builder; declares no methods.
 */
package com.galravan.photon.im.message;

public  interface MessageOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {
}
