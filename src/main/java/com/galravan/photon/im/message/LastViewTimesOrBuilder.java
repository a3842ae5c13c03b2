/*
 * Read-side interface for LastViewTimes; it adds nothing to MessageLiteOrBuilder.
 */
package com.galravan.photon.im.message;

public interface LastViewTimesOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {
}
