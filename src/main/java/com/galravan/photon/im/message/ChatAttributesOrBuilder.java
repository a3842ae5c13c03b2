/*
 * Empty accessor interface extending MessageLiteOrBuilder that declares no methods of its own.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatAttributesOrBuilder extends MessageLiteOrBuilder {
}
