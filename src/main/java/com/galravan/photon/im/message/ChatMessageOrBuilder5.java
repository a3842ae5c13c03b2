/*
 * Declares no methods; ChatMessage5 and its builder both implement it.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatMessageOrBuilder5 extends MessageLiteOrBuilder {
}
