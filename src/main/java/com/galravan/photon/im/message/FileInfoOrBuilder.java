/*
 * Marker interface for FileInfo and its Builder, adding no members.
 */
package com.galravan.photon.im.message;

public interface FileInfoOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
}
