/*
 * Interface extending MessageLiteOrBuilder and declaring no members of its own.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ReceiptOrBuilder2 extends MessageLiteOrBuilder {
}
