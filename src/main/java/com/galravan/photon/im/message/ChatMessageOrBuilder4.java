/*
 * Empty marker extending MessageLiteOrBuilder, implemented by ChatMessage4 and its Builder.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatMessageOrBuilder4 extends MessageLiteOrBuilder {
}
