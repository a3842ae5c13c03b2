/*
 * Read interface shared by AuthRequest and its Builder; it adds no methods.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface AuthRequestOrBuilder extends
        MessageLiteOrBuilder {

}
