/*
 * Implemented by ImStatLogConfigPacket and its Builder; adds nothing to MessageLiteOrBuilder.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ReportConfigOrBuilder extends MessageLiteOrBuilder {
}
