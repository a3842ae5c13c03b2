/*
 * Read-side interface for Ping and its builder; declares no members.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PingOrBuilder extends MessageLiteOrBuilder {
}
