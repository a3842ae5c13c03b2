/*
 * Read interface shared by BadgeInfo and its builder; it adds no methods.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface BadgeInfoOrBuilder extends
        MessageLiteOrBuilder {

}
