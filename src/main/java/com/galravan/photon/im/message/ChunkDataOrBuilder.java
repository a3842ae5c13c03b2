package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common type for ChunkData and its Builder; adds nothing to MessageLiteOrBuilder.
 */
public interface ChunkDataOrBuilder extends MessageLiteOrBuilder {
}
