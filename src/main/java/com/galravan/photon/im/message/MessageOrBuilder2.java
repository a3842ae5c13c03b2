/*
 * Read interface extending MessageLiteOrBuilder with no added methods.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MessageOrBuilder2 extends
        MessageLiteOrBuilder {

}
