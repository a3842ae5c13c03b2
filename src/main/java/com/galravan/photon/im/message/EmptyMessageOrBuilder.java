package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common type for EmptyMessage and its Builder; adds nothing to MessageLiteOrBuilder.
 */
public interface EmptyMessageOrBuilder extends MessageLiteOrBuilder {
}
