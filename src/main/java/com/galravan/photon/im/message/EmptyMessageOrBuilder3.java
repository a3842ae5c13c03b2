/*
 * Interface implemented by both EmptyMessage3 and its Builder; it declares no methods.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EmptyMessageOrBuilder3
        extends MessageLiteOrBuilder {
}
