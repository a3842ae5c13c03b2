/*
 * Read-side interface for RoomEnter and its builder; declares no members.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface RoomEnterOrBuilder extends MessageLiteOrBuilder {
}
