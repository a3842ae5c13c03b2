/*
 * Declares no methods; LevelMessage and its builder both implement it.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface LevelMessageOrBuilder extends MessageLiteOrBuilder {
}
