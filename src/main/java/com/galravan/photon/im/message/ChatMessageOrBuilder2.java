/*
 * Empty accessor interface that both ChatMessage2 and its Builder implement.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatMessageOrBuilder2 extends MessageLiteOrBuilder {
}
