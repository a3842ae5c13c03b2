/*
 * Empty marker extending MessageLiteOrBuilder, implemented by ResponseMessage and its Builder.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ResponseMessageOrBuilder extends MessageLiteOrBuilder {
}
