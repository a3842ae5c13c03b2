/*
 * Marker interface with no members of its own, implemented by IndicatorList and its Builder.
 */
package com.galravan.photon.im.message;

public  interface IndicatorListOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {
}
