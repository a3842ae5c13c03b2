/*
 * Common type for ChatMessage3 and its Builder; adds nothing to MessageLiteOrBuilder.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatMessageOrBuilder3 extends MessageLiteOrBuilder {
}
