/*
 * Declares no methods; EmptyMessage2 and its builder both implement it.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EmptyMessageOrBuilder2 extends MessageLiteOrBuilder {
}
