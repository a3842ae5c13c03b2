/*
 * Read-side interface for HeartbeatConfig and its builder; declares no members.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface HeartbeatConfigOrBuilder extends MessageLiteOrBuilder {
}
