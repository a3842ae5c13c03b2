/*
 * Read-side interface for ChatDelivery and its builder; declares no members.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatDeliveryOrBuilder extends MessageLiteOrBuilder {
}
