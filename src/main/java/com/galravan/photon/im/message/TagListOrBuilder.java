/*
 * Interface implemented by both TagList and its Builder; it declares no methods.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface TagListOrBuilder
        extends MessageLiteOrBuilder {
}
